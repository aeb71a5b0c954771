package unnamed;

/**
 * A dialog that picks several pay methods for one pay item (the multi pay method dialogs): its
 * tiles (PayMethodDesk) ask it to add up the totals again after a change, and reach the pay screen
 * through it.
 */
public interface PayInputProvider {

    void refreshTotals();

    PayInputView getPayController();
}
