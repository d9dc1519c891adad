/*
 * Handles the reply to the record_online_time query sent by ChenMiTimerTask.queryServerTime,
 * passing the parsed server time and online minutes back into the owning task. Replies for any
 * other command are ignored, and a failure is only logged along with the task's current failure
 * count.
 */
package com.lanvelor.fn.common.realname.core.chenmi.callback;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.data.RecordTimeEntry;
import com.lanvelor.fn.common.realname.utils.LogUtil;
import com.lanvelor.fn.common.realname.utils.TimeUtils;

class OnlineTimeCallback implements IRealResultCallback {

    final ChenMiTimerTask task;

    OnlineTimeCallback(ChenMiTimerTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(int statusCode, String msg, String commond, Object result) {
        // Casts the result to String, so the provider must deliver text for this command.
        handleOnlineTimeResult(statusCode, msg, commond, (String) result);
    }

    public void handleOnlineTimeResult(int statusCode, String message, String commond, String result) {
        if ("record_online_time".equals(commond)) {
            RecordTimeEntry info = new RecordTimeEntry().parse(result);
            // refreshServerTime runs before refreshRemainTime, and each checks its own value, so
            // one can be applied while the other is rejected.
            if (info != null) {
                LogUtil.i("chenMiTask", "查询服务器时间成功，刷新时间，" + TimeUtils.getTimeToString(Long.valueOf(info.getSeverTime())) + ",在线时间：" + info.getOnlineTime());
                task.refreshServerTime(info.getSeverTime());
                task.refreshRemainTime(info.getOnlineTime(), task.gameLimit);
            }
        }
    }

    @Override
    public void onFail(int statusCode, String msg) {
        LogUtil.e("chenMiTask", "查询统计时长接口失败：code" + statusCode + ",msg:" + msg + ",ReportFailCount:" + task.reportFailedCount);
    }
}
