package com.alipay.sdk.auth;

import android.app.Activity;

import unnamed.AuthResult;

/**
 * Stand-in for the payment SDK's sign-in activity (outside code, a sign-in service): it keeps the
 * last result handed to it and finishes on request.
 */
public class AuthActivity extends Activity {
    public AuthResult result;

    /** Hands the sign-in result to the activity. */
    public static void a(AuthActivity activity, AuthResult result) {
        activity.result = result;
    }

    /** Closes the activity. */
    public static void g(AuthActivity activity) {
        activity.finish();
    }
}
