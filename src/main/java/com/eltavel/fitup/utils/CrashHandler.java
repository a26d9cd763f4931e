/*
 * A singleton that init installs as the default uncaught-exception handler, remembering the
 * handler it replaces; each crash is logged with its thread name and full stack trace, then handed
 * on to that earlier handler.
 */
package com.eltavel.fitup.utils;

import android.content.Context;

import com.eltavel.fitup.common.MyApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception with its stack to the app's log, then lets the system's
 * handler end the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String tag = "CrashHandler";
    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, MyApplication application) {
        this.context = context;
        // This check stops a second init call from saving this handler as its own predecessor,
        // which would make uncaughtException call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        Logger.i(context, tag, "crash in " + thread.getName() + ": " + sw);
        // With no earlier handler, nothing is called after the log line.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
