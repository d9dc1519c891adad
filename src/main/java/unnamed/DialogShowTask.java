/*
 * Shows the holder's loading dialog, creating it on the first run with the holder's context and
 * cancelable setting, then schedules message 1 on the holder's handler 15 seconds after each fresh
 * show.
 */
package unnamed;

public final class DialogShowTask implements Runnable {
	private final ProgressDialogHolder owner;

	public DialogShowTask(ProgressDialogHolder holder) {
		owner = holder;
	}

	@Override
	public final void run() {
		if (ProgressDialogHolder.getDialog(owner) == null) {
			ProgressDialogHolder.setDialog(owner, owner.new LoadingDialog(ProgressDialogHolder.getContext(owner)));
			ProgressDialogHolder.getDialog(owner).setCancelable(ProgressDialogHolder.isCancelable(owner));
		}

		// Only the showing step is guarded; an error while creating the dialog above propagates to
		// the caller.
		try {
			if (!ProgressDialogHolder.getDialog(owner).isShowing()) {
				ProgressDialogHolder.getDialog(owner).show();
				// Sent only when this run actually showed the dialog, so running again on a
				// visible dialog queues nothing.
				ProgressDialogHolder.getHandler(owner).sendEmptyMessageDelayed(1, 15000L);
			}
		} catch (Exception e) {
		}
	}
}
