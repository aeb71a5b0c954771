package com.px.phone.view.preordain;

import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

/**
 * One reservation row: its number, arrival time, orderer, phone, people, table, order number and
 * state; a click anywhere opens its detail.
 */
public class SinglePreordainView implements ViewItem<PreordainData>, ClickListener {
	private static final String TAG = "SinglePreordainView";
	private static final String[] STATES = {"待处理", "已下单", "已完成", "已撤销", "待支付"};
	private final ILineLayout view;
	private final ILabel id;
	private final ILabel commingTime;
	private final ILabel userName;
	private final ILabel phone;
	private final ILabel state;
	private final ILabel peopleNum;
	private final ILabel tableName;
	private final ILabel billId;
	private PreordainData data;

	public SinglePreordainView(UiBuilder ui, TextStyle small, TextStyle big) {
		view = ui.newLineLayout();
		id = newLabel(ui, ui.newScaleFont(18));
		view.add(id, new LayoutParams(ui.scaleFont(40), -1).setMargins(ui.scaleFont(25), 0, 0, 0));
		ILineLayout center = ui.newVerticalLineLayout();
		view.add(center, new LayoutParams(0, -1).setWeight(9).setScaleMargins(ui, 10, 5, 0, 5));
		ILineLayout up = ui.newLineLayout();
		ILineLayout down = ui.newLineLayout();
		center.add(up, new LayoutParams(-1, 0).setWeight(4));
		center.add(down, new LayoutParams(-1, 0).setWeight(6));
		// The second column shares centerLp in both rows, so name and people line up.
		LayoutParams lp = new LayoutParams(0, -1).setWeight(4);
		LayoutParams centerLp = new LayoutParams(0, -1).setWeight(3).setScaleMargins(ui, 20, 0, 0, 0);
		up.add(commingTime = newLabel(ui, small), lp);
		up.add(userName = newLabel(ui, small), centerLp);
		up.add(phone = newLabel(ui, small), lp);
		up.add(state = newLabel(ui, big), lp);
		down.add(tableName = newLabel(ui, small), lp);
		down.add(peopleNum = newLabel(ui, small), centerLp);
		down.add(billId = newLabel(ui, small), new LayoutParams(0, -1).setWeight(8));
		view.setOnClickListener(this);
		view.setCursor(12);
	}

	private ILabel newLabel(UiBuilder ui, TextStyle font) {
		ILabel ret = ui.newLabel(" ", font);
		ret.setOnClickListener(this);
		return ret;
	}

	@Override
	public void bindViewData(PreordainData viewData) {
		data = null;
		try {
			id.setText(String.valueOf(viewData.getId()));
			commingTime.setText("到店时间：" + viewData.getCommingTime());
			userName.setText("订餐人：" + viewData.getPeoleName());
			phone.setText("电    话：" + viewData.getPhone());
			int mState = viewData.getState();
			state.setText(mState >= 0 && mState < STATES.length ? STATES[mState] : "");
			tableName.setText("桌    位：" + viewData.getTableName());
			peopleNum.setText("人    数：" + viewData.getPeopleNum());
			billId.setText("订单号：" + viewData.getPhoneOrderId());
			view.doLayout();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		data = viewData;
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public PreordainData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView v) {
		if (data != null)
			data.onClick();
	}
}
