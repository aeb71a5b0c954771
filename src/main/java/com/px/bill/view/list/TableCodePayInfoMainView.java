package com.px.bill.view.list;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SimpleViewFactory;

import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.PayBill;
import unnamed.UpgradeTaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill lists' "关联账单" tab: the business day's table-code payments (pays made by scanning the
 * table's code), their order number, amount, channel, time and state, with their count and total;
 * a payment's "关联账单" opens the bills it can be linked to (the older form of
 * unnamed.TableCodePayInfoView).
 */
public class TableCodePayInfoMainView implements Runnable {

	private static final String TAG = "TableCodePayInfoMainView";
	private final PxClientModuleManager context;
	private final SimplePreCheckTask task;
	private final ILineLayout rootLayout;
	private final PageViewWithButton<PayBillView, PayBill> listView;
	private final ILabel totalLabel;
	private PayBill[] bills;

	public TableCodePayInfoMainView(final PxClientModuleManager context, SimplePreCheckTask task) {
		this.context = context;
		this.task = task;
		final UiBuilder ui = context.getUiBuilder();
		final TextStyle font = ui.newScaleFont(14);
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		columns.add(new ColumnInfo("支付订单号", 2, 0));
		columns.add(new ColumnInfo("支付金额", 1, 0));
		columns.add(new ColumnInfo("支付方式", 1, 0));
		columns.add(new ColumnInfo("支付时间", 2, 0));
		columns.add(new ColumnInfo("支付状态", 1, 0));
		columns.add(new ColumnInfo("操作", 0, ui.scaleFont(100)));
		rootLayout = ui.newVerticalLineLayout();
		BillListMainView.addHeader(ui, font, columns, rootLayout);
		listView = new PageViewWithButton<PayBillView, PayBill>(ui, "", new SimpleViewFactory<PayBillView>(ui, 0, 50, 0, 0) {
			@Override
			public PayBillView newView() {
				return new PayBillView(ui, font, columns);
			}
		});
		rootLayout.add(listView.getView(), new LayoutParams(-1, 0).setWeight(1));
		totalLabel = ui.newLabel(" ", font);
		rootLayout.add(totalLabel, new LayoutParams(-2, -2).setScaleMargins(ui, 0, 10, 0, 0));
	}

	/** Puts the list into the tab container and reads the payments. */
	public void show(IFrameLayout container) {
		container.add(rootLayout, new LayoutParams(-1, -1).setScaleMargins(context.getUiBuilder(), 20, 20, 10, 10));
		query();
	}

	public void reLoadData() {
		query();
	}


	/** The business day's payments of every channel, read in a client task; run() shows them. */
	private void query() {
		final long start = BillListMainView.getBusinessDayStart(context);
		final long end = start + 86400000L;
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public void onCancelUpgradePermission(int reason) {
			}

			@Override
			public int doTask(ElementFactory pc, int action) {
				if (task != null) {
					task.upgradePermission(pc);
				}
				PayBill[] result = pc.getDataRepository().queryOrders(start, end, 0, Integer.MAX_VALUE, -1, "", "");
				int err = pc.commit();
				if (pc.isSupportedCode(err)) {
					return err;
				}
				if (err == 0) {
					bills = result;
					context.getUiBuilder().invokeLater(TableCodePayInfoMainView.this);
				} else {
					context.getMainViewModule().showToast("获取前台码支付流水列表失败，" + ErrorMessages.getErrorMessage(err));
				}
				return 0;
			}
		});
	}

	/** Shows the payments read, with their count and total (fees are in fen). */
	@Override
	public void run() {
		PayBill[] source = bills;
		List<PayBill> datas = new ArrayList<PayBill>();
		double total = 0;
		if (source != null) {
			for (PayBill bill : source) {
				if (bill != null) {
					datas.add(bill);
					total += bill.getTotalFee() * 0.01d;
				}
			}
		}
		listView.setDatas(datas);
		listView.updatePageView();
		totalLabel.setText("共 " + datas.size() + " 笔，合计：￥" + NumTool.floatString(total));
	}

	/** A payment row; its "关联账单" opens the bills it can be linked to. */
	private class PayBillView implements ViewItem<PayBill>, ClickListener {

		private final ILineLayout view;
		private final ILabel[] labels = new ILabel[5];
		private PayBill data;

		PayBillView(UiBuilder ui, TextStyle font, List<ColumnInfo> columns) {
			view = ui.newLineLayout();
			for (int i = 0; i < labels.length; i++) {
				labels[i] = ui.newLabel("", font);
				labels[i].setHorizontalAlignment(0);
				view.add(labels[i], columns.get(i).newLayoutParams(-2).setGravity(16).setScaleMargins(ui, 5, 0, 5, 0));
			}
			ILabel relate = ui.newLabel("关联账单", font);
			relate.setHorizontalAlignment(0);
			relate.setForeground(Color.WHITE);
			relate.setBackGround(new Color(0xff5e5867));
			relate.setOnClickListener(this);
			view.add(relate, columns.get(labels.length).newLayoutParams(-1).setScaleMargins(ui, 5, 8, 5, 8));
		}

		@Override
		public IView getView() {
			return view.toJPanel();
		}

		@Override
		public void bindViewData(PayBill bill) {
			this.data = bill;
			labels[0].setText(bill.getBillId());
			labels[1].setText(bill.getTotalFeeText());
			labels[2].setText(bill.getPayChannelName());
			labels[3].setText(bill.getTimeEnd());
			labels[4].setText(bill.getTradeStateName());
			view.doLayout();
		}

		@Override
		public PayBill getViewData() {
			return data;
		}

		@Override
		public void onClick(IView v) {
			if (data != null) {
				context.getBillOrderViewModule().showTableCodePayBillListView(data, task);
			}
		}
	}
}
