/*
 * Records the proceed choice for the holder's context before calling proceed on its handler, then
 * dismisses the dialog; unlike the cancel path, the activity keeps running.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Lets the held handler proceed and dismisses the dialog.
 */
public final class SslProceedClickListener implements DialogInterface.OnClickListener {
    public final SslErrorHolder source;

    public SslProceedClickListener(SslErrorHolder source) {
        this.source = source;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityHelper.setProceeded(source.context, true);
        source.handler.proceed();
        dialog.dismiss();
    }
}
