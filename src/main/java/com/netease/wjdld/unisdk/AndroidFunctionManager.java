/*
 * Moves two device jobs, reading phone contacts and copying an image into the public DCIM folder,
 * onto a private background looper, then hands each result string back to the caller's callback on
 * the activity's GL thread. requestContacts and addToGallery only post messages;
 * ContactsWorkerHandler picks them up and calls readPhoneContacts or cpImageAndAdd2Gallery, which
 * finish through onReqContactsDone or onAddToGalleryDone. All state sits on the single sInstance,
 * which the handler reaches statically. A callback must be registered before its result arrives,
 * or that result is dropped. Failures are reported as an empty string.
 */
package com.netease.wjdld.unisdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.wjdld.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidFunctionManager {
    /**
     * Message codes sent to mHandler. Only CODE_REQ_CONTACTS and CODE_ADD_GALLERY are posted by
     * the methods here; the two callback codes are handled in handleMessage as well.
     */
    private static final int CODE_ADD_GALLERY = 3;
    private static final int CODE_ADD_GALLERY_CALLBACK = 4;
    private static final int CODE_REQ_CONTACTS = 1;
    private static final int CODE_REQ_CONTACTS_CALLBACK = 2;
    private static final String TAG = "AndroidFunctionManager";
    private AddToGalleryCallback mAddToGalleryCallback;
    private Handler mHandler;
    /**
     * Held weakly so this singleton does not keep the activity alive. Once it is cleared, queued
     * work is skipped and no callback fires.
     */
    private WeakReference<AppActivity> mRef;
    private ReqContactsCallback mReqContactsCallback;
    private static AndroidFunctionManager sInstance;

    public interface AddToGalleryCallback {
        void onAddToGalleryDone(String str);
    }

    public interface ReqContactsCallback {
        void onReqContactsDone(String str);
    }

    /**
     * Runs on the HandlerThread looper made in the constructor, so the contacts query and file
     * copy stay off the UI thread. Every branch reads the shared sInstance rather than an outer
     * instance.
     */
    static class ContactsWorkerHandler extends Handler {
        ContactsWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Read once per message. A null activity makes every case return without doing work or
            // calling back.
            AppActivity context = AndroidFunctionManager.sInstance.mRef.get();
            switch (msg.what) {
                case CODE_REQ_CONTACTS:
                    if (context != null) {
                        AndroidFunctionManager.sInstance.readPhoneContacts(context);
                        return;
                    }
                    return;
                case CODE_REQ_CONTACTS_CALLBACK:
                    // Passes msg.obj on to the GL thread only when an activity, a registered
                    // callback and a payload are all present.
                    if (context != null && AndroidFunctionManager.sInstance.mReqContactsCallback != null && msg.obj != null) {
                        context.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidFunctionManager.sInstance.mReqContactsCallback.onReqContactsDone((String) msg.obj);
                            }
                        });
                        return;
                    }
                    return;
                case CODE_ADD_GALLERY:
                    if (context != null && msg.obj != null) {
                        AndroidFunctionManager.sInstance.cpImageAndAdd2Gallery(context, (String) msg.obj);
                        return;
                    }
                    return;
                case CODE_ADD_GALLERY_CALLBACK:
                    if (context != null && AndroidFunctionManager.sInstance.mAddToGalleryCallback != null && msg.obj != null) {
                        context.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidFunctionManager.sInstance.mAddToGalleryCallback.onAddToGalleryDone((String) msg.obj);
                            }
                        });
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * One phone row from the contacts query. Several rows may share the same id when a contact has
     * more than one number.
     */
    private static final class ContactsInfo {
        private int id;
        private String name;
        private String number;
        private String sortKey;

        ContactsInfo(String name, String number, String sortKey, int id) {
            setName(name);
            setNumber(number);
            setSortKey(sortKey);
            setId(id);
        }

        void setName(String name) {
            this.name = name;
        }

        void setNumber(String number) {
            // Strips spaces only, so "138 0000 0000" is stored as "13800000000". It throws on
            // null, which readPhoneContacts avoids by filtering null numbers first.
            this.number = number.replace(" ", "");
        }

        void setSortKey(String sortKey) {
            this.sortKey = sortKey;
        }

        void setId(int id) {
            this.id = id;
        }

        public String toString() {
            return "ContactsInfo{name='" + this.name + "', number='" + this.number + "', sortKey='" + this.sortKey + "', id=" + this.id + '}';
        }
    }

    /**
     * Starts a dedicated looper thread named after TAG. It is started before getLooper so the
     * looper exists, and it is never quit here.
     */
    private AndroidFunctionManager(AppActivity context) {
        this.mRef = new WeakReference<>(context);
        HandlerThread ht = new HandlerThread(TAG);
        ht.start();
        this.mHandler = new ContactsWorkerHandler(ht.getLooper());
    }

    /**
     * Double-checked creation. The activity passed on the first call is the one kept; later
     * arguments are ignored.
     */
    public static AndroidFunctionManager getInstance(AppActivity context) {
        if (sInstance == null) {
            synchronized (AndroidFunctionManager.class) {
                if (sInstance == null) {
                    sInstance = new AndroidFunctionManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces any earlier callback. Null is allowed and makes later contact results go
     * undelivered.
     */
    void setReqContactsCallback(ReqContactsCallback callback) {
        this.mReqContactsCallback = callback;
    }

    void setAddToGalleryCallback(AddToGalleryCallback callback) {
        this.mAddToGalleryCallback = callback;
    }

    /**
     * Asynchronous; the JSON result arrives later through the callback, never as a return value.
     */
    void requestContacts() {
        this.mHandler.sendEmptyMessage(CODE_REQ_CONTACTS);
    }

    /**
     * The path travels as msg.obj. It must name a readable file, or the callback gets "".
     */
    void addToGallery(String AbsolutePath) {
        Message msg = Message.obtain();
        msg.what = CODE_ADD_GALLERY;
        msg.obj = AbsolutePath;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Delivers on the GL thread. It assumes the activity reference is still set whenever a
     * callback is registered.
     */
    private void onAddToGalleryDone(final String path) {
        final AppActivity context = sInstance.mRef.get();
        if (sInstance.mAddToGalleryCallback != null) {
            context.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidFunctionManager.sInstance.mAddToGalleryCallback.onAddToGalleryDone(path);
                }
            });
        }
    }

    private void cpImageAndAdd2Gallery(Context context, String abPath) {
        try {
            File file = new File(abPath);
            String fileName = file.getName();
            // The target is DCIM plus the source file name, so a DCIM file with the same name is
            // overwritten when the copy truncates it.
            File dstPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
            File parentFile = dstPath.getParentFile();
            // mkdir creates only the last directory level; a missing DCIM parent path ends here
            // with an empty result.
            if (!parentFile.exists() && !parentFile.mkdir()) {
                Log.e(TAG, "mkdir fail");
                onAddToGalleryDone("");
                return;
            }
            // A file already in DCIM is its own copy; copying it onto itself would empty it.
            boolean copyRes = file.getCanonicalPath().equals(dstPath.getCanonicalPath()) || copy(file, dstPath);
            if (!copyRes) {
                Log.e(TAG, "copy fail");
                onAddToGalleryDone("");
                return;
            }
            ContentValues values = new ContentValues();
            // The row is always tagged image/jpeg and records the copy's path and the current
            // time, whatever the source format.
            values.put("datetaken", System.currentTimeMillis());
            values.put("mime_type", "image/jpeg");
            values.put("_data", dstPath.getPath());
            ContentResolver resolver = context.getContentResolver();
            // The insert result is not checked; the callback still gets the copied path, for
            // example DCIM/shot.png for a source named shot.png.
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            onAddToGalleryDone(dstPath.getPath());
        } catch (Throwable e) {
            Log.d("TAG", "cpImageAndAdd2Gallery error!");
            e.printStackTrace();
            onAddToGalleryDone("");
        }
    }

    /**
     * Streams src into dst in 1 KB chunks and returns true only when the whole read and write loop
     * finishes without an exception. A failure on close is logged but leaves the result unchanged.
     */
    static boolean copy(File src, File dst) {
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                // read returns -1 at end of file, which ends the loop.
                if (len <= 0) {
                    break;
                }
                out.write(buf, 0, len);
            }
            result = true;
        } catch (Exception e) {
            UniSdkUtils.e(TAG, e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                UniSdkUtils.e(TAG, e.getMessage());
            }
        }
        return result;
    }

    /**
     * Same delivery rule as onAddToGalleryDone: GL thread, and only when a callback is set.
     */
    private void onReqContactsDone(final String json) {
        final AppActivity context = sInstance.mRef.get();
        if (sInstance.mReqContactsCallback != null) {
            context.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AndroidFunctionManager.sInstance.mReqContactsCallback.onReqContactsDone(json);
                }
            });
        }
    }

    private void readPhoneContacts(Context context) {
        Cursor cursor = null;
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            // Data column "data1" holds the phone number for Phone rows. The query sorts by
            // sort_key.
            String[] projection = {"display_name", "sort_key", "contact_id", "data1"};
            cursor = resolver.query(uri, projection, null, null, "sort_key");
            List<ContactsInfo> contacts = new LinkedList<>();
            while (cursor != null && cursor.moveToNext()) {
                String contactName = cursor.getString(cursor.getColumnIndex(projection[0]));
                String contactNumber = cursor.getString(cursor.getColumnIndex(projection[3]));
                int contactId = cursor.getInt(cursor.getColumnIndex(projection[2]));
                // Column index 1 is sort_key in the projection, so "zhang san" gives "Z".
                String sortKey = getSortKey(cursor.getString(1));
                // Rows without a name or a number are skipped. An exception anywhere in this loop
                // ends the whole read in the catch below, which sends "" to the callback.
                if (contactName != null && contactNumber != null) {
                    contacts.add(new ContactsInfo(contactName, contactNumber, sortKey, contactId));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            String json = getConvertedJson(contacts);
            UniSdkUtils.d(TAG, json);
            onReqContactsDone(json);
        } catch (Exception e) {
            UniSdkUtils.e(TAG, e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
            onReqContactsDone("");
        }
    }

    /**
     * Takes only the first character, upper-cased. Null, empty or non-Latin input falls back to
     * "#", so "张三" and "1abc" both give "#", while "bob" gives "B".
     */
    private static String getSortKey(String sortKeyString) {
        if (sortKeyString == null || sortKeyString.isEmpty()) {
            return "#";
        }
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (!key.matches("[A-Z]")) {
            return "#";
        }
        return key;
    }

    /**
     * Groups numbers by contact id and keys the result by display name, so rows (7, "Ann", "123
     * 45") and (7, "Ann", "678") become {"Ann":{"mobile":["12345","678"]}}. sortKey is not
     * included. A null list gives "{}".
     */
    private static String getConvertedJson(List<ContactsInfo> contacts) throws JSONException {
        JSONObject object = new JSONObject();
        SparseArray<JSONArray> numbers = new SparseArray<>();
        SparseArray<String> names = new SparseArray<>();
        if (contacts == null) {
            return object.toString();
        }
        for (ContactsInfo info : contacts) {
            // A later row with the same id replaces the stored name, so the last name seen for an
            // id is the one used.
            names.put(info.id, info.name);
            JSONArray array = numbers.get(info.id);
            if (array != null) {
                array.put(info.number);
            } else {
                array = new JSONArray();
                array.put(info.number);
                numbers.put(info.id, array);
            }
        }
        // SparseArray iterates in ascending id order. Different ids with the same display name
        // write the same key, and the higher id's numbers win.
        for (int i = 0; i < numbers.size(); i++) {
            int id = numbers.keyAt(i);
            JSONArray arr = numbers.valueAt(i);
            JSONObject numberObj = new JSONObject();
            numberObj.put("mobile", arr);
            object.put(names.get(id), numberObj);
        }
        return object.toString();
    }
}
