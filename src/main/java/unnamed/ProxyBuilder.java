/*
 * Turns a service interface into a dynamic proxy in which every call to a non-Object method
 * becomes one blocking SyncRequest built from the shared SdkConfig. The handler serializes the
 * arguments, sends them, and converts the reply bytes according to the method's return type.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds an RPC client for a service interface: each call is sent as a SyncRequest whose operation
 * type is "Interface.method" and whose body is the JSON array of the arguments; the answer becomes
 * the method's return type (String: the text; ApiResponse: its "success" and "message").
 */
public class ProxyBuilder {
    /**
     * Static, so request ids increase across all proxies in the process, starting at 1.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final SdkConfig config;

    public ProxyBuilder(SdkConfig config) {
        this.config = config;
    }

    @SuppressWarnings("unchecked")
    public <T> T build(final Class<T> iface) {
        return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // toString, equals and hashCode run on the handler itself rather than being sent
                // to the server.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                JSONArray body = new JSONArray();
                if (args != null) {
                    for (Object arg : args) {
                        // Every argument is sent as its string form, e.g. the arguments (5, null)
                        // become ["5","null"].
                        body.put(String.valueOf(arg));
                    }
                }
                byte[] reply = (byte[]) new SyncRequest(config, method, nextId.getAndIncrement(),
                        iface.getSimpleName() + "." + method.getName(),
                        body.toString().getBytes(StandardCharsets.UTF_8), false).execute();
                String text = new String(reply, StandardCharsets.UTF_8);
                // Any other return type receives the String, so interface methods must return
                // String, Object or ApiResponse.
                if (method.getReturnType() == ApiResponse.class) {
                    JSONObject json = new JSONObject(text);
                    ApiResponse response = new ApiResponse();
                    // Missing fields fall back to false and to an empty message.
                    response.success = json.optBoolean("success");
                    response.message = json.optString("message");
                    return response;
                }
                return text;
            }
        });
    }
}
