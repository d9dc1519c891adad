/*
 * Plain result the SDK hands the game: a code and a message, as public fields with matching
 * getters and setters.
 */
package com.galdario.dysdk.modle;

/**
 * 描述：  sdk返回给游戏的结果，code 0 成功，1 失败
 */

public class DysdkResBean {

    //结果码
    public int code;

    //结果信息
    public String msg;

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
}
