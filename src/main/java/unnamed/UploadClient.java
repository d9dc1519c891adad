/*
 * One argument-free call whose JSON reply ProxyBuilder reads into an ApiResponse.
 */
package unnamed;

/**
 * RPC service: uploads the app's static data.
 */
public interface UploadClient {
    ApiResponse upload();
}
