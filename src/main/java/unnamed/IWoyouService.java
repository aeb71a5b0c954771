/*
 * Binder interface to a printer service. Stub.asInterface turns an IBinder into an IWoyouService,
 * and Proxy2 turns each call into a Parcel transaction. Every proxy method writes the interface
 * token and any arguments, then calls transact with a fixed code. readException then rethrows any
 * remote failure before the result is read, and both parcels are recycled in finally. The token
 * string and the codes must match the remote service, or calls reach the wrong method.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {
  void registerCallback(ServiceCallback callback) throws RemoteException;

  void sendRawData(byte[] data, ServiceCallback callback) throws RemoteException;

  String getPrinterModel() throws RemoteException;

  void unregisterCallback(ServiceCallback callback) throws RemoteException;

  String getPrinterId() throws RemoteException;

  String getSerialNumber() throws RemoteException;

  int getPrinterStatus() throws RemoteException;

  public static abstract class Stub extends Binder implements IWoyouService {
    /**
     * A null binder gives null. A binder in the same process that already implements the interface
     * is returned directly, and any other binder is wrapped in a Proxy2.
     */
    public static IWoyouService asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface localIface = binder.queryLocalInterface("woyou.aidlservice.jiuiv5.IWoyouService");
      if ((localIface != null) && (localIface instanceof IWoyouService)) {
        return (IWoyouService) localIface;
      } else {
        return new Proxy2(binder);
      }
    }

    public static class Proxy2 implements IWoyouService {
      /**
       * The binder every transaction is sent through.
       */
      public IBinder remote;

      public Proxy2(IBinder binder) {
        remote = binder;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void registerCallback(ServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("woyou.aidlservice.jiuiv5.IWoyouService");
          // A null callback is sent as a null binder instead of failing.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Flag 0 makes this a two-way call that blocks until the service replies.
          remote.transact(4, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public int getPrinterStatus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("woyou.aidlservice.jiuiv5.IWoyouService");
          remote.transact(26, data, reply, 0);
          reply.readException();
          // The reply holds the exception status before the result, so readException must come
          // before readInt.
          return reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getPrinterId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("woyou.aidlservice.jiuiv5.IWoyouService");
          remote.transact(3, data, reply, 0);
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void sendRawData(byte[] rawData, ServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("woyou.aidlservice.jiuiv5.IWoyouService");
          // The data bytes go in before the callback binder, which is the order the receiving side
          // reads them.
          data.writeByteArray(rawData);
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          remote.transact(11, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getPrinterModel() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("woyou.aidlservice.jiuiv5.IWoyouService");
          remote.transact(6, data, reply, 0);
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void unregisterCallback(ServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("woyou.aidlservice.jiuiv5.IWoyouService");
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          remote.transact(25, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public String getSerialNumber() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("woyou.aidlservice.jiuiv5.IWoyouService");
          remote.transact(8, data, reply, 0);
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
