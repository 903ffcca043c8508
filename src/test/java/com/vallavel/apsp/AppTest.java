package com.vallavel.apsp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.inuker.bluetooth.library.BluetoothClient;
import com.vallavel.apsp.ui.login.LoginMainActivity;
import com.videogo.openapi.EZOpenSDK;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    /** Opens an activity as the system would for the intent (with its class set). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(Apsp.context, type)).setup().get();
        AppRun.idle(300);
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
        return open(expected, intent);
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

    /** Job 2 as the user runs it: phone and password on LoginMainActivity. */
    public static void login(String phone, String password) {
        LoginMainActivity login = open(LoginMainActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.btnLogin);
        waitFor("login", () -> UserCenter.getInstance().isLogin());
        waitFor("login screen to close", login::isFinishing);
    }

    public static void login() {
        login(PHONE, PASSWORD);
    }

    public static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
