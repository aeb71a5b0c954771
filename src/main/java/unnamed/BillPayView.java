/*
 * Shows a bill-style pay method row with an icon chosen by pay type, plus a line with how much of
 * this pay type has already been paid. onRefresh nets the pay list's sums for this type, writes
 * the result into paidText and rebuilds the row through buildLayout. firstShow makes applyPayments
 * start the pay-link task at most once between resets.
 */
package unnamed;

public class BillPayView extends PayMethodItem {
    public boolean firstShow = true;

    public ControllerView paidText;
    public ViewFactory container;

    @Override
    public void initItem(ViewFactory container, PayInputView moneyView, int payType, String lastCode, boolean cashier){
        super.initItem(container, moneyView, payType, lastCode, cashier);

        // Kept so that buildLayout, which takes no container argument, can rebuild the row on
        // later refreshes.
        this.container = container;

        paidText = container.createText(" ", PayOptionItem.PAY_COLOR_CARD, 12);
        paidText.setGravity(0);
        // Starts with visibility 4, so it stays hidden until onRefresh finds a paid amount above
        // 0.008.
        paidText.setVisibility(4);

        itemView.insertChild(paidText, new LayoutParams(-1, -2).setGravity(16).setMarginsPx(0, 0, container.dimen(2), 0));
    }

    @Override
    public void reset() {
        super.reset();
        firstShow = true;
        paidText.setVisibility(4);
    }

    public void buildLayout(double income){
        // The branches differ only in the icon's margin: 5 when something has been paid, 10
        // otherwise. For example, income 0.01 picks 5 and 0.005 picks 10. Both call refresh4
        // before inserting the icon, paid text and money label again.
        if(income > 0.008) {
            itemView.refresh4();
            itemView.insertChild(buildBillIcon(container), new LayoutParams(1).setMargin(container, 0, 5, 0, 0));
            itemView.insertChild(paidText, new LayoutParams(-1, -2).setGravity(16));
            itemView.insertChild(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setMargin(container, 0, 0, 0, 6));
            itemView.pack();
        }else{
            itemView.refresh4();
            itemView.insertChild(buildBillIcon(container), new LayoutParams(1).setMargin(container, 0, 10, 0, 0));
            itemView.insertChild(paidText, new LayoutParams(-1, -2).setGravity(16));
            itemView.insertChild(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setMargin(container, 0, 0, 0, 6));
            itemView.pack();
        }
    }

    public double getDueAmount(){
        // Returns the entered amount only when it is above 0.001 and chosenName resolves to a pay
        // method in the bill model's repository; otherwise it returns 0.
        final double money = getAmountValue();
        if(money > 0.001 && TextUtils2.isNotEmpty(chosenName)) {
            Object item = getBillModel().getPayRepository().getPayMethodByName(chosenName);
            return item != null ? money : 0;
        }
        return 0;
    }

    @Override
    public boolean isCardPay(){
        // Also counts as card pay whenever paidText holds no text.
        return super.isCardPay() || paidText.getTextLength() == 0;
    }

    @Override
    public void layoutChild(ViewFactory container){
        itemView.insertChild(buildBillIcon(container), new LayoutParams(1).setMargin(container, 0, 10, 0, 0));
    }

    public final PanelBuilder buildBillIcon(ViewFactory container) {
        PanelBuilder body = container.createRow();
        PanelBuilder icon = container.createIconPanel();
        // The icon panel is created hidden.
        icon.setVisible(false);

        // 11 显示微信图标，其余显示支付宝图标
        int height;
        // Whichever image is picked, the icon is laid out 20 wide; type 11 is 18 high and any
        // other type is 20 high.
        if (getPayType() == 11) {
            icon.setBackground("/img/bill/weixin.png");
            height = 18;
        } else {
            icon.setBackground("/img/bill/alipay.png");
            height = 20;
        }

        icon.relayout();
        body.insertChild(icon, new LayoutParams(container, 20, height).setMargin(container, 0, 0, 10, 0));
        body.insertChild(nameLabel, new LayoutParams(16).setMargin(container, 0, 0, 0, 0));

        return body;
    }

    @Override
    public void onRefresh(){
        PayInputView p = getPayList();
        int payType = super.getPayTypeCode();
        // The sum for -1 minus the sum for 1 of this type's code. For example, 30.00 and 5.00 give
        // 25.00, which shows the text and selects the smaller icon margin in buildLayout.
        double revenue = p.sumByType(payType, -1) - p.sumByType(payType, 1);
        paidText.setText("\u5df2\u652f\u4ed8\uff1a" + NumericUtils.formatTwoDecimalsNoNegZero(revenue));
        paidText.setVisibility(revenue > 0.008 ? 0 : 4);
        buildLayout(revenue);
    }

    @Override
    public void applyPayments(OrderParams ac, boolean cashier) {
        super.applyPayments(ac, cashier);
        if (firstShow) {
            // firstShow is cleared before the checks. If the amount or the double-screen setting
            // fails, the task is not tried again until reset sets the flag back.
            firstShow = false;

            if (getMoney() > 0.009 && getBillModel().getSet().getSettingsBean().isDoubleScreen()) {
                // For pay type 12, no pay link is fetched when the list already holds more than
                // 0.009 under type 11.
                if (getPayType() == 12
                    && getPayList().getAmountOfType(11) > 0.009)
                    return;
                GetPayUrlTask t = new GetPayUrlTask(this, getPayList());
                // The task is made the discount listener before it is queued on the host's UI
                // thread.
                setDiscountListener(t);
                getBillModel().getHost().runOnUiThread(t);
            }
        }
    }
}
