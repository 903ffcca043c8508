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
import com.vallavel.apsp.entity.QRCode;
import com.vallavel.apsp.ui.apps.camera.AddEzvizDeviceActivity;
import com.vallavel.apsp.ui.apps.scansdev.DevicesAdsActivity;
import com.vallavel.apsp.ui.apps.scansdev.UpGatewayActivity;
import com.vallavel.apsp.ui.apps.scansdev.UpSensorActivity;
import com.vallavel.apsp.ui.apps.warning.WarningActivity;
import com.vallavel.apsp.ui.base.QRCaptureActivity;
import com.vallavel.apsp.ui.base.SelectDevDialog;
import com.vallavel.apsp.ui.block.BlockActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 57-65: device square, gateways, collectors, sensors, controllers, QR adds, alarms. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicesTest extends AppTest {

    static GatewayInfoActivity gateway(String name) {
        GatewayListActivity list = open(GatewayListActivity.class);
        waitForText(list, name);
        tap(list, name);
        return next(list, GatewayInfoActivity.class);
    }

    @Test
    public void opensDeviceSquareWithProducts() {
        login();
        DevicesAdsActivity ads = open(DevicesAdsActivity.class);
        waitForText(ads, "溶解氧传感器");
        assertTrue(texts(ads).contains("荧光法溶解氧测量"));
        tap(ads, "水产网关");
        Intent web = shadowOf(ads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().endsWith("/pages/product1.html"));
        tap(ads, "添加监控设备");
        next(ads, AddEzvizDeviceActivity.class);
        tap(ads, "管理我的设备");
        waitForText(next(ads, GatewayListActivity.class), "鱼塘网关");
    }

    @Test
    public void listsAndDeletesGateways() {
        login();
        addRecord("gateways", "{id:20,userId:3,blockId:0,gatewaySn:330001,deviceName:'旧水质网关',deviceType:33,deviceTypeName:'水质网关'}");
        GatewayListActivity list = open(GatewayListActivity.class);
        waitForText(list, "旧水质网关");
        List<String> t = texts(list);
        assertTrue(t.toString(), t.containsAll(List.of("鱼塘网关", "一号鱼塘", "大棚采集网关", "未分配")));
        assertFalse(t.contains("李家控制网关"));
        tap(list, "旧水质网关", true);
        assertTrue(texts(list).contains("点击删除设备"));
        assertEquals(View.GONE, view(list, R.id.fab).getVisibility());
        tap(list, "旧水质网关");
        waitForText(list, "确定要删除这个设备吗！");
        confirm();
        waitFor("gateway deleted", () -> record("gateways", "id", 20) == null);
        assertFalse(texts(list).contains("旧水质网关"));
        // 设备管理 of a plot shared with this user: its owner's gateways there; a type-17 one offers only its channels
        GatewayListActivity plot = open(GatewayListActivity.class, new Intent().putExtra("fromBlock", 1).putExtra("blockId", 5L)
                .putExtra("blockName", "李家鱼塘").putExtra("isChilds", true).putExtra("mainUserId", 5L));
        waitForText(plot, "李家控制网关");
        assertFalse(texts(plot).contains("鱼塘网关"));
        tap(plot, "李家控制网关");
        GatewayInfoActivity info = next(plot, GatewayInfoActivity.class);
        assertFalse(texts(info).contains("传感器 配置"));
        tap(info, "采集器 配置");
        waitForText(next(info, CtrlSenListActivity.class), "水泵");
    }

    @Test
    public void addsGatewayByScanningItsCode() throws Exception {
        login();
        DevicesAdsActivity ads = open(DevicesAdsActivity.class);
        showQr("http://scan.app.example?gw160002");
        tap(ads, "扫码添加设备");
        UpGatewayActivity up = scanned(scanner(ads), UpGatewayActivity.class);
        assertTrue(texts(up).toString(), texts(up).containsAll(List.of("160002", "水产网关", "2024A")));
        type(up, R.id.name, "二号塘网关");
        click(up, R.id.selBlock);
        pickPlot(up, "蔬菜大棚");
        click(up, R.id.submit);
        waitForText(up, "添加成功");
        JsonObject g = record("gateways", "gatewaySn", 160002);
        assertEquals("二号塘网关", g.get("deviceName").getAsString());
        assertEquals(2, g.get("blockId").getAsLong());
        waitFor("form to close", up::isFinishing);
        assertEquals(100, shadowOf(up).getResultCode());
    }

    /** Job 59's checks: text that is no product code, a product of the wrong type, an unknown product. */
    @Test
    public void scanRefusesUnknownTextAndWrongTypes() throws Exception {
        login();
        showQr("hello apsp");
        DevicesAdsActivity ads = open(DevicesAdsActivity.class);
        tap(ads, "扫码添加设备");
        QRCaptureActivity scan = scanner(ads);
        waitForText(scan, "无法识别该内容：\nhello apsp");
        showQr("http://scan.app.example?tr180002");
        confirm(); // 复制内容: copies, closes the dialog, and scanning goes on
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) scan.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello apsp", clip.getPrimaryClip().getItemAt(0).getText().toString());
        waitForText(scan, "设备类型不正确");
        showQr("http://scan.app.example?zz0001");
        waitForText(scan, "未找到该产品信息");
        assertNull(shadowOf(scan).getNextStartedActivity());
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
        type(rename, R.id.name, "");
        click(rename, R.id.btn_complete);
        waitForText(rename, "请填写名字");
        AppRun.idle(1600);
        type(rename, R.id.name, "二号温室网关");
        click(rename, R.id.btn_complete);
        waitForText(rename, "更新成功");
        back(info, rename);
        assertEquals("二号温室网关", record("gateways", "id", 21).get("deviceName").getAsString());
        assertTrue(texts(info).contains("二号温室网关"));
        tap(info, "修改所属分区");
        pickPlot(info, "养猪场");
        waitForText(info, "3 -> 养猪场");
        assertEquals(3, record("gateways", "id", 21).get("blockId").getAsLong());
    }

    @Test
    public void setsGatewayIntervals() {
        login();
        GatewayInfoActivity info = gateway("鱼塘网关");
        tap(info, "通信间隔 配置");
        GatewayAlarmActivity alarm = next(info, GatewayAlarmActivity.class);
        waitFor("intervals", () -> texts(alarm).contains("10"));
        type(alarm, R.id.ed_upTimeMil, "600");
        assertEquals("不能大于480分钟 (8小时).", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(alarm).contains("480"));
        click(alarm, R.id.btn_submit);
        waitForText(alarm, "保存成功");
        JsonObject g = record("gateways", "id", 1);
        assertEquals(480, g.get("uploadInterval").getAsInt());
        assertEquals(30, g.get("alterInterval").getAsInt());
        assertEquals("gateway/updataDevice33", last("commands").get("command").getAsString());
    }

    /** Job 61's checks on a type-33 gateway (the one with alarm settings): empty, under 1, over 480, limit switches. */
    @Test
    public void intervalChecks() throws Exception {
        login();
        addRecord("gateways", "{id:22,userId:3,blockId:1,gatewaySn:330002,deviceName:'',deviceType:33,deviceTypeName:'水质网关',"
                + "uploadInterval:10,alterInterval:30,upperLimitFlag:0,lowerLimitFlag:0}");
        GatewayAlarmActivity alarm = open(GatewayAlarmActivity.class, new Intent().putExtra("gatewayId", 22L).putExtra("deviceType", 33));
        waitFor("intervals", () -> texts(alarm).contains("30"));
        type(alarm, R.id.ed_upTimeMil, "");
        click(alarm, R.id.btn_submit);
        waitForText(alarm, "请填写上发间隔");
        Thread.sleep(1001); // the button takes one click a second
        type(alarm, R.id.ed_upTimeMil, "5");
        type(alarm, R.id.ed_alarmTimeMil, "");
        click(alarm, R.id.btn_submit);
        waitForText(alarm, "请填写报警间隔");
        Thread.sleep(1001); // the button takes one click a second
        type(alarm, R.id.ed_alarmTimeMil, "600");
        click(alarm, R.id.btn_submit);
        waitForText(alarm, "间隔须在1到480分钟之间");
        Thread.sleep(1001); // the button takes one click a second
        type(alarm, R.id.ed_upTimeMil, "0");
        type(alarm, R.id.ed_alarmTimeMil, "60");
        ((SwitchButton) view(alarm, R.id.sw_down)).setChecked(false);
        AppRun.idle(500);
        click(alarm, R.id.btn_submit);
        waitForText(alarm, "保存成功");
        JsonObject g = record("gateways", "id", 22);
        assertEquals(1, g.get("uploadInterval").getAsInt());
        assertEquals(60, g.get("alterInterval").getAsInt());
        assertEquals(0, g.get("upperLimitFlag").getAsInt());
        assertEquals(1, g.get("lowerLimitFlag").getAsInt());
    }

    @Test
    public void managesCollectorsAndSensors() {
        login();
        GatewayInfoActivity pond = gateway("鱼塘网关");
        tap(pond, "传感器 配置");
        DevSenListActivity sensors = next(pond, DevSenListActivity.class);
        waitForText(sensors, "溶解氧");
        assertTrue(texts(sensors).containsAll(List.of("水温", "pH")));

        GatewayInfoActivity shed = gateway("大棚采集网关");
        tap(shed, "采集器 管理");
        CollectorListActivity collectors = next(shed, CollectorListActivity.class);
        waitForText(collectors, "大棚采集器");
        tap(collectors, "大棚采集器");
        DevSenListActivity one = next(collectors, DevSenListActivity.class);
        waitForText(one, "棚内温度");
        assertTrue(texts(one).containsAll(List.of("490001", "空气湿度")));
        tap(one, "修改这个采集器备注名");
        RenameGateway rename = next(one, RenameGateway.class);
        type(rename, R.id.name, "温室采集器");
        click(rename, R.id.btn_complete);
        back(one, rename);
        assertEquals("温室采集器", record("transmitters", "id", 1).get("deviceName").getAsString());
        assertTrue(texts(one).contains("温室采集器"));
        tap(one, "从网关移除这个采集器");
        confirm();
        waitForText(one, "已移除");
        back(collectors, one);
        assertNull(record("transmitters", "id", 1));
        assertNull(record("sensors", "id", 4));
        assertFalse(texts(collectors).contains("温室采集器"));
    }

    @Test
    public void addsCollectorByScanningItsCode() throws Exception {
        login();
        CollectorListActivity list = open(CollectorListActivity.class, new Intent().putExtra("gatewayId", 2L)
                .putExtra("deviceType", 48).putExtra("gatewayName", "大棚采集网关"));
        showQr("http://scan.app.example?tr180002");
        click(list, R.id.fab);
        QRCaptureActivity scan = scanner(list);
        UpSensorActivity up = scanned(scan, UpSensorActivity.class);
        assertTrue(texts(up).toString(), texts(up).containsAll(List.of("180002", "水质采集器")));
        click(up, R.id.submit);
        waitForText(up, "添加成功");
        back(scan, up);
        scan.onBackPressed();
        back(list, scan);
        waitForText(list, "水质采集器");
        JsonObject c = record("transmitters", "transmitterSn", 180002);
        assertEquals(2, c.get("gatewayId").getAsLong());
        assertEquals(4, server.records("sensors").stream().filter(s -> s.get("transmitterId").getAsLong() == c.get("id").getAsLong()).count());
    }

    /** Job 63's checks: a gateway code in device mode, no gateway chosen, the picker lists only gateways that take the type. */
    @Test
    public void sensorAddNeedsAGatewayOfItsType() throws Exception {
        login();
        CollectorListActivity list = open(CollectorListActivity.class, new Intent().putExtra("gatewayId", 2L).putExtra("gatewayName", "大棚采集网关"));
        showQr("http://scan.app.example?gw160002");
        click(list, R.id.fab);
        QRCaptureActivity scan = scanner(list);
        waitForText(scan, "设备类型不正确");
        assertNull(shadowOf(scan).getNextStartedActivity());
        System.clearProperty("zxing.capture.image"); // the scanner, restarted, sees nothing more
        AppRun.idle(1600);
        scan.onBackPressed();

        QRCode.ResultDataBean meter = new QRCode.ResultDataBean();
        meter.setProductSN(490002);
        meter.setProductType(49);
        meter.setProductName("气象采集器");
        UpSensorActivity up = open(UpSensorActivity.class, new Intent().putExtra("gatewayName", "").putExtra("devInfo", meter));
        click(up, R.id.submit);
        waitForText(up, "必须分配到网关类型设备下");
        AppRun.idle(1600);
        click(up, R.id.selBlock);
        SelectDevDialog pick = next(up, SelectDevDialog.class);
        waitForText(pick, "大棚采集网关");
        assertFalse(texts(pick).contains("鱼塘网关"));
        tap(pick, "大棚采集网关");
        back(up, pick);
        type(up, R.id.name, "棚外气象站");
        click(up, R.id.submit);
        waitForText(up, "添加成功");
        assertEquals(2, record("transmitters", "deviceName", "棚外气象站").get("gatewayId").getAsLong());
    }

    @Test
    public void managesControllersAndAddsOneByScanning() throws Exception {
        login();
        GatewayInfoActivity info = gateway("鱼塘网关");
        tap(info, "控制器 管理");
        ControllerListActivity list = next(info, ControllerListActivity.class);
        waitForText(list, "鱼塘控制器");
        tap(list, "鱼塘控制器");
        waitForText(next(list, CtrlSenListActivity.class), "增氧机");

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
        assertEquals(1, c.get("gatewayId").getAsLong());
        assertEquals(4, server.records("accuseds").stream().filter(a -> a.get("controlId").getAsLong() == c.get("id").getAsLong()).count());

        waitForText(list, "投饵控制器");
        tap(list, "投饵控制器");
        CtrlSenListActivity added = next(list, CtrlSenListActivity.class);
        waitForText(added, "通道1");
        tap(added, "从网关移除这个控制器");
        confirm();
        waitForText(added, "已移除");
        back(list, added);
        assertNull(record("controllers", "controllerSn", 200002));
        assertFalse(texts(list).contains("投饵控制器"));
    }

    @Test
    public void readsAlarmsAndOpensTheirPlot() {
        login();
        WarningActivity warnings = open(WarningActivity.class);
        waitForText(warnings, "旧鱼塘");
        shadowOf(warnings).clearNextStartedActivities();
        assertTrue(texts(warnings).containsAll(List.of("溶解氧：", "3.20", "超下限", "下限:4.0", "水温：", "超上限")));
        tap(warnings, "旧鱼塘");
        assertEquals("该地块已被删除", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(warnings).getNextStartedActivity());
        tap(warnings, "一号鱼塘");
        BlockActivity block = next(warnings, BlockActivity.class);
        assertEquals(1, block.getIntent().getLongExtra("blockId", 0));
        assertFalse(block.getIntent().getBooleanExtra("isChilds", true));
    }
}
