/*
 * Checks how AppActivity takes the start URL from its launch intent and from later intents. Also
 * checks that lifecycle, back and permission-result calls are passed on to the SDK and to the
 * voice manager, as seen in the log.
 */
package com.netease.wjdld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void deepLinkSetsTheStartUrlAtLaunchAndOnNewIntent() {
        ActivityController<AppActivity> c = Host.launch("wjdld://open?id=42");
        assertTrue(Host.logged("wjdld", "initDcTool ok"));
        assertFalse(Host.logged("wjdld", "AppActivity.onCreate failed"));
        // The start URL is the VIEW intent's data string, exactly as given.
        assertEquals("wjdld://open?id=42", CUtilsSupport.getStartUrlInfo());

        // A MAIN intent and a VIEW without data both leave the last URL in place. Only a VIEW with
        // data replaces it.
        c.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals("wjdld://open?id=42", CUtilsSupport.getStartUrlInfo());
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wjdld://open?id=7")));
        assertEquals("wjdld://open?id=7", CUtilsSupport.getStartUrlInfo());

        c.newIntent(new Intent(Intent.ACTION_VIEW));
        assertEquals("wjdld://open?id=7", CUtilsSupport.getStartUrlInfo());

        // setStartUrlInfo returns true. The read comes after idle, so the check holds whether the
        // value is stored at once or posted.
        assertTrue(CUtilsSupport.setStartUrlInfo("game:9"));
        Host.idle();
        assertEquals("game:9", CUtilsSupport.getStartUrlInfo());

        // a VIEW launch without data keeps the URL and still sets everything up
        Host.launch(new Intent(Intent.ACTION_VIEW));
        assertEquals("game:9", CUtilsSupport.getStartUrlInfo());
        // Two launches in this test so far, each logging "initDcTool ok" once, so the data-less
        // VIEW launch still ran the full setup.
        assertEquals(2, Host.count("wjdld", "initDcTool ok"));
    }

    @Test
    public void lifecycleAndPermissionResultsReachTheirHandlers() {
        ActivityController<AppActivity> c = Host.launch((String) null);
        assertFalse(AppActivity.isActivityPaused());
        // A full pause, stop, restart, start, resume cycle. After resume the stop flag reads false
        // again.
        c.pause().stop().restart().start().resume();
        assertTrue(AppActivity.issActivityStop() == false && Host.logged("UniSDK Base", "handleOnPause")
                && Host.logged("UniSDK Base", "handleOnStop") && Host.logged("UniSDK Base", "handleOnRestart"));
        c.get().onBackPressed();
        assertTrue(Host.logged("UniSDK Base", "handleOnBackPressed"));

        int[] granted = {PackageManager.PERMISSION_GRANTED};
        String[] audio = {android.Manifest.permission.RECORD_AUDIO};
        // Request code 1001 reaches only the SDK's handler, so "record audio" is absent. Code 1101
        // is the one the voice manager answers.
        c.get().onRequestPermissionsResult(1001, audio, granted);
        assertTrue(Host.logged("UniSDK Base", "handleOnRequestPermissionsResult[1001"));
        assertFalse(Host.logged("MyNgVoiceMgr", "record audio"));
        c.get().onRequestPermissionsResult(1101, audio, granted);
        assertTrue(Host.logged("MyNgVoiceMgr", "record audio granted"));
    }
}
