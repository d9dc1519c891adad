/*
 * JsonDeserializer checks supports on the raw class before it calls deserialize with the full
 * type.
 */
package unnamed;

import java.lang.reflect.Type;

/**
 * Turns a parsed JSON value into a value of one kind of class.
 */
public interface Deserializer {
    Object deserialize(Object value, Type type);

    boolean supports(Class<?> cls);
}
