/*
 * Tests the 我的 tab and the screens behind it: each test logs in a seeded account, drives the UI,
 * then checks both the text shown and the records held by the test server. userTab logs in and
 * opens the tab, waiting until the phone number shows on the account card. security goes one step
 * further into 账号安全. The asserts tie phones to record ids: 13800000002 is user 5, 13800000003 is
 * user 7, and the logged-in PHONE account sends feedback as user 3.
 */
package com.vallavel.apsp.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.UserCenter;
import com.vallavel.apsp.ui.MainActivity;
import com.vallavel.apsp.ui.apps.consultation.QuestionAnswerActivity;
import com.vallavel.apsp.ui.login.LoginMainActivity;
import com.vallavel.apsp.ui.moments.AnswerActivity;
import com.vallavel.apsp.ui.moments.AnswerSecondActivity;
import com.vallavel.apsp.ui.news.NewsWebActivity;
import com.vallavel.apsp.ui.news.SelectCityActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 22-31: the user tab, account edits, my posts and bookmarks, messages, feedback. */
@Config(qualifiers = "h1200dp") // every row of the long lists on screen
public class UserTest extends AppTest {

    /**
     * Reads the server's current users record, so asserts see what the app actually saved rather
     * than what the screen shows.
     */
    static JsonObject user(long id) {
        return record("users", "id", id);
    }

    /** Jobs 1, 2 and the 我的 tab with the account's card filled in. */
    static MainActivity userTab(String phone, String password) {
        login(phone, password);
        MainActivity main = open(MainActivity.class);
        tap(main, "我的");
        // Waiting for the phone number makes sure the profile has loaded before callers tap any
        // row.
        waitForText(main, phone);
        return main;
    }

    static AccountSecurityActivity security(String phone, String password) {
        MainActivity main = userTab(phone, password);
        tap(main, "账号安全");
        AccountSecurityActivity sec = next(main, AccountSecurityActivity.class);
        // Waiting for this row means the security list is drawn before callers tap into it.
        waitForText(sec, "修改密码");
        return sec;
    }

    @Test
    public void userTabShowsCardAndRows() {
        // While logged out, 反馈问题 leads to the login screen, whereas 关于软件 opens directly.
        MainActivity out = open(MainActivity.class);
        tap(out, "我的");
        waitForText(out, "立即登录");
        tap(out, "反馈问题");
        next(out, LoginMainActivity.class);
        tap(out, "关于软件");
        next(out, AboutApplicationActivity.class);

        MainActivity main = userTab(PHONE, PASSWORD);
        List<String> t = texts(main);
        assertTrue(t.toString(), t.containsAll(Arrays.asList("养殖户老王", "动态与收藏", "消息中心", "账号安全", "反馈问题",
                "软件更新", "关于软件", "退出当前账号")));
    }

    @Test
    public void changesAvatar() throws Exception {
        AccountSecurityActivity sec = security("13800000002", "654321");
        click(sec, R.id.tv_change);
        Intent pick = shadowOf(sec).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(sec.getCacheDir(), "face.png");
        // A real 16x16 PNG is written so the app has an image it can read and upload as the picked
        // avatar.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        // This feeds the picker result back to the screen as if the user had chosen the file.
        shadowOf(sec).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitForText(sec, "上传完成");
        String pic = user(5).get("picPath").getAsString();
        // The upload is stored on the server under a /files/u path, which is written into picPath.
        assertTrue(pic, pic.startsWith("/files/u"));
        // UserCenter's cached profile updates later than the server record, so the test polls
        // until the cache has the new path.
        waitFor("profile reload", () -> pic.equals(UserCenter.getInstance().getUserInfo().getPicPath()));

        // the picked file is gone: nothing is sent
        AppRun.idle(2000);
        click(sec, R.id.tv_change);
        pick = shadowOf(sec).getNextStartedActivity();
        // The URI points to a file that was never written, so the app must report 图片资源错误 and leave
        // picPath unchanged.
        shadowOf(sec).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(png.getParent(), "gone.png"))));
        waitForText(sec, "图片资源错误");
        assertEquals(pic, user(5).get("picPath").getAsString());
    }

    @Test
    public void changesNicknameNotBlank() {
        AccountSecurityActivity sec = security("13800000002", "654321");
        tap(sec, "昵称");
        // The nickname editor is taken as the latest dialog, and the same dialog object is reused
        // for both attempts.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.content)).setText("  ");
        // Two spaces count as blank, so nothing is saved and the old nickname stays.
        edit.findViewById(R.id.btn_complete).performClick();
        waitForText(sec, "请填写昵称");
        assertEquals("农技员小李", user(5).get("nickName").getAsString());

        ((EditText) edit.findViewById(R.id.content)).setText("李技术员");
        edit.findViewById(R.id.btn_complete).performClick();
        waitForText(sec, "修改成功");
        assertEquals("李技术员", user(5).get("nickName").getAsString());
        // Both conditions are polled together: the list must show the new name and the dialog must
        // have closed.
        waitFor("list shows the new nickname", () -> find(sec, "李技术员") != null && !edit.isShowing());
    }

    @Test
    public void setsAddressWithCityPicker() {
        AccountSecurityActivity sec = security("13800000002", "654321");
        tap(sec, "地址");
        SelectCityActivity city = next(sec, SelectCityActivity.class);
        // 北京城区 appearing shows that the city list has loaded.
        waitForText(city, "北京城区");
        tap(city, "浙江省");
        tap(city, "杭州市");
        // Choosing a city finishes the picker at once. back() then returns its result to the
        // security screen, which saves the province and city joined by a space.
        assertTrue(city.isFinishing());
        back(sec, city);
        waitForText(sec, "修改成功");
        assertEquals("浙江省 杭州市", user(5).get("address").getAsString());
        waitForText(sec, "浙江省 杭州市");
    }

    @Test
    public void changesPasswordAfterChecks() {
        AccountSecurityActivity sec = security("13800000003", PASSWORD);
        tap(sec, "修改密码");
        ResetPasswordActivity reset = next(sec, ResetPasswordActivity.class);
        // Submit is pressed after each field, so each validation message is checked in turn: old
        // password, new password, confirm, then mismatch.
        click(reset, R.id.btnSubmit);
        waitForText(reset, "请输入旧密码");
        type(reset, R.id.edit_oldPsd, PASSWORD);
        click(reset, R.id.btnSubmit);
        waitForText(reset, "请输入新密码");
        type(reset, R.id.edit_newPsd, "abcdef");
        click(reset, R.id.btnSubmit);
        waitForText(reset, "请输入确认密码");
        type(reset, R.id.edit_twoPsd, "abcdeg");
        click(reset, R.id.btnSubmit);
        waitForText(reset, "两个密码不一致");
        type(reset, R.id.edit_twoPsd, "abcdef");
        click(reset, R.id.btnSubmit);
        waitForText(reset, "密码修改成功");
        // Only the final, valid submit reaches the server, and user 7's record then holds the new
        // password.
        assertEquals("abcdef", user(7).get("password").getAsString());
        waitFor("screen to close", reset::isFinishing);
    }

    @Test
    public void editsSignatureOnOwnPage() {
        MainActivity main = userTab(PHONE, PASSWORD);
        tap(main, "动态与收藏");
        PersonalActivity me = next(main, PersonalActivity.class);
        waitForText(me, "十年水产养殖经验");
        click(me, R.id.tvSetMyIf);
        EditSignatureActivity edit = next(me, EditSignatureActivity.class);
        assertEquals("十年水产养殖经验", text(edit, R.id.content));
        type(edit, R.id.content, "专养草鱼");
        // The counter shows the typed length against a 70-character limit. 专养草鱼 is 4 characters,
        // which gives 4/70.
        assertEquals("4/70", text(edit, R.id.textLength));
        click(edit, R.id.btnSubmit);
        waitForText(edit, "提交成功！");
        waitFor("signature screen to close", edit::isFinishing);
        assertEquals("专养草鱼", user(3).get("describe").getAsString());
        // Returning to the personal page must redraw it with the new signature.
        back(me, edit);
        waitForText(me, "专养草鱼");
    }

    @Test
    public void showsMyPostsAndBookmarks() {
        MainActivity main = userTab(PHONE, PASSWORD);
        tap(main, "动态与收藏");
        PersonalActivity me = next(main, PersonalActivity.class);
        waitForText(me, "新买的增氧机装好了，大家看看效果。");
        assertFalse(find(me, "今天去老王的鱼塘测了水质，溶解氧偏低，建议夜里多开增氧机。") != null);
        tap(me, "收藏");
        tap(me, "大棚蔬菜温湿度管理");
        Intent read = shadowOf(me).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), read.getComponent().getClassName());
        // Opening the bookmark starts NewsWebActivity with news id 2, type 0 and the article
        // page's url.
        assertEquals(2, read.getLongExtra("id", 0));
        assertEquals(0, read.getIntExtra("type", -1));
        assertTrue(read.getStringExtra("url").endsWith("/pages/news2.html"));
    }

    @Test
    public void messageItemsOpenTheirTargets() {
        // This is a message of contentType 3 for user 3 that carries firstId 1 and secondId 5.
        // Tapping it must open AnswerSecondActivity with those values as groupId and userId.
        addRecord("messages", "{\"id\": 99, \"userId\": 3, \"contentType\": 3, \"firstId\": 1,"
                + " \"secondId\": 5, \"firstName\": \"农技员小李\", \"content\": \"农技员小李回复了你：开到早上六点就行。\"}");
        // The flag is set before the message centre opens, and opening it must clear the flag.
        Apsp.hasNewMsg = true;
        MainActivity main = userTab(PHONE, PASSWORD);
        tap(main, "消息中心");
        SystemMessageActivity msgs = next(main, SystemMessageActivity.class);
        assertFalse(Apsp.hasNewMsg);

        tap(msgs, "农技员小李回复了你：开到早上六点就行。");
        Intent reply = shadowOf(msgs).getNextStartedActivity();
        assertEquals(AnswerSecondActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(1, reply.getLongExtra("groupId", 0));
        assertEquals(5, reply.getLongExtra("userId", 0));
        // An answer notice opens QuestionAnswerActivity for question 1. A reply-to-post notice
        // opens AnswerActivity, which loads that post.
        tap(msgs, "张教授回答了你的问题");
        Intent question = shadowOf(msgs).getNextStartedActivity();
        assertEquals(QuestionAnswerActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(1, question.getLongExtra("questionId", 0));
        tap(msgs, "农技员小李回复了你的动态");
        AnswerActivity post = next(msgs, AnswerActivity.class);
        waitForText(post, "今天去老王的鱼塘测了水质，溶解氧偏低，建议夜里多开增氧机。");
    }

    @Test
    public void sendsFeedbackNotEmpty() {
        MainActivity main = userTab(PHONE, PASSWORD);
        tap(main, "反馈问题");
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        click(feedback, R.id.btnSubmit);
        waitForText(feedback, "请填写建议");
        // An empty submit sends nothing, so the feedback records stay empty.
        assertTrue(server.records("feedback").isEmpty());
        type(feedback, R.id.content, "希望增加水质日报");
        click(feedback, R.id.btnSubmit);
        waitForText(feedback, "提交成功！");
        JsonObject sent = server.records("feedback").get(0);
        assertEquals("希望增加水质日报", sent.get("content").getAsString());
        // Feedback goes out as type 0 with the logged-in account's id, 3.
        assertEquals(0, sent.get("type").getAsInt());
        assertEquals(3, sent.get("userId").getAsLong());
        // The screen closes on its own after a successful submit.
        waitFor("feedback screen to close", feedback::isFinishing);
    }
}
