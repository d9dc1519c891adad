/*
 * Describes one report event sent on the game's behalf: a numeric report type, the player's id and
 * name, the server id, and a string the game passes through unchanged. Each value is stored as
 * given, with no checks on type or content.
 */
package com.galdario.dysdk.modle;

import android.support.annotation.NonNull;

public class DysdkReportingLogBean {

    //上报类型
    public int type;

    //用户ID
    public String playerId;

    //用户名称
    public String playerName;

    //服务器ID
    public String serverId;

    //游戏透传的数据
    public String data;

    @Override
    @NonNull
    public String toString() {
        // All values are quoted, so a type of 1 prints as type='1'.
        return "DysdkReportingLogBean{" +
                "type='" +  type + '\'' +
                ", playerId='" +  playerId + '\'' +
                ", playerName='" +  playerName + '\'' +
                ", serverId='" +  serverId + '\'' +
                ", data='" +  data + '\'' +
                '}';
    }

    /**
     * 获取透传数据
     * @return 返回透传数据
     */
    public String getData() {
        return data;
    }

    /**
     * 获取用户ID
     * @return 返回用户ID
     */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * 获取用户名称
     * @return 返回用户名称
     */
    public String getPlayerName() {
        return playerName;
    }

    /**
     * 获取服务器id
     * @return 返回服务器id
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 获取上报类型
     * @return 返回类型
     */
    public int getType() {
        return type;
    }

    /**
     * 需要透传的数据
     * @param data 透传数据
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * 玩家id
     * @param playerId 玩家id
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * 玩家名称
     * @param playerName 玩家名称
     */
    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    /**
     * 服务器id
     * @param serverId 服务器id
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 上报类型
     * @param type 上报类型
     */
    public void setType(int type) {
        this.type = type;
    }
}
