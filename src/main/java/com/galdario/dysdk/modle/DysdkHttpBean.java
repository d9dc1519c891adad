/*
 * Holds the outcome of one HTTP call: an integer result code, a message and the response body as
 * text. DysdkWebView's httpPost bridge receives one in its DysdkHttpCallbackListener callback and
 * reads only the code and the returned data.
 */
package com.galdario.dysdk.modle;

import android.support.annotation.NonNull;

public class DysdkHttpBean {

    //错误码
    public int code;
    //描述
    public String msg;
    //回调信息
    public String returnData;

    /**
     * Builds a one-line debug string with every field in quotes; a null msg or returnData prints
     * as the text null.
     */
    @Override
    @NonNull
    public String toString() {
        return "DysdkInfoBean{" +
                "" +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", returnData='" + returnData + '\'' +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }
}
