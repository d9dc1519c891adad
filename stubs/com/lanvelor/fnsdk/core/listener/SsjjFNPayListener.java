package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the host framework's payment callback. */
public interface SsjjFNPayListener {
    void onSucceed();
    void onFailed(String msg);
    void onCancel();
}
