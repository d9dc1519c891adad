/*
 * Reads a JVM system property, with the empty string as the default.
 */
package unnamed;

/**
 * A system setting: the system property of that name, "" when it has none.
 */
public class ConfigReader {
    public static String read(String key) {
        return System.getProperty(key, "");
    }
}
