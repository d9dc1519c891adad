/*
 * Tests the payment dialog that GameSDK.Pay opens: the order fields the server records, refusal of
 * a price that is not whole, a web payment checked when its page closes, app payment and its
 * fallback to the web, the weixin return path, and paying with platform coins behind a bound phone
 * and a pay password. loginAndPay seeds an account with a phone, logs in and calls pay. lastOrder
 * reads the newest order the server holds for that account, so account must be set before it is
 * used. installApp registers a fake app for a URI scheme so the SDK finds a payment app to open.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.galdario.dysdk.R;
import com.galdario.dysdk.widget.DysdkWebView;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.zenrivo.sdk.GameSDK;

import org.junit.Test;

import java.util.List;

import sdkserver.SdkServer;
import testsupport.SdkTestBase;

public class PayTest extends SdkTestBase {
    static final String PAY = "dysdk_pay_fragment";
    static final String SETPWD = "dysdk_pay_setpwd_fragment";
    static final String PWD = "dysdk_pay_pwd_fragment";
    /**
     * Set by loginAndPay or by the test itself, and read by lastOrder and the balance checks.
     */
    private SdkServer.Account account;

    private void loginAndPay(String price) {
        account = server.addAccount("player1", "secret1");
        account.phone = "13600001111";
        loginAs("player1", "secret1");
        pay(price);
    }

    private void pay(String price) {
        // The role name holds a space and an ampersand; it reaches the server intact, so the order
        // fields are sent encoded.
        GameSDK.Pay("月卡", "三十天", price, "1", "10", "p1", "元宝", "7", "勇者 A&B", "r1", "5", "cb-1");
        idle();
    }

    /** A payment app that opens links of the scheme is installed. */
    private void installApp(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "pay.app." + Uri.parse(uri).getScheme();
        info.activityInfo.name = "Main";
        // Only an ACTION_VIEW intent for exactly this URI resolves to the fake app.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    private SdkServer.Order lastOrder() {
        // Throws when the account has no orders yet.
        return account.orders.get(account.orders.size() - 1);
    }

    @Test
    public void payOpensTheDialogWithTheOrder() {
        loginAndPay("30");
        assertEquals("月卡", text(PAY, R.id.pay_name_txt));
        // A price of "30" shows as "30.00" with the currency sign.
        assertEquals("30.00元", text(PAY, R.id.pay_amount_txt));
        click(PAY, R.id.dysdk_alipay);
        await(() -> fragment(MenuAndPagesTest.WEB) != null);
        SdkServer.Order order = lastOrder();
        // With no payment app installed, the dysdk_alipay button creates an h5 order and opens the
        // web page.
        assertEquals("alih5pay", order.type);
        assertEquals(30, order.amount);
        String callback = order.fields.get("callback");
        List<String> events = SsjjFNLogManager.getInstance().events;
        String given = events.get(events.size() - 1);
        // The callback is the last word of the latest FN log event followed by "c__cb-1s__7u__"
        // and the uid; for example "abc" and uid 42 give "abcc__cb-1s__7u__42".
        assertEquals(given.substring(given.lastIndexOf(' ') + 1) + "c__cb-1s__7u__" + account.uid, callback);
        assertEquals("r1", order.fields.get("player_id"));
        assertEquals("勇者 A&B", order.fields.get("player_name"));
        assertEquals("7", order.fields.get("server_id"));
        assertEquals("p1", order.fields.get("goodsid"));
    }

    @Test
    public void priceThatIsNotWholeIsRefused() {
        loginAndPay("9.99");
        // Only whole prices are accepted: 9.99 ends in OnPayError and the dialog closes.
        assertEquals("GameSDK.OnPayError(金额格式不正确，price=9.99)", awaitUnity("OnPayError"));
        assertNull(fragment(PAY));
    }

    @Test
    public void webPaymentIsCheckedWhenItsPageCloses() {
        loginAndPay("6");
        click(PAY, R.id.dysdk_alipay);
        await(() -> fragment(MenuAndPagesTest.WEB) != null);
        DysdkWebView page = view(MenuAndPagesTest.WEB, R.id.dysdk_webview);
        // The web page loads the server's h5pay path for the new order id.
        assertEquals(server.url() + "h5pay/" + lastOrder().id, shadowOf(page).getLastLoadedUrl());
        click(MenuAndPagesTest.WEB, R.id.dysdk_ttf_close);
        // Closing the page queries the order; unpaid gives the failure toast, and the pay dialog
        // closes either way.
        await(() -> "支付失败，有可能为网络延迟".equals(toast()));
        assertNull(fragment(PAY));

        pay("6");
        click(PAY, R.id.dysdk_alipay);
        await(() -> fragment(MenuAndPagesTest.WEB) != null);
        server.markPaid(lastOrder().id);
        click(MenuAndPagesTest.WEB, R.id.dysdk_ttf_close);
        await(() -> "支付成功".equals(toast()));
        assertNull(fragment(PAY));
    }

    @Test
    public void appPaymentLeftUnpaidOrFallingBackToTheWeb() {
        loginAndPay("6");
        installApp("alipays://platformapi/startApp");
        click(PAY, R.id.dysdk_alipay);
        await(() -> "支付未完成".equals(toast()));
        // With the app installed the order type is "alipay" and the app is opened, so no web page
        // appears; coming back unpaid leaves the dialog open.
        assertEquals("alipay", lastOrder().type);
        assertNotNull(fragment(PAY));
        assertNull(fragment(MenuAndPagesTest.WEB));

        // When the server turns app payment off, the same button falls back to the h5 order and
        // its web page.
        server.appPayEnabled = false;
        click(PAY, R.id.dysdk_alipay);
        await(() -> fragment(MenuAndPagesTest.WEB) != null);
        assertEquals("alih5pay", lastOrder().type);
    }

    @Test
    public void wechatPaymentIsCheckedOnReturn() {
        loginAndPay("12");
        click(PAY, R.id.dysdk_weixinpay);
        // Without an app for the weixin scheme the SDK refuses at once.
        assertEquals("没有安装微信", toast());

        installApp("weixin://");
        click(PAY, R.id.dysdk_weixinpay);
        DysdkWebView web = view(PAY, R.id.dysdk_webview);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The embedded page loads h5pay with channel=wx and the return scheme URL-encoded as
        // redirect_url.
        assertEquals(server.url() + "h5pay/" + lastOrder().id + "?channel=wx&redirect_url=sdk.paygate.example%3A%2F%2F",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(server.url(), shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The WebViewClient takes over the redirect to the return scheme, and the order is checked
        // when the activity resumes.
        assertTrue(client.shouldOverrideUrlLoading(web, "sdk.paygate.example://done"));
        server.markPaid(lastOrder().id);
        controller.pause().resume();
        await(() -> "支付成功".equals(toast()));
        assertNull(fragment(PAY));
    }

    @Test
    public void platformCoinsNeedABoundPhone() {
        account = server.addAccount("player1", "secret1");
        loginAs("player1", "secret1");
        pay("6");
        click(PAY, R.id.dysdk_dypay);
        assertEquals("你还未绑定手机", toast());
        // Without a bound phone the coin payment stops before any order is made.
        assertTrue(account.orders.isEmpty());
    }

    @Test
    public void platformCoinsWithAPayPassword() {
        loginAndPay("30");
        click(PAY, R.id.dysdk_dypay);
        // With no pay password set yet, the coin button opens the password-setting dialog.
        await(() -> fragment(SETPWD) != null);
        click(SETPWD, R.id.dysdk_ttf_get_phone_code);
        await(() -> server.smsCode("13600001111") != null);
        // a wrong code gives the code button back
        type(SETPWD, R.id.dysdk_getpwd_phonecode, wrongCode("13600001111"));
        click(SETPWD, R.id.dysdk_pay_setpwd_btn);
        await(() -> "验证码错误".equals(toast()));
        assertEquals("获取验证码", text(SETPWD, R.id.dysdk_ttf_get_phone_code));
        assertTrue(view(SETPWD, R.id.dysdk_ttf_get_phone_code).isEnabled());
        type(SETPWD, R.id.dysdk_getpwd_phonecode, server.smsCode("13600001111"));
        click(SETPWD, R.id.dysdk_pay_setpwd_btn);
        await(() -> view(SETPWD, R.id.dysdk_pay_setpws_layout_2).isShown());
        type(SETPWD, R.id.dysdk_pay_pwd_edit, "123456");
        // The first entry only asks for a repeat; a mismatch discards both, so the next two
        // matching entries set the password.
        assertEquals("请再输一遍", toast());
        type(SETPWD, R.id.dysdk_pay_pwd_edit, "654321");
        assertEquals("两次输入的不一致", toast());
        type(SETPWD, R.id.dysdk_pay_pwd_edit, "123456");
        type(SETPWD, R.id.dysdk_pay_pwd_edit, "123456");
        await(() -> fragment(SETPWD) == null);
        assertEquals("设置成功，请继续操作", toast());
        assertEquals("123456", account.payPassword);

        click(PAY, R.id.dysdk_dypay);
        await(() -> fragment(PWD) != null);
        type(PWD, R.id.dysdk_pay_pwd_edit, "123456");
        await(() -> fragment(PWD) == null);
        // The account starts with no coins, so the payment fails and the pay dialog closes.
        assertEquals("平台币余额不足", toast());
        assertNull(fragment(PAY));

        account.coins = 100;
        pay("30");
        click(PAY, R.id.dysdk_dypay);
        await(() -> fragment(PWD) != null);
        type(PWD, R.id.dysdk_pay_pwd_edit, "123456");
        await(() -> fragment(PWD) == null);
        assertEquals("支付成功", toast());
        // A balance of 100 minus the price of 30 leaves 70, and the order is marked paid.
        assertEquals(70, account.coins);
        assertTrue(lastOrder().paid);

        // 忘记密码 opens the password setting again
        pay("30");
        click(PAY, R.id.dysdk_dypay);
        await(() -> fragment(PWD) != null);
        click(PWD, R.id.dysdk_pay_getpwd);
        assertNotNull(fragment(SETPWD));

        // a setting that fails can be entered again
        click(SETPWD, R.id.dysdk_ttf_get_phone_code);
        await(() -> server.smsCode("13600001111") != null);
        type(SETPWD, R.id.dysdk_getpwd_phonecode, server.smsCode("13600001111"));
        click(SETPWD, R.id.dysdk_pay_setpwd_btn);
        await(() -> view(SETPWD, R.id.dysdk_pay_setpws_layout_2).isShown());
        // With the server stopped the password cannot be saved; after the failure toast the next
        // entry counts as a first entry again.
        server.stop();
        type(SETPWD, R.id.dysdk_pay_pwd_edit, "222222");
        type(SETPWD, R.id.dysdk_pay_pwd_edit, "222222");
        await(() -> "请求失败".equals(toast()));
        type(SETPWD, R.id.dysdk_pay_pwd_edit, "333333");
        assertEquals("请再输一遍", toast());
    }
}
