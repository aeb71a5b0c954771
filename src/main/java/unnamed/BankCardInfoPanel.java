/*
 * Builds one row of text labels summing up a member card, made through the ViewFactory and
 * returned by getView. The four-argument constructor shows card number, name, balance and, unless
 * the card's kind code is 2, points. The three-argument constructor shows card number, phone
 * number and balance instead. Each label is added to the same row with its own LayoutParams, so
 * the order of the insertChild calls sets the order of the labels in the row.
 */
package unnamed;

public class BankCardInfoPanel {

    /**
     * Row built by either constructor. Both constructors cast it to PanelBuilder to add labels, so
     * the object from createRowPanel must also be a PanelBuilder or a ClassCastException is
     * thrown.
     */
    public final View2 memberCardInfoPanel;

    public BankCardInfoPanel(ViewFactory factory, MemberCard4 card4, int i, TextStyle mainTextStyle) {
        ModeView rowPanel = factory.createRowPanel();
        rowPanel.setMode(10);

        rowPanel.pack();
        memberCardInfoPanel = rowPanel;

        ((PanelBuilder) memberCardInfoPanel).setSpacing(-1250066);

        String card4LoginAccount = card4.getLoginAccount();

        ControllerView memberCardNumberLabel = factory.createLabel("卡号：" + card4LoginAccount, mainTextStyle);
        // The label text is the card-number prefix plus the login account, while the title holds
        // the bare account string.
        memberCardNumberLabel.setTitle(card4LoginAccount);

        // Width 0 with weight 3. With the optional points label at weight 2, a full row has
        // weights 3, 3, 3 and 2, 11 in total.
        LayoutParams cardNumberParams = new LayoutParams(0, -2);
        cardNumberParams.setGravity(16);
        cardNumberParams.setWeight(3);
        cardNumberParams.setMarginsFrom(factory, 20, 0, 0, 0);

        ((PanelBuilder) memberCardInfoPanel).insertChild(memberCardNumberLabel, cardNumberParams);

        ControllerView nameLabel = factory.createLabel("姓名：" + card4.getName(), mainTextStyle);

        LayoutParams nameParams = new LayoutParams(0, -2);
        nameParams.setGravity(16);
        nameParams.setWeight(3);
        // The name label's left margin is 30, against 20 for the card number and 0 for the
        // balance.
        nameParams.setMarginsFrom(factory, 30, 0, 0, 0);

        ((PanelBuilder) memberCardInfoPanel).insertChild(nameLabel, nameParams);

        // The remaining amount is formatted by formatTruncatedTwoDecimals before the balance
        // prefix is added.
        String balance = NumericUtils.formatTruncatedTwoDecimals(card4.getRemain());
        ControllerView balanceLabel = factory.createLabel("余额：" + balance, mainTextStyle);

        LayoutParams balanceParams = new LayoutParams(0, -2);
        balanceParams.setGravity(16);
        balanceParams.setWeight(3);
        balanceParams.setMarginsFrom(factory, 0, 0, 0, 0);

        ((PanelBuilder) memberCardInfoPanel).insertChild(balanceLabel, balanceParams);

        // Cards whose kind code is 2 get no points label, which leaves three labels of weight 3
        // each.
        if (card4.getKindCode() != 2) {
            ControllerView payPointView = factory.createLabel("积分：" + card4.getScore(), mainTextStyle);

            LayoutParams pointViewParams = new LayoutParams(0, -2);
            pointViewParams.setGravity(16);
            pointViewParams.setWeight(2);

            ((PanelBuilder) memberCardInfoPanel).insertChild(payPointView, pointViewParams);
        }
    }

    public View2 getView() {
        return memberCardInfoPanel;
    }

    /**
     * Shows the phone number in place of the name, never adds a points label, and gives all three
     * labels a left margin of 20.
     */
    public BankCardInfoPanel(ViewFactory factory, MemberCard4 card4, TextStyle mainTextStyle) {
        ModeView rowPanel = factory.createRowPanel();
        rowPanel.setMode(10);

        rowPanel.pack();
        memberCardInfoPanel = rowPanel;

        ((PanelBuilder) memberCardInfoPanel).setSpacing(-1250066);

        String card4LoginAccount = card4.getLoginAccount();

        ControllerView memberCardNumberLabel = factory.createLabel("卡号：" + card4LoginAccount, mainTextStyle);
        memberCardNumberLabel.setTitle(card4LoginAccount);

        LayoutParams cardNumberParams = new LayoutParams(0, -2);
        cardNumberParams.setGravity(16);
        cardNumberParams.setWeight(3);
        cardNumberParams.setMarginsFrom(factory, 20, 0, 0, 0);

        ((PanelBuilder) memberCardInfoPanel).insertChild(memberCardNumberLabel, cardNumberParams);

        ControllerView phoneLabel = factory.createLabel("手机号：" + card4.getPhone(), mainTextStyle);
        LayoutParams phoneParams = new LayoutParams(0, -2);
        phoneParams.setGravity(16);
        phoneParams.setWeight(3);
        phoneParams.setMarginsFrom(factory, 20, 0, 0, 0);

        ((PanelBuilder) memberCardInfoPanel).insertChild(phoneLabel, phoneParams);

        String balance = NumericUtils.formatTruncatedTwoDecimals(card4.getRemain());

        ControllerView balanceLabel = factory.createLabel("余额：" + balance, mainTextStyle);

        LayoutParams balanceParams = new LayoutParams(0, -2);
        balanceParams.setGravity(16);
        balanceParams.setWeight(3);
        balanceParams.setMarginsFrom(factory, 20, 0, 0, 0);

        ((PanelBuilder) memberCardInfoPanel).insertChild(balanceLabel, balanceParams);
    }
}
