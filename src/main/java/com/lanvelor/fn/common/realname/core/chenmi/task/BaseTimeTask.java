/*
 * Tracks one user's daily play time in seconds and decides when play must stop. The constructor
 * restores server time, online time, remaining time, report count and failure count from the
 * "ssjj_rn" preferences under uid-prefixed keys, resetting them when the saved day differs.
 * Counters advance by mPeriodTime on each refreshCount or refreshBackgroundCount call.
 * isNeedRecordTime and isNeedReportPlayTime signal when recordTime and upLoadPlayGameTime are due,
 * and the server reply resets the clock offsets and recomputes remaining time. checkIfNeedBanPlay
 * combines the subclass's checkPlayBanTime with the remaining time and notifies the
 * IChenMiListener; run here only logs.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.core.RealNameControl;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.chenmi.IChenMiListener;
import com.lanvelor.fn.common.realname.core.chenmi.data.RecordTimeEntry;
import com.lanvelor.fn.common.realname.core.ui.dialog.ChenMiTipDialog;
import com.lanvelor.fn.common.realname.utils.LogUtil;
import com.lanvelor.fn.common.realname.utils.SharePrefUtils;
import com.lanvelor.fn.common.realname.utils.TimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * 功能描述: 时间管理类
 */

public abstract class BaseTimeTask extends TimerTask {
    static final String TAG = "chenMiTask";
    /**
     * 计时器运行间隔
     */
    private long mPeriodTime = 1;
    /**
     * 上下文引用
     */
    Context mContext;
    /**
     * 数据提供接口
     */
    private IRealNameDataProvider mIRealNameDataProvider;
    /**
     * 防沉迷回调接口
     */
    private IChenMiListener mIChenMiListener;
    String mUid;
    /**
     * Daily allowance in seconds: the constructor multiplies timeLimit.playTime by 60, while
     * setUseCanPlayTime stores its argument as given.
     */
    long mUserCanPlayTime = 0;
    /**
     * 控制本地记录时间
     */
    volatile long mRecordLocalTime = 0;
    /**
     * 服务器时间
     */
    volatile long mCurServerTime = 0;
    /**
     * 当前在线总时间 可保存
     */
    volatile long mCurPlayOnlineTime = 0;
    /**
     * 累计距离同步服务器后台时间
     */
    volatile long mBackgroundCount = 0;
    /**
     * 累计距离同步服务器前台时间
     */
    volatile long mForegroundCount = 0;
    /**
     * 距上次上报累计的在线时间 可保存
     */
    long mReportCount = 0;
    /**
     * 上传服务器失败的次数
     */
    long mReportFailedCount = 0;
    /**
     * Latches after the first low-time dialog, so showExcessTimeTipDialog shows it at most once
     * per instance.
     */
    private boolean isShowExcessTimeTipDialog = false;
    /**
     * Report interval in seconds, five minutes unless setReportTime sets another; mReportCount is
     * compared against it.
     */
    private long mReportPeriodTime = 5 * 60L;
    /**
     * 当前剩余可玩的游戏时间 可保存
     */
    volatile long mCurRemainPlayTime = 0;
    RealNameConfigAbs.TimeLimit mTimeLimit;
    boolean isFirstEnterRun = true;

    /**
     * Step order matters: the server time is settled first because cleanDirtyCache compares it
     * with the saved day, and the cache reads after that must see any values it reset.
     */
    BaseTimeTask(Context context, RealNameConfigAbs.TimeLimit timeLimit, String uid, long curServerTime) {
        this.mContext = context;
        this.mUid = uid;
        this.mForegroundCount = 0;
        mTimeLimit = timeLimit;
        mUserCanPlayTime = timeLimit.playTime * 60L;
        this.mCurServerTime = curServerTime;
        // An invalid server time is replaced by the last saved one, which is -1 when nothing was
        // saved.
        if (!TimeUtils.checkCurTimeValid(mCurServerTime)) {
            LogUtil.e(TAG, "使用本地服务器时间...");
            mCurServerTime = getLocalServerTime(context, uid);
        }
        // On a new day this writes -1 remaining time and zero failures and online time to the
        // preferences, so the reads below start the day fresh.
        cleanDirtyCache(context, mCurServerTime, uid);
        mReportFailedCount = getLocalReportFailedCount(context, uid);
        mReportCount = getLocalReportTime(context, uid);
        mCurPlayOnlineTime = getLocalOnLineTime(context, uid);
        mCurRemainPlayTime = getRemainCanPlayTimeFromCache(context, mUserCanPlayTime, uid);
        LogUtil.i(TAG, "服务器下发时间配置：" + timeLimit.toString());
        LogUtil.i(TAG, "当前服务器时间：" + TimeUtils.getTimeToString(mCurServerTime) + ",在线时间：" + mCurPlayOnlineTime + ",剩余可玩时间：" + mCurRemainPlayTime + ",上次记录上报时间：" + mReportCount);
        // The provider is fetched once; if it is null, querySeverTime only logs and
        // upLoadPlayGameTime does nothing.
        mIRealNameDataProvider = ChenMiManager.getInstance().getRealNameDataProvider();
        isFirstEnterRun = true;
    }

    @Override
    public void run() {
        // Only logs the current clock; nothing in this base run advances counters, saves or
        // reports.
        LogUtil.i(TAG, "===============进入计时===============");
        LogUtil.i(TAG, "当前本地时间：" + TimeUtils.getTimeToString(getCurTime()) + ",时间戳：" + getCurTime());
    }

    /**
     * 设置计时器运行间隔
     *
     * @param period (秒)
     */
    public void setTimerPeriod(int period) {
        this.mPeriodTime = period;
    }

    /**
     * 设置上报时间
     *
     * @param time 上报间隔（分钟）
     */
    public void setReportTime(long time) {
        // Minutes become seconds, and zero or negative input falls back to five minutes, e.g. 3
        // gives 180 and -1 gives 300.
        this.mReportPeriodTime = time > 0 ? time * 60L : 5 * 60L;
    }

    /**
     * 注册防沉迷回调接口
     */
    public void setIChenMiListener(IChenMiListener iChenMiListener) {
        this.mIChenMiListener = iChenMiListener;
    }

    void setUseCanPlayTime(long playTime) {
        // Stored without the times-60 conversion the constructor applies, so the value must
        // already be in seconds to compare with online time.
        this.mUserCanPlayTime = playTime;
    }

    private void showRemainPlayTimeTip() {
        long remainPlayGameTime = getRemainPlayGameTime();
        // Fires at 600 seconds or less; its only caller already requires between 1 and 599 seconds
        // left.
        if (remainPlayGameTime <= 10 * 60) {//剩余10分钟时提醒
            showExcessTimeTipDialog(mContext);
        }
    }

    /**
     * 從緩存中獲取上次剩餘可玩時間
     *
     * @param userCanPlayTime 总可用游戏时间
     */
    private long getRemainCanPlayTimeFromCache(Context context, long userCanPlayTime, String uid) {
        long remainPlayTime = getLocalRemainTime(context, uid);
        // With an allowance of 7200, a cached 3000 is kept and a cached 0 stays 0 (the day's time
        // is spent). A -1 (no entry, or reset by cleanDirtyCache) or anything above 7200 yields
        // the full 7200.
        if (remainPlayTime > 0 && remainPlayTime <= userCanPlayTime) {
            return remainPlayTime;
        } else if (remainPlayTime == 0) {
            return 0;
        }
        return userCanPlayTime;
    }

    /**
     * 清除無效緩存
     */
    void cleanDirtyCache(Context context, long curServerTime, String uid) {
        long localServerTime = getLocalServerTime(context, uid);
        // Only a valid saved time can be compared; with no saved time nothing is reset.
        if (TimeUtils.checkCurTimeValid(localServerTime)) {
            //检查时间是不是在同一天没有在同一天重置剩余时间
            if (!TimeUtils.isSameDay(TimeUtils.getData(curServerTime), TimeUtils.getData(localServerTime))) {//非同一天
                LogUtil.e(TAG, "清除无效缓存");
                // Written as -1 rather than 0, so getRemainCanPlayTimeFromCache reads it as "no
                // cache" and returns the full allowance; saved server time and report_time are
                // kept.
                SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "remain_play_time"), -1);
                SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "report_failed_count"), 0);
                SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "oneline_time"), 0);
                // The fields are reset too, because this also runs after an upload reply, when no
                // cache reads follow.
                mCurRemainPlayTime = mUserCanPlayTime;
                mReportFailedCount = 0;
                mCurPlayOnlineTime = 0;
            }
        }
    }

    /**
     * 刷新统计时间
     */
    void refreshCount() {
        // One foreground step advances online time, the clock offset, the report counter and the
        // local-record counter equally; with period 1 each gains one second.
        this.mCurPlayOnlineTime += mPeriodTime;
        this.mForegroundCount += mPeriodTime;
        this.mReportCount += mPeriodTime;
        this.mRecordLocalTime += mPeriodTime;
    }

    /**
     * 刷新应用在后台的时间
     */
    void refreshBackgroundCount() {
        // A background step only moves the clock offset, so getCurTime keeps advancing without
        // spending play time.
        this.mBackgroundCount += mPeriodTime;
    }

    /**
     * The allowed-hours check comes first, and remaining time is checked only inside allowed
     * hours. Both failing branches save state through recordTime before notifying the listener.
     * Nothing happens when mTimeLimit is null.
     */
    void checkIfNeedBanPlay(boolean isNeedShowTip) {
        if (mTimeLimit != null) {
            boolean isInDefaultPlayTimes = checkPlayBanTime(mTimeLimit);
            if (isInDefaultPlayTimes) {
                boolean isCanOnlinePlay = checkOnlinePayTime(isNeedShowTip);
                if (!isCanOnlinePlay) {//游戏时长不足
                    LogUtil.e(TAG, "超过游戏时间:" + getUserType());
                    // Remaining time is saved as 0, which getRemainCanPlayTimeFromCache keeps as 0
                    // on the next start within the same day.
                    recordTime(mContext, mUid, getCurTime(), 0, mReportCount, mReportFailedCount, getCureOnLineTime());
                    if (mIChenMiListener != null) {
                        mIChenMiListener.onExcessPlayTime(getUserType(), "超过游戏时间");
                    }
                }
            } else {
                LogUtil.e(TAG, "不在规定时间段");
                // Outside allowed hours the real remaining time is saved, not 0, so it is not
                // lost.
                recordTime(mContext, mUid, getCurTime(), getRemainPlayGameTime(), mReportCount, mReportFailedCount, getCureOnLineTime());
                if (mIChenMiListener != null) {
                    mIChenMiListener.onExcessBanTime(getUserType(), "不在规定时间段");
                }
            }
        }
    }

    /**
     * A true result is treated as inside allowed play hours; false makes checkIfNeedBanPlay save
     * state and call onExcessBanTime.
     */
    abstract protected boolean checkPlayBanTime(RealNameConfigAbs.TimeLimit timeLimit);

    /**
     * Passed to the listener, and compared with "normal" to decide whether the low-time dialog may
     * show.
     */
    abstract protected String getUserType();

    /**
     * 检测在线支付时间
     *
     * @param isNeedShowTip 是否需要显示剩余时间提示弹窗
     * @return true 还有剩余可玩时间
     */
    private boolean checkOnlinePayTime(boolean isNeedShowTip) {
        long remainPlayGameTime = getRemainPlayGameTime();
        LogUtil.i(TAG, "游戏剩余时间：" + remainPlayGameTime + "，当前玩家在线时间： " + getCureOnLineTime());
        // Zero or negative remaining time returns false. A positive value returns true, and the
        // dialog is attempted only when asked for, under 600 seconds, and for user type "normal".
        if (remainPlayGameTime > 0) {
            if (isNeedShowTip && remainPlayGameTime < 10 * 60 && "normal".equals(getUserType())) {
                showRemainPlayTimeTip();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 查询服务器时间并刷新本地计时
     */
    void querySeverTime() {
        LogUtil.i("查询服务器时间");
        final Map<String, String> map = new HashMap<>();
        // isRecord is 0 here and 1 in upLoadPlayGameTime; unlike the upload reply, this reply does
        // not run cleanDirtyCache.
        map.put("isRecord", "0");
        if (mIRealNameDataProvider != null) {
            mIRealNameDataProvider.getData("record_online_time", map, new IRealResultCallback<String>() {
                @Override
                public void onSuccess(int errorId, String errorMsg, String apiName, String data) {
                    if ("record_online_time".equals(apiName)) {
                        RecordTimeEntry recordTimeEntry = new RecordTimeEntry().parse(data);
                        if (recordTimeEntry != null) {
                            LogUtil.i(TAG, "查询服务器时间成功，刷新时间，" + TimeUtils.getTimeToString(Long.valueOf(recordTimeEntry.getSeverTime())) + ",在线时间：" + recordTimeEntry.getOnlineTime());
                            // Server time is applied before game time, and each step checks its
                            // own input; an invalid time, a non-positive online time or "1440"
                            // leaves that part unchanged.
                            refreshServerTime(recordTimeEntry.getSeverTime());
                            refreshGameTime(recordTimeEntry.getOnlineTime(), mUserCanPlayTime);
                        }
                    }
                }

                @Override
                public void onFail(int errorId, String errorMsg) {
                    // Failures here are only logged; mReportFailedCount is raised only by failed
                    // uploads.
                    LogUtil.e(TAG, "查询统计时长接口失败：code" + errorId + ",msg:" + errorMsg + ",ReportFailCount:" + mReportFailedCount);
                }
            });
        } else {
            LogUtil.e(TAG, "查询统计时长失败mIRealNameDataProvider == null");
        }
    }

    /**
     * 上传玩家在线游戏时间
     */
    void upLoadPlayGameTime() {
        LogUtil.e(TAG, "上报服务器玩家在线时间");
        if (mIRealNameDataProvider != null) {
            final Map<String, String> map = new HashMap<>();
            map.put("isRecord", "1");
            mIRealNameDataProvider.getData("record_online_time", map, new IRealResultCallback<String>() {
                @Override
                public void onSuccess(int errorId, String errorMsg, String apiName, String data) {
                    if ("record_online_time".equals(apiName)) {
                        RecordTimeEntry recordTimeEntry = new RecordTimeEntry().parse(data);
                        if (recordTimeEntry != null) {
                            LogUtil.i(TAG, "上传服务器成功，刷新时间，" + TimeUtils.getTimeToString(Long.valueOf(recordTimeEntry.getSeverTime())) + "," + recordTimeEntry.getOnlineTime());
                            // The reply's server time is compared with the saved one, so a reply
                            // from a new day resets the fields before refreshGameTime recomputes
                            // them.
                            cleanDirtyCache(mContext, Long.valueOf(recordTimeEntry.getSeverTime()), mUid);
                            refreshServerTime(recordTimeEntry.getSeverTime());
                            refreshGameTime(recordTimeEntry.getOnlineTime(), mUserCanPlayTime);
                        }
                    }
                }

                @Override
                public void onFail(int errorId, String errorMsg) {
                    // refreshGameTime charges 300 seconds of play for each failure counted here,
                    // on top of the server's total.
                    mReportFailedCount++;
                    LogUtil.e(TAG, "请求统计时长接口失败：code" + errorId + ",msg:" + errorMsg + ",ReportFailCount:" + mReportFailedCount);
                }
            });
        }
    }

    boolean isNeedReportPlayTime() {
        // True once mReportCount reaches the interval, e.g. after 300 one-second steps with the
        // default interval.
        return mReportCount >= mReportPeriodTime;
    }

    boolean isNeedRecordTime() {
        // Fixed 120-second threshold for saving to preferences, independent of the report
        // interval.
        return mRecordLocalTime >= 120;
    }

    /**
     * 刷新服务器时间
     */
    private boolean refreshServerTime(String severTime) {
        // A parse error, or a time that TimeUtils.checkCurTimeValid rejects, returns false and
        // leaves the clock unchanged.
        try {
            long time = Long.valueOf(severTime).longValue();
            LogUtil.i(TAG, "刷新计时器时间：" + TimeUtils.getTimeToString(getCurTime()) + ",当前服务器时间：" + TimeUtils.getTimeToString(time));
            if (TimeUtils.checkCurTimeValid(time)) {
                mCurServerTime = time;//当前同步服务器时间
                // The offsets are zeroed because the new server time already covers the time they
                // measured; keeping them would count it twice in getCurTime.
                mForegroundCount = 0;//清0
                mBackgroundCount = 0;//清0
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 刷新游戏在线时间
     *
     * @param onlineTime 玩家在线游戏时间
     * @param userMaxTime 用户允许最大时间
     */
    private boolean refreshGameTime(String onlineTime, long userMaxTime) {
        try {
            long time = Long.valueOf(onlineTime).longValue();
            // Zero, negative and the exact text "1440" are ignored; e.g. "30" is applied.
            if (time > 0 && !"1440".equals(onlineTime)) {
                long onlineTotalTime = time * 60;
                // Example: allowance 7200, server total 30 minutes and 2 failures give remaining
                // 7200 - 1800 - 600 = 4800 and online time 1800 + 600 = 2400.
                mCurRemainPlayTime = userMaxTime - onlineTotalTime - mReportFailedCount * 5 * 60;
                mCurPlayOnlineTime = mReportFailedCount * 5 * 60 + onlineTotalTime;
                LogUtil.i(TAG, "===============刷新剩余时间：" + mCurRemainPlayTime + ",服务器玩家游戏时长时间：" + onlineTime + "===============");
                mForegroundCount = 0;
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取当前服务器时间
     */
    long getCurTime() {
        // Server time plus the time counted since the last sync. A sync at 1000 followed by 30
        // foreground and 20 background one-second steps gives 1050. The offsets are added
        // unconverted, so they and mCurServerTime must share a unit.
        return mCurServerTime + mForegroundCount + mBackgroundCount;
    }

    long getRemainPlayGameTime() {
        // Derived from the allowance and online time, not from mCurRemainPlayTime; it goes
        // negative once online time passes the allowance.
        return mUserCanPlayTime - getCureOnLineTime();
    }

    long getCureOnLineTime() {
        return mCurPlayOnlineTime;
    }

    /**
     * 本地防沉迷信息缓存
     *
     * @param curTime       当前计时器时间
     * @param remainPlayGameTime 剩余可玩时间
     * @param report_time   距上次上报累计的在线时间
     */
    void recordTime(Context context, String uid, long curTime, long remainPlayGameTime, long report_time, long reportFailedCount, long onLineTime) {
        // The getLocal readers and cleanDirtyCache use the same uid-prefixed keys, so any key
        // change must be made in all of them.
        LogUtil.e(TAG, "===============存储当前游戏时间：" + TimeUtils.getTimeToString(curTime) + ",当前玩家游戏事件：" + onLineTime + "，当前游戏剩余时间："
                + remainPlayGameTime + ",需要上报时间：" + report_time + "上报服务端失败次数：" + mReportFailedCount + "===============");
        SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "cur_server_time"), curTime);
        SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "remain_play_time"), remainPlayGameTime);
        SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "report_time"), report_time);
        SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "report_failed_count"), reportFailedCount);
        SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "oneline_time"), onLineTime);
    }

    /**
     * 获取本地保存的距上次上报累计的在线时间
     */
    private long getLocalReportTime(Context context, String uid) {
        long report_time = SharePrefUtils.getLongParam(context, "ssjj_rn", getSpKey(uid, "report_time"), 0);
        return report_time;
    }

    /**
     * 获取本地保存服务器时间
     */
    private long getLocalServerTime(Context context, String uid) {
        // The default -1 marks that no server time has been saved.
        long serverTime = SharePrefUtils.getLongParam(context, "ssjj_rn", getSpKey(uid, "cur_server_time"), -1);
        return serverTime;
    }

    /**
     * 获取本地保存的剩余游戏时间
     */
    private long getLocalRemainTime(Context context, String uid) {
        // The default -1 is what getRemainCanPlayTimeFromCache treats as "no cache".
        long remainTime = SharePrefUtils.getLongParam(context, "ssjj_rn", getSpKey(uid, "remain_play_time"), -1);
        return remainTime;
    }

    /**
     * 获取本地保存的上报失败次数
     */
    private long getLocalReportFailedCount(Context context, String uid) {
        long getLocalReportFailedCount = SharePrefUtils.getLongParam(context, "ssjj_rn", getSpKey(uid, "report_failed_count"), 0);
        return getLocalReportFailedCount;
    }

    /**
     * 获取本地保存的在线时间
     */
    private long getLocalOnLineTime(Context context, String uid) {
        long onLineTime = SharePrefUtils.getLongParam(context, "ssjj_rn", getSpKey(uid, "oneline_time"), 0);
        return onLineTime;
    }

    String getSpKey(String uid, String suffix) {
        // Plain concatenation with no separator: uid "42" and suffix "report_time" give
        // "42report_time".
        return uid + suffix;
    }

    /**
     * 显示时间超预定时间提醒
     */
    private void showExcessTimeTipDialog(Context context) {
        // The flag makes repeated low-time checks show the dialog once per instance; the text
        // comes from tip index 6.
        if (!isShowExcessTimeTipDialog) {
            LogUtil.e(TAG, "提示玩家游戏时长仅剩下10分钟 1 : " + RealNameControl.getInstance().getTipByIndex(6));
            showTipDialog(context, RealNameControl.getInstance().getTipByIndex(6));
            isShowExcessTimeTipDialog = true;
        }
    }

    /**
     * 判定是否需要统计游戏时间
     */
    boolean isNeedCountPlayTime() {
        // Returns false while ChenMiManager reports the app as in background (the log also names a
        // locked screen), and true otherwise.
        if (ChenMiManager.getInstance().isBackGround()) {
            LogUtil.i(TAG, "应用在后台，或者锁屏状态...");
            return false;
        }
        return true;
    }

    void showTipDialog(final Context context, final String text) {
        // Only an Activity can post to its UI thread; any other context, or null, shows nothing.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new ShowTipRunnable(context, text));
        }
    }

    /**
     * Shows the "10 minutes left" banner with the given text; posted to the UI thread.
     */
    public static class ShowTipRunnable implements Runnable {
        private final Context context;
        private final String text;

        public ShowTipRunnable(Context context, String text) {
            this.context = context;
            this.text = text;
        }

        @Override
        public void run() {
            // Shows the given text with a fixed close label and heading, and passes 5000 to the
            // builder's disTime.
            new ChenMiTipDialog.Builder().context(context).closeText("知道了").content(text).tip("还有10分钟即将下线").disTime(5000).build().show();
        }
    }
}
