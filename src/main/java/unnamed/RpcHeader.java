package unnamed;

/**
 * The header of an RPC response packet.
 */
public class RpcHeader {
}
