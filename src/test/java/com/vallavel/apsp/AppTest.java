package com.vallavel.apsp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.inuker.bluetooth.library.BluetoothClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.vallavel.apsp.ui.MainActivity;
import com.vallavel.apsp.ui.base.QRCaptureActivity;
import com.vallavel.apsp.ui.base.SelectAreaDialog;
import com.vallavel.apsp.ui.block.BlockActivity;
import com.vallavel.apsp.ui.login.LoginMainActivity;
import com.videogo.openapi.EZOpenSDK;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;
import server.ApsServer;

/** Base of the job tests: the app under Robolectric, pointed at the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    protected static ApsServer server;

    @BeforeClass
    public static void startServer() {
        server = ApsServer.start(0);
        System.setProperty("apsp.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Singletons of the app and the stand-ins outlive one test's Application. */
    @Before
    public void resetStatics() throws Exception {
        Field user = UserCenter.class.getDeclaredField("mUserCenter");
        user.setAccessible(true);
        user.set(null, null);
        UserCenter.initInstance(Apsp.context);
        BluetoothClient.reset();
        EZOpenSDK.calls.clear();
    }

    /** Opens an activity as the system would for the intent (with its class set); the system, not a screen,
     *  answers Main's permission request. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(Apsp.context, type)).setup().get();
        AppRun.idle(300);
        if (activity instanceof MainActivity) shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    /** Starts what {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        Parcel parcel = Parcel.obtain(); // the system hands the intent on through a Parcel
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return open(expected, Intent.CREATOR.createFromParcel(parcel));
    }

    /** Runs the main looper (and lets HTTP calls answer) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) return;
            AppRun.idle(50);
        }
        fail("timed out waiting for " + what);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRun.idle(100);
    }

    /** The texts shown on the screen, latest dialog included. */
    public static List<String> texts(Activity activity) {
        List<String> texts = AppRun.texts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) texts.addAll(AppRun.texts(dialog.getWindow().getDecorView()));
        return texts;
    }

    /** Waits until the screen (or its latest dialog) shows the text. */
    public static void waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> texts(activity).stream().anyMatch(t -> t.contains(text))
                        || text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 2 as the user runs it: phone and password on LoginMainActivity; drops the MainActivity start it queues. */
    public static void login(String phone, String password) {
        LoginMainActivity login = open(LoginMainActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.btnLogin);
        waitFor("login", () -> UserCenter.getInstance().isLogin());
        waitFor("login screen to close", login::isFinishing);
        shadowOf(login).clearNextStartedActivities();
    }

    public static void login() {
        login(PHONE, PASSWORD);
    }

    public static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown view with exactly this text, in the latest dialog or else on the screen, its lists scrolled through
     *  as a user would; null if none. */
    public static View find(Activity activity, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = activity.getWindow().getDecorView(), v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
        if (v == null) v = find(root, text);
        for (RecyclerView list : lists(root, new ArrayList<>()))
            for (int i = 0; v == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                AppRun.idle(100);
                v = find(root, text);
            }
        return v;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View v = find(((ViewGroup) view).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) out.add((RecyclerView) view);
        else for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** Waits until find reaches the view showing text, and returns it. */
    public static View waitForView(Activity activity, String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> find(activity, text) != null);
        return find(activity, text);
    }

    public static void tap(Activity activity, String text) {
        tap(activity, text, false);
    }

    /** Taps (or long-presses) the view showing text, once it shows, or its nearest parent that takes it. */
    public static void tap(Activity activity, String text, boolean hold) {
        View v = waitForView(activity, text);
        while (!(hold ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) v = (View) v.getParent();
        if (hold) v.performLongClick();
        else v.performClick();
        AppRun.idle(300);
    }

    /** A finger tap: down, then up at the view's centre. */
    public static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppRun.idle(500);
    }

    /** Drags a finger dy px over the list holding v, at its end (dy < 0: loads more) or its top (refreshes). */
    public static void pull(View v, float dy) {
        while (!(v instanceof RecyclerView)) v = (View) v.getParent();
        RecyclerView list = (RecyclerView) v;
        list.scrollToPosition(dy < 0 ? list.getAdapter().getItemCount() - 1 : 0);
        AppRun.idle(100);
        while (!(v instanceof SmartRefreshLayout)) v = (View) v.getParent();
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
        AppRun.idle(300);
    }

    /** Presses OK on the dialog shown last. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        AppRun.idle(300);
    }

    /** Hands what child finished with back to parent, as the system would. */
    public static void back(Activity parent, Activity child) {
        waitFor(child.getClass().getSimpleName() + " to close", child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idle(300);
    }

    /** Picks a plot in the area picker that from opened. */
    public static void pickPlot(Activity from, String plot) {
        SelectAreaDialog area = next(from, SelectAreaDialog.class);
        waitForText(area, plot);
        tap(area, plot);
        back(from, area);
    }

    /** Main's 工作 tab: taps an app there and opens what it starts. */
    public static <T extends Activity> T work(String app, Class<T> type) {
        MainActivity main = open(MainActivity.class);
        tap(main, "工作");
        tap(main, app);
        return next(main, type);
    }

    /** Logs in, opens Main and its 物联 tab. */
    public static MainActivity iotTab() {
        login();
        MainActivity main = open(MainActivity.class);
        tap(main, "物联");
        waitForText(main, "一号鱼塘");
        return main;
    }

    /** Opens a plot from the 物联 tab. */
    public static BlockActivity plot(String name) {
        MainActivity main = iotTab();
        tap(main, name);
        BlockActivity block = next(main, BlockActivity.class);
        waitForText(block, "控制");
        return block;
    }

    /** Puts a QR code of text in front of the stand-in camera. */
    public static void showQr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File f = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", f);
        System.setProperty("zxing.capture.image", f.getPath());
        shadowOf((Application) Apsp.context).grantPermissions(Manifest.permission.CAMERA);
        // phone on silent: no beep (its MediaPlayer needs java.io opened to Robolectric), vibration only
        ((AudioManager) Apsp.context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** The scanner that from started comes up and its preview surface is created: it decodes what it sees. */
    public static QRCaptureActivity scanner(Activity from) {
        QRCaptureActivity scan = next(from, QRCaptureActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        AppRun.idle(200);
        return scan;
    }

    /** What the scanner opens once the scanned product is looked up. */
    public static <T extends Activity> T scanned(QRCaptureActivity scan, Class<T> type) {
        waitFor("scan result", () -> shadowOf(scan).peekNextStartedActivity() != null);
        return next(scan, type);
    }

    /** A notification as the push service delivers it: shown, or tapped by the user. */
    public static void notification(String type, String data, boolean opened) {
        assertTrue(JPushInterface.pushNotification(null, "{\"ContentType\":\"" + type + "\",\"data\":\"" + data.replace("\"", "\\\"") + "\"}", opened));
        AppRun.idle(300);
    }

    /** The server's row of table whose key is value (compared as text), or null. */
    public static JsonObject record(String table, String key, Object value) {
        return server.records(table).stream().filter(o -> o.has(key) && o.get(key).getAsString().equals(String.valueOf(value)))
                .findFirst().orElse(null);
    }

    public static JsonObject last(String table) {
        List<JsonObject> rows = server.records(table);
        return rows.get(rows.size() - 1);
    }

    /** Adds a row (JSON) to the server's table, with the next free id if it has none; returns it. */
    public static JsonObject addRecord(String table, String json) {
        JsonObject o = new JsonParser().parse(json).getAsJsonObject();
        List<JsonObject> rows = server.records(table);
        synchronized (rows) {
            if (!o.has("id")) o.addProperty("id", rows.stream().mapToLong(r -> r.get("id").getAsLong()).max().orElse(0) + 1);
            rows.add(o);
        }
        return o;
    }
}
