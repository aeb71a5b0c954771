/*
 * Builds one row of a bill list: a horizontal layout of text labels filled from BillData, then a
 * group of three action buttons. When the settings report both snack and chain mode, the row also
 * starts with a call-number button that carries a red dot. The constructor takes one ColumnInfo
 * per column and shifts the index by one when the call column is present, so the list needs
 * labelSize+1 entries normally and labelSize+2 in that mode. bindViewData stores the row's data,
 * and onClick later reads it to route each button id to a BillData action.
 */
package com.px.bill.view.list;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.shape.CirclePainter;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;

import java.util.List;

public class BillView implements ViewItem<BillData>, ClickListener {

	private static final String TAG = "BillView";

	/**
	 * These values are set as view ids on the built buttons and matched in onClick;
	 * BUTTON_RED_POINT_ID tags the red-dot layer so bindViewData can find it.
	 */
	public static final int CMD_DETAIL = 1;
	public static final int CMD_REOPT = 2;
	public static final int CMD_REPRINT = 3;
	public static final int CMD_REPRINT_INVOICE = 4;
	public static final int CMD_CAll_NUM = 5;
	public static final int BUTTON_RED_POINT_ID = 6;

	private final ILineLayout view;

	/**
	 * One label per data column, filled in order from BillData.loadDatas.
	 */
	private final ILabel[] labels;
	private Color backgroundColor=new Color(0xff5e5867,true);
	private Color clickColor=new Color( 0xFFED8D03 );
	
	private UiBuilder ui;

	private BillData data;
	/**
	 * Captured by newButton so that bindViewData can enable or disable the invoice button for each
	 * bill.
	 */
	private ColorPanel invoiceButton;
	private ILineLayout bts;
	/**
	 * Read once from the settings; when both flags are true, the call column is added and every
	 * later column index moves up by one.
	 */
	private final boolean isSnack;
	private final boolean isChain;


	public BillView(PxClientModuleManager context, TextStyle labelFont, int labelSize,List<ColumnInfo> columnInfos) {
		UiBuilder ui = context.getUiBuilder();
		this.ui = ui;
		view = ui.newLineLayout();

		this.isSnack = context.getClientSetModule().getRSet().getSnack();
		this.isChain = context.getClientSetModule().getRSet().getChain();

		// the call-number column comes first for chain snack shops
		if (isSnack && isChain){
			view.add(newBillAction(ui), columnInfos.get(0).newLayoutParams(-1).setScaleMargins(ui,5,8,5,8));
		}

		labels = new ILabel[labelSize];
		for (int i = 0; i < labelSize; i++) {
			ColumnInfo c ;
			if (isSnack && isChain){
				// With the call column at index 0, label i uses ColumnInfo i+1; for example,
				// labelSize 4 uses columns 1 to 4 and the action group uses column 5.
				c = columnInfos.get(i+1);
			}else{
				c = columnInfos.get(i);
			}
			ILabel l = labels[i]=ui.newLabel(3);
			// Only the last label gets horizontal alignment 0; the others keep the alignment they
			// got from newLabel(3).
			if (i==labelSize-1){
				l.setHorizontalAlignment(0);
			}
			l.setFont(labelFont);
			IFrameLayout f = ui.newFrameLayout();
			f.add(l, new LayoutParams(17));
			view.add(f,c.newLayoutParams(-2).setGravity(16).setScaleMargins(ui,5,0,5,0));
		}

		// The action group always takes the column right after the last label column.
		if (isSnack && isChain){
			view.add(newBillActions(ui),columnInfos.get(labelSize+1).newLayoutParams(-1).setScaleMargins(ui,5,8,5,8));
		}else{
			view.add(newBillActions(ui),columnInfos.get(labelSize).newLayoutParams(-1).setScaleMargins(ui,5,8,5,8));
		}
	}


	/**
	 * The three buttons have equal weight 1 and share this row as their listener; only the middle
	 * one gets side margins, which separate it from its neighbours.
	 */
	private ILineLayout newBillActions(UiBuilder ui) {
		this.ui = ui;
		this.bts = ui.newLineLayout();
		bts.add(newButton(ui, "重新结算", CMD_REOPT, this,backgroundColor,clickColor),
				new LayoutParams(0, -1).setWeight(1));
		bts.add(newButton(ui, "补打账单", CMD_REPRINT, this,backgroundColor,clickColor), 
				new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui,5,0,5,0));
		bts.add(newButton(ui, "补开发票", CMD_REPRINT_INVOICE, this,backgroundColor,clickColor),
				new LayoutParams(0, -1).setWeight(1));
		return bts;
	}

	private ILineLayout newBillAction(UiBuilder ui) {
		ILineLayout bt = ui.newLineLayout();
		String url = "/img/call_num.png";
		String buttonStr = "叫号";
		IView btnView = newCallButton(ui, url, buttonStr, ui.newScaleFont(13), Color.WHITE, CMD_CAll_NUM);
		bt.add(btnView, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui,5,0,5,0));
		return bt;
	}

	/**
	 * Besides building the panel, this stores the invoice button, so bindViewData relies on
	 * newBillActions having run in the constructor. The returned view is the result of
	 * setId(action).
	 */
	public IView newButton(UiBuilder ui, String text, int action, ClickListener listener, Color backgroundColor,Color clickColor) {
		ColorPanel ret=new ColorPanel(ui,text, ui.newScaleFont(13),
				backgroundColor,
				clickColor,
				Color.WHITE, Color.WHITE);
		ret.setOnClickListener(listener);
		if (action==CMD_REPRINT_INVOICE){
			invoiceButton = ret;
		}
		return ret.setId(action);
	}

	/**
	 * f0 holds two layers: the red dot, anchored by gravity 53, and the image frame with the
	 * centred label. f0 carries the action id and this row as its listener, so a click reaches
	 * onClick with CMD_CAll_NUM.
	 */
	private IView newCallButton(UiBuilder uiBuilder, String img, String buttonStr, TextStyle font, Color color, int action){
		IFrameLayout f0 = uiBuilder.newFrameLayout();
		IFrameLayout fl = uiBuilder.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageRepeat(false);
		ILabel label =uiBuilder.newLabel(buttonStr, font);
		label.setForeground(color);
		fl.add(label, new LayoutParams(17));
		fl.setCursor(12);
	
				 // red point shown in the top right corner of the button
				 ILabel label2 = uiBuilder.newScaleLabel("     ",  Color.RED, uiBuilder.scaleFont(6));
				 label2.setHorizontalAlignment(0);
				IFrameLayout tipLayout = uiBuilder.newFrameLayout();
				tipLayout.setBackGroundColor(0); // 设置背景色
				tipLayout.add(label2, new LayoutParams(-1,-1));
				tipLayout.setBorder(new CirclePainter(new Color(0xFFC8152D)));
				tipLayout.setId(BUTTON_RED_POINT_ID);
				 f0.add(tipLayout.toJPanel(),  new LayoutParams(-2, -2,53));
				f0.add(fl.toJPanel(),  new LayoutParams(-1, -1, 17));
	
		f0.setId(action);
		f0.setOnClickListener(this);
		f0.setBackGroundColor(Color.TRANSPARENT.getColorValue());
		return f0.toJPanel();
	}

	//获取叫号操作区域的宽度
	public static int getCallNumActionWidth(UiBuilder ui) {
		// Measures the button text at the same scaled size 13 the call button uses, then adds
		// scaled padding of 10.
		ILabel bt = ui.newLabel("叫号", ui.newScaleFont(13));
		return bt.getExpectedSize().width + ui.scaleFont(10);
	}

	public static int getBillActionWidth(UiBuilder ui) {
		// Three times the width of one four-character label plus padding, which gives room for the
		// three equal-weight action buttons.
		ILabel bt = ui.newLabel("查看明细", ui.newScaleFont(13));
		return bt.getExpectedSize().width * 3 + ui.scaleFont(10);
	}

	@Override
	public void bindViewData(BillData viewData) {
		this.data = viewData;
		String[] datas = viewData.loadDatas();
		// A null array leaves every label unchanged. Extra values beyond labels.length are
		// ignored, and labels past datas.length keep their previous text.
		if(datas!=null) {
			for (int i = 0, end = Math.min(labels.length, datas.length); i < end; i++) {
				labels[i].setText(datas[i]);
			}
		}

		if (isSnack && isChain){
			// Both lookups search the row's layout tree for the ids set in newCallButton.
			ILayout button = this.view.findLayoutByID(CMD_CAll_NUM);
			ILayout redPoint = this.view.findLayoutByID(BUTTON_RED_POINT_ID);
			if (button != null){
				// The call button is shown (0) only for bills where isSnackOrderFromOpenId is
				// true; otherwise it is hidden (4), including when the bill is null.
				if (data.getBill() != null && data.getBill().isSnackOrderFromOpenId()) {
					button.setVisibility(0);
					if (redPoint != null){
						// bit 7 of the call number marks the number as already called
						if((viewData.getBill().getCallNum() & (1<<7)) == (1<<7)){
							redPoint.setVisibility(4);
						}else{
							redPoint.setVisibility(0);
						}
					}
				}else {
					button.setVisibility(4);
				}
			}
		}

		// Rows with an even index get 0x44ffffff and rows with an odd index get 0x22000000, which
		// gives alternating stripes.
		view.setBackGroundColor(viewData.getIndex() % 2 == 0?0x44ffffff:0x22000000);

		// The listener reads the data field at click time, so it opens the detail of whichever
		// bill was bound last.
		view.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView v) {
				data.showDetail();
			}
		});
		// Enabled only when the bill exists and isOut() is false; a null bill disables the button.
		invoiceButton.setEnable(data.getBill() != null && !data.getBill().isOut());
		view.doLayout();
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public BillData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView view) {
		// The bill number is used only in the log lines below.
		String billId=data.getBill().getBillNo();
		// Any id not listed here is ignored.
		switch(view.getId()) {
		case CMD_DETAIL:
			Log.d(TAG, "点击 查看明细 %s", billId);
			this.data.showDetail();
			break;
		case CMD_REOPT:
			Log.d(TAG, "点击 重新结算 %s", billId);
			this.data.reoptOrder();
			break;
		case CMD_REPRINT:
			Log.d(TAG, "点击 补打账单 %s", billId);
			this.data.rePrint();
			break;
		case CMD_REPRINT_INVOICE:
			Log.d(TAG, "点击 补开发票 %s", billId);
			this.data.rePrintInvoice();
			break;
		case CMD_CAll_NUM:
			Log.d(TAG, "点击 叫号 %s", billId);
			this.data.callNum();
			break;
		}

	}

}
