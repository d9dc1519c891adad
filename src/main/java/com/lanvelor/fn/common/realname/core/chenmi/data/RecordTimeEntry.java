/*
 * Holds the server_time and online_time values of one server reply as strings, filled from a JSON
 * body by parse.
 */
package com.lanvelor.fn.common.realname.core.chenmi.data;

import com.lanvelor.fn.common.realname.core.ui.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 在线时间记录实例类
 */

public class RecordTimeEntry {
    private String mSeverTime;//服务端返回的时间
    private String mOnlineTime;//玩家在线游戏的时间（分钟）

    /**
     * Returns this on success, so it chains from the constructor; returns null for null content or
     * a JSONException.
     */
    public RecordTimeEntry parse(String content) {
        if (content != null) {
            try {
                JSONObject json = new JSONObject(content);
                mSeverTime = JsonUtils.getString(json, "server_time", "0");
                // refreshGameTime treats an online time of exactly "1440" as unusable and ignores
                // it.
                mOnlineTime = JsonUtils.getString(json, "online_time", "1440");//最长在线一天
                return this;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getSeverTime() {
        return mSeverTime;
    }

    public String getOnlineTime() {
        return mOnlineTime;
    }
}
