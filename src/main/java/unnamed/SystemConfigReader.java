/*
 * Reads a config value by key from ConfigReader, and falls back to the .SystemConfig/<key> file
 * when that read throws or returns empty.
 */
package unnamed;

import java.io.File;

public final class SystemConfigReader {
    public static String readConfig(String key) {
        String value = "";
        try {
            value = ConfigReader.read(key);
        } catch (Throwable ignore) {
        }
        if (StringUtils.isEmpty(value)) {
            value = FileStore.readFile(".SystemConfig" + File.separator + key);
        }
        return value;
    }
}
