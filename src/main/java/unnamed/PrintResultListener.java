/*
 * Binder interface through which a remote side reports that a print job finished, or failed with
 * an int error code. Stub unpacks incoming transactions and calls the local onFinish or onError.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PrintResultListener extends IInterface {
    void onFinish();

    void onError(int error);

    abstract class Stub extends Binder implements PrintResultListener {
        /**
         * Interface token: attached in the constructor, written back for INTERFACE_TRANSACTION and
         * required at the start of each call's data.
         */
        private static final String DESCRIPTOR = "com.vellerel.print.service.OnPrintResultListener";
        static final int TRANSACTION_onFinish = 1;
        static final int TRANSACTION_onError = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFinish:
                    data.enforceInterface(DESCRIPTOR);
                    this.onFinish();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // The error code is the single int that follows the token, so the sender must
                    // write it right after the token.
                    int errorCode = data.readInt();
                    this.onError(errorCode);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes other than these go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
