/*
 * Turns text into RC4-encrypted Base64 and back: encrypt runs the text's UTF-8 bytes through
 * KeyedCipher and then Base64, and decrypt undoes the two steps in reverse order.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts the values kept in SharedPreferences: RC4 with the store's key, as Base64 text.
 */
public class CipherUtils {
    private static final String STORE_KEY = "unnamed.CipherUtils.store";

    public static String getKey() {
        return STORE_KEY;
    }

    public static String encrypt(String key, String plain) {
        return Base64.encode(KeyedCipher.encrypt(key, plain.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @return null for text that is not this cipher's output
     */
    public static String decrypt(String key, String cipherText) {
        // A null input gives null without reaching Base64.
        byte[] bytes = cipherText == null ? null : Base64.decode(cipherText);
        return bytes == null ? null : new String(KeyedCipher.decrypt(key, bytes), StandardCharsets.UTF_8);
    }
}
