package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataListener extends IInterface {

	/**
	 * Local-side IPC implementation stub.
	 */
	public static abstract class Stub extends Binder implements IDataListener {
		/**
		 * Both sides must use the same descriptor. enforceInterface rejects a transaction that
		 * carries a different token.
		 */
		public static final String DESCRIPTOR = "com.android.dualscreenmanager.aidl.IDataListener";

		/**
		 * Construct the stub and attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Converts an IBinder into an IDataListener.
		 * 
		 * @param binder the binder to convert
		 * @return the local object if the binder is in the same process, otherwise a proxy; null for a null binder
		 */
		public static IDataListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			// A binder in the same process gives back the local object, so calls skip parceling
			// entirely.
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if ((iInterface != null) && (iInterface instanceof IDataListener)) {
				return (IDataListener) iInterface;
			}

			// A binder from another process is wrapped in Proxy2.
			return new Proxy2(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Dispatches an incoming transaction to the matching interface method.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;

				// The payload is read with createByteArray, so an array that was written as null
				// arrives as null. Nothing is written to reply.
				case TRANSACTION_onReceive:
					data.enforceInterface(DESCRIPTOR);

					byte[] bytes = data.createByteArray();
					onReceive(bytes);
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Codes are numbered from FIRST_CALL_TRANSACTION. Renumbering breaks callers built with
		 * the old numbering.
		 */
		public static final int TRANSACTION_onReceive = IBinder.FIRST_CALL_TRANSACTION + 0;

		/**
		 * Proxy used when the binder lives in another process.
		 */
		public static class Proxy2 implements IDataListener {
			public IBinder remote;

			public Proxy2(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onReceive(byte[] data) {
			}
		}
	}

	/**
	 * Returns the processed data
	 * @param data Returns the processed data
	 */
	void onReceive(byte[] data);
}
