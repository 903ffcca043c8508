/*
 * Robolectric tests of device management: the device square, gateways, collectors, sensors,
 * controllers, QR adds and alarm records. Gateways are reached through gateway(), by the 设备配置 tile
 * or through a plot's 设备管理. Tests seed extra rows with addRecord and then check the server's
 * records after each change. Scans are fed with showQr, and scanned() returns the form the scanner
 * opens. Some checks rely on the order of steps, such as queuing the next code before dismissing a
 * scan dialog.
 */
package com.vallavel.apsp.ui.apps.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.ui.MainActivity;
import com.vallavel.apsp.ui.apps.camera.AddEzvizDeviceActivity;
import com.vallavel.apsp.ui.apps.scansdev.DevicesAdsActivity;
import com.vallavel.apsp.ui.apps.scansdev.UpGatewayActivity;
import com.vallavel.apsp.ui.apps.scansdev.UpSensorActivity;
import com.vallavel.apsp.ui.apps.warning.WarningActivity;
import com.vallavel.apsp.ui.base.QRCaptureActivity;
import com.vallavel.apsp.ui.block.BlockActivity;
import com.vallavel.apsp.ui.login.LoginMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Supplier;

/** Jobs 57-65: device square, gateways, collectors, sensors, controllers, QR adds, alarms. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicesTest extends AppTest {

    /** 工作 → 设备配置 → 管理我的设备 → the gateway. */
    static GatewayInfoActivity gateway(String name) {
        // gateway() lists every gateway of the user, not one plot's, and returns the info screen
        // without waiting for it to load.
        DevicesAdsActivity ads = work("设备配置", DevicesAdsActivity.class);
        tap(ads, "管理我的设备");
        GatewayListActivity list = next(ads, GatewayListActivity.class);
        tap(list, name);
        return next(list, GatewayInfoActivity.class);
    }

    @Test
    public void opensDeviceSquareWithProducts() {
        // Opening the tile before logging in must start the login screen.
        work("设备配置", LoginMainActivity.class); // the tile asks for a login first
        login();
        DevicesAdsActivity ads = work("设备配置", DevicesAdsActivity.class);
        waitForText(ads, "溶解氧传感器");
        assertTrue(texts(ads).contains("荧光法溶解氧测量"));
        tap(ads, "水产网关");
        // The product tile opens an ACTION_VIEW intent for the product's web page rather than an
        // app screen.
        Intent web = shadowOf(ads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().endsWith("/pages/product1.html"));
        tap(ads, "添加监控设备");
        next(ads, AddEzvizDeviceActivity.class);
        tap(ads, "管理我的设备");
        GatewayListActivity list = next(ads, GatewayListActivity.class);
        waitForText(list, "鱼塘网关");
        List<String> t = texts(list);
        // Each gateway is listed with its plot name, and only the logged-in user's gateways
        // appear.
        assertTrue(t.toString(), t.containsAll(List.of("一号鱼塘", "大棚采集网关")));
        assertFalse(t.contains("李家控制网关"));
    }

    /** A plot's 设备管理 lists the gateways of that plot; long-press, then a tap deletes one. */
    @Test
    public void listsAndDeletesGateways() {
        // The extra type-33 gateway sits on plot 1, so the list reached from 一号鱼塘 must show it and
        // leave out gateways of other plots.
        addRecord("gateways", "{id:20,userId:3,blockId:1,gatewaySn:330001,deviceName:'旧水质网关',deviceType:33,deviceTypeName:'水质网关'}");
        BlockActivity block = plot("一号鱼塘");
        tap(block, "设备管理");
        GatewayListActivity list = next(block, GatewayListActivity.class);
        waitForText(list, "旧水质网关");
        assertTrue(texts(list).contains("鱼塘网关"));
        assertFalse(texts(list).contains("大棚采集网关"));
        // The third argument makes this a long press, which puts the list in delete mode: the hint
        // appears and the add button is hidden.
        tap(list, "旧水质网关", true);
        assertTrue(texts(list).contains("点击删除设备"));
        assertEquals(View.GONE, view(list, R.id.fab).getVisibility());
        tap(list, "旧水质网关");
        waitForText(list, "确定要删除这个设备吗！");
        confirm();
        // The deletion is confirmed on the server by polling until the row with id 20 is gone.
        waitFor("gateway deleted", () -> record("gateways", "id", 20) == null);
        assertFalse(texts(list).contains("旧水质网关"));
    }

    @Test
    public void addsGatewayByScanningItsCode() throws Exception {
        login();
        DevicesAdsActivity ads = work("设备配置", DevicesAdsActivity.class);
        // The code is set before the scan is tapped, so the scanner reads it at once.
        showQr("http://scan.app.example?gw160002");
        tap(ads, "扫码添加设备");
        UpGatewayActivity up = scanned(scanner(ads), UpGatewayActivity.class);
        // The form is filled from the product record for 160002: its serial, its type name and
        // 2024A.
        assertTrue(texts(up).toString(), texts(up).containsAll(List.of("160002", "水产网关", "2024A")));
        type(up, R.id.name, "二号塘网关");
        click(up, R.id.selBlock);
        pickPlot(up, "蔬菜大棚");
        click(up, R.id.submit);
        waitForText(up, "添加成功");
        JsonObject g = record("gateways", "gatewaySn", 160002);
        assertEquals("二号塘网关", g.get("deviceName").getAsString());
        // blockId 2 is 蔬菜大棚, the plot picked in the form.
        assertEquals(2, g.get("blockId").getAsLong());
        waitFor("form to close", up::isFinishing);
        // The form finishes with result code 100 for the screen that started the scan.
        assertEquals(100, shadowOf(up).getResultCode());
    }

    /** Job 59's checks, from 工作 → 扫一扫: text that is no product code, a product of the wrong type, an unknown product. */
    @Test
    public void scanRefusesUnknownTextAndWrongTypes() throws Exception {
        login();
        // Text that is not a product link is shown in full in the 无法识别该内容 dialog.
        showQr("hello apsp");
        MainActivity main = open(MainActivity.class);
        tap(main, "工作");
        tap(main, "扫一扫");
        QRCaptureActivity scan = scanner(main);
        waitForText(scan, "无法识别该内容：\nhello apsp");
        // The next code is queued before the dialog is confirmed, because scanning resumes once
        // the dialog closes and will then read it.
        showQr("http://scan.app.example?tr180002");
        confirm(); // 复制内容: copies, closes the dialog, and scanning goes on
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) scan.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello apsp", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // From 扫一扫, a collector code is refused as the wrong device type.
        waitForText(scan, "设备类型不正确");
        showQr("http://scan.app.example?zz0001");
        waitForText(scan, "未找到该产品信息");
        // A product of type 99 exists in the qrcodes table, yet it is refused like a wrong type
        // rather than reported as not found.
        addRecord("qrcodes", "{id:4,Id:'pp990001',ProductSN:990001,ProductType:99,ProductName:'水泵',ChannelNOSum:0}");
        showQr("http://scan.app.example?pp990001");
        waitForText(scan, "设备类型不正确"); // a product of a type the app has no form for
        assertNull(shadowOf(scan).getNextStartedActivity());
        // No screen was started and no collector was saved by any of the refused scans.
        assertNull(record("transmitters", "transmitterSn", 180002));
    }

    @Test
    public void renamesAndMovesGateway() {
        login();
        addRecord("gateways", "{id:21,userId:3,blockId:1,gatewaySn:320001,deviceName:'温室网关',deviceType:32,deviceTypeName:'大棚网关'}");
        GatewayInfoActivity info = gateway("温室网关");
        assertTrue(texts(info).containsAll(List.of("大棚网关", "320001", "养殖户老王>一号鱼塘")));
        tap(info, "修改备注名");
        RenameGateway rename = next(info, RenameGateway.class);
        // An empty name is refused with 请填写名字 before anything is sent.
        type(rename, R.id.name, "");
        click(rename, R.id.btn_complete);
        waitForText(rename, "请填写名字");
        // The 1.6 s idle comes before the second try at saving.
        AppRun.idle(1600);
        type(rename, R.id.name, "二号温室网关");
        click(rename, R.id.btn_complete);
        waitForText(rename, "更新成功");
        back(info, rename);
        assertEquals("二号温室网关", record("gateways", "id", 21).get("deviceName").getAsString());
        assertTrue(texts(info).contains("二号温室网关"));
        tap(info, "修改所属分区");
        pickPlot(info, "养猪场");
        // The info screen shows the new plot as "3 -> 养猪场", and the record moves to blockId 3.
        waitForText(info, "3 -> 养猪场");
        assertEquals(3, record("gateways", "id", 21).get("blockId").getAsLong());
    }

    /** On a type-33 gateway (the one with alarm settings): empty fields, over 480 clamped, under 1 raised, limit switches. */
    @Test
    public void setsGatewayIntervals() throws Exception {
        login();
        addRecord("gateways", "{id:22,userId:3,blockId:1,gatewaySn:330002,deviceName:'塘口水质网关',deviceType:33,deviceTypeName:'水质网关',"
                + "uploadInterval:10,alterInterval:30,upperLimitFlag:0,lowerLimitFlag:0}");
        GatewayInfoActivity info = gateway("塘口水质网关");
        tap(info, "通信间隔 配置");
        GatewayAlarmActivity alarm = next(info, GatewayAlarmActivity.class);
        // The form is filled once the stored alarm interval of 30 is shown.
        waitFor("intervals", () -> texts(alarm).contains("30"));
        type(alarm, R.id.ed_upTimeMil, "");
        click(alarm, R.id.btn_submit);
        waitForText(alarm, "请填写上发间隔");
        // The real 1 s sleep matches the submit button's limit of one click a second.
        Thread.sleep(1001); // the button takes one click a second
        // Typing 600 is clamped to 480 as it is typed, with a toast; the submit button is not
        // needed for this.
        type(alarm, R.id.ed_upTimeMil, "600");
        assertEquals("不能大于480分钟 (8小时).", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(alarm).contains("480"));
        type(alarm, R.id.ed_alarmTimeMil, "");
        click(alarm, R.id.btn_submit);
        waitForText(alarm, "请填写报警间隔");
        Thread.sleep(1001);
        // 0 is raised to the minimum of 1, and 60 is in range and kept as is.
        type(alarm, R.id.ed_upTimeMil, "0");
        type(alarm, R.id.ed_alarmTimeMil, "60");
        ((SwitchButton) view(alarm, R.id.sw_down)).setChecked(false);
        // The 500 ms idle lets the switch change be handled before the form is submitted.
        AppRun.idle(500);
        click(alarm, R.id.btn_submit);
        waitForText(alarm, "保存成功");
        JsonObject g = record("gateways", "id", 22);
        // The stored values are those after the limits were applied: upload 1 from the typed 0,
        // and alarm 60. Changing sw_down is what moves lowerLimitFlag from 0 to 1.
        assertEquals(1, g.get("uploadInterval").getAsInt());
        assertEquals(60, g.get("alterInterval").getAsInt());
        assertEquals(0, g.get("upperLimitFlag").getAsInt());
        assertEquals(1, g.get("lowerLimitFlag").getAsInt());
    }

    /** A collector's page lists only its own channels, from the first load. */
    @Test
    public void managesCollectorsAndSensors() {
        login();
        // The extra sensor belongs to transmitter 2, so the page of 大棚采集器 must not list it.
        addRecord("sensors", "{gatewayId:2,transmitterId:2,channelNo:1,sensorName:'土壤湿度',remarkName:'',useState:1}");
        GatewayInfoActivity pond = gateway("鱼塘网关");
        tap(pond, "传感器 配置");
        DevSenListActivity sensors = next(pond, DevSenListActivity.class);
        // The pond gateway's sensor list shows its three sensors.
        waitForText(sensors, "溶解氧");
        assertTrue(texts(sensors).containsAll(List.of("水温", "pH")));

        GatewayInfoActivity shed = gateway("大棚采集网关");
        tap(shed, "采集器 管理");
        CollectorListActivity collectors = next(shed, CollectorListActivity.class);
        tap(collectors, "大棚采集器");
        DevSenListActivity one = next(collectors, DevSenListActivity.class);
        waitForText(one, "棚内温度");
        assertTrue(texts(one).containsAll(List.of("490001", "空气湿度")));
        assertFalse(texts(one).contains("土壤湿度"));
        tap(one, "从网关移除这个采集器");
        confirm();
        waitForText(one, "已移除");
        back(collectors, one);
        // Removing 大棚采集器 deletes transmitter 1 on the server, and the list no longer shows it.
        assertNull(record("transmitters", "id", 1));
        assertFalse(texts(collectors).contains("大棚采集器"));
    }

    /** A collector list's scan takes only collector and sensor codes, for that gateway. */
    @Test
    public void addsCollectorByScanningItsCode() throws Exception {
        login();
        GatewayInfoActivity shed = gateway("大棚采集网关");
        tap(shed, "采集器 管理");
        CollectorListActivity list = next(shed, CollectorListActivity.class);
        showQr("http://scan.app.example?gw160002");
        click(list, R.id.fab);
        QRCaptureActivity scan = scanner(list);
        // A collector list's scan refuses a gateway code as the wrong type and keeps scanning, so
        // the next code is read by the same scanner.
        waitForText(scan, "设备类型不正确");
        showQr("http://scan.app.example?tr180002");
        UpSensorActivity up = scanned(scan, UpSensorActivity.class);
        assertTrue(texts(up).toString(), texts(up).containsAll(List.of("180002", "水质采集器")));
        click(up, R.id.submit);
        waitForText(up, "添加成功");
        // The form, then the scanner, are closed in turn so the collector list is on top again and
        // reloads.
        back(scan, up);
        scan.onBackPressed();
        back(list, scan);
        waitForText(list, "水质采集器");
        JsonObject c = record("transmitters", "transmitterSn", 180002);
        // gatewayId 2 is 大棚采集网关, the gateway the list belongs to.
        assertEquals(2, c.get("gatewayId").getAsLong());
        // Adding the collector creates four sensor rows linked to its new id.
        assertEquals(4, server.records("sensors").stream().filter(s -> s.get("transmitterId").getAsLong() == c.get("id").getAsLong()).count());
    }

    /** A controller's page lists only its own channels, from the first load; a type-17 gateway's channels are its own. */
    @Test
    public void managesControllersAndAddsOneByScanning() throws Exception {
        // User 5's gateway page has no 传感器 配置 entry, and its 采集器 配置 entry opens the controller
        // channel list.
        login("13800000002", "654321"); // user 5
        GatewayInfoActivity direct = gateway("李家控制网关");
        assertFalse(texts(direct).contains("传感器 配置"));
        tap(direct, "采集器 配置");
        waitForText(next(direct, CtrlSenListActivity.class), "水泵");

        // The test logs in again as the default user 3 for the controller steps.
        login();
        GatewayInfoActivity info = gateway("鱼塘网关");
        tap(info, "控制器 管理");
        ControllerListActivity list = next(info, ControllerListActivity.class);
        waitForText(list, "鱼塘控制器");
        // A controller code is accepted from the controller list's scan, and the scanner opens the
        // same form as for collectors.
        showQr("http://scan.app.example?ct200002");
        click(list, R.id.fab);
        QRCaptureActivity scan = scanner(list);
        UpSensorActivity up = scanned(scan, UpSensorActivity.class);
        assertTrue(texts(up).containsAll(List.of("200002", "四路控制器")));
        type(up, R.id.name, "投饵控制器");
        click(up, R.id.submit);
        waitForText(up, "添加成功");
        back(scan, up);
        scan.onBackPressed();
        back(list, scan);
        JsonObject c = record("controllers", "controllerSn", 200002);
        // gatewayId 1 is 鱼塘网关, whose controller list the scan started from.
        assertEquals(1, c.get("gatewayId").getAsLong());

        tap(list, "投饵控制器");
        CtrlSenListActivity added = next(list, CtrlSenListActivity.class);
        // The new controller shows its own channel 通道1, and 增氧机 from another controller is not
        // shown.
        waitForText(added, "通道1");
        assertFalse(texts(added).contains("增氧机"));
        tap(added, "从网关移除这个控制器");
        confirm();
        waitForText(added, "已移除");
        back(list, added);
        assertNull(record("controllers", "controllerSn", 200002));
        assertFalse(texts(list).contains("投饵控制器"));
    }

    /** 工作 → 报警记录 clears the alarm badge; an alarm opens its plot, or says it is gone. */
    @Test
    public void readsAlarmsAndOpensTheirPlot() {
        login();
        MainActivity main = open(MainActivity.class);
        tap(main, "工作");
        // The pushed alarm notification makes the 报警记录 badge visible.
        notification("102", "", false);
        // The badge is looked up from the label's grandparent, found again on each call, by the
        // corner id.
        Supplier<View> badge = () -> ((View) find(main, "报警记录").getParent().getParent()).findViewById(R.id.corner);
        assertEquals(View.VISIBLE, badge.get().getVisibility());
        tap(main, "报警记录");
        // The badge is hidden as soon as the entry is tapped, before the alarm screen is checked.
        assertEquals(View.INVISIBLE, badge.get().getVisibility());
        WarningActivity warnings = next(main, WarningActivity.class);
        waitForText(warnings, "旧鱼塘");
        assertTrue(texts(warnings).containsAll(List.of("溶解氧：", "3.20", "超下限", "下限:4.0", "水温：", "超上限")));
        tap(warnings, "旧鱼塘");
        // An alarm whose plot was deleted only shows a toast and starts nothing.
        assertEquals("该地块已被删除", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(warnings).getNextStartedActivity());
        tap(warnings, "一号鱼塘");
        BlockActivity block = next(warnings, BlockActivity.class);
        assertEquals(1, block.getIntent().getLongExtra("blockId", 0));
        // isChilds defaults to true in this lookup, so reading false shows the alarm screen set it
        // to false.
        assertFalse(block.getIntent().getBooleanExtra("isChilds", true));
    }
}
