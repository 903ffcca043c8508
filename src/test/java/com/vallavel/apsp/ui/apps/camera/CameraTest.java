/*
 * Robolectric UI tests that drive the camera screens through the AppTest helpers. They check both
 * what each screen shows and the records the test server keeps. Screens are reached either through
 * a plot's 视频监控 entry or through the 摄像头 work tile. For QR adds, showQr sets the code the scanner
 * will read, before or while the scanner runs. The live-view test reads the calls recorded on
 * EZOpenSDK, and ptz() reduces them to short command names.
 */
package com.vallavel.apsp.ui.apps.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.R;
import com.vallavel.apsp.tools.ACache;
import com.vallavel.apsp.ui.base.QRCaptureActivity;
import com.vallavel.apsp.ui.block.BlockActivity;
import com.vallavel.apsp.ui.block.BlockCamera;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 66-69: cameras: list, add by QR, live view with quality and PTZ, rename, move, remove, token. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest extends AppTest {
    /**
     * Every PTZ call for channel 1 of camera C12345678 starts with this text; ptz() drops it and
     * keeps only the command and action that follow.
     */
    static final String PTZ = "controlPTZ C12345678 1 EZPTZCommand";

    /** 物联 → the plot → 视频监控. */
    static BlockCamera cameras(String plot) {
        // plot() opens the named plot's block screen, and the 视频监控 tap starts the BlockCamera that
        // is returned.
        BlockActivity block = plot(plot);
        tap(block, "视频监控");
        return next(block, BlockCamera.class);
    }

    static CameraInfoEzvizActivity camera(String name) {
        // The camera list comes from the 摄像头 work tile, so it holds every camera the user can see
        // rather than one plot's.
        CameraListActivity list = work("摄像头", CameraListActivity.class);
        tap(list, name);
        CameraInfoEzvizActivity info = next(list, CameraInfoEzvizActivity.class);
        // The info screen shows 已更新设备信息 after it loads, so waiting for it makes callers act only
        // on a loaded screen.
        waitForText(info, "已更新设备信息");
        return info;
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, and meta state is 0; the x and y values are in
        // the view's own coordinates.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // The 100 ms idle lets work that the touch handler posts run before the next event is
        // sent.
        AppRun.idle(100);
    }

    @Test
    public void listsAllAndPlotCameras() {
        waitForText(cameras("一号鱼塘"), "鱼塘摄像头");
        CameraListActivity all = work("摄像头", CameraListActivity.class);
        waitForText(all, "鱼塘摄像头");
        // In the all-cameras list each camera shows its plot name, so 一号鱼塘 appears next to 鱼塘摄像头.
        assertTrue(texts(all).contains("一号鱼塘"));
        // The camera on the shared 李家鱼塘 plot is opened through that plot in a later test, but it
        // is not in this list.
        assertFalse(texts(all).contains("李家鱼塘摄像头"));
    }

    /** In camera mode a product code is not taken; a camera code opens the form for the plot. */
    @Test
    public void addsCameraToPlotByScanning() throws Exception {
        BlockCamera cams = cameras("蔬菜大棚");
        click(cams, R.id.fab);
        AddEzvizDeviceActivity add = next(cams, AddEzvizDeviceActivity.class);
        // The code is set before the scan button is pressed, so the scanner reads a product code
        // first and refuses it.
        showQr("http://scan.app.example?gw160002");
        click(add, R.id.btn_screen);
        QRCaptureActivity scan = scanner(add);
        waitForText(scan, "无法识别该内容");
        // This code has four lines; the form shows the serial from the second line and the model
        // from the fourth.
        showQr("ys7\nD12345678\nGHJKLM\nCS-C6CN\n");
        ShadowDialog.getLatestDialog().dismiss(); // the dialog closes, scanning goes on
        AddEzvizCamera form = scanned(scan, AddEzvizCamera.class);
        assertTrue(texts(form).containsAll(List.of("D12345678", "CS-C6CN")));
        type(form, R.id.ed_validateCode, "GHJKLM");
        click(form, R.id.btn_submit);
        waitForText(form, "添加成功");
        // The test backs out of the form, then the scanner, then the add screen, in that order, so
        // the plot's camera list is on top again and shows the new model.
        back(scan, form);
        scan.onBackPressed();
        back(add, scan);
        back(cams, add);
        waitForText(cams, "CS-C6CN");
        JsonObject c = record("cameras", "deviceSerial", "D12345678");
        // blockId 2 is the id of 蔬菜大棚, the plot the add started from.
        assertEquals(2, c.get("blockId").getAsLong());
        assertEquals("GHJKLM", c.get("validateCode").getAsString());
    }

    /** On a shared plot the camera is added for the plot's owner; a code without the model line still opens the form. */
    @Test
    public void addsCameraToSharedPlotForOwner() throws Exception {
        BlockCamera cams = cameras("李家鱼塘");
        click(cams, R.id.fab);
        AddEzvizDeviceActivity add = next(cams, AddEzvizDeviceActivity.class);
        // Unlike the earlier code, this one stops after the validation code line and has no model
        // line.
        showQr("ys7\nD87654321\nABCDEF");
        click(add, R.id.btn_screen);
        AddEzvizCamera form = scanned(scanner(add), AddEzvizCamera.class);
        assertTrue(texts(form).contains("D87654321"));
        type(form, R.id.ed_validateCode, "ABCDEF");
        click(form, R.id.btn_submit);
        waitForText(form, "添加成功");
        JsonObject c = record("cameras", "deviceSerial", "D87654321");
        // The record belongs to user 5, the owner of 李家鱼塘, and plot 5 is that plot.
        assertEquals(5, c.get("userId").getAsLong());
        assertEquals(5, c.get("blockId").getAsLong());
    }

    @Test
    public void watchesLiveVideoWithQualityAndPtz() {
        login();
        CameraInfoEzvizActivity info = camera("鱼塘摄像头");
        // 在线 and 支持 are the online and PTZ-support texts for this camera; the offline camera in a
        // later test shows 离线 and 不支持 instead.
        assertTrue(texts(info).containsAll(List.of("鱼塘摄像头", "C12345678", "CS-C6CN", "在线", "支持", "一号鱼塘")));
        click(info, R.id.btnPlay);
        // Once playback starts, the play button reads 停止.
        waitForText(info, "停止");
        click(info, R.id.subSteam); // 流畅
        // The test waits until the SDK has been asked to set the level, because the call may be
        // recorded after the click returns.
        waitFor("video level", () -> EZOpenSDK.calls.contains("setVideoLevel C12345678 1 1"));
        click(info, R.id.btnScreen);
        CameraPerviewActivity full = next(info, CameraPerviewActivity.class);
        View rocker = view(full, R.id.rockerView);
        // r is half the smaller side, so points r/2 from the centre stay inside the rocker. For a
        // 400×300 view, cx=200, cy=150, r=150, and the first touch lands at (125, 75).
        float cx = rocker.getWidth() / 2f, cy = rocker.getHeight() / 2f, r = Math.min(cx, cy);
        touch(rocker, MotionEvent.ACTION_DOWN, cx - r / 2, cy - r / 2); // up-left
        touch(rocker, MotionEvent.ACTION_MOVE, cx, cy - r / 2);         // up
        touch(rocker, MotionEvent.ACTION_UP, cx, cy - r / 2);
        touch(view(full, R.id.zoomIn), MotionEvent.ACTION_DOWN, 5, 5);
        touch(view(full, R.id.zoomIn), MotionEvent.ACTION_UP, 5, 5);
        // The eight commands are 2 for up-left, 3 for the move to up, 1 for letting go and 2 for
        // the zoom button. They are sorted so the check does not depend on the order the calls
        // were recorded in.
        waitFor("PTZ commands", () -> ptz().size() == 8);
        // up-left runs both axes; moving on to up stops both and starts up; letting go stops it
        assertEquals(List.of("LeftSTART", "LeftSTOP", "UpSTART", "UpSTART", "UpSTOP", "UpSTOP", "ZoomInSTART", "ZoomInSTOP"),
                ptz().stream().sorted().collect(Collectors.toList()));
    }

    /** The PTZ commands the cloud got, as command + action. */
    static List<String> ptz() {
        List<String> out = new ArrayList<>();
        // The list's lock is held while iterating, so code that also locks it cannot add to it
        // mid-loop.
        synchronized (EZOpenSDK.calls) {
            // For example, "controlPTZ C12345678 1 EZPTZCommandUp EZPTZActionSTART 2" becomes
            // "UpSTART": the prefix, " EZPTZAction" and " 2" are removed.
            for (String c : EZOpenSDK.calls)
                if (c.startsWith(PTZ)) out.add(c.substring(PTZ.length()).replace(" EZPTZAction", "").replace(" 2", ""));
        }
        return out;
    }

    @Test
    public void repairsTokenRenamesMovesAndRemovesCamera() throws Exception {
        login();
        // status 0 and all four ptz flags set to '0' give an offline camera with no PTZ, which the
        // next check expects.
        addRecord("cameras", "{id:30,userId:3,blockId:1,deviceSerial:'E87654321',validateCode:'QWERTY',channelNo:1,deviceName:'塘边摄像头',"
                + "picAdress:'',model:'CS-C3W',status:0,ptz_left_right:'0',ptz_top_bottom:'0',ptz_45:'0',ptz_zoom:'0'}");
        CameraInfoEzvizActivity info = camera("塘边摄像头");
        assertTrue(texts(info).containsAll(List.of("离线", "不支持")));
        // The token cached under EzvizAccessToken is kept so it can be compared after the info
        // refresh.
        String token = ACache.get(Apsp.context).getAsString("EzvizAccessToken");
        click(info, R.id.editInfo);
        // The editInfo button asks for confirmation; after it is confirmed, the device info
        // reloads and a different token is cached.
        confirm();
        waitForText(info, "已更新设备信息");
        assertNotEquals(token, ACache.get(Apsp.context).getAsString("EzvizAccessToken"));

        click(info, R.id.editName);
        RenameCameraActivity rename = next(info, RenameCameraActivity.class);
        type(rename, R.id.edit, "塘边球机");
        click(rename, R.id.tv_complete);
        waitForText(rename, "保存成功");
        // Going back to the info screen makes it show the new name, and the server record is also
        // checked.
        back(info, rename);
        waitForText(info, "塘边球机");
        assertEquals("塘边球机", record("cameras", "id", 30).get("deviceName").getAsString());

        click(info, R.id.editBlock);
        pickPlot(info, "养猪场");
        // The move is confirmed by polling the record until blockId is 3, the id of 养猪场; the
        // screen then shows it as "3 -> 养猪场".
        waitFor("camera moved", () -> record("cameras", "id", 30).get("blockId").getAsLong() == 3);
        assertTrue(texts(info).contains("3 -> 养猪场"));

        click(info, R.id.delete);
        waitForText(info, "确定要移除该设备吗？");
        confirm();
        // Removing the camera closes its info screen, and the record with id 30 is gone.
        waitFor("screen to close", info::isFinishing);
        assertNull(record("cameras", "id", 30));
    }

    /** A shared plot's cameras: no add button, and its owner's camera can't be renamed, moved or removed. */
    @Test
    public void nonOwnerCannotEditASharedPlotsCamera() {
        BlockCamera cams = cameras("李家鱼塘");
        // The add button is hidden on a shared plot's camera list.
        assertEquals(View.GONE, view(cams, R.id.fab).getVisibility());
        tap(cams, "李家鱼塘摄像头");
        CameraInfoEzvizActivity info = next(cams, CameraInfoEzvizActivity.class);
        waitForText(info, "已更新设备信息");
        click(info, R.id.editName);
        // Each edit button only shows a toast for a non-owner, and no screen is started, as the
        // check after the delete button shows.
        assertEquals("非拥有者，不可修改设备名字！", ShadowToast.getTextOfLatestToast());
        click(info, R.id.editBlock);
        assertEquals("非拥有者，不可修改地块归属！", ShadowToast.getTextOfLatestToast());
        click(info, R.id.delete);
        assertEquals("该设备不可移除！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
        // The record with id 2 is the owner's camera, and its name is unchanged.
        assertEquals("李家鱼塘摄像头", record("cameras", "id", 2).get("deviceName").getAsString());
    }
}
