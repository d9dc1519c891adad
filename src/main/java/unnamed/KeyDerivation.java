/*
 * Decodes a Base64 X.509 public key, builds an RSA key from it, and encrypts the UTF-8 bytes of
 * the given key string with PKCS#1 v1.5 padding, returning the raw ciphertext.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The packet's session key sealed for the server: RSA with the server's public key (X.509, as
 * Base64 text), so that only the server can read it.
 */
public class KeyDerivation {

    public static byte[] derive(String key, String publicKey) {
        try {
            PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, pub);
            return rsa.doFinal(key.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure in key parsing or encryption is rethrown as an unchecked
            // IllegalStateException, with the cause attached.
            throw new IllegalStateException("cannot seal the packet key", e);
        }
    }
}
