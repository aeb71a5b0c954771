package com.chen.ds;

import com.chen.util.Log;

import sunmi.ds.callback.ISendCallback;

/**
 * Logs how an action sent to the second screen (a message, brightness, reboot ...) ended; the
 * action's name and arguments go into the log line.
 */
public class ActionCallBack implements ISendCallback {
	private static final String TAG = "ActionCallBack";
	private final String action;
	private final String[] args;

	public ActionCallBack(String action, String... args) {
		this.action = action;
		this.args = args;
	}

	@Override
	public void onSendSuccess(long taskId) {
		Log.d(TAG, "%s %s ok taskId=%d", action, java.util.Arrays.toString(args), taskId);
	}

	@Override
	public void onSendFail(int errorId, String errorInfo) {
		Log.d(TAG, "%s %s failed err=%d %s", action, java.util.Arrays.toString(args), errorId, errorInfo);
	}
}
