/*
 * Drives the handheld meter and analyzer screens under Robolectric against AppTest's fake server
 * and fake Bluetooth client. A Meter registered under MAC answers each frame the app writes. AT
 * queries get fixed text. A valid 8-byte Modbus frame gets an echo or a register read built from
 * READINGS. Anything else gets no answer. The tests connect through the scan screen, poll the
 * probes, and then check the shown texts, the frames logged in BluetoothClient.written and the
 * records the server stored. The last test calls SendCommand and ReceiveCommand directly, with no
 * screen involved.
 */
package com.vallavel.apsp.ui.apps.handheld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.inuker.bluetooth.library.BluetoothClient;
import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.AppRun;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.service.protocol.ReceiveCommand;
import com.vallavel.apsp.service.protocol.SendCommand;
import com.vallavel.apsp.service.protocol.model.BatteryStateModel;
import com.vallavel.apsp.service.protocol.model.ReceiveBaseModel;
import com.vallavel.apsp.ui.apps.analysis.AnalysisActivity;
import com.vallavel.apsp.ui.apps.analysis.AnalysisAddActivity;
import com.vallavel.apsp.ui.block.BlockActivity;
import com.vallavel.apsp.ui.block.BlockOfflines;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 70-73: the handheld meter over Bluetooth (the test plays the meter), its history, analyzer readings. */
@Config(qualifiers = "w420dp-h2400dp")
public class HandheldTest extends AppTest {
    /**
     * Address the Meter is registered under; connect waits for it to appear in the scan list.
     */
    static final String MAC = "A4:C1:38:00:00:01";
    /** Registers per probe address: DO 8.123 mg/L, 25.50 ℃; pH 7.25; 1413 µS/cm, 25.50 ℃, 0.900 ‰; ORP -10.0 mV. */
    static final int[][] READINGS = {{}, {8123, 2550}, {725, 1234}, {1413, 2550, 900}, {65436, 2220}};

    /** The meter: Modbus RTU for its probes (CRC16, low byte first), AT text for its Bluetooth module. */
    static final class Meter implements BluetoothClient.Responder {
        /**
         * Slave addresses that get no answer, which is how a test unplugs a probe.
         */
        final Set<Integer> silent = new HashSet<>();

        /**
         * Returns an empty list for any frame it ignores, so the app sees silence rather than an
         * error reply.
         */
        @Override
        public List<byte[]> reply(byte[] f) {
            // Binary frames decode to text that matches neither AT query, so they fall through to
            // the Modbus checks.
            String at = new String(f, StandardCharsets.US_ASCII);
            if (at.equals("AT+ADC4?")) return Collections.singletonList("OK+ADC4:2.79".getBytes());
            if (at.equals("AT+RSSI?")) return Collections.singletonList("OK+Get:-60".getBytes());
            // A CRC computed over a whole frame whose CRC is appended low byte first comes out 0,
            // so one check covers both corruption and a wrong byte order.
            if (f.length != 8 || crc(f, 8) != 0 || silent.contains((int) f[0])) return Collections.emptyList();
            // Function 0x06 writes one register, and the reply is the request unchanged.
            if (f[1] == 0x06) return Collections.singletonList(f); // a register write is echoed
            // f[5] is the low byte of the requested register count; copyOf truncates the probe's
            // registers or pads them with zeros to that count. For example frame(3, 4, 0, 0, 0, 3)
            // yields 1413, 2550, 900.
            int[] regs = Arrays.copyOf(READINGS[f[0]], f[5]);
            // Reply layout: address, function 0x04, byte count, then 2 bytes per register, with
            // the CRC added by withCrc. With 3 registers this is 9 bytes, or 11 with the CRC.
            byte[] r = new byte[3 + 2 * regs.length];
            r[0] = f[0];
            r[1] = 0x04;
            r[2] = (byte) (2 * regs.length);
            for (int i = 0; i < regs.length; i++) {
                // Register data goes high byte first, the opposite of the CRC's order.
                r[3 + 2 * i] = (byte) (regs[i] >> 8);
                r[4 + 2 * i] = (byte) regs[i];
            }
            return Collections.singletonList(withCrc(r));
        }
    }

    /**
     * Modbus CRC-16 over the first n bytes: start at 0xFFFF and shift right 8 times per byte,
     * XORing the reflected polynomial 0xA001 whenever a 1 bit drops out.
     */
    static int crc(byte[] b, int n) {
        int c = 0xFFFF;
        for (int i = 0; i < n; i++) {
            // The & 0xFF keeps a negative byte from sign-extending into the upper bits.
            c ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? (c >>> 1) ^ 0xA001 : c >>> 1;
        }
        return c;
    }

    /**
     * Returns a copy with two bytes added, CRC low byte then high byte; the input array is left as
     * it was.
     */
    static byte[] withCrc(byte[] b) {
        byte[] f = Arrays.copyOf(b, b.length + 2);
        int c = crc(b, b.length);
        f[b.length] = (byte) c;
        f[b.length + 1] = (byte) (c >> 8);
        return f;
    }

    /**
     * Each int is cut to its low byte, so the expected frames in the asserts can be written as
     * plain numbers.
     */
    static byte[] frame(int... b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) r[i] = (byte) b[i];
        return withCrc(r);
    }

    /**
     * Compares by content against every write logged so far, so the frame may have been sent at
     * any point in the test.
     */
    static boolean wrote(byte[] frame) {
        return BluetoothClient.written.stream().anyMatch(w -> Arrays.equals(w, frame));
    }

    /**
     * Runs before each test: marks BLE as supported, enables the default adapter and grants both
     * location permissions.
     */
    @Before
    public void phone() {
        shadowOf(Apsp.context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((android.app.Application) Apsp.context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** 连接设备 → the scan lists only HMSoft meters → tap it → connected. */
    static void connect(HandheldActivity hand) {
        // A device that never answers, added so the scan can be checked to leave out anything that
        // is not a meter.
        BluetoothClient.register("MI Band", "C8:0F:10:00:00:02", f -> Collections.emptyList());
        click(hand, R.id.btnConnet);
        ScansActivity scans = next(hand, ScansActivity.class);
        waitForText(scans, MAC);
        assertFalse(texts(scans).contains("MI Band"));
        tap(scans, "HMSoft");
        // Leaves the scan screen after the tap; the two messages below then confirm the connection
        // was made.
        back(hand, scans);
        waitForText(hand, "连接成功");
        waitForText(hand, "已连接");
    }

    /** 获取数据: pump on, then the four probes in turn. */
    static void measure(HandheldActivity hand) {
        click(hand, R.id.btnGet);
        // Gives the pump command and the four probe reads time to finish before the screen is
        // read.
        AppRun.idle(9000);
    }

    @Test
    public void measuresOverBluetoothAndSavesToAPlot() {
        login();
        BluetoothClient.register("HMSoft", MAC, new Meter());
        HandheldActivity hand = work("手持仪", HandheldActivity.class);
        connect(hand);
        measure(hand);
        // The shown texts come from READINGS and the AT replies: 1413 is shown as 1413.0 us, 900
        // as 0.9 ppt, 65436 as -10.0 mv, and the ADC text 2.79 and RSSI -60 as the battery and
        // signal labels.
        assertTrue(texts(hand).containsAll(Arrays.asList("8.123\nmg/L", "25.5\n℃", "7.25\n", "-10.0\nmv",
                "1413.0\nus", "0.9\nppt", "电量充足", "信号稳定")));
        // The first frame writes register 0x14 = 1 on address 1; the second reads 3 registers from
        // register 0 on address 3, the conductivity probe.
        assertTrue(wrote(frame(1, 6, 0, 0x14, 0, 1)) && wrote(frame(3, 4, 0, 0, 0, 3)));

        click(hand, R.id.btnSave); // within 30 s: asks first
        waitForText(hand, "建议等待30秒后，数据稳定了再保存。\n确定要立即保存吗？");
        confirm();
        pickPlot(hand, "一号鱼塘");
        waitForText(hand, "保存成功");
        // The newest handsets record on the server. blockId 1 is the plot picked above, and the
        // values match READINGS scaled down.
        JsonObject saved = last("handsets");
        assertEquals(1, saved.get("blockId").getAsLong());
        assertEquals(8.123, saved.get("oxygen").getAsDouble(), 0);
        assertEquals(0.9, saved.get("salinity").getAsDouble(), 0);
        assertEquals(1413, saved.get("cond").getAsDouble(), 0);

        // Backing out while still connected asks to disconnect first instead of closing.
        hand.onBackPressed();
        waitForText(hand, "设备未断开连接，点击确定将断开设备。");
    }

    /** Taps a probe's tile (0 DO, 1 pH, 2 ORP, 3 conductivity). */
    static void tile(HandheldActivity hand, int i) {
        // Works by adapter position, so the grid must already have laid out that tile.
        RecyclerView grid = hand.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        AppRun.idle(300);
    }

    @Test
    public void calibratesOnlyAConnectedSteadyAnsweringProbe() {
        login();
        Meter meter = new Meter();
        // Address 2 is the pH probe in READINGS.
        meter.silent.add(2); // no pH probe plugged in
        BluetoothClient.register("HMSoft", MAC, meter);
        HandheldActivity hand = work("手持仪", HandheldActivity.class);
        tile(hand, 0);
        // Before any connection every tile is refused.
        waitForText(hand, "请连接设备");
        connect(hand);
        tile(hand, 0);
        // Connected but with no readings yet, calibration is still refused.
        waitForText(hand, "请先监测数据");
        measure(hand);
        // The silent pH probe leaves an error text in place of a value.
        assertTrue(texts(hand).contains("请检查传感器\n"));
        tile(hand, 0);
        waitForText(hand, "建议等待30秒后，数据稳定了再执行校准。");
        // Together with the 9 s in measure this passes the 30 s mark, so pH is refused only for
        // its missing probe and not for being unsteady.
        AppRun.idle(24000);
        tile(hand, 1);
        waitForText(hand, "没有连接传感器或连接不稳定");

        tile(hand, 3);
        tap(hand, "校准为 12880us");
        confirm(); // 30 s in the standard solution
        AppRun.idle(31000);
        // The write of value 2 to register 0x13 on address 3 goes out only once the 31 s in
        // solution have passed.
        assertTrue(wrote(frame(3, 6, 0, 0x13, 0, 2)));
        AppRun.idle(10000);
        waitForText(hand, "电导率12880us校准完成");
        confirm();

        tile(hand, 2);
        tap(hand, "恢复出厂设置");
        // Factory reset on the ORP tile writes 0x0A to register 0x16 on address 4, the ORP probe.
        assertTrue(wrote(frame(4, 6, 0, 0x16, 0, 0x0A)));
        waitForText(hand, "恢复出厂设置完成");
    }

    @Test
    public void savesFromASharedPlotAndListsTheOwnersHistory() {
        BluetoothClient.register("HMSoft", MAC, new Meter());
        BlockActivity block = plot("李家鱼塘"); // user 5's, shared with user 3: its 水质分析, 添加 → 手持仪
        tap(block, "水质分析");
        BlockOfflines offlines = next(block, BlockOfflines.class);
        click(offlines, R.id.tv_add);
        tap(offlines, "手持仪");
        HandheldActivity hand = next(offlines, HandheldActivity.class);
        connect(hand);
        measure(hand);
        // 9 s plus 24 s is past 30 s, so the save does not ask to wait, and opening from a plot
        // supplies the plot.
        AppRun.idle(24000); // steady: saving asks nothing and needs no plot picked
        click(hand, R.id.btnSave);
        waitForText(hand, "保存成功");
        JsonObject saved = last("handsets");
        // The record carries the owner's ids (plot 5, user 5) even though the plot was reached
        // through a share.
        assertEquals(5, saved.get("blockId").getAsLong());
        assertEquals(5, saved.get("userId").getAsLong());

        click(hand, R.id.tv_history);
        HandheldHistoryActivity history = next(hand, HandheldHistoryActivity.class);
        waitForText(history, "8.123");
        assertTrue(texts(history).contains("李家鱼塘"));
        assertFalse(texts(history).contains("一号鱼塘"));
        // Opened from the work list rather than a plot, so its history shows the logged-in user's
        // plots and none of the shared one.
        HandheldActivity own = work("手持仪", HandheldActivity.class);
        click(own, R.id.tv_history);
        history = next(own, HandheldHistoryActivity.class);
        waitForText(history, "一号鱼塘");
        assertFalse(texts(history).contains("李家鱼塘"));
    }

    /** 分析仪's list pages by the last id it was given, so a second page brings only the older readings. */
    @Test
    public void pagesAnalyzerReadings() {
        // The live list on the server; the finally block removes the added ids so other tests see
        // the original data.
        List<JsonObject> analyses = server.records("analyses");
        try {
            for (int i = 101; i <= 111; i++)
                addRecord("analyses", "{id:" + i + ",userId:3,blockId:1,sensorTypeId:2,val:0.5,createTime:'@-1 10:00:00'}");
            login();
            AnalysisActivity list = work("分析仪", AnalysisActivity.class);
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            // The first page stops at 10 although 11 records were added.
            waitFor("first page", () -> rows.getAdapter().getItemCount() == 10);
            // Dragging past the list's end asks for the next page.
            pull(rows, -300);
            waitFor("second page", () -> rows.getAdapter().getItemCount() > 10);
            // Waits so that any extra page request would have landed before the count is checked.
            AppRun.idle(500);
            // 12 = the 10 newest, then the last added record and one record the server held
            // before.
            assertEquals(12, rows.getAdapter().getItemCount());
        } finally {
            analyses.removeIf(a -> a.get("id").getAsLong() > 100);
        }
    }

    @Test
    public void recordsAndListsAnalyzerReadings() {
        login();
        AnalysisActivity list = work("分析仪", AnalysisActivity.class);
        waitForText(list, "氨氮");
        click(list, R.id.fab);
        AnalysisAddActivity add = next(list, AnalysisAddActivity.class);
        Spinner spinner = add.findViewById(R.id.spinner);
        // Two types from the server's analyzerTypes; position 1 below maps to sensorTypeId 2.
        waitFor("types", () -> spinner.getCount() == 2);
        spinner.setSelection(1);
        type(add, R.id.value, "0.12");
        AppRun.idle(2000);
        click(add, R.id.submit);
        pickPlot(add, "一号鱼塘");
        waitForText(add, "保存成功");
        JsonObject saved = last("analyses");
        assertEquals(2, saved.get("sensorTypeId").getAsLong());
        assertEquals(1, saved.get("blockId").getAsLong());
        assertEquals(0.12, saved.get("val").getAsDouble(), 0);
        AppRun.idle(1500);
        add.onBackPressed();
        back(list, add);
        // After returning, the list shows the new type's name and value, so it reloaded.
        waitForText(list, "亚硝酸盐");
        assertTrue(texts(list).contains("0.12"));

        List<JsonObject> types = server.records("analyzerTypes");
        List<JsonObject> kept = new ArrayList<>(types);
        // Clearing the live list empties the spinner on the next add screen; the saved copy is put
        // back at the end.
        types.clear(); // a server with no analyzer types: nothing to choose
        click(list, R.id.fab);
        add = next(list, AnalysisAddActivity.class);
        click(add, R.id.submit);
        waitForText(add, "没有选择类型");
        types.addAll(kept);
    }

    @Test
    public void framesFollowTheMeterProtocol() {
        SendCommand send = new SendCommand();
        ReceiveCommand receive = new ReceiveCommand();
        // A register write (register = category, value = tag); the echo parses to the command's own result.
        assertArrayEquals(frame(1, 6, 0, 0x13, 0, 1), send.SaturatedOxygenCalibration());
        // Code 5 is what the parser returns for this echo.
        assertEquals(5, receive.InitProcess(send.SaturatedOxygenCalibration()).getCode());

        // Takes a valid reply from Meter so that only the flipped bit below makes it invalid.
        byte[] broken = new Meter().reply(send.PH()).get(0);
        broken[4] ^= 1; // one bit off: the CRC no longer checks
        ReceiveBaseModel error = receive.InitProcess(broken);
        // A failed CRC gives code 0 with this message instead of a reading.
        assertEquals(0, error.getCode());
        assertEquals("数据错误", error.getMsg());

        assertEquals(25, receive.InitProcess("OK+ADC4:2.50".getBytes()).getElectricity()); // 3.73 V
        // The charging text parses to a BatteryStateModel that reports both charging and full.
        BatteryStateModel battery = (BatteryStateModel) receive.InitProcess("OK+Col:24".getBytes());
        assertTrue(battery.isChargingState() && battery.isFull());
        // The same RSSI text Meter sends for AT+RSSI? parses back to -60.
        assertEquals(-60, receive.InitProcess("OK+Get:-60".getBytes()).getSignalIntensity());
    }
}
