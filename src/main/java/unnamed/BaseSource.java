package unnamed;

/**
 * A pay-screen dialog that picks several pay items (coupons, groupons) for the PayInputView it
 * belongs to; refreshTotal shows its total again after an item changed.
 */
public interface BaseSource {
    PayInputView getPayInputView();

    void refreshTotal();
}
