/*
 * Reads and writes single string, boolean, long and int values in a named SharedPreferences file.
 * Every method first checks for a non-null context and a non-empty file name and key. On a failed
 * check, setters write nothing and getters return the default, with the one exception in
 * getStringParam. Mode 0 is the private mode, and apply() commits the edits asynchronously.
 */
package com.lanvelor.fn.common.realname.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharePrefUtils {

    public static void setStringParam(Context context, String filename, String key, String val) {
        if (context != null && !TextUtils.isEmpty(filename) && !TextUtils.isEmpty(key)) {
            // Storing a null value through putString removes the key.
            SharedPreferences share = context.getSharedPreferences(filename, 0);
            SharedPreferences.Editor editor = share.edit();
            editor.putString(key, val);
            editor.apply();
        }
    }

    /**
     * A stored null or a missing key returns dv. When the argument check fails, val is still null
     * and is returned instead of dv.
     */
    public static String getStringParam(Context context, String filename, String key, String dv) {
        String val = null;
        if (context != null && !TextUtils.isEmpty(filename) && !TextUtils.isEmpty(key)) {
            SharedPreferences share = context.getSharedPreferences(filename, 0);
            val = share.getString(key, null);
            if (val == null) {
                return dv;
            }
        }
        return val;
    }

    /**
     * Returns dv both for invalid arguments and for a key that is not stored.
     */
    public static boolean getBooleanParam(Context c, String filename, String key, boolean dv) {
        if (c == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(key)) {
            return dv;
        }
        SharedPreferences share = c.getSharedPreferences(filename, 0);
        return share.getBoolean(key, dv);
    }

    public static void setBooleanParam(Context context, String filename, String key, boolean val) {
        if (context != null && !TextUtils.isEmpty(filename) && !TextUtils.isEmpty(key)) {
            SharedPreferences share = context.getSharedPreferences(filename, 0);
            SharedPreferences.Editor editor = share.edit();
            editor.putBoolean(key, val);
            editor.apply();
        }
    }

    /**
     * Same contract as getBooleanParam, for long values.
     */
    public static long getLongParam(Context c, String filename, String key, long dv) {
        if (c == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(key)) {
            return dv;
        }
        SharedPreferences share = c.getSharedPreferences(filename, 0);
        return share.getLong(key, dv);
    }

    public static void setLongParam(Context context, String filename, String key, long val) {
        if (context != null && !TextUtils.isEmpty(filename) && !TextUtils.isEmpty(key)) {
            SharedPreferences share = context.getSharedPreferences(filename, 0);
            SharedPreferences.Editor editor = share.edit();
            editor.putLong(key, val);
            editor.apply();
        }
    }


    /**
     * Same contract as getBooleanParam, for int values.
     */
    public static int getIntParam(Context c, String filename, String key, int dv) {
        if (c == null || TextUtils.isEmpty(filename) || TextUtils.isEmpty(key)) {
            return dv;
        }
        SharedPreferences share = c.getSharedPreferences(filename, 0);
        return share.getInt(key, dv);
    }

    public static void setIntParam(Context context, String filename, String key, int val) {
        if (context != null && !TextUtils.isEmpty(filename) && !TextUtils.isEmpty(key)) {
            SharedPreferences share = context.getSharedPreferences(filename, 0);
            SharedPreferences.Editor editor = share.edit();
            editor.putInt(key, val);
            editor.apply();
        }
    }

}
