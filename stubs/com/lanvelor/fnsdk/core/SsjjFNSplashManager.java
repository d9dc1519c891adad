package com.lanvelor.fnsdk.core;

import android.app.Activity;

/** Stand-in for the host framework's splash screen: shows nothing. */
public class SsjjFNSplashManager {
    public static void showSplash(Activity activity) {}
}
