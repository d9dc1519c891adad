/*
 * Runs each RPC post on a cached thread pool and returns its Future at once. The task appends the
 * request's params to its URL as an encoded query string and copies the headers, content type and
 * body onto an HttpPost. It executes the post through the PooledHttpClient singleton and wraps a
 * 2xx body in an RpcPacket tagged with the "operationType" param.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The RPC transport: posts each call to its gateway URL through PooledHttpClient on a worker
 * thread. A failed call's Future fails with a ResponseException.
 */
public class SettingsData {
    /**
     * A cached pool starts a new thread for each concurrent send and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public Future<DataHolder> send(final HttpRequestBuilder request) {
        return executor.submit(new Callable<DataHolder>() {
            @Override
            public DataHolder call() throws ResponseException {
                HttpPost post;
                try {
                    StringBuilder url = new StringBuilder(request.getUrl());
                    // Starts with '&' if the URL already has a query, e.g. base "/gw" with a=1 and
                    // b="x y" gives "/gw?a=1&b=x+y"; only values are encoded, keys are appended as
                    // given.
                    char sep = request.getUrl().contains("?") ? '&' : '?';
                    for (Map.Entry<String, String> p : request.getParams().entrySet()) {
                        url.append(sep).append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                        sep = '&';
                    }
                    post = new HttpPost(url.toString());
                } catch (IOException | RuntimeException e) {
                    throw new ResponseException(1, "bad request: " + e.getMessage());
                }
                for (Header h : request.getHeaders()) {
                    post.addHeader(h);
                }
                // A null payload posts an empty body.
                ByteArrayEntity entity = new ByteArrayEntity(request.getData() == null ? new byte[0] : request.getData());
                entity.setContentType(request.getContentType());
                post.setEntity(entity);
                try {
                    HttpResponse response = PooledHttpClient.getInstance().execute(post);
                    int status = response.getStatusLine().getStatusCode();
                    // The body is read before the status check, so error responses are consumed
                    // too.
                    byte[] body = EntityUtils.toByteArray(response.getEntity());
                    if (status < 200 || status >= 300) {
                        throw new ResponseException(3, "http status " + status);
                    }
                    // A call without an "operationType" param gets a null operation type.
                    return new RpcPacket(new RpcHeader(), 0, request.getParams().get("operationType"), body);
                } catch (IOException e) {
                    throw new ResponseException(2, e.toString());
                }
            }
        });
    }
}
