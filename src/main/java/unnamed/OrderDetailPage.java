/*
 * Builds and shows a dialog with the details of one phone order taken from a CloudPhoneOrderData.
 * buildLayout adds two rows of order facts, an optional error row, a coloured header row with
 * column titles and a container with one row per food item, then shows the dialog. addItemHeader
 * creates contentPanel and summaryLabel and fills contentPanel with combo sub-foods first and
 * plain foods after; buildLayout places contentPanel inside summaryLabel only after the dialog is
 * shown.
 */
package unnamed;

public class OrderDetailPage {
   public final CloudPhoneOrderData viewModel;
   public ModeView contentPanel;
   public LayoutContainer summaryLabel;

   public OrderDetailPage(CloudPhoneOrderData vm) {
      this.viewModel = vm;
   }

   public void buildLayout() {
      ModuleRegistry2 cxt = this.viewModel.getContext();
      ViewFactory host = cxt.getHost();
      PanelBuilder outerPanel = host.createPanel();
      ModeView middlePanel = host.createContainer();
      LayoutParams lp = new LayoutParams(-1, -1);
      lp.setMarginsFrom(host, 20, 10, 20, 20);
      outerPanel.insertChild(middlePanel, lp);
      TextStyle labelStyle = host.createTextStyle(16);
      this.addInfoRows(host, middlePanel, labelStyle);
      this.addItemHeader(host, middlePanel, labelStyle);
      ConfirmDialogView2 dlg = new ConfirmDialogView2(cxt.getMainView(), "订单详情", outerPanel);
      dlg.showWithHeight(700, null);
      // Relies on addItemHeader having run above, since it is what sets contentPanel and
      // summaryLabel; the item list is attached after showWithHeight, once the dialog is already
      // open.
      this.summaryLabel.addChildWithLayout(this.contentPanel, new LayoutParams(-1, -2));
   }

   /**
    * The first row holds four facts and the second two; because addRows gives every label the same
    * weight, each fact in the first row gets a quarter of the width and each in the second a half.
    */
   public final void addInfoRows(ViewFactory host, ModeView content, TextStyle textStyle) {
      this.addRows(host, content, textStyle, new String[]{"餐台：" + this.viewModel.getTableName(), "人数：" + this.viewModel.getPeopleCount(), "人均：" + this.viewModel.getPerCapitaAmountText(), "金额：" + this.viewModel.getAmountText()});
      this.addRows(host, content, textStyle, new String[]{"订单时间：" + this.viewModel.getOrderTimeText(), "发票：" + this.viewModel.getInvoiceLabel()});
      // The error row appears only when the web error code is nonzero; its caption reads as an
      // order cancellation reason when the state is 4 and as an order warning note otherwise.
      if(this.viewModel.getWebErrorCode() != 0) {
         PanelBuilder ePane = host.createRowPanel();
         ePane.add(host.createLabel(this.viewModel.getState() == 4?"订单取消原因：":"订单预警备注：", textStyle));
         String msg = this.viewModel.getErrorMessage();
         ControllerView eLabel = host.createTextLabel(4);
         eLabel.setFont(textStyle);
         ePane.insertChild(eLabel, new LayoutParams(-2, -2));
         LayoutParams elp = new LayoutParams(-1, -2);
         elp.setMarginsFrom(host, 0, 5, 0, 5);
         content.addChild(ePane, elp);
         // The text is set after the label is added, and wrapping is limited to 400 converted
         // through toPx so long messages break onto more lines.
         eLabel.setText(msg);
         eLabel.setWrapWidth(host.toPx(400));
      }

   }

   public final void addRows(ViewFactory host, ModeView root, TextStyle style, String[] texts) {
      PanelBuilder textRow = host.createRowPanel();
      LayoutParams rrlp = new LayoutParams(-1, -2);
      rrlp.setMarginsFrom(host, 0, 5, 0, 5);
      root.addChild(textRow, rrlp);
      LayoutParams rlp = new LayoutParams(0, -2);
      rlp.setWeight(1);

      for(int i = 0; i < texts.length; ++i) {
         ControllerView label = host.createLabel(texts[i], style);
         textRow.insertChild(label, rlp);
      }

   }

   public final ControllerView createLabel(ViewFactory host, TextStyle style, String str, Color textColor) {
      ControllerView label = host.createLabel(str, style);
      label.setTextColor(textColor);
      label.setGravity(0);
      return label;
   }

   /**
    * Parameters come as name, price, count, amount, but the columns are added as name, count,
    * price, amount with width weights 2:1:1:1, so the name takes 2/5 of the row and each other
    * column 1/5. Callers pass header titles and item values in that same parameter order.
    */
   public final ModeView addHeaderRow(ViewFactory host, TextStyle style, Color textColor, String name, String price, String count, String amount) {
      ModeView row = host.createRowPanel();
      ControllerView label = this.createLabel(host, style, name, textColor);
      LayoutParams lp = new LayoutParams(0, -2);
      lp.setWeight(2);
      row.addChild(label, lp);
      label = this.createLabel(host, style, count, textColor);
      lp = new LayoutParams(0, -2);
      lp.setWeight(1);
      row.addChild(label, lp);
      label = this.createLabel(host, style, price, textColor);
      lp = new LayoutParams(0, -2);
      lp.setWeight(1);
      row.addChild(label, lp);
      label = this.createLabel(host, style, amount, textColor);
      lp = new LayoutParams(0, -2);
      lp.setWeight(1);
      row.addChild(label, lp);
      return row;
   }

   public final void addItemHeader(ViewFactory host, ModeView root, TextStyle style) {
      PanelBuilder panel = host.createPanel();
      TextStyle ts = host.createTextStyle(1, 20);
      ModeView row = this.addHeaderRow(host, ts, Color.WHITE, "菜名", "单价", "数量", "总额");
      LayoutParams lp = new LayoutParams(-1, -2);
      lp.setGravity(16);
      lp.setMarginsFrom(host, 0, 8, 0, 8);
      panel.insertChild(row, lp);
      panel.setBackgroundColor(new Color(-7632234, true));
      panel.pack();
      lp = new LayoutParams(-1, -2);
      lp.setMarginsFrom(host, 0, 10, 0, 5);
      root.addChild(panel, lp);
      this.contentPanel = host.createContainer();
      this.addFoodItems(host, style, this.contentPanel);
      this.summaryLabel = host.createLayoutContainer();
      this.summaryLabel.setPadding2(20);
      lp = new LayoutParams(-1, 0);
      // Height 0 with weight 1 lets this container take the vertical space left after the rows
      // above.
      lp.setWeight(1);
      root.addChild(this.summaryLabel, lp);
   }

   /**
    * A null combo array is skipped; each combo's sub-food array, like the plain food array, goes
    * to addFoodList, which itself skips null arrays and null entries.
    */
   public final void addFoodItems(ViewFactory host, TextStyle textStyle, ModeView panel) {
      WebOrder order = this.viewModel.getOrder();
      ComboFood[] comboFoods = order.getComboFoods();
      if(comboFoods != null) {
         for(int i = 0; i < comboFoods.length; ++i) {
            ComboFood comboFood = comboFoods[i];
            OrderDetail2[] items = comboFood.getSubFoods();
            this.addFoodList(items, host, textStyle, panel);
         }
      }

      OrderDetail2[] items1 = order.getFoods();
      this.addFoodList(items1, host, textStyle, panel);
   }

   public final void addFoodList(OrderDetail2[] foods, ViewFactory host, TextStyle textStyle, ModeView panel) {
      if(foods != null) {
         for(int i = 0; i < foods.length; ++i) {
            OrderDetail2 food = foods[i];
            if(food != null) {
               // The unit price is need divided by num, or 0 when num is not above 0, so a food
               // with need 30 and num 2 shows 15 as price, 2 as count and 30 as amount, each
               // through formatTwoDecimalsNoNegZero, with both money columns prefixed by the yuan
               // sign.
               ModeView row = this.addHeaderRow(host, textStyle, host.getDefaultColor(), food.getName() + food.getOptionString(), "￥" + NumericUtils.formatTwoDecimalsNoNegZero((double)((float)food.getNum() > 0.0F?food.getNeed() / (float)food.getNum():0.0F)), NumericUtils.formatTwoDecimalsNoNegZero((double)food.getNum()), "￥" + NumericUtils.formatTwoDecimalsNoNegZero(food.getNeed()));
               LayoutParams lp = new LayoutParams(-1, -2);
               lp.setMarginsFrom(host, 0, 5, 0, 10);
               panel.addChild(row, lp);
               // A separator one unit high follows every food row.
               Separator line = host.createSeparator(1000, 0, Color.LIGHT_GRAY);
               panel.addChild(line, new LayoutParams(-1, 1));
            }
         }
      }

   }
}
