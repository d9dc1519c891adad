/*
 * Turns a JsonArray into a HashSet, decoding each element through JsonDeserializer against the
 * set's declared element type.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public final class SetDeserializer implements Deserializer {
    @Override
    public final Object deserialize(Object o, Type type) {
        // Anything other than an exact JsonArray yields null; a null input throws here on
        // getClass.
        if (!o.getClass().equals(JsonArray.class)) {
            return null;
        }
        JsonArray jsonArray = (JsonArray) o;
        Set<Object> set = new HashSet<>();
        // For a raw Set, elements are decoded against Object.class; duplicates collapse by
        // equality, so [1,1,2] gives two elements.
        Type itemsType = (type instanceof ParameterizedType)
                ? ((ParameterizedType) type).getActualTypeArguments()[0]
                : Object.class;
        for (int i = 0; i < jsonArray.size(); i++)
            set.add(JsonDeserializer.deserialize(jsonArray.get(i), itemsType));
        return set;
    }

    @Override
    public final boolean supports(Class<?> aClass) {
        return Set.class.isAssignableFrom(aClass);
    }
}
