package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/** Stand-in for the host framework's platform adapter base class: what a platform does not override does nothing. */
public abstract class SsjjFNAdapter {
    protected static boolean isIn(String func, String... funcs) {
        for (String f : funcs) {
            if (f.equalsIgnoreCase(func)) return true;
        }
        return false;
    }

    public abstract boolean isSurportFunc(String func);
    public abstract void init(Activity activity, SsjjFNInitListener listener);
    public abstract void setUserListener(SsjjFNUserListener listener);
    public abstract void login(Activity activity);
    public abstract void logout(Activity activity);
    public abstract void switchUser(Activity activity);
    public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener);
    public abstract void logLoginFinish(String uid);
    public abstract void logSelectServer(String roleLevel, String userName, String serverId);
    public abstract void logCreateRole(String roleId, String roleName, String serverId, String serverName);
    public abstract void logRoleLevel(String roleLevel, String serverId);
    public abstract void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName);
    public abstract void exit(SsjjFNExitListener listener);
    public abstract void showPlatformExitDialog(SsjjFNExitDialogListener listener);
    public abstract boolean invoke(Activity activity, String func, SsjjFNParams data, SsjjFNListener listener);

    public void showFloatBar(Activity activity) {}
    public void hideFloatBar(Activity activity) {}
    public void showBBS(Activity activity) {}
    public void showGameCenter(Activity activity) {}
    public void showUserCenter(Activity activity) {}
    public void setOauthData(Activity activity, String json) {}
    public void onStart() {}
    public void onRestart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onNewIntent(Intent intent) {}
    public void onSaveInstanceState(Bundle outState) {}
}
