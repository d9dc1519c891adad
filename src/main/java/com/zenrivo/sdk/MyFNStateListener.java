/*
 * Forwards six user events to the GameSDK handlers of matching name: login succeeded, failed or
 * cancelled, user switched, logout, and logout error. The user or message is passed on unchanged,
 * and no state is held.
 */
package com.zenrivo.sdk;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/** Hands the SDK's user events to GameSDK, which tells Unity. */
public class MyFNStateListener implements SsjjFNUserListener {
    @Override
    public void onLoginSucceed(SsjjFNUser user) {
        GameSDK.OnLoginSucceed(user);
    }

    @Override
    public void onLoginFailed(String msg) {
        GameSDK.OnLoginFailed(msg);
    }

    @Override
    public void onLoginCancel() {
        GameSDK.OnLoginCancel();
    }

    @Override
    public void onSwitchUser(SsjjFNUser user) {
        GameSDK.OnSwitchUser(user);
    }

    @Override
    public void onLogout() {
        GameSDK.OnLogout();
    }

    @Override
    public void onLogoutException(String msg) {
        GameSDK.OnLogoutException(msg);
    }
}
