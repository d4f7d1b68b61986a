package com.netease.wjdld;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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

    static ActivityController<AppActivity> launch(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), AppActivity.class.getName());
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class, intent).setup();
        idle();
        return c;
    }

    /** Runs what waits on the main thread, then everything queued on the GL thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        drainGLThread();
    }

    static void drainGLThread() {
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
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the GL thread called into the game's native library for this method. */
    static boolean reachedNative(String method) {
        return logged("Cocos2dxGLSurfaceView", method);
    }
}
