/*
 * Turns Firebase Cloud Messaging pushes into system notifications that open the main web screen,
 * and hands each refreshed token to AuthManager. onMessageReceived prefers the data payload and
 * falls back to the notification payload, and both paths go through showNotification, which builds
 * the launch intent, and then postNotification, which posts it. Every notification uses channel
 * "FNB", notification id 0 and PendingIntent request code 1111. A new push therefore replaces the
 * one already shown rather than stacking beside it.
 */
package com.dalsavik.membership.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalsavik.membership.R;
import com.dalsavik.membership.MainWebviewActivity;
import com.dalsavik.membership.data.AuthManager;

import java.util.concurrent.atomic.AtomicReference;

import app.logging.Logger;

public class FnbFirebaseMessagingService extends FirebaseMessagingService {
    public static final AtomicReference pending = new AtomicReference<>();

    /**
     * pushData is the data map's text form, or null when the push carried only a notification
     * payload.
     */
    public static void showNotification(Context context, String title, String body, String pushData) {
        Intent intent = new Intent(context, MainWebviewActivity.class);
        intent.putExtra("PARAM_FROM_PUSH", true);
        intent.putExtra("PARAM_PUSH_DATA", pushData);
        // Single-top: if the main web screen is already on top, it gets this intent in
        // onNewIntent instead of a second copy being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        postNotification(context, title, body, intent);
    }

    /** Posts the notification whose tap starts the given intent. */
    public static void postNotification(Context context, String title, String body, Intent intent) {
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26, and creating a channel whose id already exists does
            // not add a second one, so calling this on every push is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel("FNB", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The fixed request code with update-current reuses one PendingIntent, and each push
        // replaces its extras. Above API 30 an explicit mutability flag is required, so mutable
        // is added.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1111, intent, Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "FNB")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(Color.parseColor("#7469C4"))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultUri)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        // With the fixed id 0, each post replaces the previous notification.
        notificationManager.notify(0, builder.build());
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.info("getData : " + remoteMessage.getData());
        // A missing "title" or "body" key passes null. The map's toString gives text such as
        // {title=Hi, body=Sale}, which becomes the PARAM_PUSH_DATA extra.
        if (remoteMessage.getData().size() > 0) {
            try {
                showNotification(this, remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), remoteMessage.getData().toString());
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (remoteMessage.getNotification() != null) {
            showNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), null);
        }
    }

    @Override
    public final void onNewToken(String token) {
        // Logs the token as it is and stores it, so the saved token follows each rotation.
        Logger.verbose(token);
        AuthManager.getInstance().setFcmToken(token);
    }
}
