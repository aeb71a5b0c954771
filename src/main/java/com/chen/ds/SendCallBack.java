package com.chen.ds;

import com.chen.util.Log;

import sunmi.ds.callback.ISendCallback;

/**
 * The delivery of one file to the second screen: waitFinish blocks the sender until the screen
 * reports success or failure, or 30 s pass.
 */
public class SendCallBack implements ISendCallback {
	private static final String TAG = "SendCallBack";
	private static final long WAIT_MILLIS = 30000L;
	private final SunmiDoubleScreen screen;
	private boolean finished = false;
	private boolean ok = false;

	public SendCallBack(SunmiDoubleScreen screen) {
		this.screen = screen;
	}

	@Override
	public synchronized void onSendSuccess(long taskId) {
		ok = true;
		finish();
	}

	@Override
	public synchronized void onSendFail(int errorId, String errorInfo) {
		Log.d(TAG, "send failed err=%d %s connected=%s", errorId, errorInfo, screen.isHave());
		finish();
	}

	private void finish() {
		finished = true;
		notifyAll();
	}

	/** Waits for the end of the delivery; true when the file arrived. */
	public synchronized boolean waitFinish() {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (!finished) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				break;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				break;
			}
		}
		return ok;
	}
}
