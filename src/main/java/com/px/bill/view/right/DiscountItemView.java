/*
 * A selectable tile for one SelectItemData: a frame layout with a centered content label and a
 * state label near the bottom. It draws its own background in paintChildren because it registers
 * itself as the layout's border painter. bindViewData must run before any click, since onClick
 * reads data without a null check; painting simply draws nothing while data is null. A click on
 * either the layout or the label is passed to data.onClicked, and the tile repaints only when the
 * selection actually flipped.
 */
package com.px.bill.view.right;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.Graphics;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.view.uis.SelectItemData;

/**
 * 折扣选项类型的选择组件
 * 
 */
public class DiscountItemView implements ViewItem<SelectItemData>, ClickListener, Painter {
	private static final String TAG = "DiscountItemView";
	private SelectItemData data;
	private final ILabel label;
	private final ILabel state;
	private final Color normal;
	private Color selectedBack;
	private final Color selected;
	private final Color disable;
	private final ILayout layout;
	private final int border;

	public DiscountItemView(UiBuilder ui, TextStyle font, Color labelColor, Color normal, Color selected, Color disable,
			Color stateColor) {
		this.label = ui.newLabel("", font);
		this.label.setForeground(labelColor);
		this.state = ui.newLabel("", ui.newScaleFont(16));
		this.state.setForeground(stateColor);
		this.normal = normal;
		// selectedBack starts as the normal colour. Until setSelectedBack changes it, a selected
		// tile differs from a normal one only by its frame in the selected colour.
		this.selectedBack = normal;
		this.selected = selected;
		this.disable = disable;
		this.layout = ui.newFrameLayout();
		layout.add(this.label, new LayoutParams().setGravity(17));
		layout.add(this.state, new LayoutParams().setGravity(80).setScaleMargins(ui, 10, 0, 0, 5));
		layout.setBorder(this);
		layout.setBackGroundColor(0);
		layout.setOnClickListener(this);
		label.setOnClickListener(this);
		// Frame thickness in scaled pixels, used by the selected-state painting.
		border = ui.scaleFont(5);
		layout.setCursor(12);
	}

	@Override
	public void bindViewData(SelectItemData viewData) {
		this.data = viewData;
		label.setText(viewData.getContent());
		state.setText(viewData.getState());
		layout.doLayout();
	}

	@Override
	public IView getView() {
		return layout.toJPanel();
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		if (data != null) {
			if (data.isEnable()) {
				if (data.isSelected()) {
					// In the selected state, four strips of the border thickness go along the
					// edges and the inside is filled with selectedBack. For a 100x40 tile with
					// border 5, the top and bottom strips are 100x5, the side strips are 5x30, and
					// the inner fill is 90x30.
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
				// A disabled item shows its disable image stretched over the whole tile when it
				// has one, and otherwise a solid fill in the disable colour.
				CImage img = data.getDisableImage();
				if (img != null) {
					gl.drawImage(img.getImg(), 0, 0, width, height, null);
				} else {
					gl.setColor(disable);
					gl.fillRect(0, 0, width, height);
				}
			}
		}
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 %s", data.getContent());
		// The selection is recorded before the click so a click that leaves it unchanged causes no
		// repaint.
		boolean old = data.isSelected();
		data.onClicked(this);
		if (old != data.isSelected()) {
			layout.repaint();
		}
	}

	@Override
	public SelectItemData getViewData() {
		return data;
	}

	public void setSelectedBack(Color selectedBack) {
		this.selectedBack = selectedBack;
	}
}
