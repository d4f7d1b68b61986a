/*
 * Small working replacement for the push client's receiver: it turns the push client's broadcasts
 * into a new device id or a message, and drops messages while delivery is off.
 */
package com.netease.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;

public abstract class PushClientReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_DEVID = "com.netease.pushclient.action.NEW_DEVID";
    public static final String ACTION_MESSAGE = "com.netease.pushclient.action.MESSAGE";

    public abstract void onGetNewDevId(Context context, String devId);

    public abstract void onReceiveNotifyMessage(Context context, NotifyMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NEW_DEVID.equals(intent.getAction())) {
            onGetNewDevId(context, intent.getStringExtra("devid"));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            if (!PushManager.isServiceOn()) {
                Log.d("PushClientReceiver", "push service stopped, message dropped");
                return;
            }
            onReceiveNotifyMessage(context, new NotifyMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("msg"), intent.getStringExtra("ext")));
        }
    }
}
