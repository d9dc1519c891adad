/*
 * Performs one blocking request. execute builds an HTTP request from the data given to the
 * constructor plus the name, gzip flag and headers from the SdkConfig, passes it to the config's
 * sender, and waits on the returned future. The DataHolder's payload is returned. A null result,
 * an interrupted or cancelled wait, or a failed send is rethrown as an RpcException whose code
 * depends on the failure, with ResponseException codes mapped onto RpcException codes.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public final class SyncRequest extends BaseRequest {
    public SdkConfig requestContext;
    public SyncRequest(
            SdkConfig context,
            Method method, int id,
            String operationType,
            byte[] data,
            boolean isCrypted){
        // The content type is fixed to form-urlencoded; the other arguments go unchanged to
        // BaseRequest, and context is kept for execute.
        super(method,id,operationType,data,"application/x-www-form-urlencoded",isCrypted);
        this.requestContext = context;
    }

    @Override
    public final Object execute(){
        // The config's name seeds the builder; method, data and content type are added as parts,
        // and id, operationType and the gzip flag as string parameters, so id 7 is sent as "7" and
        // the flag as "true" or "false".
        HttpRequestBuilder builder = new HttpRequestBuilder(requestContext.getName());
        builder.addPart(this.method);
        builder.addPart(this.data);
        builder.addPart(this.contentType);
        builder.addParam("id",id+"");
        builder.addParam("operationType",operationType);
        builder.addParam("gzip",requestContext.isEnabled()+"");
        // A fresh random UUID header is added on each call, so two executions of the same request
        // differ in this header.
        builder.addHeader(new BasicHeader("uuid", UUID.randomUUID().toString()));
        List<Header> headers = requestContext.getState().getHeaders();
        // Headers from the config's state are added after the UUID; a null or empty list adds
        // nothing.
        if (headers != null && !headers.isEmpty()) {
            for (Header header: headers) {
                builder.addHeader(header);
            }
        }
        try {
            // get() blocks the caller until the send future completes; a null holder is turned
            // into code 9.
            DataHolder holder = (DataHolder) requestContext.getSettings()
                    .send(builder)
                    .get();
            if(holder == null) throw new RpcException(9, "response is null");

            return holder.getData();
        } catch (InterruptedException e) {
            // An interrupted wait and a cancelled one are both reported as code 13.
            throw new RpcException(13, "", e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // A failure whose cause is not a ResponseException becomes code 9, with the
            // ExecutionException attached.
            if (cause == null || !(cause instanceof ResponseException)) {
                throw new RpcException(9, "", e);
            } else {
                ResponseException x = (ResponseException) cause;
                int causeCode = x.getCode();
                // Response codes 1 to 7 move up by one, 8 becomes 15 and 9 becomes 16, and any
                // other code passes through unchanged; for example, 3 is rethrown as 4 with the
                // response's error message but no cause attached.
                switch(causeCode) {
                    case 1:
                        causeCode = 2;
                        break;
                    case 2:
                        causeCode = 3;
                        break;
                    case 3:
                        causeCode = 4;
                        break;
                    case 4:
                        causeCode = 5;
                        break;
                    case 5:
                        causeCode = 6;
                        break;
                    case 6:
                        causeCode = 7;
                        break;
                    case 7:
                        causeCode = 8;
                        break;
                    case 8:
                        causeCode = 15;
                        break;
                    case 9:
                        causeCode = 16;
                        break;
                }
                throw new RpcException(causeCode, x.getErrorMessage());
            }
        } catch (CancellationException e) {
            throw new RpcException(13, "", e);
        }
    }
}
