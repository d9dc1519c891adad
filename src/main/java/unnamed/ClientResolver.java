/*
 * Returns StaticDataRpc.getInstance for the context and key, or null when the context is null.
 */
package unnamed;

import android.content.Context;

public final class ClientResolver {

	public static RequestHandler resolveClient(Context context, String strApiKey) {
		if (context == null)
			return null;

		return StaticDataRpc.getInstance(context, strApiKey);
	}
}
