/*
 * One-method contract the real-name module uses to run a server command; the answer comes back
 * through the given callback rather than as a return value.
 */
package com.lanvelor.fn.common.realname;

import java.util.Map;

/**
 * The module's only way to the server, handed in by its caller: it runs the command (login_init,
 * authentication_examine, authentication, check_charge, record_online_time) with the params (may
 * be null) and answers with the reply's JSON text. It may be called on the timer's thread.
 */
public interface IRealNameDataProvider {
    void getData(String command, Map<String, String> params, IRealResultCallback<String> callback);
}
