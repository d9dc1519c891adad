/*
 * Key-value settings contract with typed reads that fall back to a default, a snapshot of all
 * entries, and an editor whose put, remove and clear calls return the editor so they chain, ending
 * in commit.
 */
package unnamed;

import java.util.Map;

public interface Preferences {

    String getString(String key, String defValue);

    long getLong(String key, long defaultValue);

    PreferencesEditor edit();

    Map<String, ?> getAll();

    /**
     * Callback that receives the store and the key that changed.
     */
    interface PreferenceChangeListener {
        void onPreferenceChanged(Preferences preferences, String key);
    }

    interface PreferencesEditor {
        PreferencesEditor putString(String key, String value);

        PreferencesEditor putLong(String key, long value);

        PreferencesEditor remove(String key);

        PreferencesEditor clear();

        boolean commit();

        PreferencesEditor putBoolean(String key, boolean value);

        PreferencesEditor putInt(String key, int value);

        PreferencesEditor putFloat(String key, float value);
    }

    boolean isActive();
}
