/*
 * Builds a text area for each element. newView creates it and resets the font reader. processAttr
 * sets text, colours, horizontal alignment and a text binding, handing other types to the font
 * reader. getView applies the font if one was read.
 */
package com.chen.ui.reader.input;

import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.bind.TextBind;
import com.chen.ui.reader.BaseUiReader;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.LabelUiReader;
import com.chen.ui.reader.UiReaderArg;
import com.chen.ui.reader.tool.FontReader;

public class TextAreaUiReader extends BaseUiReader {

	private static final String TAG = "TextAreaUiReader";

	private ILabel textArea;

	private final FontReader fontReader = new FontReader();

	@Override
	public void newView(UiBuilder ui, IntUiElement uiElement) {
		textArea = ui.newTextArea();
		fontReader.reset(ui);
	}

	@Override
	protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
		switch (type) {
		// Type 98 is accepted with no effect, which keeps it away from the font reader.
		case 98:
			break;
		case 33:
			textArea.setHorizontalAlignment(LabelUiReader.getAligment(value));
			break;
		case 28:
			textArea.setText(value);
			break;
		case 29:
			textArea.setForeGround(viewReader.getColor(value));
			break;
		case 93:
			// Registers, under the attribute's value, a TextBind wrapping this text area.
			arg.addBind(value, new TextBind(textArea));
			break;
		case 31:
			textArea.setBackGround(viewReader.getColor(value));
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
			textArea.setFont(font);
		}

		return textArea;
	}

}
