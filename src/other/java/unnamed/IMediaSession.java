/*
 * Binder interface for a media session with two calls, a(KeyEvent) and a(MediaControllerCallback).
 * Stub.asInterface returns the same-process implementation when the binder offers one. Otherwise
 * it wraps the binder in Proxy2, which marshals each call into Parcels and sends it as transaction
 * 2 or 3.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

public interface IMediaSession extends IInterface {

	public abstract boolean a(KeyEvent event) throws RemoteException;

	public abstract void a(MediaControllerCallback cb) throws RemoteException;

    public static abstract class Stub extends Binder implements IMediaSession {
        public Stub() {
        }

        /**
         * A null binder gives null. The lookup uses the same descriptor string that Proxy2 writes
         * as its interface token.
         */
        public static IMediaSession asInterface(IBinder ibinder) {
            if (ibinder == null) {
                return null;
            }
            IInterface iinterface = ibinder.queryLocalInterface("android.support.v4.media.session.IMediaSession");
            if (iinterface != null && (iinterface instanceof IMediaSession)) {
                return (IMediaSession) iinterface;
            } else {
                return new Proxy2(ibinder);
            }
        }

        public static class Proxy2 implements IMediaSession {

            public IBinder mRemote;

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes a 1 marker then the event, or a 0 marker for null, sends transaction 2 and
             * reads an int reply; any nonzero reply gives true, 0 gives false.
             */
            public boolean a(KeyEvent event) throws RemoteException {
                boolean flag = true;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
                    if (event != null) {
                        parcel.writeInt(1);
                        event.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Flag 0 makes this a blocking call that waits for the reply.
                    mRemote.transact(2, parcel, parcel1, 0);
                    // readException rethrows an exception reported by the remote side before the
                    // result int is read.
                    parcel1.readException();
                    if (parcel1.readInt() == 0)
                        flag = false;
                    return flag;
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void a(MediaControllerCallback cb) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
                    IBinder ibinder = null;
                    // A null callback is sent as a null binder.
                    if (cb != null)
                        ibinder = cb.asBinder();
                    parcel.writeStrongBinder(ibinder);
                    // Transaction 3 returns no value; the reply only carries exception status.
                    mRemote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public Proxy2(IBinder ibinder) {
                mRemote = ibinder;
            }
        }
    }
}
