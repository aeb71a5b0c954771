/*
 * Builds a check box for each element, with state images scaled to a configurable size. newView
 * creates the widget and resets the icon size, font reader and image paths. processAttr applies
 * text, colour, alignment, grouping and listener attributes, passing the rest to the font reader.
 * getView applies the collected font and the three state images. Subclasses change the widget and
 * the default images through newCheckBox and processIcon.
 */
package com.chen.ui.reader.input;

import unnamed.TextStyle;
import com.chen.iui.ICheckBox;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.swing.Icon;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.reader.BaseUiReader;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.LabelUiReader;
import com.chen.ui.reader.UiReaderArg;
import com.chen.ui.reader.tool.FontReader;
import com.chen.util.StringTool;

public class CheckBoxUiReader extends BaseUiReader {

	private static final String TAG = "CheckBoxUiReader";

	private ICheckBox checkBox;

	private final FontReader fontReader = new FontReader();

	private String disable;
	private String checked;
	private String normal;

	/**
	 * Used as both width and height of every state image.
	 */
	private int iconSize;

	/**
	 * Kept because getIcon loads images after newView has returned.
	 */
	private UiBuilder ui;

	@Override
	public void newView(UiBuilder ui, IntUiElement uiElement) {
		this.ui = ui;

		// Reset for each element so an earlier element's size does not carry over; attribute 39
		// can override it.
		iconSize = ui.scaleFont(16);
		checkBox = newCheckBox(ui);
		fontReader.reset(ui);

		disable = null;
		checked = null;
		normal = null;
	}

	protected ICheckBox newCheckBox(UiBuilder ui) {
		return ui.newCheckBox(null, null);
	}

	@Override
	protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
		switch (type) {
		case 33:
			checkBox.setHorizontalAlignment(LabelUiReader.getAligment(value));
			break;
		case 32:
			checkBox.setVerticalAlignment(LabelUiReader.getAligment(value));
			break;
		case 28:
			checkBox.setText(value);
			break;
		case 29:
			checkBox.setForeGround(viewReader.getColor(value));
			break;
		case 31:
			checkBox.setBackGround(viewReader.getColor(value));
			break;
		case 35:
		case 36:
			break;
		case 39:
			iconSize = BaseUiReader.getIconSize(ui, value);
			break;
		case 91:
			if (StringTool.isNotEmpty(value)) {
				// Boxes naming the same group within one reader argument share one
				// SelectButtonGroup; the first of them creates and stores it.
				SelectButtonGroup group = arg.get(value, SelectButtonGroup.class);
				if (group == null) {
					group = new SelectButtonGroup();
					arg.put(value, group);
				}
				group.addButton(checkBox);
			}
			break;
		case 92:
			checkBox.setSelectChangeListener(arg.getSelectChangeListener());
			break;
		default:
			// Unhandled types go to the font reader, and its result is returned as is.
			return fontReader.processAttr(type, value);
		}
		return true;
	}

	@Override
	protected IView getView(UiReaderArg arg) {
		TextStyle font = fontReader.getFont();
		if (font != null) {
			checkBox.setFont(font);
		}

		processIcon(checkBox, normal, checked, disable);

		return checkBox;
	}

	protected void processIcon(ICheckBox checkBox, String normal, String checked, String disable) {
		checkBox.setNormalImg(getIcon(normal, "/img/login/uncheck.png"));
		checkBox.setCheckedImg(getIcon(checked, "/img/login/check.png"));
		checkBox.setDisableImg(getIcon(disable, "/img/login/check_disable.png"));
	}

	protected Icon getIcon(String imgPath, String defaultValue) {
		// A null or empty path falls back to the given default image.
		if (StringTool.isEmpty(imgPath)) {
			imgPath = defaultValue;
		}
		return ui.loadImageIcon(imgPath, iconSize, iconSize);
	}

}
