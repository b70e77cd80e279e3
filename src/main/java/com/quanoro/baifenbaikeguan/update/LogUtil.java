/*
 * Thin static wrappers over android.util.Log. Each overload that takes only a message uses
 * DefaultTag, and LogDebug, LogInfo and LogError use their own fixed tags. String concatenation
 * turns a null message into the text null, so Log never receives a null message.
 */
package com.quanoro.baifenbaikeguan.update;

import android.util.Log;

/**
 * log 输出
 */
public class LogUtil {
    private final static String InfoTag = "Android_PCW_Info";
    private final static String ErrorTag = "Android_PCW_Error";
    private final static String DebugTag = "Android_PCW_Debug";
    private final static String DefaultTag = "";
    /**
     * A compile-time true constant, so LogDebug always writes at info level under DebugTag.
     */
    private final static boolean DEBUG = true;

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void e(String msg) {
        Log.e(DefaultTag, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void i(String msg) {
        Log.i(DefaultTag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void d(String msg) {
        Log.d(DefaultTag, "" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "" + msg);
    }

    public static void w(String msg) {
        Log.w(DefaultTag, "" + msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, "" + msg);
    }

    public static void v(String msg) {
        Log.v(DefaultTag, "" + msg);
    }

    /**
     * Returns a boxed Boolean, which is auto-unboxed in the check inside LogDebug.
     */
    private static Boolean IsDebug() {
        return DEBUG;
    }

    public static void LogDebug(String msg) {

        if (IsDebug()) {
            Log.i(DebugTag, "" + msg);
        }

    }

    public static void LogInfo(String msg) {
        Log.i(InfoTag, "" + msg);
    }

    public static void LogError(String msg, Exception e) {
        // The stack trace array is passed only as a format argument. The full trace reaches
        // standard error through printStackTrace, and only when e is not null.
        Log.e(ErrorTag, String.format("", msg, e != null ? e.getStackTrace() : null));
        if (e != null)
            e.printStackTrace();
    }

}
