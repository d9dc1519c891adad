/*
 * Checked exception that pairs an int failure code, read through getCode, with its message;
 * getErrorMessage returns the same text as getMessage.
 */
package unnamed;

/**
 * Why an RPC transport call failed: 1 the request could not be built, 2 the server could not be
 * reached or the connection broke, 3 the server answered with an HTTP error.
 */
public class ResponseException extends Exception {
    private final int code;

    public ResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
