package com.lanvelor.fnsdk.core;

/** Stand-in for the host framework's logger. */
public class LogUtil {
    public static void i(String msg) {
        android.util.Log.i("fnsdk", msg);
    }
}
