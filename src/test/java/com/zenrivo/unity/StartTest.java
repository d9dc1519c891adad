package com.zenrivo.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.zenrivo.sdk.GameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MainActivity activity;

    @Before
    public void start() {
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startReachesHostInitAndTellsUnity() {
        assertTrue(GameSDK.IsReady());
        assertEquals(activity, UnityPlayer.currentActivity);
        assertEquals(activity, MainActivity.GetInstance());
        assertEquals("#", GameSDK.m_separator);
        String last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertTrue(last, last.startsWith("GameSDK.OnSDKInit"));
    }

    @Test
    public void deviceAndChannelInformation() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", GameSDK.GetDeviceId());
        assertEquals(android.os.Build.MODEL, GameSDK.GetDeviceName());
        assertEquals("android", GameSDK.GetDeviceType());
        assertEquals("", GameSDK.GetCid());
        assertEquals(GameSDK.GetFNPid(), GameSDK.GetRawFNPid());
        assertEquals(GameSDK.GetFNPTag(), GameSDK.GetRawFNPTag());
    }
}
