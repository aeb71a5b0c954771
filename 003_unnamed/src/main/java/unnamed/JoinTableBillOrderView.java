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
     * Shows the joined table's order the page holds.
     */
    public void onShow() {
        host.showTableOrder(13, false, null);
    }

    /**
     * Drops the order from the list.
     */
    public void onDestroy() {
        listView.unbindOrder();
    }

    /**
     * Ready once the joined table's order is loaded.
     */
    public boolean isReady() {
        return host.getServerOrder() != null;
    }
}
