/*
 * Keeps a file in the app's private files folder and appends the stack traces of caught exceptions
 * to it. init must run first, as EnvManager.initSDK does.
 */
package com.netease.environment.config;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LogConfig {
    private static final String FILE_NAME = "environment_exception.log";
    private static File sLogFile;

    public static void init(Context context) {
        sLogFile = new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * Appends the stack trace to the log file in the app's files folder; before init there is no
     * file to write to.
     */
    public static void saveExceptionLog(Exception e) {
        if (sLogFile == null) {
            return;
        }
        // The true flag appends, so traces from earlier runs are kept. Write failures are dropped,
        // so logging never throws into the caller.
        try (PrintWriter out = new PrintWriter(new FileWriter(sLogFile, true))) {
            e.printStackTrace(out);
        } catch (IOException ignored) {
        }
    }
}
