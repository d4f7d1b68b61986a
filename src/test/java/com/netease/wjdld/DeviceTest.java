/*
 * Tests device queries and actions on CUtilsSupport and related classes against Robolectric
 * shadows, each test starting from an AppActivity launched through Host. Values placed on the
 * shadows, such as network info, disk stats, broadcasts and the menu-key setting, are read back
 * through the game-facing methods. Host.idle runs queued main-thread work before results are
 * checked.
 */
package com.netease.wjdld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.util.ReflectionHelpers;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.ResolverConfig;
import org.xbill.DNS.Section;
import org.xbill.DNS.TXTRecord;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void batteryLevelFollowsBroadcastsWhileStarted() {
        ActivityController<AppActivity> c = Host.launch((String) null);
        // Before any battery broadcast, the level is -1.
        assertEquals(-1, CUtilsSupport.getBatteryLevel());
        c.get().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        // The broadcast is delivered only when the queued main-thread work runs.
        Host.idle();
        // A level of 45 on a scale of 50 gives 45 * 100 / 50 = 90 percent.
        assertEquals(90, CUtilsSupport.getBatteryLevel());
        // Pausing and stopping the activity ends the updates. The broadcast of 5 on a scale of 50,
        // which would give 10, therefore leaves the level at 90.
        c.pause().stop();
        c.get().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5).putExtra("scale", 50));
        Host.idle();
        assertEquals(90, CUtilsSupport.getBatteryLevel());
    }

    @Test
    public void memoryFiguresAreWholeBytesAndAddUp() {
        Host.launch((String) null);
        assertTrue(CUtilsSupport.getAndroidAllMemoryBytes() > 0);
        // The detail string holds five byte counts separated by a comma and a space, each a whole
        // non-negative number.
        String[] f = CUtilsSupport.getAndroidAvailableBytesDetail().split(", ");
        assertEquals(5, f.length);
        for (String figure : f) {
            assertTrue(figure, Long.parseLong(figure) >= 0);
        }
        // The first figure is the total and equals the sum of the next three; the fifth figure is
        // not part of that sum.
        assertEquals(Long.parseLong(f[0]), Long.parseLong(f[1]) + Long.parseLong(f[2]) + Long.parseLong(f[3]));
        assertEquals(Long.parseLong(f[0]), CUtilsSupport.getAndroidAllMemoryBytes());
    }

    private static NetworkInfo network(String typeName, String subtypeName) {
        // The type and subtype names are written by reflection into NetworkInfo's own fields,
        // which its name getters return.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 0, true, true);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        return info;
    }

    @Test
    public void deviceFactsComeFromTheHost() {
        Activity act = Host.launch((String) null).get();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(network("WIFI", ""));
        assertEquals("WIFI", CUtilsSupport.getNetworkType());
        cm.setActiveNetworkInfo(network("MOBILE", "LTE"));
        // A mobile network, here LTE, is reported as WWAN.
        assertEquals("WWAN", CUtilsSupport.getNetworkType());
        cm.setActiveNetworkInfo(null);
        // No active network gives NO_NETWORK.
        assertEquals("NO_NETWORK", CUtilsSupport.getNetworkType());
        assertEquals(Locale.getDefault().getCountry(), CUtilsSupport.getRegion());
        assertEquals(TimeZone.getDefault().getID(), CUtilsSupport.getTimeZone());
        assertEquals(Build.MANUFACTURER + "/" + Build.MODEL, CUtilsSupport.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, CUtilsSupport.getOSVer());
        assertFalse(CUtilsSupport.getExternalDirectory().isEmpty());
        assertEquals(act.getExternalFilesDir(null).getAbsolutePath(), CUtilsSupport.getsExternalFileDir());
        assertEquals(act.getResources().getDisplayMetrics().xdpi, CUtilsSupport.getDPISizeX(), 0);
        assertFalse(CUtilsSupport.isPad());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 1500, 1000);
        // The stats are 2000 total, 1500 free and 1000 available blocks. The expected 1000 * 4096
        // shows that free space is counted from available blocks at the shadow's 4096-byte block
        // size.
        assertEquals(1000L * 4096, CUtilsSupport.getFreeDiskSpace());
        // Process entries are separated by ";", and the app's own package is among them.
        assertTrue(CUtilsSupport.getRunningAppProcessInfo().contains(act.getPackageName() + ";"));
        assertEquals("line one\nline two\n", CUtilsSupport.getResourcesData("res/data.txt"));
        // A missing resource gives an empty string, not an error.
        assertEquals("", CUtilsSupport.getResourcesData("res/none.txt"));
    }

    @Test
    public void brightnessAndVolumeAreSet() {
        Activity act = Host.launch((String) null).get();
        CUtilsSupport.setScreenBrightness(128, true);
        // Brightness is applied through the main looper, so the test idles it for 200 ms before
        // reading the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A value of 128 on the 0 to 255 scale becomes 128 / 255, about 0.502.
        assertEquals(128 / 255f, act.getWindow().getAttributes().screenBrightness, 0.001);
        CUtilsSupport.setScreenBrightness(30, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // With false, the window goes back to -1, which leaves brightness to the system setting.
        assertEquals(-1f, act.getWindow().getAttributes().screenBrightness, 0);

        AudioManager am = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        CUtilsSupport.setSystemVolume(0.5f);
        // The level is truncated to a whole step. For example, with a maximum of 15, 0.5 gives
        // step 7 and the volume read back is 7 / 15, about 0.467.
        assertEquals((float) (int) (max * 0.5f) / max, CUtilsSupport.getSystemVolume(), 0);
    }

    @Test
    public void navigationBarIsHiddenOnlyWithoutAMenuKey() {
        Host.launch((String) null);
        // With the shadow's default permanent menu key, nothing is hidden and 0 is returned.
        assertEquals(0, CUtilsSupport.hideNavigationBar());
        // The changed setting is read only by a newly created activity, so the activity is
        // launched again.
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        Activity act = Host.launch((String) null).get();
        assertNotNull(VirtualKeyAdjust.assistView(act, null, "wjdld", 1));
        assertEquals(3, AppActivity.Lua_hideNavigationBar());
        Host.idle();
        // The flags reach the GL view only after the queued main-thread work runs.
        assertEquals(5894, Cocos2dxGLSurfaceView.getInstance().getSystemUiVisibility());
    }

    @Test
    public void exitAndInstallApk() {
        ActivityController<AppActivity> c = Host.launch((String) null);
        // installApk posts its work, so the started intent appears only after Host.idle, while
        // installApkOld starts it at once.
        CUtilsSupport.installApk("/sdcard/a.apk");
        Host.idle();
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("file:///sdcard/a.apk", i.getDataString());
        assertEquals("application/vnd.android.package-archive", i.getType());
        CUtilsSupport.installApkOld("/sdcard/b.apk");
        assertEquals("file:///sdcard/b.apk", shadowOf(c.get()).getNextStartedActivity().getDataString());

        CUtilsSupport.exitApp();
        Host.idle();
        // exitApp finishes the activity once the queued work has run.
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void dnsTxtGivesTextAndTtl() throws Exception {
        // A small DNS server on a free loopback UDP port, answered by one background thread.
        DatagramSocket dns = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread server = new Thread(() -> {
            byte[] buf = new byte[512];
            try {
                while (true) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    dns.receive(p);
                    // Only the received length is parsed, because buf is reused for every packet.
                    Message query = new Message(java.util.Arrays.copyOf(p.getData(), p.getLength()));
                    Message answer = new Message(query.getHeader().getID());
                    answer.addRecord(query.getQuestion(), Section.QUESTION);
                    if (query.getQuestion().getName().toString().equals("wjdld.test.")) {
                        // wjdld.test. gets a TXT record "hello" with a TTL of 300; every other
                        // name gets NXDOMAIN.
                        answer.addRecord(new TXTRecord(query.getQuestion().getName(), DClass.IN, 300, "hello"), Section.ANSWER);
                    } else {
                        answer.getHeader().setRcode(Rcode.NXDOMAIN);
                    }
                    byte[] out = answer.toWire();
                    dns.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                }
            } catch (Exception ignored) {
            }
        });
        server.start();
        // dnsjava reads dns.server, and the two refresh calls make its resolver and default lookup
        // use the new address.
        System.setProperty("dns.server", "127.0.0.1:" + dns.getLocalPort());
        ResolverConfig.refresh();
        Lookup.refreshDefault();
        try {
            // The result is the text and the TTL joined by a comma; a failed lookup gives "".
            assertEquals("hello,300", CUtilsSupport.GetDnsTxt("wjdld.test."));
            assertEquals("", CUtilsSupport.GetDnsTxt("other.test."));
        } finally {
            // Closing the socket makes receive throw, which ends the server loop through the
            // catch.
            dns.close();
            System.clearProperty("dns.server");
        }
    }

    @Test
    public void errorsMemoryWarningsAndConnectivityReachTheGame() {
        ActivityController<AppActivity> c = Host.launch((String) null);
        // Both events are delivered through queued work, so Host.idle runs before the native calls
        // are checked.
        CUtilsSupport.informLuaCatchJavaException("boom");
        c.get().onLowMemory();
        Host.idle();
        assertTrue(Host.reachedNative("nativeCatchJavaException"));
        assertTrue(Host.reachedNative("nativeDidReceiveMemoryWarning"));

        // The receiver is registered only between start and stop, and a connectivity broadcast in
        // that window reaches the native connected callback.
        XyqConnectivityReceiver.start();
        c.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
        assertTrue(Host.reachedNative("nativeConnectivityStateConnected"));
        XyqConnectivityReceiver.stop();
        Host.idle();
        assertTrue(Host.logged("XyqConnectivityReceiver", "unregisterConnectivityReceiver"));
        // The unregister message is logged without its error variant, which shows that stop found
        // the receiver registered.
        assertFalse(Host.logged("XyqConnectivityReceiver", "unregisterConnectivityReceiver error"));
    }
}
