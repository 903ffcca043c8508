/*
 * Parses OkGo HTTP responses with Gson into the subclass's type argument and sends each outcome to
 * one of two abstract hooks. onSuccess reads the state of BaseEntityModel bodies. State 0 goes to
 * onResponse, and states 2 and 8 go through onFail. Any other state, a non-200 code or a transport
 * exception ends in onError(ResponseModel), carrying a short message.
 */
package com.vallavel.apsp.api.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.vallavel.apsp.entity.BaseEntityModel;
import com.vallavel.apsp.entity.other.ResponseModel;
import com.vallavel.apsp.tools.LoggerUtil;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private final String TAG = "JsonCallback";

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // No body means nothing to parse, so null is returned without opening a reader.
        if (body == null) return null;
        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        // Reads T from the generic superclass, so the callback must directly subclass JsonCallback
        // with a concrete type, such as new JsonCallback<UserModel>(){...}; a deeper subclass or a
        // raw one makes this cast fail.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return gson.fromJson(jsonReader, type);
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
        ResponseModel model = new ResponseModel();
        if (response.code() == 200) {
            // State stays 0 for bodies that are not BaseEntityModel, so such bodies always count
            // as success.
            int state = 0;
            if (response.body() instanceof BaseEntityModel) {
                state = ((BaseEntityModel) response.body()).getState();
            }
            switch (state) {
                case 0:
                    LoggerUtil.e(TAG, "请求成功");
                    onResponse(response.body());
                    break;
                case 2:
                case 8:
                    onFail(response.body());
                    break;
                default:
                    // Only a BaseEntityModel body can reach a nonzero state, so this cast holds;
                    // e.g. state 5 sends its message and code 200 to onError.
                    model.setMessage(((BaseEntityModel) response.body()).getMessage());
                    model.setCode(response.code());
                    model.setT(response.getException());
                    onError(model);
                    break;
            }
        } else {
            // Any non-200 code goes through the exception mapping below.
            onError(response);
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        Throwable exception = response.getException();
        ResponseModel model = new ResponseModel();
        // JsonParseException is a RuntimeException, so it must be tested before the
        // RuntimeException branch or it would get that branch's generic message.
        if (exception instanceof JsonParseException) {
            LoggerUtil.e(TAG, "JsonParseException：不是Json内容，序列化失败！" + exception.getMessage());
            model.setMessage("请升级到最新版");
        } else if (exception instanceof SocketTimeoutException) {
            LoggerUtil.e(TAG, "SocketTimeoutException：连接超时！" + exception.getMessage());
            model.setMessage("连接超时");
        } else if (exception instanceof ConnectException) {
            LoggerUtil.e(TAG, "ConnectException：连接错误！" + exception.getMessage());
            model.setMessage("连接异常");
        } else if (exception instanceof RuntimeException) {
            LoggerUtil.e(TAG, "RuntimeException：运行时异常！" + exception.getMessage());
            model.setMessage("连接失败");
        } else if (exception instanceof UnknownHostException) {
            LoggerUtil.e(TAG, "UnknownHostException：没有网络连接！" + exception.getMessage());
            model.setMessage("网络无连接");
        } else if (exception instanceof ProtocolException) {
            LoggerUtil.e(TAG, "ProtocolException：请求过于频繁！" + exception.getMessage());
            model.setMessage("连接被拒绝");
        } else if (exception != null) {
            LoggerUtil.e(TAG, exception.toString());
            model.setMessage(exception.getMessage());
        } else {
            // With no exception, the body's own text becomes the message.
            LoggerUtil.e(TAG, response.body().toString());
            model.setMessage(response.body().toString());
        }
        model.setHeaders("");
        model.setT(exception);
        onError(model);
    }

    public void onFail(T t) {
        LoggerUtil.e(TAG, "服务器返回失败结果");
        ResponseModel model = new ResponseModel();
        model.setMessage(((BaseEntityModel) t).getMessage());
        // Fixed code 101 with a JsonParseException marks a server-reported failure; the
        // default-state path sets 200 instead, so callers can tell the two apart by code.
        model.setCode(101);
        model.setT(new JsonParseException("Other Error!"));
        onError(model);
    }

    /**
     * Receives bodies with state 0 and bodies that are not BaseEntityModel.
     */
    public abstract void onResponse(T data);

    public abstract void onError(ResponseModel model);
}
