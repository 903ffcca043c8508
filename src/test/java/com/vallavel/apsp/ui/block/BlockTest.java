/*
 * Exercises a plot's screens against AppTest's fake server: the dashboard, a sensor's today and
 * day charts, sensor settings and renaming, member rights, and the offline records list. Each test
 * opens a plot by name with plot(), drives the screens with the shared helpers, and checks the
 * shown texts, the chart's fields and the server records changed. pick drives the date dialog used
 * for the day view. Expected timestamps are built from today's date, so they follow the clock the
 * test runs on.
 */
package com.vallavel.apsp.ui.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.github.mikephil.charting.charts.LineChart;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.ui.apps.analysis.AnalysisAddActivity;
import com.vallavel.apsp.ui.apps.devices.CollectorConfigActivity;
import com.vallavel.apsp.ui.apps.devices.RenameSensor;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Jobs 39-42, 48, 49: a plot's dashboard, sensor readings and settings, members, offline records. */
@Config(qualifiers = "w420dp-h2400dp")
public class BlockTest extends AppTest {

    /** Sets the shown date picker to the day and presses OK. */
    static void pick(LocalDate day) {
        // Assumes the newest dialog is a date picker; any other dialog fails the cast.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0, so March (3) is passed as 2.
        d.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Pressing OK is what applies the date; idle lets the screen react before the caller
        // continues.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(300);
    }

    @Test
    public void opensPlotDashboard() {
        BlockActivity block = plot("一号鱼塘");
        waitForText(block, "6.20");
        List<String> t = texts(block);
        assertTrue(t.toString(), t.containsAll(List.of("编辑", "设备管理", "人员管理", "溶解氧", "水温", "24.50", "mg/L")));
        // A plot with no sensors shows the placeholder text instead of tiles.
        BlockActivity empty = plot("养猪场");
        waitForText(empty, "还没有传感器，赶紧添加设备到这里吧！");
    }

    @Test
    public void showsTodaysReadings() {
        BlockActivity block = plot("一号鱼塘");
        waitForText(block, "溶解氧");
        tap(block, "溶解氧");
        SensorHistory history = next(block, SensorHistory.class);
        waitForText(history, "6.2");
        // The time shown is that of today's newest reading.
        assertEquals(LocalDate.now() + " 10:00:00", text(history, R.id.tv_time));
        LineChart chart = history.findViewById(R.id.today_chart);
        assertEquals(List.of("06:00", "08:00", "10:00"), chart.labels);
        assertEquals(List.of(5.1f, 5.8f, 6.2f), chart.values);
        // Both limit lines come from the sensor's stored range, keyed by their labels.
        assertEquals(Map.of("高限制线", 12f, "低限制线", 4f), chart.limits);
    }

    @Test
    public void showsHistoryOfChosenDay() {
        BlockActivity block = plot("一号鱼塘");
        waitForText(block, "溶解氧");
        tap(block, "溶解氧");
        SensorHistory history = next(block, SensorHistory.class);
        tap(history, "按日查看");
        LocalDate yesterday = LocalDate.now().minusDays(1), before = yesterday.minusDays(1);
        // The day before yesterday has no readings, which the day screen shows as 无数据.
        pick(before);
        SensorSelectDayHistory day = next(history, SensorSelectDayHistory.class);
        waitFor("no data", () -> text(day, R.id.dayHigh).equals("无数据"));
        // picking again starts from the day shown
        click(day, R.id.tv_time);
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // DatePicker months start at 0, hence the + 1 when rebuilding the date to compare.
        assertEquals(before.toString(), LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()).toString());
        pick(yesterday);
        waitForText(day, "在21时00分");
        assertEquals("6.9 在12时00分 6.9 4.8", text(day, R.id.dayHigh) + " " + text(day, R.id.dayHighTime) + " "
                + text(day, R.id.dayAverage) + " " + text(day, R.id.nightLow));
        assertEquals(List.of("12:00", "21:00"), ((LineChart) day.findViewById(R.id.today_chart)).labels);
    }

    @Test
    public void configuresSensor() {
        BlockActivity block = plot("一号鱼塘");
        waitForText(block, "pH");
        // Opens the configuration of the pH sensor, server record 3.
        tap(block, "pH", true);
        CollectorConfigActivity config = next(block, CollectorConfigActivity.class);
        waitForText(config, "8.5");
        touch(config.findViewById(R.id.switchButton));
        waitForText(config, "切换成功");
        // Flipping the switch turns the sensor's use state to 0 on the server.
        assertEquals(0, record("sensors", "id", 3).get("useState").getAsInt());
        type(config, R.id.higLimit, "9");
        click(config, R.id.btnSubmit);
        waitForText(config, "设置成功");
        // The new upper limit is stored as upperRange.
        assertEquals(9, record("sensors", "id", 3).get("upperRange").getAsDouble(), 0);
        click(config, R.id.btnRename);
        RenameSensor rename = next(config, RenameSensor.class);
        type(rename, R.id.name, "酸碱度");
        click(rename, R.id.btn_complete);
        waitForText(rename, "更新成功");
        assertEquals("酸碱度", record("sensors", "id", 3).get("remarkName").getAsString());
    }

    @Test
    public void sensorConfigChecksInputAndActsForSharedPlotsOwner() {
        BlockActivity block = plot("李家鱼塘");
        waitForText(block, "溶解氧");
        tap(block, "溶解氧", true);
        CollectorConfigActivity config = next(block, CollectorConfigActivity.class);
        waitForText(config, "12.0");
        click(config, R.id.btnSubmit);
        // Submitting the limits unchanged is refused before anything is sent.
        waitForText(config, "与现有配置相同");
        type(config, R.id.higLimit, "");
        click(config, R.id.btnSubmit);
        waitForText(config, "请填写上限值");
        // The upper limit is filled back in so that the lower limit check is the one reached.
        type(config, R.id.higLimit, "11");
        type(config, R.id.lowLimit, "");
        click(config, R.id.btnSubmit);
        waitForText(config, "请填写下限值");
        click(config, R.id.btnRename);
        RenameSensor rename = next(config, RenameSensor.class);
        type(rename, R.id.name, "李家溶氧");
        click(rename, R.id.btn_complete);
        waitForText(rename, "更新成功");
        // The rename on a shared plot is stored on the owner's sensor record 6.
        assertEquals("李家溶氧", record("sensors", "id", 6).get("remarkName").getAsString());
        // a sensor gone from the server since the dashboard loaded: its screen closes
        server.records("sensors").removeIf(s -> s.get("id").getAsLong() == 6);
        tap(block, "溶解氧", true);
        CollectorConfigActivity gone = next(block, CollectorConfigActivity.class);
        waitForText(gone, "传感器不存在");
        // The config screen closes by itself after saying the sensor is gone.
        waitFor("screen to close", gone::isFinishing);
    }

    @Test
    public void managesMembersAndRights() {
        BlockActivity block = plot("一号鱼塘");
        tap(block, "人员管理");
        BlockAuth auth = next(block, BlockAuth.class);
        tap(auth, "添加");
        SearchPersionActivity search = next(auth, SearchPersionActivity.class);
        type(search, R.id.ed_search, "小李");
        click(search, R.id.btn_search);
        waitForText(search, "农技员小李");
        tap(search, "农技员小李");
        UserBlockauthActivity user = next(search, UserBlockauthActivity.class);
        waitForText(user, "13800000002");
        // A user who is not yet a member has no remove option.
        assertFalse(texts(user).contains("移除该用户"));
        tap(user, "生产记录");
        click(user, R.id.tv_save);
        waitForText(user, "保存成功");
        // Granting only 生产记录 is stored as authority NY on a new member row for plot 1, user 5.
        assertTrue(server.records("members").stream().anyMatch(m -> m.get("blockId").getAsLong() == 1
                && m.get("childId").getAsLong() == 5 && m.get("authority").getAsString().equals("NY")));
        // Backs out through the user and search screens so that the rights list reloads.
        back(search, user);
        search.onBackPressed();
        back(auth, search);
        waitForText(auth, "农技员小李");
        tap(auth, "农技员小李");
        UserBlockauthActivity member = next(auth, UserBlockauthActivity.class);
        waitForText(member, "移除该用户");
        tap(member, "移除该用户");
        waitForText(member, "删除这个管理员吗？");
        confirm();
        waitForText(member, "已删除");
        // Removing the only member leaves plot 1 with no member rows.
        assertTrue(server.records("members").stream().noneMatch(m -> m.get("blockId").getAsLong() == 1));
    }

    @Test
    public void listsAndAddsOfflineRecords() {
        BlockActivity block = plot("一号鱼塘");
        tap(block, "水质分析");
        BlockOfflines offline = next(block, BlockOfflines.class);
        waitForText(offline, "520.0");
        waitForText(offline, "氨氮");
        tap(offline, "添加");
        tap(offline, "其他");
        // The 其他 choice only shows that it is not built yet and opens nothing.
        waitForText(offline, "功能建设中");
        tap(offline, "添加");
        tap(offline, "分析仪");
        Activity add = next(offline, AnalysisAddActivity.class);
        // The add screen is handed this plot's id, so no plot has to be picked there.
        assertEquals(1, add.getIntent().getLongExtra("blockId", 0));
    }
}
