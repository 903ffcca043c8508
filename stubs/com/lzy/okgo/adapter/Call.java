// Stand-in for OkGo's adapter.Call: a prepared request run synchronously.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

public interface Call<T> {
    Response<T> execute() throws Exception;
}
