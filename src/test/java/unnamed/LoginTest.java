/*
 * Covers the SDK's login flows up to the Unity callback: form validation, the success payload,
 * recovery after the server drops the init session, a saved account that logs in after a
 * countdown, the saved-account dropdown when storage permission is denied, and auto-login on the
 * next start with its fallback to the form. Tests launch the activity with launchAndInit or
 * relaunch from SdkTestBase, then call GameSDK.Login and drive the login fragment by tag.
 * loginWithForm fills both fields and returns the first Unity message whose name starts with
 * OnLogin.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.unity3d.player.UnityPlayer;
import com.zenrivo.sdk.GameSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.SdkTestBase;

public class LoginTest extends SdkTestBase {
    /**
     * Tag of the login form; AccountScreensTest uses it as well.
     */
    static final String LOGIN = "dysdk_login_fragment";

    private String loginWithForm(String user, String pwd) {
        type(LOGIN, R.id.dysdk_login_userName, user);
        type(LOGIN, R.id.dysdk_login_password, pwd);
        click(LOGIN, R.id.dysdk_login_btn);
        // The key matches both OnLoginFailed and OnLoginSucceed, so one helper serves right and
        // wrong passwords.
        return awaitUnity("OnLogin");
    }

    @Test
    public void accountLoginReachesUnity() throws Exception {
        server.addAccount("player1", "secret1");
        notFirstLaunch();
        launchAndInit();
        // Status 2 after init and before login; it turns to 1 once a login succeeds.
        assertEquals(2, Dy.status);
        GameSDK.Login();
        idle();
        assertNotNull(fragment(LOGIN));

        click(LOGIN, R.id.dysdk_login_btn);
        assertEquals("账号密码均不能为空", toast());
        // Empty fields are caught locally: the request log still holds only the one request made
        // during launch.
        assertEquals(1, server.requests.size());

        assertEquals("GameSDK.OnLoginFailed(账号或密码错误)", loginWithForm("player1", "wrong"));
        assertEquals("账号或密码错误", toast());

        UnityPlayer.messages.clear();
        String ok = loginWithForm("player1", "secret1");
        // The payload between the parentheses is split on '#'; for example
        // "GameSDK.OnLoginSucceed(#42#{...})" gives "", "42" and the JSON extras.
        String[] parts = ok.substring(ok.indexOf('(') + 1, ok.length() - 1).split("#");
        assertEquals("", parts[0]);
        assertEquals(String.valueOf(server.account("player1").uid), parts[1]);
        JSONObject ext = new JSONObject(parts[2]);
        assertEquals(parts[1], ext.getString("uid"));
        assertEquals("1062", ext.getString("fnpid"));
        assertEquals("1578900513697210", ext.getString("fngid"));
        assertEquals(108, ext.getInt("game_id"));
        // The token and time in the extras are the ones kept in Dy.infoBean.
        assertEquals(Dy.infoBean.getTokenInfo().getToken(), ext.getString("token"));
        assertEquals(Dy.infoBean.getTokenInfo().getTime(), ext.getInt("time"));
        assertEquals(parts[1], GameSDK.m_fnUid);
        assertNull(fragment(LOGIN));
        assertEquals(1, Dy.status);
        // A successful login stores the account at the head of Dy.accounts.
        assertEquals("player1", Dy.accounts.get(0).getUserName());
    }

    @Test
    public void lostSessionReinitialises() {
        notFirstLaunch();
        launchAndInit();
        GameSDK.Login();
        idle();
        // Dropping sessions makes the login request fail, and the SDK initialises again and asks
        // the user to retry.
        server.dropSessions();
        type(LOGIN, R.id.dysdk_login_userName, "player1");
        type(LOGIN, R.id.dysdk_login_password, "secret1");
        click(LOGIN, R.id.dysdk_login_btn);
        await(() -> "重新初始化成功，请继续操作".equals(toast()));
    }

    @Test
    public void savedAccountIsPrefilledAndLogsInAfterTheCount() {
        server.addAccount("player1", "secret1");
        notFirstLaunch();
        launchAndInit();
        // A saved account fills the username field when the form opens and starts a countdown on
        // the login button.
        Dy.saveAccount(activity, "player1", "secret1");
        GameSDK.Login();
        idle();
        assertEquals("player1", ((EditText) view(LOGIN, R.id.dysdk_login_userName)).getText().toString());
        advance(1000);
        // One second in, the button label shows the remaining count in parentheses; four more
        // seconds let it run out and send the login.
        assertTrue(((TextView) view(LOGIN, R.id.dysdk_login_btn)).getText().toString().startsWith("立即登陆 ("));
        advance(4000);
        assertTrue(awaitUnity("OnLogin").startsWith("GameSDK.OnLoginSucceed(#" + server.account("player1").uid + "#"));
        // kept in the file under the SDK's storage folder
        assertEquals("player1", new AccountLoader().load().get(0).getUserName());
    }

    @Test
    public void savedAccountsDropDownWithoutStoragePermission() {
        grantInitPermissions();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        notFirstLaunch();
        launch();
        advance(1000);
        // The denial is delivered under request code 85; init still succeeds, but local account
        // files are turned off and accounts go to Dy.accountStore.
        activity.onRequestPermissionsResult(85, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        awaitUnity("OnSDKInitSucceed");
        assertFalse(Dy.useLocalAccounts);
        Dy.saveAccount(activity, "older", "pw-older");
        Dy.saveAccount(activity, "newer", "pw-newer");
        // The account saved last comes first.
        assertEquals("newer", Dy.accountStore.getAll().get(0).getUserName());

        GameSDK.Login();
        idle();
        assertEquals("newer", ((EditText) view(LOGIN, R.id.dysdk_login_userName)).getText().toString());
        click(LOGIN, R.id.dysdk_ttf_down);
        assertEquals(View.VISIBLE, view(LOGIN, R.id.dysdk_down_box).getVisibility());
        ListView list = view(LOGIN, R.id.dysdk_down_list);
        // Row 1 is the older account; tapping its info area fills both username and password.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.dysdk_down_item_info).performClick();
        assertEquals("older", ((EditText) view(LOGIN, R.id.dysdk_login_userName)).getText().toString());
        assertEquals("pw-older", ((EditText) view(LOGIN, R.id.dysdk_login_password)).getText().toString());

        click(LOGIN, R.id.dysdk_ttf_down);
        // Deleting row 0, the newer account, needs the confirm dialog's positive button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.dysdk_down_item_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, Dy.accountStore.getAll().size());
        assertEquals("older", Dy.accountStore.getAll().get(0).getUserName());
        // The adapter shrinks with the store, so row 0 is now the older account.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.dysdk_down_item_info).performClick();
        assertEquals("older", ((EditText) view(LOGIN, R.id.dysdk_login_userName)).getText().toString());
        // the 5-second count was stopped by the list: nothing was sent
        advance(6000);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void autoLoginAfterTheNextStart() {
        server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");

        // A restart keeps the saved login, so the status is 1 at once.
        relaunch();
        assertEquals(1, Dy.status);
        GameSDK.Login();
        idle();
        assertNotNull(fragment("dysdk_auto_login_fragment"));
        advance(3000);
        assertTrue(awaitUnity("OnLogin").startsWith("GameSDK.OnLoginSucceed(#" + server.account("player1").uid));
        // The auto-login request ends with type=auto, and the auto-login bar closes when it
        // succeeds.
        assertTrue(server.requests.get(server.requests.size() - 1).endsWith("&type=auto"));
        assertNull(fragment("dysdk_auto_login_fragment"));

        // a tap on the auto-login bar switches to the login form instead
        GameSDK.Login();
        idle();
        // A tap on the bar cancels the pending auto-login; no request is sent in the 3000 ms that
        // follow.
        click("dysdk_auto_login_fragment", R.id.dysdk_sdk_autologin);
        assertNull(fragment("dysdk_auto_login_fragment"));
        assertNotNull(fragment(LOGIN));
        int sent = server.requests.size();
        advance(3000);
        assertEquals(sent, server.requests.size());
    }

    @Test
    public void expiredAutoLoginShowsTheForm() {
        server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");
        relaunch();
        // With logins expired the auto-login fails and the SDK falls back to the form.
        server.expireLogins();
        GameSDK.Login();
        idle();
        advance(3000);
        await(() -> fragment(LOGIN) != null);
    }
}
