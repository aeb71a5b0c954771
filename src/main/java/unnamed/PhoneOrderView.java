/*
 * Shows a screen of phone orders with a time bar and query button, three filters (order number,
 * table and status tab) and a paged order list. The view passes itself to a QueuedTask; its doTask
 * forwards to loadOrders, which fetches every order in the chosen time range. On success,
 * loadOrders stores the orders and posts this view to the host so that run builds the list. Filter
 * and tab changes only post run again, so they re-filter the cached orders without fetching. Only
 * the query button and refresh fetch new data. The cached orders, the three filters and
 * selectedStatus are the state shared between loading and display.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PhoneOrderView extends BaseButtonView<SinglePhoneOrderView> implements ClickListener3, ItemSelectListener, UpgradeTaskCallback, Runnable {

	protected final ModuleRegistry2 context;

	/**
	 * Read once from settings, defaulting to false. It only affects the all-orders tab, where it
	 * decides whether state 11 orders are listed.
	 */
	protected final boolean waitPayPhoneVisible;

	protected final MessageSender dataLoader;
	
	/**
	 * Compares order2 to order1, so newer orders come first. For order times 100 and 200, the 200
	 * order sorts first.
	 */
	protected final Comparator<CloudPhoneOrderData> orderComparator;
	
	protected final CachedImage waitIcon;
	protected final CachedImage confirmedIcon;
	protected final CachedImage cancelIcon;
	protected final CachedImage exceptionIcon;
	
	protected final TextStyle labelFont;
	
	protected final ModeView rootPanel;
	protected final DataListView2<SinglePhoneOrderView, CloudPhoneOrderData> orderList;
	protected final QueuedTask refresher;
	
	/**
	 * Result of the last successful load. It stays null until one succeeds, and run shows an empty
	 * list while it is null.
	 */
	protected WebOrder[] orders = null;

	/**
	 * The label index is the selectedStatus value that canShowAction switches on: 0 all, 1
	 * pending, 2 cancelled, 3 placed.
	 */
	protected static final String[] STATUS_LABELS = new String[]{ "全部", "待处理", "已取消", "已下单" };
	protected TimeRangePicker timeRange;
	protected ComboBox2<DataItemView<String>, String> statusTabs;
	protected int selectedStatus = 1;
	protected WrapperView orderIdInput;
	protected WrapperView phoneInput;

	/**
	 * Empty filters match every order. They are replaced only by the editors' change checkers.
	 */
	protected String orderIdFilter = "";
	protected String phoneFilter = "";

	/**
	 * Order matters here. labelFont must exist before the build helpers run, and buildFilterRow
	 * creates orderIdInput and phoneInput before the change checkers are attached to them. The
	 * closing refresh queues the first load.
	 */
	public PhoneOrderView(ModuleRegistry2 context) {
		super(context.getHost(), 0, 80, 0, 1);
		this.refresher = new QueuedTask(context, this);
		this.context = context;
		this.waitPayPhoneVisible = context.getSet().getSettingsStore().getBoolean("showWaitPayPhone", false);
		this.dataLoader = new MessageSender(context);
		orderComparator = new Comparator<CloudPhoneOrderData>() {
			@Override
			public int compare(CloudPhoneOrderData order1, CloudPhoneOrderData order2) {
				return Long.compare(order2.getOrderTime(), order1.getOrderTime());
			}
		};
		ViewFactory factory = context.getHost();
		this.waitIcon = factory.createImage("/img/phone/wait.png");
		this.confirmedIcon = factory.createImage("/img/phone/confirmed.png");
		this.cancelIcon = factory.createImage("/img/phone/cancel.png");
		this.exceptionIcon = factory.createImage("/img/phone/exception.png");

		this.labelFont = factory.createTextStyle(16);
		this.rootPanel = factory.createVerticalPanel();
		this.orderList = factory.createListView(this);
		ModeView panel = factory.createVerticalPanel();
		buildTimeBar(context, factory, panel);
		buildFilterRow(factory, panel);
		rootPanel.addChild(panel);
		// Zero height with weight 1 makes the list take the space left by the rows around it.
		LayoutParams orderListLayout = new LayoutParams(-1, 0);
		orderListLayout.setWeight(1);
		rootPanel.addChild(orderList, orderListLayout);
		// Added after the list, so the count and pager bar sits below it.
		buildOrderList(factory);
		orderIdInput.setChangeChecker(new ChangeChecker2() {
			@Override
			public boolean checkChange(String oldValue, String newValue) {
				// Only a real change stores the new filter and re-runs the filtering. The checker
				// returns true, so every edit is accepted.
				if (!newValue.equals(orderIdFilter)) {
					orderIdFilter = newValue;
					context.getHost().post(PhoneOrderView.this);
				}
				return true;
			}
		});
		phoneInput.setChangeChecker(new ChangeChecker2() {
			@Override
			public boolean checkChange(String oldValue, String newValue) {
				if (!newValue.equals(phoneFilter)) {
					phoneFilter = newValue;
					context.getHost().post(PhoneOrderView.this);
				}
				return true;
			}
		});
		refresh();
	}

	public void show(LayoutHolder context) {
		LayoutParams rootPanelLayout = new LayoutParams(-1, -1);
		rootPanelLayout.setMarginsFrom(this.context.getHost(), 20, 20, 10, 10);
		context.addChild(rootPanel, rootPanelLayout);
	}
	
	/**
	 * Maps the selected tab to the order states it lists. Tab 1 shows state 1 only, tab 2 shows
	 * every state except 1 and 2, and tab 3 shows state 2 only. Tab 0 shows all states except 11,
	 * unless waitPayPhoneVisible is set. For example, a state 11 order appears on tab 2 but not on
	 * tab 0 by default.
	 */
	public boolean canShowAction(int status) {
		switch (selectedStatus) {
			default : return waitPayPhoneVisible || status != 11; 
			case 1 : return status == 1;
			case 2 : return status != 1 && status != 2; 
			case 3 : return status == 2; 
		}
	}
	
	public ModuleRegistry2 getContext() {
		return context;
	}

	/**
	 * An empty filter matches all orders. Otherwise the web order id must contain the filter text,
	 * so filter "12" matches "A1203", and an order without an id never matches.
	 */
	private boolean matchesOrderId(WebOrder o) {
		if (TextUtils2.isNotEmpty(orderIdFilter)) {
			String id = o.getWebOrderId();
			if (TextUtils2.isNotEmpty(id)) {
				return id.contains(orderIdFilter);
			} 
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View2 v) {
		AppLog.debug("PhoneOrderView", "点击 查询");
		PayChannels.MC_CHANNEL_C.send();
		// The end time is padded by 999, the same padding loadOrders uses. An equal start and end
		// pass, and a start later than the end shows a toast with no reload.
		if (timeRange.getStartTime() > timeRange.getEndTime() + 999) {
			context.getMainView().showToast("起始时间应小于结束时间！");
			return;
		}
		refresh();
	}
	
	@Override
	public void onSelectItemChanged(Object selected) {
		int status = statusTabs.getSelectedIndex();
		switch (status) {
			case 0 : break;
			case 1 : PayChannels.PV_CHANNEL_G.send(); break;
			case 2 : PayChannels.PV_CHANNEL_J.send(); break;
			case 3 : PayChannels.PV_CHANNEL_K.send(); break;
		}
		if (selectedStatus != status) {
			selectedStatus = status;
			context.getHost().post(this);
		}
	}
	
	@Override
	public void run() {
		if(orderList != null){
			List<CloudPhoneOrderData> newOrders = new ArrayList<CloudPhoneOrderData>();
			CloudPhoneOrderData[] data;
			if (orders != null) {
				for (WebOrder o : orders) {
					if (matchesFilter(o)) {
						newOrders.add(new CloudPhoneOrderData(context, o));
					}
				}
				// Sorting happens after filtering, so the numbers count only the orders that are
				// shown.
				data = newOrders.toArray(new CloudPhoneOrderData[newOrders.size()]);
				Arrays.sort(data, orderComparator);
				for (int i = 0; i < data.length; i++) {
					data[i].setErrorCode(i + 1);
				}
			} else {
				data = new CloudPhoneOrderData[0];
			}
			orderList.setArrayData(data, false);
			rootPanel.repaint();
		} else {
			AppLog.error("PhoneOrderView", "orderPageView == null");
		}
	}

	/**
	 * Clicks on the button go to this view's onClick, which validates the time range and reloads.
	 */
	protected View2 createSearchButton(ViewFactory factory, String title, int marginRight) {
		ColorPanel cpanel = new ColorPanel(factory, title, factory.createTextStyle(20),
			new Color(0xFF5E5867), new Color(0xFFED8D03), Color.WHITE, Color.WHITE);
		cpanel.setClickListener(this);
		return cpanel.getViewAt(marginRight);
	}

	/**
	 * Builds the bar that holds countLabel and the pager. Each pager update rewrites the label
	 * with the page text plus the list's total count.
	 */
	protected void buildOrderList(ViewFactory factory) {
		LayoutHolder panel = factory.createBarPanel();
		this.countLabel = factory.createLabel("", factory.createTextStyle(18));
		panel.addChild(countLabel, new LayoutParams(16));
		PageInfoView pager = new PageInfoView(factory, orderList, false, true, null, 100, 50) {
			@Override
			public void updateInfo(String text) {
				countLabel.setText(text + "　　共" + orderList.getCount() + "单");
				panel.refreshLayout();
			}
		};
		orderList.setInfoListener(pager);
		panel.addChild(pager.getView(), new LayoutParams(17));
		LayoutParams layout = new LayoutParams(-1, -2);
		layout.setMarginsFrom(factory, 0, 5, 0, 10);
		rootPanel.addChild(panel, layout);
	}

	/**
	 * Queries the whole range from start to end plus 999 in one call, with no limit. The result
	 * code is read from factory.getCount(). A code the factory marks as supported is returned to
	 * the caller with the cached orders left unchanged. Code 0 stores the orders and posts run,
	 * and any other code shows a toast with its message. Every path after the supported-code check
	 * returns 0.
	 */
	public int loadOrders(ElementFactory factory) {
		AppLog.debug("PhoneOrderView", "loadPhoneOrders");
		long st = timeRange.getStartTime();
		long et = timeRange.getEndTime() + 999;
		dataLoader.send(factory);
		WebOrder[] phoneOrders;
		int errorCode;
		phoneOrders = factory.getItemQueryService().queryRange(st, et, 0, Integer.MAX_VALUE);
		errorCode = factory.getCount();
		if (factory.isSupportedCode(errorCode)) {
			return errorCode;
		}
		dataLoader.refreshSession();
		if (errorCode == 0) {
			dataLoader.refreshSession();
			orders = phoneOrders;
			context.getHost().post(this);
		} else {
			context.getMainView().showToast("获取手机点餐列表失败，" + ErrorMessages.getErrorMessage(
				factory.getCount()));
		}
		return 0;
	}

	@Override
	public int doTask(ElementFactory factory, int resultCode) {
		return loadOrders(factory);
	}

	@Override
	public void onCancelUpgradePermission(int errorCode) {
	}

	@Override
	public int getItemWidth(int windowWidth, int dataSize) {
		return windowWidth;
	}

	private void buildTimeBar(ModuleRegistry2 context, ViewFactory factory, ModeView panel) {
		// Adds the time range picker and, aligned to its right, the query button, in one bar at
		// the top.
		timeRange = SettlementUtil.createSettlement(context, factory.createTextStyle(16));
		timeRange.setContainer(PayChannels.MC_CHANNEL_B);
		PanelBuilder sblayout = factory.createBarPanel();
		sblayout.addChild(timeRange.getLayout());
		View2 search = createSearchButton(factory, "查 询", 1);
		LayoutParams layout2 = new LayoutParams(factory, 130, 40);
		layout2.setGravity(5);
		sblayout.addChild(search, layout2);
		panel.addChild(sblayout, new LayoutParams(-1, -2));
	}

	/**
	 * Builds the row of labelled order-number and table inputs and the status dropdown. The second
	 * input is labelled table and filters by table number. Each input's observer sends its own
	 * channel event when removeObserver is called.
	 */
	private void buildFilterRow(ViewFactory factory, ModeView panel) {
		PanelBuilder form = factory.createRowPanel();
		int itemHeight = factory.toPixels(40);
		int inputWidth = factory.toPixels(226);
		{
			ControllerView label = factory.createLabel("单号", labelFont);
			LayoutParams layout = new LayoutParams(16);
			layout.setMarginsFrom(factory, 0, 0, 15, 0);
			form.addChild(label, layout);
		}
		this.orderIdInput = new WrapperView(factory, labelFont, 5, WrapperView.createEditor(factory, labelFont));
		orderIdInput.getEditor().setObserver(new ObserverRegistry() {

			@Override
			public void addObserver(View2 view) {

			}

			@Override
			public void removeObserver(View2 view) {
				PayChannels.MC_CHANNEL_D.send();
			}
		});
		LayoutParams orderIdInputLayout = new LayoutParams(inputWidth, itemHeight);
		orderIdInputLayout.setMarginsFrom(factory, 0, 0, 20, 0);
		form.addChild(orderIdInput.getView(), orderIdInputLayout);
		{
			ControllerView label = factory.createLabel("餐台", labelFont);
			LayoutParams layout = new LayoutParams(16);
			layout.setMarginsFrom(factory, 0, 0, 15, 0);
			form.addChild(label, layout);
		}
		this.phoneInput = new WrapperView(factory, labelFont, 5, WrapperView.createEditor(factory, labelFont));
		phoneInput.getEditor().setObserver(new ObserverRegistry() {
			@Override
			public void removeObserver(View2 view) {
				PayChannels.MC_CHANNEL_E.send();
			}

			@Override
			public void addObserver(View2 view) {

			}
		});
		LayoutParams phoneInputLayout = new LayoutParams(inputWidth, itemHeight);
		phoneInputLayout.setMarginsFrom(factory, 0, 0, 20, 0);
		form.addChild(phoneInput.getView(), phoneInputLayout);
		{
			ControllerView label = factory.createLabel("状态", labelFont);
			LayoutParams layout = new LayoutParams(16);
			layout.setMarginsFrom(factory, 0, 0, 15, 0);
			form.addChild(label, layout);
		}
		ControllerView dropping = factory.createLabel("", labelFont);
		dropping.setPadding(12);
		this.statusTabs = new ComboBox2<DataItemView<String>, String>(context.getMainView(),
			new TextOptionAdapter(factory, labelFont), dropping, 6) {
			@Override
			public void onClick(View2 v) {
				PayChannels.MC_CHANNEL_F.send();
				super.onClick(v);
			}
		};
		// The label opens the dropdown on click. Tab selections are reported to
		// onSelectItemChanged.
		dropping.setListener(statusTabs);
		statusTabs.setSelectItemChangeListener(this);
		statusTabs.add(STATUS_LABELS);
		statusTabs.setMaxHeight(factory.toPixels(500));
		boolean enableCloudPhoneOrder = context.getSet().getShopConfig().getAutoOrder();
		// The listener and the labels are set up before the initial tab is chosen. That tab is 3
		// (placed) when the shop accepts phone orders automatically (autoOrder), and 1 otherwise.
		statusTabs.setSelectedIndex(enableCloudPhoneOrder ? 3 : 1);
		form.addChild(statusTabs.getView(), new LayoutParams(inputWidth, itemHeight));
		LayoutParams layout = new LayoutParams();
		layout.setMarginsFrom(factory, 0, 8, 0, 8);
		panel.addChild(form, layout);
	}

	/**
	 * Hides state 1 orders that are first-pay phone orders. Such an order in any other state is
	 * still listed.
	 */
	protected boolean isActionable(int status, WebOrder order) {
		return !order.isFirstPayPhoneOrder() || status != 1;
	}

	/**
	 * State 1 shows the exception icon when the order is abnormal and the wait icon otherwise.
	 * State 2 shows the confirmed icon, and every other state shows the cancel icon.
	 */
	public CachedImage getStatusIcon(int status, boolean abnormal) {
		switch (status) {
		case 1:
			return abnormal ? exceptionIcon : waitIcon;
		case 2:
			return confirmedIcon;
		default:
			return cancelIcon;
		}
	}

	/**
	 * Null entries are skipped. An order is listed only if it passes the tab, the table-number
	 * substring, the order id and isActionable checks, and an empty table filter lets every table
	 * pass.
	 */
	private boolean matchesFilter(WebOrder o) {
		return o != null && canShowAction(o.getState())
			&& (!TextUtils2.isNotEmpty(phoneFilter) || o.getTableNo().contains(phoneFilter)) && matchesOrderId(o)
			 && isActionable(o.getState(), o);
	}

	/**
	 * Only queues the load task. The list itself changes later, when loadOrders posts run.
	 */
	public void refresh() {
		refresher.enqueue();
	}
	
	protected ControllerView countLabel;

	@Override
	public SinglePhoneOrderView newView() {
		return new SinglePhoneOrderView(context.getHost(), labelFont, this);
	}
}
