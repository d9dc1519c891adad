/*
 * Two public fields, written directly by whoever fills the response.
 */
package unnamed;

/**
 * Starts as a failure with an empty message until a caller sets it.
 */
public class ApiResponse {
    public boolean success = false;
    public String message = "";

}
