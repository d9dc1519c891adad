/*
 * Abstract base holding a string key with an arbitrary value; both fields are public and mutable.
 */
package unnamed;

public abstract class KeyedValue
        implements Keyed {
    public Object value;
    public String key;

    public KeyedValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
