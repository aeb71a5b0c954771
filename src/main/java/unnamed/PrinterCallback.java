/*
 * Defines a Binder callback through which a remote process reports that a print task has finished.
 * The caller sends transaction 1 carrying a task string and an int result code, and
 * Stub.onTransact unpacks them and calls onPrintFinished.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PrinterCallback extends IInterface {

    void onPrintFinished(String printTaskNo, int resultCode);

    abstract class Stub extends Binder implements PrinterCallback {
        /**
         * Must equal the interface token the caller writes; enforceInterface checks it on each
         * call.
         */
        private static final String DESCRIPTOR = "com.sankuai.erp.print.aidl.IPrinterCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard interface query with the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // The string is read before the int, which must match the order in which the
                // caller wrote them. Other codes fall through to Binder's default handling.
                onPrintFinished(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
