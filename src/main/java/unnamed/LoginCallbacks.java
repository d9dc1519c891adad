/*
 * One public static listener field that any code can overwrite; the last assignment wins.
 */
package unnamed;

import com.galdario.dysdk.utils.DysdkCallbackListener;

/**
 * The game's login listener: set by Dysdk.login (and Dy.login), called by the login screens.
 */
public class LoginCallbacks {
    public static DysdkCallbackListener listener;
}
