package unnamed;

public class PendingPayCoupon extends PayOptionItem {

    public PendingPayCoupon(PayInputView view) {
        super.initOption(view.getDefaultPayName().getId(), view, 17, "待支付", true);
    }

    @Override
    public double getMoney() {
        return Math.max(0, -getPayList().getCode());
    }

    @Override
    public boolean applyMoney(double money) {
        return true;
    }

}
