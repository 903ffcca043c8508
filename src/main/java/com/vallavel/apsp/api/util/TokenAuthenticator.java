/*
 * Recovers from 401 replies for OkHttp by first sending a synchronous refresh-token request. If it
 * succeeds, it stores the new tokens and replays the original request with the new bearer token.
 * If it is refused, it asks the current screen for login and blocks the calling thread until the
 * shared waitLogin flag drops. It then replays only if the same account is logged in again;
 * returning null lets the 401 reach the caller.
 */
package com.vallavel.apsp.api.util;

import com.google.gson.Gson;
import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.UserCenter;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.TokenModel;
import com.vallavel.apsp.tools.LoggerUtil;
import com.vallavel.apsp.tools.MyActivityManager;
import com.vallavel.apsp.ui.base.BaseActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator {
    /**
     * Account logged in when login was requested; compared afterwards so a request is never
     * replayed under a different account.
     */
    private String user = "";

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        LoggerUtil.i("TokenAuthenticator", "已拦截: " + response.code() + " " + response.message());
        // A 401 on the token request itself (an expired refresh token) goes back to check(), which
        // asks for a new log-in, instead of starting another refresh.
        if (response.request().url().toString().equals(ApiUrl.BASE_URL + ApiUrl.Token)) return null;
        return check(response);
    }

    private Request check(Response response) throws IOException {
        com.lzy.okgo.model.Response data = null;
        try {
            PostRequest<String> post = OkGo.<String>post(ApiUrl.BASE_URL + ApiUrl.Token)
                    .headers("Authorization", UserCenter.basic)
                    .params("grant_type", "refresh_token")
                    .params("refresh_token", UserCenter.getInstance().getRefreshToken())
                    .converter(new StringConvert());
            data = post.adapt().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A thrown exception or no reply ends recovery at once, without asking for login.
        if (data == null) return null;
        LoggerUtil.i("TokenAuthenticator", "刷新Token: " + data.code());
        if (data.code() == 200) {
            Gson gson = new Gson();
            TokenModel model = gson.fromJson((String) data.body(), TokenModel.class);
            UserCenter.getInstance().setToken(model.getAccess_token(), model.getRefresh_token());
            LoggerUtil.i("TokenAuthenticator", "保存Token，继续之前的请求");
            return response.request().newBuilder().header("Authorization", "Bearer " + model.getAccess_token()).build();
        } else {
            LoggerUtil.i("===TokenAuthenticator", "刷新Token失败: " + data.message());
            // A 500 from the token endpoint gives up without a login prompt; any other failure
            // code falls through to it.
            if (data.code() == 500)
                return null;
        }
        user = UserCenter.getInstance().getAccount();
        // Only the first request to get here sets the flag and opens login; others arriving
        // meanwhile just wait in the loop below.
        if (!Apsp.Companion.getWaitLogin()) {
            Apsp.Companion.setWaitLogin(true);
            ((BaseActivity) MyActivityManager.getInstance().getCurrentActivity())
                    .needLogin();
        }
        // Polls once a second, holding this network thread until the flag is cleared.
        while (Apsp.Companion.getWaitLogin()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (UserCenter.getInstance().isLogin() && user.equals(UserCenter.getInstance().getAccount())) {
            return response.request().newBuilder().header("Authorization", "Bearer " + UserCenter.getInstance().getAccessToken()).build();
        }
        user = "";
        LoggerUtil.i("===TokenAuthenticator", "取消登录");
        return null;
    }
}
