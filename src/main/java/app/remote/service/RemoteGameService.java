/*
 * Binds a Stub to the descriptor string so that asInterface can find it again through
 * queryLocalInterface; asBinder returns the stub itself.
 */
package app.remote.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The binder interface of a game service, read by AppHelpers.readGameService. Nothing in the app
 * binds such a service; a Stub passed within this process comes back as itself.
 */
public interface RemoteGameService extends IInterface {
    abstract class Stub extends Binder implements RemoteGameService {
        private static final String DESCRIPTOR = "app.remote.service.RemoteGameService";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface with that string
            // returns it.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service behind the binder, or null for a null or foreign binder. */
        public static RemoteGameService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Only an interface attached in this process under this descriptor comes back; the
            // instanceof check keeps any other result from being cast.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteGameService ? (RemoteGameService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
