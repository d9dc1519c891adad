/*
 * Drives the SDK's account screens under Robolectric against the in-process SdkServer: logout and
 * user switching, the user centre with its payment list and coin balance, re-login after the
 * server expires a login, real-name verification, and binding or changing a phone. Each test seeds
 * accounts on the server and logs in through loginAs. It then works the dialogs by fragment tag
 * with type and click, and waits on toasts, Unity messages or fragments appearing and going away.
 * The server, the clock helpers and the view lookups come from SdkTestBase, so every step runs on
 * the same simulated looper and request log.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.unity3d.player.UnityPlayer;
import com.zenrivo.sdk.GameSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;
import testsupport.SdkTestBase;

public class AccountScreensTest extends SdkTestBase {
    /**
     * Fragment tags for the user centre, real-name and phone binding dialogs; MenuAndPagesTest
     * also reads USER.
     */
    static final String USER = "dysdk_user_fragment";
    static final String FCM = "dysdk_fcm_fragment";
    static final String BIND = "dysdk_bind_phone_fragment";

    @Test
    public void logoutAndSwitchUser() {
        server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");
        GameSDK.Logout();
        assertEquals("GameSDK.OnLogout()", awaitUnity("OnLogout"));
        assertEquals("成功退出当前登陆", toast());
        // Status 2 is the value LoginTest sees right after init before any login, so logout
        // returns the SDK to that state.
        assertEquals(2, Dy.status);
        GameSDK.Login();
        idle();
        assertNotNull(fragment(LoginTest.LOGIN));
        // Only the password is typed, yet the login succeeds, so the form already holds the
        // username of the account that just logged out.
        type(LoginTest.LOGIN, R.id.dysdk_login_password, "secret1");
        // Clearing the messages keeps the OnLoginSucceed left from loginAs from satisfying the
        // wait two lines down.
        UnityPlayer.messages.clear();
        click(LoginTest.LOGIN, R.id.dysdk_login_btn);
        awaitUnity("OnLoginSucceed");

        UnityPlayer.messages.clear();
        GameSDK.SwitchUser();
        awaitUnity("OnLogout");
        // SwitchUser sends OnLogout at once, but the login form appears only after simulated time
        // passes, so the clock is moved 3000 ms before polling.
        advance(3000);
        await(() -> fragment(LoginTest.LOGIN) != null);
    }

    @Test
    public void userCentreShowsTheAccountAndItsPayments() {
        SdkServer.Account a = server.addAccount("player1", "secret1");
        // Two payments recorded elsewhere give the pay list two rows; row 1 is the second one
        // added, the 30 paid by the second method.
        server.paidElsewhere("player1", 6, "支付宝");
        server.paidElsewhere("player1", 30, "微信");
        loginAs("player1", "secret1");
        Dy.showUserCenter();
        idle();
        assertEquals("player1", text(USER, R.id.dysdk_user_username));
        assertEquals("uid:" + a.uid, text(USER, R.id.dysdk_user_uid));
        // A new account has no phone and no real-name check, so both fields show their unset text
        // and the check link stays visible.
        assertEquals("未绑定", text(USER, R.id.dysdk_user_bindphonecode));
        assertEquals("未通过", text(USER, R.id.dysdk_user_isfcm));
        assertEquals(View.VISIBLE, view(USER, R.id.dysdk_user_click_fcmcheck).getVisibility());

        click(USER, R.id.dysdk_user_click_pay);
        await(() -> ((TableLayout) view(USER, R.id.dysdk_pay_list)).getChildCount() == 2);
        View row = ((TableLayout) view(USER, R.id.dysdk_pay_list)).getChildAt(1);
        assertEquals("30元", ((TextView) row.findViewById(R.id.dysdk_pay_list_money)).getText().toString());
        assertEquals("微信", ((TextView) row.findViewById(R.id.dysdk_pay_list_type)).getText().toString());
        // While the list is open the pay button's label turns into a close label.
        assertEquals("关闭", text(USER, R.id.dysdk_user_click_pay));

        click(USER, R.id.dysdk_user_show_ptb);
        // The balance is fetched on click; this account was never given coins, so it reads 0.
        await(() -> "0平台币".equals(text(USER, R.id.dysdk_user_show_ptb)));

        // Quit asks for confirmation in an AlertDialog, and only its positive button logs out and
        // closes the user centre.
        click(USER, R.id.dysdk_user_click_quit);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("GameSDK.OnLogout()", awaitUnity("OnLogout"));
        assertNull(fragment(USER));
    }

    @Test
    public void expiredLoginIsRenewedWithTheSavedAccount() {
        server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");
        Dy.showUserCenter();
        idle();
        // Expired logins make the next request from the user centre fail, and the SDK logs in
        // again on its own with the saved account.
        server.expireLogins();
        click(USER, R.id.dysdk_user_click_pay);
        await(() -> "自动登陆成功，请继续操作！".equals(toast()));
        // The renewed login is the last request and carries the saved username and password with
        // type=account.
        assertTrue(server.requests.get(server.requests.size() - 1).contains("&userAccount=player1&userPassword=secret1&type=account"));
    }

    @Test
    public void realNameBeforeTheLoginCompletes() {
        server.addAccount("player1", "secret1");
        // needFcm=1 makes the server require real-name data at login, so the dialog opens and the
        // login result is held back: the init message is the only one Unity has received.
        server.needFcm = 1;
        loginAs("player1", "secret1");
        assertNotNull(fragment(FCM));
        assertTrue(awaitUnity("OnSDKInit").startsWith("GameSDK.OnSDKInit"));
        assertEquals(1, UnityPlayer.messages.size());

        type(FCM, R.id.dysdk_fcm_uname, "Zhang San");
        type(FCM, R.id.dysdk_fcm_idcard, "11010519491231002X");
        click(FCM, R.id.dysdk_fcm_btn);
        // A name in Latin letters is rejected with the same toast as an empty name, before any
        // request.
        assertEquals("姓名不能为空", toast());
        type(FCM, R.id.dysdk_fcm_uname, "张三");
        type(FCM, R.id.dysdk_fcm_idcard, "1101051949");
        click(FCM, R.id.dysdk_fcm_btn);
        // An id number that is too short is refused locally as well.
        assertEquals("请输入正确的身份号", toast());
        int sent = server.requests.size();
        type(FCM, R.id.dysdk_fcm_idcard, "110105194912310021");
        click(FCM, R.id.dysdk_fcm_btn);
        await(() -> "姓名或身份证号不正确".equals(toast()));
        // This well-formed number gets past the local checks, and exactly one request reaches the
        // server, which refuses it.
        assertEquals(sent + 1, server.requests.size());

        type(FCM, R.id.dysdk_fcm_idcard, "11010519491231002X");
        click(FCM, R.id.dysdk_fcm_btn);
        await(() -> fragment(FCM) == null);
        assertEquals("验证成功", toast());
        // After success both the server account and the local user info record fcm 1, and the held
        // login then finishes.
        assertEquals(1, server.account("player1").fcm);
        assertEquals(1, Dy.infoBean.getUserInfo().getFcm());
        awaitUnity("OnLoginSucceed");
    }

    @Test
    public void realNameFromTheUserCentre() {
        server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");
        Dy.showUserCenter();
        idle();
        click(USER, R.id.dysdk_user_click_fcmcheck);
        type(FCM, R.id.dysdk_fcm_uname, "李四");
        // A 15-digit id number is accepted as well as the 18-character form.
        type(FCM, R.id.dysdk_fcm_idcard, "110105800101001");
        click(FCM, R.id.dysdk_fcm_btn);
        await(() -> fragment(FCM) == null);
        // The user centre refreshes in place: the status reads passed and the check link is
        // hidden.
        assertEquals("已通过", text(USER, R.id.dysdk_user_isfcm));
        assertEquals(View.GONE, view(USER, R.id.dysdk_user_click_fcmcheck).getVisibility());
    }

    @Test
    public void phoneBindingAfterTheLogin() {
        server.addAccount("player1", "secret1");
        // needBind=1 makes the server require a phone after login, and the bind dialog opens on
        // its second layout, the new-phone step.
        server.needBind = 1;
        loginAs("player1", "secret1");
        assertNotNull(fragment(BIND));
        assertEquals(View.VISIBLE, view(BIND, R.id.dysdk_bind_phone_layout_2).getVisibility());
        type(BIND, R.id.dysdk_edit_bind_phone, "13700001234");
        click(BIND, R.id.dysdk_ttf_get_phone_code);
        await(() -> server.smsCode("13700001234") != null);
        askAgainAndCloseTheCaptcha(BIND);
        ((DialogFragment) fragment(CAPTCHA)).dismiss();
        // The code is read back from the server, so the test never relies on its value.
        type(BIND, R.id.dysdk_edit_bind_phonecode, server.smsCode("13700001234"));
        click(BIND, R.id.dysdk_bind_phone_btn);
        await(() -> fragment(BIND) == null);
        assertEquals("13700001234", server.account("player1").phone);
        awaitUnity("OnLoginSucceed");
    }

    @Test
    public void changingTheBoundPhoneFromTheUserCentre() {
        // Starting with a bound phone makes the user centre show the number and offer a change
        // instead of a bind.
        server.addAccount("player1", "secret1").phone = "13700001234";
        loginAs("player1", "secret1");
        Dy.showUserCenter();
        idle();
        assertEquals("13700001234", text(USER, R.id.dysdk_user_bindphonecode));
        assertEquals("修改", text(USER, R.id.dysdk_user_click_bind));
        click(USER, R.id.dysdk_user_click_bind);
        assertEquals("需要验证已绑定的手机", toast());
        // Changing begins on layout 1, which shows the old number to verify.
        assertEquals(View.VISIBLE, view(BIND, R.id.dysdk_bind_phone_layout_1).getVisibility());
        assertEquals("13700001234", text(BIND, R.id.dysdk_bind_bind_phone));

        // the new phone is refused until the old one is verified
        click(BIND, R.id.dysdk_ttf_get_phone_code_2);
        await(() -> server.smsCode("13700001234") != null);
        // a wrong code gives the code button back
        type(BIND, R.id.dysdk_edit_bind_phonecode_2, wrongCode("13700001234"));
        click(BIND, R.id.dysdk_bind_phone_btn_2);
        await(() -> "验证码错误".equals(toast()));
        // A refused code puts the code button back to its first label and enables it again, so a
        // new code can be requested.
        assertEquals("获取验证码", text(BIND, R.id.dysdk_ttf_get_phone_code_2));
        assertTrue(view(BIND, R.id.dysdk_ttf_get_phone_code_2).isEnabled());
        type(BIND, R.id.dysdk_edit_bind_phonecode_2, server.smsCode("13700001234"));
        click(BIND, R.id.dysdk_bind_phone_btn_2);
        // Only the correct code for the old phone reveals layout 2.
        await(() -> view(BIND, R.id.dysdk_bind_phone_layout_2).getVisibility() == View.VISIBLE);

        type(BIND, R.id.dysdk_edit_bind_phone, "13700005678");
        click(BIND, R.id.dysdk_ttf_get_phone_code);
        await(() -> server.smsCode("13700005678") != null);
        // The same error toast was already shown for the old phone, so the wait also needs the
        // toast count to grow, or it would pass on the old toast.
        int toasts = ShadowToast.shownToastCount();
        type(BIND, R.id.dysdk_edit_bind_phonecode, wrongCode("13700005678"));
        click(BIND, R.id.dysdk_bind_phone_btn);
        await(() -> ShadowToast.shownToastCount() > toasts && "验证码错误".equals(toast()));
        assertEquals("获取验证码", text(BIND, R.id.dysdk_ttf_get_phone_code));
        assertTrue(view(BIND, R.id.dysdk_ttf_get_phone_code).isEnabled());
        type(BIND, R.id.dysdk_edit_bind_phonecode, server.smsCode("13700005678"));
        click(BIND, R.id.dysdk_bind_phone_btn);
        await(() -> fragment(BIND) == null);
        assertEquals("13700005678", server.account("player1").phone);
        // The user centre behind the dialog shows the new number without being reopened.
        assertEquals("13700005678", text(USER, R.id.dysdk_user_bindphonecode));

        // With a phone bound, opening the bind dialog again starts at the old-phone step and its
        // code_2 button.
        click(USER, R.id.dysdk_user_click_bind);
        askForACodeAndClose(BIND, R.id.dysdk_ttf_get_phone_code_2);
    }
}
