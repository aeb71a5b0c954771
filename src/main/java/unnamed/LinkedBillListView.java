/*
 * Shows the bills of the current business day as a paged grid with a back button. The constructor
 * builds the column specs, the header, the grid and the list area, then starts loadBills.
 * loadBills queries on the client task thread, converts amounts when an exchange rate is enabled,
 * and posts this page to the UI thread. run then filters the bills into row tasks and refreshes
 * the grid. billCount is written by run and read by the total label's info listeners.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class LinkedBillListView extends BaseButtonView<TableCodePayBillView> implements Page, Runnable, ClickListener3 {
	public final ModuleRegistry2 moduleManager;
	public PayBill navigator;
	public final UpgradePreCheckTask returnTarget;
	public final int itemHeight;
	public final TextStyle font;
	public final ModeView rootLayout;
	/**
	 * Taken from the shop config's snack flag; it picks the first column's title, adds one more
	 * column and raises columnCount from 8 to 9.
	 */
	public boolean useFlowNo;
	/**
	 * Sizes the data source's string array and each row view.
	 */
	public int columnCount;
	public LayoutHolder listContainer;
	public ControllerView totalLabel;
	public final StringArrayWriter dataSource;
	/**
	 * Written by the task thread in loadBills and read on the UI thread in run; null before the
	 * query finishes.
	 */
	public BillInfo[] bills;
	public String searchKey = "";
	public String searchText = "";
	public int tableId = -1;
	public String orderNo = "";
	public int billCount = 0;
	public final List<LayoutSpec> columns = new ArrayList<LayoutSpec>();
	public final ItemGridView<TableCodePayBillView, BillUpgradeTask> listView;
	/**
	 * Set from the data row's version during loading; when true, run ignores searchKey and keeps
	 * every non-null bill.
	 */
	public boolean showAll = false;

	public LinkedBillListView(ModuleRegistry2 moduleRegistry, PayBill navigator, UpgradePreCheckTask returnTarget) {
		super(moduleRegistry.getHost(), 0, 50, 0, 0);
		this.moduleManager = moduleRegistry;
		this.navigator = navigator;
		this.returnTarget = returnTarget;
		ViewFactory factory = moduleRegistry.getHost();
		this.itemHeight = factory.scale(50);
		this.font = factory.getFont(14);
		this.rootLayout = factory.createModeView();
		this.useFlowNo = moduleRegistry.getSet().getShopConfig().getSnack();
		this.columnCount = 8;
		this.columns.add(new LayoutSpec(this.useFlowNo ? "流水号" : "餐台号", 2));
		if (this.useFlowNo) {
			this.columns.add(new LayoutSpec("牌号", 1));
			this.columnCount = 9;
		}

		LayoutSpec orderNoSpec = new LayoutSpec("单号", 0);
		this.columns.add(orderNoSpec);
		this.columns.add(new LayoutSpec("应收金额", 2));
		this.columns.add(new LayoutSpec("实收金额", 2));
		this.columns.add(new LayoutSpec("发票", 1));
		this.columns.add(new LayoutSpec("付款方式", 2));
		this.columns.add(new LayoutSpec("收银员", 2));
		LayoutSpec operationSpec = new LayoutSpec("结账时间", 0);
		this.columns.add(operationSpec);
		LayoutSpec spec = new LayoutSpec("操作", 0);
		this.columns.add(spec);
		this.dataSource = new StringArrayWriter(new String[this.columnCount]);
		// Three columns get explicit widths: the action column from the row view's minimum width
		// plus scale(30), the time column from the formatted current time plus 2, and the order
		// number column from a ten-digit sample plus 2.
		spec.setWidth(TableCodePayBillView.calculateMinWidth(factory) + factory.scale(30));
		operationSpec.setWidth(factory.createText(Clock.formatDateTime(Clock.now()), this.font).getPreferredSize().width + 2);
		orderNoSpec.setWidth(factory.createText("8888888888", this.font).getPreferredSize().width + 2);
		this.buildHeader(factory);
		LayoutHolder wrapperPanel = factory.createPanel();
		wrapperPanel.setSpacing(-1711276033);
		ModeView contentPanel = factory.createModeView();
		contentPanel.addChild(factory.createModeView());
		this.listView = new ItemGridView<TableCodePayBillView, BillUpgradeTask>(factory, this, factory.getFont(14), this.columns);
		View2 header = this.listView.getHeader();
		LayoutParams headerLayout = new LayoutParams(-1, 0);
		headerLayout.setWeight(1);
		headerLayout.setMarginsFrom(factory, 0, 10, 0, 0);
		contentPanel.insertChild(header, headerLayout);
		this.buildListArea(moduleRegistry, factory, contentPanel);
		LayoutParams contentLayout;
		LayoutParams fullLayout = contentLayout = new LayoutParams(-1, -1);
		contentLayout.setMarginsFrom(factory, 20, 14, 20, 16);
		wrapperPanel.insertChild(contentPanel, fullLayout);
		wrapperPanel.pack();
		LayoutParams rootLayout = new LayoutParams(-1, 0);
		rootLayout.setWeight(1);
		this.rootLayout.insertChild(wrapperPanel, rootLayout);
		// Loading starts last because run uses listView and listContainer, which must already
		// exist when it is posted.
		this.loadBills();
	}

	@Override
	public View2 getView() {
		return this.rootLayout;
	}

	@Override
	public void onClick(View2 source) {
		// Id 1 is the id buildButton gives the header's button; it sends returnTarget back to the
		// bill order view with action 1.
		switch (source.getId()) {
			case 1 : {
				AppLog.debug("TableCodePayBillListMainView", "返回关联账单界面");
				this.moduleManager.getBillOrderView().handleAction(returnTarget, 1);
				break;
			}
		}
	}

	@Override
	public void onClose() {
		this.rootLayout.removeAllChildren();
		this.moduleManager.log(this, "关联账单列表界面");
	}

	@Override
	public void onShow() {
	}

	@Override
	public Page reLoad() {
		// Builds a fresh page with the same navigator and return target, which queries the bills
		// again.
		return new LinkedBillListView(this.moduleManager, this.navigator, this.returnTarget);
	}

	@Override
	public void run() {
		// Walks the bills from last to first, so rows appear in reverse query order and each row's
		// index is its position in dataList. Example: with searchKey empty, all non-null bills are
		// kept; with searchKey set and showAll false, only bills whose remark equals it are kept.
		BillInfo[] source = this.bills;
		ArrayList<BillUpgradeTask> dataList = new ArrayList<BillUpgradeTask>();
		if (source != null) {
			for (int i = source.length - 1; i >= 0; --i) {
				if (source[i] != null && (this.showAll || TextUtils2.isNullOrEmpty(this.searchKey)
						|| this.searchKey.equals(source[i].getRemark()))) {
					dataList.add(new BillUpgradeTask(this.moduleManager, source[i], dataList.size(), this.dataSource,
							this.navigator));
				}
			}
		}

		// The count is stored before setItems, so any info listener the grid fires shows the new
		// total.
		this.billCount = dataList.size();
		this.listView.setItems(dataList);
		this.listContainer.update();
	}

	@Override
	public int getItemHeight(int columnIndex, int rowIndex) {
		return this.itemHeight;
	}

	@Override
	public int getItemWidth(int columnIndex, int rowIndex) {
		return columnIndex;
	}

	public final void buildHeader(ViewFactory factory) {
		LayoutHolder wrapperPanel = factory.createPanel();
		wrapperPanel.setSpacing(-1723776423);
		View2 titleView = factory.createLabel("账　单", Color.WHITE, 22);
		wrapperPanel.insertChild(titleView, new LayoutParams(17));
		ModeView rowLayout = factory.createRowPanel();
		View2 backButton = this.buildButton(factory, factory.getFont(22), Color.WHITE, "", "返 回", 1);
		LayoutParams backLayout = new LayoutParams(0, -1);
		backLayout.setWeight(1);
		rowLayout.insertChild(backButton, backLayout);
		LayoutParams rowLayoutParams = new LayoutParams(21);
		rowLayoutParams.setMargins(0, 0, 35, 0);
		wrapperPanel.insertChild(rowLayout, rowLayoutParams);
		ModeView root = this.rootLayout;
		wrapperPanel.pack();
		root.insertChild(wrapperPanel, new LayoutParams(-1, factory.scaleHeight(60)));
	}

	// Start of the current business day; before the configured day start it still belongs to the previous day
	public long getBusinessDayStart() {
		// Example, taking millisOfDay as time since midnight and a 6:00 start: at 3:00, dayStart
		// is 3h and the result is today 6:00, which is later than now, so a day is subtracted to
		// give yesterday 6:00; at 10:00 it stays today 6:00.
		long now = Clock.now();
		long startOffset = this.moduleManager.getSet().getShopConfig().getStartTime();
		long dayStart = Clock.millisOfDay(now);
		long result = now - dayStart + startOffset;
		return startOffset > dayStart ? result - 86400000L : result;
	}

	public final void loadBills() {
		long start = this.getBusinessDayStart();
		// The query window runs from the business day's start to exactly one day later.
		long end = 86400000L + this.getBusinessDayStart();
		this.moduleManager.getClientTask().addListener(new TaskHandler() {
			@Override
			public void doTask(ElementFactory taskContext) {
				// Runs on the client task thread; the permission upgrade runs first, and the query
				// uses the current tableId, searchText and orderNo, which default to -1 and empty
				// strings.
				returnTarget.upgradePermission(taskContext);
				bills = taskContext.getDataRepository().queryItems(start, end, 0, Integer.MAX_VALUE, tableId, searchText, orderNo);
				translateBills(bills);
				showAll = taskContext.getRow().getVersion() > 54;
				moduleManager.getHost().runOnUiThread(LinkedBillListView.this);
			}
		});
	}

	/**
	 * Rewrites need and total amounts of the fetched bills in place, only when an exchange rate
	 * exists and is enabled; null entries are skipped.
	 */
	public final void translateBills(BillInfo[] billInfos) {
		if (billInfos != null && billInfos.length > 0) {
			ExchangeRate exchangeRate = this.moduleManager.getSet().getScheduler();
			if (exchangeRate != null && exchangeRate.isEnabled()) {
				for (BillInfo bill : billInfos) {
					this.translateBill(exchangeRate, bill);
				}
			}
		}

	}

	public final void translateBill(ExchangeRate exchangeRate, BillInfo billInfo) {
		if (billInfo != null) {
			billInfo.setNeedBill(exchangeRate.formatAmount(billInfo.getNeedBill()));
			billInfo.setTotalBill(exchangeRate.formatAmount(billInfo.getTotalBill()));
		}

	}

	@Override
	public TableCodePayBillView newView() {
		// Each row view uses the shared font, columnCount and column specs, so rows line up with
		// the header.
		return new TableCodePayBillView(this.moduleManager.getHost(), this.font, this.columnCount, this.columns);
	}

	/**
	 * Fills listContainer with a panel, the total label and, when the grid has items, a pager
	 * whose updateInfo shows its prompt and the bill count; otherwise a plain listener shows only
	 * the count.
	 */
	public final void buildListArea(ModuleRegistry2 camera, ViewFactory factory, ModeView target) {
		this.listContainer = factory.createPanel();
		ModeView panel = factory.createModeView();
		factory.createSpacer(1, 20, Color.LIGHT_GRAY);
		this.listContainer.insertChild(panel, new LayoutParams(85));
		this.totalLabel = factory.createText("", this.font);
		this.listContainer.addChild(this.totalLabel);
		if (this.listView.hasGridItems()) {
			int topHeight = factory.scale(90);
			int pageButtonMinWidth = factory.scale(40);
			int pageButtonHeight = factory.scale(50);
			PageInfoView pageInfoController = new PageInfoView(factory, this.listView.getGrid().getPrimaryView(), false, true,
					null, topHeight, pageButtonMinWidth, pageButtonHeight) {
				@Override
				public void updateInfo(String prompt) {
					totalLabel.setText(prompt + "　　共" + billCount + "单");
					listContainer.update();
				}
			};
			this.listView.getGrid().setInfoListener(pageInfoController);
			this.listContainer.insertChild(pageInfoController.getView(), new LayoutParams(17));
		} else {
			this.listView.getGrid().setInfoListener(new InfoListener() {
				@Override
				public void onItemWidthChange(int itemWidth) {
				}

				@Override
				public void onInfoChange() {
					totalLabel.setText("共" + billCount + "单");
				}
			});
		}

		target.insertChild(this.listContainer, new LayoutParams(-1, -2));
	}

	/**
	 * The same id and click listener go on both the wrapper and the text, so a click on either
	 * reaches onClick with that id; the colour argument is applied to the text view.
	 */
	public final View2 buildButton(ViewFactory factory, TextStyle textStyle, Color backgroundColor, String subtitle,
			String title, int actionId) {
		LayoutHolder wrapper;
		wrapper = factory.createPanel();
		wrapper.setTitle(subtitle);
		wrapper.setStyle((byte) 1);
		View2 buttonView = factory.createText(title, textStyle);
		buttonView.setColor(backgroundColor);
		wrapper.insertChild(buttonView, new LayoutParams(17));
		wrapper.setClickListener(this);
		buttonView.setClickListener(this);
		wrapper.setId(actionId);
		buttonView.setId(actionId);
		wrapper.setPadding(12);
		wrapper.pack();
		return wrapper;
	}
}
