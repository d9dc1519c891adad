/*
 * Checks that DysdkMiitHelper passes its callback exactly one id. Once a second of main-looper
 * time has passed, the helper reports its empty fallback, and a supplier that arrives later adds
 * nothing.
 */
package com.lanvelor.fnsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DysdkMiitHelperTest {

    @Test
    public void theIdIsReportedOnceEvenWhenTheSupplierComesAfterTheFallback() {
        List<String> ids = new ArrayList<>();
        DysdkMiitHelper helper = new DysdkMiitHelper(ids::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        helper.OnSupport(true, () -> "oaid-1");
        // Only the empty fallback was reported. The late "oaid-1" from OnSupport is dropped.
        assertEquals(Collections.singletonList(""), ids);
    }
}
