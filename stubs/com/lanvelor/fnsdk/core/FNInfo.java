package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lanvelor.fnsdk.platform.FNConfig;

import java.util.HashMap;

/** Stand-in for the host framework's channel and device information. */
public class FNInfo {
    /** Channel values the host would read from its packaging; empty unless set. */
    public static final HashMap<String, String> values = new HashMap<String, String>();

    public static String getFNPid() { return FNConfig.fn_platformId; }
    public static String getRawFNPid() { return FNConfig.fn_platformId; }
    public static String getFNPTag() { return FNConfig.fn_platformTag; }
    public static String getRawFNPTag() { return FNConfig.fn_platformTag; }
    public static String getFNGid() { return FNConfig.fn_gameId; }
    public static String getSYChannel() { return getValue("sy_channel"); }
    public static String getFNChannel() { return getValue("fn_channel"); }

    public static String getValue(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() { return Build.MODEL; }
    public static String getDeviceType() { return "android"; }
}
