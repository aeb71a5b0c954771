package unnamed;

/**
 * The bill view inside a joined table's bill page (JoinTableBillOrderMainView): the joined
 * table's dishes and totals, a dish list in linked mode, which the page's calc arg marks with its
 * dish discounts.
 */
public class JoinTableBillOrderView {

    public final ModuleRegistry2 registry;

    public final BaseJoinView host;

    public final boolean checkoutMode;

    public final BillOrderListView listView;

    /**
     * The linked-mode list builds no views of its own, so its panel is given and its views built
     * here.
     */
    public JoinTableBillOrderView(ModuleRegistry2 registry, BaseJoinView host, boolean checkoutMode) {
        this.registry = registry;
        this.host = host;
        this.checkoutMode = checkoutMode;
        listView = new BillOrderListView(registry, host, true);
        listView.contentPanel = registry.getHost().newModeView();
        // the title shows the joined table's main table
        listView.setBill(registry.getTable().findItemByCode(((JoinTableBillOrderMainView) host).getJoinTable().getMainTableName()));
        listView.initView();
        host.listView = listView;
    }

    public View2 getContentView() {
        return listView.getContentPanel();
    }

    /**
     * Takes the page's calc arg and shows its dish discounts on the list.
     */
    public void bindBill(OrderParams billArg) {
        host.setBillArg(billArg);
        listView.onCheckout(billArg);
    }

    /**
     * Puts the dish discounts chosen on the list into the calc arg.
     */
    public void applyBill(OrderParams billArg) {
        listView.collectPromotions(billArg);
    }

    public void refresh() {
        listView.refreshAll();
    }

    /**
     * Puts the pay input right of the dish list on the first showing, as a single table's bill page
     * has it, and shows the joined table's order the page holds.
     */
    public void onShow() {
        if (host.payInput == null) {
            host.payInput = new PayInputView(registry, host);
            LayoutParams payParams = new LayoutParams(0, -1);
            payParams.setWeight(1);
            host.panel.insertChild(host.payInput.getView(), payParams);
        }
        host.showTableOrder(13, false, null);
    }

    /**
     * Drops the order from the list.
     */
    public void onDestroy() {
        listView.unbindOrder();
    }

    /**
     * The page is started or comes back: the list draws its dishes again.
     */
    public void onStart() {
        listView.refreshList();
    }

    public void onResume() {
        listView.refreshList();
    }

    /**
     * The page is paused, stopped or hidden: the list keeps its order until onDestroy drops it.
     */
    public void onPause() {
    }

    public void onStop() {
    }

    public void onHide() {
    }

    /** The joined table's dish list. */
    public BillOrderListView getBillView() {
        return listView;
    }

    /** The dish list, which takes the clicks on the dishes. */
    public BillOrderListView getTouchHelper() {
        return listView;
    }

    /** Shows the dishes' total and their discounts under the list. */
    public void updateTotals(double total, double discount) {
        listView.updateTotals(total, discount);
    }

    /** What the dish discounts on the list come to. */
    public double totalAmount() {
        return listView.totalAmount();
    }

    /** The food selection the list's discount dialogs hand on. */
    public CallbackHost getCallback() {
        return listView.getFoodSelector();
    }

    /**
     * Ready once the joined table's order is loaded.
     */
    public boolean isReady() {
        return host.getServerOrder() != null;
    }
}
