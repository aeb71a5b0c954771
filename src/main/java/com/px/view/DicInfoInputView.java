package com.px.view;

import com.chen.iui.UiBuilder;
import com.px.order.data.DicLabelData;
import com.px.view.uis.SelectItemData;

import unnamed.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * A reason (or memo) picker over a dictionary: one entry of the dictionary is picked, or another
 * text is typed in the input that stands first (the older form of unnamed.ComboInputView).
 */
public class DicInfoInputView extends BaseInfoInputView<NameValuePair> {

	public DicInfoInputView(UiBuilder ui, List<NameValuePair> oldSelecteds, String oldUserInput, String defaultValue) {
		this(ui, oldSelecteds, oldUserInput, defaultValue, 149, 50, 8, 8, false);
	}

	/** A null or empty defaultValue falls back to the default prompt. */
	public DicInfoInputView(UiBuilder ui, List<NameValuePair> oldSelecteds, String oldUserInput, String defaultValue,
			int maxWidth, int maxHeight, int xMargin, int yMargin, boolean forcePageView) {
		super(ui, oldSelecteds);
		if (defaultValue == null || defaultValue.isEmpty()) {
			defaultValue = "输入其他备注";
		}
		initView(ui, oldUserInput, defaultValue, maxWidth, maxHeight, xMargin, yMargin, forcePageView);
	}

	/**
	 * A picker of one value: a value equal to a dictionary entry's text starts with that entry
	 * picked, any other value starts typed in the input.
	 */
	public static DicInfoInputView newSingleInputView(UiBuilder ui, NameValuePair[] dics, String value,
			String defaultValue, int maxWidth, int maxHeight, int xMargin, int yMargin, boolean forcePageView) {
		List<NameValuePair> selected = null;
		if (value != null && !value.isEmpty()) {
			if (dics != null) {
				for (int i = 0; i < dics.length; i++) {
					if (dics[i] != null && value.equals(dics[i].getValue())) {
						selected = new ArrayList<NameValuePair>(2);
						selected.add(dics[i]);
						value = "";
						break;
					}
				}
			}
		} else {
			value = "";
		}
		DicInfoInputView view = new DicInfoInputView(ui, selected, value, defaultValue, maxWidth, maxHeight, xMargin,
				yMargin, forcePageView);
		view.setSingleInput(true);
		return view;
	}

	/** The input first, then one entry per dictionary entry; a null dictionary leaves the input alone. */
	public void initData(NameValuePair[] dics) {
		List<SelectItemData> datas = new ArrayList<SelectItemData>();
		if (dics != null) {
			for (int i = 0; i < dics.length; i++) {
				if (dics[i] != null) {
					datas.add(new DicLabelData(dics[i], this));
				}
			}
		}
		initData(datas);
	}

	@Override
	protected String getStringValue(NameValuePair t) {
		return t.getValue();
	}
}
