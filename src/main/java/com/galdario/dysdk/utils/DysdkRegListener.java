/*
 * No-argument callback for a new user's registration; it carries no data.
 */
package com.galdario.dysdk.utils;

/**
 * 新用户注册回调
 */
public interface DysdkRegListener {
    void callback();
}
