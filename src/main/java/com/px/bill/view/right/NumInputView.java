package com.px.bill.view.right;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay screen's keypad: digits, "00" and "." and, in the last column, the money keys 10, 20,
 * 50 and 100. A key's text goes to the StringClickListener. While a dialog is open the money keys
 * are disabled (the older form of unnamed.NumInputPad).
 */
public class NumInputView implements ClickListener {

	private static final String TAG = "NumInputView";
	private static final String[] KEYS = { "7", "8", "9", "10", "4", "5", "6", "20", "1", "2", "3", "50", "0",
			"00", ".", "100" };
	private static final int COLUMNS = 4;
	private final Color normalColor = new Color(0xEEFFFFFF, true);
	private final Color disableColor = new Color(0x44FFFFFF, true);
	private final ILineLayout layout;
	/** The money keys of the last column. */
	private final List<ILabel> moneyKeys = new ArrayList<ILabel>();
	private StringClickListener stringClickListener;
	private boolean moneyDisable = false;

	public NumInputView(UiBuilder ui) {
		layout = ui.newVerticalLineLayout();
		TextStyle font = ui.newScaleFont(1, 22);
		Color keyColor = new Color(0xCCFFFFFF, true);
		int gap = 10;
		ILineLayout line = null;
		for (int i = 0; i < KEYS.length; i++) {
			int column = i % COLUMNS;
			if (column == 0) {
				line = ui.newLineLayout();
				layout.add(line, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, i == 0 ? 0 : gap, 0, 0));
			}
			boolean moneyKey = column == COLUMNS - 1;
			ILabel key = ui.newLabel(KEYS[i], font);
			key.setHorizontalAlignment(0);
			key.setForeground(moneyKey ? normalColor : keyColor);
			key.setBackGround(new Color(0x33FFFFFF, true));
			key.setId(i);
			key.setOnClickListener(this);
			if (moneyKey) {
				moneyKeys.add(key);
			}
			line.add(key, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, column == 0 ? 0 : gap, 0, 0, 0));
		}
	}

	public IView getView() {
		return layout.toJPanel();
	}

	public void setStringClickListener(StringClickListener stringClickListener) {
		this.stringClickListener = stringClickListener;
	}

	/** The money keys are greyed and stop answering clicks; only a change is applied. */
	public void setMoneyDisable(boolean moneyDisable) {
		if (this.moneyDisable != moneyDisable) {
			this.moneyDisable = moneyDisable;
			for (ILabel key : moneyKeys) {
				key.setForeground(moneyDisable ? disableColor : normalColor);
				key.setOnClickListener(moneyDisable ? null : this);
			}
		}
	}

	@Override
	public void onClick(IView view) {
		if (stringClickListener != null) {
			try {
				String key = KEYS[view.getId()];
				Log.d(TAG, "点击 结账键盘 %s", key);
				stringClickListener.onClick(key);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}
}
