/*
 * One notice for each limit crossed, each carrying the user type and a message to show.
 */
package com.lanvelor.fn.common.realname.core.chenmi;

/**
 * Anti-addiction notices, called on the timer's thread. userType is "normal" or "guest".
 */
public interface IChenMiListener {
    void onExcessPlayTime(String userType, String msg);

    void onExcessBanTime(String userType, String msg);
}
