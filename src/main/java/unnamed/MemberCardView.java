/*
 * Builds a member-card summary view. A top row holds the card-number label and a recharge button
 * whose clicks go to the callback; below it two weighted columns show name, type and points on the
 * left, and a blank row, level and balance on the right. The constructor creates every widget
 * once. bindViewData fills them from a MemberCard4 and switches the layout by card kind, and
 * createData and getViewData both return that same card.
 */
package unnamed;

public class MemberCardView  extends PlaceholderViewBinder {

  public VipUseMoneyView callback;
  public MemberCard4 card;
  public PanelBuilder rootLayout;
  public ControllerView cardNoView;
  public ControllerView nameView;
  public ControllerView typeView;
  public ControllerView levelView;
  public ControllerView balanceView;
  public ControllerView pointsValue;
  public ControllerView pointsLabel;
  public PanelBuilder infoLayout;
  public ViewFactory factory;

  public MemberCardView(ViewFactory factory, VipUseMoneyView callback) {
    this.factory = factory;
    this.callback = callback;
    this.rootLayout = factory.createContainer();
    // Colors come from packed signed int values; mainColor is applied to every caption and value
    // label.
    Color mainColor = new Color(-3617);
    Color groundColor = Color.TRANSPARENT;
    rootLayout.setBackgroundColor(groundColor);

    PanelBuilder firstLayout = factory.createRow();
    cardNoView = factory.createLabel("", factory.createStyle(20));
    cardNoView.setTextColor(mainColor);
    ColorPanel rechargeButton = createRechargeButton();
    LayoutParams params2 = new LayoutParams(-2, -1);
    // Weight 1 lets the card-number label take the row's spare width next to the wrap-width
    // button.
    params2.setWeight(1);
    firstLayout.insertChild(cardNoView, params2);
    LayoutParams params3 = new LayoutParams(-2, -1);
    firstLayout.addChild(rechargeButton.getView(), params3);
    LayoutParams params1 = new LayoutParams(-1, factory.dpToPx(30));
    params1.setMargins(0, 0, 0, 5);
    rootLayout.insertChild(firstLayout, params1);

    TextStyle textSylr = factory.createTextStyle(14);

    PanelBuilder secondLayout = factory.createRow();

    PanelBuilder textLayout = factory.createContainer();

    nameView = factory.createLabel("", textSylr);
    addRow(textLayout,"姓名：", nameView, textSylr, mainColor);
    typeView = factory.createLabel("", textSylr);
    addRow(textLayout,"卡类型：", typeView, textSylr, mainColor);
    addPointsRow(textLayout, textSylr, mainColor);

    infoLayout = factory.createContainer();
    // The blank first row makes the right column three rows deep, like the left one.
    addRow(infoLayout,  " ",factory.createLabel("", textSylr), textSylr, mainColor);
    levelView = factory.createLabel("", textSylr);
    addRow(infoLayout,"卡等级：", levelView, textSylr, mainColor);
    balanceView = factory.createLabel("", textSylr);
    addRow(infoLayout,"卡余额：", balanceView, textSylr, mainColor);

    LayoutParams textLt = new LayoutParams(-2, -1);
    textLt.setWeight(1);
    secondLayout.insertChild(textLayout, textLt);
    LayoutParams info = new LayoutParams(-2, -1);
    info.setWeight(1);
    secondLayout.insertChild(infoLayout, info);
    LayoutParams params4 = new LayoutParams(-1, -2);
    params4.setWeight(1);
    rootLayout.insertChild(secondLayout, params4);
  }


  /**
   * Both the caption and valueView get mainColor; valueView is passed in already created, so the
   * caller keeps a field for it to fill later.
   */
  public final void addRow(PanelBuilder parent, String labelText, ControllerView valueView, TextStyle textSylr, Color mainColor) {
    PanelBuilder row = factory.createRow();
    View2 label = factory.createLabel(labelText, textSylr);
    label.setTextColor(mainColor);
    valueView.setTextColor(mainColor);

    row.add(label);
    row.add(valueView);

    LayoutParams lp = new LayoutParams(-1, -2);
    lp.setMargins(0, 3, 0, 3);

    parent.insertChild(row, lp);
  }


  @Override
  public View2 getView() {
    // Packs the root on every call before returning it.
    rootLayout.pack();
    return rootLayout;
  }

  @Override
  public Object getViewData() {
    return createData();
  }

  /**
   * Separate from addRow because both the caption and the value are kept in fields, which lets
   * bindViewData relabel this row as a balance row.
   */
  public final void addPointsRow(PanelBuilder parent, TextStyle textSylr, Color mainColor) {
    pointsValue = factory.createLabel("", textSylr);
    PanelBuilder row = factory.createRow();
    pointsLabel = factory.createLabel("卡积分：", textSylr);
    pointsLabel.setTextColor(mainColor);
    pointsValue.setTextColor(mainColor);

    row.add(pointsLabel);
    row.add(pointsValue);

    LayoutParams params =  new LayoutParams(-1, -2);
    params.setMargins(0, 5, 0, 5);

    parent.insertChild(row, params);
  }


  public final ColorPanel createRechargeButton() {
    TextStyle sylr = factory.createTextStyle(14);
    Color textColor = new Color(-14083584);
    Color backgroud = new Color(-996718);
    Color pressColor = new Color(-357375);
    ColorPanel rechargeBtn = new ColorPanel(
      factory,
      " 会员充值 ",
      sylr,
      backgroud,
      pressColor,
      textColor,
      textColor
    );
    rechargeBtn.setClickListener(callback);
    rechargeBtn.getView().setId(1);
    return rechargeBtn;
  }

  @Override
  public void bindViewData(MemberCard4 card) {
    this.card = card;
    nameView.setText(this.card.getName());
    String text = "";
    // A vip state of 2 shows the phone number in place of the card number, still under the
    // card-number caption.
    if ( this.card.getVipState() == 2 ){
      text = "卡号："+this.card.getPhone();
    }else{
      text = "卡号："+this.card.getCardNum();
    }
    cardNoView.setText(text);
    // A null extra is replaced with an empty string before it is set.
    typeView.setText(this.card.getExtra() == null ? "" : this.card.getExtra());
     // Any kind code other than 2 shows the score in this row and sets the right column's
     // visibility to 0. Kind 2 relabels the row to show the remaining balance and sets the right
     // column to 4, so level and the second balance are not shown.
     if ( this.card.getKindCode() != 2 ){
       pointsLabel.setText("卡积分：");
       infoLayout.setVisibility(0);
       levelView.setText(this.card.getLevel());
       pointsValue.setText(String.valueOf(this.card.getScore()));
     }else{
       pointsLabel.setText("卡余额：");
       pointsValue.setText(NumericUtils.formatTruncatedTwoDecimals(this.card.getRemain()));
       infoLayout.setVisibility(4);
     }
     // The right column's balance is set on every bind, even while that column is hidden, so it
     // already holds the value if a later bind shows the column again.
     balanceView.setText(NumericUtils.formatTruncatedTwoDecimals(this.card.getRemain()));
  }

  @Override
  public MemberCard4 createData() {
    return card;
  }
}
