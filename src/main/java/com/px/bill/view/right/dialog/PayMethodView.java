/*
 * Renders one PayData as a tile: a frame layout with centred name and value labels, a state label,
 * a count label and an icon button. The tile also acts as the layout's border Painter, filling the
 * background and drawing a selection frame. Mouse clicks on the tile or the name label are passed
 * to the data with the button number, and the data rebinds and repaints the tile. bindViewData
 * must run before painting has any effect; with data null, paintChildren draws nothing.
 */
package com.px.bill.view.right.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.Graphics;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MouseClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.StringTool;

public class PayMethodView implements ViewItem<PayData>, MouseClickListener, Painter {

	private static final String TAG = "PayMethodView";
	private PayData data;

	private final Color normal;
	/**
	 * Fill inside the selection frame. It starts as the normal colour and only changes through
	 * setSelectedBack.
	 */
	private Color selectedBack;
	private final Color selected;
	private final Color disable;
	private final ILayout layout;
	private final ILabel name;
	private final ILabel money;
	private final ILabel state;
	private final ILabel num;
	private final UiBuilder ui;
	private final int border;
	private final int addBound;
	private final IImageButton iImageButton;
	private final LayoutParams lpSuperposition;

	public PayMethodView(UiBuilder ui, TextStyle font, Color back, Color normal, Color selected, Color disable,
			Color stateForeground) {
		this.ui = ui;
		this.name = ui.newLabel("", font);
		this.name.setForeground(back);
		this.name.setHorizontalAlignment(0);
		this.money = ui.newLabel("", font);
		this.money.setForeground(back);
		this.num = ui.newLabel("", ui.newScaleFont(14));
		this.num.setForeground(back);
		// Shared by the name label. bindViewData changes its gravity and margins, giving a right
		// margin of 30 while the 30-wide icon is visible and 4 otherwise.
		lpSuperposition = new LayoutParams(ui, -1, -3).setGravity(1);
		this.state = ui.newLabel("", ui.newScaleFont(16));
		this.state.setForeground(stateForeground);
		this.normal = normal;
		this.selectedBack = normal;
		this.selected = selected;
		this.disable = disable;

		this.layout = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		center.add(this.name, lpSuperposition);
		center.add(this.money, new LayoutParams(1));
		iImageButton = ui.newImageButton("/img/superposition.png", null, null);
		layout.add(iImageButton, new LayoutParams(ui, 30, 30).setGravity(53));
		layout.add(center, new LayoutParams().setGravity(17));

		this.layout.add(this.state, new LayoutParams().setGravity(80)
				.setScaleMargins(ui, 10, 0, 0, 5));
		this.layout.add(this.num, new LayoutParams(53)
				.setScaleMargins(ui, 0, 3, 3, 0));

		this.layout.setBorder(this);
		this.layout.setBackGroundColor(0);
		this.layout.setMouseClickListener(this);
		// hand cursor
		this.layout.setCursor(12);
		// The name label gets the listener too, so clicks on the text also reach onClick.
		this.name.setMouseClickListener(this);
		// Frame thickness and corner-mark size are both scaled with scaleFont, so they grow with
		// the UI scale.
		this.border = ui.scaleFont(5);
		this.addBound = ui.scaleFont(45);
	}

	/**
	 * Calls init before reading any text. The value label is hidden for coupons of type "food".
	 * The icon shows only for a coupon that is not superposition and a CRM vip. PayMethodData
	 * returns no coupon, so its value shows and the icon stays hidden. doLayout is needed because
	 * the margins may have changed.
	 */
	@Override
	public void bindViewData(PayData viewData) {
		this.data = viewData;
		viewData.init();
		this.name.setText(viewData.getName());
		this.money.setText(viewData.getValue());
		this.state.setText(viewData.getState());
		this.num.setText(viewData.getNum());
		if (viewData.getCoupon() != null && StringTool.equals(viewData.getCoupon().getCoupon_type(), "food")) {
			//美食优惠券
			money.setVisibility(8);
		} else {
			money.setVisibility(0);
		}
		if(viewData.getCoupon() != null&&!viewData.getCoupon().isSuperposition()&&viewData.isCrmVip()){
			lpSuperposition.setGravity(3).setScaleMargins(ui, 4, 0, 30, 0);
			iImageButton.setVisibility(0);
		}else{
			lpSuperposition.setGravity(1).setScaleMargins(ui, 4, 0, 4, 0);
			iImageButton.setVisibility(8);
		}
		layout.doLayout();
	}

	@Override
	public IView getView() {
		return this.layout.toJPanel();
	}

	/**
	 * Disabled data fills with the disable colour, and unselected data fills with normal. Selected
	 * data fills the inner rectangle with selectedBack and draws four strips in the selected
	 * colour, e.g. 200×60 with border 5 gives inner rect (5,5,190,50).
	 */
	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		if (data != null) {
			if (data.isEnable()) {
				if (data.isSelected()) {
					int centerHeight = height - border - border;
					gl.setColor(selectedBack);
					gl.fillRect(border, border, width - border - border, centerHeight);
					gl.setColor(selected);
					gl.fillRect(0, 0, width, border);
					gl.fillRect(0, height - border, width, border);
					gl.fillRect(0, border, border, centerHeight);
					gl.fillRect(width - border, border, border, centerHeight);
					// Marks tiles that take repeated clicks with a top-right triangle in the
					// selected colour. With width 200, addBound 45 and border 5, rows 5 to 39 are
					// drawn, row i running from 155 + i to 200, so the triangle narrows going
					// down.
					if (data.isMulty()) {
						int x = width - addBound;
						int end = addBound - border;
						for (int i = border; i < end; i++) {
							gl.drawLine(x + i, i, width, i);
						}
					}
				} else {
					gl.setColor(normal);
					gl.fillRect(0, 0, width, height);// normal
				}
			} else {
				gl.setColor(disable);
				gl.fillRect(0, 0, width, height);// disable
			}
		}
	}

	@Override
	public PayData getViewData() {
		return data;
	}

	public void setSelectedBack(Color selectedBack) {
		this.selectedBack = selectedBack;
	}

	/**
	 * Only button 1 is logged as left; any other number is logged as right. PayMethodData treats 1
	 * as add and 3 as remove.
	 */
	@Override
	public void onClick(CMouseEvent e) {
		Log.d(TAG, "%s点击 %s", e.getButton() == 1 ? "左键" : "右键", data.getName());
		data.onClick(this, e.getButton());
	}

	/**
	 * Press, release, cancel and hover events are ignored; only onClick acts.
	 */
	@Override
	public void onPresed(CMouseEvent e) {
	}

	@Override
	public void onReleased(CMouseEvent e) {
	}

	@Override
	public void onCancel(CMouseEvent e) {
	}

	@Override
	public void mouseEntered(CMouseEvent e) {

	}

	@Override
	public void mouseExited(CMouseEvent e) {

	}

}
