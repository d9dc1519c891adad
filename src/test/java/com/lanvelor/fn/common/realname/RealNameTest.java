/*
 * Robolectric tests of the real-name module through RealNameControl's singleton, fed by a
 * RealNameProvider whose fields (gameMinutes, tips, down, idCard, clock, commands) decide the
 * answers. setUp builds a new activity and provider and inits the control with a 60-minute budget
 * and a 21:00–7:00 ban, so each test starts from that config. Answer records what the module sent
 * back. The tests cover config loading, real-name status and entry through RealNameDialog, pay
 * limits by age, the tip and banner dialogs, the loading overlay and MsgUtil messages. find and
 * hasText search a view tree for a shown TextView with the exact text.
 */
package com.lanvelor.fn.common.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvelor.fn.common.realname.core.ICallBack;
import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.core.RealNameConfigFN;
import com.lanvelor.fn.common.realname.core.RealNameConfigPlat;
import com.lanvelor.fn.common.realname.core.RealNameControl;
import com.lanvelor.fn.common.realname.core.ui.RealNameDialog;
import com.lanvelor.fn.common.realname.core.ui.SdkDialogRealNameTip;
import com.lanvelor.fn.common.realname.core.ui.ViewLoading;
import com.lanvelor.fn.common.realname.core.ui.dialog.ChenMiTipDialog;
import com.lanvelor.fn.common.realname.core.ui.Config;
import com.lanvelor.fn.common.realname.utils.MsgUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.RealNameProvider;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private Activity activity;
    private RealNameProvider provider;
    /**
     * getInstance returns one object for every test, which is why setUp installs a new provider
     * and inits it again each time.
     */
    private final RealNameControl control = RealNameControl.getInstance();

    /** The caller's callback: what the module answered. */
    static class Answer<T> implements ICallBack<T> {
        boolean started;
        /**
         * Every success is kept, so repeated calls with one Answer can be checked by index; error
         * keeps only the last failure.
         */
        final List<T> values = new ArrayList<>();
        String error;

        public void onStart() { started = true; }
        public void onSuccess(T t) { values.add(t); }
        public void onNetWorkFail(String e) { error = e; }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        provider = new RealNameProvider();
        control.setRealNameProvider(provider);
        // With type 0, game_time becomes mTimeLimit.playTime and the first part of ban_time
        // becomes startTime.
        control.init(activity, 0, "{\"game_time\":\"60\",\"ban_time\":\"21:00|7:00\"}");
    }

    @Test
    public void configFromInitThenFromTheServer() {
        assertTrue(control.getConfig() instanceof RealNameConfigPlat);
        assertEquals(60, control.getConfig().mTimeLimit.playTime);
        assertEquals("21:00", control.getConfig().mTimeLimit.startTime);
        // The init JSON has no pay settings, so the pay part of the config is not valid yet.
        assertFalse(control.getConfig().isConfigPayValid());

        provider.gameMinutes = 120;
        provider.tips.put("6", "还剩10分钟，注意休息");
        Answer<RealNameConfigAbs> answer = new Answer<>();
        // With this provider the answer arrives before getConfigLogin returns, onStart first, so
        // values.get(0) can be read at once.
        control.getConfigLogin(activity, answer);
        assertTrue(answer.started);
        RealNameConfigAbs config = answer.values.get(0);
        assertEquals(120, config.mTimeLimit.playTime);
        // The provider's times replace the ban window from init.
        assertEquals("22:00", config.mTimeLimit.startTime);
        assertEquals("8:00", config.mTimeLimit.endTime);
        assertEquals(1, config.pay);
        assertEquals("还剩10分钟，注意休息", control.getTipByIndex(6));
        // An index the provider gave no tip for falls back to the entry with the same index in
        // defaultTips.
        assertEquals(RealNameConfigAbs.defaultTips[4], control.getTipByIndex(4));

        // Type 1 yields a RealNameConfigFN even when the JSON cannot be parsed.
        control.init(activity, 1, "not json");
        assertTrue(control.getConfig() instanceof RealNameConfigFN);
        // down makes the provider fail, and the module passes its text on inside its own
        // network-failure message.
        provider.down = true;
        Answer<RealNameConfigAbs> failed = new Answer<>();
        control.getConfigLogin(activity, failed);
        assertEquals("网络访问失败 msg ： 网络错误", failed.error);
    }

    @Test
    public void realNameStatusAndEntry() {
        Answer<RealNameConfigAbs.AuthInfo> status = new Answer<>();
        control.fetchRealNameInfo(activity, status);
        // guideChange is 0 before any failed attempt and 1 after the failed one below.
        assertEquals(0, status.values.get(0).guideChange);

        final List<Integer> verified = new ArrayList<>();
        // Shows loading and starts auth; success records the state and closes the dialog, while
        // failure hides loading and toasts the error, leaving the dialog open for another try.
        RealNameDialog.OnRealNameListener glue = new RealNameDialog.OnRealNameListener() {
            @Override
            public void onClickSave(final RealNameDialog d, String name, String id) {
                d.showLoading();
                control.startRealNameAuth(d.getContext(), name, id, new Answer<Integer>() {
                    public void onSuccess(Integer state) { verified.add(state); d.dismiss(); }
                    public void onNetWorkFail(String e) { d.hideLoading(); MsgUtil.toastMianThread(d.getContext(), e); }
                });
            }

            @Override
            public void onCancel() {
            }
        };
        RealNameDialog dialog = new RealNameDialog(activity);
        dialog.setOnRealNameListener(glue);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        dialog.showLoading();
        // While loading, the text is shown and the view 9999 is disabled, which blocks a second
        // submit.
        assertTrue(hasText(shown.getWindow().getDecorView(), "验证中...") && !shown.findViewById(9999).isEnabled());
        dialog.hideLoading();
        assertFalse(hasText(shown.getWindow().getDecorView(), "验证中..."));
        dialog.nameEdit.setText("王小明");
        dialog.idEdit.setText("110105194912310021");
        shown.findViewById(9999).performClick();
        // toastMianThread posts the toast to the main looper, so it appears only after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("实名制验证失败，请尝试重新认证", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isShowing() && shown.findViewById(9999).isEnabled());

        control.fetchRealNameInfo(activity, status);
        assertEquals(1, status.values.get(1).guideChange);

        dialog.idEdit.setText("11010519491231002X");
        shown.findViewById(9999).performClick();
        // A different ID number is accepted with state 8 and the dialog closes.
        assertEquals("[8]", verified.toString());
        assertFalse(shown.isShowing());

        RealNameDialog minor = new RealNameDialog(activity);
        minor.setOnRealNameListener(glue);
        minor.show();
        minor.nameEdit.setText("王小明");
        minor.idEdit.setText("110105201001010010");
        ShadowDialog.getLatestDialog().findViewById(9999).performClick();
        // The ID that the pay test marks as born in 2010 is accepted with state 7.
        assertEquals("[8, 7]", verified.toString());

        // a reply with a rejection code is a failure
        control.setRealNameProvider((command, params, cb) -> cb.onSuccess(200, "", command, "{\"code\":2}"));
        Answer<Integer> rejected = new Answer<>();
        control.startRealNameAuth(activity, "王小明", "11010519491231002X", rejected);
        assertEquals("实名制验证失败，请尝试重新认证", rejected.error);
    }

    @Test
    public void payLimitsByAge() {
        Answer<Integer> pay = new Answer<>();
        control.getConfigPay(activity, pay);
        // The second call is answered from the stored value: the provider saw only one command.
        control.getConfigPay(activity, pay);
        assertEquals(Integer.valueOf(1), pay.values.get(1));
        assertEquals(1, provider.commands.size());

        Answer<RealNameConfigAbs.CurPayLimit> limit = new Answer<>();
        control.fetchMaxCharge(activity, 60, limit);
        // With the provider's default identity, a charge of 60 is refused with code 1 and
        // refuse_type 1.
        assertEquals(1, limit.values.get(0).code);
        assertEquals(1, limit.values.get(0).refuse_type);

        provider.idCard = "110105201001010010"; // born 2010
        provider.clock = 1735689600L; // 2025-01-01: 14 years old
        // The same 60 for a 14-year-old gets refuse_type 3 and an allowed amount of 50.
        control.fetchMaxCharge(activity, 60, limit);
        assertEquals(3, limit.values.get(1).refuse_type);
        assertEquals(50, limit.values.get(1).charge_money);
        provider.idCard = "11010519491231002X";
        // The adult ID gets the full 600 with code 0.
        control.fetchMaxCharge(activity, 600, limit);
        assertEquals(0, limit.values.get(2).code);
        assertEquals(600, limit.values.get(2).charge_money);
    }

    @Test
    public void tipCardButtonsReachTheirHandlers() {
        final List<String> clicks = new ArrayList<>();
        // Only confirm dismisses the dialog, so it is still up for the second click and closed
        // afterwards.
        SdkDialogRealNameTip tip = new SdkDialogRealNameTip(activity) {
            @Override
            public void onClickCancelButton() { clicks.add("cancel"); }

            @Override
            public void onClickConfirmButton() { clicks.add("confirm"); dismiss(); }
        };
        // The message's <b> markup is rendered, so the shown text has no tags.
        tip.setTitle("实名认证").setMessage("请先<b>完善</b>身份信息").setCancelText("以后再说").setConfirmText("去认证")
                .switchMode(SdkDialogRealNameTip.MODE_TWO_BUTTON).show();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(hasText(root, "请先完善身份信息"));
        find(root, "以后再说").performClick();
        find(root, "去认证").performClick();
        assertEquals("[cancel, confirm]", clicks.toString());
        assertFalse(tip.isShowing());

        SdkDialogRealNameTip single = new SdkDialogRealNameTip(activity) {
            @Override
            public void onClickCancelButton() { clicks.add("ok"); }
        };
        // MODE_NO_BUTTON still shows one button with its own label, and clicking it reaches
        // onClickCancelButton.
        single.setTitle("提示").setMessage("已认证").switchMode(SdkDialogRealNameTip.MODE_NO_BUTTON).show();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了").performClick();
        assertEquals("ok", clicks.get(2));

        // the time-limit banner built with only a context stays up for its five seconds
        new ChenMiTipDialog.Builder().context(activity).build().show();
        Dialog banner = ShadowDialog.getLatestDialog();
        // Four seconds in, the banner is still up; two more, six in all, and it is gone, which
        // brackets the five-second timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(banner.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(banner.isShowing());
    }

    @Test
    public void loadingOverlay() {
        Config.init(activity); // as the real-name dialog that holds the overlay does
        ViewLoading loading = new ViewLoading(activity);
        loading.setLoadingDrawableName("base_login_loading_text.png");
        // The bar is the first child of the view's first child; a change to the overlay's layout
        // breaks this lookup.
        ProgressBar bar = (ProgressBar) ((ViewGroup) loading.getView().getChildAt(0)).getChildAt(0);
        // Matching widths show the bar's indeterminate drawable was loaded by name through Config.
        assertEquals(Config.getDrawable("base_login_loading_text.png").getIntrinsicWidth(), bar.getIndeterminateDrawable().getIntrinsicWidth());

        // shown again while it fades out: it stays shown
        activity.setContentView(loading.getView());
        loading.show("加载中");
        loading.hideAnim();
        // show() during the fade started by hideAnim keeps the view visible once the animation
        // would have ended.
        loading.show("加载中");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, loading.getView().getVisibility());
    }

    @Test
    public void messages() throws Exception {
        MsgUtil.toastClear(activity, "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // The toast is posted from a background thread; join then idle runs the posted call on the
        // main looper.
        Thread t = new Thread(() -> MsgUtil.toastMianThread(activity, "来自后台"));
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来自后台", ShadowToast.getTextOfLatestToast());
        MsgUtil.showDialog(activity, "标题", "内容");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("内容", shadowOf(alert).getMessage().toString());
    }

    static boolean hasText(View v, String text) {
        return find(v, text) != null;
    }

    /**
     * Depth-first, returning the first match; the TextView must be shown and its rendered text
     * must match exactly.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
