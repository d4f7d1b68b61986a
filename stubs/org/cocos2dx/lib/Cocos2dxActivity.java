/*
 * Plain stand-in for the Cocos2d-x engine's activity (the engine is not part of this project): it
 * shows the GL view and lets the project reach the running activity and the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cocos2d-x's own onCreate also loads the native libraries, starts the helper and gives
        // the GL view a renderer, while this one only records the activity and shows a bare view.
        super.onCreate(savedInstanceState);
        sContext = this;
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    public static Context getContext() {
        return sContext;
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        Cocos2dxGLSurfaceView.runOnGLThread(runnable);
    }
}
