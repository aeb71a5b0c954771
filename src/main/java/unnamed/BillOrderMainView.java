package unnamed;

/**
 * The bill page of one table, or of the quick checkout when opened without a table: the table's
 * dishes on the left and the pay input on the right.
 */
public class BillOrderMainView extends BaseJoinView {

    public BillOrderMainView(ModuleRegistry2 registry, TableOrderInfo table, BillOrderViewModule module) {
        super(registry, table, module, false);
    }

    @Override
    public void setupViews() {
        ViewFactory factory = registry.getHost();
        listView = new BillOrderListView(registry, this, table);
        LayoutParams listParams = new LayoutParams(factory.dimension(294), -1);
        listParams.setMarginsFrom(factory, 0, 0, 18, 18);
        panel.insertChild(listView.getContentPanel(), listParams);
        payInput = new PayInputView(registry, this);
        LayoutParams payParams = new LayoutParams(0, -1);
        payParams.setWeight(1);
        panel.insertChild(payInput.getView(), payParams);
    }

    /**
     * A fresh page for the same table, which loads the table's order again.
     */
    @Override
    public Page reLoad() {
        return new BillOrderMainView(registry, table, billModule);
    }
}
