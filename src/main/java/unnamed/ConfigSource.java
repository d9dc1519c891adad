/*
 * Supplies transport settings on each call: the gateway URL from a system property, gzip always
 * off, and a header list built from the key set through setKey.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the RPC calls go and what they carry: the gateway URL (the system property
 * "rpc.gateway"), the gzip flag, and the app key as the "appKey" header.
 */
public class ConfigSource {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return System.getProperty("rpc.gateway", "");
    }

    public boolean isEnabled() {
        return false;
    }

    public List<Header> getHeaders() {
        List<Header> headers = new ArrayList<>();
        // With no key set, the list comes back empty.
        if (key != null) {
            headers.add(new BasicHeader("appKey", key));
        }
        return headers;
    }
}
