/*
 * Receives the push service's broadcasts and dispatches them by action. Notification arrivals and
 * taps go to the shared JPushHelper, custom messages are handled here by their content type, and
 * the other actions are only logged. The extras are dumped to the log before dispatch, so each
 * broadcast is traced. Custom messages act on whichever activity MyActivityManager reports in
 * front: a forced-logout dialog that leads to the login screen, live data handed to the block or
 * sensor history screen, or a contacts refresh after a friend is removed.
 */
package com.vallavel.apsp.service.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.UserCenter;
import com.vallavel.apsp.tools.LoggerUtil;
import com.vallavel.apsp.tools.MyActivityManager;
import com.vallavel.apsp.ui.MainActivity;
import com.vallavel.apsp.ui.block.BlockActivity;
import com.vallavel.apsp.ui.block.SensorHistory;
import com.vallavel.apsp.ui.login.LoginMainActivity;
import com.vallavel.apsp.ui.user.PersonalActivity;
import com.vallavel.apsp.ui.widget.Dialog_ShowText;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 *
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from the handlers, including a bad content type or a null extras Bundle,
        // is caught at the end, so one broadcast that fails leaves only a stack trace.
        try {
            Bundle bundle = intent.getExtras();
            // The extras dump is built for every action, before the action is checked.
            LoggerUtil.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                LoggerUtil.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LoggerUtil.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE") + " ContentType:" + bundle.getString("cn.jpush.android.CONTENT_TYPE"));
                processCustomMessage(bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LoggerUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                LoggerUtil.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
                JPushHelper.get().receiverWithNotification(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LoggerUtil.d(TAG, "[MyReceiver] 用户点击打开了通知");
                // 处理通知点击
                JPushHelper.get().clickNotification(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LoggerUtil.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // A missing flag reads as disconnected, since false is the default.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LoggerUtil.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LoggerUtil.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each known key is read with the getter that matches its type: the notification id as an
        // int, the connection flag as a boolean, and the extra as JSON expanded into one line per
        // field. All other keys are read as strings.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LoggerUtil.i(TAG, "This message has no Extra data");
                    // An empty extra is skipped and adds nothing to the dump.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    LoggerUtil.i("推送的内容为",""+json.toString());
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra is logged and left out of the dump, and the loop moves on
                    // to the next key.
                    LoggerUtil.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 处理自定义消息
     * @param bundle
     * @throws JSONException
     */
    private void processCustomMessage(Bundle bundle) throws JSONException {
        // Custom messages carry their type in a separate string extra, not inside the JSON
        // message, whereas notifications keep ContentType inside the extra's JSON.
        String ContentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        int contentType = Integer.parseInt(ContentType);
        switch (contentType){
            // -------------用户被踢下线-------------
            case 1:
                LoggerUtil.i(TAG, "processCustomMessage: 被挤下线");
                JSONObject jsonObjectMessage = new JSONObject(bundle.getString("cn.jpush.android.MESSAGE"));
                // The logout prompt is shown only when the message's UserId is the signed-in user;
                // any other user is logged and ignored.
                if(UserCenter.getInstance().isMe(jsonObjectMessage.getLong("UserId"))){
                    // 提示被提下线
                    Dialog_ShowText dialog_showText = new Dialog_ShowText(MyActivityManager.getInstance().getCurrentActivity());
                    dialog_showText.setOnceButtonMode();
                    dialog_showText.setLabel("提示");
                    // The message is parsed again from the same extra, and its
                    // SystemMessageActivity field becomes the dialog body.
                    dialog_showText.setMessage(new JSONObject(bundle.getString("cn.jpush.android.MESSAGE")).getString("SystemMessageActivity"));
                    // Navigation to login waits until the dialog closes and uses the activity in
                    // front at that moment, which may not be the one the dialog was built on.
                    dialog_showText.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // 跳转到登录界面
                            Intent intent1 = new Intent(MyActivityManager.getInstance().getCurrentActivity(), LoginMainActivity.class);
                            intent1.putExtra("flag", 0); // 提示是被强制退出的
                            MyActivityManager.getInstance().getCurrentActivity().startActivity(intent1);
                        }
                    });
                    dialog_showText.show();
                } else {
                    LoggerUtil.i(TAG, "onReceive: 失败");
                }
                break;
            // -------------数据推送-------------
            case 101:
                // The raw message string goes to the block or sensor history screen only when one
                // of them is in front; on any other screen the data is dropped.
                if(MyActivityManager.getInstance().getCurrentActivity() instanceof BlockActivity){
                    ((BlockActivity)MyActivityManager.getInstance().getCurrentActivity()).pushData(bundle.getString("cn.jpush.android.MESSAGE"));
                }else if(MyActivityManager.getInstance().getCurrentActivity() instanceof SensorHistory){
                    ((SensorHistory)MyActivityManager.getInstance().getCurrentActivity()).pushData(bundle.getString("cn.jpush.android.MESSAGE"));
                }
                break;
            // -------------好友删除-------------
            case 9:
                LoggerUtil.i(TAG, "processCustomMessage: 被删好友了");
                // The refresh flag is set before the screen check, so a contacts list opened later
                // still reloads; the main screen gets no direct call.
                Apsp.Companion.setRefreshContacts(true);
                if(MyActivityManager.getInstance().getCurrentActivity() instanceof MainActivity){
                    // 主界面无需处理
                }else if(MyActivityManager.getInstance().getCurrentActivity() instanceof PersonalActivity){
                    ((PersonalActivity)MyActivityManager.getInstance().getCurrentActivity()).getPersonalData();
                }
                break;
            default:
                LoggerUtil.i(TAG, "processCustomMessage: 默认");
                break;
        }
    }
}
