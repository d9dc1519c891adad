package com.zenrivo.unity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zenrivo.sdk.GameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: plays the Unity game's part. Android (here Robolectric) launches MainActivity,
 * then the game calls GameSDK as Unity would; every message Unity receives is printed
 * ("Unity <- ...") by the UnityPlayer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("GameSDK.IsReady: " + GameSDK.IsReady() + ", device " + GameSDK.GetDeviceName()
                + " (" + GameSDK.GetDeviceType() + "), pid " + GameSDK.GetFNPid() + ", gid " + GameSDK.GetFNGid());
        System.out.println("Unity received " + UnityPlayer.messages.size() + " message(s)");
    }
}
