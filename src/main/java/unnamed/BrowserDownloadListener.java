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
	public final void onDownloadStart(String url, String s1, String s2, String s3, long l) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			activity.startActivity(intent);
			return;
		} catch (Throwable throwable) {
			return;
		}
	}
}
