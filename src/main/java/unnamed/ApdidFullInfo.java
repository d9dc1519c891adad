/*
 * Adds a session id and umid to the three base fields; all five are final and set only through the
 * constructor.
 */
package unnamed;

/**
 * The device's id state with its session id and umid.
 */
public class ApdidFullInfo extends ApdidBasicInfo {
    private final String sessionId;
    private final String umid;

    public ApdidFullInfo(String apdid, String clientKey, String deviceToken, String sessionId, String umid) {
        super(apdid, clientKey, deviceToken);
        this.sessionId = sessionId;
        this.umid = umid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUmid() {
        return umid;
    }
}
