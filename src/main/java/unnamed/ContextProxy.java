/*
 * Resolves a requested type by wrapping this context and the given config source in a
 * RuntimeEnvironment and passing it to ProxyBuilder.
 */
package unnamed;

import android.content.Context;

public final class ContextProxy extends ServiceResolver {
    public Context context;

    public ContextProxy(Context context) {
        this.context = context;
    }

    @Override
    public final <T> T resolve(Class<T> clazz, ConfigSource source) {
        RuntimeEnvironment environment = new RuntimeEnvironment(this, source);
        return new ProxyBuilder(environment).build(clazz);
    }
}
