/*
 * Pairs an RpcHeader with a byte buffer stored in the inherited data field; the constructor keeps
 * only the header and buffer.
 */
package unnamed;

public final class RpcPacket extends DataHolder {
  public RpcHeader header;
  public RpcPacket(RpcHeader header, int rpc, String name, byte[] buffer) {
    this.header = header;
    this.data = buffer;
  }

  public final void setTag(String tag) {
  }

  public final void setTimestamp(long timestamp) {
  }

  public final RpcHeader getHeader() {
    return header;
  }

	public final void setSequence(long sequence) {
	}
}
