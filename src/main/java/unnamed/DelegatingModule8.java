/*
 * Forwards each call of a bill order view to a wrapped module held in one field. Every forwarding
 * method reads that field once through getDelegate, checks it for null, and then calls the same
 * method with the same arguments, returning the delegate's result where there is one.
 */
package unnamed;

/**
 * Passes each BillOrderView call to the wrapped module. Until one is set, the calls do nothing and
 * the getters return null.
 */
public class DelegatingModule8 extends BaseModule implements BillOrderView {

    /**
     * Public and not final, so it can be set directly as well as through setWrapModule; a direct
     * write skips the cast done there.
     */
    public BillOrderView delegate = null;

    /**
     * Final, so subclasses cannot change which object every forwarding method reads.
     */
    public final BillOrderView getDelegate() {
        return delegate;
    }

    @Override
    public void onAllModuleAdded(){}

    @Override
    public void setWrapModule(PluginModule t) {
        // Throws ClassCastException when the module is not a BillOrderView; null clears the
        // delegate.
        this.delegate = (BillOrderView) t;
    }

    @Override
    public BillOrderSelection getSelection(){
        // Read once into a local so the null check and the call use the same reference even if the
        // field changes between them.
        BillOrderView include = getDelegate();
        if (include == null) {
            return null;
        }
        return include.getSelection();
    }

    @Override
    public void handleAction(UpgradePreCheckTask task, int id) {
        BillOrderView include = getDelegate();
        if (include != null) {
            include.handleAction(task,id);
        }
    }

    @Override
    public void showPayment(PayBill pkt,UpgradePreCheckTask task) {
        BillOrderView view = getDelegate();
        if (view != null) {
            view.showPayment(pkt,task);
        }
    }

    @Override
    public void showTable(TableOrderInfo tableInfo) {
        BillOrderView view = getDelegate();
        if (view != null) {
            view.showTable(tableInfo);
        }
    }

    @Override
    public void showTableWithCustomer(TableOrderInfo f,CustomerRecord id3) {
        BillOrderView view = getDelegate();
        if (view != null) {
            view.showTableWithCustomer(f,id3);
        }
    }

    @Override
    public void showProduct(ProductInfo2 info) {
        BillOrderView view = getDelegate();
        if (view != null) {
            view.showProduct(info);
        }
    }

    @Override
    public BillOrderViewModel getViewModel() {
        BillOrderView view = getDelegate();
        if (view != null) {
            return view.getViewModel();
        }
        return null;
    }

    @Override
    public void setTable(TableOrderInfo tableInfo) {
        BillOrderView view = getDelegate();
        if (view != null) {
            view.setTable(tableInfo);
        }
    }
}
