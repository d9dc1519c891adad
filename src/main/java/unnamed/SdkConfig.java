/*
 * Describes one SDK configuration entry by its name, settings, enabled flag and source.
 */
package unnamed;

public interface SdkConfig {

    String getName ();

    SettingsData getSettings ();

    boolean isEnabled();

    ConfigSource getState ();

}
