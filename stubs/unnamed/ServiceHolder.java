package unnamed;

/** Stand-in for the payment SDK's holder of a bound remote service (outside code). */
public class ServiceHolder {
    private final Object lock = new Object();
    private RemoteService service;

    public static Object getLock(ServiceHolder holder) {
        return holder.lock;
    }

    public static void setService(ServiceHolder holder, RemoteService service) {
        holder.service = service;
    }
}
