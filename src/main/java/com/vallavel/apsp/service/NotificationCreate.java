/*
 * Posts a single high-importance notification that opens the version update screen when tapped,
 * creating its channel first on Android 8.0 and later, and returns the manager that posted it.
 */
package com.vallavel.apsp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.vallavel.apsp.R;
import com.vallavel.apsp.ui.user.VersionUpdateActivity;

public class NotificationCreate {

    private static NotificationManager create(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return manager;
    }

    public static NotificationManager notifyVersion(Context context) {
        NotificationManager manager = create(context);
        // Channels exist only from API 26; the id "version" must match the one passed to the
        // builder below, or the notification is not shown on those releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建渠道
            NotificationChannel notifChannelNewFriend = new NotificationChannel(
                    "version", "版本更新通知", NotificationManager.IMPORTANCE_HIGH
            );
            manager.createNotificationChannel(notifChannelNewFriend);
        }
        Intent intent = new Intent(context, VersionUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 12 with FLAG_UPDATE_CURRENT reuses the same pending intent on each call
        // instead of adding new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 12, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(context, "version")
                .setSmallIcon(R.drawable.logo_notif)//小图标
                .setAutoCancel(true)
                .setShowWhen(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL)//默认效果
                .setTicker("版本更新消息")
                .setContentTitle("新版本准备好了")//标题
                .setContentText("点击前往版本更新查看")//内容
                .setContentIntent(pendingIntent);
        // The fixed id 1 makes each call replace the earlier update notice rather than add
        // another.
        manager.notify(1, builder.build());
        return manager;
    }

}
