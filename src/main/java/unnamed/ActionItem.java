package unnamed;

public class ActionItem extends PaymentPage {
    @Override
    public boolean isDisabled() {
        return super.isDisabled();
    }

    /**
     * Pay methods are shown only while the bill is not paid enough (checkNotInUse).
     */
    @Override
    public void checkAndPay() {
        if (!checkNotInUse()) return;
        showPayMethods();
    }
}
