/*
 * Push-service receiver that logs new device ids. It passes notification messages to
 * MyNotificationManager only while AppActivity.sActivityPaused is true; otherwise the message is
 * only logged.
 */
package com.netease.wjdld;

import android.content.Context;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

import java.util.Random;

public class MyPushClientReceiver extends PushClientReceiver {
    public static final String TAG = "NGPush_" + MyPushClientReceiver.class.getSimpleName();
    private static final Random random = new Random(System.currentTimeMillis());

    @Override
    public void onGetNewDevId(Context context, String regId){
        Log.d(TAG, "onGetNewDevId");
        Log.d(TAG, "regId:" + regId);
    }

    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        Log.i(TAG, "onReceiveNotifyMessage");
        Log.d(TAG, "notifyMessage=" + notifyMessage + AppActivity.sActivityPaused+AppActivity.sActivityStopped);

        // When the flag is false nothing is stored or shown, so the message is also absent from
        // the next grouped list.
        if (AppActivity.sActivityPaused) {
            MyNotificationManager.getInstance(context).onReceiveNotifyMessage(context, notifyMessage);
        } else {
            Log.d(TAG, "onReceiveNotifyMessage because activity is paused or stop");
        }
    }
}
