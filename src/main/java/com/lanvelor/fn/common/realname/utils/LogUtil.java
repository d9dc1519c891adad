/*
 * Static logging helpers that stay silent unless init found a marker file in the root of external
 * storage. The isLog flag is shared by info, error and toast output and is false until init has
 * run.
 */
package com.lanvelor.fn.common.realname.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class LogUtil {
    private static final String REALNAME_DEBUG_FILE_NAME = "fnsdk_real.debug";
    private static final String TAG = "realName";
    private static boolean isLog;

    /**
     * Any exception while checking the file leaves logging off.
     */
    public static void init(Context context) {
        String filePath = Environment.getExternalStorageDirectory() + File.separator + REALNAME_DEBUG_FILE_NAME;
        try {
            isLog = (new File(filePath)).exists();
        } catch (Exception e) {
            isLog = false;
        }
    }

    public static void i(String platform, String msg) {
        if (!isLog) return;
        String log = msg + "";
        // Every line of a multi-line message gets the prefix, so each logcat line stays tagged;
        // msg + "" turns null into "null".
        log = log.replace("\n", "\nsdk: [realName]: ");
        Log.i(platform + "", "sdk: [realName]: " + log);
    }
    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e("base", msg);
    }

    public static void e(String platform, String msg) {
        if (!isLog) return;
        String log = msg + "";
        log = log.replace("\n", "\nsdk: [realName]: ");
        Log.e(platform + "", "sdk: [realName]: " + log);
    }


    public static void toast(final Context context, final String msg) {
        if (!isLog) return;
        Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
    }
}
