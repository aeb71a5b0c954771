package unnamed;

/**
 * The free-bill reason picker as the Android till opens it (the older AndroidFreeReasonSelectView):
 * FreeReasonView's reasons and input, laid out by the Android view factory.
 */
public class AltFreeReasonView extends FreeReasonView {

    public AltFreeReasonView(CouponPaymentHandler host, String title) {
        super(host, title);
    }
}
