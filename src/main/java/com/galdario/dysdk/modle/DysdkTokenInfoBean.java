/*
 * Holds a token string together with the integer fields time, uid and outTime. Each field has a
 * plain getter and setter, and DysdkInfoBean keeps one instance through setTokenInfo.
 */
package com.galdario.dysdk.modle;

import android.support.annotation.NonNull;

public class DysdkTokenInfoBean {

    public String token;

    /**
     * time and outTime are 32-bit ints, so any value above 2147483647 cannot be stored in them.
     */
    public int time;

    public int uid;

    public int outTime;

    @Override
    @NonNull
    public String toString() {
        return "DysdkTokenInfoBean{" +
                "token='" + token + '\'' +
                ", time='" + time + '\'' +
                ", uid='" + uid + '\'' +
                ", outTime='" + outTime + '\'' +
                '}';
    }

    public int getOutTime() {
        return outTime;
    }

    public void setOutTime(int outTime) {
        this.outTime = outTime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }
}
