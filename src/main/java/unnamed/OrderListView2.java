/*
 * Builds and drives the order panel of a point-of-sale screen. It keeps the ordered lines, indexes
 * them by dish or combo id, and shows them in a paged list with a header, an action row, a memo
 * row, a totals row and a button bar. The constructor reads shop and quick-pay settings, then
 * initView builds the widgets in a fixed order, because later builders use fields set by earlier
 * ones. New lines arrive through render, while removeLine and clearOrder take them away; each of
 * these then runs updateTotals and refreshOrderList, which also push a settlement summary to the
 * second screen. Serial numbers, card id, guest count and memo are shared state: resetState clears
 * them and buildOrder reads them to assemble the ServerOrder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Acts as the click listener for the buttons built here, as the sorter for orderList, as the
 * Runnable posted by onSerialReady, and as the receiver of card and guest updates through
 * onMessage and onMessageCode.
 */
public class OrderListView2 implements ClickListener3,
		ListAdapter3 , ChannelCallback, SelectChangeListener, Runnable , InfoListener, OrderChangeListener {
	private static final String TAG = "OrderListView";
	public final ModuleRegistry2 context;
	/**
	 * The service this view drives. When it is also an OrderStatus the constructor keeps it in
	 * orderState; otherwise orderState stays null.
	 */
	public final Canvas2 orderService;

	/**
	 * Index of non-combo lines by order info id, while comboMap holds the combo lines. render adds
	 * to these maps, removeLine removes from them, and clearOrder and loadOrder empty them, so
	 * they stay in step with lines. Lists that become empty stay in the map.
	 */
	public final HashMap<String, ArrayList<OrderSession>> categoryMap = new HashMap<String, ArrayList<OrderSession>>();
	public final HashMap<String, ArrayList<OrderSession>> comboMap = new HashMap<String, ArrayList<OrderSession>>();

	/**
	 * Top-level lines in the order they were added. Sub-lines are not stored here; splitOrders or
	 * mergeOrders produce them when the list or the second screen is built.
	 */
	public final List<OrderSession> lines = new ArrayList<OrderSession>(64);

	public final PanelBuilder mainPanel;

	/**
	 * Either the snack header from payButtons or the table info header, chosen in buildHeader.
	 */
	public PanelBuilder headerPanel;

	public PanelBuilder totalRow;

	public final LineManager lineManager;

	public TableOrderInfo tableInfo;
	/**
	 * Current guest count. In a snack shop with people counting it starts at 0 and resetState sets
	 * it back to 0; otherwise it resets to initialGuests.
	 */
	public int guestCount;

	/**
	 * Serial received through onSerialReady. tempSerial, set by setTempSerial, takes precedence
	 * over it in fetchSerial, and both are cleared after an order is placed or saved.
	 */
	public DeviceRecord lastSerial;
	public DeviceRecord tempSerial;

	/**
	 * Holds the whole-order remark and method data. buildOrder sends its remark as the memo, and
	 * resetState empties it.
	 */
	public final MethodData memoHolder;

	/**
	 * Line highlighted in the list. render sets it to each new line, removeLine moves it to a
	 * neighbour, and clearOrder and loadOrder set it to null.
	 */
	public OrderSession selected;
	public DataViewHolder<ItemViewHolder,OrderSession> orderList;

	/**
	 * True when a quick-pay option exists and its state is on. It chooses the snack header height,
	 * the takeout and dine-in tabs and the layout of the count label.
	 */
	public final boolean snackMode;
	public final boolean peopleEnabled;
	public final boolean cardEnabled;

	public SelectableView mergeButton;
	public ItemViewHolder2 takeoutToggle;
	public ItemViewHolder2 dineInToggle;
	/**
	 * Null outside the snack header, which turns updateSerialDisplay into a no-op.
	 */
	public ControllerView serialText;
	public ControllerView guestText;
	public ControllerView guestCountText;
	/**
	 * Null when no card is set. onMessage and loadOrder turn empty codes into null.
	 */
	public String cardId;
	public ControllerView totalText;
	public  SelectableView upButton;
	public  SelectableView downButton;
	/**
	 * Guest count passed to the constructor, kept so resetState can restore it.
	 */
	public int initialGuests;

	public PayButtons payButtons;
	public ControllerView memoLabel;
	/**
	 * Summary sent to the second screen. It is created on the first updateTotals and reused
	 * afterwards, so reset can update its remark only after that first call.
	 */
	public SettlementInfo orderTotals;

	public ControllerView tableText;

	public ControllerView waiterText;
	public ControllerView timeText;

	public OrderStatus orderState;
	public ControllerView memoText;
	public ControllerView countText;
	public ControllerView pageText;

	/**
	 * mainPanel is created first because initView adds to it, and payButtons is created before
	 * initView because buildHeader asks it for the snack header panel. Snack mode counts as off
	 * when no quick-pay option is returned.
	 */
	public OrderListView2(ModuleRegistry2 context, Canvas2 orderService,
			TableOrderInfo tableInfo, int guestCount) {
		mainPanel = context.getHost().createColumn();
		this.orderService = orderService;
		if (orderService instanceof OrderStatus) {
			orderState = (OrderStatus) orderService;
		}
		this.context = context;
		this.tableInfo = tableInfo;
		this.guestCount = guestCount;
		context.getSet().clearAttrs();
		tempSerial = null;
		lastSerial = null;
		lineManager = new LineManager(this);
		memoHolder = new MethodData();
		selected = null;
		QuickPayMethod options = context.getPay().getQuickPay();
		cardEnabled = context.getSet().getShopConfig().getUseCard();
		peopleEnabled = context.getSet().getShopConfig().getFastFoodNeedPersonNum();
		snackMode = options != null ? options.getState() : false;
		boolean snack = context.getSet().getShopConfig().getSnack();
		initialGuests = guestCount;
		// in snack mode with people counting the guest count starts empty
		this.guestCount = snack && peopleEnabled ? 0 : guestCount;
		cardId = null;
		payButtons = new PayButtons(context, this);
		initView();
	}

	/**
	 * Static accessors like this one let the anonymous task classes below reach the fields and
	 * methods of the enclosing view.
	 */
	public static ModuleRegistry2 contextOf(OrderListView2 qr) {
		return qr.context;
	}

	public static void printReceiptOf(OrderListView2 qr) {
		qr.printReceipt();
	}

	/**
	 * Queues a task that fetches the server-side order for the current table by its name. Where
	 * those features are on, it overwrites the order's people count with guestCount and its card
	 * id with a non-empty cardId, then submits the order back. Nothing is submitted when the
	 * server returns no customer record or no order.
	 */
	public void syncCustomerInfo() {
		context.getClientTask().addListener(new TaskHandler() {
			@Override
			public void doTask(ElementFactory ctx) {
				CustomerRecord customerDelta =
						ctx.getReaderDevice().getOrder(getTableInfo(OrderListView2.this).getName());

				if (customerDelta == null || customerDelta.getOrder() == null) {
					return;
				}

				ServerOrder result = customerDelta.getOrder();

				if (isPeopleEnabled(OrderListView2.this)) {
					result.setPeople(getGuestCount(OrderListView2.this));
				}
				if (isCardEnabled(OrderListView2.this)
						&& !TextUtils2.isNullOrEmpty(getCardId(OrderListView2.this))) {
					result.setCardId(getCardId(OrderListView2.this));
				}

				ctx.getReaderDevice().submitOrder(result);
			}
		});
	}

	/**
	 * Each top-level line is followed by the sub-lines its splitOrders appends, so a line with two
	 * children becomes three rows. The list is reloaded only when addItem for the selected line
	 * returns true.
	 */
	public final void refreshOrderList() {
		List<OrderSession> flattened = new ArrayList<OrderSession>();

		for (int i = 0; i < lines.size(); i++) {
			OrderSession head = lines.get(i);

			flattened.add(head);
			head.splitOrders(flattened);
		}
		orderList.setDatas(flattened, true);
		if (orderList.addItem(selected)) {
			orderList.reload();
		}
	}

	/**
	 * Refreshes the snack header: serial text, time, and a card and guest summary. fetchSerial
	 * requests a new serial when none is held; until onSerialReady arrives the serial shows a
	 * fixed placeholder and the time uses 0.
	 */
	public void updateSerialDisplay() {
		if (serialText == null) {
			return;
		}
		DeviceRecord cur = fetchSerial();
		serialText.setText("流水号：" + (cur == null ? "0001" : cur.getSerial()));

		// guestText is looked up by buildHeaderPanel only outside snack mode, so the time is shown
		// only there.
		if (!snackMode) {
			guestText.setText(Clock.formatTime((cur == null ? 0 : cur.getTime())));
		}
		if (!cardEnabled && !peopleEnabled) {
			headerPanel.update();
			return;
		}
		StringBuffer display = new StringBuffer();

		if (cardEnabled) {
			boolean hasCard = this.cardId != null;
			String cardDisplay = this.cardId;

			// Card ids longer than five characters are cut to the first three characters, an
			// ellipsis and the last character, so 1234567 becomes 123...7. A five-character id
			// stays whole.
			if (hasCard && cardDisplay.length() > 5) {
				cardDisplay = cardDisplay.substring(0, 3) + "..."
						+ cardDisplay.substring(cardDisplay.length() - 1);
			}
			if (hasCard) {
				display.append(cardDisplay + "号");
			} else {
				display.append("牌号");
			}
		}
		// When both features are on, the card part and the guest part are joined with a slash. A
		// guest count below 1 shows a placeholder label instead of a number.
		if (peopleEnabled) {
			if (display.length() > 0) {
				display.append("/");
			}
			if (this.guestCount < 1) {
				display.append("人数");
			} else {
				display.append(this.guestCount + "人");
			}
		}

		guestCountText.setText(display.toString());
		this.headerPanel.update();
	}

	/**
	 * Each text is updated only if it was built, which happens only in the table layout through
	 * buildTopInfo. The guest figure prefers the table's use count and falls back to guestCount
	 * when that is 0 or less: use count 0, guestCount 4 and 6 seats show 4/6.
	 */
	public void updateTableInfo() {
		if (tableText != null) {
			tableText
					.setText("桌台：" + tableInfo.getDisplayName() + "  " + "客人数："
							+ (tableInfo.getUseNum() > 0 ? tableInfo.getUseNum() : guestCount)
							+ "/" + tableInfo.getNum());
		}

		if (waiterText != null) {
			waiterText.setText("服务员：" + tableInfo.getWaiter());
		}

		if (timeText != null) {
			timeText.setText("开台时间：" + Clock.formatDateTime(tableInfo.getStartTime()));
		}
	}

	/**
	 * Sums over top-level lines only: getTimestamp values go into total, getTotalAmount values go
	 * into savings, and the payable amount is total minus savings. The count label shows the
	 * number of top-level lines, not the number of flattened rows.
	 */
	public void updateTotals() {
		List<OrderSession> snapshot = this.lines;
		int size = snapshot.size();
		long total = 0;
		long savings = 0;

		for (int i = size - 1; i >= 0; i--) {
			OrderSession row = snapshot.get(i);

			total = row.getTimestamp() + total;
			savings = row.getTotalAmount() + savings;
		}
		this.totalText.setText(MoneyUtils.format(total));

		String hint = " ";
		if (savings != 0) {
			hint = "菜品优惠：" + MoneyUtils.format(savings) + " 元";
		}
		this.memoText.setText(hint);
		this.countText.setText(String.valueOf(snapshot.size()));
		this.updateEmptyState();
		totalRow.update();

		// Created lazily. reset pushes remark changes to the second screen only once this object
		// exists.
		if (this.orderTotals == null) {
			this.orderTotals = new SettlementInfo();
		}

		orderTotals.setTotalAmount(MoneyUtils.toDouble(total));
		orderTotals.setDiscountAmount(MoneyUtils.toDouble(savings));
		orderTotals.setPayableAmount(MoneyUtils.toDouble(total - savings));
		orderTotals.setRemark(memoLabel.getText());

		// Item details go to the second screen only when double screen is on. Otherwise the
		// summary is sent with new totals and remark and keeps whatever items it already held.
		if (this.context.getSet().getSettingsBean().isDoubleScreen()) {
			List<OrderSession> flattened = new ArrayList<OrderSession>();
			List displayItems = new ArrayList();

			// Flattens with mergeOrders rather than with the splitOrders used by refreshOrderList.
			for (int i = 0; i < this.lines.size(); i++) {
				OrderSession head = this.lines.get(i);

				flattened.add(head);
				head.mergeOrders(flattened);
			}

			Stack<ItemInfo> cards = new Stack<ItemInfo>();

			for (final OrderSession line : flattened) {
				// Combo and group lines go both to the item list and to the card stack; plain
				// OrderItemNode lines go only to the item list. Lines of any other type are
				// skipped.
				if (line instanceof StyleSource) {
					StyleSource combo = (StyleSource) line;
					// The money text is the per-unit amount from lineAmount times the count,
					// formatted by formatMoney.
					String price = formatLineAmount(
							combo,
							combo.getCount());
					PrintItem displayItem = new PrintItem();

					displayItem.setMoney(price);
					displayItem.setScreenName(combo.getName());
					displayItem.setNum(combo.getCount());
					displayItem.setRealItem(combo.isReady());
					displayItem.setMethod(combo.getRemarkText());
					displayItem.setSelectMethod(formatFoodList(combo
							.getExtraItems()));
					displayItem.setRealName(combo.getDisplayName());
					combo.getItemSource();
					displayItem.setNote(combo.getOrderInfo()
							.getId());
					displayItems.add(displayItem);
					cards.add(displayItem);
				} else if (line instanceof DishCartItem) {
					DishCartItem group = (DishCartItem) line;
					String price = formatLineAmount(
							group,
							group.getCount());
					PrintItem displayItem = new PrintItem();

					displayItem.setMoney(price);
					displayItem.setScreenName(group.getName());
					displayItem.setNum(group.getCount());
					displayItem.setRealItem(group.isReady());
					displayItem.setMethod(group.getRemarkText());
					displayItem.setSelectMethod(formatFoodList(group
							.getExtraItems()));
					displayItem.setRealName(group.getDisplayName());
					group.getItemSource();
					displayItem.setNote(group.getOrderInfo()
							.getId());
					displayItems.add(displayItem);
					cards.add(displayItem);
				} else {
					if (line instanceof OrderItemNode) {
						OrderItemNode food = (OrderItemNode) line;
						PrintItem displayItem = new PrintItem();
						// Plain items take their money text straight from getOrderNo instead of
						// going through formatLineAmount.
						String foodPrice = String.valueOf(food.getOrderNo());

						displayItem.setMoney(foodPrice);
						displayItem.setScreenName(food.getScreenName());
						displayItem.setNum(food.getCount());
						displayItem.setRealItem(food.isReady());
						displayItem.setRealName(food.describe());
						displayItem.setSelectMethod(formatFoodList(food
								.getAttachments()));
						displayItem.setMethod(food.getRemark());
						displayItems.add(displayItem);
					}
				}
			}
			// The item list is cleared and refilled on each call so that repeated updates do not
			// duplicate rows. The card stack holds only the combo and group entries.
			orderTotals.getItems().clear();
			orderTotals.setStack(cards);
			orderTotals.getItems().addAll(displayItems);
		}
		// Runs whether or not double screen is on, so the session and the second screen see every
		// totals update.
		orderState.refreshSession();
		this.context.getMainView().updateSecondScreenOrder(
				orderTotals);
	}

	/**
	 * Adds the whole-order memo row. With the snack config and snack mode both on, only a small
	 * edit button carries id 1, and the label gets a right margin of 40 to clear it. Otherwise the
	 * whole frame carries id 1. Either way a click reaches onClick case 1, which opens the memo
	 * dialog.
	 */
	public final void buildMemoRow(PanelBuilder memoRow) {
		ViewFactory factory = context.getHost();

		LayoutHolder fie = factory.createFrame();
		fie.setBackgroundColor(new Color(-1316113, true));
		memoLabel = factory.createTextArea(2);
		memoLabel.setFont(factory.font(14));
		memoLabel.setText("整单备注：");
		memoLabel.setMaxLines(1);
		int memoMarginRight = 5;

		boolean editOrder = context.getSet().getShopConfig().getSnack()&&snackMode;
		if (editOrder) {
			memoMarginRight = 40;
			SelectableView editBtn = factory.newButton(
					"/img/edit.png", null, null);

			editBtn.setClickListener(this);

			View2 fidbtn = editBtn.getView();
			fidbtn.setId(1);
			LayoutParams params = new LayoutParams(
					factory.scaleX(20), factory.scaleY(20));
			params.setGravity(5);
			params.setMarginsFrom(factory, 0,
					factory.dp(15), factory.dp(8), 0);
			fie.addChild(fidbtn, params);
		} else {
			fie.setClickListener(this);
			fie.setId(1);
			fie.setOrder(12);
		}

		LayoutParams params = new LayoutParams(-1, -1);
		params.setMarginsFrom(factory, 5, 5,
				memoMarginRight, 5);
		fie.addChild(memoLabel, params);
		fie.pack();

		params = new LayoutParams(-1,
				factory.dp(50));
		params.setMarginsFrom(factory, 5, 2, 5, 5);
		memoRow.addChild(fie, params);
	}

	/**
	 * The builders run in this order because buildActionRow checks orderList, which buildTable
	 * creates, and updateTotals needs texts made by buildActionRow, buildMemoRow and
	 * buildTotalRow. The root takes weight 1, so the button bar that buildActionButtons adds
	 * afterwards keeps its own height.
	 */
	public final void buildLayout() {
		PanelBuilder root = context.getHost().createColumn();

		buildHeader(root);
		buildTable(root);
		buildActionRow(root);
		buildMemoRow(root);
		buildTotalRow(root);
		root.pack();
		LayoutParams style = new LayoutParams(-1, 0);

		style.setWeight(1);
		mainPanel.addChild(root, style);
	}

	/**
	 * Uses the pay-buttons header when the shop config is snack and the table info header
	 * otherwise. The height is 90 dp only when snack mode and the snack config are both on, and 56
	 * dp in every other case.
	 */
	public final void buildHeader(PanelBuilder root) {
		ViewFactory factory = this.context
				.getHost();
		Settings2 config = this.context.getSet()
				.getShopConfig();
		boolean snack = config != null && config.getSnack();

		if (snack) {
			headerPanel = buildHeaderPanel();
			// Runs after headerPanel is assigned, because updateSerialDisplay calls
			// headerPanel.update.
			updateSerialDisplay();
		} else {
			headerPanel = buildTopInfo();
		}
		int height = 56;

		if (snackMode) {
			if (context.getSet().getShopConfig().getSnack()) {
				height = 90;
			}
		}
		LayoutParams style = new LayoutParams(-1,
				factory.dp(height));

		style.setMargins(0, 0, 0, 0);
		root.addChild(headerPanel, style);
		Separator separatorView = factory.createSeparator(8, 0,
				Color.LIGHT_GRAY);
		style = new LayoutParams(-1, 1);
		style.setMargins(0, 0, 0, 0);
		root.addChild(separatorView, style);
	}

	/**
	 * Empties the order in this sequence: weighed group lines go back to mode 0; lines, maps and
	 * selection are cleared; updateTotals pushes zero totals; resetState clears card, guests, memo
	 * and pay buttons and asks for a new serial; finally the list and panel are redrawn.
	 */
	public void clearOrder() {
		if (this.lines != null) {
			if (this.lines.size() > 0) {
				for (OrderSession line : this.lines) {
					if (line != null) {
						if (line instanceof DishCartItem) {
							// Weighed lines go back to mode 0 before the lists are dropped.
							if (line.getOrderInfo().isWeight()) {
								line.setMode(0);
							}
						}
					}
				}
			}
		}
		this.selected = null;
		this.lines.clear();
		this.categoryMap.clear();
		this.comboMap.clear();
		this.orderService.clearSelection();
		this.updateTotals();
		this.resetState();
		this.refreshOrderList();
		this.mainPanel.update();
		this.mainPanel.repaint();
	}

	public void refreshSelected() {
		if (selected != null) {
			selected.refresh();
		}
	}

	/**
	 * Runs from the task started by checkoutPending once that task runs.
	 */
	public final void printReceipt() {
		TempOrderDialogs.showTempDishMenu(context,
				this);
	}

	/**
	 * Runs from the task started by callWaiter, passing the live lines and the list.
	 */
	public final void printLines() {
		TempOrderDialogs.showWaitingDialog(context,
				this.lines,
				orderList);
	}

	public final void initView() {
		buildLayout();
		buildActionButtons();
	}

	/**
	 * Used after a page change. It stops when the visible page already holds the selected line.
	 * Otherwise it scans positions from the page size up to the page size plus the item count,
	 * capped at the data size, and selects the first ready line. If it finds none, the selection
	 * is cleared.
	 */
	public final void selectFirstAvailable() {
		if (this.orderList.hasPrimaryView()) {
			ListView2<ItemViewHolder,OrderSession> view = this.orderList
					.getPrimaryView();
			List dishCount = view.getDataList();

			if (dishCount.size() < 1) {
				return;
			}
			if (view.containsItem(this.selected)) {
				return;
			}
			int i = view.getPageSize();
			int index = view.getItemCount();
			int max = Math.min(dishCount.size(), index + i);

			for (int i2 = i; i2 < max; i2++) {
				OrderSession line = (OrderSession) dishCount
						.get(i2);

				if ((line != null) && (line.isReady())) {
					this.selected = line;
					view.relayout();
					view.repaint();
					return;
				}
			}
			this.selected = null;
		}
	}

	/**
	 * Serials are requested only for snack shops; for other shops the request is just logged.
	 */
	public final void requestNewSerial() {
		if (this.context.getSet().getShopConfig().getSnack()) {
			AppLog.debug("OrderListView",
					"getNewSerial");
			this.context.getOrderFoodView().requestSerial();
		} else {
			AppLog.debug("OrderListView",
					"getNewSerial -> Ready to get NewSerial , but because it's not snack");
		}
	}

	/**
	 * Runs a check task with code 1021. When that task runs, it marks itself ended and opens the
	 * temporary dish menu through printReceipt.
	 */
	public void checkoutPending() {
		new UpgradePreCheckTask(this.context, 1021) {
			@Override
			public void run() {
				end = true;
				OrderListView2.printReceiptOf(OrderListView2.this);
			}
		}.doTask();
	}

	/**
	 * The display refresh here still uses the serial already held. The new serial appears when
	 * onSerialReady posts run.
	 */
	public void requestSerialAndRefresh() {
		this.context.getOrderFoodView().requestSerial();
		this.updateSerialDisplay();
	}

	/**
	 * Moves the selection down one line and wraps from the last line to the first. With no
	 * selection, or a selection not found in lines (indexOf gives -1, so the index becomes 0), the
	 * first line is chosen.
	 */
	public void selectNextLine() {
		if (this.lines.size() > 0) {
			OrderSession line = null;

			if (selected == null) {
				line = this.lines.get(0);
			} else {
				int index = this.lines.indexOf(this.selected) + 1;

				if (index >= this.lines.size()) {
					index = 0;
				}
				line = this.lines.get(index);
			}
			this.selectLine(line);
		}
	}

	public void nextPage() {
		this.orderList.startLoading();
	}

	/**
	 * Routes clicks by view id. Id 103 opens the pay selector with the card id, guest count and
	 * current order limit. Ids 1 to 7 and 9 match the ids given in the builders, 10 and 11 set the
	 * order limit through onSelectChange, id 8 is only logged, and other ids do nothing.
	 */
	@Override
	public void onClick(View2 view) {
		if (view.getId() != 103) {
			switch (view.getId()) {
			case 1:
				AppLog.debug(TAG, "点击 整单备注");
				ProtocolCodes.metricKey09.send();
				openMemo();
				break;
			case 2:
				AppLog.debug(TAG, "点击 等叫");

				ProtocolCodes.metricKey10.send();
				callWaiter();
				break;
			case 3:
				clearAllDishes();
				break;
			case 4:
				AppLog.debug(TAG, "点击 已点菜品 上一页");
				// Paging up or down also reselects a ready line on the new page.
				orderList.stopLoading();
				selectFirstAvailable();
				break;
			case 5:
				AppLog.debug(TAG, "点击 已点菜品 下一页");
				orderList.startLoading();
				selectFirstAvailable();
				break;
			case 6:
				// The same button picks a saved order when there are no lines and saves the
				// current order otherwise.
				if (this.lines.size() < 1) {
					AppLog.debug(TAG, "点击 取单");
					ProtocolCodes.metricKey08.send();
					this.lineManager.showPickDialog();
				} else {
					AppLog.debug(TAG, "点击 存单");
					ProtocolCodes.metricKey08.send();
					this.lineManager.saveOrder();
				}
				break;
			case 7:
				AppLog.debug(TAG, "点击 开钱箱");
				ProtocolCodes.metricKey14.send();
				openCashBox();
				break;
			case 8:
				AppLog.debug(TAG, "点击 验劵");
				break;
			case 9:
				AppLog.debug(TAG, "点击 撤台");
				ProtocolCodes.metricKey11.send();
				cancelTable();
				break;
			case 10:
				onSelectChange(view.getId(), 10);
				break;
			case 11:
				onSelectChange(view.getId(), 11);
			}
		} else
			payButtons.showSelector(cardId,
					String.valueOf(guestCount),
					orderState.getOrderLimit());
	}

	/**
	 * Updates the page label and the paging buttons. On page 1 of 3 the label reads 1/3, up is
	 * disabled and down is enabled.
	 */
	@Override
	public void onInfoChange() {
		if (orderList.hasPrimaryView()) {
			ListView2<ItemViewHolder,OrderSession> view = orderList
					.getPrimaryView();
			int curPage = view.getLastVisible();
			int totalPages = view.getItemCount2();
			pageText.setText(curPage + "/" + totalPages);
			upButton.setEnable(curPage > 1);
			downButton.setEnable(curPage < totalPages);
		}
	}

	/**
	 * Stores the tag as the order limit and mirrors it on the tabs: tag 10 selects the takeout
	 * tab, and any other tag selects the dine-in tab. Returns at once when there is no OrderStatus
	 * service.
	 */
	@Override
	public void onSelectChange(int id, int tag) {
		if (orderState == null) {
			return;
		}
		orderState.setOrderLimit(tag);
		boolean takeout = orderState.getOrderLimit() == 10;

		if (takeout) {
			ProtocolCodes.metricKey57.send();
		} else {
			ProtocolCodes.metricKey64.send();
		}
		if (tag == 10) {
			takeoutToggle.select();
			dineInToggle.deselect();
		} else {
			takeoutToggle.deselect();
			dineInToggle.select();
		}
	}

	/**
	 * Handles the serial after an order is sent. When no temp serial was set, lastSerial is
	 * flagged. Both serials are then dropped, so the next fetchSerial requests a new one.
	 */
	public void onFoodOrdered() {
		if (tempSerial == null) {
			AppLog.debugFormat(TAG,
					"onOrderFoodOk temp==null clear serial last=%s", lastSerial);
			if (lastSerial != null) {
				lastSerial.setFlag(true);
			}
		}
		lastSerial = null;
		tempSerial = null;
	}

	/**
	 * Does the same serial hand-off as onFoodOrdered, then also requests a new serial and
	 * refreshes the display at once through run.
	 */
	public void onOrderSaved() {
		AppLog.debugFormat(TAG, "存单成功 temp=%s last=%s", tempSerial,
				lastSerial);
		if (tempSerial == null) {
			if (lastSerial != null) {
				lastSerial.setFlag(true);
			}
		}
		tempSerial = null;
		lastSerial = null;
		context.getOrderFoodView().requestSerial();
		run();
	}

	/**
	 * The cash drawer is opened from a task queued on the client task.
	 */
	public final void openCashBox() {
		context.getClientTask().addListener(new TaskHandler() {
			@Override
			public void doTask(ElementFactory ctx) {
				ctx.getPrintService().openCashBox();
			}
		});
	}

	/**
	 * Posted by onSerialReady, so the header refresh runs wherever the host executes posted tasks.
	 */
	@Override
	public void run() {
		this.updateSerialDisplay();
	}

	/**
	 * Mirror of selectNextLine: moves up one line and wraps from the first line to the last. A
	 * selection not found in lines gives -2, which also wraps to the last line.
	 */
	public void selectPrevLine() {
		if (this.lines.size() > 0) {
			OrderSession line = null;

			if (selected == null) {
				line = this.lines.get(0);
			} else {
				int index = this.lines.indexOf(this.selected) - 1;

				if (index < 0) {
					index = this.lines.size() - 1;
				}
				line = this.lines.get(index);
			}
			selectLine(line);
		}
	}

	public void prevPage() {
		this.orderList.stopLoading();
	}

	/**
	 * Clears per-order state. The old pay buttons are released before a new set is made. Then a
	 * new serial is requested, and reset rewrites the memo label with the now empty remark.
	 */
	public void resetState() {
		cardId = null;
		if (this.context.getSet().getShopConfig().getSnack()) {
			if (peopleEnabled) {
				this.guestCount = 0;
			} else {
				this.guestCount = this.initialGuests;
			}
		} else {
			this.guestCount = this.initialGuests;
		}
		memoHolder.setRemark("");
		memoHolder.setMethods(null);
		
		payButtons.release();
		payButtons = new PayButtons(
				context, this);
		this.requestSerialAndRefresh();
		reset();
	}

	/**
	 * Asks for confirmation before clearing. With no lines it only records the metric and returns.
	 */
	public void clearAllDishes() {
		AppLog.debug(TAG, "点击 一键清单");

		ProtocolCodes.metricKey13.send();
		if (lines.size() < 1) {
			return;
		}
		context.getMainView()
				.showConfirm(
						"清单确认",
						"确定要清除全部已点菜品吗？",
						new ClickCallback() {
							@Override
							public boolean onClicked(boolean result) {
								if (result) {
									ProtocolCodes.metricKey16.send();
								} else {
									ProtocolCodes.metricKey17.send();
								}
								if (result) {
									// The pay session is cleared only when quick pay is on and the
									// snack config is on. The dialog is always closed by
									// returning true.
									if (contextOf(OrderListView2.this)
											.getPay().getQuickPay().getState()
											&& contextOf(
													OrderListView2.this)
													.getSet().getShopConfig()
													.getSnack()) {
										getOrderState(
												OrderListView2.this)
												.clearSession();
									}
									clearOrder();

								}
								return true;
							}
						});

	}

	public void openMemo() {
		TempOrderDialogs.showOrderNoteDialog(
				context, memoHolder, this);
	}

	/**
	 * Works only when there are lines. It runs a check task with code 1006, and that task's run
	 * opens the waiting dialog through printLines.
	 */
	public void callWaiter() {
		if (lines.size() < 1) {
			return;
		}
		new UpgradePreCheckTask(context, 1006) {
			@Override
			public void run() {
				end = true;
				OrderListView2.printLinesOf(OrderListView2.this);
			}
		}.doTask();
	}

	/**
	 * Sets the limit directly and then again through onSelectChange, which also updates the tabs
	 * and records the metric.
	 */
	public void selectTakeoutMode() {
		this.orderState.setOrderLimit(10);
		this.onSelectChange(this.takeoutToggle
				.getView().getId(), 10);
	}

	/**
	 * In snack shops the pick/save button is enabled only while there are no lines.
	 */
	public final void updateEmptyState() {
		if (this.mergeButton != null)
			if (context.getSet().getShopConfig().getSnack())
				this.mergeButton.setEnable(lines.size() < 1);
	}

	public static void printLinesOf(OrderListView2 qr) {
		qr.printLines();
	}

	public static boolean isCardEnabled(OrderListView2 qr) {
		return qr.cardEnabled;
	}

	public static OrderStatus getOrderState(
			OrderListView2 qr) {
		return qr.orderState;
	}

	/**
	 * Builds the row holding the clear button and the line count. When the list has a primary
	 * view, it also adds a page label and up and down buttons (ids 4 and 5), and the row is placed
	 * in a column below the count and page label. Without a primary view, the clear button and
	 * count simply sit side by side.
	 */
	public final void buildActionRow(PanelBuilder root) {
		ViewFactory factory = context.getHost();
		PanelBuilder actionRow = factory.createFrame();
		LayoutHolder clearButton = factory.createFrame();

		clearButton.setTitle("/img/pay_no.png");
		clearButton.setAlpha((byte) 1);
		clearButton.addChild(factory.createText("一键清单", factory.font(14)),
				new LayoutParams(17));
		clearButton.setId(3);
		clearButton.setClickListener(this);
		countText = factory.createText("0", factory.font(snackMode ? 12 : 16));

		PanelBuilder countRow = factory.createRow();
		ControllerView countLabel = factory.createText(snackMode ? "共" : "已点餐品  ",
				factory.font(12));
		LayoutParams params = new LayoutParams();

		params.setGravity(80);
		params.setMargins(factory.dp(10), 0, 0, 0);
		countRow.addChild(countLabel, params);
		if (orderList.hasPrimaryView()) {
			clearButton.pack();
			params = new LayoutParams(factory, 80, 30);
			params.setMargins(factory.dp(10), 0, 0, 0);
			actionRow.addChild(clearButton, params);
			countRow.addChild(countText, new LayoutParams(factory,
					snackMode ? -2 : 120, -2));
			if (snackMode) {
				countRow.addChild(factory.createText("道", factory.font(12)),
						new LayoutParams(factory, -2, -2));
			}
			PanelBuilder column = factory.createColumn();
			PanelBuilder header = factory.createFrame();

			header.addChild(countRow, null);
			pageText = factory.createText("1/1", factory.font(14));
			pageText.setGravity(4);
			params = new LayoutParams(-1, -2);
			params.setGravity(85);
			params.setMargins(0, 0, 8, 0);
			header.addChild(pageText, params);
			column.addChild(header, new LayoutParams(-1, -2));

			int width = factory.dp(50);
			int height = factory.dp(30);

			upButton = factory.newButton("/img/UpSquare_1.png",
					"/img/UpSquare_0.png", null);
			downButton = factory.newButton("/img/DownSquare_1.png",
					"/img/DownSquare_0.png", null);
			upButton.getView().setId(4).setClickListener(this);
			downButton.getView().setId(5).setClickListener(this);

			PanelBuilder pager = factory.createRow();
			pager.addChild(upButton.getView(), new LayoutParams(width, height));
			params = new LayoutParams(width, height);
			params.setMarginsFrom(factory, 20, 0, 10, 0);
			pager.addChild(downButton.getView(), params);
			params = new LayoutParams();
			params.setGravity(5);
			actionRow.addChild(pager, params);
			params = new LayoutParams(-1, -2);
			params.setMargins(0, 5, 0, 0);
			column.addChild(actionRow, params);
			// From here on actionRow refers to the column, so root receives the column.
			actionRow = column;
		} else {
			clearButton.pack();
			params = new LayoutParams(factory, 80, 30);
			params.setMarginsFrom(factory, 10, 10, 0, 0);
			actionRow.addChild(clearButton, params);
			countRow.addChild(countText, new LayoutParams(factory,
					snackMode ? -2 : 80, -2));
			if (snackMode) {
				countRow.addChild(factory.createText("道", factory.font(12)),
						new LayoutParams(factory, -2, -2));
			}
			params = new LayoutParams(21);
			params.setMarginsFrom(factory, 0, 0, 0, 0);
			actionRow.addChild(countRow, params);
		}
		params = new LayoutParams(-1, -2);
		params.setMargins(0, 0, 0, 15);
		root.addChild(actionRow, params);
	}

	public static Canvas2 getOrderService(
			OrderListView2 qr) {
		return qr.orderService;
	}

	public static TableOrderInfo getTableInfo(
			OrderListView2 qr) {
		return qr.tableInfo;
	}

	public static boolean isPeopleEnabled(
			OrderListView2 qr) {
		return qr.peopleEnabled;
	}

	public static int getGuestCount(OrderListView2 qr) {
		return qr.guestCount;
	}

	public static String getCardId(OrderListView2 qr) {
		return qr.cardId;
	}

	/**
	 * Builds the bottom bar holding totalText and memoText, which updateTotals fills. totalRow is
	 * kept in a field so updateTotals can call update on it.
	 */
	public final void buildTotalRow(PanelBuilder root) {
		ViewFactory factory = context.getHost();

		PanelBuilder container = factory.createColumn();
		container.setTitle("/img/bill/orderMenuBtomBg.png");
		container.setAlpha((byte) 1);
		totalText = factory.createText("0.00", factory.font(10));
		totalText.setTextColor(new Color(250, 140, 0));
		totalText.setFont(factory.styledFont(1, 22));
		memoText = factory.createColoredText(" ", new Color(
				-2302756), 12);
		totalRow = factory.createRow();

		PanelBuilder row = totalRow;
		ControllerView text = factory.createColoredText("金额合计：",
				Color.WHITE, 15);
		LayoutParams style = new LayoutParams();

		style.setGravity(80);
		row.addChild(text, style);
		totalRow.addChild(totalText, null);
		row = totalRow;
		text = factory.createColoredText(" 元", Color.WHITE, 15);
		style = new LayoutParams();
		style.setGravity(80);
		row.addChild(text, style);
		LayoutParams dimen = new LayoutParams(-1, -2);
		dimen.setMarginsFrom(factory, 10, 5, 0, 3);
		container.addChild(totalRow, dimen);
		dimen = new LayoutParams(-1, -2);
		dimen.setMarginsFrom(factory, 10, 0, 0, 5);
		container.addChild(memoText, dimen);
		container.pack();
		dimen = new LayoutParams(-1, factory.dp(58));
		root.addChild(container, dimen);
	}

	/**
	 * Creates orderList, which later builders and most list methods use, and gives it weight 1 so
	 * it fills the column. Mouse wheel scrolling is added only when there is a primary view.
	 */
	public final void buildTable(PanelBuilder rootView) {
		ViewFactory factory = this.context
				.getHost();
		this.orderList = DataViewHolder.create(
				factory, new ListConfig(factory,
						false));
		this.orderList.setInteractive(false);

		View2 view = orderList.resolveView();
		LayoutParams style = new LayoutParams(-1, 0);
		style.setWeight(1);
		style.setMargins(0, 0, 0, 0);
		rootView.addChild(view, style);
		this.orderList.setSorter(this);
		if (this.orderList.hasPrimaryView()) {
			this.orderList
					.getPrimaryView()
					.setMouseWheelListener(
							new WheelAdapter(this.orderList
									.getPrimaryView()));
		}
	}

	/**
	 * Requires permission check 608. On success it builds a cancel task for the service's table.
	 * When no context is passed, the task is queued on the client task; otherwise it runs at once.
	 */
	public void cancelTable() {
		AppLog.debug(TAG, " 点击 撤台");

		new PermissionTask(context, 608) {
			@Override
			public void onUpgradePermissionOk(ElementFactory ctx, boolean upgradePm) {
				CancelOrderTask task = new CancelOrderTask(
						getOrderService(OrderListView2.this).getTableOrder()
								.getName(),
						getOrderService(
								OrderListView2.this));
				if (ctx == null) {
					context.getClientTask().addItem(task);
				} else {
					task.doTask(ctx, 0);
				}
			}
		}.doTask();
	}

	/**
	 * Makes an image button with the given id whose clicks go to onClick.
	 */
	public final SelectableView createButton(String arg, int width,
			int height, int id) {
		ViewFactory factory = this.context
				.getHost();
		SelectableView button = factory.newButton(arg, (String) null, (String) null);
		button.getView().setId(id);
		button.setClickListener(this);
		return button;
	}

	public void activateSelected() {
		if (selected != null) {
			selected.clear();
		}
	}

	/**
	 * Builds the table-layout header with table, waiter and opening-time texts, and fills them at
	 * once through updateTableInfo.
	 */
	public final PanelBuilder buildTopInfo() {
		ViewFactory factory = this.context.getHost();
		PanelBuilder compRoot = factory.createColumn();
		this.tableText = factory.createText("", factory.styledFont(1,
				16));
		LayoutParams lp = new LayoutParams();
		lp.setGravity(1);
		lp.setMargins(0, factory.dp(5), 0,
				factory.dp(5));
		compRoot.addChild(this.tableText, lp);
		PanelBuilder container = factory.createFrame();
		this.waiterText = factory.createText("", factory.font(12));
		this.timeText = factory.createText("", factory.font(12));
		container.addChild(this.waiterText, null);
		lp = new LayoutParams();
		lp.setGravity(5);
		container.addChild(this.timeText, lp);
		lp = new LayoutParams(-1, -2);
		lp.setMargins(factory.dp(2),
				0, factory.dp(4), 0);
		compRoot.addChild(container, lp);

		this.updateTableInfo();
		return compRoot;
	}

	public PanelBuilder getMainPanel() {
		return this.mainPanel;
	}

	/**
	 * Also calls headerPanel.update, so it must run after initView.
	 */
	public void setTableInfo(TableOrderInfo billInfo) {
		this.tableInfo = billInfo;
		this.updateTableInfo();
		this.headerPanel.update();
	}

	/**
	 * Adds a new line: indexes it under its order info id in comboMap or categoryMap, appends it
	 * to lines and selects it. At most 1000 lines are kept: with 999 lines the new one is added,
	 * and with 1000 a toast is shown and nothing changes. It redraws only when isOrderFood is
	 * true. A locked line whose resolveDefault fails opens the combo editor instead of redrawing.
	 */
	@Override
	public void render(OrderSession item, boolean isOrderFood) {
		Border orderInfo = item.getOrderInfo();
		HashMap<String, ArrayList<OrderSession>> cate;

		if (orderInfo.isCombo()) {
			cate = comboMap;
		} else {
			cate = categoryMap;
		}
		ArrayList<OrderSession> items = cate
				.get(orderInfo.getId());
		boolean b = lines.size() <= 999;

		if (!b) {
			this.context.getMainView().showToast(
					"购物车菜品不能超过" + 1000 + "行！");
			return;
		} else if (items == null) {
			items = new ArrayList<OrderSession>();
			cate.put(orderInfo.getId(), items);
		}
		items.add(item);
		lines.add(item);
		selected = item;
		if (isOrderFood) {
			// Walks back from the line before the new one and collapses the most recent ready line
			// that is locked or has ingredients. A ready line matching neither does not stop the
			// walk. Every ready line met here is cast to DishCartItem.
			for (int i = lines.size() - 2; i >= 0; i--) {
				OrderSession line = lines.get(i);
				if (line.isReady()) {
					if (line.isLocked()) {
						((DishCartItem) line).clearExpanded();
						break;
					}
					if (((DishCartItem) line).getIngredients() != null) {
						((DishCartItem) line).clearExpanded();
						break;
					}
				}
			}

			if (item.isLocked()) {
				StyleSource combo = (StyleSource) item;
				if (!combo.resolveDefault()) {
					orderService.showView(BaseComboEditView.create(combo));
					return;
				}
			}

			refreshOrderList();
			updateTotals();
			this.mainPanel.repaint();
		}
	}

	/**
	 * Adds the bottom button bar. Snack shops get the pick/save button (id 6) and a cash box
	 * button. The cash box button is active with id 7 only under permission 1022; otherwise it
	 * gets id -1 and no click listener. Other shops get memo (1), call (2) and cancel-table (9)
	 * buttons.
	 */
	public final void buildActionButtons() {
		ViewFactory factory = this.context.getHost();
		PanelBuilder container = factory.createFrame();

		if (context.getSet().getShopConfig().getSnack()) {
			int width = factory.dp(130);
			int height = factory.dp(60);

			mergeButton = factory.newButton("/img/qudan.png",
					"/img/cundan.png", null);
			this.mergeButton.getView().setId(6).setClickListener(
					this);

			View2 fie1 = mergeButton.getView();
			LayoutParams params = new LayoutParams(
					width, height);
			params.setGravity(3);
			container.addChild(fie1, params);

			SelectableView billBtn;

			if (context.getSet().hasPermission(1022)) {
				billBtn = createButton("/img/kaiqianxiang.png",
						width, height, 7);
			} else {
				billBtn = createButton("/img/moneyBox.png",
						width, height, -1);
				billBtn.setClickListener((ClickListener3) null);
			}
			View2 fie2 = billBtn.getView();
			params = new LayoutParams(width, height);
			params.setGravity(5);
			container.addChild(fie2, params);

		} else {
			int width = factory.dp(88);
			int height = factory.dp(60);

			SelectableView memoButton = createButton(
					"/img/MenuMemo.png", width, height, 1);
			SelectableView callButton = createButton("/img/DengJiao.png",
					width, height, 2);
			SelectableView cancelButton = createButton(
					"/img/CancelOrder.png", width, height, 9);

			View2 fie1 = memoButton.getView();
			LayoutParams params = new LayoutParams(
					width, height);
			params.setGravity(3);
			container.addChild(fie1, params);

			View2 fie2 = callButton.getView();
			params = new LayoutParams(width, height);
			params.setGravity(17);
			container.addChild(fie2, params);

			View2 fie4 = cancelButton.getView();
			params = new LayoutParams(width, height);
			params.setGravity(5);
			container.addChild(fie4, params);
		}
		LayoutParams params = new LayoutParams(-1, -2);
		params.setMarginsFrom(factory, 0, 10, 0, 8);
		mainPanel.addChild(container, params);
	}

	/**
	 * Checks the size as well as presence, because removeLine leaves empty lists in the maps.
	 */
	public boolean hasLines(boolean combo, String category) {
		HashMap<String, ArrayList<OrderSession>> cate;

		if (combo) {
			cate = comboMap;
		} else {
			cate = categoryMap;
		}
		ArrayList<OrderSession> items = cate.get(category);
		return (items != null) && (items.size() > 0);
	}

	public String formatLineAmount(DishCartItem dish, int quantity) {
		int base = lineAmount(dish);

		return formatMoney(base, quantity);
	}

	/**
	 * Multiplies before dividing by 100 using long integer division, so any fraction is dropped.
	 * For example, price 1255 and quantity 3 give 3765 / 100 = 37. That value is then passed to
	 * roundToHundred and formatted with two digits.
	 */
	public String formatMoney(long price, long quantity) {
		long total = quantity * price / 100L;
		long rounded = MoneyUtils
				.roundToHundred(total);

		return MoneyUtils.formatWithDigits(rounded, 2);
	}

	/**
	 * Uses computeMaxCount as the unit price. With a host spec, the rebate is spread over the
	 * count: price 1000, rebate 2.5 and count 2 give 1000 - 125 = 875. A result of 0 or less falls
	 * back to the unit price through firstPositive.
	 */
	public int lineAmount(DishCartItem dish) {
		int price = dish.computeMaxCount();

		if (dish.getHostSpec() == null) {
			return price;
		}
		int amount = price - (int) (dish.getRebateAmount() * 100.0F / dish.getCount());

		return firstPositive(amount, price);
	}

	/**
	 * Asks payButtons for the snack header and looks up its texts by id. The takeout and dine-in
	 * tabs are taken only in snack mode, and guestText only outside it.
	 */
	public final PanelBuilder buildHeaderPanel() {
		PanelBuilder panel = payButtons.buildDialogView(
				snackMode, this);

		this.serialText = (ControllerView) panel.findById(101);
		this.guestCountText = (ControllerView) panel.findById(12);

		if (this.snackMode) {
			takeoutToggle = payButtons.getTakeoutTab();
			dineInToggle = payButtons.getDineInTab();
		} else {
			this.guestText = (ControllerView) panel.findById(102);
		}
		return panel;
	}

	/**
	 * Returns value when it is positive, otherwise fallback clamped at 0. For example, (875, 1000)
	 * gives 875, (-5, 300) gives 300 and (-5, -3) gives 0.
	 */
	public int firstPositive(int value, int fallback) {
		return value > 0 ? Math.max(0, value) : Math
				.max(0, fallback);
	}

	/**
	 * Wraps the values in brackets with no separator, so values A and B give [AB]. A null or empty
	 * list gives an empty string.
	 */
	public String formatFoodList(List<NameValuePair> items) {
		StringBuilder builder = new StringBuilder();

		if ((items != null) && (!items.isEmpty())) {
			builder.append('[');
			for (NameValuePair item : items) {
				builder.append(item.getValue());
			}
			builder.append(']');
		}
		return builder.toString();
	}

	/**
	 * Selecting the line that is already selected does nothing. Otherwise the list is given the
	 * new line and reloaded.
	 */
	public void selectLine(OrderSession line) {
		if (line != selected) {
			selected = line;
			this.orderList.addItem(line);
			this.orderList.reload();
			this.orderList.repaint();
		}
	}

	/**
	 * Removes a line from its index list and from lines. If it was selected and other lines
	 * remain, the selection moves to the previous line, or to the next one (index 1) when it was
	 * first. Totals and the list are refreshed even when line is null.
	 */
	public void removeLine(OrderSession line) {
		if (line != null) {
			Border cate = line.getOrderInfo();
			HashMap<String, ArrayList<OrderSession>> cateMap;

			if (cate.isCombo()) {
				cateMap = comboMap;
			} else {
				cateMap = categoryMap;
			}
			ArrayList<OrderSession> cateLines = cateMap
					.get(cate.getId());

			if (cateLines != null) {
				cateLines.remove(line);
			}
			if ((selected == line) && (lines.size() > 1)) {
				int pos = lines.indexOf(line) - 1;

				if (pos < 0) {
					pos += 2;
				}
				selected = lines.get(pos);
			}
			lines.remove(line);
		}
		updateTotals();
		refreshOrderList();
		mainPanel.update();
		mainPanel.repaint();
	}

	/**
	 * Prefers the temp serial over the last one received. When neither is held, it asks for a new
	 * serial and returns null; the new serial arrives later through onSerialReady.
	 */
	public DeviceRecord fetchSerial() {
		AppLog.infoFormat(TAG,
				"temp =%s ,last =%s", tempSerial, lastSerial);
		DeviceRecord info = tempSerial;

		if (info == null) {
			info = lastSerial;
		}
		if ((info == null)) {
			requestNewSerial();
		}
		return info;
	}

	/**
	 * Assembles the order to send. It returns null when a snack shop has no serial, or when
	 * loadItems adds no food and no combo entries from any line. The serial's leading digits
	 * become the serial id only in snack shops, while its time is used whenever a serial is
	 * present. With canReopt the memo data is also encoded as the reopt reason.
	 */
	public ServerOrder buildOrder(boolean canReopt) {
		DeviceRecord serial = fetchSerial();
		boolean snack = context.getSet().getShopConfig().getSnack();

		AppLog.debugFormat(TAG,
				"serialInfo = %s，isSnack = %s", serial,
				snack);
		if ((serial == null) && (snack)) {
			context.getMainView().showToast(
					"未获取到流水号！");
			return null;
		}
		ArrayList foods = new ArrayList();
		ArrayList combos = new ArrayList();

		for (int i = 0; i < lines.size(); i++) {
			OrderSession item = this.lines.get(i);

			item.loadItems(foods, combos,
					canReopt);
		}
		if ((foods.size() <= 0) && (combos.size() <= 0)) {
			return null;
		}
		ServerOrder order = new ServerOrder();
		order.setFoods((OrderDetail2[]) foods.toArray(new OrderDetail2[foods.size()]));
		order.setComboFoods((ComboFood[]) combos.toArray(new ComboFood[combos.size()]));
		order.setTableId(tableInfo.getName());
		order.setAddMustSelectFood(hasMustSelectFood());
		if (cardEnabled) {
			String detailedTxt = cardId;

			if (detailedTxt != null) {
				order.setCardId(detailedTxt);
			}
		}
		if (((context.getSet().getShopConfig()
				.getSnack())) && (peopleEnabled)) {
			order.setPeople(this.guestCount);
		}
		if (serial != null) {
			if(context.getSet().getShopConfig()
					.getSnack()){
				order.setSerialId(NumericUtils.parseLeadingInt(serial.getSerial()));
			}
			order.setOrderTime(serial.getTime());
		}
		order.setWaiterId(this.context.getSet()
				.getUserId());
		order.setMemo(this.memoHolder.getRemark());
		if (canReopt) {
			order.setReoptReason(this.memoHolder.encode());
		}
		return order;
	}

	public ModuleRegistry2 getContext() {
		return context;
	}

	/**
	 * Stores the serial and posts this view's run to the host, which then refreshes the header
	 * display.
	 */
	public void onSerialReady(DeviceRecord serial) {
		AppLog.debugFormat(TAG,
				"%d getSerialOk serial=%s", hashCode(), serial);
		lastSerial = serial;
		context.getHost().post(this);
	}

	/**
	 * Builds a serial record that fetchSerial prefers over lastSerial until onFoodOrdered or
	 * onOrderSaved clears it.
	 */
	public void setTempSerial(String serialId, long serialTime) {
		AppLog.debugFormat(TAG,
				"setTempSerialInfo serial=%s", serialId);
		tempSerial = new DeviceRecord();
		tempSerial.setSerial(serialId);
		tempSerial.setTime(serialTime);
		tempSerial.setHotelId(context.getSet()
				.getShopConfig().getHotelId());
		updateSerialDisplay();
	}

	@Override
	public Canvas2 getCanvas() {
		return this.orderService;
	}

	/**
	 * Replaces the whole order: clears lines, maps and selection, lets lineManager rebuild the
	 * lines from the server order, then refreshes the memo label. In snack shops the card id (an
	 * empty one becomes null) and the guest count are also taken from the order.
	 */
	public void loadOrder(ServerOrder order, boolean streamingMode) {
		lines.clear();
		selected = null;
		categoryMap.clear();
		comboMap.clear();
		lineManager.restoreOrder(order, streamingMode);
		reset();
		if (context.getSet().getShopConfig().getSnack()) {
			cardId = TextUtils2
					.isNullOrEmpty(order.getCardId()) ? null
					: order.getCardId();
			guestCount = order.getPeople();
			updateSerialDisplay();
		}
	}

	public MethodData getMemoHolder() {
		return this.memoHolder;
	}

	/**
	 * Adds up each top-level line's getDuration value for the key; the result is 0 when there are
	 * no lines.
	 */
	public long sumLines(String arg) {
		long sum = 0;

		for (int i = 0; i < lines.size(); i++) {
			OrderSession item = lines.get(i);

			sum += item.getDuration(arg);
		}
		return sum;
	}

	/**
	 * Compares by identity, not by equals.
	 */
	public boolean isSelected(OrderSession item) {
		return this.selected == item;
	}

	/**
	 * Shows the memo remark in the label. Once updateTotals has created the summary, it also sends
	 * the new remark to the second screen. Does nothing before buildMemoRow has run.
	 */
	@Override
	public void reset() {
		if (memoLabel != null) {
			memoLabel.setText("整单备注："
					+ memoHolder.getRemark());
			if (orderTotals != null) {
				orderTotals.setRemark(memoLabel.getText());
				context.getMainView()
						.updateSecondScreenOrder(orderTotals);
			}
		}
	}

	/**
	 * Adds up each top-level line's getRatio value for the key; the result is 0 when there are no
	 * lines.
	 */
	public float sumLineFloats(String key) {
		float sum = 0;

		for (int i = 0; i < lines.size(); i++) {
			OrderSession item = lines.get(i);

			sum += item.getRatio(key);
		}
		return sum;
	}

	/**
	 * Sums getTimestamp minus getTotalAmount over top-level lines. Rounding by the pay setting
	 * applies when wipe-only-cash is off, or when it is on and pay is true.
	 */
	public String getDisplayTotal(boolean pay) {
		long total = 0;

		if ((lines != null) && (lines.size() > 0)) {
			for (int i = lines.size() - 1; i >= 0; i--) {
				// Packed groups are left out of the total.
				OrderSession item = lines.get(i);

				if (item instanceof DishCartItem) {
					if (((DishCartItem) item).isPacked()) {
						continue;
					}
				}
				total = total + (item.getTimestamp() - lines.get(i).getTotalAmount());
			}
		}
		boolean wipeOnly = context.getSet().getShopConfig()
				.getWipeOnlyCash();

		if (((wipeOnly) && (pay)) || (!wipeOnly)) {
			Catalog promo = context.getPay().getPayHistory();
			if (promo != null) {
				// A basis of 5 passes the check below (5 & 3 = 1), while a basis of 4 does not (4
				// & 3 = 0).
				int basis = promo.getCount();
				// Rounding applies only when one of the two low bits of the wipe setting is
				// set.
				if ((basis & 0x3) != 0) {
					total = SettlementCalculator.roundToUnit(total, basis);
				}
			}
		}
		return MoneyUtils.format(total);
	}

	/**
	 * Returns the list itself. Add and remove lines through render and removeLine so the maps and
	 * totals stay in step.
	 */
	public List<OrderSession> getLines() {
		return lines;
	}

	/**
	 * Sets the card id from the code even when cards are off, using null for an empty code. The
	 * pay items are refilled only when no line needs must-select food; then the server order and
	 * the header are synced.
	 */
	@Override
	public void onMessage(String code) {
		if (!TextUtils2.isNullOrEmpty(code)) {
			cardId = code;
		} else {
			cardId = null;
		}

		if (!hasMustSelectFood()) {
			payButtons.populateItems(this.guestCount,
					this.orderService);
		}
		syncCustomerInfo();
		this.updateSerialDisplay();
	}

	/**
	 * Works like onMessage, but the card id changes only when cards are on and the guest count
	 * only when people counting is on.
	 */
	@Override
	public void onMessageCode(String arg, int args) {
		if (this.cardEnabled) {
			if (!TextUtils2
					.isNullOrEmpty(arg)) {
				this.cardId = arg;
			} else {
				this.cardId = null;
			}
		}
		if (this.peopleEnabled) {
			this.guestCount = args;
		}

		if (!this.hasMustSelectFood()) {
			this.payButtons.populateItems(this.guestCount,
					this.orderService);
		}
		syncCustomerInfo();
		this.updateSerialDisplay();
	}

	/**
	 * Returns true as soon as any line's dish needs at least one must-select food, and false when
	 * there are no lines.
	 */
	public final boolean hasMustSelectFood() {
		for (OrderSession item : lines) {
			Border info = item.getOrderInfo();

			// Lines without order info or dish count as having no must-select requirement.
			if (((info == null) || (info.getDish() == null) || (info
					.getDish().getMustFoodNum() <= 0))) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Forwards to render with the same isOrderFood flag.
	 */
	@Override
	public void onItemSelected(DishCartItem item, boolean isOrderFood) {
		render((OrderSession) item, isOrderFood);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public void onItemWidthChange(int newWidth) {
	}



}
