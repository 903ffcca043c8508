/*
 * Tests how the app reacts to JPush deliveries, fed in through JPushInterface.pushNotification
 * (via AppTest.notification) and JPushInterface.pushMessage, whose boolean results some tests
 * assert. Notifications carry a ContentType and a JSON data string. Shown ones mark new messages
 * or badge the work grid, and tapped ones start the screen of their type. Custom messages bring
 * live sensor values to the open plot and its sensor history, reload the profile in front, or
 * force a log-out. Each test logs in first and seeds the server's tables where a push should lead
 * to fresh data.
 */
package com.vallavel.apsp.service.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.UserCenter;
import com.vallavel.apsp.ui.MainActivity;
import com.vallavel.apsp.ui.apps.consultation.QuestionAnswerActivity;
import com.vallavel.apsp.ui.apps.warning.WarningActivity;
import com.vallavel.apsp.ui.block.BlockActivity;
import com.vallavel.apsp.ui.block.SensorHistory;
import com.vallavel.apsp.ui.contacts.AddContactsActivity;
import com.vallavel.apsp.ui.login.LoginMainActivity;
import com.vallavel.apsp.ui.moments.AnswerActivity;
import com.vallavel.apsp.ui.moments.AnswerSecondActivity;
import com.vallavel.apsp.ui.user.PersonalActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** Jobs 78-79: pushes arrive as the JPush broadcasts MyReceiver handles. */
public class PushTest extends AppTest {

    /** The list row (or grid cell) showing text. */
    static View row(Activity activity, String text) {
        // waitForView polls until the text shows, scrolling lists if needed. The loop then climbs
        // to the first clickable ancestor, the row or grid cell whose own child views (imageMore,
        // corner) the tests read. With no clickable ancestor it stops at the root.
        View v = waitForView(activity, text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /**
     * Waits for the 我的 tab label, so the tabs are laid out before a test taps them.
     */
    static MainActivity main() {
        login();
        MainActivity main = open(MainActivity.class);
        waitForView(main, "我的");
        return main;
    }

    static void alarm(long id, String sensor, double value) {
        // Seeds one alarm row for user 3 on plot 1 with an explicit id, so addRecord keeps that id
        // instead of picking the next one. The alarm screen shows the value with two decimals,
        // e.g. 9.1 as "9.10".
        addRecord("warnings", "{\"id\":" + id + ",\"userId\":3,\"blockId\":1,\"blockName\":\"一号鱼塘\",\"sensorName\":\""
                + sensor + "\",\"warningVal\":" + value + ",\"rangeVal\":8.5,\"warningType\":3,\"createTime\":\"2030-01-01 08:00:00\"}");
    }

    @Test
    public void notificationsMarkNewMessagesAndOpenTheirScreen() {
        // hasNewMsg is static and outlives earlier tests, so it is cleared first. Otherwise the
        // red dot could come from an earlier test rather than this notification.
        Apsp.hasNewMsg = false;
        MainActivity main = main();
        // Type 2 shown but not opened only marks a new message and starts no screen.
        notification("2", "", false);
        tap(main, "我的");
        ImageView dot = row(main, "消息中心").findViewById(R.id.imageMore);
        assertEquals(R.drawable.bg_gcs_red2_2_18, shadowOf(dot.getDrawable()).getCreatedFromResId());

        // The same type tapped with PublicId 1 starts AnswerActivity on that post; next fails if
        // anything else was started.
        notification("2", "{\"PublicId\":1}", true);
        AnswerActivity answer = next(main, AnswerActivity.class);
        waitForText(answer, "谢谢提醒，今晚就开。");
    }

    /** Each tapped type opens its screen on its record; an unknown type only says so. */
    @Test
    public void tappedNotificationsOpenTheScreenOfTheirType() {
        MainActivity main = main();
        notification("3", "{\"PublicId\":1,\"NickName\":\"养殖户老王\",\"UserId\":3}", true);
        waitForText(next(main, AnswerSecondActivity.class), "开到早上六点就行。");
        notification("4", "{\"PublicId\":1,\"UserId\":3}", true);
        waitForText(next(main, QuestionAnswerActivity.class), "先用聚维酮碘全池泼洒，同时改善水质。");
        // Type 99 has no screen, so it only toasts, and main must start nothing.
        notification("99", "", true);
        assertEquals("暂不支持这个消息类型，请升级到最新版！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Alarm 102: the badge on 工作, the tap opens the alarms, and a later alarm reloads them. */
    @Test
    public void alarmPushBadgesTheGridAndReloadsTheAlarms() {
        MainActivity main = main();
        tap(main, "工作");
        alarm(50, "pH", 9.1);
        // A shown, unopened alarm sets the corner badge of the 报警记录 cell to the alarm count, "1"
        // after this one push.
        notification("102", "", false);
        TextView badge = row(main, "报警记录").findViewById(R.id.corner);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        notification("102", "", true);
        WarningActivity warnings = next(main, WarningActivity.class);
        // "9.10" is alarm 50's value 9.1 in two-decimal form.
        waitForText(warnings, "9.10");
        alarm(51, "溶解氧", 2.4);
        // With WarningActivity already open, a shown alarm push reloads its list, so alarm 51
        // appears as "2.40" without reopening the screen.
        notification("102", "", false);
        waitForText(warnings, "2.40");
        // Tapping an alarm while its screen is already open starts nothing more from main.
        notification("102", "", true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Custom message 101 reaches the plot on screen through its tag, only for that plot, until it closes. */
    @Test
    public void liveValuesReachThePlotAndItsSensorHistory() {
        BlockActivity block = plot("一号鱼塘");
        waitForText(block, "6.20");
        String now = "2030-01-01 11:00:00";
        // Type 101 carries a JSON array of readings. The block 2 entry must be ignored on plot 1,
        // while the block 1 entry, 3.1 under lowerRange 4, shows as "3.10" with the below-limit
        // label.
        assertTrue(JPushInterface.pushMessage("1", "101", "[{\"blockId\":2,\"sensorId\":1,\"value\":1.5,\"lastTime\":\"" + now + "\"},"
                + "{\"blockId\":1,\"sensorId\":1,\"value\":3.1,\"lowerRange\":4,\"upperRange\":12,\"lastTime\":\"" + now + "\"}]"));
        waitForText(block, "3.10");
        assertTrue(texts(block).contains("超下限"));
        assertFalse(texts(block).contains("1.50"));

        tap(block, "溶解氧");
        SensorHistory history = next(block, SensorHistory.class);
        // Lets the history screen finish its own start first, so the later wait checks the pushed
        // 4.4 rather than the initial load.
        AppRun.idle(1000);
        assertTrue(JPushInterface.pushMessage("1", "101", "[{\"blockId\":1,\"sensorId\":1,\"value\":4.4,\"lastTime\":\"" + now + "\"}]"));
        waitForText(history, "4.4");

        // Once the plot is destroyed, pushMessage returns false for type 101, meaning no open
        // screen took the message.
        new Instrumentation().callActivityOnDestroy(block); // the plot closes
        assertFalse(JPushInterface.pushMessage("1", "101", "[]"));
    }

    /** Custom messages about the account: 9 reloads the profile in front; 1 logs out only the account it names. */
    @Test
    public void accountMessagesReloadTheProfileAndForceTheLogOut() {
        login();
        MainActivity main = open(MainActivity.class);
        tap(main, "圈子");
        tap(main, "找人");
        AddContactsActivity find = next(main, AddContactsActivity.class);
        type(find, R.id.ed_search, "张");
        click(find, R.id.btn_search);
        tap(find, "张教授");
        PersonalActivity profile = next(find, PersonalActivity.class);
        TextView title = (TextView) view(profile, R.id.title); // the bar's title, shown once scrolled up
        waitFor("the remark name", () -> title.getText().toString().equals("张老师"));
        // Dropping the user 3 to user 7 contact row removes the remark name on the server. The
        // reload that message 9 triggers must therefore show the plain nickname.
        server.records("contacts").removeIf(c -> c.get("userId").getAsLong() == 3 && c.get("friendId").getAsLong() == 7);
        assertTrue(JPushInterface.pushMessage(null, "9", "{}"));
        waitFor("the nickname", () -> title.getText().toString().equals("张教授"));

        // This log-out names user 5, not the logged-in user 3, so no dialog may appear.
        JPushInterface.pushMessage(null, "1", "{\"UserId\":5,\"SystemMessageActivity\":\"账号已在另一台设备登录\"}");
        AppRun.idle(300);
        assertFalse(texts(profile).contains("账号已在另一台设备登录"));
        JPushInterface.pushMessage(null, "1", "{\"UserId\":3,\"SystemMessageActivity\":\"账号已在另一台设备登录\"}");
        waitForText(profile, "账号已在另一台设备登录");
        // confirm presses the dialog's submit button; the app then starts LoginMainActivity with
        // the user logged out.
        confirm();
        next(profile, LoginMainActivity.class);
        assertFalse(UserCenter.getInstance().isLogin());
    }
}
