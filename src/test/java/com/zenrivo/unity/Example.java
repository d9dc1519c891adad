package com.zenrivo.unity;

import com.galdario.dysdk.R;
import com.unity3d.player.UnityPlayer;
import com.zenrivo.sdk.GameSDK;

import org.junit.Test;

import testsupport.SdkTestBase;

/**
 * The README's start: plays the Unity game's part. It starts the stand-in SDK server, Android
 * (here Robolectric) launches MainActivity, then the game calls GameSDK as Unity would; every
 * message Unity receives is printed ("Unity <- ...") by the UnityPlayer stand-in.
 */
public class Example extends SdkTestBase {
    @Test
    public void run() {
        System.out.println("SDK server stand-in at " + server.url());
        launchAndInit();
        System.out.println("GameSDK.IsReady: " + GameSDK.IsReady() + ", device " + GameSDK.GetDeviceName()
                + " (" + GameSDK.GetDeviceType() + "), pid " + GameSDK.GetFNPid() + ", gid " + GameSDK.GetFNGid());

        // first launch on this device: Login offers the one-tap registration; the player taps it
        GameSDK.Login();
        System.out.println("Login shows the one-tap registration; the player taps 一键注册");
        click("dysdk_reg_fragment", R.id.dysdk_reg_btn);
        String login = awaitUnity("OnLogin");
        String uid = login.split("#")[1];
        GameSDK.LogLoginFinish(uid);
        System.out.println("Unity received " + UnityPlayer.messages.size() + " message(s)");
    }
}
