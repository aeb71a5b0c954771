/*
 * Shows one Preordain as a clickable list row: a position label on the left and, beside it, a
 * panel with two lines of four labels each. bindViewData fills the nine labels from the model and
 * keeps the model for onClick, which calls back into it. Clicks on the row or on any label made by
 * createLabel all reach onClick, because both register this item as their listener.
 */
package unnamed;

public class ListItemView implements DataView<Preordain>, ClickListener3 {
   public final ModeView root;
   public final ControllerView orderIdLabel;
   public final ControllerView arrivalTimeLabel;
   public final ControllerView dinerLabel;
   public final ControllerView phoneLabel;
   public final ControllerView payStatusLabel;
   public final ControllerView tableTypeLabel;
   public final ControllerView headcountLabel;
   public final ControllerView orderNoLabel;
   public final ControllerView tableNoLabel;
   public Preordain viewData;

   public ListItemView(ViewFactory host, TextStyle nameStyle, TextStyle idStyle) {
      this.root = host.createRowPanel();
      TextStyle titleStyle = host.createTextStyle(18);
      this.orderIdLabel = this.createLabel(host, titleStyle);
      // The position label gets a fixed width of 40 converted through toPx and a left margin of 25
      // converted the same way.
      LayoutParams lp = new LayoutParams(host.toPx(40), -1);
      lp.setMargins(host.toPx(25), 0, 0, 0);
      this.root.addChild(this.orderIdLabel, lp);
      PanelBuilder panel = host.createContainer();
      // Width 0 with weight 9 lets the text panel take its share of the row's free width rather
      // than a fixed size.
      lp = new LayoutParams(0, -1);
      lp.setWeight(9);
      lp.setMarginsFrom(host, 10, 5, 0, 5);
      this.root.addChild(panel, lp);
      PanelBuilder line1 = host.createRowPanel();
      PanelBuilder line2 = host.createRowPanel();
      // Heights are split by weight, 4 to 6, so the first line gets 40% of the panel height and
      // the second 60%.
      lp = new LayoutParams(-1, 0);
      lp.setWeight(4);
      panel.insertChild(line1, lp);
      lp = new LayoutParams(-1, 0);
      lp.setWeight(6);
      panel.insertChild(line2, lp);
      // These two LayoutParams are shared by several labels. Each line sums to 4+3+4+4 = 15, so
      // the three wide labels on a line get 4/15 of its width each and the second label, which
      // also has a left margin of 20, gets 3/15.
      LayoutParams rlp = new LayoutParams(0, -1);
      rlp.setWeight(4);
      LayoutParams llp = new LayoutParams(0, -1);
      llp.setWeight(3);
      llp.setMarginsFrom(host, 20, 0, 0, 0);
      this.arrivalTimeLabel = this.createLabel(host, nameStyle);
      line1.insertChild(this.arrivalTimeLabel, rlp);
      this.dinerLabel = this.createLabel(host, nameStyle);
      line1.insertChild(this.dinerLabel, llp);
      this.phoneLabel = this.createLabel(host, nameStyle);
      line1.insertChild(this.phoneLabel, rlp);
      this.payStatusLabel = this.createLabel(host, nameStyle);
      line1.insertChild(this.payStatusLabel, rlp);
      this.tableTypeLabel = this.createLabel(host, nameStyle);
      line2.insertChild(this.tableTypeLabel, rlp);
      this.headcountLabel = this.createLabel(host, nameStyle);
      line2.insertChild(this.headcountLabel, llp);
      this.orderNoLabel = this.createLabel(host, nameStyle);
      line2.insertChild(this.orderNoLabel, rlp);
      this.tableNoLabel = this.createLabel(host, nameStyle);
      line2.insertChild(this.tableNoLabel, rlp);
      this.root.setSpacing(12);
      this.root.setClickListener(this);
   }

   public final ControllerView createLabel(ViewFactory hosts, TextStyle textStyle) {
      // Starts with a single space as text, the same placeholder bindViewData uses to blank
      // labels.
      ControllerView label = hosts.createLabel(" ", textStyle);
      label.setListener(this);
      return label;
   }

   public View2 getView() {
      PanelBuilder panel = (PanelBuilder)this.root;
      panel.pack();
      return panel;
   }

   public void onClick(View2 v) {
      // A view id of 1 confirms arrival; any other id opens the detail view of the bound model.
      if(v.getId() != 1) {
         this.viewData.showDetailClick();
      } else {
         this.viewData.confirmArrival();
      }

   }

   /**
    * viewData is null while labels are rebound. It is set to model even if binding throws, and in
    * that case the error is logged and labels not yet reached stay blank.
    */
   public void bindViewData(Preordain model) {
      this.viewData = null;
      // All nine labels are blanked before any is refilled, so text from the previously bound
      // model never shows beside new values.
      for (ControllerView l : new ControllerView[]{orderIdLabel, orderNoLabel, dinerLabel, phoneLabel, headcountLabel, tableTypeLabel, arrivalTimeLabel, tableNoLabel, payStatusLabel}) l.setText(" ");

      try {
         this.orderIdLabel.setText(String.valueOf(model.getPosition()));
         this.orderNoLabel.setText("订单号：" + model.getOrderNo());
         this.dinerLabel.setText("订餐人：" + model.getName6());
         this.phoneLabel.setText("电    话：" + model.getNote());
         this.headcountLabel.setText("人    数：" + model.getPeopleCount());
         this.tableTypeLabel.setText("桌位类型：" + model.getPhoneOrder().getTableName());
         this.arrivalTimeLabel.setText("到店时间：" + model.getFormattedTime());
         this.tableNoLabel.setText("台    号：" + model.getPhoneOrder().getTableNo());
         this.payStatusLabel.setText("支付状态：" + model.getPhoneOrder().getPayStatus());
         // The orange colour is applied on every bind, after the pay status text is set.
         this.payStatusLabel.setTextColor(Color.ORANGE);
         this.root.refresh();
      } catch (Throwable e) {
         AppLog.error("SinglePreordainView", e);
      }

      this.viewData = model;
   }

   public Preordain getViewData() {
      return this.viewData;
   }
}
