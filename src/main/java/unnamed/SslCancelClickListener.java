/*
 * Cancels source.handler first, then marks the holder's context as not proceeded, sets
 * SslDecision.decision from SslDecision.getDecision() and finishes the activity that
 * ActivityHelper finds for that context.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Cancels the held handler, records the decision and finishes the activity.
 */
public final class SslCancelClickListener implements DialogInterface.OnClickListener {
    public final SslErrorHolder source;

    public SslCancelClickListener(SslErrorHolder source) {
        this.source = source;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        source.handler.cancel();
        ActivityHelper.setProceeded(source.context, false);
        SslDecision.decision = SslDecision.getDecision();
        ActivityHelper.getActivity(source.context).finish();
    }
}
