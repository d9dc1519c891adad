/*
 * No-argument callback for logout; it carries no result data.
 */
package com.galdario.dysdk.utils;

/**
 * 退出登陆回调
 */
public interface DysdkLogoutListener {
    void callback();
}
