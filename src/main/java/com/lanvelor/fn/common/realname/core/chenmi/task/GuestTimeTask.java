/*
 * Enforces play-time limits for guest players. The constructor converts the visitor hour limit
 * into the allowed play time. Each run tick first lets BaseTimeTask.run do its work. On the first
 * tick it only checks whether play must be banned. On later ticks it either counts play time,
 * saves it locally and re-checks the ban, or counts background time. cleanDirtyCache keeps each
 * login token's first play time in shared preferences and wipes the saved remaining and online
 * time once the trial days have passed.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.utils.LogUtil;
import com.lanvelor.fn.common.realname.utils.SharePrefUtils;
import com.lanvelor.fn.common.realname.utils.TimeUtils;

/**
 * 游客模式防沉迷
 * 
 */
public class GuestTimeTask extends BaseTimeTask {

	private double mGuestGapDay;

	public GuestTimeTask(Context context, RealNameConfigAbs.TimeLimit timeLimit, String strName, long uid) {
		super(context, timeLimit, strName, uid);
		// Multiplies visitorPlayTime by 3600 and then truncates. For example, 1.5 gives 5400.
		setUseCanPlayTime((long) (timeLimit.visitorPlayTime * 60 * 60));

		LogUtil.i("chenMiTask", "===============游客模式防沉迷:" + strName + "===============");
	}

	@Override
	protected String getUserType() {
		return "guest";
	}

	@Override
	protected boolean checkPlayBanTime(RealNameConfigAbs.TimeLimit timeLimit) {
		// Guests have no banned time-of-day window, so this check always passes.
		return true;
	}
	
	@Override
	public void run() {

		super.run();
		// The first tick runs the ban check without counting play time, then clears the flag so
		// later ticks count.
		if (!isFirstEnterRun) {
			if (isNeedCountPlayTime()) {
				refreshCount();
				// A non-positive allowed time ends the tick before anything is saved or checked.
				if (mUserCanPlayTime <= 0) {
					LogUtil.e("chenMiTask", "服务器可玩时长有误，不启动防沉迷" + mCurRemainPlayTime);
					return;
				}
				if (isNeedRecordTime()) {
					recordTime(mContext, mUid, getCurTime(), getRemainPlayGameTime(), mReportCount, mReportFailedCount,
							getCureOnLineTime());
					// Resets the local record counter after each save.
					mRecordLocalTime = 0;
				}
				checkIfNeedBanPlay(true);
			} else {
				LogUtil.i("chenMiTask", "不用计时状态..." + mBackgroundCount);
				refreshBackgroundCount();
			}
		} else {
			LogUtil.e("chenMiTask", "首次进入计时器，判断当前游戏时间和时段是否非法");
			checkIfNeedBanPlay(true);//判断时间段是否非法
			isFirstEnterRun = false;
		}
	}

	/**
	 * 游客登录天数校验，超过体验天数则清除剩余可玩时间
	 */
	@Override
	void cleanDirtyCache(Context context, long lastLoginTime, String loginToken) {
		// Read here: BaseTimeTask's constructor calls this before this class's constructor runs.
		mGuestGapDay = mTimeLimit.visitorGap; // 游客防沉迷体验天数
		// A missing or non-positive visitorGap falls back to 15 days.
		if (mGuestGapDay <= 0) {
			LogUtil.e("chenMiTask", "解析错误，使用默认游玩天数:" + mGuestGapDay);
			mGuestGapDay = 15;// 如果后台解析失败，默认15天
		}
		
		long guestFirstPlayTime = SharePrefUtils.getLongParam(mContext, "ssjj_rn", getSpKey(loginToken, "guest_first_play_time"), -1);
		// The -1 default means no first play time is stored yet. The time is saved only if
		// TimeUtils accepts lastLoginTime, so an invalid time leaves it unset and a later login
		// tries again.
		if (guestFirstPlayTime <= 0) {
			LogUtil.i("chenMiTask", "首日游客登录，允许进入");
			if(TimeUtils.checkCurTimeValid(lastLoginTime)){
				SharePrefUtils.setLongParam(mContext, "ssjj_rn", getSpKey(loginToken, "guest_first_play_time"), lastLoginTime);
			}
		} else {
			// The gap is compared in seconds: 15 days is 1,296,000. The stored first play time is
			// never reset here, so every login past the gap clears the saved times again.
			if (lastLoginTime - guestFirstPlayTime >= mGuestGapDay * 24 * 60 * 60) {
				LogUtil.e("chenMiTask", "游客登录超过15天，清楚游客玩家游戏时间");
				// -1 marks that no remaining play time is saved.
				SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(loginToken, "remain_play_time"), -1);// 清除保存的剩余可玩时间
				SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(loginToken, "oneline_time"), 0);
			}
		}
	}
}
