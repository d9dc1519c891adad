/*
 * One argument-free call, which a ProxyBuilder proxy sends as "RawDataClient.query".
 */
package unnamed;

/**
 * RPC service: queries the app key's static data, as JSON text with a boolean "success".
 */
public interface RawDataClient {
    String query();
}
