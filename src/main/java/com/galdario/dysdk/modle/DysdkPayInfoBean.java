/*
 * Carries the data for one payment order: payment name, goods id, integer amount, player id and
 * name, server id and callback address. The public fields use snake_case names, while the
 * accessors use camelCase names that map onto them one for one.
 */
package com.galdario.dysdk.modle;

import android.support.annotation.NonNull;

public class DysdkPayInfoBean {

    //支付的名称
    public String pay_name;

    //商品ID
    public String goods_id;

    //金额
    public int amount;

    //用户ID
    public String player_id;

    //用户名称
    public String player_name;

    //服务器ID
    public int server_id;

    //回调地址
    public String callback;

    @Override
    @NonNull
    public String toString() {
        // Numbers are quoted as well, so an amount of 600 prints as amount='600'.
        return "DysdkPayInfoBean{" +
                "pay_name='" + pay_name + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", amount='" + amount + '\'' +
                ", player_id='" + player_id + '\'' +
                ", player_name='" + player_name + '\'' +
                ", server_id='" + server_id + '\'' +
                ", callback='" + callback + '\'' +
                '}';
    }

    /**
     * Spelled with a capital S, so no setAmount exists and callers must use this exact name.
     */
    public void SetAmount(int amount){
        this.amount=amount;
    }

    public int getAmount(){
        return amount;
    }

    public String getCallback() {
        return callback;
    }

    public String getGoodsId() {
        return goods_id;
    }

    public String getPayName() {
        return pay_name;
    }

    public String getPlayerId() {
        return player_id;
    }

    public String getPlayerName() {
        return player_name;
    }

    public int getServerId() {
        return server_id;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setGoodsId(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setPayName(String pay_name) {
        this.pay_name = pay_name;
    }

    public void setPlayerId(String player_id) {
        this.player_id = player_id;
    }

    public void setPlayerName(String player_name) {
        this.player_name = player_name;
    }

    public void setServerId(int server_id) {
        this.server_id = server_id;
    }
}
