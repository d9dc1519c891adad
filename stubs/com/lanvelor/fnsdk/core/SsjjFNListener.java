package com.lanvelor.fnsdk.core;

/** Stand-in for the host framework's generic callback. */
public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams data);
}
