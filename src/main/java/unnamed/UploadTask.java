/*
 * Runs the owner's upload on its own thread and stores the result in StaticDataRpc.lastResult for
 * handle's polling loop. On failure it stores an unsuccessful response whose message carries the
 * stack trace text instead.
 */
package unnamed;

public final class UploadTask implements Runnable {
    public final StaticDataRpc owner;

    public UploadTask(StaticDataRpc owner, ApiRequest request) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            StaticDataRpc.lastResult = this.owner.uploadClient.upload();
        } catch (Throwable t) {
            StaticDataRpc.lastResult = new ApiResponse();
            StaticDataRpc.lastResult.success = false;
            StaticDataRpc.lastResult.message = ("static data rpc upload error, " + StringUtils.stackTraceOf(t));

            StringUtils.stackTraceOf(t);
        }
    }
}
