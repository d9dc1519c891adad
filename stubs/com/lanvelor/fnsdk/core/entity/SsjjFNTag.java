package com.lanvelor.fnsdk.core.entity;

/** Stand-in for the host framework's function names. */
public class SsjjFNTag {
    public static final String FUNC_logout = "func_logout";
    public static final String FUNC_showFloatBar = "func_showFloatBar";
    public static final String FUNC_switchUser = "func_switchUser";
    public static final String FUNC_hideFloatBar = "func_hideFloatBar";
    public static final String FUNC_showBBS = "func_showBBS";
    public static final String FUNC_showGameCenter = "func_showGameCenter";
    public static final String FUNC_showUserCenter = "func_showUserCenter";
}
