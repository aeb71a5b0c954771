package unnamed;

/**
 * Told when the pay input's pays change (PayInputView calls it after each recalculation), so a
 * view that shows an amount derived from them can refresh it.
 */
public interface PayChangeListener {

    void onPayChanged();
}
