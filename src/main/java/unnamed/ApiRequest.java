package unnamed;

/**
 * A request to the static-data RPC upload.
 */
public class ApiRequest {
}
