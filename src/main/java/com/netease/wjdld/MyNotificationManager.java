/*
 * Shows push messages as one grouped notification whose expanded view lists every message received
 * since the last clear. Each message is appended to a private SharedPreferences file as an indexed
 * string with a running count. notify then rebuilds the notification from that list and posts it
 * under a fixed id, so it replaces the previous one. clear cancels the notification and resets the
 * count.
 */
package com.netease.wjdld;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;

public class MyNotificationManager {
    private static final String TAG = "NotificationManager";
    /**
     * Created by the first getInstance call and reused afterwards; the context passed to later
     * calls is ignored.
     */
    private static MyNotificationManager instance;

    private static final String NAME = "g73_notification";
    private static final String KEY_GROUP = "group_key_ngpush";
    private static final String KEY_NUM = "num";

    /**
     * Every post uses this single id, so each notify call replaces the notification already shown
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 12345;

    private SharedPreferences sharedPreferences;
    private NotificationManagerCompat notificationManagerCompat;

    public static MyNotificationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MyNotificationManager.class) {
                if (instance == null) {
                    instance = new MyNotificationManager(context);
                }
            }
        }
        return instance;
    }
    private MyNotificationManager(Context context) {
        sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        notificationManagerCompat = NotificationManagerCompat.from(context);
    }
    /**
     * Resets the count to zero without deleting the stored strings; later appends overwrite them
     * from key "0" upward.
     */
    public void clear() {
        Log.d(TAG, "MyNotificationManager clear:");
        notificationManagerCompat.cancel(NOTIFICATION_ID);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_NUM, 0);
        editor.apply();
    }
    /**
     * Stores msg under the current count as its key, then increments the count. With num at 2, the
     * message goes to key "2" and num becomes 3.
     */
    private void append(String msg) {
        int num = sharedPreferences.getInt(KEY_NUM, 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(""+num, msg);
        num++;
        editor.putInt(KEY_NUM, num);
        editor.apply();
    }
    /**
     * Returns null when the count is zero; otherwise returns the strings for keys "0" through
     * num-1 in arrival order, and a missing key yields a null entry.
     */
    private String[] getAllMsg() {

        int num = sharedPreferences.getInt(KEY_NUM, 0);
        if (num == 0) {
            return null;
        }
        String[] result = new String[num];

        for (int i = 0; i != num; ++i) {
            String msg = sharedPreferences.getString(""+i, null);
            result[i] = msg;
        }

        return result;
    }

    /**
     * append must come first: apply updates the in-memory preferences at once, so getAllMsg inside
     * notify already sees this message and returns at least one entry.
     */
    void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        append(notifyMessage.getMsg());
        notify(context, notifyMessage);
    }

    private void notify(Context context, NotifyMessage notifyMessage) {
        Log.d("Notifier", "notify");
        Log.d("Notifier", "notifyMessage=" + notifyMessage);

        // Looks up a drawable named pushnotification in the app package. The result is 0 when it
        // is absent, and then the message's own icon or the app icon is used instead.
        int smallIconID = context.getResources().getIdentifier("pushnotification", "drawable", context.getPackageName());
        int bigIconID = 0;
        if (notifyMessage != null) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Brings an existing activity to the top instead of stacking a new one; the extras
            // carry the title, message and ext to the launched activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("NOTIFICATION_TITLE", notifyMessage.getTitle());
            intent.putExtra("NOTIFICATION_MESSAGE", notifyMessage.getMsg());
            intent.putExtra("NOTIFICATION_EXT", notifyMessage.getExt());

            // Request code 0 with FLAG_UPDATE_CURRENT makes each post update the same pending
            // intent's extras to the latest message.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 0, new Intent("noti_action"), PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            if (smallIconID > 0) {
                notifyMessage.setIcon(smallIconID);
            }
            if (notifyMessage.getIcon() > 0) {
                mBuilder.setSmallIcon(notifyMessage.getIcon());
            } else {
                mBuilder.setSmallIcon(context.getApplicationInfo().icon);
            }

            if (bigIconID > 0) {
                Bitmap btm = BitmapFactory.decodeResource(context.getResources(), bigIconID);
                mBuilder.setLargeIcon(btm);
            }

            String[] allMessages = getAllMsg();

            mBuilder.setGroup(KEY_GROUP);
            mBuilder.setGroupSummary(allMessages != null);
            mBuilder.setContentTitle(notifyMessage.getTitle());
            mBuilder.setContentText(notifyMessage.getMsg());

            int defaults = 0;
            defaults |= Notification.DEFAULT_SOUND;
            defaults |= Notification.DEFAULT_VIBRATE;

            if (allMessages == null) {
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notifyMessage.getMsg()));
            } else {
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                style.setBigContentTitle(notifyMessage.getTitle());
                // Lines are added newest first: with stored messages A, B, C the inbox shows C, B,
                // A.
                for (int i = allMessages.length - 1; i >= 0; --i) {
                    style.addLine(allMessages[i]);
                }
                mBuilder.setStyle(style);
            }

            mBuilder.setDefaults(defaults);
            mBuilder.setAutoCancel(true);
            mBuilder.setTicker(notifyMessage.getMsg());
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setDeleteIntent(deleteIntent);

            notificationManagerCompat.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }
}
