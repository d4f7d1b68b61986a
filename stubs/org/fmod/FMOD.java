/*
 * Plain stand-in for the FMOD sound engine's Java side: there is no audio engine here.
 */
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {
    /**
     * FMOD's own init keeps the context for its native audio code, while this one only logs.
     */
    public static void init(Context context) {
        Log.d("FMOD", "init");
    }

    public static void close() {
        Log.d("FMOD", "close");
    }
}
