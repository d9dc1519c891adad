/*
 * Writes a throwable to the Android log at warning level under the tag "unnamed".
 */
package unnamed;

import android.util.Log;

/**
 * Logs an error that the caller goes on from.
 */
public class ErrorLogger {
    public static void log(Throwable t) {
        Log.w("unnamed", "ignored error", t);
    }
}
