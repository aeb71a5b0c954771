package unnamed;

/**
 * Row of the shift's coupon list (CouponDialog): the coupon's name, how many were used
 * (getPosition) and what they paid (price times count). The closing subtotal row counts 1.
 */
public class DutyCouponItemView implements DataView<OrderItemInfo> {
    public final ModeView row;
    public final ControllerView nameLabel;
    public final ControllerView countLabel;
    public final ControllerView moneyLabel;
    public OrderItemInfo data;

    public DutyCouponItemView(ViewFactory factory) {
        row = factory.newRow();
        nameLabel = factory.newLabel("", factory.getTextColor(), 16);
        LayoutParams nameParams = new LayoutParams(0, -2);
        nameParams.setWeight(1);
        nameParams.setGravity(16);
        nameParams.setMarginsFrom(factory, 20, 0, 0, 0);
        row.insertChild(nameLabel, nameParams);
        countLabel = factory.newLabel("", factory.getTextColor(), 16);
        LayoutParams countParams = new LayoutParams(factory, 80, -2);
        countParams.setGravity(16);
        row.insertChild(countLabel, countParams);
        moneyLabel = factory.newLabel("", factory.getTextColor(), 16);
        LayoutParams moneyParams = new LayoutParams(factory, 120, -2);
        moneyParams.setGravity(16);
        moneyParams.setMarginsFrom(factory, 0, 0, 20, 0);
        row.insertChild(moneyLabel, moneyParams);
    }

    @Override
    public void bindViewData(OrderItemInfo item) {
        this.data = item;
        nameLabel.setText(item.getName());
        countLabel.setText(item.getPosition() + "张");
        moneyLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(item.getPrice() * item.getPosition()));
        row.layout();
    }

    @Override
    public View2 getView() {
        row.pack();
        return row;
    }

    @Override
    public OrderItemInfo getViewData() {
        return data;
    }
}
