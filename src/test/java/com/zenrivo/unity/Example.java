/*
 * Drives one session from start to finish and prints each step instead of asserting: init, one-tap
 * registration into login, role entry, then a payment that the player abandons. Each step waits on
 * SDK dialogs found by fragment tag, or on messages to Unity, through SdkTestBase's helpers.
 */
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
        // Grants the init permissions, launches, and waits for the OnSDKInit message.
        launchAndInit();
        System.out.println("GameSDK.IsReady: " + GameSDK.IsReady() + ", device " + GameSDK.GetDeviceName()
                + " (" + GameSDK.GetDeviceType() + "), pid " + GameSDK.GetFNPid() + ", gid " + GameSDK.GetFNGid());

        // first launch on this device: Login offers the one-tap registration; the player taps it
        GameSDK.Login();
        System.out.println("Login shows the one-tap registration; the player taps 一键注册");
        click("dysdk_reg_fragment", R.id.dysdk_reg_btn);
        String login = awaitUnity("OnLogin");
        // The OnLogin message holds fields joined by "#". The second field is the uid handed back
        // to LogLoginFinish.
        String uid = login.split("#")[1];
        GameSDK.LogLoginFinish(uid);
        GameSDK.LogEnterGame("r1", "勇者", "1", "7", "七区");

        // the game sells a month card; the player pays on the web page and closes it without paying
        GameSDK.Pay("月卡", "三十天", "30", "1", "10", "p1", "元宝", "7", "勇者", "r1", "1", "cb-1");
        idle();
        System.out.println("Pay shows " + text("dysdk_pay_fragment", R.id.pay_name_txt) + " "
                + text("dysdk_pay_fragment", R.id.pay_amount_txt) + "; the player taps 支付宝 and closes the page");
        click("dysdk_pay_fragment", R.id.dysdk_alipay);
        // The web page opens after a worker-thread answer, so await polls until its fragment
        // exists.
        await(() -> fragment("dysdk_webview_fragment") != null);
        click("dysdk_webview_fragment", R.id.dysdk_ttf_close);
        // Closing the page also dismisses the pay dialog, and the SDK then shows a toast.
        await(() -> fragment("dysdk_pay_fragment") == null);
        System.out.println("The SDK says: " + toast());
        System.out.println("Unity received " + UnityPlayer.messages.size() + " message(s)");
    }
}
