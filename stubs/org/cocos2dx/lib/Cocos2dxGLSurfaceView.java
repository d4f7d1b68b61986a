/*
 * Plain stand-in for the Cocos2d-x GL view: there is no renderer here, only the one GL thread that
 * runs queued events in order. The game's native library is not loaded, so a call into it fails
 * there with UnsatisfiedLinkError, which is logged with the method it names.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends View {
    private static final String TAG = "Cocos2dxGLSurfaceView";
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void queueEvent(Runnable r) {
        runOnGLThread(r);
    }

    /**
     * A throw from a queued event on GLSurfaceView's GL thread ends that thread, but here any
     * Throwable is caught and logged, so later events still run.
     */
    public static void runOnGLThread(final Runnable r) {
        sGLThread.execute(() -> {
            try {
                r.run();
            } catch (UnsatisfiedLinkError e) {
                Log.i(TAG, "native call on GL thread: " + e.getMessage());
            } catch (Throwable e) {
                Log.e(TAG, "GL event failed", e);
            }
        });
    }
}
