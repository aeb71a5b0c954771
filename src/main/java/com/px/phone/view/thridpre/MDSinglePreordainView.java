/*
 * Renders one preordain as a list row: a number label on the left, then a column split into an
 * upper and a lower line of labels. bindViewData first blanks every label, then fills each one
 * from getters on the bound data. Clicks on the row or on any of its labels reach the same
 * onClick, which forwards them to the bound data. getViewData returns null while a bind is in
 * progress.
 */
package com.px.phone.view.thridpre;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class MDSinglePreordainView implements ViewItem<MDPreordainData>, ClickListener {

	private static final String TAG = "SinglePreordainView";
	
	private MDPreordainData data;
	private final ILineLayout  view;
	
	private final ILabel id;
	
	/**
	 * 到店时间
	 */
	private final ILabel commingTime;
	private final ILabel userName;
	private final ILabel phone;
	private final ILabel payState;

	private final ILabel tableType;
	private final ILabel peopleNum;
	private final ILabel billId;
	private final ILabel tableName;

	public MDSinglePreordainView(UiBuilder ui, TextStyle small, TextStyle big) {
		view = ui.newLineLayout();

		id = newLabel(ui, ui.newScaleFont(18));
		// The number column has a fixed width of scaleFont(40) and a scaled left margin of 25.
		view.add(id, new LayoutParams(ui.scaleFont(40), -1).setMargins(ui.scaleFont(25), 0, 0, 0));
		
		ILineLayout center = ui.newVerticalLineLayout();
		
		// With zero width and weight 9, the column takes its width from its weight rather than
		// from its content.
		view.add(center,
				new LayoutParams(0, -1).setWeight(9).setScaleMargins(ui, 10, 5, 0, 5));

		ILineLayout up = ui.newLineLayout();
		ILineLayout down = ui.newLineLayout();
		// The upper and lower lines split the column height 4:6.
		center.add(up, new LayoutParams(-1, 0).setWeight(4));
		center.add(down, new LayoutParams(-1, 0).setWeight(6));

		// These two params objects are reused for all eight labels. userName and peopleNum both
		// use centerLp, so they sit in the same second slot (weight 3, scaled left margin 20) on
		// both lines.
		LayoutParams lp = new LayoutParams(0, -1).setWeight(4);
		LayoutParams centerLp = new LayoutParams(0, -1).setWeight(3).setScaleMargins(ui, 20, 0, 0, 0);
		
		commingTime = newLabel(ui, small);
		up.add(commingTime, lp);
		userName = newLabel(ui, small);
		up.add(userName, centerLp);

		phone = newLabel(ui, small);
		up.add(phone, lp);
		payState = newLabel(ui, small);
		up.add(payState, lp);

		tableType = newLabel(ui, small);
		down.add(tableType, lp);

		peopleNum = newLabel(ui, small);
		down.add(peopleNum, centerLp);

		billId = newLabel(ui, small);
		down.add(billId, lp);

		tableName = newLabel(ui, small);
		down.add(tableName, lp);

		// hand cursor
		view.setCursor(12);
		
		view.setOnClickListener(this);
	}

	/**
	 * Each label starts as a single space and registers this row as its click listener, so a click
	 * on the text acts like a click on the row.
	 */
	private ILabel newLabel(UiBuilder ui, TextStyle font) {
		ILabel ret = ui.newLabel(" ", font);
		ret.setOnClickListener(this);
		return ret;
	}

	@Override
	public void bindViewData(MDPreordainData viewData) {
		// data is reassigned after the try even when filling fails part way, so the row always
		// reports the new item while labels not yet reached stay blank.
		data=null;
		// All nine labels are cleared first, so no text from the previously bound item survives if
		// a getter below throws.
		for(ILabel l : new ILabel[]{id, billId, userName, phone, peopleNum, tableType, commingTime, tableName, payState}) l.setText(" ");
		try{
			id.setText(String.valueOf(viewData.getId()));
			billId.setText("订单号："+viewData.getPhoneOrderId());
			userName.setText("订餐人："+viewData.getPeoleName());
			phone.setText("电    话："+viewData.getPhone());
			peopleNum.setText("人    数："+viewData.getPeopleNum());
			tableType.setText("桌位类型：" + viewData.getPhoneOrder().getTableName());
			commingTime.setText("到店时间：" +viewData.getCommingTime());
			tableName.setText("台    号：" + viewData.getPhoneOrder().getTableNo());
			payState.setText("支付状态："+viewData.getPhoneOrder().getMeiDaPayStateStr());
			// The orange colour is set again on every bind.
			payState.setForeground(Color.ORANGE);
			
			view.doLayout();
			
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		
		data = viewData;
	}
	
	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public MDPreordainData getViewData() {
		return data;
	}

	private static final int CMD_FINISH = 1;
	
	@Override
	public void onClick(IView view) {
		switch(view.getId()){
		case CMD_FINISH:
			data.onFinish();
			break;
		default:
			data.onClick();
		}
	}
	

}
