package com.px.more.view.device;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

/**
 * 电子菜谱: the page of the "more" screen for the electronic menu, a bar holding one title label
 * (as unnamed.ElectronicMenuPage in the newer version).
 */
public class TMenuView implements BottomView {
	private final MoreMainView moreMainView;

	public TMenuView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "电子菜谱";
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		ILineLayout bar = ui.newLineLayout();
		bar.setBackGroundColor(-729918);
		ILabel title = ui.newLabel("", ui.newScaleFont(16));
		bar.add(title, new LayoutParams().setScaleMargins(ui, 40, 0, 0, 0).setGravity(16));
		bottom.add(bar.toJPanel(), new LayoutParams(ui, -1, 80));
	}

	@Override
	public void onClose() {
	}
}
