package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the host framework's init callback. */
public interface SsjjFNInitListener {
    void onSucceed();
    void onFailed(String msg);
}
