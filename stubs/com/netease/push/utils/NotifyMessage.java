/*
 * Small working replacement for the push client's message: title, text, extra data and icon.
 */
package com.netease.push.utils;

import android.app.Activity;
import android.content.Intent;

public class NotifyMessage {
    private final String title;
    private final String msg;
    private final String ext;
    private int icon = 0;

    public NotifyMessage(String title, String msg, String ext) {
        this.title = title;
        this.msg = msg;
        this.ext = ext;
    }

    /**
     * The message that a tap on the app's notification launched the activity with, else null.
     */
    public static NotifyMessage getFrom(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || (!intent.hasExtra("NOTIFICATION_TITLE") && !intent.hasExtra("NOTIFICATION_MESSAGE"))) {
            return null;
        }
        return new NotifyMessage(intent.getStringExtra("NOTIFICATION_TITLE"),
                intent.getStringExtra("NOTIFICATION_MESSAGE"), intent.getStringExtra("NOTIFICATION_EXT"));
    }

    public String getTitle() { return title; }
    public String getMsg() { return msg; }
    public String getExt() { return ext; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }

    @Override
    public String toString() {
        return "NotifyMessage{title=" + title + ", msg=" + msg + ", ext=" + ext + ", icon=" + icon + "}";
    }
}
