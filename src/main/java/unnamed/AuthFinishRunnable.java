/*
 * Wraps a call to AuthActivity.g on the held activity in a Runnable, so anything that runs
 * Runnables can make that call later.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public final class AuthFinishRunnable implements Runnable {

    public final AuthActivity activity;

    public AuthFinishRunnable(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AuthActivity.g(activity);
    }
}
