package unnamed;

/**
 * Logs every add, remove and change of the history order store at debug level, tagged with the
 * name given (older form: HistoryOrderChangeLoger). Unlike OrderListener2 it records nothing.
 */
public class HistoryOrderLogger implements ItemCallback {
    public final String tag;

    public HistoryOrderLogger(String tag) {
        this.tag = tag;
    }

    /** A null order prints as "null", so a missing side never makes logging throw. */
    public final String describeOrder(ServerOrder order) {
        return order == null ? "null" : order.toBase64WithVersion(24301);
    }

    @Override
    public void displayOptional(String name, ServerOrder item, boolean separated) {
        AppLog.debugFormat(this.tag, "onAddOrder %s %s", name, describeOrder(item));
    }

    @Override
    public void hide(String name, ServerOrder item) {
        AppLog.debugFormat(this.tag, "onRemoveOrder %s %s", name, describeOrder(item));
    }

    @Override
    public void display(String name, ServerOrder item) {
        AppLog.debugFormat(this.tag, "onRemoveOrder %s %s", name, describeOrder(item));
    }

    @Override
    public void displayWithExtra(String name, ServerOrder standard, ServerOrder barcode) {
        AppLog.debugFormat(this.tag, "onOrderChange %s %s %s", name, describeOrder(standard), describeOrder(barcode));
    }
}
