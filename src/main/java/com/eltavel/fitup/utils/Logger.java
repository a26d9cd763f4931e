package com.eltavel.fitup.utils;

import android.content.Context;
import android.util.Log;

import com.eltavel.fitup.common.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: logcat, and while writing to file is on, one file per day,
 * "file folder/" + date + AppConstants.LOG_NAME (the file the feedback log upload reads).
 */
public class Logger {
    private static boolean writeToFile = false;

    public static void setWriteToFile(boolean write) {
        writeToFile = write;
    }

    public static void d(Context context, String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        toFile(context, "D", tag, msg);
    }

    public static void i(Context context, String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        toFile(context, "I", tag, msg);
    }

    private static void toFile(Context context, String level, String tag, String msg) {
        if (!writeToFile) {
            return;
        }
        String dir = FileUtil.fileDir(context);
        if (dir == null) {
            return;
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        FileUtil.appendToFile(time + " " + level + "/" + tag + ": " + msg + "\n", DateUtil.getTodayDate() + AppConstants.LOG_NAME);
    }
}
