/*
 * On success, marks SDK init as done, attaches the user listener and then reports success, in that
 * order, so the listener is in place before the game hears that init finished. Failure only
 * forwards the message.
 */
package com.zenrivo.sdk;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

/** Hands the SDK's init result to GameSDK, which tells Unity. */
public class MyFNInitListener implements SsjjFNInitListener {
    private final boolean releaseVer;
    private final String separator;

    public MyFNInitListener(boolean releaseVer, String separator) {
        this.releaseVer = releaseVer;
        this.separator = separator;
    }

    @Override
    public void onSucceed() {
        GameSDK.m_isFNSDKInitDone = true;
        GameSDK.SetFNUserStateListener();
        GameSDK.OnSDKInitSucceed();
    }

    @Override
    public void onFailed(String msg) {
        GameSDK.OnSDKInitFailed(msg);
    }
}
