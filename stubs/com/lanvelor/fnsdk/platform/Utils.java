package com.lanvelor.fnsdk.platform;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host framework's helpers: the registration event is kept in memory. */
public class Utils {
    public static final List<String> regEvents = new ArrayList<String>();

    public static void postFnRegEvent(String uid, String ext) {
        synchronized (regEvents) { regEvents.add(uid); }
    }
}
