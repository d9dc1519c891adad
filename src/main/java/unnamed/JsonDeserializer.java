/*
 * Picks a converter by the raw class of the requested type; SetDeserializer is the only one
 * registered.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns a parsed JSON value into the given type with the first Deserializer that supports the
 * type's class; a value no Deserializer takes stays as it is.
 */
public class JsonDeserializer {
    private static final Deserializer[] deserializers = {new SetDeserializer()};

    public static Object deserialize(Object value, Type type) {
        // For a type such as Set<String>, the raw class Set is tested, while the full
        // parameterized type still goes to deserialize.
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        if (raw instanceof Class) {
            for (Deserializer d : deserializers) {
                if (d.supports((Class<?>) raw)) {
                    return d.deserialize(value, type);
                }
            }
        }
        return value;
    }
}
