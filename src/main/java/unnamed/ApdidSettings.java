/*
 * Reads the two cache values and never writes them; each call looks the prefs up by name and reads
 * the current value.
 */
package unnamed;

import android.content.Context;

/**
 * The device-token cache settings in the prefs file "apdid_settings": how long a token stays
 * valid ("cache_valid_period", ms; unset is negative) and when the token of a key was cached
 * ("token_cache_time_" + key, epoch ms).
 */
public class ApdidSettings {
    private static final String FILE = "apdid_settings";

    public static long getCacheValidPeriod(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getLong("cache_valid_period", -1L);
    }

    public static long getTokenCacheTime(Context context, String key) {
        // A key with no cached token reads 0, the epoch itself.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getLong("token_cache_time_" + key, 0L);
    }
}
