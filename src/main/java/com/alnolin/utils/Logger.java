/*
 * Static wrappers over android.util.Log that pass the tag, the message and an optional throwable
 * straight through at debug, info or error level.
 */
package com.alnolin.utils;

import android.util.Log;

/**
 * 日志输出，交给android.util.Log
 * 
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    /**
     * 埋点(action)日志
     */
    public static void d_a(String tag, String msg) {
        // Logs at debug level exactly as d does; only the method name sets action messages apart.
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
