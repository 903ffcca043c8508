/*
 * Drives the login screens, the main activity and the test server through Robolectric to check
 * account flows: logging in, refused and malformed input, SMS-code registration and password
 * reset, refused permissions, logging out and access-token refresh. Each test opens an activity,
 * types into and clicks views by id, then waits for a message before asserting on the UserCenter
 * singleton or on the records the server holds. The token tests keep one order: log in, open the
 * main screen and wait for its user tab, make the server expire or revoke tokens, then tap that
 * tab so its call meets the expired token.
 */
package com.vallavel.apsp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.UserCenter;
import com.vallavel.apsp.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

/** Jobs 1 (refused permissions) to 6: log in, register, reset the password, log out, token refresh. */
public class AccountTest extends AppTest {

    @Test
    public void logsInWithPhoneAndPassword() {
        // After login the UserCenter singleton must hold PHONE as the account, user id 3 as the
        // server records it for that phone, and a non-empty access token.
        login();
        UserCenter user = UserCenter.getInstance();
        assertEquals(PHONE, user.getAccount());
        assertEquals(3, user.getUserInfo().getUserId());
        assertFalse(user.getAccessToken().isEmpty());
    }

    @Test
    public void refusesWrongOrEmptyCredentials() {
        LoginMainActivity login = open(LoginMainActivity.class);
        // With both fields empty the click must stop at the empty-fields message; the wrong
        // password then gets the wrong-credentials message and leaves the user logged out.
        click(login, R.id.btnLogin);
        waitForText(login, "账号或密码不能为空");
        type(login, R.id.phone, PHONE);
        type(login, R.id.password, "wrong1");
        click(login, R.id.btnLogin);
        waitForText(login, "账号或密码错误");
        assertFalse(UserCenter.getInstance().isLogin());
    }

    static JsonObject user(String phone) {
        // Returns the server's users record whose phone field equals the given phone, so tests can
        // check what registration, reset or login stored there.
        return record("users", "phone", phone);
    }

    @Test
    public void refusedPermissionsOfferTheSettings() {
        MainActivity main = open(MainActivity.class);
        // Opening MainActivity asks for permissions at once; the test takes that request, which
        // must include fine location, and answers it with every permission denied in an array as
        // long as the request, so the activity's refusal branch runs.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.ACCESS_FINE_LOCATION"));
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        waitForText(main, "没有授权 '本地存储' 或者 '定位服务' 权限");
        // Confirming the refusal dialog must start the system's app-details settings screen for
        // this app's own package.
        confirm();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.vallavel.apsp", settings.getDataString());
    }

    @Test
    public void registersWithAnSmsCode() {
        LoginMainActivity login = open(LoginMainActivity.class);
        click(login, R.id.btnCreate);
        LoginCreateActivity create = next(login, LoginCreateActivity.class);
        // The code typed is the one the server last sent to this phone, and once sending succeeds
        // the get-code button must be disabled.
        String phone = "13900000011";
        type(create, R.id.phone, phone);
        click(create, R.id.getPuk);
        waitForText(create, "发送成功");
        assertFalse(view(create, R.id.getPuk).isEnabled());
        type(create, R.id.nickname, "新农户");
        type(create, R.id.puk, server.lastSmsCode(phone));
        type(create, R.id.password, "abc123");
        click(create, R.id.btnCreate);
        waitForText(create, "注册成功");
        // The register screen closes itself after success; the stored password and nickname are
        // then read from the server's users record, and the new account must be able to log in.
        waitFor("register screen to close", create::isFinishing);
        assertEquals("abc123", user(phone).get("password").getAsString());
        assertEquals("新农户", user(phone).get("nickName").getAsString());
        login(phone, "abc123");
    }

    @Test
    public void resetsAForgottenPassword() {
        LoginMainActivity login = open(LoginMainActivity.class);
        click(login, R.id.btnForgot);
        LoginForgotActivity forgot = next(login, LoginForgotActivity.class);
        // After the reset, logging in with the new password must land on user id 7, the account
        // this phone belongs to.
        String phone = "13800000003";
        type(forgot, R.id.phone, phone);
        click(forgot, R.id.getPuk);
        waitForText(forgot, "发送成功");
        type(forgot, R.id.puk, server.lastSmsCode(phone));
        type(forgot, R.id.password, "newpw1");
        click(forgot, R.id.btnCreate);
        waitForText(forgot, "密码已重置，请登录");
        waitFor("reset screen to close", forgot::isFinishing);
        login(phone, "newpw1");
        assertEquals(7, UserCenter.getInstance().getUserInfo().getUserId());
    }

    /** The checks of both SMS screens, in their order. */
    @Test
    public void smsScreensCheckTheirFields() {
        // Each click fixes one field and expects the next message, so the order checked on the
        // register screen is phone, nickname, six-digit code, then a password of at least six
        // characters.
        LoginMainActivity login = open(LoginMainActivity.class);
        click(login, R.id.btnCreate);
        LoginCreateActivity create = next(login, LoginCreateActivity.class);
        // Ten digits keep the get-code button disabled and make submit report a wrong phone;
        // eleven digits enable the button.
        type(create, R.id.phone, "1390000001");
        assertFalse(view(create, R.id.getPuk).isEnabled());
        click(create, R.id.btnCreate);
        waitForText(create, "错误的手机号");
        type(create, R.id.phone, "13900000012");
        assertTrue(view(create, R.id.getPuk).isEnabled());
        click(create, R.id.btnCreate);
        waitForText(create, "昵称不能为空");
        type(create, R.id.nickname, "新农户");
        type(create, R.id.puk, "12345");
        click(create, R.id.btnCreate);
        waitForText(create, "请输入6位验证码");
        type(create, R.id.puk, "123456");
        type(create, R.id.password, "abc12");
        click(create, R.id.btnCreate);
        waitForText(create, "密码最少6位");

        // The register screen is left open; the forgot screen is started from the same login
        // activity and checks phone, code and password in that order.
        click(login, R.id.btnForgot);
        LoginForgotActivity forgot = next(login, LoginForgotActivity.class);
        type(forgot, R.id.phone, "1380000000");
        click(forgot, R.id.btnCreate);
        waitForText(forgot, "错误的手机号");
        type(forgot, R.id.phone, PHONE);
        type(forgot, R.id.puk, "12345");
        click(forgot, R.id.btnCreate);
        waitForText(forgot, "请输入6位验证码");
        type(forgot, R.id.puk, "123456");
        type(forgot, R.id.password, "abc12");
        click(forgot, R.id.btnCreate);
        waitForText(forgot, "密码最少6位");
    }

    /** Logging out, and the push registration a login stores: the app's next start logged out drops it and stops push. */
    @Test
    @Config(qualifiers = "h1000dp") // the whole list of rows on screen
    public void logsOutFromTheUserTab() {
        // Login must store the device's push registration id in the user's server record, and
        // restarting the application object while logged in must leave push running.
        login();
        assertEquals(JPushInterface.getRegistrationID(Apsp.context), user(PHONE).get("registrationId").getAsString());
        Apsp.context.onCreate(); // a start while logged in keeps push
        assertFalse(JPushInterface.isPushStopped(Apsp.context));
        MainActivity main = open(MainActivity.class);
        tap(main, "我的");
        waitForText(main, "养殖户老王");
        tap(main, "退出当前账号");
        waitForText(main, "确定退出当前账号吗？");
        confirm();
        // Confirming the logout opens the login screen with the phone prefilled, and the access
        // token becomes the empty string.
        LoginMainActivity login = next(main, LoginMainActivity.class);
        assertFalse(UserCenter.getInstance().isLogin());
        assertEquals("", UserCenter.getInstance().getAccessToken());
        assertEquals(PHONE, text(login, R.id.phone));
        // Restarting while logged out must remove registrationId from the server record, which is
        // waited for rather than asserted at once, and must stop push.
        Apsp.context.onCreate(); // the app's next start
        waitFor("the registration to be dropped", () -> !user(PHONE).has("registrationId"));
        assertTrue(JPushInterface.isPushStopped(Apsp.context));
    }

    @Test
    public void refreshesAnExpiredTokenAndReplaysTheCall() {
        // The tab must be showing before the server expires the tokens, so the expired token is
        // met by the call the user tab makes; that call is refreshed and replayed, so its data
        // shows and the stored token changes.
        login();
        String expired = UserCenter.getInstance().getAccessToken();
        MainActivity main = open(MainActivity.class);
        waitForView(main, "我的");
        server.expireAccessTokens();
        tap(main, "我的");
        waitForText(main, "养殖户老王");
        assertNotEquals(expired, UserCenter.getInstance().getAccessToken());
    }

    /** A refused refresh: the dialog, the login screen, then the waiting call goes on with the new token. */
    @Test
    public void asksToLogInAgainWhenTheRefreshFails() {
        // With the refresh token revoked as well, the refresh is refused: after confirming the
        // dialog the user is logged out, logs in again typing only the password, and the waiting
        // call then fills the user tab on the main screen that stayed open.
        login();
        MainActivity main = open(MainActivity.class);
        waitForView(main, "我的");
        server.expireAccessTokens();
        server.revokeRefreshTokens();
        tap(main, "我的");
        waitForText(main, "身份验证信息过期，需要重新登录");
        confirm();
        LoginMainActivity again = next(main, LoginMainActivity.class);
        assertFalse(UserCenter.getInstance().isLogin());
        type(again, R.id.password, PASSWORD);
        click(again, R.id.btnLogin);
        waitFor("login screen to close", again::isFinishing);
        waitForText(main, "养殖户老王");
    }

    /** An expired refresh token is answered with 401: the app asks for a new log-in instead of refreshing again. */
    @Test
    public void asksToLogInAgainWhenTheRefreshTokenHasExpired() {
        // The refresh token expires here instead of being revoked, and only the same log-in-again
        // dialog is checked.
        login();
        MainActivity main = open(MainActivity.class);
        waitForView(main, "我的");
        server.expireAccessTokens();
        server.expireRefreshTokens();
        tap(main, "我的");
        waitForText(main, "身份验证信息过期，需要重新登录");
    }
}
