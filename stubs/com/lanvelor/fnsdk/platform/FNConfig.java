package com.lanvelor.fnsdk.platform;

/** Stand-in for the host framework's channel ids; the platform adapter fills them. */
public class FNConfig {
    public static String fn_gameId = "";
    public static String fn_platformId = "";
    public static String fn_platformTag = "";
}
