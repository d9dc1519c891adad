/*
 * Subclasses supply a config object and a version. The static request posts a service and method
 * pair to the config gateway through the shared pooled client and parses the reply.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * A request for SDK settings from the config service (the system property "config.gateway").
 */
public abstract class BaseConfigRequest {

    public abstract JSONObject getSdkConfig();

    public abstract String getVersion();

    /**
     * Posts {"service", "method"} as JSON.
     *
     * @return the service's JSON answer, or null when it cannot be had
     */
    static JSONObject request(String service, String method) {
        try {
            // If the property is unset, the URL is empty; the resulting failure is caught and null
            // is returned.
            HttpPost post = new HttpPost(System.getProperty("config.gateway", ""));
            StringEntity body = new StringEntity(new JSONObject().put("service", service).put("method", method).toString(), "UTF-8");
            body.setContentType("application/json");
            post.setEntity(body);
            HttpResponse response = PooledHttpClient.getInstance().execute(post);
            if (response.getStatusLine().getStatusCode() != 200) {
                // A non-200 body is still consumed so that the pooled connection is released for
                // reuse.
                EntityUtils.consume(response.getEntity());
                return null;
            }
            return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
