package unnamed;

public class RpcException extends RuntimeException {
  public RpcException(Integer errorCode, String message) {
    super(buildMessage(errorCode, message));
    // unboxes the code, so a null code fails here
    errorCode.intValue();
  }
  
  public RpcException(Integer errorCode, String message, Throwable cause) {
    super(buildMessage(errorCode, message), cause);
    // unboxes the code, so a null code fails here
    errorCode.intValue();
  }

  public void reportError(String message) {
  }

  /**
   * Null parts are left out. Code 5 with "timeout" gives "RPCException: [5] : timeout". A null
   * code gives "RPCException:  : timeout".
   */
  public static String buildMessage(Integer errorCode, String message) {
    StringBuilder sb = new StringBuilder();
    sb.append("RPCException: ");
    if (null != errorCode) {
      sb.append("[");
      sb.append(errorCode);
      sb.append("]");
    }
    sb.append(" : ");
    if (null != message) {
      sb.append(message);
    }
    return sb.toString();
  }

  public static final long serialVersionUID = -2875437994101380406L;
}
