/*
 * Passes the context and parameter map unchanged to SdkHeaderBuilder.buildHeaders and returns that
 * result as an Object.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * Loads the device data that goes with a request's parameters: its header map.
 */
public class DataLoader {
    @SuppressWarnings("unchecked")
    public static Object loadData(Context context, HashMap params) {
        return SdkHeaderBuilder.buildHeaders(context, params);
    }
}
