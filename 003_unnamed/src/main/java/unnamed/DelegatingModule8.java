package unnamed;

/**
 * Passes each BillOrderView call to the wrapped module. Until one is set, the calls do nothing and
 * the getters return null.
 */
public class DelegatingModule8 extends BaseModule implements BillOrderView {

    public BillOrderView delegate = null;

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
    public BillOrderSelection getConfig(){
        BillOrderView include = getDelegate();
        if (include == null) {
            return null;
        }
        return include.getConfig();
    }

    @Override
    public void applyState(UpgradePreCheckTask task, int id) {
        BillOrderView include = getDelegate();
        if (include != null) {
            include.applyState(task,id);
        }
    }

    @Override
    public void applyRequest(PayBill pkt,UpgradePreCheckTask task) {
        BillOrderView view = getDelegate();
        if (view != null) {
            view.applyRequest(pkt,task);
        }
    }

    @Override
    public void handleEvent(TableOrderInfo tableInfo) {
        BillOrderView view = getDelegate();
        if (view != null) {
            view.handleEvent(tableInfo);
        }
    }

    @Override
    public void handleEventWithArgs(TableOrderInfo f,OrderInfo7 id3) {
        BillOrderView view = getDelegate();
        if (view != null) {
            view.handleEventWithArgs(f,id3);
        }
    }

    @Override
    public void handleMessage(ProductInfo2 info) {
        BillOrderView view = getDelegate();
        if (view != null) {
            view.handleMessage(info);
        }
    }

    @Override
    public BillOrderViewModel getResult() {
        BillOrderView view = getDelegate();
        if (view != null) {
            return view.getResult();
        }
        return null;
    }
}
