package unnamed;

import com.galdario.dysdk.utils.DysdkHttpCallbackListener;

/**
 * Slot for the listener of the latest CookieHttpClient post.
 */
public class CallbackHolder {
    public static DysdkHttpCallbackListener callbackListener;
}
