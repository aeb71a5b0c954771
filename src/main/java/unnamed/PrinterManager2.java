package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the built-in printer service's binder interface ("com.meituan.printerservice",
 * bound by ACR2Service): printer name, firmware, paper state, status, head state, readiness, and
 * the print call whose result comes back through IPrintCallback. Every call blocks until the
 * service replies and throws RemoteException when the service process is gone.
 */
public interface PrinterManager2 extends IInterface {

    String getPrinterName() throws RemoteException;

    String getFirmwareVersion() throws RemoteException;

    int getPaperState() throws RemoteException;

    int getStatus() throws RemoteException;

    int getHeadTemperature() throws RemoteException;

    boolean isReady() throws RemoteException;

    void sendPrintData(byte[] data, IPrintCallback callback) throws RemoteException;

    abstract class Stub {

        public static final String DESCRIPTOR = "com.meituan.printerservice.PrinterManager";

        public static final int TRANSACTION_getPrinterName = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_getFirmwareVersion = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_getPaperState = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_getHeadTemperature = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_sendPrintData = IBinder.FIRST_CALL_TRANSACTION + 6;

        /**
         * A binder of this process is used directly; one from the service process is wrapped in
         * a Proxy. Null gives null.
         */
        public static PrinterManager2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PrinterManager2) {
                return (PrinterManager2) local;
            }
            return new Proxy(obj);
        }

        public static class Proxy implements PrinterManager2 {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call without arguments and returns the reply, positioned after the
             * exception header. The caller recycles it.
             */
            public Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getPrinterName() throws RemoteException {
                Parcel reply = call(TRANSACTION_getPrinterName);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getFirmwareVersion() throws RemoteException {
                Parcel reply = call(TRANSACTION_getFirmwareVersion);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getPaperState() throws RemoteException {
                return readInt(TRANSACTION_getPaperState);
            }

            @Override
            public int getStatus() throws RemoteException {
                return readInt(TRANSACTION_getStatus);
            }

            @Override
            public int getHeadTemperature() throws RemoteException {
                return readInt(TRANSACTION_getHeadTemperature);
            }

            @Override
            public boolean isReady() throws RemoteException {
                return readInt(TRANSACTION_isReady) != 0;
            }

            public int readInt(int code) throws RemoteException {
                Parcel reply = call(code);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void sendPrintData(byte[] bytes, IPrintCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(bytes);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(TRANSACTION_sendPrintData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
