package com.px.view;

import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.util.Log;
import com.chen.util.thread.StateRunnable;

/**
 * One wait of the WaitView: run as state 1 on its own thread, it waits waitTime and then, unless
 * the wait has ended, has the UI thread show the spinner (state 2). run() ends the wait and closes
 * the wait dialog; the wait view also ends it after opTimeOut. As unnamed.WaitOpTimeoutTask.
 */
public class WaitOpTimeOut implements Runnable, StateRunnable {

	private static final String TAG = "WaitOpTimeOut";
	private static final int STATE_WAIT = 1;
	private static final int STATE_SHOW = 2;

	private final WaitView waitView;
	private final String msg;
	private final long waitTime;
	private final IView dialog;
	private final long opTimeOut;
	private volatile boolean end;

	public WaitOpTimeOut(WaitView waitView, String msg, long waitTime, IView dialog, long opTimeOut) {
		this.waitView = waitView;
		this.msg = msg;
		this.waitTime = waitTime;
		this.dialog = dialog;
		this.opTimeOut = opTimeOut;
	}

	@Override
	public void run(int state) {
		switch (state) {
		case STATE_WAIT:
			Thread.currentThread().setName("等待操作超时显示等待界面");
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				Log.e(TAG, e);
			}
			synchronized (this) {
				if (!end) {
					waitView.getContext().getUiBuilder().invokeLater(this, STATE_SHOW);
				}
			}
			break;
		case STATE_SHOW:
			if (!end) {
				waitView.showWaiting(this);
			}
			break;
		}
	}

	/** Ends the wait and closes its dialog. */
	@Override
	public synchronized void run() {
		Log.d(TAG, "closeWaiting %s ... %s", end, msg);
		end = true;
		final UiBuilder ui = waitView.getContext().getUiBuilder();
		if (ui.isUiThread()) {
			waitView.getContext().getMainViewModule().closeDialog(dialog);
		} else {
			ui.invokeLater(new Runnable() {
				@Override
				public void run() {
					waitView.getContext().getMainViewModule().closeDialog(dialog);
				}
			});
		}
	}

	public String getMsg() {
		return msg;
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public long getOpTimeOut() {
		return opTimeOut;
	}
}
