/*
 * Mutable holder for the SDK's shared session and device state: the server base address, request
 * body, user and token records, assistant list, last request result, screen metrics, start
 * orientation, device identifiers, agent, bind and fcm flags, and customer-service info.
 * DysdkWebView reads it through the static Dy.infoBean to decide whether a page is an SDK page and
 * to answer device-id prompts. Every field is public and also has a getter and setter, so both
 * routes change the same state, and nothing here synchronizes access between threads.
 */
package com.galdario.dysdk.modle;

import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import org.json.JSONArray;

import unnamed.KefuInfo;

/**
 * 描述：  sdk返回的信息
 */

public class DysdkInfoBean {

    // Url set
    public String sdkUrl = System.getProperty("dysdk.sdkUrl", "https://sdk.platform.example/");

    //参数
    public String postData;

    //用户信息
    public DysdkUserInfoBean userInfo;

    //令牌信息
    public DysdkTokenInfoBean tokenInfo;

    //小助手信息
    public JSONArray xzs;

    //请求结果
    public DysdkResultBean result;

    //屏幕信息
    public DisplayMetrics metrics;

    //初始化方向
    public int ori = -1;

    //设备信息
    public String imeiId = "";

    //代理信息
    public String agent;

    //绑定手机
    public int needBind;

    //是否需要fcm
    public int needFcm = 0;

    //设备MAC地址
    public String macAddr = "";

    //安卓ID
    public String androidId = "";

    //客服信息
    public KefuInfo kefuInfo;

    @Override
    @NonNull
    public String toString() {
        // The nested user, token and result objects print through their own toString; xzs and
        // kefuInfo are left out of the output.
        return "DysdkInfoBean{" +
                "sdkUrl='" + sdkUrl + '\'' +
                ", postData='" + postData + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", tokenInfo='" + tokenInfo + '\'' +
                ", result='" + result + '\'' +
                ", ori='" + ori + '\'' +
                ", metrics='" + metrics + '\'' +
                ", imeiId='" + imeiId + '\'' +
                ", agent='" + agent + '\'' +
                ", needBind='" + needBind + '\'' +
                ", needFcm='" + needFcm + '\'' +
                ", macAddr='" + macAddr + '\'' +
                ", androidId='" + androidId + '\'' +
                '}';
    }

    /**
     * 获取sdk地址
     * @return 返回sdk地址
     */
    public String getSdkUrl() {
        return sdkUrl;
    }

    /**
     * 获取post数据
     * @return 返回post数据
     */
    public String getPostData() {
        return postData;
    }

    /**
     * user信息
     * @param userInfo user信息
     */
    public void setUserInfo(DysdkUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 获取user信息
     * @return 返回user信息
     */
    public DysdkUserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * 设置token信息
     * @param tokenInfo 令牌信息
     */
    public void setTokenInfo(DysdkTokenInfoBean tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    /**
     * 获取token信息
     * @return 返回token信息
     */
    public DysdkTokenInfoBean getTokenInfo() {
        return tokenInfo;
    }

    /**
     * 设置post数据
     * @param postData post的数据
     */
    public void setPostData(String postData) {
        this.postData = postData;
    }

    /**
     * 设置屏幕信息
     * @param metrics 模型
     */
    public void setMetrics(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    /**
     * 获取屏幕信息
     * @return 返回屏幕信息
     */
    public DisplayMetrics getMetrics() {
        return metrics;
    }

    /**
     * 设置初始化方向
     * @param ori 初始化方向
     */
    public void setOri(int ori) {
        this.ori = ori;
    }

    /**
     * 获取初始化方向
     * @return 返回ORI值
     */
    public int getOri() {
        return ori;
    }

    /**
     * 设置请求结果
     * @param result 请求结果
     */
    public void setResult(DysdkResultBean result) {
        this.result = result;
    }

    /**
     * 获取请求结果
     * @return 返回请求结果
     */
    public DysdkResultBean getResult() {
        return result;
    }

    /**
     *设置设备ID
     * @param imeiId 设备号
     */
    public void setImeiId(String imeiId) {
        this.imeiId = imeiId;
    }

    /**
     * 获取设备ID
     * @return 返回设备ID
     */
    public String getImeiId() {
        return imeiId;
    }

    /**
     * 获取代理链接
     * @return 返回代理链接
     */
    public String getAgent() {
        return agent;
    }

    /**
     * 设置代理链接
     * @param agent 代理链接
     */
    public void setAgent(String agent) {
        this.agent = agent;
    }

    /**
     * 设置是否绑定手机
     * @param needBind 是否绑定
     */
    public void setNeedBind(int needBind) {
        this.needBind = needBind;
    }

    /**
     * 获取是否需要绑定
     * @return 返回是否需要绑定
     */
    public int getNeedBind() {
        return needBind;
    }

    /**
     * 设置是否需要FCM
     * @param needFcm fcm的值
     */
    public void setNeedFcm(int needFcm) {
        this.needFcm = needFcm;
    }

    /**
     * 获取是否需要FCM
     * @return 返回fcm的值
     */
    public int getNeedFcm() {
        return needFcm;
    }

    /**
     * 设置mac值
     * @param macAddr mac地址
     */
    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    /**
     * 获取mac值
     * @return 返回mac地址
     */
    public String getMacAddr() {
        return macAddr;
    }

    /**
     * 获取android id
     * @return 返回androidid
     */
    public String getAndroidId() {
        return androidId;
    }

    /**
     * 设置AndroidId
     * @param androidId 安卓id
     */
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * 获取小助手
     * @return 返回小助手
     */
    public JSONArray getXzs() {
        return xzs;
    }

    /**
     * 设置小助手
     * @param xzs 小助手
     */
    public void setXzs(JSONArray xzs) {
        this.xzs = xzs;
    }

    /**
     * 获取客服信息
     * @return 返回客服信息
     */
    public KefuInfo getKefuInfo() {
        return kefuInfo;
    }

    /**
     * 设置客服信息
     * @param kefuInfo 客服信息
     */
    public void setKefuInfo(KefuInfo kefuInfo) {
        this.kefuInfo = kefuInfo;
    }
}
