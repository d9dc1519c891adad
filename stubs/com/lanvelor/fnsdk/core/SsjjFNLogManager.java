package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the host framework's data reporting: each call is kept in memory (no network),
 * and getOrderId answers with a fresh id later on the main thread, as a host asking its server does.
 */
public class SsjjFNLogManager {
    private static final SsjjFNLogManager instance = new SsjjFNLogManager();
    public final List<String> events = new ArrayList<String>();

    public static SsjjFNLogManager getInstance() { return instance; }

    private void log(String event) {
        synchronized (events) { events.add(event); }
    }

    public void logAppOpen(Activity activity) { log("appOpen"); }
    public void logBeforeLogin() { log("beforeLogin"); }
    public void logLoginFinish(String uid) { log("loginFinish " + uid); }
    public void logSelectServer(String roleLevel, String uid, String roleId, String serverId) { log("selectServer " + uid + " " + serverId); }
    public void logCreateRole(String roleName, String uid, String level) { log("createRole " + uid + " " + roleName); }
    public void logRoleLevel(String roleLevel, String uid, String roleId) { log("roleLevel " + uid + " " + roleLevel); }

    public void getOrderId(String uid, String serverId, String price, String callbackInfo, final SsjjFNOrderListener l) {
        String orderId = UUID.randomUUID().toString().replace("-", "");
        log("orderId " + uid + " " + serverId + " " + price + " " + orderId);
        final Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onCompleted(bundle);
            }
        });
    }
}
