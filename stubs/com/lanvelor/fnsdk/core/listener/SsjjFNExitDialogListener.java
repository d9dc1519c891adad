package com.lanvelor.fnsdk.core.listener;

/** Stand-in for the host framework's exit-dialog callback. */
public interface SsjjFNExitDialogListener {
    void onExit();
}
