/*
 * Signals an SDK failure from a message or from a wrapped throwable.
 */
package unnamed;

public class SdkException extends Exception {
    public Throwable cause;

    public SdkException(String msg) {
        super(msg);
    }

    public SdkException(Throwable cause) {
        // A null cause throws NullPointerException here, before the field is set.
        super(cause.getMessage());
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
