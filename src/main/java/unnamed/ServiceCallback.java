/*
 * Binder callback interface. Stub returns the interface descriptor when asked. For transaction 1
 * it checks the descriptor, reads an int as a boolean flag, then an int code and a string, and
 * passes them to onResult.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {

	public abstract class Stub extends Binder implements ServiceCallback
	{
		public Stub(){
			this.attachInterface(this, "woyou.aidlservice.jiuiv5.ICallback");
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
		{
			switch(code){
				case IBinder.INTERFACE_TRANSACTION:{
					reply.writeString("woyou.aidlservice.jiuiv5.ICallback");
					return true;
				}
				case 0x1:
				{
					data.enforceInterface("woyou.aidlservice.jiuiv5.ICallback");
					// Java evaluates arguments left to right, so the reads happen in the order the
					// sender wrote them: flag, code, message.
					this.onResult(0x0!=data.readInt(), data.readInt(), data.readString());
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}

	/**
	 * Receives the result delivered through the binder.
	 *
	 * @param success whether the call succeeded
	 * @param code result code
	 * @param msg result message
	 */
	public void onResult(boolean success, int code, String msg) ;

}
