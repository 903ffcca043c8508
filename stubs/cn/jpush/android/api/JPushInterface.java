// Stand-in for JPush's JPushInterface: no push server; a run's pushes reach the app as JPush broadcasts.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final Set<String> tags = new LinkedHashSet<>();
    private static Context app;
    private static String registrationId = "";
    private static boolean debug;
    private static boolean stopped;
    private static int notificationId;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** Registers once per install and announces the id as JPush does. */
    public static void init(Context context) {
        app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        registrationId = prefs.getString("registrationId", null);
        if (registrationId == null) {
            // A new install: a new id, no tags, pushes on.
            tags.clear();
            stopped = false;
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registrationId", registrationId).apply();
        }
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.REGISTRATION_ID", registrationId);
        broadcast("cn.jpush.android.intent.REGISTRATION", extras);
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void addTags(Context context, int sequence, Set<String> add) {
        tags.addAll(add);
    }

    public static void deleteTags(Context context, int sequence, Set<String> delete) {
        tags.removeAll(delete);
    }

    /** Run side: a custom message to tag (null: to everyone); false when it does not reach the app. */
    public static boolean pushMessage(String tag, String contentType, String message) {
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.MESSAGE", message);
        extras.putString("cn.jpush.android.CONTENT_TYPE", contentType);
        return push(tag, "cn.jpush.android.intent.MESSAGE_RECEIVED", extras);
    }

    /** Run side: a notification with its extra JSON, shown or, when opened, tapped by the user. */
    public static boolean pushNotification(String tag, String extraJson, boolean opened) {
        Bundle extras = new Bundle();
        extras.putInt("cn.jpush.android.NOTIFICATION_ID", ++notificationId);
        extras.putString("cn.jpush.android.EXTRA", extraJson);
        return push(tag, opened ? "cn.jpush.android.intent.NOTIFICATION_OPENED"
                : "cn.jpush.android.intent.NOTIFICATION_RECEIVED", extras);
    }

    private static boolean push(String tag, String action, Bundle extras) {
        if (app == null || stopped || tag != null && !tags.contains(tag)) {
            return false;
        }
        broadcast(action, extras);
        return true;
    }

    private static void broadcast(String action, Bundle extras) {
        if (debug) {
            Log.d("JPush", action + " " + extras);
        }
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtras(extras));
    }
}
