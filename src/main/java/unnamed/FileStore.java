/*
 * Reads a whole file below the external storage directory into a UTF-8 string, using one buffer
 * sized from the file's length.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text files under the external storage root.
 */
public class FileStore {
    /**
     * @return the file's text, trimmed, or "" when it cannot be read
     */
    public static String readFile(String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int) file.length()];
                int n = 0;
                // A single read may return fewer bytes than asked for, so the loop keeps reading
                // until the buffer is full or the stream ends early.
                while (n < bytes.length) {
                    int r = in.read(bytes, n, bytes.length - n);
                    if (r < 0) break;
                    n += r;
                }
                // Decoding only the n bytes actually read leaves out the unfilled zero bytes when
                // the file was shorter than length() reported.
                return new String(bytes, 0, n, StandardCharsets.UTF_8).trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
