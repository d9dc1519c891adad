/*
 * Lazily creates one SettingsData under a class lock and hands every caller that same instance.
 */
package unnamed;

import android.content.Context;

/**
 * The one RPC transport of the process.
 */
public class StorageFactory {
    private static SettingsData instance;

    public static synchronized SettingsData create(Context appContext) {
        if (instance == null) {
            instance = new SettingsData();
        }
        return instance;
    }
}
