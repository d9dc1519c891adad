/*
 * Reads one string from, or writes a batch of strings to, a private SharedPreferences file named
 * by the caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Shared preference helpers
 */
public final class PreferenceUtils {

    public static String getSharedString(Context context, String key, String pref, String def) {
        // Here key names the preferences file and pref names the entry inside it; def is returned
        // when the entry is absent.
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return prefs.getString(pref, def);
    }

    public static void saveSharedStrings(Context context, String sharedPref, Map<String, String> map) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(sharedPref, Context.MODE_PRIVATE)
                .edit();
        if (editor != null) {
            for (String key : map.keySet()) {
                editor.putString(key, map.get(key));
            }
            // All the puts go through a single commit, which writes synchronously, so the strings
            // are stored together.
            editor.commit();
        }
    }
}
