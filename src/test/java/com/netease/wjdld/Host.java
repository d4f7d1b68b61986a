/*
 * Starts AppActivity under Robolectric the way a fresh process would, then runs the main looper
 * and the GL thread so that posted work is done before a test asserts. The log checks read
 * Robolectric's captured log. launch builds the intent, tears down any SDK left from an earlier
 * launch, nulls three static singletons, sets up the activity and idles. Tests call idle after any
 * step that posts work. They use await where work runs on another thread and may need several
 * rounds.
 */
package com.netease.wjdld;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.wjdld.unisdk.AndroidFunctionManager;
import com.netease.wjdld.unisdk.SdkManager;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the launch as the host does it, and waits for the app's threads. */
final class Host {
    static ActivityController<AppActivity> launch(String url) {
        Intent intent = url == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return launch(intent);
    }

    /**
     * A launch in a new process: the app tears the SDK down and ends its process on exit, so its
     * singletons start empty.
     */
    static ActivityController<AppActivity> launch(Intent intent) {
        // SdkMgr has an instance only after an earlier launch in the same test, and only then is
        // the SDK torn down.
        if (SdkMgr.getInst() != null) {
            SdkManager.onDestroy();
        }
        // These fields must be null before setup, so that onCreate builds new instances instead of
        // reusing the last launch's.
        clearStatic(MyNotificationManager.class, "instance");
        clearStatic(AndroidFunctionManager.class, "sInstance");
        clearStatic(CUtilsSupport.class, "batteryLevelRcvr");
        // Pins the component, so the intent resolves to AppActivity whatever action or flags it
        // carries.
        intent.setClassName(RuntimeEnvironment.getApplication(), AppActivity.class.getName());
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // setup takes the activity through create, start and resume. idle then runs what those
        // steps posted.
        idle();
        return c;
    }

    /**
     * A wrong field name, or a field that can't be set, fails the test with an AssertionError.
     */
    private static void clearStatic(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what waits on the main thread, then everything queued on the GL thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper runs first, since its tasks may queue more work for the GL thread.
        drainGLThread();
    }

    static void drainGLThread() {
        // The latch opens once the GL thread reaches this task, which is queued behind what is
        // already there. After 10 s the wait gives up without failing, because await's result is
        // ignored.
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.runOnGLThread(done::countDown);
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether any log line of the tag holds the text. */
    static boolean logged(String tag, String text) {
        return count(tag, text) > 0;
    }

    static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Counts lines, not occurrences: a line holding the text twice adds 1. Null messages
            // are skipped.
            n += item.msg != null && item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** The first log line of the tag that starts with the prefix, or "". */
    static String line(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.startsWith(prefix)) {
                return item.msg;
            }
        }
        return "";
    }

    /** Waits up to 10 s for a log line of the tag that holds the text. */
    static void await(String tag, String text) throws InterruptedException {
        // Runs up to 100 rounds of idle plus a 100 ms sleep, about 10 s, and stops as soon as the
        // line appears. Only the check after the loop fails the test.
        for (int i = 0; i < 100 && !logged(tag, text); i++) {
            idle();
            Thread.sleep(100);
        }
        if (!logged(tag, text)) {
            throw new AssertionError("no log " + tag + ": " + text);
        }
    }

    /** Whether the GL thread called into the game's native library for this method. */
    static boolean reachedNative(String method) {
        // Matches by substring, so "nativeOnLogin" would also match a logged "nativeOnLoginDone".
        return logged("Cocos2dxGLSurfaceView", method);
    }
}
