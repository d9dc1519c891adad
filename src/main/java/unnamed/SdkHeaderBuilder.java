/*
 * Builds a fresh header map from the package name, the device's Android ID, two fixed strings and
 * the "appchannel" entry of paramsMap.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class SdkHeaderBuilder {

    /**
     * Synchronized on the class, so concurrent callers build headers one at a time.
     */
    public static synchronized Map<String, String> buildHeaders(Context context, Map<String, String> paramsMap) {
        String appChannel = StringUtils.getMapValue(paramsMap, "appchannel", "");
        // 构建Header
        final Map<String, String> header = new HashMap<String, String>();
        header.put("AA1", context.getPackageName());
        // Initialised before the Android ID is read.
        DeviceInfo.init();
        header.put("AA2", DeviceInfo.getAndroidId(context));
        header.put("AA3", "APPSecuritySDK-ALIPAY");
        header.put("AA4", "3.2.2-20180331");
        header.put("AA6", appChannel);
        return header;
    }

}
