/*
 * Reads the Android ID from secure settings each time it is asked for, with nothing cached.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Device facts for request headers.
 */
public class DeviceInfo {

    /** Nothing to prepare: each fact is read when it is asked for. */
    public static void init() {
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings may return null, and callers then get an empty string instead.
        return id == null ? "" : id;
    }
}
