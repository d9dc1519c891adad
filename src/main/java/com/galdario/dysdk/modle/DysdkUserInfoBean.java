/*
 * Holds the logged-in user's profile: numeric uid, user name, numeric game id, bound phone number
 * and an fcm flag. DysdkInfoBean keeps one instance through setUserInfo, and its accessors map
 * camelCase names onto the snake_case fields.
 */
package com.galdario.dysdk.modle;

import android.support.annotation.NonNull;

public class DysdkUserInfoBean {

    //用户ID
    public int uid;

    //用户名称
    public String uname;

    //游戏id
    public int game_id;

    //用户绑定的手机号
    public String bind_phone;

    //实名认证
    public int fcm = 0;

    @Override
    @NonNull
    public String toString() {
        // Prints bind_phone in full, so any log that records this string also records the phone
        // number.
        return "DysdkUserInfoBean{" +
                "uid='" + uid + '\'' +
                ", uname='" + uname + '\'' +
                ", game_id='" + game_id + '\'' +
                ", bind_phone='" + bind_phone + '\'' +
                ", fcm='" + fcm + '\'' +
                '}';
    }

    /**
     * 获取手机号
     * @return 返回手机号
     */
    public String getBindPhone() {
        return bind_phone;
    }

    /**
     * 获取FCM
     * @return 返回FCM
     */
    public int getFcm() {
        return fcm;
    }

    /**
     * 获取游戏id
     * @return 返回游戏id
     */
    public int getGameId() {
        return game_id;
    }

    /**
     * 获取用户id
     * @return 用户id
     */
    public int getUid() {
        return uid;
    }

    /**
     * 获取用户名称
     * @return 返回名称
     */
    public String getUname() {
        return uname;
    }

    /**
     * 设置用户手机号
     * @param bind_phone 用户手机号
     */
    public void setBindPhone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    /**
     * 设置fcm
     * @param fcm fcm
     */
    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    /**
     * 设置游戏id
     * @param game_id 游戏id
     */
    public void setGameId(int game_id) {
        this.game_id = game_id;
    }

    /**
     * 设置用户id
     * @param uid 用户id
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * 设置用户名称
     * @param uname 用户名称
     */
    public void setUname(String uname) {
        this.uname = uname;
    }
}
