/*
 * Pairs a success flag with a byte payload in one public, mutable object.
 */
package unnamed;

public final class BytesResult {
    public boolean success;
    public byte[] payload;

    public BytesResult(boolean success, byte[] payload) {
        this.success = success;
        this.payload = payload;
    }
}
