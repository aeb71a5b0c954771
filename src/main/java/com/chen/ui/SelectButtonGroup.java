/*
 * At most one ISelectButton in the group stays selected. The first button added becomes selected
 * and later ones are cleared. When a member reports that it became selected, the previous one is
 * cleared and the listener gets the new button's id.
 */
package com.chen.ui;

import com.chen.iui.listener.SelectChangeListener;

public class SelectButtonGroup {
	private static final String TAG = "SelectButtonGroup";
	protected ISelectButton selected = null;

	public void addButton(ISelectButton b) {
		if (b != null) {
			// The group link is dropped while the initial state is forced. Otherwise setSelected
			// would call onSelectChange before `selected` is updated.
			b.setGroup(null);
			if (selected == null) {
				b.setSelected(true);
				selected = b;
			} else {
				b.setSelected(false);
			}
			b.setGroup(this);
		}
	}

	/**
	 * 当button的选择状态变动时
	 */
	public void onSelectChange(ISelectButton b) {
		if (b.isSelected()) {
			// Selecting the current selection again fires no listener call.
			if (b != selected) {
				if (selected != null) {
					selected.setSelected(false);
				}
				selected = b;
				if (selectChangeListener != null) {
					selectChangeListener.onSelectChange(0, b.getId());
				}
					
			}
		}
	}
	
	/**
	 * Unlike onSelectChange, this variant notifies the listener even when b is already the
	 * selected button.
	 */
	public void onCRMSelectChange(ISelectButton b) {
		if (b.isSelected()) {  
			if(selected != null && selected != b){
				selected.setSelected(false);
			}
			selected = b;
			if (selectChangeListener != null) {
				selectChangeListener.onSelectChange(0, b.getId());
			}
		}
	}

	private SelectChangeListener selectChangeListener;

	public SelectChangeListener getSelectChangeListener() {
		return selectChangeListener;
	}

	public void setSelectChangeListener(SelectChangeListener selectChangeListener) {
		this.selectChangeListener = selectChangeListener;
	}

	public void reset() {
		// Only the remembered selection is forgotten; buttons keep their state and their group.
		// The next button added becomes selected again.
		selected = null;
	}
}
