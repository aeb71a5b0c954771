package com.px.view.uis;

import com.chen.awt.event.KeyEvent;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.ui.BaseKeyEventDispatcher;

import unnamed.KeyBinding;

import java.util.List;

/**
 * The dialog quick keys of a confirm dialog: action 1 cancels and action 2 confirms. Keys that
 * arrive within 300 ms of the dialog opening are ignored, so the key that opened it does not also
 * answer it. unnamed.ConfirmKeyDispatcher is the program's version.
 */
public class ConfirmViewKeyEventDispatcher extends BaseKeyEventDispatcher {
	private static final String TAG = "ConfirmViewKeyEventDispatcher";
	private final ConfirmActionListener listener;
	private final long createTime;

	public ConfirmViewKeyEventDispatcher(List<KeyBinding> quickKeys, ConfirmActionListener listener) {
		super("Dialog");
		this.listener = listener;
		this.createTime = TimeTool.currentTimeMillis();
		addKeyMap(quickKeys);
	}

	@Override
	protected void onKeyEvent(int action, KeyEvent e) {
		if (e.getID() == 401) {
			long diffTime = TimeTool.currentTimeMillis() - createTime;
			if (diffTime < 300L) {
				Log.d(TAG, "dialog diff time = %d skip", diffTime);
				return;
			}
			switch (action) {
			case 1:
				Log.d(TAG, "键盘快捷键 取消");
				listener.onAction(false);
				e.consume();
				break;
			case 2:
				Log.d(TAG, "键盘快捷键 确定");
				listener.onAction(true);
				e.consume();
				break;
			default:
				break;
			}
		}
	}
}
