/*
 * Reuses the check box reader for radio buttons, changing only the widget created and the three
 * default state images used when no image path is set.
 */
package com.chen.ui.reader.input;

import com.chen.iui.ICheckBox;
import com.chen.iui.UiBuilder;

public class RadioUiReader extends CheckBoxUiReader {

	private static final String TAG = "RadioUiReader";

	@Override
	protected ICheckBox newCheckBox(UiBuilder ui) {
		return ui.newRadioBox(null, null);
	}

	@Override
	protected void processIcon(ICheckBox checkBox, String normal, String checked, String disable) {
		checkBox.setNormalImg(getIcon(normal, "/img/login/unselected.png"));
		checkBox.setCheckedImg(getIcon(checked, "/img/login/selected.png"));
		checkBox.setDisableImg(getIcon(disable, "/img/login/disabled.png"));
	}
}
