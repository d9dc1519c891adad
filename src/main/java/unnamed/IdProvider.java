/*
 * A random UUID with its hyphens removed: 32 hexadecimal characters.
 */
package unnamed;

import java.util.UUID;

/**
 * A fresh random id, used as a packet's session key.
 */
public class IdProvider {
    public static String getId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
