/*
 * Checks the minor play-time timer (NormalTimeTask) and the guest trial timer (GuestTimeTask)
 * against a RealNameProvider whose clock the tests move by hand. setUp registers the provider with
 * RealNameControl, initialises it and loads both configs, so every task is built from the config's
 * mTimeLimit with a 15-minute budget. tick runs a task once per simulated second while moving the
 * provider's clock by one, then drains the main looper so posted dialogs and listener calls land.
 * ChenMiManager's background flag is static, shared state, so @After puts it back to foreground.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.core.RealNameControl;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.chenmi.IChenMiListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import testsupport.RealNameProvider;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTimerTest {
    private Activity activity;
    private RealNameProvider provider;
    /**
     * Each listener call is stored as its type and message joined by a colon, in the order they
     * arrive.
     */
    private final List<String> notices = new ArrayList<>();
    /**
     * Both callbacks feed the same list, so tests tell play-time and ban-window notices apart only
     * by the message after the type prefix.
     */
    private final IChenMiListener listener = new IChenMiListener() {
        public void onExcessPlayTime(String type, String msg) { notices.add(type + ":" + msg); }
        public void onExcessBanTime(String type, String msg) { notices.add(type + ":" + msg); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        provider = new RealNameProvider();
        // A 15-minute budget is 900 seconds of play, the figure the assertions below subtract
        // from.
        provider.gameMinutes = 15;
        // The clock is in seconds. 14:00 lies outside the provider's default 22:00 to 8:00 ban
        // window.
        provider.clock = at(2025, 3, 10, 14, 0);
        // The provider is registered before init so the config requests that follow reach it. The
        // config's mTimeLimit that normal() uses is built from its login_init reply.
        RealNameControl.getInstance().setRealNameProvider(provider);
        RealNameControl.getInstance().init(activity, 0, "{}");
        RealNameControl.getInstance().getConfigLogin(activity, null);
        RealNameControl.getInstance().getRealNameConfig(activity, new com.lanvelor.fn.common.realname.core.ICallBack<RealNameConfigAbs>() {
            public void onStart() { }
            public void onSuccess(RealNameConfigAbs c) { }
            // A failed config request stops setUp at once rather than leaving the tasks without a
            // time limit.
            public void onNetWorkFail(String e) { throw new AssertionError(e); }
        });
    }

    @After
    public void foreground() {
        // Runs even when an assertion fails midway, so a test that set the flag cannot leave later
        // tests paused.
        ChenMiManager.getInstance().setBackGround(false);
    }

    /**
     * Local-time seconds for a calendar minute. clear() drops the current milliseconds and fields,
     * and the month is shifted because Calendar counts months from zero: at(2025, 3, 10, 14, 0) is
     * 10 March 14:00.
     */
    private static long at(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c.getTimeInMillis() / 1000;
    }

    private NormalTimeTask normal(String uid) {
        // The provider's current clock is given as the server time the task starts from.
        NormalTimeTask task = new NormalTimeTask(activity, RealNameControl.getInstance().getConfig().mTimeLimit, uid, provider.clock);
        task.setIChenMiListener(listener);
        task.setReportTime(5);
        return task;
    }

    /** The timer's ticks, one a second, with the server's clock moving along. */
    private void tick(BaseTimeTask task, int seconds) {
        for (int i = 0; i < seconds; i++) {
            // The clock moves before run, so each run sees a time one second later than the
            // previous one.
            provider.clock++;
            task.run();
        }
        // Drains the main looper once per batch, so dialogs and listener calls posted during the
        // ticks take effect before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playTimeRunsOutForAMinor() {
        NormalTimeTask task = normal("u1");
        tick(task, 1);
        // The very first tick already sends an online-time report.
        assertEquals("record_online_time", provider.commands.get(provider.commands.size() - 1));
        tick(task, 300);
        // The first report of the day only sets the provider's lastRecord. The 300 ticks after it
        // add 300 seconds in total.
        assertEquals(300, provider.onlineSeconds);
        // 900 - 300 = 600 seconds left.
        assertEquals(15 * 60 - 300, task.getRemainPlayGameTime());

        // time in the background does not count
        ChenMiManager.getInstance().setBackGround(true);
        tick(task, 120);
        ChenMiManager.getInstance().setBackGround(false);
        // The 120 background ticks left the remaining time at 600.
        assertEquals(15 * 60 - 300, task.getRemainPlayGameTime());

        tick(task, 300);
        Dialog tip = ShadowDialog.getLatestDialog();
        // With 300 seconds left a tip dialog shows, but the listener is not called yet.
        assertNotNull(tip);
        assertTrue(notices.isEmpty());
        tick(task, 300);
        // The next 300 ticks use up the 900 seconds, and the listener reports the play-time
        // notice.
        assertEquals("normal:超过游戏时间", notices.get(0));
    }

    @Test
    public void banWindowForAMinor() {
        // Five minutes before the 22:00 start of the ban window.
        provider.clock = at(2025, 3, 10, 21, 55);
        NormalTimeTask task = normal("u2");
        tick(task, 2);
        // Two ticks in, the approaching window is signalled by a dialog only.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(notices.isEmpty());
        tick(task, 300);
        // 300 ticks later the clock reaches 22:00 and the ban notice arrives.
        assertEquals("normal:不在规定时间段", notices.get(0));

        // after midnight the window that began the evening before still holds
        provider.clock = at(2025, 3, 11, 2, 0);
        notices.clear();
        // A fresh task for the same uid, started at 02:00, is refused at once.
        tick(normal("u2"), 2);
        assertEquals("normal:不在规定时间段", notices.get(0));
    }

    @Test
    public void guestTrialTime() {
        RealNameConfigAbs.TimeLimit limit = RealNameControl.getInstance().getConfig().mTimeLimit;
        // The visitor limit is in hours: 0.1 h is 360 seconds, the number of ticks below.
        limit.visitorPlayTime = 0.1; // six minutes
        GuestTimeTask task = new GuestTimeTask(activity, limit, "guest-token", provider.clock);
        task.setIChenMiListener(listener);
        tick(task, 360);
        assertTrue(notices.isEmpty());
        tick(task, 2);
        assertEquals("guest:超过游戏时间", notices.get(0));
        // Only one command reached the provider in the whole test, so the guest's time ran out
        // without online-time reports.
        assertEquals(1, provider.commands.size());

        // the trial comes back once the configured gap has passed since the first play
        limit.visitorGap = 2;
        // One day after the first play, with a two-day gap, the trial is still used up.
        provider.clock += 24 * 3600;
        assertTrue(new GuestTimeTask(activity, limit, "guest-token", provider.clock).getRemainPlayGameTime() <= 0);
        provider.clock += 24 * 3600;
        // After two days the full 360 seconds are back.
        assertEquals(360, new GuestTimeTask(activity, limit, "guest-token", provider.clock).getRemainPlayGameTime());
    }

    @Test
    public void usedTimeIsResetTheNextDay() {
        NormalTimeTask today = normal("u3");
        tick(today, 600);
        // the same day goes on from the time saved
        assertTrue(normal("u3").getRemainPlayGameTime() <= 15 * 60 - 480);
        // a start without a valid server time goes on from the time saved too
        RealNameConfigAbs.TimeLimit limit = RealNameControl.getInstance().getConfig().mTimeLimit;
        // A server time of 0 still resumes from the saved time rather than starting fresh.
        assertTrue(new NormalTimeTask(activity, limit, "u3", 0).getRemainPlayGameTime() <= 15 * 60 - 480);
        provider.clock += 24 * 3600;
        // A day later a new task gets the full 900 seconds.
        assertEquals(15 * 60, normal("u3").getRemainPlayGameTime());

        // a task playing on into the next day gets the day's budget at its next report
        tick(today, 300);
        // The old task is reset to the day's budget when it next reports, so the 300 seconds
        // ticked past midnight leave more than 600 seconds remaining.
        assertTrue(today.getRemainPlayGameTime() > 15 * 60 - 300);
    }
}
