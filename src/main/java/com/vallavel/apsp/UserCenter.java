/*
 * Keeps the user's state in the ACache store under fixed keys (access token, refresh token,
 * account, user info) and builds the Authorization header value for requests. Login is judged only
 * by whether a user info object is cached, not by the tokens. The access token is also held in
 * memory in TOKEN; setToken and clearnToken reset that copy so the next BearerToken call re-reads
 * the store. One shared instance is created on first access and keeps the context it was given
 * then.
 */
package com.vallavel.apsp;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.UserInfo;
import com.vallavel.apsp.tools.ACache;
import com.vallavel.apsp.tools.LoggerUtil;
import com.vallavel.apsp.tools.NetWorkUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Credentials;

public class UserCenter {
  /**
   * Basic-auth header value built from a fixed name and password; BearerToken falls back to it and
   * cleanDeviceId sends it.
   */
  public static final String basic = Credentials.basic("1234", "5678");
  private static String            TAG = "UserCenter";
  private static UserCenter mUserCenter;
  private final  String          ACCESS_TOKEN   = "accessToken";
  private final  String          REFRESH_TOKEN  = "refreshToken";
  private        Context         mContext;
  private        String          TOKEN          = "";

  /**
   * While no access token is stored this returns the Basic header, not a Bearer one; after
   * setToken("abc", ...) the first call copies abc into TOKEN and returns "Bearer abc", and later
   * calls skip the store.
   */
  public String BearerToken() {
    if (TOKEN.equals("")) {
      if (getAccessToken().equals("")) {
        return basic;
      } else {
        TOKEN = getAccessToken();
      }
    }
    return "Bearer " + TOKEN;
  }

  /**
   * Only the first call's context is kept; later calls return the existing instance and ignore
   * their argument.
   */
  public static UserCenter initInstance(Context mContext) {
    if (mUserCenter == null) {
      mUserCenter = new UserCenter();
      mUserCenter.mContext = mContext;
    }
    return mUserCenter;
  }

  public static UserCenter getInstance() {
    return initInstance(Apsp.context);
  }

  /**
   * 退出登录，清空登录状态
   */
  public void clearnToken() {
    TOKEN = "";
    ACache.get(mContext).put(ACCESS_TOKEN, "");
    ACache.get(mContext).put(REFRESH_TOKEN, "");
  }

  public void cleanDeviceId() {
    // Runs only when no user info is cached; the stored tokens stay and only the in-memory copy is
    // dropped.
    if (!isLogin()) {
      TOKEN = "";
      if (NetWorkUtils.isNetworkConnected(Apsp.Companion.getContext())) {
        LoggerUtil.i(TAG, "请求清除设备ID");
        ((PostRequest) ((PostRequest) ((PostRequest) OkGo.<String>post(ApiUrl.BASE_URL + ApiUrl.ClearnDeviceId)
            .headers("Authorization", basic))
            .params("flag", 0))
            .params("registrationId", Apsp.Companion.getRegistrationId()))
            .execute(new StringCallback() {
              @Override
              public void onSuccess(Response<String> response) {
                LoggerUtil.i(TAG, "清除设备ID_onSuccess: " + response.body());
              }
            });
        // Push is stopped right after the request is queued, without waiting for its reply.
        JPushInterface.stopPush(Apsp.Companion.getContext());
      } else {
        LoggerUtil.i(TAG, "请求清除设备ID，可是没有网络连接");
      }
    } else {
      LoggerUtil.i(TAG, "cleanDeviceId: 本地是登录状态，不清除设备ID");
    }

  }


  /**
   * 判断是否登录了
   */
  public boolean isLogin() {
    return getUserInfo() != null;
  }

  /**
   * 保存账号
   */
  public void saveAccount(String account) {
    // Undoes the stopPush that cleanDeviceId issues while no user is logged in.
    ACache.get(mContext).put("Account", account);
    // 恢复推送的接收
    JPushInterface.resumePush(Apsp.Companion.getContext());
  }

  /**
   * 保存用户信息,等同于登录
   *
   * @param userInfo 用户信息
   */
  public void saveUserinfo(UserInfo.ResultDataBean userInfo) {
    // A null argument removes the entry, which makes isLogin false and getUserId return 0.
    if (userInfo == null) {
      ACache.get(mContext).remove("userInfo");
    } else {
      ACache.get(mContext).put("userInfo", userInfo);
    }
  }

  /**
   * 检查传值的Id是否是当前用户
   *
   * @param userId userId
   * @return boolean
   */
  public boolean isMe(long userId) {
    // False whenever no user is cached, so no id matches then, not even 0.
    return getUserInfo() != null && userId == getUserInfo().getUserId();
  }

  /**
   * 获取用户信息
   *
   * @return UserInfo.ResultDataBean
   */
  public UserInfo.ResultDataBean getUserInfo() {
    return (UserInfo.ResultDataBean) ACache.get(mContext).getAsObject("userInfo");
  }

  /**
   * 获取用户ID，未登录时为0
   */
  public long getUserId() {
    if (ACache.get(mContext).getAsObject("userInfo") == null) {
      return 0;
    } else {
      return ((UserInfo.ResultDataBean) ACache.get(mContext).getAsObject("userInfo")).getUserId();
    }
  }

  /**
   * 获取账号
   */
  public String getAccount() {
    return ACache.get(mContext).getAsString("Account", "");
  }

  /**
   * 保存令牌
   */
  public void setToken(String accessToken, String refreshToken) {
    // Clearing the in-memory copy first makes the next BearerToken call pick up the new access
    // token instead of the old one.
    TOKEN = "";
    ACache.get(mContext).put(ACCESS_TOKEN, accessToken);
    ACache.get(mContext).put(REFRESH_TOKEN, refreshToken);
  }

  /**
   * 获取返回的令牌
   */
  public String getAccessToken() {
    return ACache.get(mContext).getAsString(ACCESS_TOKEN, "");

  }

  /**
   * 获取刷新令牌
   */
  public String getRefreshToken() {
    return ACache.get(mContext).getAsString(REFRESH_TOKEN, "");
  }

}
