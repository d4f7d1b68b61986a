/*
 * Has no assertions: the test passes unless the launch throws. ShadowLog.stream prints each log
 * line to standard output as it is written. Unlike Host.launch, it neither tears down the SDK nor
 * clears any singletons first.
 */
package com.netease.wjdld;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric, the Android host here, launches AppActivity from the launcher intent, or
 * from a VIEW intent when -Durl=... is given, takes it through create, start and resume, prints the
 * app's log and ends. Run by name (mvn test -Dtest=Start); the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // A missing or empty -Durl gives the launcher intent. Otherwise the value is parsed as the
        // VIEW data.
        String url = System.getProperty("url", "");
        Intent intent = url.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClassName(RuntimeEnvironment.getApplication(), AppActivity.class.getName());
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        // Runs the main-thread work, then waits for the GL thread's queue, so its log lines print
        // before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
        Host.drainGLThread();
    }
}
