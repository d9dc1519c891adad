/*
 * Runnable that calls finish on the Activity it was given at construction each time it runs.
 */
package unnamed;

import android.app.Activity;

public final class FinishActivityTask implements Runnable {
    public final Activity activity;

    public FinishActivityTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}
