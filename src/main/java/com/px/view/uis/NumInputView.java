package com.px.view.uis;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;

/**
 * A whole number in a field between a plus button above and a minus button below; each click
 * steps the number by one (the field's edit filter keeps it in range). Used by the time dialogs
 * for the year, month, day, hour, minute and second.
 */
public class NumInputView implements ClickListener {

	private static final int CMD_ADD = 1;
	private static final int CMD_DEC = 2;

	private final ILineLayout view;
	private final ITextField numInput;

	/**
	 * @param spacing the space between the field and each button
	 * @param value   the first text of the field
	 */
	public NumInputView(UiBuilder ui, int spacing, String value) {
		view = ui.newVerticalLineLayout();
		numInput = ui.newTextField(value, "");
		TextStyle buttonFont = ui.newFont(1, ui.scaleFont(24));
		int buttonColor = 0xFF91909C;
		IView add = ui.newLayoutButton("+", buttonFont, Color.WHITE, buttonColor, CMD_ADD, this);
		IView dec = ui.newLayoutButton("-", buttonFont, Color.WHITE, buttonColor, CMD_DEC, this);
		IFrameLayout field = ui.newFrameLayout();
		field.add(numInput, new LayoutParams(-1, -2).setGravity(16).setMargins(4, 0, 4, 0));
		field.addBorder(Color.GRAY, ui.scaleBorder(2));
		view.add(add, new LayoutParams(-1, 0).setWeight(1));
		view.add(field.toJPanel(), new LayoutParams(-1, 0).setWeight(1).setMargins(0, spacing, 0, spacing));
		view.add(dec, new LayoutParams(-1, 0).setWeight(1));
	}

	/** Plus adds one, minus takes one away. */
	@Override
	public void onClick(IView v) {
		numInput.setText(String.valueOf(getValue() + (v.getId() == CMD_ADD ? 1 : -1)));
	}

	public int getValue() {
		return NumTool.atoi(numInput.getText());
	}

	public ITextField getNumInput() {
		return numInput;
	}

	public IView getView() {
		return view;
	}
}
