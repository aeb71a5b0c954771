/*
 * Shows one member card as a column of six white text labels on a colored root panel. The
 * constructor builds the empty labels, bindViewData fills them from a MemberCard4 and keeps that
 * card, and getView packs the root and returns it. createData and getViewData return the last
 * bound card, which is null until bindViewData has run.
 */
package unnamed;

public class CardInfoView extends PlaceholderViewBinder {
    public final ControllerView balanceLabel;
    public final ControllerView cardNoLabel;
    public ControllerView cardTypeLabel;
    /**
     * Set only by bindViewData, so it stays null until the first bind.
     */
    public MemberCard4 card;
    public final ControllerView levelLabel;
    public final ControllerView nameLabel;
    public final ControllerView pointsLabel;
    public final LayoutHolder rootLayout;
    /**
     * Picks the prefix for levelLabel text in bindViewData; stored after the layout is built and
     * not read before a bind.
     */
    public boolean useLevel;

    @Override
    public MemberCard4 createData() {
        return this.card;
    }

    /**
     * The insertChild order fixes the vertical order of the rows: name, card number, card type,
     * level, balance, points.
     */
    public CardInfoView(ViewFactory factory, boolean useLevel) {
        this.rootLayout = factory.newPanel();
        this.rootLayout.setBackgroundColor(new Color(2002081143, true));
        PanelBuilder controller = factory.newColumnPanel();
        TextStyle param = factory.newTextStyle(14);
        this.nameLabel = createLabel(factory, param);
        this.cardNoLabel = createLabel(factory, param);
        this.cardTypeLabel = createLabel(factory, param);
        this.levelLabel = createLabel(factory, param);
        this.balanceLabel = createLabel(factory, param);
        this.pointsLabel = createLabel(factory, param);
        LayoutParams params = new LayoutParams(-1, -2);
        params.setMarginsFrom(factory, 0, 0, 0, 5);
        controller.insertChild(this.nameLabel, params);
        LayoutParams params2 = new LayoutParams(-1, -2);
        params2.setMarginsFrom(factory, 0, 0, 0, 5);
        controller.insertChild(this.cardNoLabel, params2);
        params = new LayoutParams(-1, -2);
        params.setMarginsFrom(factory, 0, 0, 0, 5);
        controller.insertChild(this.cardTypeLabel, params);
        params = new LayoutParams(-1, -2);
        params.setMarginsFrom(factory, 0, 0, 0, 5);
        controller.insertChild(this.levelLabel, params);
        params = new LayoutParams(-1, -2);
        params.setMarginsFrom(factory, 0, 0, 0, 5);
        controller.insertChild(this.balanceLabel, params);
        params = new LayoutParams(-1, -2);
        params.setMarginsFrom(factory, 0, 0, 0, 5);
        controller.insertChild(this.pointsLabel, params);
        params = new LayoutParams(-1, -2);
        // Only the outer column gets the extra 15 and 15 margins; each inner row keeps just the 5
        // set in the last argument.
        params.setMarginsFrom(factory, 15, 15, 0, 5);
        params.setGravity(16);
        this.rootLayout.addChild(controller, params);
        this.useLevel = useLevel;
    }

    /**
     * Labels start with a single-space text, and that text stays visible in any label that
     * bindViewData does not set.
     */
    public final ControllerView createLabel(ViewFactory factory, TextStyle textStyle) {
        ControllerView label = factory.newLabel(" ", textStyle);
        label.setTextColor(Color.WHITE);
        return label;
    }

    @Override
    public void bindViewData(MemberCard4 dataObj) {
        this.card = dataObj;
        this.nameLabel.setText("姓名：" + dataObj.getName());
        // With vip state 2 the card-number row shows the phone instead, for example phone X gives
        // the card-number prefix followed by X.
        if (dataObj.getVipState() == 2) {
            this.cardNoLabel.setText("卡号：" + dataObj.getPhone());
        } else {
            this.cardNoLabel.setText("卡号：" + dataObj.getCardNum());
        }
        ControllerView controllerView = this.cardTypeLabel;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("卡类型：");
        // A null extra leaves only the prefix in the card-type row, with no "null" text.
        String toString = dataObj.getExtra() == null ? "" : dataObj.getExtra().toString();
        stringBuilder.append(toString);
        controllerView.setText(stringBuilder.toString());
        // For kind code 2 only the balance is written, so the level and points labels keep
        // whatever an earlier bind or the constructor put there.
        if (dataObj.getKindCode() != 2) {
            if (this.useLevel) {
                controllerView = this.levelLabel;
                stringBuilder = new StringBuilder();
                stringBuilder.append("卡等级：");
                stringBuilder.append(dataObj.getLevel());
                controllerView.setText(stringBuilder.toString());
            } else {
                controllerView = this.levelLabel;
                stringBuilder = new StringBuilder();
                stringBuilder.append("卡类型：");
                stringBuilder.append(dataObj.getLevel());
                controllerView.setText(stringBuilder.toString());
            }
            controllerView = this.pointsLabel;
            stringBuilder = new StringBuilder();
            stringBuilder.append("卡积分：");
            stringBuilder.append(dataObj.getScore());
            controllerView.setText(stringBuilder.toString());
            controllerView = this.balanceLabel;
            stringBuilder = new StringBuilder();
            stringBuilder.append("卡余额：￥");
            // The balance is formatted the same way in both branches, with
            // NumericUtils.formatTruncatedTwoDecimals.
            stringBuilder.append(NumericUtils.formatTruncatedTwoDecimals(dataObj.getRemain()));
            controllerView.setText(stringBuilder.toString());
            // This return keeps the balance from being written a second time by the kind-2 code
            // below.
            return;
        }
        controllerView = this.balanceLabel;
        stringBuilder = new StringBuilder();
        stringBuilder.append("卡余额：￥");
        stringBuilder.append(NumericUtils.formatTruncatedTwoDecimals(dataObj.getRemain()));
        controllerView.setText(stringBuilder.toString());
    }

    @Override
    public View2 getView() {
        // pack runs on every call, so size changes after a rebind show up the next time getView is
        // called.
        this.rootLayout.pack();
        View2 view = this.rootLayout;
        return view;
    }

    @Override
    public Object getViewData() {
        return createData();
    }
}
