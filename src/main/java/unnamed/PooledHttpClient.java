/*
 * Lazily builds one shared Apache DefaultHttpClient using HTTP/1.1, a connection pool, timeouts,
 * redirects and a fixed user agent. getInstance is synchronized, so the first caller creates the
 * instance and later callers get the same one. If the scheme registry and thread-safe pool are
 * built without error, the client uses that pool. If setup throws, the client is built from the
 * same params alone. execute forwards a request and rethrows any failure without a checked
 * declaration.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class PooledHttpClient {

    public static PooledHttpClient instance;

    public final DefaultHttpClient client;
    @SuppressWarnings("deprecation")
    public static synchronized PooledHttpClient getInstance() {
        if (null == instance) {
            final HttpParams defaultParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(defaultParams, HttpVersion.HTTP_1_1);
            HttpConnectionParams.setStaleCheckingEnabled(defaultParams, true);
            defaultParams.setBooleanParameter("http.protocol.expect-continue", false);
            // The pool allows 50 connections in total and 30 per route, so a single host can hold
            // at most 30 of the 50.
            ConnManagerParams.setMaxTotalConnections(defaultParams, 50);
            ConnManagerParams.setMaxConnectionsPerRoute(defaultParams, new ConnPerRouteBean(30));
            // All three timeouts are in milliseconds: 1 s to lease a pooled connection, 20 s to
            // connect, and 30 s of socket inactivity.
            ConnManagerParams.setTimeout(defaultParams, 1000L);// 从连接池中取连接的超时时间
            HttpConnectionParams.setConnectionTimeout(defaultParams, 20000);// 连接超时
            HttpConnectionParams.setSoTimeout(defaultParams, 30000);// 请求超时
            HttpConnectionParams.setSocketBufferSize(defaultParams, 16384);
            // This sets the same expect-continue parameter already set by name above, again to
            // false.
            HttpProtocolParams.setUseExpectContinue(defaultParams, false);
            HttpClientParams.setRedirecting(defaultParams, true);
            HttpClientParams.setAuthenticating(defaultParams, false);
            HttpProtocolParams.setUserAgent(defaultParams, "msp");

            try {
                SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
                // Strict verification requires the certificate name to match the requested host,
                // with a wildcard covering only a single label.
                sslFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

                Scheme httpsScheme = new Scheme("https", sslFactory, 443);

                // Only https on port 443 and http on port 80 are registered, so requests with any
                // other scheme fail when executed.
                Scheme httpsScheme1 = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(httpsScheme);
                schemeRegistry.register(httpsScheme1);
                ClientConnectionManager cm0 = new ThreadSafeClientConnManager(defaultParams, schemeRegistry);

                instance = new PooledHttpClient(cm0, defaultParams);
            } catch (Exception ex) {
                instance = new PooledHttpClient(defaultParams);
            }
        }
        return instance;
    }

    public PooledHttpClient(HttpParams params) {
        this.client = new DefaultHttpClient(params);
    }

    public PooledHttpClient(ClientConnectionManager clientConnectionManager, HttpParams params) {
        this.client = new DefaultHttpClient(clientConnectionManager, params);
    }

    /**
     * Checked I/O and protocol exceptions from the client reach the caller undeclared through
     * sneakyThrow. The throw keyword is there only for Java's flow rules, because sneakyThrow
     * never returns normally.
     */
    public final HttpResponse execute(HttpUriRequest request) {
        try {
            HttpResponse response = this.client.execute(request);
            return response;
        } catch (Exception ex) {
            throw PooledHttpClient.<RuntimeException>sneakyThrow(ex);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked at run time, so the original exception object
        // is thrown unchanged.
        throw (T) thrown;
    }
}
