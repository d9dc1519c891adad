package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the host framework's exit callback. */
public interface SsjjFNExitListener {
    void onCompleted();
}
