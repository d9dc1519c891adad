/*
 * Adapts AuthCallback to the held AuthActivity: each auth result is passed on unchanged to the
 * static AuthActivity.a, along with that activity.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public final class AuthActivityBridge implements AuthCallback {
    public final AuthActivity activity;

    public AuthActivityBridge(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAuthResult(AuthResult result) {
        AuthActivity.a(this.activity, result);
    }
}
