/*
 * Keeps one listener in a public static field that any code may set or read; each assignment
 * replaces the last.
 */
package unnamed;

import com.galdario.dysdk.utils.DysdkHttpCallbackListener;

/**
 * Slot for the listener of the latest CookieHttpClient post, until its sendPost takes it.
 */
public class CallbackHolder {
    public static DysdkHttpCallbackListener callbackListener;
}
