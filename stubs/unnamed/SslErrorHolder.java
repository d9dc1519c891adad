package unnamed;

import android.content.Context;
import android.webkit.SslErrorHandler;

/** Stand-in for the payment SDK's web page owner that asks about an SSL error (outside code). */
public class SslErrorHolder {
    public SslErrorHandler handler;
    public Context context;

    public SslErrorHolder(Context context, SslErrorHandler handler) {
        this.context = context;
        this.handler = handler;
    }
}
