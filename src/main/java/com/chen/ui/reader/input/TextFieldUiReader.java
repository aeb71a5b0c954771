/*
 * Builds a plain or password text field for each element; the constructor fixes which kind.
 * newView creates the field and resets the font reader. processAttr maps attributes to text,
 * colours, default value, empty-state look, input type, length limit and bindings, with the rest
 * going to the font reader. getView applies any font read.
 */
package com.chen.ui.reader.input;

import unnamed.TextStyle;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.bind.TextBind;
import com.chen.ui.reader.BaseUiReader;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.LabelUiReader;
import com.chen.ui.reader.UiReaderArg;
import com.chen.ui.reader.tool.FontReader;
import com.chen.util.Log;
import com.chen.util.NumTool;

public class TextFieldUiReader extends BaseUiReader {

	private static final String TAG = "TextFieldUiReader";

	private ITextField textField;

	private final boolean password;

	private final FontReader fontReader = new FontReader();

	public TextFieldUiReader(boolean password) {
		this.password = password;
	}

	@Override
	public void newView(UiBuilder ui, IntUiElement uiElement) {
		textField = password ? ui.newPasswordField("", "") : ui.newTextField();
		fontReader.reset(ui);
	}

	@Override
	protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
		switch (type) {
		case 98:
			break;
		case 73:
			// Any value other than exactly "true", including null, disables input methods; "true"
			// leaves them unchanged.
			if (!"true".equals(value)) {
				textField.enableInputMethods(false);
			}
			break;
		case 33:
			textField.setHorizontalAlignment(LabelUiReader.getAligment(value));
			break;
		case 28:
			textField.setText(value);
			break;
		case 29:
			textField.setForeGround(viewReader.getColor(value));
			break;
		case 93:
			arg.addBind(value, new TextBind(textField));
			break;
		case 31:
			textField.setBackGround(viewReader.getColor(value));
			break;
		case 34:
			textField.setDefaultValue(value);
			break;
		case 30:
			textField.setEmptyColor(viewReader.getColor(value));
			break;
		case 37:
			textField.setEmptyBackGround("true".equals(value));
			break;
		case 38:
			processInputType(value);
			break;
		case 63://maxLength
			// The limit is the attribute value parsed with NumTool.atoi.
			textField.setEditFilter(new LengthEditFilter(NumTool.atoi(value)));
			break;
		default:
			return fontReader.processAttr(type, value);
		}
		return true;
	}

	@Override
	protected IView getView(UiReaderArg arg) {
		TextStyle font = fontReader.getFont();
		if (font != null) {
			textField.setFont(font);
		}

		return textField;
	}

	/**
	 * "number" sets input type 2 and "double" sets 8194. "ip" limits input to digits and the dot,
	 * "text" changes nothing, and any other value is only logged.
	 */
	private void processInputType(String value) {
		if ("number".equals(value)) {
			textField.setInputType(2);
		} else if ("double".equals(value)) {
			textField.setInputType(8194);
		} else if ("ip".equals(value)) {
			textField.setDigits(0X02, new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.' });
		} else if (!"text".equals(value)) {
			Log.w(TAG, "unknow inputType %s", value);
		}
	}

}
