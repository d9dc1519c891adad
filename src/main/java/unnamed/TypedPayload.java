/*
 * Holds a reflective Type and a raw byte array for PayloadSource implementations, storing both as
 * given.
 */
package unnamed;

import java.lang.reflect.Type;

public abstract class TypedPayload
        implements PayloadSource {

    public Type type;
    public byte[] data;

    public TypedPayload(Type type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
