/*
 * Checks that a ChenMiTimerTask started with server time 0 takes up the state saved for the same
 * user earlier today. The subclass is made concrete with an always-true period check and the
 * category "normal".
 */
package com.lanvelor.fn.common.realname.core.chenmi.callback;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChenMiTimerTaskTest {

    private ChenMiTimerTask task(long serverTime) {
        return new ChenMiTimerTask(RuntimeEnvironment.getApplication(), new RealNameConfigAbs.TimeLimit(), "u1", serverTime) {
            protected boolean isInPeriod(RealNameConfigAbs.TimeLimit config) { return true; }
            protected String getCategory() { return "normal"; }
        };
    }

    @Test
    public void aStartWithoutAValidServerTimeGoesOnFromTodaysState() {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        // The saved 600 and 2 come back below as the remaining game time and reportFailedCount of
        // the new task.
        task(now).saveState(app, "u1", now, 600, 0, 2, 4800);
        // Server time 0 is the case without a valid server time, so the new task must fall back to
        // the stored state.
        ChenMiTimerTask next = task(0);
        assertEquals(600, next.getRemainingGameTime());
        assertEquals(2, next.reportFailedCount);
    }
}
