/*
 * Reads a real-name JSON object into string fields, putting fixed defaults in place of missing
 * keys. It also copies each non-empty key of the nested tip_message object into a map. parse fills
 * the same instance and returns it, so it can be chained after construction.
 */
package com.lanvelor.fn.common.realname.core;

import android.text.TextUtils;

import com.lanvelor.fn.common.realname.core.ui.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RealNameEntry {
    private String mInitialization;
    private String misAntiAddiction;
    private String mBanTime;
    private String mServerTime;
    private Map<String, String> mTipMessageMap;

    /**
     * Returns this even when the input is null, leaving the previous values in place (null on a
     * fresh entry) rather than the defaults.
     */
    public RealNameEntry parse(JSONObject realNameObj) {
        if (realNameObj != null) {
            mInitialization = JsonUtils.getString(realNameObj, "initialization","0");
            misAntiAddiction = JsonUtils.getString(realNameObj, "is_anti_addiction","0");
            mBanTime = JsonUtils.getString(realNameObj, "ban_time","22:00|8:00");
            // game_time is stored in mServerTime and returned by getGameTime.
            mServerTime = JsonUtils.getString(realNameObj, "game_time","90");
            JSONObject tipMessage = JsonUtils.getJsonObject(realNameObj, "tip_message");
            if (tipMessage != null) {
                // The map is rebuilt only when tip_message is present; otherwise a map from an
                // earlier parse call is kept.
                mTipMessageMap = new HashMap<>();
                Iterator iterator = tipMessage.keys();
                try {
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        if (!TextUtils.isEmpty(key)) {
                            String value = JsonUtils.getString(tipMessage, key, "");
                            mTipMessageMap.put(key, value);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    public String getBanTime() {
        return mBanTime;
    }

    public String getGameTime() {
        return mServerTime;
    }

    public Map<String, String> getTipMessageMap() {
        return mTipMessageMap;
    }
}
