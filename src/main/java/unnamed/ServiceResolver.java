/*
 * Abstract lookup that returns an object of the given class, using a ConfigSource.
 */
package unnamed;

public abstract class ServiceResolver {

    public abstract <T> T resolve(Class<T> cls, ConfigSource configSource);

}
