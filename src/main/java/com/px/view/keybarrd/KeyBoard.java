package com.px.view.keybarrd;

import unnamed.Color;
import unnamed.KeyEventSender;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The on-screen keyboard: letters, digits, '.', backspace, shift (大写/小写), close and confirm
 * (确定, an Enter); a key is typed into the focused input as Android key events
 * (unnamed.KeyEventSender). Built on the first show. As unnamed.KeyboardPanel in the newer
 * version.
 */
public class KeyBoard implements ClickListener {

	private static final String TAG = "KeyBoard";
	private static final int KEY_BACKSPACE = 1;
	private static final int KEY_SHIFT = 2;
	private static final int KEY_CLOSE = 3;
	private static final int KEY_CONFIRM = 4;
	private static final int KEYCODE_0 = 7;
	private static final int KEYCODE_A = 29;
	private static final int KEYCODE_PERIOD = 56;
	private static final int KEYCODE_SHIFT_LEFT = 59;
	private static final int KEYCODE_ENTER = 66;
	private static final int KEYCODE_DEL = 67;

	private final UiBuilder ui;
	private final IFrameLayout view;
	private final List<PressButton> letters = new ArrayList<PressButton>(32);
	private PressButton shiftKey;
	private KeyEventSender keyEventSender;
	private KeyBoardListener keyBoardListener;
	private boolean upperCase;
	private boolean built;

	public KeyBoard(UiBuilder ui) {
		this.ui = ui;
		this.view = ui.newFrameLayout();
		view.setVisibility(4);
	}

	public IView getView() {
		return view.toJPanel();
	}

	public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
		this.keyBoardListener = keyBoardListener;
	}

	/** Shows (building it the first time) or hides the keyboard. */
	public synchronized void setShow(boolean show) {
		if (show) {
			build();
		}
		view.setVisibility(show ? 0 : 4);
	}

	private void build() {
		if (built) {
			return;
		}
		built = true;
		ILineLayout rows = ui.newVerticalLineLayout();
		LayoutParams rowParams = new LayoutParams(-2, ui.scaleFont(70)).setScaleMargins(ui, 0, 3, 0, 3);
		ILineLayout row = ui.newLineLayout();
		addKeys(row, "qwertyuiop", true);
		addKey(row, "←", KEY_BACKSPACE, 66);
		addKeys(row, "789", false);
		rows.add(row, rowParams);
		row = ui.newLineLayout();
		shiftKey = addKey(row, "大写", KEY_SHIFT, 66);
		addKeys(row, "asdfghjkl.", true);
		addKeys(row, "456", false);
		rows.add(row, rowParams);
		row = ui.newLineLayout();
		addKey(row, "收起", KEY_CLOSE, 66);
		addKeys(row, "zxcvbnm", true);
		addKey(row, "确定", KEY_CONFIRM, 102);
		addKey(row, "0", '0', 102);
		addKeys(row, "123", false);
		rows.add(row, rowParams);
		view.setBackGroundColor(-4081487);
		view.add(rows, new LayoutParams(17));
		try {
			keyEventSender = new KeyEventSender();
		} catch (Throwable e) {
			// Without a key event sender the keys type nothing.
			Log.e(TAG, e);
		}
	}

	/** One key per character, its id the character; letters change case with shift. */
	private void addKeys(ILineLayout row, String keys, boolean letter) {
		for (int i = 0; i < keys.length(); i++) {
			PressButton key = addKey(row, keys.substring(i, i + 1), keys.charAt(i), 66);
			if (letter && Character.isLetter(keys.charAt(i))) {
				letters.add(key);
			}
		}
	}

	private PressButton addKey(ILineLayout row, String text, int id, int width) {
		PressButton key = new PressButton(ui, new Color(0xffed8d03), text, id, 28);
		key.setClickListener(this);
		row.add(key.getView(), new LayoutParams(ui.scaleFont(width), -1).setScaleMargins(ui, 3, 0, 3, 0));
		return key;
	}

	@Override
	public void onClick(IView key) {
		int id = key.getId();
		if (id >= '0' && id <= '9') {
			typeKey(id - '0' + KEYCODE_0);
		} else if (id >= 'a' && id <= 'z') {
			if (upperCase) {
				typeShiftedKey(id - 'a' + KEYCODE_A);
			} else {
				typeKey(id - 'a' + KEYCODE_A);
			}
		} else {
			switch (id) {
			case '.':
				typeKey(KEYCODE_PERIOD);
				break;
			case KEY_BACKSPACE:
				typeKey(KEYCODE_DEL);
				break;
			case KEY_SHIFT:
				toggleShift();
				break;
			case KEY_CONFIRM:
				typeKey(KEYCODE_ENTER);
				hide();
				break;
			case KEY_CLOSE:
				hide();
				break;
			}
		}
	}

	private void hide() {
		setShow(false);
		if (keyBoardListener != null) {
			keyBoardListener.onKeyBoardShowChanged(false);
		}
	}

	private void toggleShift() {
		upperCase = !upperCase;
		shiftKey.setText(upperCase ? "小写" : "大写");
		for (PressButton key : letters) {
			String text = String.valueOf((char) key.getId());
			key.setText(upperCase ? text.toUpperCase() : text);
		}
	}

	private void typeKey(int keycode) {
		if (keyEventSender != null) {
			keyEventSender.keyDown(keycode);
			keyEventSender.keyUp(keycode);
		}
	}

	/** The key with shift held down round it. */
	private void typeShiftedKey(int keycode) {
		if (keyEventSender != null) {
			keyEventSender.keyDown(KEYCODE_SHIFT_LEFT);
			keyEventSender.keyDown(keycode);
			keyEventSender.keyUp(keycode);
			keyEventSender.keyUp(KEYCODE_SHIFT_LEFT);
		}
	}
}
