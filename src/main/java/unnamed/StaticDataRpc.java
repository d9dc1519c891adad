/*
 * Singleton request handler that resolves a query client and an upload client through a
 * ContextProxy set up with the given key. handle starts an UploadTask on a new thread and waits by
 * polling the static lastResult, which that task writes. validate runs a query and returns the
 * reply's success flag. Only the first getInstance call's context and key are ever used.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class StaticDataRpc implements RequestHandler {
    public static StaticDataRpc instance;
    public RawDataClient queryClient;
    public UploadClient uploadClient;
    /**
     * Volatile so the thread waiting in handle sees the value the upload thread writes.
     */
    public static volatile ApiResponse lastResult;
    public ServiceResolver clientFactory;

    public static synchronized StaticDataRpc getInstance(Context context, String secretKey) {
        if (instance == null)
            instance = new StaticDataRpc(context, secretKey);
        return instance;
    }

    public StaticDataRpc(Context context, String secretKey) {
        clientFactory = null;
        queryClient = null;
        uploadClient = null;

        ConfigSource configSource = new ConfigSource();
        configSource.setKey(secretKey);

        clientFactory = new ContextProxy(context);
        queryClient = this.clientFactory.resolve(RawDataClient.class, configSource);
        this.uploadClient = this.clientFactory.resolve(UploadClient.class, configSource);
    }

    @Override
    public final synchronized ApiResponse handle(ApiRequest request) throws InterruptedException {
        if (this.uploadClient != null) {
            // This is cleared before the thread starts so an earlier reply is not taken for this
            // one. Because the method is synchronized, calls on this instance wait one at a time.
            lastResult = null;

            Thread t = new Thread(new UploadTask(this, request));
            t.start();
            // Starting at 300000 ms with 50 ms steps allows up to 6001 checks, about five minutes,
            // before returning null. Without an upload client, the current lastResult is returned
            // unchanged.
            int timeout = 300000;

            // poll every 50 ms until the upload thread sets a result or the timeout runs out
            for (; (lastResult == null) && (timeout >= 0); timeout -= 50)
                Thread.sleep(50L);
        }
        return lastResult;
    }

    @Override
    public final boolean validate(String secretKey)
            throws JSONException {
        if (StringUtils.isEmpty(secretKey)) {
            return false;
        }
        JSONObject jsonObject;
        if (this.queryClient != null) {
            String data = null;
            try {
                StringUtils.requireValid(secretKey);
                // Any error from the key check or the query is swallowed, which leaves data null
                // and makes the result false.
                data = this.queryClient.query();
            } catch (Throwable e) {
            }

            if (!StringUtils.isEmpty(data)) {
                jsonObject = new JSONObject(data);
                // success must be a JSON boolean: another type makes the cast throw
                // ClassCastException, and a missing key makes get throw JSONException.
                return ((Boolean) jsonObject.get("success")).booleanValue();
            }
        }

        return false;
    }
}
