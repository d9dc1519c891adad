/*
 * Process-wide singleton, created eagerly and shared by the timer tasks. It stores no provider of
 * its own: each lookup goes to RealNameControl, so a provider set there later is seen at once.
 */
package com.lanvelor.fn.common.realname.core.chenmi;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.core.RealNameControl;

/**
 * What the anti-addiction timer tasks read while they run: the data provider set on
 * RealNameControl, and whether the game is in the background (set by the caller when the game goes
 * to the background or the screen locks, and back).
 */
public class ChenMiManager {
    private static final ChenMiManager mInstance = new ChenMiManager();
    /**
     * volatile so that a flag set on the main thread is seen by the timer's thread without
     * locking.
     */
    private volatile boolean mBackGround;

    public static ChenMiManager getInstance() {
        return mInstance;
    }

    public IRealNameDataProvider getRealNameDataProvider() {
        return RealNameControl.getInstance().getRealNameCallback();
    }

    public IRealNameDataProvider getDataProvider() {
        return getRealNameDataProvider();
    }

    public boolean isBackGround() {
        return mBackGround;
    }

    public boolean isInBackground() {
        return isBackGround();
    }

    public void setBackGround(boolean backGround) {
        mBackGround = backGround;
    }
}
