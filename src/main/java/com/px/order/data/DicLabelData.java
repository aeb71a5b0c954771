package com.px.order.data;

import java.util.List;

import com.chen.ui.ViewItem;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

import unnamed.NameValuePair;

/**
 * A dictionary entry (memo, food type, unit ...) on a picker page: it shows the entry's display
 * text and is picked while its edit view's picked entries hold it; a click picks or unpicks it
 * (a single-pick view keeps only this one) and the view shows the change.
 */
public class DicLabelData extends BaseSelectItemData {
	private final NameValuePair dic;
	private final IDicEditView editView;

	public DicLabelData(NameValuePair dic, IDicEditView editView) {
		this.dic = dic;
		this.editView = editView;
	}

	public NameValuePair getDic() {
		return dic;
	}

	@Override
	public String getContent() {
		return dic.getValue();
	}

	@Override
	public boolean isSelected() {
		return editView.getSelectedMethods().contains(dic);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClicked(ViewItem<SelectItemData> item) {
		List<Object> selected = editView.getSelectedMethods();
		if (selected.contains(dic)) {
			selected.remove(dic);
		} else {
			if (editView.singleSelect()) {
				selected.clear();
			}
			selected.add(dic);
		}
		editView.updatePageView();
		editView.repaint();
	}
}
