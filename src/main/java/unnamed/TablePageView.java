/*
 * Drives a table-picking screen with two modes: a paged grid of single tables and, for option 4, a
 * list of areas holding joined tables. setTableData caches module records in allTables, selectArea
 * narrows them to visibleTables, and refreshTableData applies filterState and searchText and
 * chooses the mode view. switchView only records the view and posts run to the UI thread, where
 * rootPanel swaps its child. dataChanged answers module events by rebuilding the cache or
 * reselecting the current area.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TablePageView implements DataChangeListener, Runnable {
	private static final String TAG = "TablePageView";

	public final ModuleRegistry2 context;
	public final ViewFactory uiFactory;

	public final List<PageData2> allTables = new ArrayList<>();// 缓存的所有值
	public final List<PageData2> visibleTables = new ArrayList<>();// 展示的值（过滤后）

	/**
	 * Gets a PageShownTask after each swap in run; nothing is posted while this is null.
	 */
	public TableSearchPage callbacks;

	public ModeView currentView;// 当前显示的部分
	public final ModeView unJoinView;// 拼台前
	public final ModeView joinView;// 拼台后

	public final LayoutHolder rootPanel;
	public DataViewHolder<TableController, PageData2> table;

	/**
	 * Rows here are areas, not tables; refreshTableData fills it only when option is 4.
	 */
	public DataListView2<?, ProductInfo2> tableList;
	public LayoutParams tableLayoutParams;
	public List<ProductInfo2> areaTables = new ArrayList<>();// 拼台页展示的区域
	public ModeView summaryPanel; // 显示未结账单信息控件
	public ControllerView unsettledCountLabel;
	public ControllerView amountLabel;

	public int oldOption; // 上一次的自定义显示区域，包含全部区域、每个独立区域或拼台
	public String areaName;

	/**
	 * -1 means no state filter; any other value keeps only tables with that state, or in join mode
	 * areas whose module count equals it.
	 */
	public int filterState = -1;
	/**
	 * Empty means no search; refreshTableData matches it with contains on display names.
	 */
	public String searchText = "";
	public SelectButton2 filterButton;
	public AreaPicker callback;

	public TableBottomView dataListener;

	public PageData2 selectedTable;// 当前选择的餐台
	public boolean sortByType = false;

	public final PrintMenuController searchController;

	/**
	 * rootPanel shows the grid view directly, so currentView stays null until the first
	 * switchView.
	 */
	public TablePageView(ModuleRegistry2 context, TableSearchPage callback) {
		this.context = context;
		this.callbacks = callback;

		uiFactory = context.getHost();

		searchController = new PrintMenuController(context);
		// 初始化界面
		unJoinView = buildUnJoinView();
		joinView = buildJoinView();

		rootPanel = uiFactory.createHolder();
		rootPanel.setBackgroundColor(0x99FFFFFF);

		rootPanel.detach();

		PanelBuilder panel = unJoinView;
		panel.detach();
		rootPanel.addView(panel, new LayoutParams(-1, -1));
	}

	/**
	 * Builds the grid mode: square cells of scale(120) with scale(9) gaps, page controls and wheel
	 * scrolling when the holder has a list view, and a row for the unsettled bill count and amount
	 * filled by setUnsettledCount and setUnsettledAmount.
	 */
	public final ModeView buildUnJoinView() {
		ModeView root = uiFactory.createVerticalPanel();
		root.setBackgroundColor(0);
		int itemWidth = uiFactory.scale(120);
		int space = uiFactory.scale(9);
		table = DataViewHolder.create(uiFactory, new TableGridAdapter(context, itemWidth, itemWidth, space, space));
		LayoutParams param = new LayoutParams(-1, 0);
		param.setWeight(1);
		param.setMargins(20, 20, 20, 10);
		root.addView(table.resolveView(), param);

		PanelBuilder bottomPanel = uiFactory.createHolder();

		if (table.hasPrimaryView()) {
			DataListView2 listView = table.getPrimaryView();

			PageInfoView pageInfo = new PageInfoView(uiFactory, listView, true, true, null, uiFactory.scaleButton(60), uiFactory.scaleButton(30)) {
				@Override
				public void onClick(View2 view) {
					MetricKeys2.group4Mc21.send();
					super.onClick(view);
				}
			};
			LayoutParams labelParams = pageInfo.getLabelLayoutParams();
			labelParams.setWeight(1);
			labelParams.setMargins(22, 0, 0, 0);
			pageInfo.getInfo().setTextStyle(uiFactory.getTextStyle(16));
			listView.setInfoListener(pageInfo);

			ModeView pageInfoView = pageInfo.getView();
			LayoutParams infoParam = new LayoutParams(-1, -2);
			infoParam.setMargins(0, 0, 20, 10);
			infoParam.setGravity(5);
			bottomPanel.addView(pageInfoView, infoParam);

			WheelAdapter wheel = new WheelAdapter(listView);
			root.setMouseWheelListener(wheel);
		}

		unsettledCountLabel = uiFactory.createLabel("", uiFactory.getTextStyle(16));
		amountLabel = uiFactory.createLabel("", uiFactory.getTextStyle(16));
		summaryPanel = uiFactory.createRowPanel();
		summaryPanel.append(uiFactory.createLabel("未结账单数:", uiFactory.getTextStyle(16)));
		LayoutParams countParam = new LayoutParams(uiFactory.scaleLabel(120), -2);
		countParam.setMargins(0, 0, 20, 0);
		summaryPanel.addView(unsettledCountLabel, countParam);
		summaryPanel.append(uiFactory.createLabel("未结账单金额:", uiFactory.getTextStyle(16)));
		summaryPanel.addView(amountLabel, new LayoutParams(uiFactory.scaleLabel(120), -2));

		root.addView(bottomPanel, new LayoutParams(-1, -2));
		bottomPanel.addView(summaryPanel, new LayoutParams(17));

		root.setTag("unJoinTableView");
		return root;
	}

	public final ModeView buildJoinView() {
		ModeView panel = uiFactory.createVerticalPanel();
		panel.setBackgroundColor(0);

		PanelBuilder topHolder = uiFactory.createHolder();
		// This must run before the adapter below, because it assigns the filterButton field that
		// JoinTableAdapter receives; its listener reads tableList and tableLayoutParams only on
		// click, after they are set.
		View2 editButton = createFilterButton("编  辑", 1024, uiFactory.getTextStyle(16), 4).getButtonView();
		LayoutParams editParam = new LayoutParams(uiFactory, 80, 30);
		editParam.setGravity(5);
		editParam.setScaledMargins(uiFactory, 0, 16, 30, 16);
		topHolder.addView(editButton, editParam);
		panel.addView(topHolder, new LayoutParams(-1, -2));

		tableList = uiFactory.createListView(new JoinTableAdapter(context, uiFactory.scale(280), uiFactory.scale(260),
			uiFactory.scale(20), uiFactory.scale(30), filterButton));
		LayoutParams listParam = new LayoutParams(-1, 0);
		listParam.setWeight(1);
		// Top margin 40 fits an unselected filter button; the button's listener switches it
		// between 40 and 0.
		listParam.setScaledMargins(uiFactory, 20, 40, 20, 0);
		tableLayoutParams = listParam;
		panel.addView(tableList, listParam);

		PanelBuilder bottomHolder = uiFactory.createHolder();
		PageInfoView pageInfo = new PageInfoView(uiFactory, tableList, true, true, null, uiFactory.scaleButton(60), uiFactory.scaleButton(30));
		LayoutParams labelParams = pageInfo.getLabelLayoutParams();
		labelParams.setWeight(1);
		labelParams.setMargins(22, 0, 0, 0);
		pageInfo.getInfo().setTextStyle(uiFactory.getTextStyle(16));
		tableList.setInfoListener(pageInfo);

		ModeView pageInfoView = pageInfo.getView();
		LayoutParams infoParam = new LayoutParams(-1, -2);
		infoParam.setMargins(0, 0, 20, 10);
		infoParam.setGravity(5);
		bottomHolder.addView(pageInfoView, infoParam);
		panel.addView(bottomHolder, new LayoutParams(-1, -2));

		panel.setMouseWheelListener(new WheelAdapter(tableList));
		panel.setTag("joinTableView");
		return panel;
	}

	public void setFilterSelected(boolean selectState) {
		if (filterButton != null) {
			filterButton.setSelected(selectState);
		}
	}

	/**
	 * Stores the new button in filterButton as a side effect; the button's own onClick forwards to
	 * performClick on its view, so both routes reach the listener below.
	 */
	public final SelectButton2 createFilterButton(
		String tag,
		int foregroundColor,
		TextStyle clickTextStyle,
		int width
	) {
		SelectButton2 button = filterButton =
			new SelectButton2(
				uiFactory,
				new Color(-1013484),
				tag,
				foregroundColor,
				-855638017,
				uiFactory.getDefaultTextStyle(),
				clickTextStyle,
				width
			) {
				@Override
				public void onClick(View2 view) {
					filterButton.getButtonView().performClick();
				}
			};
		button.getButtonView().setOnClickListener(new ClickListener3() {
			@Override
			public void onClick(View2 view) {
				// The margin follows the previous state: going from unselected to selected sets
				// the top margin to 0, the reverse sets 40, then the list and rootPanel lay out
				// again.
				boolean selectState = filterButton.isSelected();
				filterButton.setSelected(!selectState);
				tableLayoutParams.setScaledMargins(uiFactory, 20, selectState ? 40 : 0, 20, 0);
				tableList.relayout();
				rootPanel.relayout();
			}
		});
		return button;
	}

	/**
	 * The swap happens later in run, which reads currentView only then, so only the last view set
	 * before it executes is shown.
	 */
	public final void switchView(ModeView view) {
		currentView = view;
		AppLog.debugFormat(TAG, "switch to tag=%s, oldOption=%d, currentOption=%d", currentView.getTag(), oldOption, option);
		uiFactory.runOnUiThread(this);
	}

	public int option; // 当前展示的自定义区域，包含全部区域、每个独立区域或多区域拼台

	/**
	 * Rebuilds visibleTables and saves the previous option in oldOption for refreshTableData.
	 * Option 0 copies all cached tables, 4 adds one placeholder per area that holds a joined
	 * table, and any other value keeps tables whose area id equals areaName0. It ends by updating
	 * counts and calling refreshTableData.
	 */
	public void selectArea(int arg1, String areaName0) {
		AppLog.debugFormat(TAG, "onAreaChanged option=%d, areaName=%s", arg1, areaName0);

		oldOption = option;
		option = arg1;
		areaName = areaName0;
		visibleTables.clear();
		if (option == 0) {// 所有区域
			visibleTables.addAll(allTables);
		} else if (option == 4) {// 多区域
			areaTables = ArrayUtils3.toNonNullList(context.getTable().getAllNodes());
			List<PageData2> visibleTables = this.visibleTables;
			List<ProductInfo2> joinedAreas = new ArrayList<>();
			// With no areas the method returns here, leaving visibleTables empty and skipping the
			// count update and refreshTableData.
			if (areaTables == null || areaTables.size() <= 0) {
				return;
			}
			for (int i = 0; i < areaTables.size(); i++) {
				ProductInfo2 areaItem = areaTables.get(i);
				if (areaItem == null) {
					continue;
				}
				TableOrderInfo[] tables = context.getTable().getItemsByGroup(areaItem.getId());
				// An area qualifies when any of its tables matches a joined cached entry by name;
				// the break in the k loop ends only that loop, so the check below ends the j loop.
				boolean find = false;
				for (int j = 0, len = ArrayUtils3.sizeOfObjects(tables); j < len; j++) {
					TableOrderInfo table = tables[j];
					if (table == null) {
						continue;
					}
					for (int k = 0, m = allTables.size(); k < m; k++) {
						PageData2 pageData = allTables.get(k);
						if (pageData == null) {
							continue;
						}
						TableOrderInfo item = pageData.getTableInfo();
						if (item == null ||!item.getName().equals(table.getName())) {
							continue;
						}
						if (pageData.isJoined()) {
							find = true;
							break;
						}
					}
					if(find){
						break;
					}
				}
				if (!find) {
					continue;
				}
				joinedAreas.add(areaItem);
				// The placeholder holds a fresh TableOrderInfo whose state is the module's count
				// for this area, while the area itself goes to joinedAreas.
				TableOrderInfo allTablesItem = new TableOrderInfo();
				allTablesItem.setState(context.getTable().getCountById(areaItem.getId()));

				PageData2 newItem = new PageData2(this, allTablesItem, null);
				visibleTables.add(newItem);
			}
			areaTables = joinedAreas;
		} else {
			for (int i = 0, len = allTables.size(); i < len; i++) {
				PageData2 info = allTables.get(i);
				if (info.getTableInfo().getAreaId().equals(areaName)) {
					visibleTables.add(info);
				}
			}
		}

		TableBottomView dataListener = this.dataListener;
		if (dataListener != null) {
			dataListener.updateCounts(visibleTables);
		}
		refreshTableData();
	}

	/**
	 * With no filter, no search and an option other than 4, visibleTables goes to the grid
	 * unchanged. Otherwise join mode gives tableList a list of areas and other options give the
	 * grid a filtered copy of visibleTables; afterwards the view to show is chosen.
	 */
	public final void refreshTableData() {
		boolean hasSearchCondition = TextUtils2.isNotEmpty(searchText);
		if (filterState == -1 && !hasSearchCondition && option != 4) {
			table.setDatas(visibleTables);
			table.reload();
		} else {
			if (option == 4) {// 拼台
				List<ProductInfo2> searchedTables = new ArrayList<>();

				// Filter 0 leaves the join list empty. Otherwise an area is kept when its count
				// equals filterState, or the filter is -1, and a non-null table's display name
				// contains searchText; an empty searchText matches any name, so filter 2 keeps
				// each area counted 2 that has a non-null table.
				if (filterState != 0) {
					for (int i = 0; i < areaTables.size(); i++) {
						ProductInfo2 item = areaTables.get(i);
						TableOrderInfo[] tables = context.getTable().getItemsByGroup(item.getId());

						int stateCount = context.getTable().getCountById(item.getId());

						if (stateCount == filterState || filterState == -1) {
							if (tables != null && tables.length > 0) {
								for (int j = 0; j < tables.length; j++) {
									TableOrderInfo table = tables[j];
									if (table != null) {
										if (table.getDisplayName().contains(searchText)) {
											searchedTables.add(item);
											break;
										}
									}
								}
							}
						}
					}
				}

				tableList.setData(searchedTables);
			} else {
				List<PageData2> searchedTables = new ArrayList<>();
				List<PageData2> tablesToSearch = visibleTables;
				for (int i = 0; i < tablesToSearch.size(); i++) {
					PageData2 item = tablesToSearch.get(i);
					int state = item.getTableInfo().getState();
					if (
						(filterState == -1 || state == filterState) &&
							(!hasSearchCondition || item.getTableInfo().getDisplayName().contains(searchText))
						) {
						searchedTables.add(item);
					}
				}

				table.setDatas(searchedTables);
				table.reload();
			}
		}

		if (option == 4) {
			switchView(joinView);
		} else if (oldOption == 4 || (option != 4 && table != null)) {
			switchView(unJoinView);
		}
		if (option == 4 && joinView != null) {
			joinView.repaint();
		}
	}

	/**
	 * Needs the name to equal searchText exactly, unlike the contains filter, and selects every
	 * visible match.
	 */
	public void selectSearchedTable() {
		if (TextUtils2.isNotEmpty(searchText)) {
			List<PageData2> tables = visibleTables;
			for (int i = 0; i < tables.size(); i++) {
				PageData2 item = tables.get(i);
				if (item.getTableInfo().getName().equals(searchText)) {
					item.select();
				}
			}
		}
	}

	/**
	 * For type 142, change 5 or 11 with data reloads the module and refreshes the grid and counts
	 * without rebuilding allTables; change 9 without data calls reloadTables at once; anything
	 * else waits for a client-task listener to call it. For type 302 with data, changes 1, 3 and 5
	 * may refresh the area picker before reselecting the current area, and change 9 only
	 * reselects, all on the UI thread.
	 */
	@Override
	public void dataChanged(int dataType, int changeType, int groupId, Saveable2 data) {
		AppLog.debugFormat(TAG, "type=%d action=%d data=%s", dataType, changeType, data);

		switch (dataType) {
			case 142:
				if (data != null && (changeType == 5 || changeType == 11)) {
					context.getTable().reload();
					context.getHost().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							table.reload();
							if (dataListener != null) {
								dataListener.updateCounts(visibleTables);
							}
							table.repaint();
						}
					});
				} else if (data == null && changeType == 9) {
					reloadTables();
				} else {
					context.getClientTask().addListener(new TaskHandler() {
						@Override
						public void doTask(ElementFactory task) {
							reloadTables();
						}
					});
				}
				break;

			case 302:
				if (data != null) {
					switch (changeType) {
						case 1:
						case 3:
						case 5:
							context.getHost().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									int sizeOfTables = ArrayUtils3.sizeOfObjects(context.getTable().getAllNodes());
									// The picker is refreshed only when change 3 sees no area
									// nodes or change 1 sees exactly one; in the first case a
									// pending area equal to the other area is cleared first.
									// callback must be set, as it is used without a check.
									boolean hasNewGroup = changeType == 3 && sizeOfTables == 0;
									boolean hasOnlyRemainGroup = changeType == 1 && sizeOfTables == 1;

									if (hasNewGroup || hasOnlyRemainGroup) {
										if (hasNewGroup) {
											if (callback.getPendingArea() != null && callback.getPendingArea().equals(callback.getOtherArea())) {
												callback.setPendingArea(null);
											}
										}

										callback.refreshAreas();
									}
									selectArea(option, areaName);
								}
							});
							break;

						case 9:
							context.getHost().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									selectArea(option, areaName);
									AppLog.debug(TAG, areaName);
								}
							});
							break;

						default:
							break;
					}
				}
				break;
		}
	}

	/**
	 * Replaces rootPanel's child with currentView, detaching the view first so it can be added
	 * again on later swaps, then lays out, repaints and posts PageShownTask when callbacks is set.
	 */
	@Override
	public void run() {
		rootPanel.removeAllViews();

		PanelBuilder panel = rootPanel;
		ModeView child = currentView;
		child.detach();
		panel.addView(child, new LayoutParams(-1, -1));

		rootPanel.relayout();
		rootPanel.repaint();

		if (callbacks != null) {
			context.getHost().post(new PageShownTask(callbacks));
		}
	}

	/**
	 * Looks from the end for any active entry; an exception in the scan is logged and what was
	 * found so far is kept. If one is active, a grid with a list view gets tableCleaner as its
	 * view factory, which calls updateServiceChargeTime on each non-null controller; otherwise the
	 * grid reloads.
	 */
	public void releaseTables() {
		List<PageData2> list = allTables;
		boolean hasActiveTables = false;
		if (list != null) {
			try {
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).isActive()) {
						hasActiveTables = true;
						break;
					}
				}
			} catch (Throwable e) {
				AppLog.error(TAG, e);
			}
		}

		if (hasActiveTables) {
			if (table.hasPrimaryView()) {
				table.getPrimaryView().setViewFactory(tableCleaner);
			} else {
				table.reload();
			}
		}
	}

	public void setCallback(AreaPicker areaPicker) {
		this.callback = areaPicker;
	}

	/** The area picker reloads its areas from the table module (AreaPicker.refreshAreas). */
	public void refreshAreas() {
		if (callback != null) {
			callback.refreshAreas();
		}
	}

	/** Closes the area picker's popup of further areas. */
	public void hideAreas() {
		if (callback != null) {
			callback.hideAreas();
		}
	}

	/** Opens the area picker's popup of further areas. */
	public void showMoreAreas() {
		if (callback != null) {
			callback.showMoreAreas();
		}
	}

	/** Shows only the tables whose display name contains the text (setSearchText). */
	public void filterTables(String text) {
		setSearchText(text);
	}

	/** Filters by the text, then selects the tables named exactly so (selectSearchedTable). */
	public void searchTables(String text) {
		setSearchText(text);
		selectSearchedTable();
	}

	public final ViewFactory4<TableController> tableCleaner = new ViewFactory4<TableController>() {
		@Override
		public void visit(TableController view) {
			if (view != null) {
				view.updateServiceChargeTime();
			}
		}
	};

	/**
	 * Rebuilds allTables, then refreshes the areas, list and counts, all on the UI thread.
	 */
	public void reloadTables() {
		// loadTablesFromCache must come first, since selectArea rebuilds visibleTables from
		// allTables; callback is used without a null check.
		context.getHost().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadTablesFromCache();
				callback.refreshAreas();
				selectArea(option, areaName);
				refreshTableData();
				if (dataListener != null) {
					dataListener.updateCounts(visibleTables);
				}
				table.repaint();
			}
		});
	}

	public void loadTablesFromCache() {
		// 设置区域表信息
		setTableData(context.getTable().getAllEntries());
	}

	public void setSelectedTable(PageData2 pageData) {
		selectedTable = pageData;
	}


	public void setUnsettledAmount(String amount) {
		amountLabel.setText(amount);
	}

	public void setUnsettledCount(String summary) {
		unsettledCountLabel.setText(summary);
	}

	/**
	 * Null or unchanged text is ignored, so the refresh and the menu controller run only on a real
	 * change.
	 */
	public void setSearchText(String tag) {
		if (tag == null || tag.equals(searchText)) {
			return;
		}

		searchText = tag;
		refreshTableData();
		searchController.onMenuKey(tag);
	}


	public void relayoutSummary() {
		summaryPanel.relayout();
	}


	public PageData2 createTableData(TableOrderInfo tableData, OrderInfo6 groupData) {
		return new PageData2(this,tableData, groupData);
	}

	/**
	 * Each non-null item is kept when its name is not a printable code or its state is neither 0
	 * nor 1, paired with the module's group of the same name. sortByType is reread (true only when
	 * tableSortType is 1) before the kept entries are sorted in PageData2's natural order; null
	 * data leaves the list empty.
	 */
	public void setTableData(TableOrderInfo[] data) {
		this.allTables.clear();

		ItemRepository tableContext = context.getTable();
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				TableOrderInfo item = data[i];
				if (item != null && (!OrderInfo6.isPrintableCode(item.getName()) ||
					item.getState() != 0 && item.getState() != 1)
				) {
					OrderInfo6 groupData = tableContext.findGroupByName(item.getName());
					PageData2 td = createTableData(item, groupData);
					this.allTables.add(td);
				}
			}

			List<PageData2> tables = this.allTables;
			PageData2[] array = tables.toArray(new PageData2[tables.size()]);

			sortByType = context.getSet().getSettingsStore().getInt("tableSortType", 0) == 1;

			this.allTables.clear();
			Arrays.sort(array);
			for (int i = 0; i < array.length; i++) {
				PageData2 d = array[i];
				this.allTables.add(d);
			}
		}

		AppLog.debugFormat(TAG, "tableDatas size=%d", allTables.size());
	}

	public void setDataListener(TableBottomView bottomView) {
		this.dataListener = bottomView;
	}

	/**
	 * A metric for the state is sent on every call, repeats included, but the list refreshes only
	 * on a change; values outside -1 to 4 send none.
	 */
	public void setFilterState(int state) {
		AppLog.debugFormat(TAG, "onFilterChange state=%d", state);
		switch (state) {
			case -1:
				MetricKeys2.group4Mc9.send();
				break;
			case 0:
				MetricKeys2.group4Mc10.send();
				break;
			case 1:
				MetricKeys2.group4Mc11.send();
				break;
			case 2:
				MetricKeys2.group4McState2.report();
				break;
			case 3:
				MetricKeys2.group4Mc12.send();
				break;
			case 4:
				MetricKeys2.group4Mc13.send();
				break;
		}

		if (filterState != state) {
			filterState = state;
			refreshTableData();
		}
	}


	public boolean isSortByType() {
		return sortByType;
	}

	/**
	 * 显示二维码弹框
	 */
	public boolean showQrCode() {
		// Returns false with no selected table, before the first switch, or in join mode.
		// Otherwise it shows a loading indicator and returns true at once; a client task fetches
		// the code string for the table name, closes the indicator, and opens the dialog on the UI
		// thread.
		if (selectedTable == null) {
			return false;
		}

		if (currentView == null ||
			currentView.getTag().equals("joinTableView")) {// 多台
			return false;
		}
		final String tableName = selectedTable.getTableInfo().getName();
		final String areaLabel = selectedTable.getTableInfo().getDisplayName();


		final Runnable dismissLoading = context.getMainView().showLoading(null, "获取二维码中···", 1000L);
		context.getClientTask().addListener(new TaskHandler() {
			@Override
			public void doTask(ElementFactory task) {
				TableQrInfo request = new TableQrInfo();
				request.setTableNo(tableName);

				final String qrBase64 = task.getItemQueryService().getName(request);
				dismissLoading.run();

				context.getHost().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						QrCodeDialog dialog = new QrCodeDialog(context, qrBase64, "餐台二维码", "餐台：" + areaLabel);
						dialog.setCancelable(true);
						dialog.show();
					}
				});
			}
		});
		return true;
	}

	public View2 getRootView() {
		PanelBuilder panel = rootPanel;
		panel.detach();
		return panel;
	}

	public ModuleRegistry2 getContext() {
		return context;
	}
}
