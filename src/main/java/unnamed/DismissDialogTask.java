/*
 * Dismisses the holder's progress dialog when it exists and is showing. It first removes pending
 * what-1 messages from the holder's handler, and it swallows any exception from either call.
 */
package unnamed;

public final class DismissDialogTask implements Runnable {
    public final ProgressDialogHolder holder;

    public DismissDialogTask(ProgressDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if(ProgressDialogHolder.getDialog(this.holder) == null) {
            return;
        }

        if(ProgressDialogHolder.getDialog(this.holder).isShowing()) {
            try {
                ProgressDialogHolder.getHandler(this.holder).removeMessages(1);
                ProgressDialogHolder.getDialog(this.holder).dismiss();
            } catch (Exception e) {
            }
        }

    }
}
