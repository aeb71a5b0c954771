package unnamed;

public class ActionItem extends PaymentPage {
    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }

    /**
     * Pay methods are shown only when the page is payable.
     */
    @Override
    public void checkAndPay() {
        if (!isPayable()) return;
        showPayMethods();
    }
}
