/*
 * Builds and runs a screen that lists takeout bill orders, filtered by date range, platform,
 * payment type and order status, with receivable and settlement totals below the grid. The
 * constructor lays out the date row, the filter rows, the grid and the summary panel, then runs a
 * first query. queryOrders reads the picker's range and the three selected indices and queues a
 * client task. On success that task stores the array in the orders field and posts this object to
 * the host, whose run() turns it into grid rows and totals. Later pages come through the
 * PageInfoView or PageLoader set on the grid. They query from the order time of a given row with
 * the saved startTime and endTime, then add rows through appendOrders.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own widgets through the interfaces it implements: clicks, combo box selection
 * changes and period button changes. run() receives the posted query result on the host thread.
 */
public class BillOutOrderListView extends BaseButtonView<OutOrderView> implements Page, ClickListener3, Runnable, ItemSelectListener, SelectChangeListener {
   /**
    * Each ElementFactory is passed to send before every list query, both the first query and every
    * later page. refreshSession is called only in queryOrders, once the result code is not one
    * isSupportedCode accepts.
    */
   public final MessageSender dataLoader;
   public final ViewFactory widgetFactory;
   public final ViewFactory layoutFactory;
   public final ModuleRegistry2 context;
   /**
    * Holds the thirteen grid columns, filled by initColumns before the grid is built. The grid
    * header and every OutOrderView get this same list.
    */
   public final List<LayoutSpec> columns = new ArrayList();
   /**
    * Row height of 50 dp, which getItemHeight returns for every row.
    */
   public final int itemHeight;
   public final TextStyle labelFont;
   /**
    * Platform filter labels. The chosen index goes unchanged into setOutOrderType, so index 0, the
    * 全部 (all) entry, is sent as 0.
    */
   public final String[] platformOptions = new String[]{" 全部", " 美团", " 饿了么"};
   /**
    * Index last chosen in platformSelector. onSelectItemChanged compares against it, so choosing
    * the same entry again does not query.
    */
   public int selectedPlatform = 0;
   public final String[] paymentOptions = new String[]{" 全部", " 货到付款", " 在线支付"};
   public int selectedPayment = 0;
   /**
    * Order status labels. The chosen index goes into setOrderState, with 0 for the all entry.
    */
   public final String[] statusOptions = new String[]{" 全部", " 已接单", " 配送中", " 已送达", " 申请退款", " 已完成"};
   public int selectedStatus = 0;
   public TimeRangePicker dateRangePicker;
   public ComboBox2<DataItemView<String>, String> platformSelector;
   public ComboBox2<DataItemView<String>, String> paymentTypeSelector;
   public ComboBox2<DataItemView<String>, String> statusSelector;
   public LayoutHolder settlementPanel;
   public ControllerView settlementLabel;
   public ControllerView receivableTotalLabel;
   public final ItemGridView<OutOrderView, OrderItem> orderListView;
   public final ModeView rootLayout;
   public ControllerView orderCountLabel;
   /**
    * Number of orders from the last full query. run() counts every order, even when fewer rows go
    * into the grid, and both pagers report this as the total count.
    */
   public int orderCount = 0;
   /**
    * Range of the last query that queryOrders accepted. The page loaders reuse startTime and
    * endTime, so later pages keep the first page's range even if the picker is changed in the
    * meantime.
    */
   public long startTime;
   public long endTime;
   /**
    * Set true after a successful first query. Whichever pager the grid uses reads it and resets
    * it.
    */
   public boolean firstQuery;
   /**
    * Hands data from a worker task to the host thread. queryOrders stores the result here before
    * posting this object, and run() reads it and sets it back to null. The page loaders also store
    * each fetched page here before appending it.
    */
   public OutOrderInfo[] orders;
   /**
    * One 12-slot string buffer, passed to every OrderItem created by run() and appendOrders.
    */
   public final StringArrayWriter rowValues;
   /**
    * Id of the last period button chosen. It starts at 0, which none of the buttons (ids 2 to 5)
    * uses, so the first press of any period button always queries.
    */
   public int selectedRange;

   public ModuleRegistry2 getContext() {
      return this.context;
   }

   /**
    * Builds the page from top to bottom inside parentView: date row, filter panel, grid header,
    * then summary panel. It ends by running the first query. The order matters:
    * buildSettlementPanel reads orderListView, so it must come after the grid is created, and
    * queryOrders needs the dateRangePicker that buildDateRow creates.
    */
   public BillOutOrderListView(ModuleRegistry2 context) {
      super(context.getHost(), 0, 50, 0, 0);
      this.dataLoader = new MessageSender(context);
      this.context = context;
      this.layoutFactory = context.getHost();
      this.widgetFactory = context.getHost();
      this.itemHeight = this.widgetFactory.dp(50);
      this.labelFont = this.widgetFactory.textStyle(14);
      this.rootLayout = this.widgetFactory.newRowContainer();
      this.rowValues = new StringArrayWriter(new String[12]);
      ModeView parentView = this.widgetFactory.newRowContainer();
      this.buildDateRow(context, this.widgetFactory, parentView);
      this.buildFilterPanel(context, this.widgetFactory, parentView);
      // The columns must be filled before the grid is created with them.
      this.initColumns();
      this.orderListView = new ItemGridView(this.widgetFactory, this, this.widgetFactory.textStyle(13), this.columns);
      View2 header = this.orderListView.getHeader();
      // Zero height plus weight 1 gives the grid the height left over by the rows above and below
      // it.
      LayoutParams gridParams = new LayoutParams(-1, 0);
      gridParams.setWeight(1);
      gridParams.setMarginsFrom(this.widgetFactory, 0, 10, 0, 0);
      parentView.addChild(header, gridParams);
      // Must run after orderListView exists, because it picks the paging mode from hasGridItems.
      this.buildSettlementPanel(context, this.widgetFactory, parentView);
      LayoutParams rootParams = new LayoutParams(-1, 0);
      rootParams.setWeight(1);
      this.rootLayout.addChild(parentView, rootParams);
      // Queries with the picker's default range, one business day from getDefaultStartTime, and
      // with every filter at index 0.
      this.queryOrders();
   }

   @Override
   public int getItemHeight(int index, int totalCount) {
      return this.itemHeight;
   }

   @Override
   public View2 getView() {
      return this.rootLayout;
   }

   /**
    * Dispatches on the clicked view's id. Id 1 runs a new query. Id 6 comes from the order status
    * icon and label in buildFilterPanel and opens the valid-order rule dialog. Id 7 comes from the
    * receivable icon and label in buildSettlementPanel and opens the revenue formula dialog. Each
    * case first logs and sends its tracking event; other ids are ignored.
    */
   @Override
   public void onClick(View2 source) {
      int id = source.getId();
      if (id != 1) {
         if (id != 6) {
            if (id == 7) {
               AppLog.debug("BillOutOrderListView", "点击应收金额提示");
               OutOrderEvent.CLICK_RECEIVABLE.send();
               this.showRevenueRule();
            }
         } else {
            AppLog.debug("BillOutOrderListView", "点击订单状态提示");
            OutOrderEvent.CLICK_ORDER_STATUS.send();
            this.showRuleDialog();
         }
      } else {
         AppLog.debug("BillOutOrderListView", "点击查询按钮");
         OutOrderEvent.CLICK_QUERY.send();
         this.queryOrders();
      }

   }

   /**
    * Detaches every child of the root layout, then passes this page and its title to context.log.
    */
   @Override
   public void onClose() {
      this.rootLayout.removeAllChildren();
      this.context.log(this, "外卖账单列表");
   }

   /**
    * Handles the period buttons, whose ids 2 to 5 are matched here against selectedIndex. Choosing
    * the same button again does nothing; otherwise both picker times are reset and a new query
    * runs.
    */
   @Override
   public void onSelectChange(int id, int selectedIndex) {
      if (this.selectedRange != selectedIndex) {
         this.selectedRange = selectedIndex;
         long startTime = this.getDefaultStartTime();
         // The end is fixed to the last millisecond of today's business day before startTime is
         // moved back, so every preset ends at the same point. With a start of S the end is S +
         // 86,399,999.
         long endTime = startTime + 86400000L - 1L;
         AppLog.debugFormat("BillOutOrderListView", "修改查询开始时间为：%d", startTime);
         // Ranges end today and start 6, 14 or 29 days earlier
         switch (selectedIndex) {
            // For 7 days, 518,400,000 ms is 6 × 86,400,000, so with today counted the range spans
            // 7 business days.
            case 3:
               OutOrderEvent.RANGE_7.send();
               startTime -= 518400000L;
               break;
            case 4:
               OutOrderEvent.RANGE_15.send();
               startTime -= 1209600000L;
               break;
            case 5:
               OutOrderEvent.RANGE_30.send();
               // For 30 days, 29 × 86,400,000 = 2,505,600,000 ms is taken off, which with today
               // counted gives 30 business days.
               startTime -= 2505600000L;
               break;
            // Id 2 (the today button) and any other id keep the one-day range.
            default:
               OutOrderEvent.RANGE_TODAY.send();
         }

         AppLog.debugFormat("BillOutOrderListView", "start=%d", startTime);
         AppLog.debugFormat("BillOutOrderListView", "time=%s", Clock.formatTime(startTime));
         // Both times are set on the picker before queryOrders, which reads them back from it.
         this.dateRangePicker.setStartTime(startTime);
         this.dateRangePicker.setEndTime(endTime);
         this.queryOrders();
      }

   }

   /**
    * Finds which of the three combo boxes fired by comparing identity, then stores its new index.
    * It queries again only when that index differs from the stored one, so choosing the entry
    * already shown costs no query.
    */
   @Override
   public void onSelectItemChanged(Object source) {
      int index;
      if (source == this.platformSelector) {
         index = this.platformSelector.getSelectedIndex();
         if (index != this.selectedPlatform) {
            this.selectedPlatform = index;
            this.queryOrders();
         }
      } else if (source == this.paymentTypeSelector) {
         index = this.paymentTypeSelector.getSelectedIndex();
         if (index != this.selectedPayment) {
            this.selectedPayment = index;
            this.queryOrders();
         }
      } else if (source == this.statusSelector) {
         index = this.statusSelector.getSelectedIndex();
         if (index != this.selectedStatus) {
            this.selectedStatus = index;
            this.queryOrders();
         }
      }

   }

   /**
    * Returns a new page on the same context. Its constructor rebuilds the layout and runs a fresh
    * query, with the filters back at index 0 and the range back at the default day.
    */
   @Override
   public Page reLoad() {
      return new BillOutOrderListView(this.context);
   }

   /**
    * Runs on the host thread after queryOrders posts this object. It sums the original and
    * settlement amounts of every order and wraps each order in an OrderItem with its position. It
    * then shows both totals and fills the grid. A null orders array gives an empty grid and totals
    * of ￥0.00.
    */
   @Override
   public void run() {
      OutOrderInfo[] orders = this.orders;
      List<OrderItem> items = new ArrayList();
      double totalAmount = 0.0D;
      double totalSettlement = 0.0D;
      if (orders != null) {
         for (OutOrderInfo order : orders) {
            // The amounts are summed as doubles and formatted to two decimals, so orders of 12.5
            // and 7.25 show ￥19.75.
            totalAmount += order.getOriginAmount();
            totalSettlement += order.getTakeOutSettlementAmount();
            items.add(new OrderItem(this, order, items.size(), this.rowValues));
         }
      }

      // Counts all orders, not only the rows shown. With 25 orders in unpaged mode the count is
      // 25, while the grid starts with 10 rows.
      this.orderCount = items.size();
      this.settlementLabel.setText("￥" + NumericUtils.formatTwoDecimalsNoNegZero(totalSettlement));
      this.receivableTotalLabel.setText("￥" + NumericUtils.formatTwoDecimalsNoNegZero(totalAmount));
      // In paged mode the whole list goes to the grid. Otherwise only the first 10 rows are set,
      // which matches the page size of 10 that createUnpagedList requests.
      if (this.orderListView.hasGridItems()) {
         this.orderListView.setItems(items);
      } else if (items.size() > 10) {
         this.orderListView.setItems(items.subList(0, 10));
      } else {
         this.orderListView.setItems(items);
      }

      this.settlementPanel.refresh();
      // Clears the handoff field so the array is not kept once its rows are built.
      this.orders = null;
   }

   /**
    * Sends the show event and attaches the root layout to the given parent at full size, with
    * margins of 20, 20, 10 and 10 computed through the host.
    */
   public void show(LayoutHolder parent) {
      OutOrderEvent.SHOW_OUT_ORDER.send();
      ModeView rootLayout = this.rootLayout;
      LayoutParams params = new LayoutParams(-1, -1);
      params.setMarginsFrom(this.context.getHost(), 20, 20, 10, 10);
      parent.addChild(rootLayout, params);
   }

   /**
    * Creates the range picker for one business day, from getDefaultStartTime to that start +
    * 86,399,999 ms. It lays out the order label and the picker in one row and places the query
    * button in the same container at 178 by 40.
    */
   public final void buildDateRow(ModuleRegistry2 context, ViewFactory viewFactory, ModeView parentView) {
      long startTime = this.getDefaultStartTime();
      this.dateRangePicker = new TimeRangePicker(context.getMainView(), viewFactory.textStyle(18), startTime, startTime + 86400000L - 1L);
      this.dateRangePicker.setContainer(OutOrderEvent.DATE_RANGE);
      PanelBuilder container = viewFactory.newContainer();
      PanelBuilder dateRow = viewFactory.newLinearPanel();
      View2 dateLabel = viewFactory.newLabel("下单", viewFactory.textStyle(18));
      LayoutParams labelParams = new LayoutParams();
      labelParams.setMargins(0, 4, 0, 0);
      dateRow.insertChild(dateLabel, labelParams);
      dateRow.addChild(this.dateRangePicker.getLayout());
      container.addChild(dateRow);
      // Clicks on the query button come back to onClick.
      View2 pickerView = this.buildSearchButton(viewFactory);
      LayoutParams pickerParams = new LayoutParams(viewFactory, 178, 40);
      pickerParams.setGravity(5);
      container.insertChild(pickerView, pickerParams);
      parentView.addChild(container, new LayoutParams(-1, -2));
   }

   /**
    * Opens a 600 by 300 confirm dialog with one acknowledge button. The dialog explains which
    * order states count as valid for the receivable and received totals. Its callback returns true
    * whatever button is reported and does nothing else.
    */
   public final void showRuleDialog() {
      PanelBuilder labelLayout = this.widgetFactory.newContainer();
      TextStyle textStyle = this.widgetFactory.textStyle(0, 24);
      TextItem infoLabel = this.widgetFactory.newTextItem(4);
      infoLabel.setHint("根据外卖平台规则，应收实收根据有效订单统计，有效订单指商家已接单，且未取消的订单，包含已接单、配送中、申请退款、已送达、已完成状态的订单");
      infoLabel.setFont(textStyle);
      PanelBuilder labelLayout1 = this.widgetFactory.newContainer();
      labelLayout1.insertChild(infoLabel, new LayoutParams(1));
      LayoutParams layoutParams = new LayoutParams(17);
      layoutParams.setSize(this.widgetFactory.textStyle(540).getSize(), -2);
      labelLayout.insertChild(labelLayout1, layoutParams);
      ConfirmDialogView2 binder = new ConfirmDialogView2(this.context.getMainView(), "提示", labelLayout);
      binder.setShowCloseButton(true);
      binder.setShowDivider(false);
      binder.setPositiveOnly("我知道了");
      binder.showSized(600, 300, new ClickCallback() {
         @Override
         public boolean onClicked(boolean positive) {
            return true;
         }
      });
   }

   /**
    * Builds the top filter row with three combo boxes and a status help icon, and a second row
    * with four period buttons. Each combo box is set up the same way. A text label is created and
    * a ComboBox2 is built around it, then the label's listener becomes the combo box. This page is
    * then registered for selection changes, a tracking event is set, the options are added and the
    * drop-down height is capped at 500 dp.
    */
   public final void buildFilterPanel(ModuleRegistry2 context, ViewFactory viewFactory, ModeView parentView) {
      PanelBuilder filterPanel = viewFactory.newContainer();
      PanelBuilder topRow = viewFactory.createRow();
      TextStyle labelStyle = viewFactory.textStyle(16);
      LayoutParams labelRightSpacing = new LayoutParams(16);
      labelRightSpacing.setMarginsFrom(viewFactory, 0, 0, 8, 0);
      LayoutParams spacingSmall = new LayoutParams(16);
      spacingSmall.setMarginsFrom(viewFactory, 10, 0, 8, 0);
      LayoutParams comboParams = new LayoutParams(viewFactory, 120, 40);
      topRow.insertChild(viewFactory.newLabel("外卖平台", labelStyle), labelRightSpacing);
      ControllerView platformText = viewFactory.newLabel("", labelStyle);
      platformText.setListener(viewFactory.createListener());
      platformText.setTextSize(12);
      this.platformSelector = new ComboBox2(context.getMainView(), new TextOptionAdapter(viewFactory, labelStyle), platformText, 6);
      platformText.setListener(this.platformSelector);
      this.platformSelector.setSelectItemChangeListener(this);
      this.platformSelector.setClickBurying(OutOrderEvent.SELECT_PLATFORM);
      topRow.insertChild(this.platformSelector.getView(), comboParams);
      this.platformSelector.add(this.platformOptions);
      this.platformSelector.setMaxHeight(viewFactory.dp(500));
      topRow.insertChild(viewFactory.newLabel("收款类型", labelStyle), spacingSmall);
      ControllerView paymentText = viewFactory.newLabel("", labelStyle);
      paymentText.setListener(viewFactory.createListener());
      paymentText.setTextSize(12);
      this.paymentTypeSelector = new ComboBox2(context.getMainView(), new TextOptionAdapter(viewFactory, labelStyle), paymentText, 6);
      paymentText.setListener(this.paymentTypeSelector);
      this.paymentTypeSelector.setSelectItemChangeListener(this);
      this.paymentTypeSelector.setClickBurying(OutOrderEvent.SELECT_PAYMENT);
      topRow.insertChild(this.paymentTypeSelector.getView(), comboParams);
      this.paymentTypeSelector.add(this.paymentOptions);
      this.paymentTypeSelector.setMaxHeight(viewFactory.dp(500));
      CachedImage questionIcon = viewFactory.image("/img/duty/question.png");
      LayoutHolder questionHolder = viewFactory.newContainer();
      questionHolder.setImage(questionIcon);
      questionHolder.setAlpha((byte)1);
      questionHolder.setTextSize(12);
      // The icon and the status label both use id 6, so clicking either one opens the status rule
      // dialog through onClick.
      questionHolder.setId(6);
      questionHolder.setClickListener(this);
      questionHolder.pack();
      LayoutParams iconParams = new LayoutParams(viewFactory, questionIcon.getImageHeight(), questionIcon.getImageWidth());
      iconParams.setGravity(16);
      iconParams.setMargins(10, 0, 0, 0);
      topRow.insertChild(questionHolder, iconParams);
      View2 label = viewFactory.newLabel("订单状态", labelStyle);
      label.setTextSize(12);
      label.setId(6);
      label.setClickListener(this);
      LayoutParams statusLabelParams = new LayoutParams(16);
      statusLabelParams.setMarginsFrom(viewFactory, 3, 0, 8, 0);
      topRow.insertChild(label, statusLabelParams);
      ControllerView statusText = viewFactory.newLabel("", labelStyle);
      statusText.setListener(viewFactory.createListener());
      statusText.setTextSize(12);
      this.statusSelector = new ComboBox2(context.getMainView(), new TextOptionAdapter(viewFactory, labelStyle), statusText, 6);
      statusText.setListener(this.statusSelector);
      this.statusSelector.setSelectItemChangeListener(this);
      this.statusSelector.setClickBurying(OutOrderEvent.SELECT_STATUS);
      topRow.insertChild(this.statusSelector.getView(), comboParams);
      this.statusSelector.add(this.statusOptions);
      this.statusSelector.setMaxHeight(viewFactory.dp(500));
      int buttonWidth = viewFactory.dp(65);
      int buttonHeight = viewFactory.dp(40);
      // One group holds all four period buttons and reports selection changes to onSelectChange.
      SelectButtonGroup buttonGroup = new SelectButtonGroup();
      buttonGroup.setSelectChangeListener(this);
      PanelBuilder periodPanel = viewFactory.createRow();
      // The 7, 15 and 30 day buttons share periodParams with a leading margin of 10. The today
      // button gets its own params with a leading margin of 5.
      LayoutParams periodParams = new LayoutParams(buttonWidth, buttonHeight);
      periodParams.setMarginsFrom(viewFactory, 10, 0, 0, 0);
      // Button ids 2 to 5 are the values that onSelectChange matches.
      View2 todayButton = this.buildPeriodButton(buttonGroup, viewFactory, "今天", 2);
      LayoutParams todayParams = new LayoutParams(buttonWidth, buttonHeight);
      todayParams.setMarginsFrom(viewFactory, 5, 0, 0, 0);
      periodPanel.insertChild(todayButton, todayParams);
      periodPanel.insertChild(this.buildPeriodButton(buttonGroup, viewFactory, "7天", 3), periodParams);
      periodPanel.insertChild(this.buildPeriodButton(buttonGroup, viewFactory, "15天", 4), periodParams);
      periodPanel.insertChild(this.buildPeriodButton(buttonGroup, viewFactory, "30天", 5), periodParams);
      filterPanel.add(topRow);
      filterPanel.insertChild(periodPanel, new LayoutParams(5));
      LayoutParams containerParams = new LayoutParams(-1, -2);
      containerParams.setMarginsFrom(viewFactory, 0, 10, 0, 5);
      parentView.addChild(filterPanel, containerParams);
   }

   /**
    * Shows the turnover formula, dish receivable plus box fee plus delivery fee, in a 600 by 300
    * dialog. Showing, cancelling, dismissing and confirming each send their own tracking event.
    */
   public final void showRevenueRule() {
      PanelBuilder contentPanel = this.widgetFactory.newContainer();
      TextStyle headerStyle = this.widgetFactory.textStyle(24);
      TextStyle formulaStyle = this.widgetFactory.textStyle(1, 24);
      PanelBuilder rowContainer = this.widgetFactory.newRowContainer();
      View2 headerLabel = this.widgetFactory.newLabel("按照外卖平台规则", headerStyle);
      View2 formulaLabel = this.widgetFactory.newLabel("营业额 = 菜品应收 + 餐盒费 + 配送费", formulaStyle);
      LayoutParams headerParams = new LayoutParams(1);
      headerParams.setMargins(0, 0, 0, 10);
      rowContainer.insertChild(headerLabel, headerParams);
      rowContainer.insertChild(formulaLabel, new LayoutParams(1));
      contentPanel.insertChild(rowContainer, new LayoutParams(17));
      OutOrderEvent.SHOW_RULE.send();
      ConfirmDialogView2 dialog = new ConfirmDialogView2(this.context.getMainView(), "提示", contentPanel);
      dialog.setShowCloseButton(true);
      dialog.setShowDivider(false);
      dialog.setPositiveOnly("我知道了");
      dialog.setOnCancel(OutOrderEvent.ON_CANCEL);
      dialog.setOnDismiss(OutOrderEvent.ON_DISMISS);
      dialog.showSized(600, 300, new ClickCallback() {
         @Override
         public boolean onClicked(boolean positive) {
            OutOrderEvent.CONFIRM.send();
            return true;
         }
      });
   }

   public long getDefaultStartTime() {
      long now = Clock.now();
      // Despite its name, nowTime holds the shop's configured day start as milliseconds after
      // midnight, not the current time.
      long nowTime = this.context.getSet().getShopConfig().getStartTime();
      long today = Clock.millisOfDay(now);
      // Example: with a shop start of 4 h (14,400,000 ms) at 02:00, today is 7,200,000 and time is
      // today at 04:00. Because 14,400,000 > 7,200,000 the result is yesterday at 04:00. At 10:00,
      // or exactly at 04:00, today at 04:00 is returned.
      long time = now - today + nowTime;
      // The start of the business day: local midnight plus the shop's day start offset, one whole
      // day (86,400,000 ms) earlier while the time of day is still before that offset. The
      // picker's first range and every preset range start from this value.
      return nowTime > today ? time - 86400000L : time;
   }

   /**
    * Builds the 查 询 (query) button as a ColorPanel with this page as its click listener. It
    * returns the panel's view at index 1, which buildDateRow places in the date row.
    */
   public final View2 buildSearchButton(ViewFactory ft) {
      Object defaultColor = ColorPanel.defaultColor;
      TextStyle font = ft.textStyle(20);
      Color textColor = new Color(-10594201);
      Color hoverColor = new Color(-1209085);
      Color pressedColor = Color.WHITE;
      Color background = pressedColor;
      ColorPanel panel = new ColorPanel(ft, "查 询", font, textColor, hoverColor, pressedColor, background);
      panel.setClickListener(this);
      return panel.getViewAt(1);
   }

   /**
    * Creates one selectable button with the given label and id, adds it to the group that reports
    * selection changes, and returns its view for layout.
    */
   public final View2 buildPeriodButton(SelectButtonGroup group, ViewFactory ft, String label, int id) {
      SelectButton2 checkedColor = new SelectButton2(ft, new Color(-1209085), label, id);
      group.addButton(checkedColor);
      return checkedColor.getView();
   }

   /**
    * Fills the 13 grid headers in display order. They are platform, serial number, status, order
    * time, finish time, order amount, customer paid, dish receivable, box fee, delivery fee,
    * settlement amount, payment type and an action column. Positions 3 and 4 must stay the two
    * time columns, because their widths are set by index below.
    */
   public final void initColumns() {
      this.columns.add(new LayoutSpec("外卖平台", 1));
      this.columns.add(new LayoutSpec("流水号", 1));
      this.columns.add(new LayoutSpec("订单状态", 1));
      this.columns.add(new LayoutSpec("下单时间", 0));
      this.columns.add(new LayoutSpec("完成时间", 0));
      this.columns.add(new LayoutSpec("订单金额", 1));
      this.columns.add(new LayoutSpec("顾客实付", 1));
      this.columns.add(new LayoutSpec("菜品应收", 1));
      this.columns.add(new LayoutSpec("餐盒费", 1));
      this.columns.add(new LayoutSpec("配送费", 1));
      this.columns.add(new LayoutSpec("结算金额", 1));
      this.columns.add(new LayoutSpec("收款类型", 1));
      this.columns.add(new LayoutSpec("操作", 1));
      // The two time columns are sized to fit a formatted date
      int size = this.layoutFactory.measureText(Clock.toDate(Clock.now()), this.labelFont).getMetrics().width;
      LayoutSpec cell1 = this.columns.get(3);
      cell1.setWidth(size);
      LayoutSpec cell2 = this.columns.get(4);
      cell2.setWidth(size);
   }

   /**
    * Builds the summary area. First comes a row with the receivable total and its help icon and
    * caption, plus the settlement total from buildSettlementRow. The order count label follows,
    * and in paged mode the page control comes last.
    */
   public final void buildSettlementPanel(ModuleRegistry2 context, ViewFactory viewFactory, ModeView parentView) {
      this.settlementPanel = viewFactory.newContainer();
      ModeView summaryRow = viewFactory.newRowContainer();
      TextStyle summaryFont = viewFactory.textStyle(1, 20);
      PanelBuilder revenuePanel = viewFactory.newLinearPanel();
      this.receivableTotalLabel = viewFactory.newLabel("￥0.00", summaryFont);
      CachedImage questionIcon = viewFactory.image("/img/duty/question.png");
      LayoutHolder questionHolder = viewFactory.newContainer();
      questionHolder.setImage(questionIcon);
      questionHolder.setAlpha((byte)1);
      questionHolder.setTextSize(12);
      // Id 7 on both the icon and the caption sends their clicks to showRevenueRule.
      questionHolder.setId(7);
      questionHolder.setClickListener(this);
      questionHolder.pack();
      LayoutParams questionParams = new LayoutParams(viewFactory, questionIcon.getImageHeight(), questionIcon.getImageWidth());
      questionParams.setGravity(80);
      questionParams.setMargins(0, 0, 0, 2);
      revenuePanel.insertChild(questionHolder, questionParams);
      View2 revenueInfoText = viewFactory.newLabel("外卖应收（营业额）合计：", this.labelFont);
      revenueInfoText.setTextSize(12);
      revenueInfoText.setId(7);
      revenueInfoText.setClickListener(this);
      revenuePanel.insertChild(revenueInfoText, new LayoutParams(80));
      revenuePanel.addChild(this.receivableTotalLabel);
      LayoutParams contentParams = new LayoutParams();
      contentParams.setMarginsFrom(viewFactory, 0, 0, 0, 0);
      summaryRow.addChild(revenuePanel, contentParams);
      // The returned amount label is kept so that run() can update the settlement total.
      this.settlementLabel = this.buildSettlementRow(viewFactory, summaryFont, summaryRow);
      this.settlementPanel.addChild(summaryRow, new LayoutParams(85));
      this.orderCountLabel = viewFactory.newLabel("", this.labelFont);
      this.settlementPanel.addView(this.orderCountLabel);
      // Paged mode gets a PageInfoView placed under the summary. Otherwise the grid gets a
      // PageLoader and nothing extra is added to the panel.
      if (this.orderListView.hasGridItems()) {
         PageInfoView listView1 = this.buildPagedList(context, viewFactory);
         // The same PageInfoView is set as the grid's sorter and shown below the summary, centred.
         this.orderListView.getGrid().setSorter(listView1);
         this.settlementPanel.addView(listView1.getView(), new LayoutParams(17));
      } else {
         this.orderListView.getGrid().setSorter(this.createUnpagedList());
      }

      parentView.addChild(this.settlementPanel, new LayoutParams(-1, -2));
   }

   /**
    * Adds a row with the received (settlement amount) total caption and a ￥0.00 amount label to
    * parentView. It returns that label so later totals can be written to it.
    */
   public final ControllerView buildSettlementRow(ViewFactory viewFactory, TextStyle textStyle, ModeView parentView) {
      PanelBuilder paymentPanel = viewFactory.newLinearPanel();
      ControllerView amountText = viewFactory.newLabel("￥0.00", textStyle);
      paymentPanel.insertChild(viewFactory.newLabel("外卖实收（结算金额）合计：", this.labelFont), new LayoutParams(80));
      paymentPanel.add(amountText);
      LayoutParams contentParams = new LayoutParams();
      contentParams.setMarginsFrom(viewFactory, 0, 0, 0, 0);
      parentView.addChild(paymentPanel, contentParams);
      return amountText;
   }

   /**
    * Reads the picker range and rejects it with a toast when the start is after the end. Otherwise
    * it queues a query with the three filter indices and no row limit. The result reaches the grid
    * only through the orders field and run(), which is posted to the host.
    */
   public final void queryOrders() {
      this.startTime = this.dateRangePicker.getStartTime();
      // Adds 999 ms to the picker's end, so the default end of S + 86,399,999 becomes S +
      // 86,400,998.
      this.endTime = this.dateRangePicker.getEndTime() + 999L;
      if (this.startTime > this.endTime) {
         this.context.getMainView().showToast("起始时间应小于结束时间！");
      } else {
         final OrderInfo4 query = new OrderInfo4();
         query.setStartTime(this.startTime);
         query.setEndTime(this.endTime);
         query.setOrderState(this.selectedStatus);
         query.setPayType(this.selectedPayment);
         // Integer.MAX_VALUE asks for every matching order in one call; the page loaders ask for
         // smaller pages later.
         query.setSize(Integer.MAX_VALUE);
         query.setOutOrderType(this.selectedPlatform);
         // The Runnable that comes back hides the loading indicator. The task runs it once the
         // list call returns, and the cancel handler runs it too.
         final Runnable hideLoading = this.context.getMainView().showLoading(null, "查询外卖账单中...");
         this.context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int attempt) {
               BillOutOrderListView.this.dataLoader.send(factory);
               OutOrderInfo[] orders = factory.getDataSource().listOrders(query);
               // The indicator is hidden before the result code is checked, so it goes away on
               // success and on error alike.
               hideLoading.run();
               int result = factory.getCount();
               // A code that isSupportedCode accepts is returned to the task runner as it is. In
               // that case refreshSession is not called and orders is not touched.
               if (factory.isSupportedCode(result)) {
                  return result;
               } else {
                  BillOutOrderListView.this.dataLoader.refreshSession();
                  // 0 means success: the array is handed to run() on the host thread and
                  // firstQuery is set. Any other code shows a toast with the message for that
                  // code, and the grid keeps its current rows. Both paths return 0.
                  if (result == 0) {
                     BillOutOrderListView.this.orders = orders;
                     BillOutOrderListView.this.context.getHost().post(BillOutOrderListView.this);
                     BillOutOrderListView.this.firstQuery = true;
                  } else {
                     BillOutOrderListView.this.context.getMainView().showToast("获取外卖账单列表失败，" + ErrorMessages.getErrorMessage(factory.getCount()));
                  }

                  return 0;
               }
            }

            @Override
            public void onCancelUpgradePermission(int errCode) {
               // Hides the loading indicator when the task is cancelled, so it does not stay on
               // screen.
               if (hideLoading != null) {
                  hideLoading.run();
               }

            }
         });
      }
   }

   /**
    * Creates the pager for paged mode. It reports orderCount as the total and shares firstQuery
    * with this page. For each requested page it queues a task on pj's client task that queries
    * from the given row's order time, with the saved range and filters. Each page asks for as many
    * rows as the grid's primary view holds at that moment.
    */
   public final PageInfoView buildPagedList(final ModuleRegistry2 pj, ViewFactory viewFactory) {
      return new PageInfoView(viewFactory, this.orderListView.getGrid().getPrimaryView(), false, true, (PanelBuilder)null, viewFactory.dp(90), viewFactory.dp(40), viewFactory.dp(50)) {
         @Override
         public int getTotalCount() {
            return BillOutOrderListView.this.orderCount;
         }

         @Override
         public boolean isFirstQuery() {
            return BillOutOrderListView.this.firstQuery;
         }

         @Override
         public void loadNewPage(Object event) {
            // The event is the OrderItem whose order time marks where the next page begins.
            final OutOrderInfo item = ((OrderItem)event).getOrder();
            pj.getClientTask().addListener(new TaskHandler() {
               @Override
               public void doTask(ElementFactory factory) {
                  BillOutOrderListView.this.dataLoader.send(factory);
                  OrderInfo4 query = new OrderInfo4();
                  query.setStartTime(BillOutOrderListView.this.startTime);
                  query.setEndTime(BillOutOrderListView.this.endTime);
                  query.setOrderState(BillOutOrderListView.this.selectedStatus);
                  query.setPayType(BillOutOrderListView.this.selectedPayment);
                  query.setSize(BillOutOrderListView.this.orderListView.getGrid().getPrimaryView().getItemCount());
                  query.setOutOrderType(BillOutOrderListView.this.selectedPlatform);
                  query.setOrderTime(item.getOrderTime());
                  BillOutOrderListView.this.orders = factory.getDataSource().listOrders(query);
                  BillOutOrderListView.this.appendOrders(BillOutOrderListView.this.orders);
                  // Both pagers clear this static flag after a page is fetched. Being static, it
                  // is one value shared by every PageInfoView.
                  PageInfoView.queryingDBWhenNextPage = false;
               }
            });
         }

         @Override
         public void updateInfo(String goodsSale) {
            // Shows the given text, two full-width spaces and the total count, for example 共25单
            // for 25 orders, then refreshes the summary panel.
            BillOutOrderListView.this.orderCountLabel.setText(goodsSale + "　　共" + BillOutOrderListView.this.orderCount + "单");
            BillOutOrderListView.this.settlementPanel.refresh();
         }

         @Override
         public boolean isRealPagination() {
            return true;
         }

         @Override
         public void setFirstQuery(boolean firstQuery) {
            BillOutOrderListView.this.firstQuery = firstQuery;
         }
      };
   }

   /**
    * Creates the pager for unpaged mode. Count and firstQuery work as in buildPagedList. Each page
    * asks for 10 rows from the given row's order time, and the count label shows only 共N单.
    */
   public final PageLoader createUnpagedList() {
      return new PageLoader() {
         @Override
         public int getTotalCount() {
            return BillOutOrderListView.this.orderCount;
         }

         @Override
         public boolean isFirstQuery() {
            return BillOutOrderListView.this.firstQuery;
         }

         @Override
         public void setFirstQuery(boolean firstQuery) {
            BillOutOrderListView.this.firstQuery = firstQuery;
         }

         @Override
         public void loadNewPage(Object event) {
            final OutOrderInfo item = ((OrderItem)event).getOrder();
            BillOutOrderListView.this.context.getClientTask().addListener(new TaskHandler() {
               @Override
               public void doTask(ElementFactory factory) {
                  BillOutOrderListView.this.dataLoader.send(factory);
                  OrderInfo4 query = new OrderInfo4();
                  query.setStartTime(BillOutOrderListView.this.startTime);
                  query.setEndTime(BillOutOrderListView.this.endTime);
                  query.setOrderState(BillOutOrderListView.this.selectedStatus);
                  query.setPayType(BillOutOrderListView.this.selectedPayment);
                  query.setSize(10);
                  query.setOutOrderType(BillOutOrderListView.this.selectedPlatform);
                  query.setOrderTime(item.getOrderTime());
                  BillOutOrderListView.this.orders = factory.getDataSource().listOrders(query);
                  BillOutOrderListView.this.appendOrders(BillOutOrderListView.this.orders);
                  PageInfoView.queryingDBWhenNextPage = false;
               }
            });
         }

         @Override
         public void onItemWidthChange(int itemWidth) {
         }

         @Override
         public void onInfoChange() {
            BillOutOrderListView.this.orderCountLabel.setText("共" + BillOutOrderListView.this.orderCount + "单");
         }

         @Override
         public boolean isRealPagination() {
            return true;
         }
      };
   }

   /**
    * Wraps each fetched order in an OrderItem and appends the items on the host thread; a null or
    * empty array changes nothing. The index each OrderItem gets is its position within this batch,
    * starting at 0, not its position in the whole grid.
    */
   public final void appendOrders(OutOrderInfo[] orders) {
      if (orders != null && orders.length > 0) {
         final List<Object> items = new ArrayList();

         for(int i = 0; i < orders.length; ++i) {
            items.add(new OrderItem(this, orders[i], i, this.rowValues));
         }

         // The items are added to the grid's list and redrawn on the host thread. In unpaged mode
         // the table also scrolls to the first new row.
         this.context.getHost().post(new Runnable() {
            @Override
            public void run() {
               ((List)BillOutOrderListView.this.orderListView.getGrid().getDatas()).addAll(items);
               if (BillOutOrderListView.this.orderListView.hasGridItems()) {
                  BillOutOrderListView.this.orderListView.getGrid().reload();
               } else {
                  BillOutOrderListView.this.orderListView.getGrid().repaint();
                  // items has at least one entry here, because appendOrders does nothing for an
                  // empty array.
                  BillOutOrderListView.this.orderListView.getGrid().addItem((OrderItem) items.get(0));
               }

            }
         });
      }

   }

   /**
    * Each row view gets the same column list as the header, so its cells line up under the
    * headers.
    */
   @Override
   public OutOrderView newView() {
      return new OutOrderView(this.context, this.columns);
   }

   /**
    * Each item spans the whole list width, so there is one item per line.
    */
   @Override
   public int getItemWidth(int listWidth, int columnCount) {
      return listWidth;
   }

   @Override
   public void onShow() {
   }
}
