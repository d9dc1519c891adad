/*
 * Forwards each of the three payment outcomes to its GameSDK handler; success passes a newly
 * constructed product, since onSucceed receives none.
 */
package com.zenrivo.sdk;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;

/** Hands the SDK's payment result to GameSDK, which tells Unity. */
public class MyFNPayListener implements SsjjFNPayListener {
    @Override
    public void onSucceed() {
        GameSDK.OnPaySucceed(new SsjjFNProduct());
    }

    @Override
    public void onFailed(String msg) {
        GameSDK.OnPayError(msg);
    }

    @Override
    public void onCancel() {
        GameSDK.OnCancelPay();
    }
}
