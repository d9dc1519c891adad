/*
 * Drives the real-name module in the order a caller has to follow: install the provider, init,
 * then load the config with getConfigLogin, so that getConfig().mTimeLimit holds the provider's
 * one-minute budget. Next it opens RealNameDialog, fills the fields and clicks the view with id
 * 9999, whose listener starts real-name auth and closes the dialog. It then asks fetchMaxCharge
 * about an amount of 60 and runs a NormalTimeTask on a Timer until a limit callback fires. Results
 * are printed rather than asserted.
 */
package com.lanvelor.fn.common.realname;

import android.app.Activity;
import android.app.Dialog;

import com.lanvelor.fn.common.realname.core.ICallBack;
import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.core.RealNameControl;
import com.lanvelor.fn.common.realname.core.chenmi.IChenMiListener;
import com.lanvelor.fn.common.realname.core.chenmi.task.NormalTimeTask;
import com.lanvelor.fn.common.realname.core.ui.RealNameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Timer;

import testsupport.RealNameProvider;

/**
 * The real-name module's start (README): plays the part of the module's caller with a provider
 * that answers from its own state. It loads the config, enters a minor's real name on the form,
 * checks a payment against the limits and runs the anti-addiction timer for one budget.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameExample {
    /**
     * One generic callback that prints successes and failures under a label, used wherever the
     * printed value is all that matters.
     */
    static <T> ICallBack<T> print(final String what) {
        return new ICallBack<T>() {
            public void onStart() { }
            public void onSuccess(T t) { System.out.println(what + ": " + t); }
            public void onNetWorkFail(String e) { System.out.println(what + " failed: " + e); }
        };
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RealNameProvider provider = new RealNameProvider();
        // A one-minute budget, so the timer later in run() reaches its limit after a few ticks.
        provider.gameMinutes = 1;
        final RealNameControl control = RealNameControl.getInstance();
        control.setRealNameProvider(provider);
        // Type 0 with an empty JSON object; RealNameTest shows type 0 gives a RealNameConfigPlat,
        // which getConfigLogin then fills from the provider.
        control.init(activity, 0, "{}");
        control.getConfigLogin(activity, new ICallBack<RealNameConfigAbs>() {
            public void onStart() { }
            public void onSuccess(RealNameConfigAbs c) { System.out.println("config: " + c.mTimeLimit + ", pay=" + c.pay); }
            public void onNetWorkFail(String e) { System.out.println("config failed: " + e); }
        });

        RealNameDialog dialog = new RealNameDialog(activity);
        dialog.setOnRealNameListener(new RealNameDialog.OnRealNameListener() {
            public void onClickSave(final RealNameDialog d, String name, String id) {
                System.out.println("the player saves " + name + " / " + id);
                // The type witness is needed because print takes no argument of type T to infer it
                // from.
                control.startRealNameAuth(d.getContext(), name, id, RealNameExample.<Integer>print("real name state"));
                d.dismiss();
            }

            public void onCancel() { }
        });
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        dialog.nameEdit.setText("王小明");
        dialog.idEdit.setText("110105201001010010");
        // Clicking 9999 hands the text of nameEdit and idEdit to onClickSave.
        shown.findViewById(9999).performClick();
        control.fetchMaxCharge(activity, 60, new ICallBack<RealNameConfigAbs.CurPayLimit>() {
            public void onStart() { }
            public void onSuccess(RealNameConfigAbs.CurPayLimit l) {
                System.out.println("pay 60: code=" + l.code + ", allowed=" + l.charge_money + ", refuse_type=" + l.refuse_type);
            }
            public void onNetWorkFail(String e) { }
        });

        // The task takes the limits loaded by getConfigLogin, user u1 and provider.clock as the
        // server time.
        NormalTimeTask task = new NormalTimeTask(activity, control.getConfig().mTimeLimit, "u1", provider.clock);
        final boolean[] over = new boolean[1];
        task.setIChenMiListener(new IChenMiListener() {
            // Either callback sets over, which ends the wait loop; the check keeps a second
            // callback from printing again.
            public void onExcessPlayTime(String type, String msg) { if (!over[0]) System.out.println(type + ": " + msg); over[0] = true; }
            public void onExcessBanTime(String type, String msg) { if (!over[0]) System.out.println(type + ": " + msg); over[0] = true; }
        });
        task.setTimerPeriod(30); // each tick counts 30 seconds, so one minute of play passes quickly
        Timer timer = new Timer();
        // Ticks every 100 ms; at 30 counted seconds per tick, the 60-second budget is used up
        // after about two ticks.
        timer.schedule(task, 0, 100);
        // Waits at most 100 × 100 ms = 10 s, leaving as soon as a limit callback has fired.
        for (int i = 0; i < 100 && !over[0]; i++) {
            Thread.sleep(100);
        }
        // Cancelling stops the timer thread, so no more ticks run after the test.
        timer.cancel();
    }
}
