/*
 * Holds the anti-addiction limits, the pay setting and tips parsed from a JSON config, plus the
 * player's auth hint. parseFromeJson fills mTimeLimit, pay and mTipsList, and parseRealNameInfo
 * fills mAuthInfo. The fields start at built-in defaults, and the guest limits and pay keep their
 * current value when their key is absent.
 */
package com.lanvelor.fn.common.realname.core;

import android.text.TextUtils;

import com.lanvelor.fn.common.realname.core.ui.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The real-name config: play time, ban window, tips and pay setting from the caller's init JSON
 * and the login_init reply, and the player's real-name info from authentication_examine.
 */
public abstract class RealNameConfigAbs {
    /** Tips by index, used where the server sends none. */
    public static String[] defaultTips = {
            "稍后认证",
            "您未填写真实姓名及身份证号码，无法充值。请先完善身份信息。",
            "根据国家相关政策规定，未成年人单次充值金额不得超过50元，每月累计不得超过200元。",
            "根据国家相关政策规定，未满8周岁的用户不能充值。",
            "根据国家相关政策规定，未成年人（未满18岁）在晚22：00至早8：00之间无法进行游戏，您还有10分钟即将下线。",
            "您的游客体验时间已用完，请完善身份信息后继续游戏。",
            "您今日的游戏时间还剩10分钟，请合理安排游戏时间。"
    };

    /** The pay setting; -1 until a config has set it. */
    public int pay = -1;
    /**
     * Has one entry per defaultTips index, and is filled only when the config carries tips; null
     * until then.
     */
    public List<String> mTipsList;
    public AuthInfo mAuthInfo = new AuthInfo();
    public TimeLimit mTimeLimit = new TimeLimit();

    public static class AuthInfo {
        /** 1: show the ID-number format hint on the entry form. */
        public int guideChange;
    }

    public static class CurPayLimit {
        public int code;
        public int charge_money;
        public int refuse_type;
    }

    public static class TimeLimit {
        /** Play time a day, in minutes. */
        public int playTime = 90;
        /** The ban window, "HH:mm". */
        public String startTime = "22:00";
        public String endTime = "8:00";
        /** A guest's trial period, in days. */
        public double visitorGap = 15;
        /** A guest's play time, in hours. */
        public double visitorPlayTime = 1;

        @Override
        public String toString() {
            return "playTime=" + playTime + ",banTime=" + startTime + "|" + endTime + ",visitorGap=" + visitorGap
                    + ",visitorPlayTime=" + visitorPlayTime;
        }
    }

    /**
     * True once a parse has set pay to zero or more; the initial -1 means no pay setting has been
     * read.
     */
    public boolean isConfigPayValid() {
        return pay >= 0;
    }

    /**
     * @return false for an empty or malformed json
     */
    public boolean parseFromeJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(json);
            RealNameEntry entry = new RealNameEntry().parse(obj);
            // The ban window arrives as one "start|end" string, and the pipe is escaped because
            // split takes a regex. Anything that is not exactly two parts, such as "22:00" alone,
            // leaves the current window unchanged.
            String[] ban = entry.getBanTime().split("\\|");
            if (ban.length == 2) {
                mTimeLimit.startTime = ban[0];
                mTimeLimit.endTime = ban[1];
            }
            // Game time has no fallback: a non-numeric value throws NumberFormatException and
            // returns false, while the ban window set above stays changed.
            mTimeLimit.playTime = Integer.parseInt(entry.getGameTime());
            // A missing key falls back to the current value as text; 15 becomes "15.0", which
            // parses back to 15, so the value is kept.
            mTimeLimit.visitorGap = Double.parseDouble(JsonUtils.getString(obj, "visitor_gap", "" + mTimeLimit.visitorGap));
            mTimeLimit.visitorPlayTime = Double.parseDouble(JsonUtils.getString(obj, "visitor_time", "" + mTimeLimit.visitorPlayTime));
            // pay uses the same fallback: on a first parse with no pay key, "" + -1 gives "-1", so
            // pay stays -1.
            pay = Integer.parseInt(JsonUtils.getString(obj, "pay", "" + pay));
            Map<String, String> tips = entry.getTipMessageMap();
            if (tips != null) {
                mTipsList = new ArrayList<>();
                // The list always has defaultTips.length entries, keyed "0" to "6"; a missing
                // index becomes an empty string, not the default tip.
                for (int i = 0; i < defaultTips.length; i++) {
                    String tip = tips.get(String.valueOf(i));
                    mTipsList.add(tip == null ? "" : tip);
                }
            }
            return true;
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean parseRealNameInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // Only guide_change is read; an absent key sets 0, which clears a hint from an earlier
            // parse.
            mAuthInfo.guideChange = new JSONObject(json).optInt("guide_change", 0);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
