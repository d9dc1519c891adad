/*
 * Config request that asks BaseConfigRequest.request for "sdkConfig" with "obtain", and reports
 * the fixed version "5.0.0".
 */
package unnamed;

import org.json.JSONObject;

public final class SdkConfigRequest extends BaseConfigRequest {

    @Override
    public final JSONObject getSdkConfig() {
        return BaseConfigRequest.request("sdkConfig", "obtain");
    }

    @Override
    public final String getVersion() {
        return "5.0.0";
    }
}
