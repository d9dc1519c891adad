/*
 * Opens each WebView download URL in whichever app handles viewing it, instead of downloading in
 * place. Any failure while parsing or launching, such as no activity for the URI, is swallowed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public final class DownloadViewerListener implements DownloadListener {
    public final Context context;

    public DownloadViewerListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                      String mimetype, long contentLength) {
        try {
            final Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the stored context may not be an Activity, and starting
            // an activity from a non-Activity context requires it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }
}
