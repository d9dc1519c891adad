/*
 * Adapts a context proxy and a config source to the SdkConfig interface: name, enabled flag and
 * state come straight from the config, while settings come from StorageFactory using the host's
 * application context.
 */
package unnamed;

public final class RuntimeEnvironment implements SdkConfig {
    public final ContextProxy host;
    public final ConfigSource config;

    public RuntimeEnvironment(ContextProxy contextProxy, ConfigSource configSource) {
        this.host = contextProxy;
        this.config = configSource;
    }


    @Override
    public final String getName() {
        return config.getName();
    }

    @Override
    public final SettingsData getSettings() {
        return StorageFactory.create(host.context.getApplicationContext());
    }

    @Override
    public final boolean isEnabled() {
        return config.isEnabled();
    }

    @Override
    public final ConfigSource getState() {
        return config;
    }
}
