/*
 * Shows a numeric text field with add and decrement image buttons in one line layout, and lets
 * callers read the number as text, double or long. The constructor builds and orders the three
 * parts from numLay, then installs a NumEditFilter on the field. Each button click reads the
 * field, steps the number by accuracy, clamps it to the filter's current minimum and maximum, and
 * writes it back formatted as an integer or a two-place value. The bounds changed through
 * setMinValue and setMaxValue are the same ones the click handler clamps to.
 */
package com.px.view.uis;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.LayoutParams;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import com.px.calc.MoneyTool;

/**
 * 数字输入框，能进行增减计算
 */
public class NumInput implements ClickListener {

	private static final String TAG = "NumInput";
	public static final int CENTER = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;

	private final NumEditFilter numEditFilter;
	private final ITextField numInput;
	private final ILineLayout view;
	private IImageButton dec;
	private boolean numInt;
	private IImageButton add;
	/**
	 * Step added or subtracted per click; being an int, each click moves the value by a whole
	 * number.
	 */
	private int accuracy = 1;

	public NumInput(UiBuilder ui, ITextField numInput, LayoutParams inputParams, boolean isInt, int iconSize, int numLay) {
		this(ui, numInput, inputParams, isInt, iconSize, numLay, true);
	}

	/**
	 * Replaces the field's filter, but the click handler still clamps to the bounds of
	 * numEditFilter, not to this filter.
	 */
	public void setEditFilter(EditFilter filter) {
		numInput.setEditFilter(filter);
	}

	/**
	 * @param haveBorder
	 *            是否包含边框
	 */
	public NumInput(UiBuilder ui, ITextField numInput, LayoutParams inputParams, boolean isInt, int iconSize, int numLay, boolean haveBorder) {
		this.view = ui.newLineLayout();
		this.numInput = numInput;
		this.numInt = isInt;
		initView(ui, inputParams, iconSize, numLay, haveBorder);
		// Source of the bounds read in onClick(boolean); starts with a minimum of 0.0 and a
		// maximum of Integer.MAX_VALUE.
		this.numEditFilter = new NumEditFilter(2, 0.0, Integer.MAX_VALUE);
		numInput.setEditFilter(numEditFilter);
		numInput.setInputType(8194);
	}

	private static final int CMD_ADD = 1;

	private static final int CMD_DEC = 2;

	private void initView(UiBuilder ui, LayoutParams inputParams, int iconSize, int numLay, boolean haveBorder) {
		add = ui.newImageButton("/img/guqing_Add_Press.png", null, "/img/guqing_Add_Press.png");
		dec = ui.newImageButton("/img/guqing_Dec_Press.png", null, "/img/guqing_Dec_Press.png");
		add.setOnClickListener(this);
		dec.setOnClickListener(this);
		add.setId(CMD_ADD);
		dec.setId(CMD_DEC);
		// RIGHT places both buttons before the field, LEFT places the field first, and CENTER or
		// any other value puts the field between the buttons. The margin of 20 is used only when
		// the two buttons sit next to each other.
		switch (numLay) {
		case RIGHT:
			addLeft(ui, iconSize, 20);
			addRight(ui, iconSize);
			addInput(ui, inputParams, haveBorder);
			break;
		case LEFT:
			addInput(ui, inputParams, haveBorder);
			addLeft(ui, iconSize, 20);
			addRight(ui, iconSize);
			break;
		case CENTER:
		default:
			addLeft(ui, iconSize, 0);
			addInput(ui, inputParams, haveBorder);
			addRight(ui, iconSize);
			break;
		}
	}

	/**
	 * The first button slot gets the decrement button when ui.isAddRight() is true, otherwise the
	 * add button; addRight uses the opposite one so both buttons always appear once.
	 */
	private void addLeft(UiBuilder ui, int iconSize, int margin) {
		IView left = ui.isAddRight() ? dec.getView() : add.getView();
		view.add(left, new LayoutParams(iconSize, iconSize).setGravity(16).setScaleMargins(ui, 0, 0, margin, 0));
	}

	private void addRight(UiBuilder ui, int iconSize) {
		IView right = ui.isAddRight() ? add.getView() : dec.getView();
		view.add(right, new LayoutParams(iconSize, iconSize).setGravity(16));
	}

	private void addInput(UiBuilder ui, LayoutParams inputParams, boolean haveBorder) {
		IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundColor(0);
		// The field is wrapped in a frame layout so the optional border can be drawn around it
		// alone.
		fl.add(numInput, new LayoutParams(-1, -2).setGravity(17).setScaleMargins(ui, 8, 0, 0, 0));
		if (haveBorder) {
			fl.addBorder(Color.LIGHT_GRAY, ui.scaleBorder(2));
		}
		view.add(fl.toJPanel(), inputParams);
	}

	/**
	 * Empty or unparsable text is handed to NumTool.atod as is. Example: text "0.5", accuracy 1,
	 * decrement gives -0.5, which is clamped up to the minimum 0.0.
	 */
	private void onClick(boolean isAdd) {
		final String numValue = numInput.getText();
		double num = NumTool.atod(numValue);
		if (isAdd) {
			num += accuracy;
		} else {
			num -= accuracy;
		}
		double minValue = numEditFilter.getMinValue();
		double maxValue = numEditFilter.getMaxValue();
		// The minimum is applied first and the maximum second, so if min is above max the result
		// ends at max.
		if (num < minValue) {
			num = minValue;
		}
		if (num > maxValue) {
			num = maxValue;
		}
		// Integer mode truncates through the cast, so "3.7" plus 1 shows "4"; otherwise the value
		// goes through float and LongCalc.keep2.
		numInput.setText(numInt ? String.valueOf((int) num) : String.valueOf(LongCalc.keep2((float) num)));
		// Moves the caret to the end of the new text.
		numInput.setSelection(numInput.getText().length(), numInput.getText().length());
	}

	public void setNumInt(boolean isInt) {
		this.numInt = isInt;
	}

	public double getValue() {
		return NumTool.atod(numInput.getText());
	}

	public String getText() {
		return numInput.getText();
	}

	public long getLongValue() {
		return LongCalc.doubleToLong(getValue());
	}

	public void setMaxValue(double max) {
		numEditFilter.setMaxValue(max);
	}

	public void setMinValue(double min) {
		numEditFilter.setMinValue(min);
	}

	public double getMaxValue() {
		return numEditFilter.getMaxValue();
	}

	@Override
	public void onClick(IView view) {
		// Any id other than CMD_ADD counts as a decrement.
		onClick(view.getId() == CMD_ADD);
	}

	public ILayout getView() {
		return view;
	}

	public void setValue(String txt) {
		numInput.setText(txt);
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	/**
	 * Converts the raw text through MoneyTool rather than through getValue, so its result can
	 * differ from getLongValue.
	 */
	public long getNumValue() {
		return MoneyTool.floatStringToLong4(numInput.getText());
	}

}
