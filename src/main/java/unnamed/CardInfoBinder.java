/*
 * Builds a fixed two-row panel of five text labels for one member card and fills them from a
 * MemberCard4 record. The constructor creates every label empty and lays them out once.
 * bindViewData stores the record and rewrites each label's text. getView packs the root before
 * returning it, so bindViewData should run first for the labels to show anything.
 */
package unnamed;

public class CardInfoBinder implements DataView<MemberCard4> {
    public final ViewFactory factory;
    public final ModeView root;

    public final ControllerView cardNoLabel;
    public final ControllerView balanceLabel;
    public final ControllerView pointsLabel;
    public final ControllerView typeLabel;
    public final ControllerView stateLabel;

    public MemberCard4 data;

    public CardInfoBinder(ModuleRegistry2 registry, MemberCardPage tx) {
        factory = registry.getHost();
        // One text style of size 16 is shared by all five labels, so changing this size changes
        // every label on the card.
        TextStyle textStyle = factory.createTextStyle(16);

        root = factory.createModeView();
        root.setBackgroundColor(new Color(0xFFECECEE, true)); // 设置背景色

        // 第一行
        cardNoLabel = factory.createLabel("", textStyle);
        balanceLabel = factory.createLabel("", textStyle);
        pointsLabel = factory.createLabel("", textStyle);

        PanelBuilder topRow = factory.createRow();

        // Each label gets a fixed cell 46 high, and only the first label in a row has a left
        // margin, of 30. Both rows repeat the 190 and 150 widths, so type lines up under card
        // number and state lines up under balance.
        LayoutParams p1 = new LayoutParams(factory, 190, 46);
        p1.setMarginsFrom(factory, 30, 0, 0, 0);
        topRow.insertChild(cardNoLabel, p1);

        LayoutParams p2 = new LayoutParams(factory, 150, 46);
        topRow.insertChild(balanceLabel, p2);

        LayoutParams p3 = new LayoutParams(factory, 140, 46);
        topRow.insertChild(pointsLabel, p3);

        LayoutParams topRowParams = new LayoutParams();
        // Each row gets a top margin of 24, which also spaces the second row from the first.
        topRowParams.setMarginsFrom(factory, 0, 24, 0, 0);
        root.insertChild(topRow, topRowParams);

        // 第二行
        typeLabel = factory.createLabel("", textStyle);
        stateLabel = factory.createLabel("", textStyle);

        PanelBuilder bottomRow = factory.createRow();

        LayoutParams ml = new LayoutParams(factory, 190, 46);
        ml.setMarginsFrom(factory, 30, 0, 0, 0);
        bottomRow.insertChild(typeLabel, ml);

        LayoutParams p5 = new LayoutParams(factory, 150, 46);
        bottomRow.insertChild(stateLabel, p5);

        LayoutParams bottomRowParams = new LayoutParams();
        bottomRowParams.setMarginsFrom(factory, 0, 24, 0, 0);
        root.insertChild(bottomRow, bottomRowParams);
    }
    @Override
    public void bindViewData(MemberCard4 data) {
        this.data = data;
        // A state outside statusNames, negative or too large, falls back to the prefix plus the
        // raw number. For example, state 9 with three names gives "错误9".
        String memberState = "错误" + data.getState();
        if (data.getState() >= 0 && data.getState() < MemberCard4.statusNames.length) {
            memberState = MemberCard4.statusNames[data.getState()];
        }

        cardNoLabel.setText("卡号：" + data.getLoginAccount());
        balanceLabel.setText("余额：" + NumericUtils.formatDoubleTwoDecimals(data.getRemain()));
        pointsLabel.setText("积分：" + data.getScore());
        typeLabel.setText("类型：" + data.getLevel());
        stateLabel.setText("状态：" + memberState);
    }

    @Override
    public MemberCard4 getViewData() {
        return data;
    }

    @Override
    public View2 getView() {
        root.pack();
        return root;
    }
}
