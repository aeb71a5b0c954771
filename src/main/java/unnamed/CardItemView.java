/*
 * Builds a fixed card panel and fills it from one member card. The constructor lays out four rows
 * of labels, with every label starting empty and sharing one text style. Each row is a flex panel
 * added to the container. bindViewData then sets each label's text from a MemberCard4. getView
 * packs the container before handing it out, so it should be called after the labels are filled.
 */
package unnamed;

/**
 * View显示会员卡
 */
public class CardItemView extends CardInfoBinder implements DataView<MemberCard4> {
    /**
     * Holds the four label rows; it is both what getView returns and the target of every row
     * addChild.
     */
    public final ModeView container;
    /**
     * The view factory from the registry's host; every widget, style and layout parameter here is
     * made through it.
     */
    public final ViewFactory factory2;

    public final ControllerView cardNoLabel2;//卡号label
    public ControllerView depositLabel;//卡押金
    public final ControllerView cardTypeLabel;
    public final ControllerView balanceLabel2;

    public ControllerView levelLabel;//卡等级
    public final ControllerView pointsLabel2;

    public final ControllerView stateLabel2;//卡状态

    public CardItemView(ModuleRegistry2 ac, MemberCardPage ci) {
        super(ac, ci);
        this.factory2 = ac.getHost();

        // One shared style object is used by all seven labels, so changing it restyles the whole
        // card.
        TextStyle te = this.factory2.createTextStyle(0x10);
        this.container = this.factory2.createModeView();
        this.container.setBackgroundColor(new Color(-1250066, true));

        //弹性布局
        this.cardNoLabel2 = this.factory2.createLabel("", te);
        this.depositLabel = this.factory2.createLabel("", te);
        LayoutHolder cardNoRow = this.factory2.createFlexPanel();
        LayoutParams cardNoParams = new LayoutParams(factory2, 190, 25);
        cardNoParams.setMarginsFrom(factory2, 40, 0, 0, 0);
        cardNoRow.addChild(cardNoLabel2, cardNoParams);
        LayoutParams depositParams = new LayoutParams(factory2, 150, 25);
        depositParams.setMarginsFrom(factory2, 60, 0, 0, 0);
        cardNoRow.addChild(depositLabel, depositParams);
        LayoutParams cardNoRowParams = new LayoutParams();
        cardNoRowParams.setMarginsFrom(factory2, 0, 0x0c, 0, 0);
        this.container.addChild(cardNoRow, cardNoRowParams);

        this.cardTypeLabel = this.factory2.createLabel("", te);
        this.balanceLabel2 = this.factory2.createLabel("", te);
        LayoutHolder cardTypeRow = this.factory2.createFlexPanel();
        LayoutParams cardTypeParams = new LayoutParams(factory2, 190, 25);
        cardTypeParams.setMarginsFrom(factory2, 40, 0, 0, 0);
        cardTypeRow.addChild(cardTypeLabel, cardTypeParams);
        LayoutParams balanceParams = new LayoutParams(factory2, 150, 25);
        balanceParams.setMarginsFrom(factory2, 60, 0, 0, 0);
        cardTypeRow.addChild(balanceLabel2, balanceParams);
        LayoutParams cardTypeRowParams = new LayoutParams();
        cardTypeRowParams.setMarginsFrom(factory2, 0, 0x0c, 0, 0);
        this.container.addChild(cardTypeRow, cardTypeRowParams);

        this.levelLabel = this.factory2.createLabel("", te);
        this.pointsLabel2 = this.factory2.createLabel("", te);
        LayoutHolder levelRow = this.factory2.createFlexPanel();
        LayoutParams levelParams = new LayoutParams(factory2, 190, 25);
        levelParams.setMarginsFrom(factory2, 40, 0, 0, 0);
        levelRow.addChild(levelLabel, levelParams);
        LayoutParams pointsParams = new LayoutParams(factory2, 150, 25);
        pointsParams.setMarginsFrom(factory2, 60, 0, 0, 0);
        levelRow.addChild(pointsLabel2, pointsParams);
        LayoutParams levelRowParams = new LayoutParams();
        levelRowParams.setMarginsFrom(factory2, 0, 0x0c, 0, 0);
        this.container.addChild(levelRow, levelRowParams);

        // The state row holds a single label, 150 wide with a left margin of 40, so it lines up
        // under the left column.
        this.stateLabel2 = this.factory2.createLabel("", te);
        LayoutHolder stateRow = this.factory2.createFlexPanel();
        LayoutParams stateParams = new LayoutParams(factory2, 150, 25);
        stateParams.setMarginsFrom(factory2, 40, 0, 0, 0);
        stateRow.addChild(stateLabel2, stateParams);
        LayoutParams stateRowParams = new LayoutParams();
        stateRowParams.setMarginsFrom(factory2, 0, 0x0c, 0, 0);
        this.container.addChild(stateRow, stateRowParams);

    }

    /**
     * Only sets label text; the view is re-measured when getView packs the container.
     */
    @Override
    public void bindViewData(MemberCard4 card) {
        //绑定数据
        String state = "错误" + card.getState();
        // States 0 to length - 1 map to statusNames[state]; any other state, e.g. 5, shows
        // "错误5".
        if (card.getState() >= 0 && card.getState() < MemberCard4.statusNames.length) {
            state = MemberCard4.statusNames[card.getState()];
        }
        this.cardNoLabel2.setText("卡号：" + card.getLoginAccount());
        this.balanceLabel2.setText("余额：" + NumericUtils.formatDoubleTwoDecimals(card.getRemain()));
        this.pointsLabel2.setText("积分：" + card.getScore());
        this.cardTypeLabel.setText("卡类型：" + card.getCarType());
        this.stateLabel2.setText("状态：" + state);
        this.levelLabel.setText("卡等级: " + card.getLevel());
        // The deposit is divided by 100.0 before display, so a stored 2500 shows as "卡押金 25.0";
        // unlike the balance, it is not formatted to two decimals.
        this.depositLabel.setText("卡押金 " + card.getDeposit() / 100.0);

    }

    /**
     * Packing on every call makes the container's size reflect the most recent bindViewData text.
     */
    @Override
    public View2 getView() {
        this.container.pack();
        return this.container;
    }
}
