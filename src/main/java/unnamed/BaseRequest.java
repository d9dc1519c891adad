/*
 * Holds the pieces of one RPC call for a subclass to act on: the constructor stores all six values
 * exactly as given, and each subclass decides through execute what running the call produces.
 */
package unnamed;

import java.lang.reflect.Method;

/**
 * One RPC call: the service method, its sequence id and operation type, and the body.
 */
public abstract class BaseRequest {
    protected Method method;
    protected int id;
    protected String operationType;
    protected byte[] data;
    protected String contentType;
    protected boolean crypted;

    protected BaseRequest(Method method, int id, String operationType, byte[] data, String contentType, boolean crypted) {
        this.method = method;
        this.id = id;
        this.operationType = operationType;
        this.data = data;
        this.contentType = contentType;
        this.crypted = crypted;
    }

    public abstract Object execute();
}
