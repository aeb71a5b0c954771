package com.px.bill.view.list;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.client.BillInfo;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SimpleViewFactory;

import unnamed.ElementFactory;
import unnamed.StringArrayWriter;
import unnamed.TaskHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill lists' "账单" tab: the bills settled in the current business day, newest first, one
 * BillView row each with its BillData (re-settle, reprint, invoice, call number), and their count
 * and takings (the older form of unnamed.BillListPage). In snack mode the serial takes the table's
 * column, chain shops get a call-number column first and card shops a card column.
 */
public class BillListMainView implements Runnable {

	private static final String TAG = "BillListMainView";
	private final PxClientModuleManager context;
	private final SimplePreCheckTask task;
	private final ILineLayout rootLayout;
	private final PageViewWithButton<BillView, BillData> listView;
	private final ILabel totalLabel;
	private final StringArrayWriter writer;
	private BillInfo[] bills;

	public BillListMainView(final PxClientModuleManager context, SimplePreCheckTask task) {
		this.context = context;
		this.task = task;
		final UiBuilder ui = context.getUiBuilder();
		final TextStyle font = ui.newScaleFont(14);
		boolean snack = context.getClientSetModule().getRSet().getSnack();
		boolean card = snack && context.getClientSetModule().getRSet().getUseCard();
		boolean chain = snack && context.getClientSetModule().getRSet().getChain();
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		if (chain) {
			columns.add(new ColumnInfo("叫号", 1, 0));
		}
		columns.add(new ColumnInfo(snack ? "流水号" : "餐台", 2, 0));
		if (card) {
			columns.add(new ColumnInfo("牌号", 1, 0));
		}
		columns.add(new ColumnInfo("单号", 2, 0));
		columns.add(new ColumnInfo("应收金额", 2, 0));
		columns.add(new ColumnInfo("实收金额", 2, 0));
		columns.add(new ColumnInfo("发票", 1, 0));
		columns.add(new ColumnInfo("付款方式", 2, 0));
		columns.add(new ColumnInfo("收银员", 2, 0));
		columns.add(new ColumnInfo("结账时间", 0, ui.newLabel(TimeTool.dateTime(TimeTool.currentTimeMillis()), font).getExpectedSize().width + 2));
		columns.add(new ColumnInfo("操作", 0, ui.scaleFont(260)));
		// BillData.loadDatas: 8 values, one more for the card.
		final int labelSize = card ? 9 : 8;
		writer = new StringArrayWriter(new String[labelSize]);
		rootLayout = ui.newVerticalLineLayout();
		addHeader(ui, font, columns, rootLayout);
		listView = new PageViewWithButton<BillView, BillData>(ui, "", new SimpleViewFactory<BillView>(ui, 0, 60, 0, 0) {
			@Override
			public BillView newView() {
				return new BillView(context, font, labelSize, columns);
			}
		});
		rootLayout.add(listView.getView(), new LayoutParams(-1, 0).setWeight(1));
		totalLabel = ui.newLabel(" ", font);
		rootLayout.add(totalLabel, new LayoutParams(-2, -2).setScaleMargins(ui, 0, 10, 0, 0));
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	/** Puts the list into the tab container and reads the bills. */
	public void show(IFrameLayout container) {
		container.add(rootLayout, new LayoutParams(-1, -1).setScaleMargins(context.getUiBuilder(), 20, 20, 10, 10));
		loadBills();
	}

	public void reLoadData() {
		loadBills();
	}

	/** The rows show their bills again (e.g. after an invoice was issued). */
	public void updateView() {
		listView.updatePageView();
	}

	/**
	 * Start of the current business day: before the day's start time the time belongs to the day
	 * before (TableCodePayInfoMainView's day too).
	 */
	static long getBusinessDayStart(PxClientModuleManager context) {
		long now = TimeTool.currentTimeMillis();
		long startOffset = context.getClientSetModule().getRSet().getStartTime();
		long dayStart = unnamed.Clock.millisOfDay(now);
		long result = now - dayStart + startOffset;
		return startOffset > dayStart ? result - unnamed.Clock.DAY_MILLIS : result;
	}

	/** The title row of the columns, white on dark, added to the list's layout (TableCodePayInfoMainView's too). */
	static void addHeader(UiBuilder ui, TextStyle font, List<ColumnInfo> columns, ILineLayout rootLayout) {
		ILineLayout header = ui.newLineLayout();
		for (ColumnInfo column : columns) {
			ILabel title = ui.newLabel(column.getTitle(), font);
			title.setForeground(Color.WHITE);
			title.setHorizontalAlignment(0);
			header.add(title, column.newLayoutParams(-2).setGravity(16).setScaleMargins(ui, 5, 0, 5, 0));
		}
		header.setBackGroundColor(0xff5e5867);
		rootLayout.add(header, new LayoutParams(-1, ui.scaleFont(40)));
	}

	/** Reads the business day's bills in a client task; run() shows them. */
	private void loadBills() {
		final long start = getBusinessDayStart(context);
		final long end = start + unnamed.Clock.DAY_MILLIS;
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				if (task != null) {
					task.upgradePermission(pc);
				}
				bills = pc.getHistoryOrderClient().list(start, end, 0, Integer.MAX_VALUE, -1, "", "");
				context.getUiBuilder().invokeLater(BillListMainView.this);
			}
		});
	}

	/** Shows the bills read, newest first, with their count and takings. */
	@Override
	public void run() {
		BillInfo[] source = bills;
		List<BillData> datas = new ArrayList<BillData>();
		double total = 0;
		if (source != null) {
			for (int i = source.length - 1; i >= 0; --i) {
				if (source[i] != null) {
					// The bill's amounts are shown, as the program's version shows them.
					datas.add(new BillData(this, source[i], datas.size(), writer, true));
					total += NumTool.atod(source[i].getTotalBill());
				}
			}
		}
		listView.setDatas(datas);
		listView.updatePageView();
		totalLabel.setText("共 " + datas.size() + " 单，实收合计：￥" + NumTool.floatString(total));
	}
}
