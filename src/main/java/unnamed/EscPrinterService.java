/*
 * Client side of a Binder interface for a printing service with two calls: query the status, and
 * print raw bytes with an optional result listener. asInterface returns the in-process
 * implementation when the binder has one for the interface token. Otherwise it returns a Proxy2,
 * which packs each call into Parcels and sends it across the process boundary. Both sides must
 * agree on the token and the transaction codes.
 */
package unnamed;

public interface EscPrinterService extends android.os.IInterface {
    public int getStatus() throws android.os.RemoteException;

    public void print(byte[] bytes, PrintResultListener listener) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements EscPrinterService {
        /**
         * These codes must match the ones the serving side expects for each call.
         */
        public static final int TRANSACTION_getStatus = 3;
        public static final int TRANSACTION_print = 2;

        /**
         * A null binder yields null, so callers must check the result before use.
         */
        public static EscPrinterService asInterface(android.os.IBinder binder) {
            if (null == binder) {
                return null;
            } else {
                android.os.IInterface local_interface = binder.queryLocalInterface("com.vellerel.print.service.EscPrinter");
                if (null != local_interface && local_interface instanceof EscPrinterService) {
                    return (EscPrinterService) local_interface;
                } else {
                    return new EscPrinterService.Stub.Proxy2(binder);
                }
            }
        }

        public static class Proxy2 implements EscPrinterService {
            public android.os.IBinder remote;

            public Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void print(byte[] bytes, PrintResultListener listener) throws android.os.RemoteException {
                // Sends the interface token, the bytes and the listener's binder (or null), then
                // waits for the reply, since flags 0 make the call synchronous. readException
                // rethrows a failure reported by the service. The finally block returns both
                // Parcels to the pool on every path.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vellerel.print.service.EscPrinter");
                    data.writeByteArray(bytes);
                    data.writeStrongBinder((null != listener) ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_print, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vellerel.print.service.EscPrinter");
                    remote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    // The status is the single int the service writes after its exception header.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
