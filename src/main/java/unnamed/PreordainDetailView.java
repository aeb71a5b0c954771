/*
 * Builds and drives the detail screen of one preordain order. The constructor creates the root
 * column, and buildView appends the title bar, order info, food table, remarks with totals and
 * action buttons in that order. onClick routes clicks by view id: 1 goes back, 2 confirms
 * cancellation, 3 places the order and 4 modifies it. Cancellation runs in two steps: the confirm
 * dialog submits this object as task type 2, and doTask then calls cancelOrder. layoutIn relies on
 * the fields set during construction to attach the root to a panel and to put the food list into
 * the scroll pane.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 预订单详情页
 *
 */
public class PreordainDetailView implements ClickListener3, UpgradeTaskCallback {

	public final PreordainItem order;

	public final ViewFactory context;
	//根节点
	public final PanelBuilder rootLayout;
	//标题栏
	public PanelBuilder titleBar;
	//菜品列表
	public PanelBuilder foodList;
	//菜品列表滚动容器
	public LayoutContainer scrollView;

	/**
	 * rootLayout is assigned before buildView because every build step appends its rows to it.
	 */
	public PreordainDetailView(ViewFactory context, PreordainItem order) {
		this.order = order;
		this.context = context;
		rootLayout = context.createColumn();
		buildView(context);
	}

	/**
	 * Static accessors that the anonymous dialog callback and Runnable below use to reach this
	 * view's order and goBack.
	 */
	public static PreordainItem getOrder(PreordainDetailView view) {
		return view.order;
	}

	public static void returnToList(PreordainDetailView view) {
		view.goBack();
	}

	/**
	 * 构建菜品栏
	 * 菜品，单价，数量，总额
	 */
	public final void buildFoodTable(ViewFactory context) {

		PanelBuilder boxLayout = context.createRowPanel();

		// Header row: ner is false, so the name column keeps the plain 30 left margin.
		PanelBuilder table = createPriceRow(context, context.getTextStyle(1, 18), "菜品", "单价", "数量", "总额", false);

		//菜品列表
		foodList = context.createColumn();
		foodList.setBackground(0);
		table.setBackground(0);

		//普通菜品
		addFoodRows(context, context.getTextStyle(16), foodList);

		//套餐
		addComboFoodRows(context, context.getTextStyle(16), foodList);

		// Only the header row goes into the scroll pane here; foodList, filled above, is added to
		// it later in layoutIn.
		scrollView = context.createScrollPane();
		scrollView.addChild(table);
		scrollView.setPadding2(20);

		LayoutParams fromParts = new LayoutParams(0, -1);
		fromParts.setWeight(1);
		boxLayout.insertChild(scrollView, fromParts);
		rootLayout.insertChild(boxLayout, new LayoutParams(-1, 0).setWeight(1).setMarginsFrom(context, 30, 0, 100, 0));

		//在菜品详情和流水详情中间绘制分割线
		rootLayout.insertChild(context.createSeparator(1, 0, Color.GRAY), new LayoutParams(-1, 1).setMarginsFrom(context, 0, 14, 0, 14));
	}

	/**
	 * 构建订单号、支付方式等信息
	 */
	public final void buildOrderInfo(ViewFactory context) {

		// Despite the names, leftLayout holds the first info line and rightLayout the second; both
		// are full-width rows stacked in rootLayout.
		PanelBuilder leftLayout = context.createRowPanel();

		PanelBuilder rightLayout = context.createRowPanel();

		rootLayout.insertChild(leftLayout, new LayoutParams(-1, -2).setMarginsFrom(context, 30, 10, 0, 5));//这里最左边预留30px的外边距
		rootLayout.insertChild(rightLayout, new LayoutParams(-1, -2).setMarginsFrom(context, 30, 0, 0, 10));

		//分割线
		rootLayout.insertChild(context.createSeparator(1, 0, Color.GRAY), new LayoutParams(-1, 1).setMarginsFrom(context, 0, 0, 0, 10));

		// Each line inserts left, right, left, so the 4:3:4 weights line the three columns up
		// across both lines; right also adds a 20 left margin.
		LayoutParams left = new LayoutParams(0, -1).setWeight(4);
		LayoutParams right = new LayoutParams(0, -1).setWeight(3).setMarginsFrom(context, 20, 0, 0, 0);//左边距20

		TextStyle style = context.getTextStyle(16);
		//第一行 单号 订单人 电话
		leftLayout.insertChild(context.createLabel("单　　号：" + order.getOrderNo(), style), left);
		// Name and phone are passed through DesensitizeUtils together with the order time before
		// display.
		leftLayout.insertChild(context.createLabel("订单人：" + DesensitizeUtils.desensitizeUserName(order.getName4(), order.getOrderTimeLong()), style), right);
		leftLayout.insertChild(context.createLabel("电　　　　话：" + DesensitizeUtils.desensitizePhone(order.getDetail(), order.getOrderTimeLong()), style), left);

		//第二行 开票 人数 预计到店时间
		rightLayout.insertChild(context.createLabel("开具发票：" + order.getInvoiceLabel(), style), left);
		rightLayout.insertChild(context.createLabel("人　数：" + order.getPeopleCount(), style), right);
		rightLayout.insertChild(context.createLabel("预计到店时间：" + order.getTimeText(), style), left);
	}

	/**
	 * The call order below is the on-screen order, since each builder appends to rootLayout.
	 */
	public final void buildView(ViewFactory context) {

		//标题栏
		titleBar = context.createHolder();

		// Id 1 is what onClick maps to goBack.
		SelectableView backButtonHolder = context.createButton("/img/more/return.png", null, null);
		backButtonHolder.setId(1);
		backButtonHolder.setClickListener(this);
		View2 backButton = backButtonHolder.getView();
		titleBar.insertChild(backButton, new LayoutParams(context, 100, 41).setMarginsFrom(context, 20, 10, 0, 10));
		titleBar.insertChild(context.createLabel("订单详情", context.getTextStyle(1, 24)), new LayoutParams(17));

		titleBar.setBackground(0x55555577);

		//标题栏盒子
		titleBar.pack();
		rootLayout.insertChild(titleBar, new LayoutParams(-1, context.toPixels(60)));

		//订单信息
		buildOrderInfo(context);
		//构建菜品栏
		buildFoodTable(context);

		//构建备注和金额栏
		buildBottom(context);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View2 v) {
		// Ids come from buildView (1) and from the createButton calls in buildBottom (2 to 4); any
		// other id is ignored.
		switch (v.getId()) {
			case 1: {
				AppLog.debug("PreordainDetailView", "点击 返回");
				goBack();
				break;
			}
			case 2: {
				AppLog.debug("PreordainDetailView", "点击 撤销订单");
				confirmCancel();
				break;
			}
			case 3: {
				AppLog.debug("PreordainDetailView", "点击 下单");
				placeOrder();
				break;
			}
			case 4: {
				AppLog.debug("PreordainDetailView", "点击 修改订单");
				modifyOrder();
			}
		}
	}

	/**
	 * 菜品栏的一行
	 * 品名、单价、数量、总价
	 */
	public final PanelBuilder createPriceRow(ViewFactory context, TextStyle style, String t1, String t2, String t3, String t4, boolean ner) {

		// Columns are weighted 3:1:1:1. When ner is true, as for waived items, the name is
		// indented to 50 instead of 30 and the quantity column gets a -20 margin.
		PanelBuilder layout = context.createRowPanel();

		ControllerView text = context.createLabel(t1, style);
		layout.insertChild(text, new LayoutParams(0, -2).setWeight(3).setMarginsFrom(context, ner ? 50 : 30, 0, 0, 0));

		// The other three cells use createLabel below, which also sets gravity 0; the first cell
		// does not.
		text = createLabel(context, style, t2);
		layout.insertChild(text, new LayoutParams(0, -2).setWeight(1));

		text = createLabel(context, style, t3);
		layout.insertChild(text, new LayoutParams(0, -2).setWeight(1).setMarginsFrom(context, ner ? -20 : 0, 0, 0, 0));

		text = createLabel(context, style, t4);
		layout.insertChild(text, new LayoutParams(0, -2).setWeight(1));

		return layout;
	}

	@Override
	public int doTask(ElementFactory context, int taskType) {
		// Only task type 2, submitted by confirmCancel, does any work; every other type returns 0.
		switch (taskType) {
			case 2:
				return cancelOrder(context);
		}
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int kind) {
	}

	/**
	 * 创建标签并将对齐方式设为0
	 */
	public final ControllerView createLabel(ViewFactory context, TextStyle style, String text) {
		ControllerView label = context.createLabel(text, style);
		label.setGravity(0);
		return label;
	}

	/**
	 * 跳转到下单界面
	 */
	public final void placeOrder() {
		// Hands the order's item to the order-food view through setPreOrder.
		ModuleRegistry2 registry = order.getContext();
		OrderFoodView orderFoodController = registry.getOrderFoodView();
		orderFoodController.setPreOrder(order.getItem());
	}

	/**
	 * 普通菜品行
	 */
	public final void addFoodRows(ViewFactory context, TextStyle style, PanelBuilder foodList2) {
		addItemRows(order.getBill().getFoods(), context, style, foodList2, false);
	}

	/**
	 * 左边下方的备注 合计 金额
	 */
	public final void buildBottom(ViewFactory context) {

		//备注和合计 实收 应收 优惠
		PanelBuilder panelBuilder = context.createRowPanel();

		// Memo and totals share this row at weights 60:40.
		final ControllerView text = context.createLabel("备注：" + order.getMemo2(), context.getTextStyle(16));
		panelBuilder.insertChild(text, new LayoutParams(0, -2).setWeight(60).setMarginsFrom(context, 30, 0, 0, 0));

		final String[] labels;
		final PanelBuilder panel2 = context.createColumn();
		panelBuilder.insertChild(panel2, new LayoutParams(0, -2).setWeight(40));

		// There are four labels: the discount is fixed at 0.00, and the total, receivable and
		// received amounts all show getMoneyText.
		labels = new String[]{"合计：" + order.getMoneyText(), "优惠：0.00", "应收：" + order.getMoneyText(), "实收：" + order.getMoneyText()};

		PanelBuilder box = null;
		final TextStyle labelStyle = context.getTextStyle(16);
		for (int i = 0; i < labels.length; i++) {
			// A new row starts at every even index, so the labels pair up: i=0 and 1 share the
			// first row, and i=2 and 3 share the second.
			if (i % 2 == 0 || box == null) {
				box = context.createRowPanel();
				panel2.insertChild(box, new LayoutParams(-1, -2).setMarginsFrom(context, 0, 0, 0, 10));
			}
			final String label = labels[i];
			final ControllerView text2 = context.createLabel(label, labelStyle);
			box.insertChild(text2, new LayoutParams().setMarginsFrom(context, 20, 0, 20, 0));
		}

		rootLayout.insertChild(panelBuilder, new LayoutParams(-1, -2).setMarginsFrom(context, 30, 0, 30, 20));

		//底部按钮
		PanelBuilder buttonLayout = context.createRowPanel();

		final LayoutParams buttonParams = new LayoutParams(context, 140, 48).setMarginsFrom(context, 30, 0, 30, 0);
		final TextStyle buttonStyle = context.getTextStyle(20);

		// Buttons appear only for new orders. The modify button is added only outside snack mode,
		// as the older detail view added its not-arrived button.
		if (order.isNew()) {
			buttonLayout.insertChild(createButton(context, buttonStyle, context.getDefaultColor(), "/img/pay_no.png", "撤销订单", 2), buttonParams);
			buttonLayout.insertChild(createButton(context, buttonStyle, Color.WHITE, "/img/pay_yes.png", "下单", 3), buttonParams);
			if (!order.getContext().getSet().getShopConfig().getSnack()) {
				buttonLayout.insertChild(createButton(context, buttonStyle, context.getDefaultColor(), "/img/pay_no.png", "修改订单", 4), buttonParams);
			}
		}

		rootLayout.insertChild(buttonLayout, new LayoutParams(-2, -2).setGravity(1));
	}

	/**
	 * 撤销预订单确认
	 */
	public final void confirmCancel() {
		// The message box nests a plain notice and a colored warning label, and the dialog is
		// shown at 600 by 320.
		final ModuleRegistry2 registry = order.getContext();
		//提示消息
		final PanelBuilder messageBox = context.createHolder();
		final PanelBuilder messageBox2 = context.createHolder();
		messageBox2.add(context.createLabel("撤销预订前，请您务必与顾客电话确认，协商退款事宜。    ",
				context.getTextStyle(16)));
		final ControllerView red = context.createColoredLabel("撤销订单不能直接退款给顾客！！",
				new Color(-0x03f1da), context.toPixels(20));
		LayoutParams rightMargin = new LayoutParams(17);
		rightMargin.setEndMargin(context.toPixels(10));
		messageBox2.insertChild(red, rightMargin);
		messageBox.insertChild(messageBox2, new LayoutParams(-2, -1).setGravity(17));

		new ConfirmDialogView2(registry.getMainView(), "撤销预订单", messageBox).show(600, 320, new ClickCallback() {
			@Override
			public boolean onClicked(boolean ok) {
				// Only OK submits the cancel task; both answers return true.
				if (ok) {
					// Submitting with type 2 leads back to doTask, which calls cancelOrder.
					getOrder(PreordainDetailView.this).getContext().getClientTask()
							.submitTask(PreordainDetailView.this, 2);
				}
				return true;
			}
		});
	}

	/**
	 * 修改订单
	 */
	public final void modifyOrder() {
		// Queues the order's item for submission on the web-order view.
		ModuleRegistry2 registry = order.getContext();
		ViewModule webOrderController = registry.getWebOrderView();
		webOrderController.queueOrderSubmit(order.getItem());
	}

	/**
	 * 构建按钮
	 */
	public final View2 createButton(ViewFactory context, TextStyle style, Color color, String path, String text, int buttonId) {
		final LayoutHolder button = context.createHolder();
		button.setTitle(path);
		button.setVisible(false);
		final View2 button2 = context.createLabel(text, style);
		button2.setTextColor(color);
		button.insertChild(button2, new LayoutParams(17));
		// Both the holder and its label get this listener, so a click on the text or on the
		// surrounding button reaches onClick.
		button.setClickListener(this);
		button2.setClickListener(this);
		// the id onClick tells the buttons apart by
		button.setId(buttonId);
		button2.setId(buttonId);
		button.setRadius(12);
		button.pack();
		return button;
	}

	/**
	 * 套餐行
	 */
	public final void addComboFoodRows(ViewFactory context, TextStyle style, PanelBuilder foodList2) {

		// Combos are flattened into one list: each non-null combo becomes a header row built from
		// its name, need, num and combo price, followed by its sub-foods.
		ArrayList<OrderDetail2> fdt = new ArrayList<>();
		//兼容多套餐格式
		final ComboFood[] cfc = order.getBill().getComboFoods();
		if (cfc != null) {
			for (int i = 0; i < cfc.length; i++) {
				final ComboFood food = cfc[i];
				if (food == null) continue;
				//套餐主菜
				final OrderDetail2 fd = new OrderDetail2();
				fd.setName(food.getName());
				fd.setNeed(food.getNeed());
				fd.setNum(food.getNum());
				fd.setRealPrice(food.getComboInfo().getPrice());
				fdt.add(fd);
				final OrderDetail2[] fds = food.getSubFoods();
				//套餐从菜
				if (fds != null) {
					for (int j = 0; j < fds.length; j++) {
						final OrderDetail2 fdi = fds[j];
						//标记该菜是套餐从菜,设置从菜标志
						fdi.setOption(fdi.getOption() | 0x20);
						fdt.add(fdi);
					}
				}
			}
		}

		addItemRows(fdt.toArray(new OrderDetail2[fdt.size()]), context, style, foodList2, true);
	}

	/**
	 * 插入菜品行
	 */
	public final void addItemRows(OrderDetail2[] items, ViewFactory context, TextStyle style, PanelBuilder foodList2, boolean quertFlag) {
		// A null array or null entries produce no rows; one LayoutParams instance with a 7 top
		// margin is shared by every row.
		if (items != null) {
			final LayoutParams rowParams = new LayoutParams(-1, -2).setMarginsFrom(context, 0, 7, 0, 0);
			for (int i = 0, l = items.length; i < l; i++) {
				final OrderDetail2 fd = items[i];
				if (fd == null) continue;
				final boolean refund = fd.isWaived();
				// Name text is the name, display spec and option string, then the method in
				// parentheses when non-empty; for example, a method "spicy" appends "    (spicy)".
				final StringBuilder sb = new StringBuilder();
				sb.append(fd.getName());
				sb.append(fd.getDisplaySpec()).append(fd.getOptionString());
				final String method = fd.getMethod();
				if (TextUtils2.isNotEmpty(method)) {
					sb.append("    (").append(method).append(")");
				}
				// Waived items get a bullet prefix, a blank price and total, and the indented
				// layout. realPrice is divided by 100 first, so 2550 becomes 25.5 before
				// two-decimal formatting, while num and need are formatted as they are.
				PanelBuilder panelBuilder = createPriceRow(context, style,                            //样式
						(refund ? "• " : "") + sb.toString(),                                          //菜名和口味
						refund ? "" : NumericUtils.formatTwoDecimalsNoNegZero(fd.getRealPrice() / (float) 100),  //单价
						NumericUtils.formatTwoDecimalsNoNegZero(fd.getNum()),                          //数量
						refund ? "" : NumericUtils.formatTwoDecimalsNoNegZero(fd.getNeed()),           //合计
						refund);                                                             //对齐方式
				foodList2.insertChild(panelBuilder, rowParams);
			}
		}
	}

	/**
	 * 撤销订单
	 *
	 * @param context 界面上下文
	 */
	public final int cancelOrder(ElementFactory context) {
		//撤销账单
		final int res = context.getColumnIndex().lengthOf(order.getBill().getBillId());
		// A code accepted by isSupportedCode is returned unchanged with no toast; otherwise this
		// returns 0 after handling the result.
		if (context.isSupportedCode(res)) {
			return res;
		}
		// A nonzero code shows the failure toast directly; zero posts the success toast and the
		// return to the list through runOnMain.
		if (res != 0) {
			order.getContext().getMainView().showToast("撤销订单失败，" + ErrorMessages.getErrorMessage(res));
		} else {
			order.getContext().getHost().runOnMain(new Runnable() {
				@Override
				public void run() {
					getOrder(PreordainDetailView.this).getContext().getMainView().showToast("撤销订单成功");
					returnToList(PreordainDetailView.this);
				}
			});
		}
		return 0;
	}

	/**
	 * 返回操作
	 */
	public final void goBack() {
		// Used both by the back button and after a successful cancel.
		order.notifyDone();
	}

	/**
	 * 订单详情布局中嵌入列表
	 */
	public void layoutIn(LayoutHolder panel) {
		// rootLayout is attached with a 38 bottom margin, foodList then joins the header row in
		// scrollView, and the panel is laid out again and repainted.
		panel.insertChild(rootLayout, new LayoutParams(-1, -1).setMarginsFrom(context, 0, 0, 0, 38));
		//菜品列表放入滚动容器
		scrollView.addChildWithLayout(foodList, new LayoutParams(-1, -2));
		panel.invalidateLayout();
		panel.repaint();
	}

}
