/*
 * Runs the game SDK's registration and sign-in flows end to end under Robolectric against the
 * local SdkServer, using helpers inherited from SdkTestBase. Each test launches and initialises
 * the SDK, finds a fragment by its tag, types into and clicks its views, then waits either for a
 * Unity callback string or for the server's recorded requests. Expected values come from server
 * state (accounts, SMS codes, the captcha dot, the request list), and the results are checked
 * against Dy's static fields (status, prefs, accounts). Tests that need an existing account call
 * notFirstLaunch before launchAndInit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.Dysdk;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkResBean;
import com.lanvelor.fnsdk.platform.Utils;
import com.zenrivo.sdk.GameSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;
import testsupport.SdkTestBase;

public class RegisterTest extends SdkTestBase {
    /**
     * Fragment tags for the one-tap and phone registration screens, passed to fragment(), view()
     * and click().
     */
    static final String REG = "dysdk_reg_fragment";
    static final String PHONE = "dysdk_phone_reg_fragment";

    @Test
    public void oneTapRegistrationOnTheFirstLaunch() {
        launchAndInit();
        // Status 3 holds right after the first launch; once registration succeeds, the same field
        // must read 1.
        assertEquals(3, Dy.status);
        // The pending account is stored as name and password joined by "@@@@", so tmp[0] is the
        // user name and tmp[1] the password that the registration request must carry.
        String[] tmp = Dy.prefs.getString("jysdk_tmp_user", "").split("@@@@");
        // With storage denied, saving the account picture after registration has to wait for a
        // permission request, which is checked below with request code 86.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameSDK.Login();
        idle();
        assertNotNull(fragment(REG));

        // the count registers by itself after 5 seconds, but not without the agreement
        ((CheckBox) view(REG, R.id.dysdk_reg_checkbox)).setChecked(false);
        // With the box unchecked, the count ending after 5 seconds only shows the agreement toast;
        // requests stays at one, so no registration was sent.
        advance(5000);
        assertEquals("你必须同意用户协议才能注册", toast());
        assertEquals(1, server.requests.size());
        ((CheckBox) view(REG, R.id.dysdk_reg_checkbox)).setChecked(true);
        click(REG, R.id.dysdk_reg_btn);
        // The last '#'-separated field of the Unity message is cut off, so only the part up to and
        // including the uid is compared.
        String ok = awaitUnity("OnLogin");
        assertEquals("GameSDK.OnLoginSucceed(#" + server.account(tmp[0]).uid, ok.substring(0, ok.lastIndexOf('#')));
        // Index 1 is the registration call, sent right after the one earlier request.
        assertTrue(server.requests.get(1).endsWith("&userAccount=" + tmp[0] + "&userPassword=" + tmp[1]));
        assertEquals(tmp[0], Dy.accounts.get(0).getUserName());
        // Because the default is "x", getting "" proves that the key was rewritten to an empty
        // string rather than removed.
        assertEquals("", Dy.prefs.getString("jysdk_tmp_user", "x"));
        assertEquals(1, Dy.status);
        assertNull(fragment(REG));

        // the account's picture waits for the storage permission (request 86)
        assertEquals(86, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The picture is held in Dy.screenshot until the permission answer arrives.
        assertNotNull(Dy.screenshot);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // DCIM is created so the save can write into its Dygame folder, where exactly one file is
        // then expected.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()).mkdirs();
        activity.onRequestPermissionsResult(86, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("账号密码已保存到相册中", toast());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Dygame");
        assertEquals(1, dir.listFiles().length);

        // the game's next login report carries the registration event
        GameSDK.LogLoginFinish(String.valueOf(server.account(tmp[0]).uid));
        // The uid of the newly registered account must be in Utils.regEvents once the game reports
        // its login.
        assertTrue(Utils.regEvents.contains(String.valueOf(server.account(tmp[0]).uid)));
    }

    private void openPhoneRegistration() {
        launchAndInit();
        GameSDK.Login();
        idle();
        click(REG, R.id.dysdk_phone_reg_btn);
        assertNotNull(fragment(PHONE));
    }

    @Test
    public void closingBeforeTheCodeAnswer() {
        openPhoneRegistration();
        type(PHONE, R.id.dysdk_edit_phone, "13800003333");
        askForACodeAndClose(PHONE, R.id.dysdk_ttf_get_phone_code);
    }

    @Test
    public void phoneRegistrationWithTheSmsCode() {
        openPhoneRegistration();
        type(PHONE, R.id.dysdk_edit_phone, "13800001111");
        click(PHONE, R.id.dysdk_ttf_get_phone_code);
        // The server records each code it sends; waiting for that code makes sure the request has
        // arrived before the clock is advanced.
        await(() -> server.smsCode("13800001111") != null);
        advance(1000);
        assertFalse(view(PHONE, R.id.dysdk_ttf_get_phone_code).isEnabled());

        // wrongCode gives a code other than the one sent, so the server rejects it and
        // OnLoginFailed carries the server's message.
        type(PHONE, R.id.dysdk_edit_phonecode, wrongCode("13800001111"));
        click(PHONE, R.id.dysdk_reg_phone_btn);
        assertEquals("GameSDK.OnLoginFailed(验证码错误)", awaitUnity("OnLogin"));

        type(PHONE, R.id.dysdk_edit_phonecode, server.smsCode("13800001111"));
        click(PHONE, R.id.dysdk_reg_phone_btn);
        await(() -> fragment(PHONE) == null);
        String ok = awaitUnity("OnLoginSucceed");
        SdkServer.Account account = null;
        // account ends up matching the last entry of Dy.accounts, so the asserts below only pass
        // if that entry is the phone-registered account.
        for (LoginAccount a : Dy.accounts) {
            account = server.account(a.getUserName());
        }
        assertEquals("13800001111", account.phone);
        assertTrue(ok.startsWith("GameSDK.OnLoginSucceed(#" + account.uid + "#"));
        assertEquals(account.password, Dy.accounts.get(0).getPassword());
    }

    @Test
    public void secondSmsRequestNeedsTheCaptcha() {
        openPhoneRegistration();
        type(PHONE, R.id.dysdk_edit_phone, "13800002222");
        click(PHONE, R.id.dysdk_ttf_get_phone_code);
        await(() -> server.smsCode("13800002222") != null);
        String first = server.smsCode("13800002222");
        // The first code's countdown must run out before the button works again; the second click
        // then opens the captcha instead of sending an SMS.
        waitOutCountdown(PHONE);
        click(PHONE, R.id.dysdk_ttf_get_phone_code);
        await(() -> fragment(CAPTCHA) != null);
        ImageView image = view(CAPTCHA, R.id.dysdk_verification_img);
        // The tap is placed relative to the server's dot, so both the drawn image and the dot must
        // exist first.
        await(() -> image.getDrawable() != null && server.lastCaptchaDot() != null);
        int[] dot = server.lastCaptchaDot();

        int sent = server.requests.size();
        // Taps 60 pixels to one side of the dot, going left when the right side would pass x 190:
        // a dot at (150, 40) gives (90, 40), a dot at (100, 40) gives (160, 40).
        tap(image, dot[0] + 60 > 190 ? dot[0] - 60 : dot[0] + 60, dot[1]);
        // A wrong tap sends exactly one request; the captcha then stays open and no new SMS code
        // is issued.
        await(() -> server.requests.size() == sent + 1);
        awaitUnity("OnLoginFailed");
        assertNotNull(fragment(CAPTCHA));
        assertEquals(first, server.smsCode("13800002222"));

        tap(image, dot[0], dot[1]);
        // A correct tap adds two requests: the captcha check, then at sent + 2 the SMS send that
        // ends with type=smscode and the phone.
        await(() -> fragment(CAPTCHA) == null && server.requests.size() == sent + 3);
        assertTrue(server.requests.get(sent + 2).endsWith("&type=smscode&phoneAccount=13800002222"));

        askAgainAndCloseTheCaptcha(PHONE);
    }

    /** A tap where the bitmap pixel (x, y) shows on the screen. */
    private void tap(ImageView image, int x, int y) {
        float[] p = {x, y};
        // mapPoints turns bitmap coordinates into view coordinates through the image matrix, so
        // the touch lands where that pixel is drawn however the image is scaled.
        Matrix m = image.getImageMatrix();
        m.mapPoints(p);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is dispatched, with no preceding ACTION_DOWN.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p[0], p[1], 0));
        idle();
    }

    @Test
    public void passwordResetFillsTheLoginForm() {
        SdkServer.Account a = server.addAccount("player9", "old-pw");
        a.phone = "13900009999";
        // Marking a later launch makes Login open the login form, where the reset link is.
        notFirstLaunch();
        launchAndInit();
        GameSDK.Login();
        idle();
        click(LoginTest.LOGIN, R.id.dysdk_getpwd);
        String reset = "dysdk_getpwd_fragment";
        type(reset, R.id.dysdk_getpwd_phone, "13900009999");
        click(reset, R.id.dysdk_ttf_get_phone_code);
        await(() -> server.smsCode("13900009999") != null);
        // The second code request goes through the captcha; its fragment is then dismissed by
        // hand, and the still-valid first code is entered.
        askAgainAndCloseTheCaptcha(reset);
        ((DialogFragment) fragment(CAPTCHA)).dismiss();
        type(reset, R.id.dysdk_getpwd_phonecode, server.smsCode("13900009999"));
        click(reset, R.id.dysdk_get_pwd_btn);
        // The second layout appears only after the server accepts the code, and it shows the
        // account name linked to that phone.
        await(() -> view(reset, R.id.dysdk_get_pwd_layout_2).getVisibility() == View.VISIBLE);
        assertEquals("player9", ((android.widget.TextView) view(reset, R.id.dysdk_get_pwd_userName)).getText().toString());
        type(reset, R.id.dysdk_get_pwd_password, "new-pw");
        click(reset, R.id.dysdk_edit_pwd_btn);
        await(() -> fragment(reset) == null);
        assertEquals("new-pw", server.account("player9").password);
        assertEquals("player9", ((EditText) view(LoginTest.LOGIN, R.id.dysdk_login_userName)).getText().toString());
        assertEquals("new-pw", ((EditText) view(LoginTest.LOGIN, R.id.dysdk_login_password)).getText().toString());
    }

    @Test
    public void thirdPartyLoginCheck() {
        launchAndInit();
        server.addThirdPartyToken(2, "open-1", "token-1");
        final List<DysdkResBean> results = new ArrayList<>();
        // A token the server doesn't know for this platform and open id gives code 1 with the
        // failure message.
        Dysdk.getInstance().checkGdt(activity, 2, "open-1", "bad", results::add);
        await(() -> results.size() == 1);
        assertEquals(1, results.get(0).getCode());
        assertEquals("第三方登陆验证失败", results.get(0).getMsg());

        // The '&' and '+' in the password must survive the query string, because the server has to
        // store "p&w+1" unchanged for guest1.
        Dy.prefs.put("jysdk_tmp_user", "guest1@@@@p&w+1");
        Dy.prefs.commit();
        Dysdk.getInstance().checkGdt(activity, 2, "open-1", "token-1", results::add);
        await(() -> results.size() == 2);
        assertEquals(0, results.get(1).getCode());
        // The third recorded request is the third-party login; status=3 and user= show that the
        // pending temporary account is sent with it.
        assertTrue(server.requests.get(2).contains("&type=login&platform=2&open_id=open-1&access_token=token-1&status=3&user="));
        assertEquals("p&w+1", server.account("guest1").password);
        assertEquals(1, Dy.status);
        assertEquals("", Dy.prefs.getString("jysdk_tmp_user", ""));
    }

    @Test
    public void silentReloginWithTheFirstSavedAccount() {
        server.addAccount("player1", "secret1");
        notFirstLaunch();
        launchAndInit();
        final List<DysdkResBean> results = new ArrayList<>();
        // With no saved account, login opens the form instead of signing in, so the form is
        // dismissed before an account is saved.
        Dy.login(activity, results::add);
        assertNotNull(fragment(LoginTest.LOGIN));
        ((DialogFragment) fragment(LoginTest.LOGIN)).dismiss();

        // With a saved account, login goes through silently: code 0 and the server's uid in
        // Dy.infoBean.
        Dy.saveAccount(activity, "player1", "secret1");
        Dy.login(activity, results::add);
        await(() -> results.size() == 1);
        assertEquals(0, results.get(0).getCode());
        assertEquals(server.account("player1").uid, Dy.infoBean.getUserInfo().getUid());

        // Changing the password on the server makes the silent login fail with the server's
        // message.
        server.account("player1").password = "changed";
        Dy.login(activity, results::add);
        await(() -> results.size() == 2);
        assertEquals("账号或密码错误", results.get(1).getMsg());

        // Once the server is unreachable, the silent login falls back to showing the login form.
        server.stop();
        Dy.login(activity, results::add);
        await(() -> fragment(LoginTest.LOGIN) != null);
    }
}
