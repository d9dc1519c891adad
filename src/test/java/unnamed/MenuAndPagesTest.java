/*
 * Tests what the SDK shows after login: the floating menu and its server-sent entries, the
 * customer-service page, the web page fragment and its JavaScript prompt bridge, the ad dialog,
 * the share red packet after a registration, the game box download and install, and role logs sent
 * to the server. findMenu and menu locate the floating menu by walking the window's view tree, and
 * pick opens it and clicks a cell by its label. The prompt helpers call the page's
 * WebChromeClient.onJsPrompt directly with a JsPromptResult whose receiver captures the answer, so
 * each bridge command can be checked on its own.
 */
package unnamed;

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
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.floating.DysdkFloatingMenuView;
import com.galdario.dysdk.widget.DysdkWebView;
import com.zenrivo.sdk.GameSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Map;

import testsupport.SdkTestBase;

public class MenuAndPagesTest extends SdkTestBase {
    /**
     * Tag of the web page fragment; PayTest uses it as well.
     */
    static final String WEB = "dysdk_webview_fragment";

    /**
     * Depth-first search that returns the first DysdkFloatingMenuView found in the tree, or null
     * when there is none.
     */
    private static DysdkFloatingMenuView findMenu(View v) {
        if (v instanceof DysdkFloatingMenuView) return (DysdkFloatingMenuView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DysdkFloatingMenuView m = findMenu(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    private DysdkFloatingMenuView menu() {
        // The search starts again from the decor view on every call, so after ShowFloatBar
        // rebuilds the menu the new instance is found.
        return findMenu(activity.getWindow().getDecorView());
    }

    private void pick(DysdkFloatingMenuView menu, String title) {
        ((LinearLayout) menu.getParent()).getChildAt(1).performClick();
        for (int i = 0; i < menu.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) menu.getChildAt(i);
            if (title.equals(((TextView) cell.getChildAt(1)).getText().toString())) {
                cell.performClick();
                idle();
                return;
            }
        }
        // Failing here names the missing label instead of clicking nothing.
        throw new AssertionError("no item " + title);
    }

    private void addXzs(String title, String url) throws Exception {
        // Each entry adds a menu cell and a link with the given title and url; the icon string is
        // passed through unchanged.
        server.xzs.put(new JSONObject().put("title", title).put("url", url).put("icon", "\ue600"));
    }

    @Test
    public void floatingMenuAfterTheLogin() throws Exception {
        addXzs("论坛", "https://bbs.example/");
        server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");
        DysdkFloatingMenuView menu = menu();
        assertNotNull(menu);
        // Three cells, one of them the server entry added above; the menu stays hidden until it is
        // opened.
        assertEquals(3, menu.getChildCount());
        assertEquals(View.GONE, menu.getVisibility());

        pick(menu, "账号");
        assertNotNull(fragment(AccountScreensTest.USER));
        // Picking an item hides the menu again.
        assertEquals(View.GONE, menu.getVisibility());
        ((DialogFragment) fragment(AccountScreensTest.USER)).dismiss();
        pick(menu, "论坛");
        assertNotNull(fragment(WEB));

        // ShowFloatBar builds the menu anew, with the old one removed
        GameSDK.ShowFloatBar();
        idle();
        // The new menu is a different instance, and the old one's container has been detached from
        // the window.
        assertTrue(menu() != menu && menu.getParent().getParent() == null);
    }

    @Test
    public void customerServiceCallsThePhone() {
        server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");
        pick(menu(), "客服");
        String kefu = "dysdk_kefu_fragment";
        assertEquals("4008001234", text(kefu, R.id.dysdk_kefu_show_tel));
        click(kefu, R.id.dysdk_kefu_qq_click);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The QQ link copies the number to the clipboard.
        assertEquals("800012345", cm.getPrimaryClip().getItemAt(0).getText().toString());

        click(kefu, R.id.dysdk_kefu_tel_click);
        // The call button first requests CALL_PHONE under request code 87; the test grants it and
        // replays the result, after which an ACTION_CALL intent is started.
        assertEquals(87, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(87, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }

    /** The page's prompt answer; "cancelled" when the bridge refuses the page. */
    private String prompt(WebChromeClient chrome, DysdkWebView web, String page, String message, String value) {
        // A one-element array lets the anonymous receiver store the answer.
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        // onJsPrompt must report the prompt as handled for every command.
        assertTrue(chrome.onJsPrompt(web, page, message, value, result));
        // A refused command cancels the result at once, so this is checked before waiting, which
        // would otherwise never end.
        if (shadowOf(result).wasCancelled()) {
            return "cancelled";
        }
        await(() -> answer[0] != null);
        return answer[0];
    }

    private String prompt(WebChromeClient chrome, DysdkWebView web, String message, String value) {
        // The default page lies outside the SDK server, so device ids and downloads are refused
        // for it.
        return prompt(chrome, web, "https://page.example/", message, value);
    }

    @Test
    public void webPageAndItsBridge() {
        // External storage is reported mounted for the download bridge call below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");
        Dy.showWebView("https://page.example/");
        idle();
        DysdkWebView web = view(WEB, R.id.dysdk_webview);
        View page = view(WEB, R.id.dysdkwebview);
        View screen = activity.getWindow().getDecorView();
        // Opened through showWebView, the page fills the screen, unlike the fixed-size page the ad
        // opens.
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), page.getWidth() + "x" + page.getHeight());
        assertEquals("https://page.example/", shadowOf(web).getLastLoadedUrl());
        // The page is loaded with the SDK server's url as its Referer header.
        assertEquals(server.url(), shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // device ids and downloads only for the SDK server's pages, downloads only over https
        String sdkPage = server.url() + "user";
        assertEquals(Dy.infoBean.getImeiId(), prompt(chrome, web, sdkPage, "getDid", ""));
        assertEquals(Dy.infoBean.getMacAddr(), prompt(chrome, web, sdkPage, "getMac", ""));
        // A download value is the url and the file name joined by "@@@".
        assertEquals("ok", prompt(chrome, web, sdkPage, "downLoad", "https://down.example/app.apk@@@app.apk"));
        assertEquals("cancelled", prompt(chrome, web, "getDid", ""));
        assertEquals("cancelled", prompt(chrome, web, "getMac", ""));
        assertEquals("cancelled", prompt(chrome, web, "downLoad", "https://down.example/b.apk@@@b.apk"));
        assertEquals("cancelled", prompt(chrome, web, sdkPage, "downLoad", "http://down.example/c.apk@@@c.apk"));
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Of the four download attempts only the https one from the SDK page reached the
        // DownloadManager.
        assertEquals(1, shadowOf(dm).getRequestCount());
        // httpPost passes a method and a query to the server; the answer here holds the account's
        // coin balance.
        assertTrue(prompt(chrome, web, "httpPost", "get@@@type=paynum").contains("0平台币"));
        assertEquals("ok", prompt(chrome, web, "autoLogin", ""));
        await(() -> "自动登陆成功，请继续操作！".equals(toast()));
        assertEquals("ok", prompt(chrome, web, "share", "come and play"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // share starts a chooser whose wrapped intent carries the text as EXTRA_TEXT.
        assertEquals("come and play", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        click(WEB, R.id.dysdk_ttf_close);
        assertNull(fragment(WEB));
    }

    @Test
    public void adShowsOnceUntilTurnedOff() throws Exception {
        addXzs("盒子", "https://box.example/");
        addXzs("分享", "https://share.example/");
        server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");
        String ad = "dysdk_ad_fragment";
        // The ad dialog opens on its own after login.
        assertNotNull(fragment(ad));
        click(ad, R.id.dysdk_ad_fx);
        assertNull(fragment(ad));
        assertEquals("https://share.example/", shadowOf((DysdkWebView) view(WEB, R.id.dysdk_webview)).getLastLoadedUrl());
        View page = view(WEB, R.id.dysdkwebview);
        // The share page the ad opens is sized to 320 by 340 dp rather than the full screen.
        assertEquals(Dy.dpToPx(320) + "x" + Dy.dpToPx(340), page.getWidth() + "x" + page.getHeight());
        ((DialogFragment) fragment(WEB)).dismiss();

        // ShowFloatBar brings the ad back while it has not been turned off.
        GameSDK.ShowFloatBar();
        idle();
        CheckBox dot = view(ad, R.id.dysdk_ad_dot);
        assertEquals(activity.getColor(R.color.dysdkText), dot.getCurrentTextColor()); // readable on the white dialog
        dot.setChecked(true);
        click(ad, R.id.dysdk_ttf_close);
        assertNull(fragment(ad));
        // Ticking the checkbox before closing stores isAdShow as false, and ShowFloatBar shows no
        // ad after that.
        assertFalse(Dy.prefs.getBoolean("isAdShow", true));
        GameSDK.ShowFloatBar();
        assertNull(fragment(ad));
    }

    @Test
    public void shareRedPacketAfterTheRegistration() throws Exception {
        addXzs("分享", "https://share.example/");
        server.shareReward = 2;
        // shareReward=2 and a share entry make init set isShare to true.
        launchAndInit();
        assertTrue(Dy.prefs.getBoolean("isShare", false));
        GameSDK.Login();
        idle();
        // The registration form is submitted as it comes up, and the red packet dialog then opens.
        click(RegisterTest.REG, R.id.dysdk_reg_btn);
        String packet = "dysdk_red_packet_fragment";
        await(() -> fragment(packet) != null);
        ViewGroup packetView = (ViewGroup) view(packet, R.id.dysdk_open_red_packet).getParent();
        // The sibling after the open button holds the claim label.
        assertEquals("领取", ((TextView) packetView.getChildAt(1)).getText().toString());
        click(packet, R.id.dysdk_open_red_packet);
        await(() -> fragment(packet) == null);
        assertEquals("领取成功", toast());
        // Claiming clears isShare and credits the 2 coins to the account just registered.
        assertFalse(Dy.prefs.getBoolean("isShare", true));
        assertEquals(2, server.account(Dy.accounts.get(0).getUserName()).coins);
    }

    @Test
    public void gameBoxIsDownloadedAndInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");
        Dy.openGameBox(activity);
        idle();
        // openGameBox asks first through a dialog fragment, and only its positive button starts
        // the download.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment("dysdk_dialog_fragment")).getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        await(() -> shadowOf(dm).getRequestCount() == 1);
        assertEquals("https://down.gamebox.example/gamebox.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        // A request ending with type=check goes to the server before the download is enqueued.
        assertTrue(server.requests.get(server.requests.size() - 1).endsWith("&type=check"));

        File apk = new File(Dy.getApkPath());
        assertTrue(apk.getPath().endsWith("gamebox.apk"));
        assertTrue(apk.getParentFile().mkdirs() || apk.getParentFile().isDirectory());
        // An empty file at the expected path stands in for the finished download before the
        // completion broadcast.
        new java.io.FileOutputStream(apk).close();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content://jswy.tjb.dy01/external/gamebox.apk", install.getDataString());
        // On completion the SDK starts an install intent with a content URI and the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void roleLogsReachTheServerSigned() {
        server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");
        GameSDK.LogSelectServer("1", "player1", "s1");
        GameSDK.LogCreateRole("r1", "勇者", "s1", "一区");
        GameSDK.LogEnterGame("r1", "勇者", "1", "s1", "一区");
        GameSDK.LogRoleLevel("5", "s1");
        // The four role logs arrive off the main thread, so the test waits for all of them before
        // checking.
        await(() -> server.gameLogs.size() == 4);
        for (int i = 0; i < 4; i++) {
            Map<String, String> log = server.gameLogs.get(i);
            // The logs reach the server with types 1 to 4 in call order, each with valid set to
            // "true" and the server id.
            assertEquals(String.valueOf(i + 1), log.get("type"));
            assertEquals("true", log.get("valid"));
            assertEquals("s1", log.get("server_id"));
        }
        assertEquals("勇者", server.gameLogs.get(3).get("player_name"));
        // The role-level log carries the level in data together with the role's name and id.
        assertEquals("5", server.gameLogs.get(3).get("data"));
        assertEquals("r1", server.gameLogs.get(3).get("player_id"));
    }
}
