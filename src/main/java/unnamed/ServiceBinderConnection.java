/*
 * Passes the bound service interface to a ServiceHolder and wakes one thread waiting on that
 * holder's lock. The store and the notify share one synchronized block, because notify needs the
 * monitor to be held, and a thread that wakes and rechecks under the same lock then sees the
 * service already set. On disconnection the service is cleared without taking the lock.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the bound service to the holder and wakes up a thread waiting on its lock.
 */
public final class ServiceBinderConnection implements ServiceConnection {
    public final ServiceHolder source;

    public ServiceBinderConnection(ServiceHolder source) {
        this.source = source;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (ServiceHolder.getLock(source)) {
            ServiceHolder.setService(
                    source,
                    RemoteService.ServiceStubFactory.asInterface(iBinder));
            ServiceHolder.getLock(source).notify();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        ServiceHolder.setService(source, null);
    }
}
