/*
 * Turns push payloads and message-list entries into app reactions. An arriving notification only
 * sets flags on the application object or makes the screen in front reload. A tap or a list click
 * is reduced to a content type plus a long id, a Bundle or null, and passed to messageIntent,
 * which picks the target activity and starts it in a new task. The screen in front is read from
 * MyActivityManager at each step, so the result depends on what the user is looking at.
 */
package com.vallavel.apsp.service.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.entity.MessageModel;
import com.vallavel.apsp.tools.AppToast;
import com.vallavel.apsp.tools.LoggerUtil;
import com.vallavel.apsp.tools.MyActivityManager;
import com.vallavel.apsp.ui.MainActivity;
import com.vallavel.apsp.ui.apps.consultation.QuestionAnswerActivity;
import com.vallavel.apsp.ui.apps.warning.WarningActivity;
import com.vallavel.apsp.ui.contacts.AddHistoryActivity;
import com.vallavel.apsp.ui.moments.AnswerActivity;
import com.vallavel.apsp.ui.moments.AnswerSecondActivity;
import com.vallavel.apsp.ui.user.PersonalActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushHelper {

    /**
     * Lazily created shared instance; the helper holds no other state, so every caller of get()
     * gets the same object.
     */
    private static JPushHelper jPushHelper;

    public static JPushHelper get(){
        if(jPushHelper==null){
            jPushHelper = new JPushHelper();
        }
        return jPushHelper;
    }

    private final String TAG = "JPushHelper";

    /**
     * 用户收到通知栏的推送，就会执行这个接口
     * @param context
     * @param bundle
     */
    public void receiverWithNotification(Context context, Bundle bundle){
        try {
            // The extra is a JSON string whose ContentType field is text, so "102" is parsed to
            // 102 and selects the alarm branch.
            JSONObject jsonObjectNotification = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            String ContentType = jsonObjectNotification.getString("ContentType");
            int contentType = Integer.parseInt(ContentType);
            switch (contentType){
                case 2: // 新消息

                    Apsp.Companion.setHasNewMsg(true);
                    break;

                case 3: // 新的群消息

                    Apsp.Companion.setHasNewMsg(true);
                    break;

                case 102: // 报警消息
                    // Counts alarm pushes on the shared static counter and hands the single
                    // payload, wrapped in a one-element JSONArray, to any registered listener. The
                    // alarm screen reloads only if it is the one in front.
                    Apsp.pushList++;
                    if (Apsp.onPushListener != null) Apsp.onPushListener.onPush(new JSONArray().put(jsonObjectNotification));
                    if(MyActivityManager.getInstance().getCurrentActivity() instanceof WarningActivity){
                        ((WarningActivity)MyActivityManager.getInstance().getCurrentActivity()).initData();
                    }
                    break;

                case 4: // 新问题

                    Apsp.Companion.setHasNewMsg(true);
                    break;

                case 6: // 好友请求已通过

                    // The contacts refresh flag is set whatever screen is showing; of the screens
                    // checked, only the request history and personal pages reload at once.
                    Apsp.Companion.setRefreshContacts(true);
                    if(MyActivityManager.getInstance().getCurrentActivity() instanceof AddHistoryActivity){
                        ((AddHistoryActivity)MyActivityManager.getInstance().getCurrentActivity()).initData();
                    }else if(MyActivityManager.getInstance().getCurrentActivity() instanceof MainActivity){
                        // 主界面无需处理
                    }else if(MyActivityManager.getInstance().getCurrentActivity() instanceof PersonalActivity){
                        ((PersonalActivity)MyActivityManager.getInstance().getCurrentActivity()).getPersonalData();
                    }
                    break;

                case 5: // 新的好友请求

                    // A new request reloads the history list only when that list is already open;
                    // otherwise nothing changes here.
                    if(MyActivityManager.getInstance().getCurrentActivity() instanceof AddHistoryActivity){
                        ((AddHistoryActivity)MyActivityManager.getInstance().getCurrentActivity()).initData();
                    }
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            // A malformed extra or a missing ContentType field lands here, and the notification is
            // then ignored apart from the printed trace.
            e.printStackTrace();

        }
    }

    /**
     * 1.用户点击通知栏的推送，就会执行这个接口
     * @param context
     * @param bundle
     */
    public void clickNotification(Context context, Bundle bundle){
        try {
            JSONObject jsonObjectNotification = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            JSONObject content = null;
            // An empty data string leaves content null; only the branches for 2, 3 and 4 read from
            // it.
            if(!jsonObjectNotification.getString("data").isEmpty()){
                content = new JSONObject(jsonObjectNotification.getString("data"));
            }
            String ContentType = jsonObjectNotification.getString("ContentType");
            int contentType = Integer.parseInt(ContentType);
            switch (contentType){
                case 2:
                    LoggerUtil.i(TAG, "clickNotification: " + contentType);
                    // Type 2 passes a bare long id, which messageIntent casts back to Long.
                    messageIntent(context,content.getLong("PublicId"),contentType);
                    break;
                case 3:
                    LoggerUtil.i(TAG, "clickNotification: " + contentType);
                    // Group messages carry the group id in PublicId, the sender name in NickName
                    // and the user id in UserId. The Bundle keys must match the ones messageIntent
                    // reads back.
                    Bundle bundle1 = new Bundle();
                    bundle1.putLong("groupId",content.getLong("PublicId"));
                    bundle1.putString("userName",content.getString("NickName"));
                    bundle1.putLong("userId", content.getLong("UserId"));
                    messageIntent(context,bundle1,contentType);
                    break;
                case 4:
                    LoggerUtil.i(TAG, "clickNotification: " + contentType);
                    bundle1 = new Bundle();
                    bundle1.putLong("questionId",content.getLong("PublicId"));
                    bundle1.putLong("userId", content.getLong("UserId"));
                    messageIntent(context,bundle1,contentType);
                    break;
                case 5:
                    // 收到新的好友请求
                    if(!(MyActivityManager.getInstance().getCurrentActivity() instanceof AddHistoryActivity)){
                        messageIntent(context,null,contentType);
                    }
                    break;
                case 102:
                    // 在报警界面不跳转
                    if((MyActivityManager.getInstance().getCurrentActivity() instanceof WarningActivity)){
                        ((WarningActivity)MyActivityManager.getInstance().getCurrentActivity()).initData();
                    }else {
                        messageIntent(context,null,contentType);
                    }
                    break;
                case 6:
                    // 收到新的好友已通过
                    if(!(MyActivityManager.getInstance().getCurrentActivity() instanceof AddHistoryActivity)){
                        messageIntent(context,null,contentType);
                    }
                    break;
                default:
                    LoggerUtil.i(TAG, "clickNotification: 0");
                    // Unknown types still go through messageIntent, so its default branch can tell
                    // the user the type is unsupported.
                    messageIntent(context,null,contentType);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.解析消息列表项并跳转
     * @param context
     * @param contactsBean
     */
    public void analysisMsg(Context context, MessageModel.ResultDataBean.ListsBean contactsBean){
        // Builds the same payload shapes as clickNotification, but from a stored list entry:
        // getFirstId takes the place of PublicId and getSecondId the place of UserId, so both
        // paths reach messageIntent with the same arguments.
        switch (contactsBean.getContentType()){
            case 2:
                LoggerUtil.i(TAG, "analysisMsg: " + contactsBean.getContentType());
                messageIntent(context,contactsBean.getFirstId(),contactsBean.getContentType());
                break;
            case 3:
                LoggerUtil.i(TAG, "analysisMsg: " + contactsBean.getContentType());
                Bundle bundle1 = new Bundle();
                bundle1.putString("userName",contactsBean.getFirstName());
                bundle1.putLong("groupId",contactsBean.getFirstId());
                bundle1.putLong("userId", contactsBean.getSecondId());
                messageIntent(context,bundle1,contactsBean.getContentType());
                break;
            case 4:
                LoggerUtil.i(TAG, "analysisMsg: " + contactsBean.getContentType());
                bundle1 = new Bundle();
                bundle1.putLong("questionId",contactsBean.getFirstId());
                bundle1.putLong("userId", contactsBean.getSecondId());
                messageIntent(context,bundle1,contactsBean.getContentType());
                break;
            default:
                // Types other than 2, 3 and 4, including friend requests and alarms, only log here
                // and do not show the unsupported-type toast.
                LoggerUtil.i(TAG, "analysisMsg: 0");
                break;
        }
    }

    /**
     * 信息跳转
     * @param context
     * @param content
     */
    public void messageIntent(Context context, Object content, int contentType) {
        // What content must hold depends on contentType: a Long for 2, a Bundle for 3 and 4, and
        // anything, including null, for the rest. A mismatched cast or a null unboxed for type 2
        // throws inside this try, is caught below, and no activity starts.
        try {
            Intent intent = new Intent();
            switch (contentType) {
                case 2:     // 新消息
                    // 打开新消息界面
                    LoggerUtil.i(TAG, "messageIntent: 2");
                    intent.setClass(context, AnswerActivity.class);
                    intent.putExtra("id", ((Long)content).longValue());
                    break;
                case 3:     // 新的群消息
                    // 打开新消息界面
                    LoggerUtil.i(TAG, "messageIntent: 3");
                    Bundle bundle = (Bundle)content;
                    intent.setClass(context, AnswerSecondActivity.class);
                    intent.putExtra("groupId", bundle.getLong("groupId"));
                    intent.putExtra("userName", bundle.getString("userName"));
                    intent.putExtra("userId", bundle.getLong("userId"));
                    break;
                case 4:     // 新问题
                    LoggerUtil.i(TAG, "messageIntent: 4");
                    bundle = (Bundle) content;
                    intent.setClass(context, QuestionAnswerActivity.class);
                    intent.putExtra("questionId", bundle.getLong("questionId"));
                    intent.putExtra("userId", bundle.getLong("userId"));
                    break;
                case 5:     // 新的好友请求
                    LoggerUtil.i(TAG, "messageIntent: 5");
                    intent.setClass(context, AddHistoryActivity.class);
                    break;
                // An accepted friend request opens the same history screen as a new request.
                case 6:
                    LoggerUtil.i(TAG, "messageIntent: 6");
                    intent.setClass(context, AddHistoryActivity.class);
                    break;
                case 102:
                    intent.setClass(context, WarningActivity.class);
                    break;
                default:
                    LoggerUtil.i(TAG, "messageIntent: 0");
                    // Returns before the flags are set and before startActivity, so an unknown
                    // type only shows the toast.
                    AppToast.showShortText(context,"暂不支持这个消息类型，请升级到最新版！");
                    return;
            }
            // 在新任务中启动 Activity
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
