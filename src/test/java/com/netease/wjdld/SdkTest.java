/*
 * End-to-end tests of the SDK bridge. The game's static calls in SdkMethod go through SdkMgr to
 * UCGameSdk, whose events come back through SdkCallback and reach the game as a native call,
 * logged on the GL thread. Each test launches through Host, makes its calls and runs idle so the
 * posted callbacks run. It then checks log lines under the SdkCallback, UCGameSdk, UniSDK and
 * Cocos2dxGLSurfaceView tags. The providers at the end take the place of contacts and MediaStore
 * for the worker-thread tests.
 */
package com.netease.wjdld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.wjdld.unisdk.SdkManager;
import com.netease.wjdld.unisdk.SdkMethod;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    @Test
    public void initLoginAndLogoutReachTheGame() {
        Host.launch((String) null);
        // Init completes during launch: finishInit with code 0 is logged and passed to native. The
        // session reads not_login until a login.
        assertTrue(Host.logged("SdkCallback", "finishInit 0") && Host.reachedNative("nativeOnFinishInit"));
        assertEquals("not_login", SdkMgr.getInst().getLoginSession());

        SdkMethod.login();
        Host.idle();
        assertTrue(Host.logged("SdkCallback", "loginDone 0") && Host.reachedNative("nativeOnLoginDone"));
        assertTrue(SdkMethod.isLogined());
        // The session is the UUID that UCGameSdk's login makes: 36 characters, hex digits and
        // dashes.
        assertTrue(SdkMgr.getInst().getLoginSession().matches("[-0-9a-f]{36}"));

        SdkMethod.logout();
        Host.idle();
        assertTrue(Host.logged("SdkCallback", "logoutDone 0") && Host.reachedNative("nativeOnLogoutDone"));
        assertFalse(SdkMethod.isLogined());
        assertEquals("not_login", SdkMgr.getInst().getLoginSession());

        // After onDestroy, a login must give no second loginDone, so the count stays at 1.
        SdkManager.onDestroy();
        SdkMethod.login();
        Host.idle();
        assertEquals(1, Host.count("SdkCallback", "loginDone"));
    }

    @Test
    public void aRecreatedActivityLeavesOneChannelListening() {
        // After recreate, init finishes twice, once per activity. Login and logout still reach
        // native only once each, so only one listener remains.
        Host.launch((String) null).recreate();
        Host.idle();
        SdkMethod.login();
        Host.idle();
        SdkMethod.logout();
        Host.idle();
        assertEquals(2, Host.count("Cocos2dxGLSurfaceView", "nativeOnFinishInit"));
        assertEquals(1, Host.count("Cocos2dxGLSurfaceView", "nativeOnLoginDone"));
        assertEquals(1, Host.count("Cocos2dxGLSurfaceView", "nativeOnLogoutDone"));
    }

    @Test
    public void roleInfoIsUploaded() {
        Host.launch((String) null);
        // The uid holds '&', and the log must show roleId=r&1 unchanged.
        SdkMethod.setPropStr("USERINFO_UID", "r&1");
        SdkMethod.setPropStr("USERINFO_NAME", "Ann");
        SdkMethod.setPropStr("USERINFO_GRADE", "12");
        SdkMethod.setPropStr("USERINFO_ROLE_CTIME", "1700000000");
        SdkMethod.setPropStr("USERINFO_HOSTID", "3");
        SdkMethod.upLoadUserInfo();
        assertTrue(Host.logged("UCGameSdk", "submitRoleData") && Host.logged("UCGameSdk", "roleId=r&1")
                && Host.logged("UCGameSdk", "roleLevel=12") && Host.logged("UCGameSdk", "roleCTime=1700000000"));

        // An empty grade makes the upload fail before submitRoleData. The exception is logged
        // under the uc_platform tag, so submitRoleData is still counted once.
        SdkMethod.setPropStr("USERINFO_GRADE", "");
        SdkMethod.upLoadUserInfo();
        assertEquals(1, Host.count("UCGameSdk", "submitRoleData"));
        assertTrue(Host.logged("UniSDK uc_platform", "upLoadUserInfo exception"));
    }

    @Test
    public void payWithoutCallbackUrlFailsAtOnce() {
        Host.launch((String) null);
        // With no PAY_CB_URL set, the order check ends at once with status 3 and a toast naming
        // the missing key. UCGameSdk.pay is never called, so no line starts with "pay ".
        SdkMethod.pay("p1");
        Host.idle();
        assertTrue(Host.logged("SdkCallback", "orderCheckDone OrderInfo{productId=p1")
                && Host.logged("SdkCallback", "status=3}") && Host.reachedNative("nativeOnOrderCheckDone"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("PAY_CB_URL"));
        assertEquals("", Host.line("UCGameSdk", "pay "));
    }

    @Test
    public void payWithCallbackUrlGoesToTheChannelAndComesBackUnpaid() {
        Host.launch((String) null);
        SdkMethod.login();
        SdkMethod.setPropStr("PAY_CB_URL", "http://127.0.0.1/cb");
        SdkMethod.setPropStr("USERINFO_UID", "r1");
        SdkMethod.pay("p1");
        Host.idle();
        String pay = Host.line("UCGameSdk", "pay ");
        // Each string only has to be a substring of the logged params, so "cpOrderId=order" and
        // "sign=" check only the start of those values. The amount is 0.00 because no price was
        // set.
        for (String param : new String[] {"amount=0.00", "roleId=r1", "cpOrderId=order", "accountId=0", "sign=",
                "notifyUrl=http://127.0.0.1/cb"}) {
            assertTrue(pay, pay.contains(param));
        }
        // Without USERINFO_HOSTID, the pay params carry no serverId.
        assertFalse(pay.contains("serverId"));
        // UCGameSdk answers every pay with event 8, an order the user left unpaid, and that comes
        // back as orderCheckDone with status=3.
        assertTrue(Host.logged("SdkCallback", "orderCheckDone") && Host.logged("SdkCallback", "status=3}"));
    }

    @Test
    public void amountsAreCutToTwoDecimalsExceptForL10() {
        Host.launch((String) null);
        SdkMethod.setPropStr("PAY_CB_URL", "http://127.0.0.1/cb");
        SdkMethod.setPropStr("USERINFO_HOSTID", "3");
        OrderInfo order = new OrderInfo("p2");
        // 19.999 is cut, not rounded, to 19.99, both in the channel's pay line and in the JF map.
        order.setProductPrice(19.999f);
        SdkMgr.getInst().ntCheckOrder(order);
        // The amount is followed by ',' or '}', depending on where it falls in the logged params.
        assertTrue(Host.logged("UCGameSdk", "amount=19.99,") || Host.logged("UCGameSdk", "amount=19.99}"));
        Map<String, String> jf = SdkMgr.getInst().getJfPaylMap(order);
        assertEquals("19.99", jf.get("amount"));
        order.setProductPrice(3f);
        order.setCount(2);
        // A price of 3 times a count of 2 gives 6, written with two decimals as 6.00.
        assertEquals("6.00", SdkMgr.getInst().getJfPaylMap(order).get("amount"));

        // For JF_GAMEID L10 the amount is the float's plain text, 6.0, and the pay line carries
        // serverId=3 from USERINFO_HOSTID.
        SdkMethod.setPropStr("JF_GAMEID", "L10");
        assertEquals("6.0", SdkMgr.getInst().getJfPaylMap(order).get("amount"));
        SdkMgr.getInst().ntCheckOrder(order);
        assertTrue(Host.logged("UCGameSdk", "amount=6.0,") || Host.logged("UCGameSdk", "amount=6.0}"));
        assertTrue(Host.logged("UCGameSdk", "serverId=3"));
    }

    @Test
    public void exitViewAndBroughtToFrontLaunch() {
        Host.launch((String) null);
        SdkMethod.openExitView();
        Host.idle();
        assertTrue(Host.logged("SdkCallback", "exitApp") && Host.reachedNative("nativeOnExitApp"));

        // A launch flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes the new activity at once.
        ActivityController<AppActivity> c = Host.launch(
                new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void propertiesAndSdkInfo() {
        Host.launch((String) null);
        SdkMethod.setPropInt("CPID", 7);
        // The int property round-trips, and a key that was never set gives back the default passed
        // in.
        assertEquals(7, SdkMethod.getPropInt("CPID", 0));
        assertEquals(-1, SdkMethod.getPropInt("NONE", -1));
        assertTrue(SdkMethod.hasFeature("FEATURE_EXIT_VIEW") && !SdkMethod.hasFeature("FEATURE_NONE"));
        assertEquals("uc_platform", SdkMethod.getChannel());
        assertEquals("7.1.4", SdkMethod.getSdkVersion());
        // Whatever getPlatform returns is a platform that hasPlatform accepts.
        assertTrue(SdkMethod.hasPlatform(SdkMethod.getPlatform()));
    }

    @Test
    public void otherCallsAndSharesReachTheFramework() {
        Host.launch((String) null);
        // Only a known share channel is passed on. QQ logs one ntShare with channel=105 and desc
        // copied from the text, while NOPE logs nothing.
        SdkMethod.doShare("QQ", "t", "x", "http://l", "", "");
        SdkMethod.doShare("NOPE", "t", "x", "http://l", "", "");
        assertEquals(1, Host.count("UniSDK Base", "ntShare"));
        assertTrue(Host.logged("UniSDK Base", "channel=105, title=t, text=x, desc=x, link=http://l"));

        // Only valid JSON is passed on: the array becomes the list [a, 1] with type inapp, and "x"
        // is dropped.
        SdkMethod.querySku("[\"a\",1]");
        SdkMethod.querySku("x");
        assertEquals(1, Host.count("UniSDK Base", "ntQuerySkuDetails"));
        assertTrue(Host.logged("UniSDK Base", "ntQuerySkuDetails[inapp, [a, 1]]"));
        SdkMethod.presentQRCodeScanner();
        // The scanner, extendFunc and downloadExtendFunc calls each log their argument exactly as
        // given.
        SdkMethod.extendFunc("{\"a\":1}");
        SdkMethod.downloadExtendFunc("{\"b\":2}");
        assertTrue(Host.logged("UniSDK Base", "ntPresentQRCodeScanner[1002, 1002]")
                && Host.logged("UniSDK Base", "ntExtendFunc[{\"a\":1}]")
                && Host.logged("UniSDK Downloader", "extendFunc:{\"b\":2}"));

        SdkMethod.trackEvent("level_up", "{\"level\":12}");
        assertTrue(Host.logged("AdvSdkMethod", "trackEvent level_up {\"level\":12}"));
        // The event is logged under AdvSdkMethod with its name and JSON, and nothing appears under
        // a trackEvent tag.
        assertTrue(ShadowLog.getLogsForTag("trackEvent").isEmpty());
    }

    @Test
    public void permissionsAreCheckedAndRequested() {
        AppActivity act = Host.launch((String) null).get();
        // Without the permissions both checks call back 0. After READ_CONTACTS and
        // ACCESS_FINE_LOCATION are granted, they call back 1.
        SdkMethod.hasContactsPermission();
        SdkMethod.hasLbsPermission();
        Host.idle();
        assertTrue(Host.logged("SdkCallback", "onContactPermissionCallback 0")
                && Host.logged("SdkCallback", "onLbsPermissionCallback 0"));
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        SdkMethod.hasContactsPermission();
        SdkMethod.hasLbsPermission();
        Host.idle();
        assertTrue(Host.logged("SdkCallback", "onContactPermissionCallback 1")
                && Host.logged("SdkCallback", "onLbsPermissionCallback 1")
                && Host.reachedNative("nativeOnContactPermission"));

        SdkMethod.requestPermission(Manifest.permission.CAMERA);
        // A runtime request for CAMERA uses request code 1001.
        assertEquals(1001, shadowOf(act).getLastRequestedPermission().requestCode);
    }

    /** Two phone rows of one contact, with the columns AndroidFunctionManager reads. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same three rows in the caller's projection. Ann has two numbers,
         * one with a space, and Bob has a null number.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor rejects a row whose length differs from the projection's, so the app
            // must ask for exactly four columns.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"Ann", "ann", 5, "138 0000"});
            c.addRow(new Object[] {"Ann", "ann", 5, "139"});
            c.addRow(new Object[] {"Bob", "bob", 6, null});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Contacts as they are without the permission to read them. */
    public static class NoContacts extends Contacts {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query throws, just as the contacts provider does when READ_CONTACTS is
            // missing.
            throw new SecurityException("READ_CONTACTS");
        }
    }

    /**
     * MediaStore as an app targeting SDK 23 sees it: the file path goes in "_data". (Robolectric's
     * own media provider refuses "_data", as Android 10 does for apps that target it.)
     */
    public static class Media extends Contacts {
        /**
         * Static, so the test can read the last values the app inserted.
         */
        static ContentValues inserted;
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Answers with the row URI for id 1.
            return Uri.withAppendedPath(uri, "1");
        }
    }

    @Test
    public void contactsGalleryAndClipboardReachTheGame() throws Exception {
        AppActivity act = Host.launch((String) null).get();
        // Registering under the contacts authority makes the app's query reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        SdkMethod.readContacts();
        // Ann's two rows merge under one name with spaces dropped, so "138 0000" becomes
        // "1380000". Bob, whose number is null, is left out. await keeps idling because the read
        // runs on a worker thread.
        Host.await("SdkCallback", "onReqContactsDone {\"Ann\":{\"mobile\":[\"1380000\",\"139\"]}}");
        Robolectric.setupContentProvider(NoContacts.class, "com.android.contacts");
        // This read hits the SecurityException. It still answers, since two onReqContactsDone
        // lines are expected below.
        SdkMethod.readContacts();

        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        File pic = new File(act.getCacheDir(), "pic.jpg");
        Files.write(pic.toPath(), new byte[] {1, 2, 3});
        SdkMethod.addToGallery(pic.getPath());
        // The picture is copied into the public DCIM folder under its own name. The callback
        // carries the copy's path, the copy has all 3 bytes, and the _data given to MediaStore is
        // that same path.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "pic.jpg");
        Host.await("SdkCallback", "onAddToGalleryDone " + copy.getPath());
        assertEquals(3, copy.length());
        assertEquals(copy.getPath(), Media.inserted.getAsString("_data"));
        // the one worker read the contacts before it copied the picture
        assertEquals(2, Host.count("SdkCallback", "onReqContactsDone"));
        // The callbacks reach native through the GL thread, so that thread is drained before the
        // check.
        Host.drainGLThread();
        assertTrue(Host.reachedNative("nativeOnReqContactsDone") && Host.reachedNative("nativeOnAddToGalleryDone"));

        SdkMethod.pasteString("hi");
        SdkMethod.getPasteString();
        Host.idle();
        // After idle, what was pasted is read back as "hi" and passed to native.
        assertTrue(Host.logged("SdkCallback", "onGetPasteString hi") && Host.reachedNative("nativeOnGetPasteString"));
    }
}
