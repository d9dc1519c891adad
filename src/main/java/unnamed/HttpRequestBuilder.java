/*
 * Collects the parts of one outgoing request. The overloaded addPart methods fill the method, the
 * body or the content type according to the argument's type, while params and headers build up
 * across calls.
 */
package unnamed;

import org.apache.http.Header;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An RPC call as the transport sends it: the gateway URL, the body and its content type, the query
 * parameters and the headers.
 */
public class HttpRequestBuilder {
    private final String url;
    private Method method;
    private byte[] data;
    private String contentType;
    /**
     * Keeps insertion order, so parameters come out in the order they were added; adding a key
     * again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * A list, so repeated header names are all kept rather than replaced.
     */
    private final List<Header> headers = new ArrayList<>();

    public HttpRequestBuilder(String url) {
        this.url = url;
    }

    public void addPart(Method method) {
        this.method = method;
    }

    public void addPart(byte[] data) {
        this.data = data;
    }

    /**
     * A String argument always lands here. A bare null needs a cast to choose an overload, because
     * it matches Method, byte[] and String alike.
     */
    public void addPart(String contentType) {
        this.contentType = contentType;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addHeader(Header header) {
        headers.add(header);
    }

    public String getUrl() {
        return url;
    }

    public byte[] getData() {
        return data;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the live map, so changes the caller makes show up in this builder.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        // The body, headers and content type are left out of this text.
        return "url=" + url + ", method=" + (method == null ? null : method.getName()) + ", params=" + params;
    }
}
