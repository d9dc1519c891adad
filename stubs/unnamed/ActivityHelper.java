package unnamed;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the payment SDK's activity helper (outside code): it records the SSL choice. */
public class ActivityHelper {
    public static Boolean proceeded;

    public static void setProceeded(Context context, boolean value) {
        proceeded = value;
    }

    public static Activity getActivity(Context context) {
        return (Activity) context;
    }
}
