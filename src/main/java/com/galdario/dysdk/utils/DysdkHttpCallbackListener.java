/*
 * Single-method callback that receives the DysdkHttpBean of a network request.
 */
package com.galdario.dysdk.utils;

import com.galdario.dysdk.modle.DysdkHttpBean;

/**
 * 网络请求回调
 */
public interface DysdkHttpCallbackListener {
    void callback(DysdkHttpBean dysdkHttpBean);
}
