/*
 * Carries a result callback across a Parcel as a binder, so that a result sent on the reading side
 * reaches onResult on the side that wrote it. Writing creates a StubCallback once, and its send
 * either posts to the handler or calls onResult directly. Reading wraps the binder as a
 * ResultCallback5, which sendResult then uses to forward results.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class CallbackReceiver implements Parcelable {

    public final boolean useHandler;
    public final Handler handler;
    public ResultCallback5 callback;

    public CallbackReceiver(Parcel in) {
        useHandler = false;
        handler = null;
        // asInterface gives a proxy for a remote binder, the local Stub when both ends share a
        // process, and null for a null binder.
        callback = ResultCallback5.Stub.asInterface(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void sendResult(int resultCode, Bundle resultBundle) {
        if (!useHandler) {
            // With no callback, the result is dropped; a RemoteException from the other side is
            // swallowed as well.
            if (callback == null) return;
            try {
                callback.send(resultCode, resultBundle);
            } catch (RemoteException e) {
            }
        } else if (handler != null) {
            handler.post(new ResultRunnable(resultCode, resultBundle));
        } else {
            onResult(resultCode, resultBundle);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Synchronized so that concurrent writes create only one StubCallback, and every parcel
        // carries the same binder.
        synchronized (this) {
            if(callback == null) {
                callback = new StubCallback();
            }
            dest.writeStrongBinder(callback.asBinder());
        }
    }

    /**
     * Empty hook; an override receives each result delivered through sendResult, StubCallback or
     * ResultRunnable.
     */
    public void onResult(int resultCode, Bundle resultBundle) {
    }

    public class StubCallback extends ResultCallback5.Stub
    {
        @Override
        public void send(int resultCode, Bundle resultBundle) {
            // In a receiver built from a parcel, handler is null, so onResult runs on whatever
            // thread calls send.
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultBundle));
            } else {
                onResult(resultCode, resultBundle);
            }
        }
    }

    public class ResultRunnable implements Runnable
    {
        public final int code;
        public final Bundle data;
        public ResultRunnable(int resultCode, Bundle b) {
            code = resultCode;
            data = b;
        }

        @Override
        public void run() {
            onResult(code, data);
        }
    }

    public static final Creator<CallbackReceiver> CREATOR
            = new Creator<CallbackReceiver>() {
        public CallbackReceiver createFromParcel(Parcel in) {
            return new CallbackReceiver(in);
        }

        public CallbackReceiver[] newArray(int size) {
            return new CallbackReceiver[size];
        }
    };
}
