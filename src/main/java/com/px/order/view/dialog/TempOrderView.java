package com.px.order.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.order.data.TempOrderData;

/**
 * A row of the held orders: the serial on the left, the time and total on the right, on the
 * normal colour or, when selected, the selected colour. A click selects the order.
 */
public class TempOrderView implements ViewItem<TempOrderData>, ClickListener {

	private final IFrameLayout view;
	private final ILabel serial;
	private final ILabel time;
	private final ILabel money;
	private final Color bkColor;
	private final Color selectColor;
	private TempOrderData data;

	public TempOrderView(UiBuilder ui, Color bkColor, Color selectColor, TextStyle leftFont, TextStyle rightFont) {
		this.bkColor = bkColor;
		this.selectColor = selectColor;
		view = ui.newFrameLayout();
		serial = ui.newLabel("", leftFont);
		time = ui.newLabel("", rightFont);
		money = ui.newLabel("", rightFont);
		ILineLayout right = ui.newVerticalLineLayout();
		right.add(time, new LayoutParams().setGravity(5));
		right.add(money, new LayoutParams().setGravity(5));
		view.add(serial, new LayoutParams().setGravity(16).setScaleMargins(ui, 10, 0, 0, 0));
		view.add(right, new LayoutParams().setGravity(21).setScaleMargins(ui, 0, 0, 10, 0));
		view.setOnClickListener(this);
		serial.setOnClickListener(this);
		time.setOnClickListener(this);
		money.setOnClickListener(this);
		view.setCursor(12);
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public void bindViewData(TempOrderData data) {
		this.data = data;
		serial.setText(data.getSerial());
		time.setText(data.getTime());
		money.setText(data.getMoney());
		view.setBackGroundColor((data.isSelected() ? selectColor : bkColor).getColorValue());
		view.doLayout();
	}

	@Override
	public TempOrderData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView v) {
		if (data != null) {
			data.onClick();
		}
	}
}
