/*
 * Frames byte fields as a five-digit ASCII decimal length followed by that many bytes, and uses
 * this framing to build and parse key/body packets. encode writes the key field and then the body,
 * compressing the body on request, and when encrypted is set it inserts a value from KeyDerivation
 * before the body and encrypts the body with the instance key. decode reads a key field and a body
 * field, decrypts the body when encrypted is set, and then decompresses it only when the result's
 * success flag is set. encode stores whether compression really happened in that same flag.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

public final class PacketCodec {
    /**
     * Taken from IdProvider at construction and used as the KeyedCipher key in both encode and
     * decode.
     */
    public String key;
    public boolean encrypted;

    public PacketCodec(boolean encrypted) {
        this.encrypted = encrypted;
        this.key = IdProvider.getId();
    }

    public final ResultEnvelope decode(BytesResult b) {
        byte[] body_bytes = b.payload;
        String key = null;
        String ret = null;
        ByteArrayInputStream bais = null;
        try {

            bais = new ByteArrayInputStream(body_bytes);
            // Each length header is exactly five ASCII digits. For example, "00012" parses to 12.
            // A header that is not digits makes parseInt throw, which ends up in the catch below.
            byte[] key_len_bytes = new byte[5];
            bais.read(key_len_bytes);
            int key_len = Integer.parseInt(new String(key_len_bytes));
            byte[] key_bytes = new byte[key_len];
            bais.read(key_bytes);
            key = new String(key_bytes);

            byte[] json_len_bytes = new byte[5];
            bais.read(json_len_bytes);
            int json_len = Integer.parseInt(new String(json_len_bytes));
            // A zero body length leaves ret null while key is set, so the method returns an
            // envelope with a null body instead of null.
            if (json_len > 0) {
                byte[] json_bytes = new byte[json_len];
                bais.read(json_bytes);

                // Decrypting before decompressing undoes encode, which compresses first and
                // encrypts afterwards.
                if (encrypted) {
                    json_bytes = KeyedCipher.decrypt(this.key, json_bytes);
                }

                // Here the success flag means the body was compressed, because encode passes its
                // compress flag into that slot of BytesResult.
                if (b.success) {
                    json_bytes = Compressor.decompress(json_bytes);
                }

                ret = new String(json_bytes);
            }
        } catch (Exception e) {
            // If parsing, decryption or decompression fails, the body is discarded, but a key that
            // was already read is kept.
            ret = null;
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception e) {

                }
            }
        }

        // Null is returned only when neither the key nor the body could be read.
        if (key == null && ret == null) {
            return null;
        }

        return new ResultEnvelope(key, ret);
    }

    /**
     * If Compressor throws, the raw bytes are sent and the flag is set to false, so decode will
     * not try to decompress them.
     */
    public final BytesResult encode(ResultEnvelope unge, boolean compressed) {
        boolean compress = compressed;
        // getBytes here and new String in decode both use the platform default charset, so both
        // sides must share it.
        byte[] key_bytes = unge.envelop.getBytes();
        byte[] json_bytes = unge.body.getBytes();

        if (compress) {
            try {
                json_bytes = Compressor.compress(json_bytes);
            } catch (Exception e) {
                compress = false;
            }

        }

        byte[] ret;
        if (encrypted) {
            // Encrypted packets carry three framed fields: the key bytes, the derived value, then
            // the encrypted body.
            ret = pack(key_bytes, KeyDerivation.derive(key,
                    AlipayConfig.publicKey), KeyedCipher.encrypt(this.key,
                    json_bytes));
        } else {
            ret = pack(key_bytes, json_bytes);
        }

        BytesResult bu = new BytesResult(compress, ret);
        return bu;
    }

    /**
     * Example: one array of the two bytes "ab" produces the ASCII bytes "00002ab". The five-byte
     * header is exact only for lengths up to 99999, because %05d widens longer lengths.
     */
    public static byte[] pack(byte[]... arrays) {
        int length = arrays.length;
        // Passing no arrays returns null, not an empty array.
        if (length == 0) {
            return null;
        }

        ByteArrayOutputStream outputStream = null;
        DataOutputStream writer = null;
        // This stays null if any write throws, and that null is what the method returns.
        byte[] buffer = null;
        try {
            outputStream = new ByteArrayOutputStream();
            writer = new DataOutputStream(outputStream);
            for (int i = 0; i < arrays.length; i++) {
                byte[] bArr = arrays[i];
                writer.write(String
                        .format(Locale.ROOT, "%05d", bArr.length)
                        .getBytes());
                writer.write(bArr);
            }
            writer.flush();
            buffer = outputStream.toByteArray();
        } catch (Exception e) {

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {

                }
            }

            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {

                }
            }
        }

        return buffer;
    }
}
