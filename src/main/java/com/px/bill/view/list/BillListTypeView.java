package com.px.bill.view.list;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

/**
 * One tab of the bill lists' top bar: a label that tells the list it was picked (the older form of
 * unnamed.BillListTypeView).
 */
public class BillListTypeView implements ClickListener {

	private static final String TAG = "BillListTypeView";
	private final NewBillListMainView listener;
	private final ILabel label;
	private final IFrameLayout view;
	private final int id;

	public BillListTypeView(UiBuilder ui, TextStyle font, String text, int id, NewBillListMainView listener) {
		this.listener = listener;
		this.id = id;
		view = ui.newFrameLayout();
		label = ui.newLabel(text, font);
		label.setForeground(Color.WHITE);
		label.setId(id);
		label.setOnClickListener(this);
		view.add(label, new LayoutParams(17));
		view.setId(id);
		view.setOnClickListener(this);
		view.setCursor(12);
	}

	public IView getView() {
		return view.toJPanel();
	}

	public void setForeground(Color color) {
		label.setForeground(color);
	}

	public int getId() {
		return id;
	}

	@Override
	public void onClick(IView v) {
		Log.d(TAG, "点击 %s", label.getText());
		listener.onClick(this);
	}
}
