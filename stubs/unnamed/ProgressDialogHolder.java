/*
 * Fields are reached only through static accessors taking the holder; the main-looper handler
 * ignores message 1 until a dialog is set.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for the payment SDK's progress-dialog owner (outside code): the dialog, its context,
 * whether it can be cancelled, and a handler that closes it on timeout (message 1).
 */
public class ProgressDialogHolder {
    private final Context context;
    private final boolean cancelable;
    private LoadingDialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && dialog != null) {
                dialog.dismiss();
            }
        }
    };

    public ProgressDialogHolder(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    public class LoadingDialog extends Dialog {
        public LoadingDialog(Context context) {
            super(context);
        }
    }

    public static LoadingDialog getDialog(ProgressDialogHolder holder) {
        return holder.dialog;
    }

    public static void setDialog(ProgressDialogHolder holder, LoadingDialog dialog) {
        holder.dialog = dialog;
    }

    public static Context getContext(ProgressDialogHolder holder) {
        return holder.context;
    }

    public static boolean isCancelable(ProgressDialogHolder holder) {
        return holder.cancelable;
    }

    public static Handler getHandler(ProgressDialogHolder holder) {
        return holder.handler;
    }
}
