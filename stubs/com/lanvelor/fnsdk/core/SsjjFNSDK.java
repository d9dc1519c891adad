package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.lang.reflect.Constructor;

/**
 * Stand-in for the host SDK framework that loads the platform adapter. It creates
 * com.lanvelor.fnsdk.platform.FNAdapterDaYin2 once and forwards every call to it.
 */
public class SsjjFNSDK {
    static final String ADAPTER = "com.lanvelor.fnsdk.platform.FNAdapterDaYin2";
    private static SsjjFNSDK instance;
    private SsjjFNAdapter adapter;
    private SsjjFNUserListener userListener;

    public static synchronized SsjjFNSDK getInstance() {
        if (instance == null) instance = new SsjjFNSDK();
        return instance;
    }

    public void init(Activity activity, SsjjFNInitListener listener) {
        if (adapter == null) {
            try {
                Constructor<?> c = Class.forName(ADAPTER).getDeclaredConstructor();
                c.setAccessible(true);
                adapter = (SsjjFNAdapter) c.newInstance();
            } catch (Exception e) {
                listener.onFailed("no platform adapter: " + e);
                return;
            }
        }
        if (userListener != null) adapter.setUserListener(userListener);
        adapter.init(activity, listener);
    }

    public void setStateListener(Activity activity, SsjjFNUserListener listener) {
        userListener = listener;
        if (adapter != null) adapter.setUserListener(listener);
    }

    public boolean isSurportFunc(String func) {
        return adapter != null && adapter.isSurportFunc(func);
    }

    /** Returns the adapter's answer; the listener is never called when that is false. */
    public boolean invoke(Activity activity, String func, SsjjFNParams data, SsjjFNListener listener) {
        return adapter != null && adapter.invoke(activity, func, data, listener);
    }

    public void login(Activity a) { if (adapter != null) adapter.login(a); }
    public void logout(Activity a) { if (adapter != null) adapter.logout(a); }
    public void switchUser(Activity a) { if (adapter != null) adapter.switchUser(a); }
    public void pay(Activity a, SsjjFNProduct p, SsjjFNPayListener l) { if (adapter != null) adapter.pay(a, p, l); }
    public void logLoginFinish(String uid) { if (adapter != null) adapter.logLoginFinish(uid); }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        if (adapter != null) adapter.logSelectServer(roleLevel, userName, serverId);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        if (adapter != null) adapter.logCreateRole(roleId, roleName, serverId, serverName);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        if (adapter != null) adapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        if (adapter != null) adapter.logRoleLevel(roleLevel, serverId);
    }

    public void showFloatBar(Activity a) { if (adapter != null) adapter.showFloatBar(a); }
    public void hideFloatBar(Activity a) { if (adapter != null) adapter.hideFloatBar(a); }
    public void showBBS(Activity a) { if (adapter != null) adapter.showBBS(a); }
    public void showGameCenter(Activity a) { if (adapter != null) adapter.showGameCenter(a); }
    public void showUserCenter(Activity a) { if (adapter != null) adapter.showUserCenter(a); }
    public void setOauthData(Activity a, String json) { if (adapter != null) adapter.setOauthData(a, json); }

    public void onStart() { if (adapter != null) adapter.onStart(); }
    public void onRestart() { if (adapter != null) adapter.onRestart(); }
    public void onResume() { if (adapter != null) adapter.onResume(); }
    public void onPause() { if (adapter != null) adapter.onPause(); }
    public void onStop() { if (adapter != null) adapter.onStop(); }
    public void onDestroy() { if (adapter != null) adapter.onDestroy(); }
    public void onNewIntent(Intent intent) { if (adapter != null) adapter.onNewIntent(intent); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapter != null) adapter.onActivityResult(requestCode, resultCode, data);
    }
}
