package com.px.print.aidl;

import android.os.RemoteException;

/**
 * The result of one command sent to the AIDL printer service (AidlUtil): whether it succeeded, its
 * code and message.
 */
public interface ICallback {

	void onRunResult(boolean isSuccess, int actionCode, String msg) throws RemoteException;

	/** The base a caller's callback extends. */
	abstract class Stub implements ICallback {
	}
}
