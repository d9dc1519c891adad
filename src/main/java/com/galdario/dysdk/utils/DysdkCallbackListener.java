/*
 * Single-method callback through which the SDK delivers a DysdkResBean result.
 */
package com.galdario.dysdk.utils;

import com.galdario.dysdk.modle.DysdkResBean;

/**
 * sdk结果回调
 */
public interface DysdkCallbackListener {
    void callback(DysdkResBean dysdkResBean);
}
