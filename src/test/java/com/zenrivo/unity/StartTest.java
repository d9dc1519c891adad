/*
 * Checks that launching MainActivity carries the SDK through init to Unity, and that the device
 * and channel getters answer from the launched state. Both tests start through
 * SdkTestBase.launchAndInit, which resets the statics first.
 */
package com.zenrivo.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.zenrivo.sdk.GameSDK;

import org.junit.Test;

import testsupport.SdkTestBase;

public class StartTest extends SdkTestBase {

    @Test
    public void startReachesHostInitAndTellsUnity() {
        // The init message carries pid, tag and gid joined by "#", the same values the getters
        // return in the next test.
        assertEquals("GameSDK.OnSDKInitSucceed(1062#dayin2#1578900513697210)", launchAndInit());
        assertTrue(GameSDK.IsReady());
        assertTrue(GameSDK.IsFNSDKInitDone());
        assertEquals(activity, UnityPlayer.currentActivity);
        assertEquals(activity, MainActivity.GetInstance());
        assertEquals("#", GameSDK.m_separator);
    }

    @Test
    public void deviceAndChannelInformation() {
        launchAndInit();
        // The ANDROID_ID is set after launch, yet GetDeviceId returns it, so the id is read when
        // it is asked for.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", GameSDK.GetDeviceId());
        assertEquals(android.os.Build.MODEL, GameSDK.GetDeviceName());
        assertEquals("android", GameSDK.GetDeviceType());
        // No channel id is configured, so an empty string comes back.
        assertEquals("", GameSDK.GetCid());
        assertEquals("1062", GameSDK.GetFNPid());
        assertEquals("dayin2", GameSDK.GetFNPTag());
        assertEquals("1578900513697210", GameSDK.GetFNGid());
        assertTrue(GameSDK.IsSurportFNFunc("func_logout"));
        assertTrue(GameSDK.IsSurportFNFunc("func_showFloatBar"));
        assertTrue(GameSDK.IsSupportSwitchUser());
        // Unlisted function names answer false.
        assertEquals(false, GameSDK.IsSurportFNFunc("func_showBBS"));
    }
}
