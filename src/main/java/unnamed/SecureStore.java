/*
 * Saves and reads encrypted strings in named shared preference files. putValue encrypts with
 * CipherUtils' key and stores the result under the key in the shareKey file, and getValue reads
 * that entry back and decrypts it with the same key. Both methods lock on the class, so reads and
 * writes never interleave.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SecureStore {
    public static String getValue(Context context, String sharedKey, String string) {
        synchronized (SecureStore.class) {
            String decryptedValue = null;
            // A null context or empty names return null without touching storage, and any error
            // while reading or decrypting also returns null.
            if (context != null && !StringUtils.isEmpty(sharedKey) && !StringUtils.isEmpty(string)) {
                try {
                    String encryptedValue = PreferenceUtils.getSharedString(context, sharedKey, string, "");
                    if (!StringUtils.isEmpty(encryptedValue)) {
                        decryptedValue = CipherUtils.decrypt(CipherUtils.getKey(), encryptedValue);
                    }
                } catch (Throwable ignore) {
                }
            }
            return decryptedValue;
        }
    }

    public static void putValue(Context context, String shareKey, String key, String value) {
        synchronized (SecureStore.class) {
            // Invalid arguments and any failure during encryption or saving are dropped silently,
            // so callers get no sign that nothing was stored.
            if (!StringUtils.isEmpty(shareKey) && !StringUtils.isEmpty(key) && context != null) {
                try {
                    String encryptedValue = CipherUtils.encrypt(CipherUtils.getKey(), value);
                    Map<String, String> entry = new HashMap<String, String>();
                    entry.put(key, encryptedValue);
                    PreferenceUtils.saveSharedStrings(context, shareKey, entry);
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
