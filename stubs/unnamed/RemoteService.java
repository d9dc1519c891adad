/*
 * For a remote binder, asInterface wraps it in an object offering only asBinder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Stand-in for the payment app's bound service interface (outside code, another app). */
public interface RemoteService extends IInterface {

    abstract class ServiceStubFactory extends Binder implements RemoteService {
        public static RemoteService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("unnamed.RemoteService");
            if (local instanceof RemoteService) {
                return (RemoteService) local;
            }
            return new RemoteService() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
