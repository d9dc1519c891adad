package unnamed;

import android.content.Context;

public final class ClientResolver {

	public static SdkClient resolveClient(Context context, String strApiKey) {
		if (context == null)
			return null;

		return SdkClientFactory.create(context, strApiKey);
	}
}
