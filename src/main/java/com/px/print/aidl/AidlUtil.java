package com.px.print.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.chen.util.Log;

import unnamed.IWoyouService;
import unnamed.PrinterManager;
import unnamed.ServiceCallback;

/**
 * The connection to the device's built-in AIDL printer service (the one unnamed.PrinterManager
 * binds): raw ESC/POS data, the paper cut and the cash drawer are sent to it as raw data, each
 * result reported to the given callback.
 */
public class AidlUtil {
	private static final String TAG = "AidlUtil";
	private static final AidlUtil INSTANCE = new AidlUtil();
	private static final byte[] CUT_PAPER = {0x1d, 0x56, 0x01};
	private static final byte[] OPEN_DRAWER = {0x10, 0x14, 0x00, 0x00, 0x00};
	private volatile IWoyouService service;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IWoyouService.Stub.asInterface(binder);
			Log.i(TAG, "printer service connected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public static AidlUtil getInstance() {
		return INSTANCE;
	}

	/** Binds the printer service; isConnect tells once it is bound. */
	public void connectPrinterService(Context context) {
		if (service == null && context != null) {
			context.getApplicationContext().bindService(PrinterManager.bindIntent, connection, Context.BIND_AUTO_CREATE);
		}
	}

	public boolean isConnect() {
		return service != null;
	}

	/** Sends the bytes; false when the service is not bound or refused them. */
	public boolean sendRawData(byte[] data, final ICallback cb) {
		IWoyouService s = service;
		if (s == null) {
			return false;
		}
		try {
			s.sendRawData(data, cb == null ? null : new ServiceCallback.Stub() {
				@Override
				public void onResult(boolean success, int code, String msg) {
					try {
						cb.onRunResult(success, code, msg);
					} catch (RemoteException e) {
						Log.e(TAG, e);
					}
				}
			});
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return false;
		}
	}

	public boolean cutPaper(ICallback cb) {
		return sendRawData(CUT_PAPER, cb);
	}

	public boolean openDrawer(ICallback cb) {
		return sendRawData(OPEN_DRAWER, cb);
	}
}
