/*
 * Draws a food-addition row with a bullet and the addition's name on the left and its count in a
 * fixed-width column on the right. A thin light-gray line runs beneath them, on a light background
 * inset from the row edges. bindData stores the SingleItemLeftItem and fills both labels.
 * updateTotal asks that item to refresh its owner's label total.
 */
package com.px.order.view.left;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;

public class SingleItemView implements IViewGetter {

	private static final String TAG = SingleItemView.class.getSimpleName();

	private final IFrameLayout view;

	private final ILabel info;

	private final ILabel numLabel;

	/**
	 * Null before the first bind or after binding null; updateTotal calls through it without a
	 * null check.
	 */
	private SingleItemLeftItem data;

	public SingleItemView(UiBuilder ui) {
		view = ui.newFrameLayout();
		int backGroundColor = new Color(235, 234, 240).getColorValue();
		ILayout upAll = ui.newLineLayout();
		ILayout left = ui.newVerticalLineLayout();
		left.setBackGroundColor(0);
		IFrameLayout up = ui.newFrameLayout();
		info = ui.newLabel("", ui.newScaleFont(14));
		// gravity 16 = center vertical
		up.add(info, new LayoutParams().setScaleMargins(ui, 5, 0, 5, 0)
				.setGravity(16));
		left.add(up, new LayoutParams(-1, 0).setMargins(0, 5, 0, 0).setWeight(1));
		upAll.add(left.toJPanel(), new LayoutParams(0, -1).setWeight(1));
		numLabel = ui.newLabel("", ui.newScaleFont(14));
		upAll.add(numLabel, new LayoutParams(ui, 40, -1).setGravity(
				16));
		ILayout all = ui.newVerticalLineLayout();
		all.add(upAll, new LayoutParams(-1, 0).setWeight(1));
		all.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 2, 2, 2, 0));
		all.setBackGroundColor(backGroundColor);
		view.add(all.toJPanel(), new LayoutParams(-1, -1).setScaleMargins(ui, 2, 0, 2, 0));
	}

	/**
	 * Example: an addition named Egg with count 2 shows "● Egg" and "x 2"; the frame is laid out
	 * again because the label widths change.
	 */
	public void updateInfo(SingleItemLeftItem data) {
		info.setText("● " + data.getInfo());
		numLabel.setText(data.getNumStr());
		view.doLayout();
	}

	public void updateTotal() {
		data.updateTotal();
	}


	/**
	 * Binding null only clears the stored item, and the labels keep their previous text.
	 */
	public void bindData(SingleItemLeftItem data) {
		this.data = data;
		if (data != null) {
			updateInfo(data);
		}
	}

	/**
	 * Both getters return the same frame's panel.
	 */
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public IView getIView() {
		return view.toJPanel();
	}

}
