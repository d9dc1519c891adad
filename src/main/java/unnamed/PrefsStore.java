/*
 * Wraps one private SharedPreferences file: reads go straight to it, while put stages changes in a
 * single editor. That editor is created on the first put and shared by every caller until commit,
 * apply or save writes it. commit writes synchronously and reports success; apply and save hand
 * the batch to the framework's asynchronous write. The staging methods lock the instance, so puts
 * from different threads join the same batch.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences file. put stages a value; commit, apply and save write the staged
 * values. Safe to use from CookieHttpClient's worker thread.
 */
public class PrefsStore {
    private final SharedPreferences prefs;
    /**
     * Null whenever nothing is staged; each write resets it, so the next put starts a new batch.
     */
    private SharedPreferences.Editor editor;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("dysdk_prefs", Context.MODE_PRIVATE);
    }

    public synchronized String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public synchronized void put(String key, Object value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types without their own branch are stored as text, e.g. a Double 1.5 is saved as
            // "1.5".
            editor.putString(key, String.valueOf(value));
        }
    }

    public synchronized boolean commit() {
        if (editor == null) {
            // Nothing staged counts as a successful write.
            return true;
        }
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }

    public synchronized void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    public void save() {
        apply();
    }
}
