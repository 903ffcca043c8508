/*
 * Builds OkGo POST requests on BASE_URL with an Authorization header already set, leaving
 * parameters and execution to the caller; the helpers differ only in the auth value and the extra
 * id headers.
 */
package com.vallavel.apsp.api;

import com.vallavel.apsp.UserCenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

public class Okgo {

  /**
   * 一般Okgo使用方式
   */
  public static <T> PostRequest<T> post(String url) {
    // BearerToken yields the Basic header until an access token is stored, so this also works
    // before login.
    return (PostRequest<T>) OkGo.<T>post(ApiUrl.BASE_URL + url)
        .headers("Authorization", UserCenter.getInstance().BearerToken());
  }

  /**
   * 登录的Okgo使用方式
   */
  public static <T> PostRequest<T> postNoAuth(String url) {
    // Always the fixed Basic header, even when a token is stored.
    return (PostRequest<T>) OkGo.<T>post(ApiUrl.BASE_URL + url)
        .headers("Authorization", UserCenter.basic);
  }

  /**
   * mainId and type are sent as decimal-string headers, not form parameters.
   */
  public static <T> PostRequest<T> post(String url, long mainId, int type) {
    return (PostRequest<T>) OkGo.<T>post(ApiUrl.BASE_URL + url)
        .headers("Authorization", UserCenter.getInstance().BearerToken())
        .headers("mainId", String.valueOf(mainId))
        .headers("type", String.valueOf(type));
  }

  /**
   * Same as the three-argument form, plus a blockId header.
   */
  public static <T> PostRequest<T> post(String url, long mainId, int type, long blockId) {
    return (PostRequest<T>) OkGo.<T>post(ApiUrl.BASE_URL + url)
        .headers("Authorization", UserCenter.getInstance().BearerToken())
        .headers("mainId", String.valueOf(mainId))
        .headers("type", String.valueOf(type))
        .headers("blockId", String.valueOf(blockId));
  }
}
