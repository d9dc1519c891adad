/*
 * Robolectric tests, built on SdkTestBase, of the SDK's start-up as the Unity game sees it. launch
 * and launchAndInit start the host activity against a fake server, and the tests read and change
 * its requests, games, ver and gameLogs fields. They then check the Unity message or callback that
 * comes back together with Dy's static fields such as initialized, status and infoBean. The cases
 * are the init request, waiting for the permission answer, refused and unreachable inits, argument
 * checks, reinit, the update offer and download, and the public calls through to teardown.
 */
package com.galdario.dysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.unity3d.player.UnityPlayer;
import com.zenrivo.sdk.GameSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.SdkTestBase;

public class SdkInitTest extends SdkTestBase {

    @Test
    public void initFromTheStartReachesUnity() {
        // launchAndInit returns the Unity message that init produced; the text after the method
        // name comes from the fake server's answer.
        assertEquals("GameSDK.OnSDKInitSucceed(1062#dayin2#1578900513697210)", launchAndInit());
        assertTrue(GameSDK.IsFNSDKInitDone());
        assertTrue(Dy.initialized);
        // requests holds each request's command and query string in the order sent, so index 0 is
        // always the init request.
        String init = server.requests.get(0);
        assertTrue(init, init.startsWith("init?device_id="));
        assertTrue(init, init.contains("&game_id=108&channel_id=1&aid=1&tgid=10&tcid=1&first=1"));
        assertEquals(3, Dy.status);
        assertEquals("4008001234", Dy.infoBean.getKefuInfo().getTel());
        // the first launch's channel is kept and sent from then on
        assertEquals("3_5_7", Dy.getChannelInfo(activity));
        // a role log before any login sends nothing
        GameSDK.LogRoleLevel("5", "s1");
        // gameLogs stays empty, which shows the role log was dropped on the device and never
        // reached the server.
        assertTrue(server.gameLogs.isEmpty());
    }

    @Test
    public void initWaitsForThePermissionAnswer() {
        // launch does not answer the permission request; after advance(1000) runs a second of
        // scheduled work, the request is pending with code 85 and nothing has been sent yet, so
        // init is held until the answer.
        launch();
        advance(1000);
        assertEquals(85, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(server.requests.isEmpty());
        // Even with both permissions denied, init goes on and succeeds; the denial only leaves
        // useLocalAccounts and imeiAllowed false.
        activity.onRequestPermissionsResult(85,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("GameSDK.OnSDKInitSucceed(1062#dayin2#1578900513697210)", awaitUnity("OnSDKInit"));
        assertFalse(Dy.useLocalAccounts);
        assertFalse(Dy.imeiAllowed);
    }

    @Test
    public void refusedInitReachesUnityAsFailure() {
        // With no games on the fake server the init request is refused, and the failure text
        // reaches Unity while Dy.initialized stays false.
        server.games.clear();
        assertEquals("GameSDK.OnSDKInitFailed(初始化失败)", launchAndInit());
        assertFalse(Dy.initialized);
    }

    @Test
    public void unreachableServerReachesUnityAsFailure() {
        // A stopped server gives the same failure message as a refusal, so Unity cannot tell the
        // two cases apart.
        server.stop();
        assertEquals("GameSDK.OnSDKInitFailed(初始化失败)", launchAndInit());
    }

    @Test
    public void initChecksItsArguments() {
        launchAndInit();
        final List<DysdkResBean> results = new ArrayList<>();
        com.galdario.dysdk.utils.DysdkCallbackListener l = results::add;
        Dysdk sdk = Dysdk.getInstance();
        // The first call has valid arguments and is answered with code 0; after Dy.initialized is
        // cleared, each call with one bad argument (zero gameID, zero topGameId, empty gameName)
        // gets its own message, and every call gets exactly one callback, four in all.
        sdk.init(activity, 108, 10, "jswy", l);
        Dy.initialized = false;
        sdk.init(activity, 0, 10, "jswy", l);
        sdk.init(activity, 108, 0, "jswy", l);
        sdk.init(activity, 108, 10, "", l);
        assertEquals(4, results.size());
        assertEquals(0, results.get(0).getCode());
        assertEquals("初始化成功", results.get(0).getMsg());
        assertEquals("请传入gameID", results.get(1).getMsg());
        assertEquals("请传入topGameId", results.get(2).getMsg());
        assertEquals("请传入gameName", results.get(3).getMsg());
        assertEquals(1, results.get(3).getCode());
    }

    @Test
    public void reinitShowsLoadingAndToasts() {
        launchAndInit();
        Dy.reinit(activity);
        // Commits the pending fragment transaction so the loading fragment can be found right
        // after reinit returns.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("dysdk_loading_fragment"));
        // Success means both the toast and the removal of the loading fragment, so the wait covers
        // the whole reinit.
        await(() -> "重新初始化成功，请继续操作".equals(ShadowToast.getTextOfLatestToast())
                && fragment("dysdk_loading_fragment") == null);
        // Dropping the query string leaves the command, showing reinit sends a second init
        // request.
        assertEquals("init", server.requests.get(1).replaceAll("\\?.*", ""));

        // while another loading dialog is up, reinit dismisses an instance it never showed
        unnamed.LoadingDialogFragment other = new unnamed.LoadingDialogFragment();
        other.show(Dy.fragmentManager, "dysdk_loading_fragment");
        // Clearing games makes this second reinit fail on the server side.
        server.games.clear();
        Dy.reinit(activity);
        await(() -> "重新初始化失败，无法继续操作".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(other.isAdded());
    }

    @Test
    public void newerVersionOffersTheUpdate() {
        server.ver = "2.2.0";
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        launchAndInit();
        await(() -> fragment("dysdk_dialog_fragment") != null);
        // The second request is the update check, sent after a successful init when the server
        // reports a newer version.
        assertTrue(server.requests.get(1).endsWith("&type=update"));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment("dysdk_dialog_fragment")).getDialog();
        assertEquals("检测到新版本，为了更好的游戏体验建议升级，是否进行升级?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting the offer enqueues one DownloadManager request for
        // download/dysdk-<version>.apk on the fake server, and Dy.getApkPath names the same file.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(server.url() + "download/dysdk-2.2.0.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertTrue(Dy.getApkPath().endsWith("dysdk-2.2.0.apk"));
    }

    @Test
    public void sameVersionOffersNoUpdate() {
        launchAndInit();
        Dysdk.getInstance().httpPost(activity, "get", "&type=update", bean -> { });
        // Waiting for the second request to be answered makes the missing dialog meaningful;
        // checked earlier, it could just not have arrived yet.
        await(() -> server.requests.size() == 2);
        assertNull(fragment("dysdk_dialog_fragment"));
    }

    @Test
    public void publicCallsOfTheSdk() {
        // The property is set only around launchAndInit and cleared in finally, so it cannot leak
        // into other tests; init copies it into the oaid parameter.
        System.setProperty("miitmdid.oaid", "oaid-123");
        try {
            launchAndInit();
        } finally {
            System.clearProperty("miitmdid.oaid");
        }
        assertTrue(server.requests.get(0).contains("&oaid=oaid-123&"));
        // two posts in a row: each answer reaches its own listener
        final DysdkHttpBean[] answer = new DysdkHttpBean[2];
        // Both posts are in flight together; each listener gets its own answer, and the fake
        // server answers an unknown command with code 0 and an unknown-request text.
        Dysdk.getInstance().httpPost(activity, "nothing", "&a=1", bean -> answer[0] = bean);
        Dysdk.getInstance().httpPost(activity, "nothing", "&b=2", bean -> answer[1] = bean);
        await(() -> answer[0] != null && answer[1] != null);
        assertEquals(0, answer[0].getCode());
        assertTrue(answer[0].getReturnData().contains("未知请求"));
        // The extra parameters are appended as given after the SDK's own ones such as device_id.
        assertTrue(server.requests.get(1).startsWith("nothing?device_id=") && server.requests.get(1).endsWith("&a=1"));
        assertEquals("4008001234", Dysdk.getInstance().getDysdkInfos().getKefuInfo().getTel());

        Dysdk.getInstance().showToast(activity, "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // leaving the game dismisses the SDK's screens and drops the SDK
        new unnamed.PasswordResetFragment().show(Dy.fragmentManager, "dysdk_getpwd_fragment");
        assertNotNull(fragment("dysdk_getpwd_fragment"));
        // Destroying the host activity takes the shown SDK fragment with it and clears
        // Dysdk.instance.
        controller.destroy();
        assertNull(fragment("dysdk_getpwd_fragment"));
        assertNull(Dysdk.instance);
    }
}
