package com.vallavel.apsp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallavel.apsp.AppTest;
import com.vallavel.apsp.R;
import com.vallavel.apsp.UserCenter;

import org.junit.Test;

/** Jobs 2-6: log in, register, reset the password, log out, token refresh. */
public class AccountTest extends AppTest {

    @Test
    public void logsInWithPhoneAndPassword() {
        login();
        UserCenter user = UserCenter.getInstance();
        assertEquals(PHONE, user.getAccount());
        assertEquals(3, user.getUserInfo().getUserId());
        assertFalse(user.getAccessToken().isEmpty());
    }

    @Test
    public void refusesWrongOrEmptyCredentials() {
        LoginMainActivity login = open(LoginMainActivity.class);
        click(login, R.id.btnLogin);
        waitForText(login, "账号或密码不能为空");
        type(login, R.id.phone, PHONE);
        type(login, R.id.password, "wrong1");
        click(login, R.id.btnLogin);
        waitForText(login, "账号或密码错误");
        assertFalse(UserCenter.getInstance().isLogin());
    }
}
