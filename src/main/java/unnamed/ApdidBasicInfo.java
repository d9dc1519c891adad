/*
 * Immutable holder of three device strings, set once in the constructor and read through getters;
 * ApdidFullInfo extends it with two more.
 */
package unnamed;

/**
 * A device's id, client key and device token.
 */
public class ApdidBasicInfo {
    private final String apdid;
    private final String clientKey;
    private final String deviceToken;

    public ApdidBasicInfo(String apdid, String clientKey, String deviceToken) {
        this.apdid = apdid;
        this.clientKey = clientKey;
        this.deviceToken = deviceToken;
    }

    public String getApdid() {
        return apdid;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
