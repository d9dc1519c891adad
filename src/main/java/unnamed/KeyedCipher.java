/*
 * Both directions run the same RC4 keystream XOR over a clone of the data, which is why decrypt
 * simply calls encrypt.
 */
package unnamed;

/**
 * RC4 with the given key; decrypt(key, encrypt(key, x)) gives x back. The input is not changed.
 */
public class KeyedCipher {

    public static byte[] encrypt(String key, byte[] data) {
        return Rc4Codec.xorStream(data.clone(), Rc4Codec.initState(key));
    }

    public static byte[] decrypt(String key, byte[] data) {
        return encrypt(key, data);
    }
}
