/*
 * Tests how pushes are shown. Messages are broadcast as the push client would deliver them, and
 * the notification with id 12345 is read from the shadow NotificationManager. Pushes that arrive
 * while the activity is paused gather into one notification whose text lines list the newest
 * first. A delete broadcast clears it, and a plain launch clears it too. A push while resumed, or
 * with the received flag off, is not shown. The alarm test drives NotificationHelper's list
 * directly.
 */
package com.netease.wjdld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.netease.pushclient.PushClientReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String title, String msg) {
        // setPackage limits the broadcast to this app's receivers. ext is an empty JSON object.
        app.sendBroadcast(new Intent(PushClientReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("msg", msg).putExtra("ext", "{}"));
        Host.idle();
    }

    private Notification shown() {
        // Null when nothing with id 12345 is showing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12345);
    }

    private static String lines(Notification n) {
        StringBuilder sb = new StringBuilder();
        // Appends ';' after each text line, so lines m2 then m1 give "m2;m1;".
        for (CharSequence line : n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)) {
            sb.append(line).append(';');
        }
        return sb.toString();
    }

    @Test
    public void pushesWhilePausedShowOneGroupedNotificationThatTheDeleteActionClears() {
        Host.launch((String) null).pause();
        push("t1", "m1");
        push("t2", "m2");
        Notification n = shown();
        assertEquals(0x7f020001, n.getSmallIcon().getResId());
        // The title is the latest push's, while the lines keep both pushes, newest first.
        assertEquals("t2", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("m2;m1;", lines(n));

        // NOTI_ACTION clears the shown notification and the kept lines, so the next push starts a
        // new list of one.
        app.sendBroadcast(new Intent(AppActivity.NOTI_ACTION));
        Host.idle();
        assertNull(shown());
        push("t3", "m3");
        assertEquals("m3;", lines(shown()));
    }

    @Test
    public void aPushWhileResumedOrStoppedDeliveryIsNotShown() {
        ActivityController<AppActivity> c = Host.launch((String) null);
        push("t1", "m1");
        assertNull(shown());
        // While the activity is resumed, the receiver only logs that it skipped showing the
        // message.
        assertTrue(Host.logged(MyPushClientReceiver.TAG, "because activity is paused"));

        c.pause();
        // With the received flag false, even a paused push shows nothing. Setting it back to true
        // lets the next push through.
        NotificationHelper.setIsReceived(false);
        push("t2", "m2");
        assertNull(shown());
        NotificationHelper.setIsReceived(true);
        push("t3", "m3");
        assertEquals("m3;", lines(shown()));
    }

    @Test
    public void aTapLaunchKeepsTheMessagesAndAPlainLaunchClearsThem() {
        Host.launch((String) null).pause();
        push("t1", "m1");
        // Relaunching from the notification's content intent acts as a tap. That launch keeps m1,
        // so the next push shows both lines.
        Intent tap = shadowOf(shown().contentIntent).getSavedIntent();
        Host.launch(tap).pause();
        push("t2", "m2");
        assertEquals("m2;m1;", lines(shown()));

        // A launcher launch removes the notification.
        Host.launch((String) null);
        assertNull(shown());
    }

    @Test
    public void theDeviceIdIsMadeOnceAndKeptAcrossLaunches() {
        Host.launch((String) null);
        String id = CUtilsSupport.getPushDevId();
        // At first launch a non-empty id is made and logged after "regId:". The next launch, which
        // resets the singletons, reads back the same id.
        assertFalse(id.isEmpty());
        assertTrue(Host.logged(MyPushClientReceiver.TAG, "regId:" + id));
        Host.launch((String) null);
        assertEquals(id, CUtilsSupport.getPushDevId());
    }

    @Test
    public void alarmsAreKeptByIdInTheOrderMade() {
        // The list is emptied first, so the order checks see only a1 and a2.
        NotificationHelper.removeAllAlarms();
        NotificationHelper.addDelayAlarm("a1", "t", "m", 60);
        NotificationHelper.addDailyAlarm("a2", "t", "m", 8, 30, 0);
        // newAlarm with an id already kept returns false. getAllAlarms joins the ids with commas
        // in the order they were added.
        assertFalse(NotificationHelper.newAlarm("a1", "t", "m", ""));
        assertEquals("a1,a2", NotificationHelper.getAllAlarms());
        assertTrue(NotificationHelper.removeAlarm("a1"));
        assertEquals("a2", NotificationHelper.getAllAlarms());
        // setOnceLater and removeAlarm on an id that isn't kept both return false.
        assertFalse(NotificationHelper.setOnceLater("nope", 5));
        assertFalse(NotificationHelper.removeAlarm("a1"));
    }
}
