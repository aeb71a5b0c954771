/*
 * Binder stub for a print callback. onTransact answers the interface query with the descriptor
 * string and unpacks two calls: onFinished, which has no arguments, and onResult, which takes an
 * int and a string. After each call it writes an empty-exception reply. Subclasses implement the
 * two methods, and unknown codes go to Binder's default handling.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrintCallback extends IInterface {
  public static abstract class Stub extends Binder implements IPrintCallback {
    public Stub() {
      attachInterface(this, "com.meituan.printerservice.PrintCallback");
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
          default: return super.onTransact(code, data, reply, flags);

          case INTERFACE_TRANSACTION: reply.writeString("com.meituan.printerservice.PrintCallback"); return true;

          case TRANSACTION_onFinished: data.enforceInterface("com.meituan.printerservice.PrintCallback");
              onFinished();
              reply.writeNoException();
              return true;

          case TRANSACTION_onResult: data.enforceInterface("com.meituan.printerservice.PrintCallback");
              // The int must be read before the string, in the same order the sender wrote them.
              int result = data.readInt();
              String msg = data.readString();
              onResult(result, msg);
              reply.writeNoException();
              return true;
      }
    }

    public IBinder asBinder() {
      return this;
    }
    
    private static final int TRANSACTION_onFinished = IBinder.FIRST_CALL_TRANSACTION + 0;
    private static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 1;
  }

  void onFinished();

  void onResult(int result, String msg);
}
