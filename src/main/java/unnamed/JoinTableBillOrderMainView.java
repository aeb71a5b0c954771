/*
 * Hosts a JoinTableBillOrderView for one joined table and forwards most lifecycle and bill calls
 * to it through the inherited view field. setupViews must run before those calls, since it creates
 * that inner view and inserts its content into the inherited panel. dataChanged listens for
 * updates to the joined table and either redisplays its order or goes back to the tables, and
 * reLoad rebuilds the page for the latest joinTable.
 */
package unnamed;

public class JoinTableBillOrderMainView extends BaseJoinView implements Page, DataChangeListener {
    public ProductInfo2 joinTable;

    public JoinTableBillOrderMainView(ModuleRegistry2 moduleRegistry, ProductInfo2 joinTable, BillOrderViewModule billOrderViewModule) {
        super(moduleRegistry, null, billOrderViewModule, true);
        this.joinTable = joinTable;
    }

    @Override
    public void setupViews() {
        JoinTableBillOrderView billOrderMainView = new JoinTableBillOrderView(registry, this, getCheckoutMode());
        view = billOrderMainView;
        super.addView(billOrderMainView);

        final ViewFactory factory = registry.getHost();
        PanelBuilder billOrderContainer = panel;
        // Width comes from the host factory for 294 and the height argument is -1; margins and a
        // minimum width of 200 follow.
        final LayoutParams params = new LayoutParams(factory.getDimension(294), -1);
        params.setMarginsFrom(factory, 0, 0, 18, 18);
        params.setMinSize(200, 0);
        billOrderContainer.insertChild(billOrderMainView.getContentView(), params);
    }

    public void bindBill(OrderParams billArg) {
        view.bindBill(billArg);
    }

    public void refresh() {
        view.refresh();
    }

    @Override
    public void dataChanged(int key, int id, int sequence, Saveable2 data) {
        AppLog.debugFormat("JoinTableBillOrderMainView", "%d, %d, %d, %s", key, id, sequence, data);
        if (key == 302) {
            ProductInfo2 info = (ProductInfo2) data;
            // Events with id 11, null data or data for another table are ignored; only a match on
            // the joined table's id replaces joinTable.
            if (id == 11 || info == null ||
                    info.getId() != joinTable.getId()) {
                return;
            }

            joinTable = info;

            // The state is looked up in the registry's table store by the table's id, not taken
            // from the event data.
            int state = registry.getTable().getCountById(info.getId());
            // In states 2 and 3 the order is shown again in place. In any other state the joined
            // table has no open order left, so the page goes back to the table map.
            if (state == 2 || state == 3) {
                showTableOrder(id, false, null);
            } else {
                backToTables();
            }
        }
    }

    public void onResume() {
        view.onResume();
    }

    public void onStart() {
        view.onStart();
    }

    public void onStop() {
        view.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view.onDestroy();
    }

    /**
     * Uses the joinTable field, so after dataChanged has replaced it the rebuilt page reflects the
     * newer info.
     */
    @Override
    public Page reLoad() {
        return billModule.createJoinTableBillOrderView(joinTable);
    }

    public void onPause() {
        view.onPause();
    }

    @Override
    public void onShow2() {
        view.onShow();
    }

    public void onHide() {
        view.onHide();
    }

    public boolean isReady() {
        return view.isReady();
    }

    public BillOrderListView getBillView() {
        return view.getBillView();
    }

    /**
     * Posted to the host, so binding currentBill and then applying the option happen later, in
     * that order, not inside this call.
     */
    public void switchOrder(final int index) {
        registry.getHost().post(new Runnable() {
            @Override
            public void run() {
                view.bindBill(currentBill);
                applyOption(index);
            }
        });
    }

    public void updateTotals(double total, double discount) {
        view.updateTotals(total, discount);
    }

    public void applyBill(OrderParams billArgs) {
        view.applyBill(billArgs);
    }

    public double totalAmount() {
        return view.totalAmount();
    }

    public BillOrderListView getTouchHelper() {
        return view.getTouchHelper();
    }

    public CallbackHost getCallback() {
        return view.getCallback();
    }

    @Override
    public void setCustomerRecord(CustomerRecord customerRecord) {
        // Only stores the record in the inherited field; the inner view is not told.
        this.customerRecord = customerRecord;
    }

    public ProductInfo2 getJoinTable() {
        return joinTable;
    }
}
