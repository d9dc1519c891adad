/*
 * Tracks one time-limit category's play counters and persists them in the ssjj_rn shared
 * preferences under keys that start with keyPrefix. The constructor picks a base time: the given
 * server time, or the cached one if TimeUtils.checkCurTimeValid rejects it. It then clears
 * counters cached on another day and restores the failure count, report counter, online time and
 * remaining time. Subclasses supply isInPeriod and getCategory. The counters advance through tick
 * and tickElapsed, and checkOnTime tells the IChenMiListener when play time is used up or the
 * current time is outside the allowed period. queryServerTime and reportOnlineTime send
 * record_online_time requests, and their callbacks refresh the base time and counters.
 */
package com.lanvelor.fn.common.realname.core.chenmi.callback;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.core.RealNameControl;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.chenmi.IChenMiListener;
import com.lanvelor.fn.common.realname.core.chenmi.task.BaseTimeTask;
import com.lanvelor.fn.common.realname.utils.LogUtil;
import com.lanvelor.fn.common.realname.utils.SharePrefUtils;
import com.lanvelor.fn.common.realname.utils.TimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public abstract class ChenMiTimerTask extends TimerTask {

    /**
     * Used for preference reads and writes and for the low-time tip, which is shown only when this
     * is an Activity.
     */
    Context context;

    //玩家游戏时长保存键值前缀
    String keyPrefix;

    //时间段配置
    RealNameConfigAbs.TimeLimit config;

    private IChenMiListener listener;

    //剩余游戏时间
    volatile long remainPlayTime = 0;
    //玩家在线时长
    volatile long onlineTime = 0;
    /**
     * Added to serverTime together with pendingTime in getTimestamp. It advances only through
     * tickElapsed and is zeroed by refreshServerTime.
     */
    volatile long elapsedTime = 0;
    //本地时间对比服务器计时时间差
    volatile long pendingTime = 0;
    //距上次记录上报经过的时间
    long lastReportTime = 0;
    //后台计时，达到2分钟视为超时
    volatile long backgroundTime = 0;
    //上报服务器玩家在线时长失败次数
    long reportFailedCount = 0;
    //低于10分钟提示一次
    private boolean lowTimeTipShown = false;
    //上报间隔（秒）
    long reportIntervalMs = 300;


    boolean running = true;

    /**
     * The amount each tick and tickElapsed call adds. It is 1 unless setTickStep changes it.
     */
    private long tickStep = 1L;

    /**
     * The allowed play amount, playTime times 60; getRemainingGameTime subtracts onlineTime from
     * it.
     */
    long gameLimit = 0;

    //服务器时间
    volatile long serverTime;

    private IRealNameDataProvider dataProvider;

    /**
     * The order matters here. serverTime must be settled before clearExpiredCache compares its day
     * with the cached one, and the counters are loaded afterwards so that a new day reads the
     * reset values. For example, a cleared remaining time of -1 comes back as gameLimit through
     * clampRemainTime.
     */
    ChenMiTimerTask(Context context, RealNameConfigAbs.TimeLimit config, String keyPrefix, long currentServerTime) {
        this.context = context;
        this.keyPrefix = keyPrefix;
        pendingTime = 0;
        this.config = config;
        // E.g. a playTime of 90 gives a gameLimit of 5400.
        gameLimit = config.playTime * 60;
        serverTime = currentServerTime;
        if (!TimeUtils.checkCurTimeValid(currentServerTime)) {
            LogUtil.e("chenMiTask", "使用本地服务器时间...");
            // loadServerTime returns -1 when nothing is cached.
            serverTime = loadServerTime(context, keyPrefix);
        }
        clearExpiredCache(context, serverTime, keyPrefix);
        reportFailedCount = loadFailedCount(context, keyPrefix);
        lastReportTime = loadReportTime(context, keyPrefix);
        onlineTime = loadOnlineTime(context, keyPrefix);
        remainPlayTime = clampRemainTime(context, gameLimit, keyPrefix);
        LogUtil.i("chenMiTask", "服务器下发时间配置：" + config.toString());
        LogUtil.i("chenMiTask", "当前服务器时间：" + TimeUtils.getTimeToString(serverTime) + ",在线时间：" + onlineTime + ",剩余可玩时间：" + remainPlayTime + ",上次记录上报时间：" + lastReportTime);
        dataProvider = ChenMiManager.getInstance().getDataProvider();
        running = true;
    }

    /**
     * The flag makes the tip appear at most once per task instance.
     */
    private void remindLowTime(Context context) {
        if (!lowTimeTipShown) {
            LogUtil.e("chenMiTask", "提示玩家游戏时长仅剩下10分钟 1 : " + RealNameControl.getInstance().getTipByIndex(6));
            showLowTimeTip(context, RealNameControl.getInstance().getTipByIndex(6));
            lowTimeTipShown = true;
        }
    }

    /**
     * Only values that TimeUtils.checkCurTimeValid accepts are taken. The local offsets are then zeroed,
     * so getTimestamp restarts from the new server time. Non-numeric text returns false and
     * changes nothing.
     */
    boolean refreshServerTime(String newTime) {
        try {
            long tempServerTime = Long.valueOf(newTime);
            LogUtil.i("chenMiTask", "刷新计时器时间：" + TimeUtils.getTimeToString(getTimestamp()) + ",当前服务器时间：" + TimeUtils.getTimeToString(tempServerTime));
            if (TimeUtils.checkCurTimeValid(tempServerTime)) {
                serverTime = tempServerTime;
                pendingTime = 0;
                elapsedTime = 0;
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Takes the server's minute count. With gameLimit 5400, "30" and reportFailedCount 1,
     * remainPlayTime becomes 5400 - 1800 - 300 = 3300 and onlineTime becomes 2100, so the two
     * still add up to gameLimit. Zero, negative values, the text "1440" and non-numeric text
     * change nothing and return false.
     */
    boolean refreshRemainTime(String onlineMinutes, long gameLimit) {
        try {
            long tempRemainTime = Long.valueOf(onlineMinutes);
            if (tempRemainTime > 0 && !"1440".equals(onlineMinutes)) {
                remainPlayTime = gameLimit - tempRemainTime * 60 - reportFailedCount * 300;
                onlineTime = reportFailedCount * 300 + tempRemainTime * 60;
                LogUtil.i("chenMiTask", "===============" + "刷新剩余时间：" + remainPlayTime + ",服务器玩家游戏时长时间：" + onlineMinutes + "===============");
                pendingTime = 0;
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * A cached value in 1..gameLimit is kept and 0 stays 0. Anything else, including the -1
     * default or a value above gameLimit, becomes gameLimit; e.g. a cached 6000 with gameLimit
     * 5400 gives 5400.
     */
    private long clampRemainTime(Context context, long gameLimit, String keyPrefix) {
        long lastRemainPlayTime = loadRemainTime(context, keyPrefix);
        //校验时间是否异常
        if (lastRemainPlayTime > 0 && lastRemainPlayTime <= gameLimit) {
            return lastRemainPlayTime;
        } else {
            if (lastRemainPlayTime == 0) {
                return 0L;
            } else {
                return gameLimit;
            }
        }
    }

    /**
     * Server time and remaining time default to -1 when not cached; the failure count, online time
     * and report counter default to 0.
     */
    private long loadServerTime(Context context, String keyPrefix) {
        return SharePrefUtils.getLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "cur_server_time"), -1L);
    }

    private long loadRemainTime(Context context, String keyPrefix) {
        return SharePrefUtils.getLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "remain_play_time"), -1L);
    }

    private long loadFailedCount(Context context, String keyPrefix) {
        return SharePrefUtils.getLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "report_failed_count"), 0L);
    }

    private long loadOnlineTime(Context context, String keyPrefix) {
        return SharePrefUtils.getLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "oneline_time"), 0L);
    }

    private long loadReportTime(Context context, String keyPrefix) {
        return SharePrefUtils.getLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "report_time"), 0L);
    }

    /**
     * True while remaining time is positive. The low-time tip is considered only when isShowTip is
     * set, less than 10*60 remains and the category is normal; both positive branches return true,
     * so the tip never changes the result.
     */
    private boolean checkPlayTime(boolean isShowTip) {
        long mLeftPlayTime = getRemainingGameTime();
        LogUtil.i("chenMiTask", "游戏剩余时间：" + mLeftPlayTime + "，当前玩家在线时间： " + getOnlineTime());
        if (mLeftPlayTime > 0) {
            if (isShowTip && mLeftPlayTime < 10 * 60 && "normal".equals(getCategory())) {
                checkLowTime();
                return true;
            }
            return true;
        }
        return false;

    }

    /**
     * Acts only when a valid cached server time exists. If its day differs from newTime, the
     * remaining time, failure count and online time are reset both in preferences and in the
     * fields. The cached server time and report counter are left as they are.
     */
    void clearExpiredCache(Context context, long newTime, String keyPrefix) {
        long oldTime = loadServerTime(context, keyPrefix);
        if (TimeUtils.checkCurTimeValid(oldTime)) {
            Date oldDate = TimeUtils.getData(newTime);
            Date newdate = TimeUtils.getData(oldTime);
            if (!TimeUtils.isSameDay(oldDate, newdate)) {
                LogUtil.e("chenMiTask", "清除无效缓存");
                SharePrefUtils.setLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "remain_play_time"), -1L);
                SharePrefUtils.setLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "report_failed_count"), 0L);
                SharePrefUtils.setLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "oneline_time"), 0L);
                remainPlayTime = gameLimit;
                reportFailedCount = 0;
                onlineTime = 0;
            }
        }
    }

    /**
     * The tip is posted to the UI thread and is skipped silently when context is not an Activity.
     */
    void showLowTimeTip(final Context context, final String message) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new BaseTimeTask.ShowTipRunnable(context, message));
        }
    }

    /**
     * lastMinute is stored as report_time, which loadReportTime later reads back into
     * lastReportTime.
     */
    void saveState(Context context, String keyPrefix, long serverTime, long remainPlayTime, long lastMinute, long reportFailedCount, long onlineTime) {
        LogUtil.e("chenMiTask", "===============" + "存储当前游戏时间：" + TimeUtils.getTimeToString(serverTime) + ",当前玩家游戏事件：" + onlineTime + "，当前游戏剩余时间：" + remainPlayTime +
                ",需要上报时间：" + lastMinute + "上报服务端失败次数：" + this.reportFailedCount + "===============");
        SharePrefUtils.setLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "cur_server_time"), serverTime);
        SharePrefUtils.setLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "remain_play_time"), remainPlayTime);
        SharePrefUtils.setLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "report_time"), lastMinute);
        SharePrefUtils.setLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "report_failed_count"), reportFailedCount);
        SharePrefUtils.setLongParam(context, "ssjj_rn", cacheKey(keyPrefix, "oneline_time"), onlineTime);
    }

    /**
     * Plain concatenation, e.g. prefix "a_" and key "report_time" give "a_report_time".
     */
    String cacheKey(String keyPrefix, String key) {
        return keyPrefix + key;
    }

    /**
     * Advances online time, pending time, the report counter and the background counter together.
     * elapsedTime moves only through tickElapsed, so getTimestamp counts it only when that is also
     * called.
     */
    void tick() {
        onlineTime += tickStep;
        pendingTime += tickStep;
        lastReportTime += tickStep;
        backgroundTime += tickStep;
    }

    public void setTickStep(int seconds) {
        tickStep = seconds;
    }

    public void setReportInterval(long minite) {
        // Multiplies by 60, and zero or negative input falls back to 5*60; e.g. 3 gives 180.
        reportIntervalMs = minite > 0 ? minite * 60 : 5 * 60;
    }


    void tickElapsed() {
        elapsedTime += tickStep;
    }

    void setGameLimit(long gameLimit) {
        this.gameLimit = gameLimit;
    }

    public void setListener(IChenMiListener listener) {
        this.listener = listener;
    }

    /**
     * A null config does nothing, and inside the period with time left it returns quietly. When
     * play time is used up, it saves remaining time as 0 and calls onExcessPlayTime. Outside the
     * period, it saves the current remaining time and calls onExcessBanTime. In both cases the
     * listener may be null.
     */
    void checkOnTime(boolean isShowTip) {
        if (config != null) {
            if (isInPeriod(config)) {
                if (checkPlayTime(isShowTip)) {
                    return;
                }
                LogUtil.e("chenMiTask", "超过游戏时间:" + getCategory());
                saveState(context, keyPrefix, getTimestamp(), 0, lastReportTime, reportFailedCount, getOnlineTime());
                if (listener != null) {
                    listener.onExcessPlayTime(getCategory(), "超过游戏时间");
                }
            } else {
                LogUtil.e("chenMiTask", "不在规定时间段");
                saveState(context, keyPrefix, getTimestamp(), getRemainingGameTime(), lastReportTime, reportFailedCount, getOnlineTime());
                if (listener != null) {
                    listener.onExcessBanTime(getCategory(), "不在规定时间段");
                }
            }
        }
    }

    protected abstract boolean isInPeriod(RealNameConfigAbs.TimeLimit config);

    protected abstract String getCategory();


    /**
     * Sends isRecord 0, while reportOnlineTime sends 1. The reply goes to OnlineTimeCallback,
     * which refreshes serverTime and the counters.
     */
    void queryServerTime() {
        LogUtil.i("查询服务器时间");
        Map<String, String> data = new HashMap<>();
        data.put("isRecord", "0");
        if (dataProvider != null) {
            dataProvider.getData("record_online_time", data, new OnlineTimeCallback(this));
        } else {
            LogUtil.e("chenMiTask", "查询统计时长失败mIRealNameDataProvider == null");
        }
    }

    void reportOnlineTime() {
        LogUtil.e("chenMiTask", "上报服务器玩家在线时间");
        if (dataProvider != null) {
            Map<String, String> data = new HashMap<>();
            data.put("isRecord", "1");
            dataProvider.getData("record_online_time", data, new RecordTimeCallback(this));
        }
    }

    /**
     * True once lastReportTime reaches 5*60 in tick units.
     */
    boolean isReportDue() {
        return lastReportTime >= 5 * 60;
    }

    /**
     * True once backgroundTime reaches 120 in tick units.
     */
    boolean isBackgroundOverdue() {
        return backgroundTime >= 120;
    }

    /**
     * E.g. serverTime 1000, pendingTime 30 and elapsedTime 10 give 1040.
     */
    long getTimestamp() {
        return serverTime + pendingTime + elapsedTime;
    }

    long getRemainingGameTime() {
        return gameLimit - getOnlineTime();
    }

    long getOnlineTime() {
        return onlineTime;
    }

    /**
     * Reports inactive whenever ChenMiManager says the app is in the background.
     */
    boolean isActive() {
        //应用在后台，或者锁屏状态
        if (ChenMiManager.getInstance().isInBackground()) {
            LogUtil.i("chenMiTask", "应用在后台，或者锁屏状态...");
            return false;
        }
        return true;
    }

    /**
     * Reached only after checkPlayTime saw less than 10*60 left, so the threshold here is always
     * met on that path.
     */
    private void checkLowTime() {
        if (getRemainingGameTime() <= 10 * 60) {
            remindLowTime(context);
        }
    }

    /**
     * Only logs the current timestamp.
     */
    @Override
    public void run() {
        LogUtil.i("chenMiTask", "===============" + "进入计时" + "===============");
        LogUtil.i("chenMiTask", "当前本地时间：" + TimeUtils.getTimeToString(getTimestamp()) + ",时间戳：" + getTimestamp());
    }
}
