/*
 * Keeps a message count that never goes below zero and notifies listeners on every update. The
 * listener list is guarded by this object's lock. Events loop over a copy, so listeners may add or
 * remove themselves during a callback, and an exception in one listener is logged without stopping
 * the rest.
 */
package com.px.client.db;

import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MsgCount {
	@SuppressWarnings("unused")
	private static final String TAG = "MsgCount";
	private int msgNum = 0;
	private final List<MsgCountChangeListener> listeners = new ArrayList<>(8);

	public int getMsgNum() {
		return this.msgNum;
	}

	/**
	 * Negative values are clamped, so -3 stores 0; listeners are notified even when the value is
	 * unchanged.
	 */
	public void updateMsgNum(int num) {
		this.msgNum = num;
		if (this.msgNum < 0) this.msgNum = 0;
		sendChangeEvent();
	}

	public synchronized void addListener(MsgCountChangeListener listener) {
		if (listener != null) {
			// Duplicates and null are skipped, so each listener receives one call per event.
			if (!this.listeners.contains(listener)) this.listeners.add(listener);
		}
	}

	public synchronized void removeListener(MsgCountChangeListener listener) {
		if (listener != null) this.listeners.remove(listener);
	}

	/**
	 * Removes listeners whose exact runtime class equals clazz, so subclasses are kept. The loop
	 * runs backwards so a removal does not shift entries not yet checked.
	 */
	public synchronized void removeListener(@SuppressWarnings("rawtypes") Class clazz) {
		if (clazz != null) {
			for (int i = this.listeners.size() - 1; i >= 0; i--) {
				MsgCountChangeListener listener = this.listeners.get(i);
				if (listener != null) {
					if (listener.getClass() == clazz) this.listeners.remove(i);
				}
			}
		}
	}

	public synchronized void sendChangeEvent() {
		List<MsgCountChangeListener> ms = new ArrayList<>(this.listeners);
		for (int i = 0, end = ms.size(); i < end; i++) {
			try {
				ms.get(i).onMsgCountChange(this);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}
}
