package unnamed;

/**
 * The amount to refund of one payment that cannot go back its original route: the amount paid is
 * shown and the refund amount typed in, two decimals at most, not above the amount paid.
 */
public class RefundPanel {
    public final ModuleRegistry2 context;
    public final PayInfo4 info;
    public final PanelBuilder view;
    public final WrapperView amountField;

    public RefundPanel(ModuleRegistry2 context, PayInfo4 info) {
        this.context = context;
        this.info = info;
        ViewFactory factory = context.getHost();
        TextStyle style = factory.createTextStyle(18);
        this.view = factory.newVerticalLineLayout();
        ControllerView paidLabel = factory.createLabel(info.getPayType() + "实际支付：" + info.getPayMoneyStr(), style);
        paidLabel.setTextColor(Color.DARK_GRAY);
        LayoutParams labelParams = new LayoutParams(-1, -2);
        labelParams.setMarginsFrom(factory, 20, 20, 20, 10);
        this.view.insertChild(paidLabel, labelParams);
        this.amountField = new WrapperView(factory, style, 20, WrapperView.createDefault(factory, style));
        this.amountField.setEditorHint("请输入退款金额");
        this.amountField.setValidator(new RangeValidator(2, 0.0D, info.getPayMoney()));
        LayoutParams fieldParams = new LayoutParams(-1, factory.dp(50));
        fieldParams.setMarginsFrom(factory, 20, 0, 20, 0);
        this.view.insertChild(this.amountField.getView(), fieldParams);
    }

    public View2 getView() {
        return this.view;
    }

    /** The typed amount in yuan; 0 when nothing usable is typed. */
    public double getRefundAmount() {
        return NumericUtils.parseLeadingDouble(this.amountField.getOwnerText());
    }
}
