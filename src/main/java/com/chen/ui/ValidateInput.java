/*
 * A text view is wrapped in a bordered horizontal row with a red error label to its right. Text,
 * error and focus helpers are exposed. The view is always kept as textView, and as input only when
 * it is an ITextField, so field-only methods check input for null. The static newTextField
 * factories build plain or password fields with an empty background, a font, and an optional
 * default value or input type.
 */
package com.chen.ui;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditFilter;
import com.chen.util.NumTool;
import com.chen.util.StringTool;

public class ValidateInput implements IViewGetter {
	private static final String TAG = "ValidateInput";
	private final ILayout view;
	private ITextField input;
	private ILabel errLabel;
	private String errValue;
	private ITextView textView;
	private VaidateInputListener vaidateInputListener;

	/**
	 * This constructor sets only the layout. errLabel, textView and errValue stay null until
	 * setErrLabel and setInput supply them.
	 */
	public ValidateInput(ILayout view) {
		this.view = view;
	}

	public ValidateInput(UiBuilder ui, TextStyle font, int leftMargin, ITextView input) {
		this(ui, font, leftMargin, 0, input);
	}

	public ValidateInput(UiBuilder ui, TextStyle font, int leftMargin, ITextView input, Color color) {
		this(ui, font, leftMargin, 0, input, color);
	}

	public ValidateInput(UiBuilder ui, TextStyle font, int leftMargin, int yMargin, ITextView input) {
		view = ui.newLineLayout();
		errValue = "";
		errLabel = ui.newLabel("", font);
		textView = input;
		// A text view that is not a field lives only in textView, and input stays null.
		if (input != null && input instanceof ITextField) {
			this.input = (ITextField) input;
		}
		// The border is light grey with a scaled width of 2; the colour variant below uses a
		// scaled width of 1.
		view.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2));
		errLabel.setForeGround(Color.RED);
		// The input takes the spare width with a scaled left margin and unscaled yMargin above and
		// below. The error label follows with a scaled right margin.
		view.add(input, new LayoutParams(0, -2).setWeight(1).setMargins(ui.scaleFont(leftMargin), yMargin, 0, yMargin).setGravity(16));
		view.add(errLabel, new LayoutParams(16).setMargins(0, 0, ui.scaleFont(10), 0));
	}

	public ValidateInput(UiBuilder ui, TextStyle font, int leftMargin, int yMargin, ITextView input, Color borderColor) {
		view = ui.newLineLayout();
		errValue = "";
		errLabel = ui.newLabel("", font);
		textView = input;
		if (input != null && input instanceof ITextField) {
			this.input = (ITextField) input;
		}
		view.addBorder(borderColor, ui.scaleFont(1));
		errLabel.setForeGround(Color.RED);
		view.add(input, new LayoutParams(0, -2).setWeight(1).setMargins(ui.scaleFont(leftMargin), yMargin, 0, yMargin).setGravity(16));
		view.add(errLabel, new LayoutParams(16).setMargins(0, 0, ui.scaleFont(10), 0));
	}

	public ILabel getErrLabel() {
		return errLabel;
	}

	public void setErrLabel(ILabel errLabel) {
		this.errLabel = errLabel;
	}

	public void setInput(ITextField input) {
		// When the field is swapped, the listener is detached from the old field before the swap
		// and attached to the new one after it, so focus and edit events follow the current field.
		if (this.input != input) {
			if (vaidateInputListener != null) {
				vaidateInputListener.removeListener();
			}
			this.input = input;
			textView = input;
			if (vaidateInputListener != null) {
				vaidateInputListener.initListener();
			}
		}
	}

	public static ITextField newTextField(UiBuilder ui, TextStyle font) {
		return newTextField(ui, font, false);
	}

	/**
	 * The input type is applied after a non-password field is created.
	 */
	public static ITextField newTextField(UiBuilder ui, TextStyle font, int inputType) {
		ITextField ret = newTextField(ui, font, false);
		ret.setInputType(inputType);
		return ret;
	}

	public static ITextField newTextField(UiBuilder ui, TextStyle font, String defaultValue) {
		return newTextField(ui, font, defaultValue, false);
	}

	public static ITextField newTextField(UiBuilder ui, TextStyle font, String defaultValue, int inputType) {
		ITextField ret = newTextField(ui, font, defaultValue, false);
		ret.setInputType(inputType);
		return ret;
	}

	public static ITextField newTextField(UiBuilder ui, TextStyle font, boolean password) {
		return newTextField(ui, font, "", password);
	}

	public static ITextField newTextField(UiBuilder ui, TextStyle font, String defaultValue, boolean password) {
		ITextField field;
		if (password) {
			// The first argument is always empty; only defaultValue varies between calls.
			field = ui.newPasswordField("", defaultValue);
		} else {
			field = ui.newTextField("", defaultValue);
		}
		field.setEmptyBackGround(true);
		field.setFont(font);
		return field;
	}

	public static ITextField newTextField(UiBuilder ui, TextStyle font, String defaultValue, boolean password, boolean requestInputMethod) {
		ITextField field;
		if (password) {
			field = ui.newPasswordField("", defaultValue);
		} else {
			// requestInputMethod applies only to plain fields. With false, newTextFieldInputNull
			// is used instead.
			field = requestInputMethod ? ui.newTextField("", defaultValue) : ui.newTextFieldInputNull("", defaultValue);
		}
		field.setEmptyBackGround(true);
		field.setFont(font);
		return field;
	}

	public IView getView() {
		return view.toJPanel();
	}

	public ILayout getLayout() {
		return view;
	}

	public ITextField getInput() {
		return input;
	}

	/**
	 * 设置输入框限制
	 * 
	 * @param editFilter
	 */
	public void setEditFilter(EditFilter editFilter) {
		if (input != null) {
			input.setEditFilter(editFilter);
		}
	}

	public String getText() {
		return textView.getText();
	}

	public void setText(String str) {
		textView.setText(str);
	}

	public void setTextAndToLast(String str) {
		textView.setText(str);
		if (input != null) {
			int position;
			if (str == null) {
				position = 0;
			} else {
				// The caret is placed after the last character. For example, "abc" gives selection
				// (3,3), and null gives (0,0).
				position = str.length();
			}
			input.setSelection(position, position);
		}
	}

	public void setErrValue(String errValue) {
		// StringTool.equals skips the label update and relayout when the error text is unchanged.
		if (!StringTool.equals(errValue, this.errValue)) {
			this.errValue = errValue;
			errLabel.setText(errValue);
			view.doLayout();
		}
	}

	public int getIntValue() {
		// NumTool.atoi parses the current text.
		return NumTool.atoi(getText());
	}

	public void setErrColor(Color color) {
		errLabel.setForeGround(color);
	}

	public void setEnable(boolean enable) {
		if (input != null) {
			input.setEnable(enable);
		}
	}

	@Override
	public IView getIView() {
		return view.toJPanel();
	}

	public boolean requestViewFocus() {
		return textView.requestViewFocus();
	}

	public boolean selectAllAndRequestViewFocus() {
		boolean result = false;
		if (input != null) {
			// The whole text is selected before focus is requested. Without a field the result is
			// false.
			input.setSelection(0, input.getText().length());
			result = input.requestViewFocus();
		}
		return result;
	}

	public VaidateInputListener getVaidateInputListener() {
		return vaidateInputListener;
	}

	public void setVaidateInputListener(VaidateInputListener vaidateInputListener) {
		this.vaidateInputListener = vaidateInputListener;
	}

	public ITextView getTextView() {
		return textView;
	}
}
