/*
 * Builds the OkHttp client that OkGo uses, with 10-second connect, read and write timeouts and a
 * TokenAuthenticator for 401 replies. A logging interceptor prints full bodies only in debug
 * builds. init must run once, with Apsp.context set, before any OkGo request.
 */
package com.vallavel.apsp.api.util;

import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.tools.BuildTools;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class OkgoInit {
    private static final int TIME_OUT = 10;

    public static void init() {
        tokenAuth = new TokenAuthenticator();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        if (BuildTools.isApkInDebug())
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        else
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor.setColorLevel(Level.INFO);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .authenticator(tokenAuth)
                .addInterceptor(loggingInterceptor);
        // Retry count 0 means OkGo does not re-send a failed call.
        OkGo.getInstance().init(Apsp.context).setOkHttpClient(builder.build()).setRetryCount(0);
    }



    private static TokenAuthenticator tokenAuth;
}
