package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

/** Stand-in for the host framework's order-id callback. */
public interface SsjjFNOrderListener {
    void onCompleted(Bundle bundle);
    void onException(SsjjFNException e);
}
