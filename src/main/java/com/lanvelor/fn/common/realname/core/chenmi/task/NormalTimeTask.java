/*
 * Enforces limits for regular players. The constructor sets allowed play time from the playTime
 * minutes. checkPlayBanTime adds a daily banned window taken from startTime and endTime. Each run
 * tick, after BaseTimeTask.run, counts play time, uploads it when due, saves it locally and
 * re-checks the ban. On the first tick it instead checks the ban and queries server time.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.core.RealNameControl;
import com.lanvelor.fn.common.realname.utils.LogUtil;
import com.lanvelor.fn.common.realname.utils.TimeUtils;

/**
 * 普通模式防沉迷
 * 
 */
public class NormalTimeTask extends BaseTimeTask {
	
	/**
	 * Once set true it is never reset, so the window warning shows at most once per task.
	 */
	private boolean isShowBanTimeTipDialog = false;

	public NormalTimeTask(Context context, RealNameConfigAbs.TimeLimit timeLimit, String strName, long uid) {
		super(context, timeLimit, strName, uid);
		// Multiplies minutes by 60. For example, 90 gives 5400.
		setUseCanPlayTime(timeLimit.playTime * 60L);
		LogUtil.i("chenMiTask", "===============普通模式防沉迷 :" + strName + "===============");
	}

	@Override
	protected String getUserType() {
		return "normal";
	}
	
	@Override
	protected boolean checkPlayBanTime(RealNameConfigAbs.TimeLimit timeLimit) {
		String playStartTime = timeLimit.startTime;// 段开始时间
		String endTime = timeLimit.endTime;
		// An empty startTime means no banned window, so the method returns true. A parse failure
		// is caught and also ends in true.
		if (!TextUtils.isEmpty(playStartTime)) {
			try {
				// getCurTime is multiplied by 1000 for the date helper, and the parsed times are
				// divided back, so the window is compared in seconds.
				String curDate = TimeUtils.getDateString(getCurTime() * 1000);// 当前时间字符串

				String playStartTimeStr = curDate + " " + playStartTime;
				String playEndTimeStr = curDate + " " + endTime;

				long startTimes = TimeUtils.strToDateMinute(playStartTimeStr).getTime() / 1000;
				long endTimes = TimeUtils.strToDateMinute(playEndTimeStr).getTime() / 1000;
				// An end before the start means the period crosses midnight, e.g. 22:00–08:00
				// moves the end to 08:00 the next day. Before today's end, the period running is
				// the one that started the evening before.
				if (endTimes - startTimes < 0) {
					endTimes += 24 * 3600;
					if (getCurTime() < endTimes - 24 * 3600) {
						startTimes -= 24 * 3600;
						endTimes -= 24 * 3600;
					}
				}
				LogUtil.i("chenMiTask", "禁止玩时间段开始时间：" + playStartTimeStr + "," + startTimes + "," + "结束时间：" + playEndTimeStr + "," + endTimes);
				long curTimes = getCurTime();
				// Both ends are inclusive. Returning false means play is banned now.
				if (curTimes >= startTimes && curTimes <= endTimes) {
					LogUtil.e("chenMiTask", "不在规定时间玩游戏:" + TimeUtils.getTimeToString(curTimes));
					return false;
				} else {
					// remainTimes is positive only before the window starts. At 21:52 with a 22:00
					// start it is 480, within 600, so the tip shows. After the window it is
					// negative and nothing shows.
					long remainTimes = startTimes - curTimes;
					if (remainTimes <= 10 * 60 && remainTimes > 0) {// 只有一次
						showBanTimeTipDialog(mContext);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	@Override
	public void run() {

		super.run();
		if (!isFirstEnterRun) {
			if (isNeedCountPlayTime()) {
				refreshCount();

				if (mUserCanPlayTime <= 0) {
					LogUtil.e("chenMiTask", "服务器可玩时长有误，不启动防沉迷" + mCurRemainPlayTime);
					return;
				}
				
				if (isNeedReportPlayTime()) {
					upLoadPlayGameTime();
					// Resets the report counter after each upload.
					mReportCount = 0;
				}

				if (isNeedRecordTime()) {
					recordTime(mContext, mUid, getCurTime(), getRemainPlayGameTime(), mReportCount, mReportFailedCount, getCureOnLineTime());
					mRecordLocalTime = 0;
				}

				checkIfNeedBanPlay(true);

			} else {
				LogUtil.i("chenMiTask", "不用计时状态.." + mBackgroundCount);
				refreshBackgroundCount();
			}
		} else {
			LogUtil.e("chenMiTask", "首次进入计时器，判断当前游戏时间和时段是否非法");
			// The first tick passes false here, while later ticks pass true.
			checkIfNeedBanPlay(false);// 判断当前时间是否可玩
			//查询服务器时间
			querySeverTime();
			isFirstEnterRun = false;
		}
	}

	private void showBanTimeTipDialog(Context context) {
		if (isShowBanTimeTipDialog)
			return;

		LogUtil.e("chenMiTask", "提示玩家游戏时间段仅剩下10分钟 2");

		showTipDialog(context, RealNameControl.getInstance().getTipByIndex(4));
		isShowBanTimeTipDialog = true;
	}
}
