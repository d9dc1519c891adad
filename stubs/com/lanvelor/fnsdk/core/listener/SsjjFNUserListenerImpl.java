package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

/** Stand-in for the host framework's forwarding user listener: with a null delegate it swallows every event. */
public class SsjjFNUserListenerImpl implements SsjjFNUserListener {
    private final SsjjFNUserListener delegate;

    public SsjjFNUserListenerImpl(SsjjFNUserListener delegate) {
        this.delegate = delegate;
    }

    public void onLoginSucceed(SsjjFNUser user) { if (delegate != null) delegate.onLoginSucceed(user); }
    public void onLoginFailed(String msg) { if (delegate != null) delegate.onLoginFailed(msg); }
    public void onLoginCancel() { if (delegate != null) delegate.onLoginCancel(); }
    public void onSwitchUser(SsjjFNUser user) { if (delegate != null) delegate.onSwitchUser(user); }
    public void onLogout() { if (delegate != null) delegate.onLogout(); }
    public void onLogoutException(String msg) { if (delegate != null) delegate.onLogoutException(msg); }
}
