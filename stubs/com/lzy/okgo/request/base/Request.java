// Stand-in for OkGo's request.base.Request: fluent request builder run over okhttp3.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    private Converter<T> converter;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        if (value != null) headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        if (value == null) return (R) this;
        List<String> values = new ArrayList<>();
        values.add(value);
        params.put(key, values);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    public R addUrlParams(String key, List<String> values) {
        params.computeIfAbsent(key, k -> new ArrayList<>()).addAll(values);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    /** The okhttp request: headers, tag, and the params in the URL or body. */
    public abstract okhttp3.Request generateRequest();

    protected okhttp3.Request.Builder requestBuilder(String url) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
        return builder;
    }

    public okhttp3.Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    /** Synchronous run with the converter set by converter(). */
    public Call<T> adapt() {
        return () -> {
            try (okhttp3.Response raw = getRawCall().execute()) {
                return new Response<>(converter.convertResponse(raw), null, raw);
            } catch (Throwable t) {
                throw t instanceof Exception ? (Exception) t : new Exception(t);
            }
        };
    }

    /**
     * Runs the call on okhttp's threads; convertResponse runs there, onStart, onSuccess or
     * onError, then onFinish run on the main thread. A cancelled call delivers nothing more.
     */
    public void execute(Callback<T> callback) {
        okhttp3.Call call = getRawCall();
        OkGo.getInstance().runOnUiThread(() -> callback.onStart(this));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                // A failed call is not retried here, whatever OkGo.setRetryCount set, unlike OkGo,
                // which retries a timed-out call up to that count.
                deliver(c, callback, new Response<>(null, e, null));
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response raw) {
                Response<T> response;
                try {
                    if (raw.code() == 404 || raw.code() >= 500)
                        throw new IllegalStateException("HTTP " + raw.code() + " " + raw.message());
                    response = new Response<>(callback.convertResponse(raw), null, raw);
                } catch (Throwable t) {
                    response = new Response<>(null, t, raw);
                } finally {
                    raw.close();
                }
                deliver(c, callback, response);
            }
        });
    }

    private static <T> void deliver(okhttp3.Call c, Callback<T> callback, Response<T> response) {
        OkGo.getInstance().runOnUiThread(() -> {
            if (c.isCanceled()) return;
            if (response.getException() == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
