package com.lanvelor.fnsdk.platform;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Requests the OAID through MdidSdkHelper and reports it once to an AppIdsUpdater. If no supplier
 * arrives within one second, an empty string is reported instead, and a later supplier is ignored.
 */
public class DysdkMiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener ;
    private CountDownTimer _timer;

    DysdkMiitHelper(AppIdsUpdater updater){
        _listener = updater ;
        // One-shot one-second fallback. When it finishes, the listener gets "", so the caller's
        // init is not held up by a missing OAID.
        _timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                report("");
            }
        };
        _timer.start();
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier does not cancel the timer, so the empty-id fallback still fires.
        if (_supplier == null) {
            return;
        }
        _timer.cancel();
        report(_supplier.getOAID());
    }

    /** The first report takes the listener, so the timer and the supplier cannot both report. */
    private synchronized void report(String oaid) {
        if (null != _listener) {
            _listener.OnIdsAvalid(oaid);
            _listener = null;
        }
    }

    void getDeviceIds(Context cxt) {
        String msg;
        // Every return code is logged by the generic line below. Codes not listed above get only
        // that line.
        int ret = CallFromReflect(cxt);
        // MdidSdkHelper.InitSdk result codes
        if (ret == 1008612) {
            msg = "return value: 不支持的设备";
            Log.e("dysdk", msg);
        } else if (ret == 1008613) {
            msg = "return value: 加载配置文件出错";
            Log.e("dysdk", msg);
        } else if (ret == 1008611) {
            msg = "return value: 不支持的设备厂商";
            Log.e("dysdk", msg);
        } else if (ret == 1008614) {
            msg = "return value: 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
            Log.e("dysdk", msg);
        } else if (ret == 1008615) {
            msg = "return value: 反射调用出错";
            Log.e("dysdk", msg);
        }

        msg = "return value: " + ret;
        Log.e("dysdk", msg);
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String oaid);
    }
}
