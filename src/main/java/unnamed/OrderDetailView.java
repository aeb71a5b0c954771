/*
 * Builds a scrollable order-detail screen from one OutOrderPresenter. The constructor creates the
 * vertical contentPanel, and init wraps it in the refundList scroll pane and adds a header with a
 * back button. init then appends four sections in a fixed order: contact and address rows, the
 * item table with a pay image, box and delivery fees, and refund records beside the amount totals.
 * Every section is appended to the shared contentPanel, so the call order in init is the on-screen
 * order. refundHelper, taken from the presenter once, supplies the refund list and the type that
 * decides when refund reasons show. refresh places the scroll pane into an outside LayoutHolder,
 * and a click on the back button calls releaseOrder on the presenter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Handles clicks on the header's back button itself, so onClick only has to check the id of the
 * clicked view.
 */
public class OrderDetailView implements ClickListener3 {
	
	public final PanelBuilder contentPanel;//总布局容器 
	/**
	 * Scroll pane created in init with contentPanel as its content; refresh inserts this pane, not
	 * contentPanel, into the outer container.
	 */
	public DataSession refundList;//滚动容器
	/**
	 * Holds the item rows and paints the pay image over them through its theme; assigned in
	 * buildPaySection.
	 */
	public PanelBuilder qrPanel;//付款二维码展示 
	public final OutOrderPresenter orderData;//订单数据对象
	public final OutOrderInfo refundHelper;//订单数据对象
	public final ViewFactory uiFactory;
	public PanelBuilder headerPanel;//标题栏
	
	
	/**
	 * this.uiFactory and contentPanel must both be set before init runs, because init reads the
	 * uiFactory field and wraps contentPanel in the scroll pane.
	 */
	public OrderDetailView(ViewFactory uiFactory, final OutOrderPresenter orderData) {
		this.orderData  = orderData;
		this.refundHelper = orderData.getOrderData();
		this.uiFactory = uiFactory;
		contentPanel = uiFactory.createVerticalPanel();
		
		init(uiFactory);
	}

	/**
	 * 重新更新布局
	 */
	public void refresh(LayoutHolder container) {
		// Each refresh reports the tracking key before any layout work is done.
		TrackingKeys.ecoGljPvKey.report();
		// The scroll pane is inserted through a PanelBuilder reference; it is packed before
		// insertion so its size is known to the container.
		PanelBuilder container1 = refundList;
		container1.pack();
		
		// Fills the container in both directions with a margin of 30 in one of the four margin
		// slots; update and repaint then apply the new child.
		LayoutParams layoutParams1 = new LayoutParams(-1, -1);
		layoutParams1.setMarginsFrom(uiFactory, 0, 0, 0, 30);
		container.insertChild(container1, layoutParams1);
		
		container.update();
		container.repaint();
		// init gives the pane level 3, and it is raised to 10 only after the pane has been placed.
		refundList.setLevel(10);
	}
	
	/**
	 * Appends the item table: a header row, then the item rows inside qrPanel, with an invisible
	 * separator beside it and a gray divider below.
	 */
	public final void buildPaySection(ViewFactory uiFactory) {
		PanelBuilder outerPanel  = uiFactory.createVerticalPanel();
		PanelBuilder horizontalPanel  = uiFactory.createHorizontalPanel();
		TextStyle textStyle1 = uiFactory.createTextStyle(1, 18);
		// The header row uses createItemRow, the same builder as each item row, so the four header
		// titles line up with the item columns.
		PanelBuilder parent = createItemRow(uiFactory, textStyle1, "菜品", "数量", "原价", "合计");
		outerPanel.insertChild(parent, new LayoutParams(-1, -3));
		qrPanel  = uiFactory.createVerticalPanel();
		qrPanel.setSpacing(0);
		final String themeRes;
		// The background image depends only on whether the presenter's level equals 1; any other
		// level, including 0, uses the second image.
		if (orderData.getLevel() == 1) {
			themeRes = "/img/webOrder/paySend.png";
		}
		else {
			themeRes = "/img/webOrder/payNet.png";
		}
		
		final BitmapHolder bitmapHolder = uiFactory.loadBitmap(themeRes, 
				uiFactory.scale(116), 
				uiFactory.scale(96));
		// The bitmap is drawn at a fixed scaled offset of (320, 10) inside qrPanel each time its
		// children are painted, so it overlays the item rows.
		qrPanel.setTheme(new ChildPainter() {

			@Override
			public void paintChildren(CanvasPainter g, int x, int y) {
				g.drawImage(bitmapHolder, uiFactory.scale(320), uiFactory.scale(10), null);
			}
		});
		
		
		// The header row is already inside outerPanel here, and its spacing is changed after
		// insertion.
		parent.setSpacing(0);
		TextStyle textStyle2 = uiFactory.createTextStyle(16);
		addOrderItems(uiFactory, textStyle2, qrPanel);
		
		PanelBuilder qrHolder = qrPanel;
		qrHolder.pack();
		// Width 0 with weight 1 lets the item list take the width left beside the separator.
		LayoutParams layoutParams = new LayoutParams(0, -1);
		layoutParams.setWeight(1);
		horizontalPanel.insertChild(qrHolder, layoutParams);
		View2 view  = uiFactory.createSeparator(3, 0, Color.LIGHT_GRAY);
		view.setVisibility(4);
		horizontalPanel.insertChild(view, new LayoutParams(-3, 150));
		
		outerPanel.insertChild(horizontalPanel, new LayoutParams(-1,-2));
		
		LayoutParams outerParams = new LayoutParams(-1, -3);
		outerParams.setMarginsFrom(uiFactory, uiFactory.scaleMargin(35), 0, 100, 0);
		// The pay section is appended after the details rows, so it sits below them in
		// contentPanel.
		contentPanel.insertChild(outerPanel, outerParams);
		LayoutParams dividerParams = new LayoutParams(-1, 1);
		dividerParams.setMarginsFrom(uiFactory, 0, 14, 0, 8);
		contentPanel.insertChild(uiFactory.createDivider(1, 0, Color.GRAY), dividerParams);
	}
	
	/**
	 * Appends the order number, contact, address and delivery rows, then the phone, remark and
	 * activity labels, an optional invoice line and a divider.
	 */
	public final void buildOrderDetails(ViewFactory uiFactory){
		TextStyle textStyle2 = uiFactory.createTextStyle(16);
		String address = orderData.getStatusCode();
		String keyCarType = orderData.getExtraB();
		// Nulls become empty strings so the concatenation below cannot print "null".
		if (address == null ) {
			address = "";
		}
		if (keyCarType == null) {
			keyCarType = "";
		}
		// When getExtraB is non-blank it is appended after a comma, and every "_" in the whole
		// string becomes "转". For example, "400" and "12_3" give "400,12转3". When getExtraB is
		// blank and the status code is also blank, getAddress is used instead. A non-blank status
		// code with a blank getExtraB is kept as it is.
		if (TextUtils2.isNotBlank(keyCarType)) {
			address += "," + keyCarType;
			address = address.replace("_", "转");
		}
		else if (!TextUtils2.isNotBlank(address)) {
			address = orderData.getAddress();
		}
		PanelBuilder panelBuilder = uiFactory.createHorizontalPanel();
		PanelBuilder panelBuilder2 = uiFactory.createHorizontalPanel();
		
		// The two flags cannot both be true. A company invoice needs both the title and getExtraA,
		// which is shown as the tax number. A personal invoice needs a title with no getExtraA.
		// With no title, no invoice line is shown.
		boolean isInvoic = !TextUtils2.isNullOrEmpty(orderData.getInvoiceTitle()) && !TextUtils2.isNullOrEmpty(orderData.getExtraA());
		boolean isNoInvoic = !TextUtils2.isNullOrEmpty(orderData.getInvoiceTitle()) && TextUtils2.isNullOrEmpty(orderData.getExtraA());
		
		LayoutParams rowParams1 = new LayoutParams(-1, -2);
		rowParams1.setMarginsFrom(uiFactory, 30, 10, 0, 10);
		// Both rows are attached to contentPanel now but are filled only at the end of the method,
		// so they still appear above the phone label.
		contentPanel.insertChild(panelBuilder, rowParams1);
		
		LayoutParams rowParams2 = new LayoutParams(-1, -2);
		rowParams2.setMarginsFrom(uiFactory, 30, 0, 0, 10);
		contentPanel.insertChild(panelBuilder2, rowParams2);
			
		ControllerView phoneView = uiFactory.createLabel("电  话：" + address, textStyle2);
		LayoutParams phoneParams = new LayoutParams(-1, -2);
		phoneParams.setMarginsFrom(uiFactory, 30, 0, 5, 10);
		contentPanel.insertChild(phoneView, phoneParams);
		ControllerView remarkView = uiFactory.createLabel("备  注：" + orderData.getRemark(), textStyle2);
		LayoutParams remarkParams = new LayoutParams(-1, -2);
		remarkParams.setMarginsFrom(uiFactory, 30, 0, 5, 10);
		contentPanel.insertChild(remarkView, remarkParams);
		ControllerView activityView = uiFactory.createLabel("活  动：" + orderData.getComment(), textStyle2);
		LayoutParams activityParams = new LayoutParams(-1, -2);
		activityParams.setMarginsFrom(uiFactory, 30, 0, 5, 10);
		contentPanel.insertChild(activityView, activityParams);
		
		if (isInvoic) {
			ControllerView invoiceView = uiFactory.createLabel("发  票：【公司】" + orderData.getInvoiceTitle() + "（税号：" + orderData.getExtraA() + "）", textStyle2);
			LayoutParams invoiceParams = new LayoutParams(-1, -2);
			invoiceParams.setMarginsFrom(uiFactory, 30, 0, 5, 10);
			contentPanel.insertChild(invoiceView, invoiceParams);
		}
		
		if (isNoInvoic) {
			ControllerView invoiceView = uiFactory.createLabel("发  票：【个人】" + orderData.getInvoiceTitle(), textStyle2);
			LayoutParams invoiceParams = new LayoutParams(-1, -2);
			invoiceParams.setMarginsFrom(uiFactory, 30, 0, 5, 10);
			contentPanel.insertChild(invoiceView, invoiceParams);
		}
		
		LayoutParams dividerParams = new LayoutParams(-1, 1);
		dividerParams.setMarginsFrom(uiFactory, 0, 0, 0, 10);
		contentPanel.insertChild(uiFactory.createDivider(1, 0, Color.GRAY), dividerParams);
		
					
		// The column weights depend on isDeliveryFree: 4:4 when the amount is non-zero, and 4:2
		// when it is zero. param3 and param4 are each reused for one label in both rows.
		if (!isDeliveryFree()) {
			LayoutParams param3 = new LayoutParams(0, -1);
			param3.setWeight(4);
			
			LayoutParams param4 = new LayoutParams(0, -1);
			param4.setWeight(4);
			
			panelBuilder.insertChild(uiFactory.createLabel("平台单号：" + orderData.getOrderNo(), textStyle2), param3);
			panelBuilder.insertChild(uiFactory.createLabel("联系人：" + orderData.getCustomerName(), textStyle2), param4);
			
			panelBuilder2.insertChild(uiFactory.createLabel("地址：" + orderData.getStatusText(), textStyle2), param3);
			panelBuilder2.insertChild(uiFactory.createLabel("送达要求：" + orderData.getContact(), textStyle2), param4);
		}
		else {
			LayoutParams param3 = new LayoutParams(0, -1);
			param3.setWeight(4);
			
			LayoutParams param4 = new LayoutParams(0, -1);
			param4.setWeight(2);
			
			panelBuilder.insertChild(uiFactory.createLabel("平台单号：" + orderData.getOrderNo(), textStyle2), param3);
			panelBuilder.insertChild(uiFactory.createLabel("联系人：" + orderData.getCustomerName(), textStyle2), param4);
			
			panelBuilder2.insertChild(uiFactory.createLabel("地址：" + orderData.getStatusText(), textStyle2), param3);
			panelBuilder2.insertChild(uiFactory.createLabel("送达要求：" + orderData.getContact(), textStyle2), param4);
		}
	}
	
	/**
	 * Appends the box fee and delivery fee rows, then a divider; the existing inline comment
	 * covers which getters supply each amount.
	 */
	public final void buildFeeSummary(ViewFactory uiFactory){
		uiFactory.createVerticalPanel();
		// Weight 4 for the caption and weight 1 for the amount. These two LayoutParams objects are
		// shared by both fee rows, so changing one changes both rows.
		LayoutParams layoutParams1 = new LayoutParams(-1);
		layoutParams1.setWeight(4);
		layoutParams1.setMarginsFrom(uiFactory, uiFactory.scaleMargin(20), 0, 0, 0);
		
		LayoutParams layoutParams2 = new LayoutParams(-1);
		layoutParams2.setWeight(1);
		layoutParams2.setMarginsFrom(uiFactory, uiFactory.scaleMargin(-8), 0, 0, 0);
		
		TextStyle textStyle2 = uiFactory.createTextStyle(16);
		
		PanelBuilder panelBuilder3 = uiFactory.createHorizontalPanel();
		ControllerView l = uiFactory.createLabel("餐盒费：", textStyle2);
		// getWeight (the package fee) is shown as the box fee and getDiscount (the shipping fee) as
		// the delivery fee, both formatted as cents.
		ControllerView l2 = uiFactory.createLabel(NumericUtils.formatCentsTrimmed(orderData.getWeight()) + " 元", textStyle2);
		panelBuilder3.insertChild(l, layoutParams1);
		panelBuilder3.insertChild(l2, layoutParams2);
		
		contentPanel.insertChild(panelBuilder3, new LayoutParams(-1, -2));
		
		PanelBuilder panelBuilder6 = uiFactory.createHorizontalPanel();
		ControllerView l11 = uiFactory.createLabel("配送费：", textStyle2);
		ControllerView l12 = uiFactory.createLabel(NumericUtils.formatCentsTrimmed(orderData.getDiscount()) + " 元", textStyle2);
		panelBuilder6.insertChild(l11, layoutParams1);
		panelBuilder6.insertChild(l12, layoutParams2);
		
		contentPanel.insertChild(panelBuilder6, new LayoutParams(-1, -2));
		
		LayoutParams dividerParams = new LayoutParams(-1, 1);
		dividerParams.setMarginsFrom(uiFactory, 0, 8, 0, 8);
		contentPanel.insertChild(uiFactory.createDivider(1, 0, Color.GRAY), dividerParams);
	}
	
	public Comparator<RefundRecord2> refundComparator;
	/**
	 * Creates the scroll pane and the comparator, builds the header, then runs the four section
	 * builders. The comparator must exist before buildRefundSection sorts with it.
	 */
	public final void init(ViewFactory viewHolderFactory) {
		refundList = viewHolderFactory.createScrollPane(null,
					null, contentPanel,
					new LayoutParams(-1, -1));
		refundList.setBackground(Color.TRANSPARENT);
		refundList.setLevel(3);
		refundList.setEnabled(true);
		
		refundComparator = new Comparator<RefundRecord2>()
		{
		
			@Override
			public int compare(RefundRecord2 object1, RefundRecord2 object2)
			{
				// Arguments are reversed to sort newest first. For example, times 100 and 200
				// order as 200, then 100.
				return Long.compare(object2.getUpdateTime(), object1.getUpdateTime());
			}
		};
		
		headerPanel = uiFactory.createHeaderPanel();
		SelectableView selectableView = uiFactory.createImageButton("/img/more/return.png",
				(String)null, (String)null);
		// Only item 1 of the image button gets this listener, which matches the id check in
		// onClick.
		selectableView.getItem(1).setClickListener(this);
		View2 backView = selectableView.getView();
		LayoutParams backParams = new LayoutParams(viewHolderFactory, 100, 41);
		backParams.setGravity(16);
		backParams.setMarginsFrom(uiFactory, 20, 0, 0, 0);
		headerPanel.insertChild(backView, backParams);
		
		// An empty value gives the plain title; otherwise the value from getTelephone is shown in
		// the title as the serial number.
		String title = orderData.getTelephone();
		if (title.isEmpty()) {
			title = "订单详情";
		}
		else {
			title = "订单详情(流水号：" + orderData.getTelephone() + ")";
		}
		headerPanel.insertChild(uiFactory.createLabel(title, uiFactory.createTextStyle(1, 24)), new LayoutParams(17));
		headerPanel.setSpacing(0x55555577);
		
		// The header is packed and added before any section, so it is always the first child of
		// contentPanel.
		headerPanel.pack();
		contentPanel.insertChild(headerPanel, new LayoutParams(-1, viewHolderFactory.scale(70)));
		
		buildOrderDetails(viewHolderFactory);
		buildPaySection(viewHolderFactory);
		buildFeeSummary(viewHolderFactory);
		buildRefundSection(viewHolderFactory);
	}

	

	@Override
	public void onClick(View2 clickedView) {
		// Views with any id other than 1 are ignored.
		if(clickedView.getId() == 1) {
			TrackingKeys.ecoGljMetricKey1.report();
			reload();
		}
	}
	
	public final ControllerView createLabel(ViewFactory uiFactory, TextStyle textStyle, String text) {
		ControllerView l = uiFactory.createLabel(text, textStyle);
		l.setAlignment(0);
		return l;
	}
	
	/**
	 * Builds one four-column row with weights 4:1:1:1. The first column is capped at a scaled
	 * width of 480 and starts after a scaled margin of 10. The last column gets a scaled leading
	 * margin of 30. Each row gets new LayoutParams, so rows share no layout state.
	 */
	public final PanelBuilder createItemRow(ViewFactory uiFactory,  TextStyle textStyle, String val1, String val2, String val3, String val4) {
		PanelBuilder itemRow = uiFactory.createHorizontalPanel();
		ControllerView itemView = uiFactory.createLabel(val1, textStyle);
		LayoutParams itemLayoutParams = new LayoutParams(0, -2);
		itemLayoutParams.setWeight(4);
		itemLayoutParams.setMarginsFrom(uiFactory, uiFactory.scaleMargin(10), 0, 0, 0);
		itemLayoutParams.setMaxSize(uiFactory.scale(480), 0);
		itemRow.insertChild(itemView,itemLayoutParams);
		ControllerView recPriceView = createLabel(uiFactory, textStyle, val2);
		itemLayoutParams = new LayoutParams(0, -2);
		itemLayoutParams.setWeight(1);
	
		itemRow.insertChild(recPriceView,itemLayoutParams);
		ControllerView vipPriceView = createLabel(uiFactory, textStyle, val3);
		itemLayoutParams = new LayoutParams(0, -2);
		itemLayoutParams.setWeight(1);
		
		itemRow.insertChild(vipPriceView,itemLayoutParams);
		ControllerView countView = createLabel(uiFactory, textStyle, val4);
		itemLayoutParams = new LayoutParams(0, -2);
		itemLayoutParams.setWeight(1);
		itemLayoutParams.setMarginsFrom(uiFactory, uiFactory.scaleMargin(30), 0, 0, 0);
		itemRow.insertChild(countView,itemLayoutParams);
		
		return itemRow;
	}
	
	/**
	 * Two equal-weight columns; each refund record uses it for its type and time.
	 */
	public final PanelBuilder createRow(ViewFactory uiFactory, TextStyle textStyle, String val1, String val2) {
		PanelBuilder infoRow = uiFactory.createHorizontalPanel();
		ControllerView infoRowSpaceView = uiFactory.createLabel(val1, textStyle);
		LayoutParams params2 = new LayoutParams(0, -2);
		params2.setWeight(1);
		infoRow.insertChild(infoRowSpaceView, params2);
		ControllerView infoRowInfoView = createLabel(uiFactory, textStyle, val2);
		params2 = new LayoutParams(0, -2);
		params2.setWeight(1);
		infoRow.insertChild(infoRowInfoView, params2);
		
		return infoRow;
	}

	public final void addOrderItems(ViewFactory viewHolderFactory, TextStyle textStyle, PanelBuilder addItemsPanel) {
		FoodItem6[] menuItems = orderData.getProducts();
		addMenuItems(menuItems, viewHolderFactory, textStyle, addItemsPanel);
	}
	
	/**
	 * A null array adds nothing, and null entries are skipped. One LayoutParams object with a
	 * small top margin is shared by every row.
	 */
	public final void addMenuItems(FoodItem6[] menuItemList, ViewFactory viewHolderFactory, TextStyle textStyle, PanelBuilder addItemsPanel) {
		if(menuItemList != null) {
			final LayoutParams infoParams = new LayoutParams(-1, -2);
			infoParams.setMarginsFrom(viewHolderFactory, 0, 7, 0, 0);
			for(int i = 0; i < menuItemList.length; i++) {
				final FoodItem6 menuItem = menuItemList[i];
				if(menuItem != null) {
					final StringBuilder foodInfo = new StringBuilder();
					foodInfo.append(menuItem.getFoodName());
					// The text is built as name[spec]{property}  (remark), with each part present
					// only when non-empty. For example, "Rice", "Large", "Spicy", "no onion" gives
					// "Rice[Large]{Spicy}  (no onion)".
					if(TextUtils2.isNotEmpty(menuItem.getSpec())) {
						foodInfo.append('[');
						foodInfo.append(menuItem.getSpec());
						foodInfo.append(']');
					}
				
					if(TextUtils2.isNotEmpty(menuItem.getFoodProperty())) {
						foodInfo.append('{');
						foodInfo.append(menuItem.getFoodProperty());
						foodInfo.append('}');
					}
					if(TextUtils2.isNotEmpty(menuItem.getRemark())) {
						foodInfo.append("  (");
						foodInfo.append(menuItem.getRemark());
						foodInfo.append(")");
					}
					
					// Quantity, price and money are all passed through formatCentsTrimmed, in the
					// same column order as the header titles.
					final PanelBuilder infoRowView = createItemRow(viewHolderFactory, textStyle, foodInfo.toString(), NumericUtils.formatCentsTrimmed(menuItem.getQuantity()) , NumericUtils.formatCentsTrimmed(menuItem.getPrice()), NumericUtils.formatCentsTrimmed(menuItem.getMoney()));
					addItemsPanel.insertChild(infoRowView, infoParams);
				}
			}
		}
	}
	
	/**
	 * Builds rows through the uiFactory field, not a parameter. The type argument comes from
	 * refundHelper.getType() through addRefundItems.
	 */
	public void addRefundItem(RefundRecord2 refundItem, PanelBuilder panelBuilder, LayoutParams param, TextStyle textStyle2, int type) {
		if(refundItem != null) {
			// A row is added only when both the refund type and the formatted time are non-empty.
			if(TextUtils2.isNotEmpty(refundItem.getRefundType()) && TextUtils2.isNotEmpty(Clock.formatTime((refundItem.getUpdateTime())))) {
				PanelBuilder infoRow = createRow(uiFactory, textStyle2, refundItem.getRefundType(), Clock.formatTime(refundItem.getUpdateTime()));
				panelBuilder.insertChild(infoRow, param);
			}

			// The reason line is added for every record when type is 2. When type is 3, it is
			// added only for records whose refund type is exactly "用户发起退款". For any other type, no
			// reason line is added.
			if (type == 2 || (type == 3 && TextUtils2.equalsNullSafe("用户发起退款", refundItem.getRefundType()))) {
				if(TextUtils2.isNotEmpty(refundItem.getReason())) {
					ControllerView refundInfo = uiFactory.createTextLabel("", uiFactory.createTextStyle(14));
					refundInfo.setVisible(false);
					refundInfo.setText(refundItem.getReason());
					refundInfo.setFont(uiFactory.createTextStyle(14));
					refundInfo.setTextColor(new Color(66, 65, 89));
					refundInfo.setBackgroundColor(Color.TRANSPARENT);
					panelBuilder.insertChild(refundInfo, new LayoutParams(-1,-3));
				}
			}
		}
	}
	
	/**
	 * Stays null until buildRefundSection finds a refund list; while null, addRefundItems adds no
	 * rows.
	 */
	public RefundRecord2[] refunds = null;//退款列表
	public final void addRefundItems(ViewFactory viewHolderFactory, TextStyle textStyle, PanelBuilder addItemsPanel) {
		addRefundList(refunds, viewHolderFactory, textStyle, addItemsPanel, refundHelper.getType());
	}
	
	/**
	 * Each record goes through addRefundItem with the same shared LayoutParams object.
	 */
	public final void addRefundList(RefundRecord2[] refundItemList, ViewFactory viewHolderFactory, TextStyle textStyle, PanelBuilder addItemsPanel, int type) {
		if(refundItemList != null) {
			final LayoutParams infoParams = new LayoutParams(-1, -2);
			// Unlike the other margins, this one is set directly, without setMarginsFrom scaling.
			infoParams.setMargins(0, 5, 0, 0);
			for(int i = 0; i < refundItemList.length; i++) {
				final RefundRecord2 refundItem = refundItemList[i];
				addRefundItem(refundItem, addItemsPanel,infoParams, textStyle, type);
			}
		}
	}

	public final void reload() {
		this.orderData.releaseOrder();
	}
	
	/**
	 * Decides the column weights in buildOrderDetails; only an amount of exactly zero counts.
	 */
	public final boolean isDeliveryFree() {
		return this.orderData.getAmount() == 0L;
	}
	
	/**
	 * Builds a horizontal row: refund records in a vertical list on the left and three amount
	 * lines on the right. It then appends the row to contentPanel and redraws it.
	 */
	public final void buildRefundSection(ViewFactory uiFactory){
		TextStyle textStyle = uiFactory.createTextStyle(16);
		final PanelBuilder refundVert = uiFactory.createHorizontalPanel();
		final ModeView refundListScroll = uiFactory.createVerticalPanel();
		
		final View2 title  = uiFactory.createLabel("退款信息", textStyle);
		// The "退款信息" title is hidden first and made visible only when the refund list is non-null.
		title.setVisibility(4);
		refundListScroll.addChild(title);
		
		new ArrayList<RefundRecord2>();
		// This local shadows the refundList field. The sorted array is the one stored in
		// this.refunds from a second getOrderRefundList call.
		RefundRecord2[] refundList = refundHelper.getOrderRefundList();
		if (refundList != null) {
			title.setVisibility(0);
			this.refunds = refundHelper.getOrderRefundList();
			// Sorts in place with refundComparator, so the newest record is listed first.
			Arrays.sort(this.refunds, refundComparator);
		}
		addRefundItems(uiFactory, uiFactory.createTextStyle(16), refundListScroll);
		refundListScroll.setBackground(Color.TRANSPARENT);
		// Attaches to the scroll pane field; each scroll updates and repaints this refund row.
		this.refundList.attach(new ScrollListener(){
			@Override
			public void onScroll(){
				refundVert.update();
				refundVert.repaint();
			}
		});
		
		refundListScroll.pack();	
		final LayoutParams listParams = new LayoutParams(0, -1);
		listParams.setWeight(1);

		
		refundVert.insertChild(refundListScroll, listParams);
		
		PanelBuilder rightPanel = uiFactory.createVerticalPanel();
		final LayoutParams rightParams = new LayoutParams(-2, -2);
		rightParams.setGravity(16);
		
		rightParams.setGravity(1);
		rightParams.setMarginsFrom(uiFactory, 0, 30, uiFactory.scaleMargin(60), 0);
		rightParams.setWeight(1);
		refundVert.insertChild(rightPanel, rightParams);
		
		// The order amount, activity subsidy and paid amount come from getLatitude, getTotalPrice
		// and getLongitude, each formatted with formatCentsTrimmed.
		String[] infos = {"订单金额：" + NumericUtils.formatCentsTrimmed(orderData.getLatitude()), 
							"活动补贴：" + NumericUtils.formatCentsTrimmed(orderData.getTotalPrice()), 
							"顾客实际支付：" + NumericUtils.formatCentsTrimmed(orderData.getLongitude())};
							
		
		TextStyle txtStyle =  uiFactory.createTextStyle(16);
		// Each amount label gets its own LayoutParams with a plain margin of 20 and a scaled
		// margin of 20.
		for(int i = 0; i < infos.length; i++) {
			ControllerView txtView = uiFactory.createLabel(infos[i], txtStyle);
			final LayoutParams params =  new LayoutParams();
			
			params.setMarginsFrom(uiFactory, 20, 0, uiFactory.scaleMargin(20), 0);
			rightPanel.insertChild(txtView, params);
		}
		
		LayoutParams refundParams = new LayoutParams(-1, -2);
		refundParams.setMarginsFrom(uiFactory, uiFactory.scaleMargin(30), 0, 25, 0);
		contentPanel.insertChild(refundVert, refundParams);
		
		contentPanel.repaint();
		contentPanel.update();
	}
}
