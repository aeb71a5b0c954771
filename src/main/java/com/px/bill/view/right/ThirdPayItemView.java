/*
 * Shows one third-party payment option as a clickable tile, with the name and amount stacked in
 * the centre and a state label at the bottom. The tile's background comes from paintChildren,
 * which this object supplies as the layout's border painter. bindViewData copies a ThirdPayData
 * into the labels, and paintChildren reads the same data to choose a selected frame, a plain fill,
 * or a disabled image or colour. Clicks go to the data's own onClicked, and the tile repaints only
 * when that call flips the selection.
 */
package com.px.bill.view.right;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.Graphics;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.dialog.ThirdPayData;

public class ThirdPayItemView implements ViewItem<ThirdPayData>, ClickListener, Painter {
	private static final String TAG = "ThirdPayItemView";
	private final ILayout layout;
	private final Color normal;
	private final Color selected;
	private final Color disable;
	private final ILabel name;
	private final ILabel money;
	private final ILabel state;
	/**
	 * Frame thickness in pixels, scaled from 5, drawn on all four sides of a selected tile.
	 */
	private final int border;
	private ThirdPayData data;
	/**
	 * Inner fill of a selected tile; it starts as the normal colour until setSelectedBack replaces
	 * it.
	 */
	private Color selectedBack;

	public ThirdPayItemView(final UiBuilder ui, final TextStyle font, final Color labelColor, final Color normal, final Color selected, final Color disable,
			final Color stateColor) {
		name = ui.newLabel("", font);
		name.setForeground(labelColor);
		money = ui.newLabel("", ui.newScaleFont(16));
		money.setForeground(labelColor);
		state = ui.newLabel("", ui.newScaleFont(16));
		state.setForeground(stateColor);
		this.normal = normal;
		this.selectedBack = normal;
		this.selected = selected;
		this.disable = disable;
		layout = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		center.add(name, new LayoutParams(1));
		center.add(money, new LayoutParams(1));
		layout.add(center, new LayoutParams().setGravity(17));
		layout.add(state, new LayoutParams().setGravity(80).setScaleMargins(ui, 10, 0, 0, 5));
		// Registers this object as the painter, so paintChildren draws the tile background.
		layout.setBorder(this);
		layout.setBackGroundColor(0);
		layout.setOnClickListener(this);
		// Also listening on the name label makes a click that lands on the name reach onClick as
		// well.
		name.setOnClickListener(this);
		border = ui.scaleFont(5);
		layout.setCursor(12);
	}

	@Override
	public void bindViewData(ThirdPayData viewData) {
		data = viewData;
		name.setText(viewData.getContent());
		money.setText(NumTool.floatString(viewData.getMoney()));
		// The amount text is always set, but its visibility value depends on whether the amount is
		// non-zero.
		money.setVisibility(viewData.getMoney() != 0 ? 0 : 4);
		state.setText(viewData.getState());
		// Re-lays out the tile because the label texts may have changed length.
		layout.doLayout();
	}

	@Override
	public IView getView() {
		return layout.toJPanel();
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		// Nothing is painted before the first bindViewData.
		if (data == null) {
			return;
		}
		if (data.isEnable()) {
			if (data.isSelected()) {
				// Example: with height 60 and border 5, centerHeight is 50; four strips form the
				// frame, and the inner rectangle from (5,5), of size (width-10)×50, gets
				// selectedBack.
				int centerHeight = height - border - border;
				gl.setColor(selected);
				gl.fillRect(0, 0, width, border);
				gl.fillRect(0, height - border, width, border);
				gl.fillRect(0, border, border, centerHeight);
				gl.fillRect(width - border, border, border, centerHeight);
				gl.setColor(selectedBack);
				gl.fillRect(border, border, width - border - border, centerHeight);
			} else {
				gl.setColor(normal);
				gl.fillRect(0, 0, width, height);
			}
		} else {
			// A disabled option prefers its own image, stretched over the whole tile, and falls
			// back to the disable colour.
			CImage img = data.getDisableImage();
			if (img != null) {
				gl.drawImage(img.getImg(), 0, 0, width, height, null);
			} else {
				gl.setColor(disable);
				gl.fillRect(0, 0, width, height);
			}
		}
	}

	@Override
	public void onClick(IView view) {
		// Expects bindViewData to have run first, since data is dereferenced without a check.
		Log.d(TAG, "点击 %s", data.getContent());
		boolean old = data.isSelected();
		data.onClicked(this);
		// Repaints only when the data's selection actually changed, which avoids a redraw on
		// clicks that are ignored.
		if (old != data.isSelected()) {
			layout.repaint();
		}
	}

	@Override
	public ThirdPayData getViewData() {
		return data;
	}

	public void setSelectedBack(Color selectedBack) {
		this.selectedBack = selectedBack;
	}

}
