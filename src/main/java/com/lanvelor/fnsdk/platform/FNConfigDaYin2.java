/*
 * Fixed ids and name for this channel; the adapter copies the fn_ fields and passes the rest to
 * Dysdk.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfigDaYin2 {
    public static String fn_gameId = "1578900513697210";
    public static String fn_platformId = "1062";
    public static String fn_platformTag = "dayin2";
    public static int gameId = 108;
    public static int topGameId = 10;
    public static String gameName = "jswy";
}
