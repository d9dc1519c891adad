/*
 * Keeps string values in a private SharedPreferences file. Each value is encrypted with the
 * CipherUtils key on write and decrypted on read, stored under the fixed prefix plus the caller's
 * key. All four methods are static and synchronized on the class, so writing, reading and clearing
 * never overlap.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class OpenApiStorage {
    private final static String FILENAME = "openapi_file_pri";
    private final static String PREFIX = "openApi";

    public static synchronized void init() {
    }

    @SuppressWarnings("deprecation")
    public static synchronized void putOpenApiValue(Context context, String key, String val) {
        // Any failure from key lookup, encryption or commit is swallowed, so the caller gets no
        // signal that the write did not happen.
        try {
            SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                String encData = CipherUtils.encrypt(CipherUtils.getKey(), val);
                editor.putString(PREFIX + key, encData);
                editor.commit();
            }
        } catch (Throwable t) {
        }
    }

    public static synchronized String getOpenApiValue(Context context, String key) {
        String encData = PreferenceUtils.getSharedString(context, FILENAME, PREFIX + key, "");
        // An empty stored value and an empty decryption result both lead to the empty string, so
        // callers cannot tell a missing key from one that failed to decrypt.
        if (!StringUtils.isEmpty(encData)) {
            final String decData = CipherUtils.decrypt(CipherUtils.getKey(), encData);
            if (!StringUtils.isEmpty(decData))
                return decData;
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static synchronized void clearAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }
}
