/*
 * Forwards the reply of a "record_online_time" request into a ChenMiTimerTask. On success the
 * string payload is parsed into a RecordTimeEntry. If parsing works, the task's clearExpiredCache,
 * refreshServerTime and refreshRemainTime are called in that order with the returned server time
 * and online time. On failure the task's reportFailedCount is raised by one and logged.
 */
package com.lanvelor.fn.common.realname.core.chenmi.callback;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.data.RecordTimeEntry;
import com.lanvelor.fn.common.realname.utils.LogUtil;
import com.lanvelor.fn.common.realname.utils.TimeUtils;

class RecordTimeCallback implements IRealResultCallback {
    /**
     * The task whose context, keyPrefix, gameLimit and reportFailedCount this callback reads or
     * changes directly.
     */
    final ChenMiTimerTask timeTask;

    RecordTimeCallback(ChenMiTimerTask timerTask) {
        this.timeTask = timerTask;

    }

    public void onRecordTimeResult(int code, String msg, String api, String data) {
        // Replies for any other api name are ignored, and a null entry from parse also skips every
        // update.
        if ("record_online_time".equals(api)) {
            RecordTimeEntry onlineTimeInfo = new RecordTimeEntry().parse(data);
            if (onlineTimeInfo != null) {
                LogUtil.i("chenMiTask", "上传服务器成功，刷新时间，" + TimeUtils.getTimeToString(Long.valueOf(onlineTimeInfo.getSeverTime())) + "," + onlineTimeInfo.getOnlineTime());
                timeTask.clearExpiredCache(timeTask.context, Long.valueOf(onlineTimeInfo.getSeverTime()), timeTask.keyPrefix);
                timeTask.refreshServerTime(onlineTimeInfo.getSeverTime());
                timeTask.refreshRemainTime(onlineTimeInfo.getOnlineTime(), timeTask.gameLimit);
            }
        }
    }

    @Override
    public void onFail(int errorId, String errorMsg) {
        timeTask.reportFailedCount++;
        LogUtil.e("chenMiTask", "请求统计时长接口失败：code" + errorId + ",msg:" + errorMsg + ",ReportFailCount:" + timeTask.reportFailedCount);
    }

    @Override
    public void onSuccess(int errorId, String errorMsg, String apiName, Object data) {
        onRecordTimeResult(errorId, errorMsg, apiName, (String) data);
    }
}
