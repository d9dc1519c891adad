/*
 * Handles a WebView download by handing its URL to whatever app opens ACTION_VIEW for it, started
 * from the given AuthActivity; user agent, disposition, type and size are ignored.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.alipay.sdk.auth.AuthActivity;

public final class BrowserDownloadListener implements DownloadListener {

	private final AuthActivity activity;

	public BrowserDownloadListener(AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Any failure, such as a null URL or no app to open the URI, is swallowed and the download
		// is dropped.
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		} catch (Throwable ignored) {
		}
	}
}
