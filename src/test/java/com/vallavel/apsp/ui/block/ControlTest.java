/*
 * Exercises a plot's controller channels against AppTest's fake server: switching a channel on,
 * its control mode, timed slots, thresholds and renaming. control opens a plot's 控制 screen, row
 * finds a channel row by name prefix, config opens that channel's settings, and time and slot
 * drive the wheel time picker. The tests check shown texts, the last command the server received
 * and the accuseds records. A test that changes shared server data puts it back in a finally
 * block.
 */
package com.vallavel.apsp.ui.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.tools.CycleWheelView;
import com.vallavel.apsp.ui.apps.devices.ControllerConfigActivity;
import com.vallavel.apsp.ui.apps.devices.CtrlThresholdActivity;
import com.vallavel.apsp.ui.apps.devices.CtrlTimeSetActivity;
import com.vallavel.apsp.ui.apps.devices.RenameController;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 43-47: switch a channel, its control mode, time slots, threshold and name. */
@Config(qualifiers = "w420dp-h2400dp")
public class ControlTest extends AppTest {

    /** The row of the channel whose name starts with name. */
    static View row(BlockCtrl ctrl, String name) {
        // Searches only rows currently laid out as child views; a row scrolled off screen is not
        // found.
        RecyclerView list = ctrl.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.name);
            // Rows without a name view are skipped instead of failing the search.
            if (n != null && n.getText().toString().startsWith(name)) return list.getChildAt(i);
        }
        // Fails with every text on the screen, to show which channels were there.
        throw new AssertionError("no channel " + name + " in " + texts(ctrl));
    }

    static BlockCtrl control(String plot) {
        BlockActivity block = plot(plot);
        tap(block, "控制");
        BlockCtrl ctrl = next(block, BlockCtrl.class);
        // Waiting for the first channel ensures the rows exist before row() searches them.
        waitForText(ctrl, "通道 1");
        return ctrl;
    }

    static ControllerConfigActivity config(String plot, String channel) {
        BlockCtrl ctrl = control(plot);
        row(ctrl, channel).performClick();
        AppRun.idle(300);
        ControllerConfigActivity config = next(ctrl, ControllerConfigActivity.class);
        // Waits until the screen shows this channel's name, so the caller sees its loaded
        // settings.
        waitFor("channel", () -> text(config, R.id.tvName).startsWith(channel));
        return config;
    }

    /** Picks hour and minute (wheel positions) in the shown time picker and presses OK. */
    static void time(int hour, int minute) {
        // Arguments are wheel positions, not clock values; each selection is given time to settle
        // before the next.
        Dialog d = ShadowDialog.getLatestDialog();
        ((CycleWheelView) d.findViewById(R.id.cycleWheelView1)).setSelection(hour);
        AppRun.idle(200);
        ((CycleWheelView) d.findViewById(R.id.cycleWheelView2)).setSelection(minute);
        AppRun.idle(200);
        d.findViewById(R.id.btn_sure).performClick();
        AppRun.idle(200);
    }

    /** Adds the slot h1:m1-h2:m2 (m2 > m1 when h2 == h1). */
    static void slot(CtrlTimeSetActivity set, int h1, int m1, int h2, int m2) {
        click(set, R.id.fab_add);
        time(h1, m1);
        time(h2 - h1, h2 == h1 ? m2 - m1 - 1 : m2);
    }

    @Test
    public void switchesChannel() {
        BlockCtrl ctrl = control("一号鱼塘");
        touch(row(ctrl, "增氧机").findViewById(R.id.switchButton));
        waitForText(ctrl, "指令已发送");
        JsonObject body = last("commands").getAsJsonObject("body");
        assertEquals("downsend/control", last("commands").get("command").getAsString());
        // Turning 增氧机 on sends state 1 for channel 1 inside a downsend/control command.
        assertEquals("{\"state\":1,\"channel\":1}", body.getAsJsonArray("command").get(0).toString());
        assertEquals("200001 160001 16", body.get("controllerSN") + " " + body.get("gatewaySN") + " " + body.get("deviceType"));
        // The server's channel record 1 now holds the on state.
        assertEquals(1, record("accuseds", "id", 1).get("equipmentState").getAsInt());
    }

    @Test
    public void refusedSwitchReloadsRealState() {
        // Lowers the first member row's rights to NY for this test; finally restores YN.
        server.records("members").get(0).addProperty("authority", "NY");
        try {
            BlockCtrl ctrl = control("李家鱼塘");
            touch(row(ctrl, "水泵").findViewById(R.id.switchButton));
            waitForText(ctrl, "您没有控制该设备的权限");
            AppRun.idle(500);
            // After the refusal the switch is unchecked again and the server state stays 0.
            assertFalse(((SwitchButton) row(ctrl, "水泵").findViewById(R.id.switchButton)).isChecked());
            assertEquals(0, record("accuseds", "id", 3).get("equipmentState").getAsInt());
        } finally {
            server.records("members").get(0).addProperty("authority", "YN");
        }
    }

    @Test
    public void setsControlMode() {
        ControllerConfigActivity config = config("一号鱼塘", "投饵机");
        assertEquals("时间段自动控制", text(config, R.id.tvCtrlModel));
        assertTrue(texts(config).contains("溶解氧阈值设置"));
        // Position 0 maps to controlMode 1 on the server.
        config.spinner.setSelection(0);
        waitForText(config, "设置成功");
        assertEquals(1, record("accuseds", "id", 2).get("controlMode").getAsInt());
        AppRun.idle(2000);
        // Position 1 maps to controlMode 2.
        config.spinner.setSelection(1); // back to the mode the screen opened with
        waitFor("mode back on the server", () -> record("accuseds", "id", 2).get("controlMode").getAsInt() == 2);
    }

    @Test
    public void refusedModeRollsBackAndSharedChannelsActForOwner() {
        ControllerConfigActivity shared = config("李家鱼塘", "水泵");
        // The shared 水泵 channel has no dissolved oxygen threshold option.
        assertFalse(texts(shared).contains("溶解氧阈值设置"));
        shared.spinner.setSelection(1);
        waitForText(shared, "请先设置时间段，再启用时间段控制");
        // Timed mode without slots is refused and the spinner returns to position 0.
        assertEquals(0, shared.spinner.getSelectedItemPosition());
        tap(shared, "温度阈值设置");
        CtrlThresholdActivity threshold = next(shared, CtrlThresholdActivity.class);
        waitForText(threshold, "没有可用传感器");
        // With no usable sensor the threshold screen closes by itself.
        waitFor("threshold screen to close", threshold::isFinishing);
    }

    @Test
    public void setsTimeSlots() {
        ControllerConfigActivity config = config("一号鱼塘", "增氧机");
        tap(config, "定时设置");
        CtrlTimeSetActivity set = next(config, CtrlTimeSetActivity.class);
        waitForText(set, "点击右下角添加按钮添加时间段,\n然后点击右上角保存配置");
        // Adds 08:00 to 09:00 on a channel that starts with no slots, as the hint text shows.
        slot(set, 8, 0, 9, 0);
        assertTrue(texts(set).containsAll(List.of("开启时间：08:00", "停止时间：09:00")));
        click(set, R.id.tv_save);
        waitForText(set, "设置成功");
        assertEquals("08:00-09:00", record("accuseds", "id", 1).get("timeSlots").getAsString());
        JsonObject body = last("commands").getAsJsonObject("body");
        // The slot is sent as [start hour, start minute, end hour, end minute] for channel 1 of
        // controller 200001.
        assertEquals("[8,0,9,0] 1 200001", body.get("timespan") + " " + body.get("controlledChannel") + " " + body.get("controllerSN"));
        set.findViewById(R.id.delete).performClick();
        confirm();
        // Deleting the only slot is refused, so a saved channel keeps at least one.
        waitForText(set, "至少要有一个时间段，如果需要取消时间段控制，请返回并关闭自动控制即可。");
    }

    @Test
    public void refusesOverlappingSlotsAndMoreThanTwelve() {
        ControllerConfigActivity config = config("一号鱼塘", "投饵机");
        tap(config, "定时设置");
        CtrlTimeSetActivity set = next(config, CtrlTimeSetActivity.class);
        waitForText(set, "开启时间：17:00");
        click(set, R.id.fab_add);
        // The start 07:10 falls inside an existing slot, so the check happens before an end time
        // is asked for.
        time(7, 10);
        waitForText(set, "开始时间包含在了其他时间段里，请重设");
        ShadowDialog.getLatestDialog().dismiss();
        slot(set, 6, 0, 7, 15);
        // Ends at 07:15 inside an existing slot; 6:00 to 8:00 below spans one instead. Each error
        // dialog is dismissed before the next try.
        waitForText(set, "结束时间包含在了其他时间段，请重设");
        ShadowDialog.getLatestDialog().dismiss();
        slot(set, 6, 0, 8, 0);
        waitForText(set, "结束时间跨越了其他时间段，请重设");
        ShadowDialog.getLatestDialog().dismiss();
        // Nine half-hour slots from 8:00 to 16:30 plus 18:00 make 10, and with the channel's 2
        // existing slots the list reaches the limit of 12.
        for (int h = 8; h <= 16; h++) slot(set, h, 0, h, 30);
        slot(set, 18, 0, 18, 30);
        assertEquals(12, ((RecyclerView) set.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(set, R.id.fab_add);
        waitForText(set, "最多设置12个时间段");
        set.onBackPressed();
        waitForText(set, "配置还未保存，确定放弃吗？");
        // Backing out with unsaved slots only asks; the screen stays open.
        assertFalse(set.isFinishing());
    }

    @Test
    public void setsThresholds() {
        ControllerConfigActivity config = config("一号鱼塘", "增氧机");
        tap(config, "温度阈值设置");
        CtrlThresholdActivity temp = next(config, CtrlThresholdActivity.class);
        waitForText(temp, "水温");
        type(temp, R.id.et_threshold, "28");
        // 低于阈值时开启 is sent as limitValueType 1.
        tap(temp, "低于阈值时开启");
        click(temp, R.id.tv_save);
        waitForText(temp, "设置成功");
        JsonObject body = last("commands").getAsJsonObject("body");
        // The field name sernsorTypeId is read as the command body spells it.
        assertEquals("28 1 2 2 3", body.get("threshold").getAsString() + " " + body.get("limitValueType").getAsString() + " "
                + body.get("sernsorTypeId").getAsString() + " " + body.get("collectChannel").getAsString() + " " + body.get("backlash").getAsString());
        waitFor("threshold screen to close", temp::isFinishing);
        tap(config, "溶解氧阈值设置");
        CtrlThresholdActivity oxygen = next(config, CtrlThresholdActivity.class);
        waitForText(oxygen, "溶解氧");
        // The oxygen threshold screen offers exactly one sensor to choose from.
        assertEquals(1, ((Spinner) oxygen.findViewById(R.id.spinnerSensors)).getCount());
    }

    @Test
    public void renamesChannel() {
        ControllerConfigActivity config = config("一号鱼塘", "投饵机");
        click(config, R.id.btnRename);
        RenameController rename = next(config, RenameController.class);
        assertEquals("投饵机", text(rename, R.id.name));
        type(rename, R.id.name, "投饵机（东）");
        click(rename, R.id.btn_complete);
        waitForText(rename, "更新成功");
        assertEquals("投饵机（东）", record("accuseds", "id", 2).get("equipmentName").getAsString());
        waitFor("rename to close", rename::isFinishing);
        // Hands the config screen the result the rename would return, with request code 100 and
        // the new name extra, so its title can be checked to update.
        shadowOf(config).receiveResult(rename.getIntent(), 100, new Intent().putExtra("name", "投饵机（东）"));
        assertEquals("投饵机（东）", text(config, R.id.tvName));
    }
}
