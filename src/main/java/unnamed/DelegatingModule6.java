/*
 * Wraps one ViewModule and passes desk checks, desk lookups, order submits, desk actions and order
 * actions to it with the same arguments and callbacks. Each forwarding method copies the field
 * into a local before the null check, so the call is made on the same reference that was checked.
 */
package unnamed;

/**
 * Forwards every lifecycle call to the wrapped ViewModule. While none is set, each call does
 * nothing, and the done callbacks are not run.
 */
public class DelegatingModule6 extends BaseModule implements ViewModule {
    /**
     * Public, so it can be assigned directly as well as through setWrapModule, which skips that
     * method's cast.
     */
    public ViewModule wrapped = null;

    public final ViewModule getWrapped() {
        return this.wrapped;
    }

    @Override
    public void queueIdleDeskCheck(PreOrder data, Runnable done) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.queueIdleDeskCheck(data, done);
        }

    }

    @Override
    public void queueDeskLookup(PreOrder data, Runnable done) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.queueDeskLookup(data, done);
        }

    }

    /**
     * There is no done callback here, so when nothing is wrapped the caller gets no signal at all.
     */
    @Override
    public void queueOrderSubmit(PreOrder data) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.queueOrderSubmit(data);
        }

    }

    @Override
    public void setWrapModule(PluginModule module) {
        // Throws ClassCastException if the module is not a ViewModule.
        this.wrapped = (ViewModule) module;
    }

    /**
     * Empty: the wrapper does no setup once all modules are added.
     */
    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public void submitOrder(PreOrder data, Runnable done) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.submitOrder(data, done);
        }

    }

    /**
     * Only the id is passed on, with no callback to run afterwards.
     */
    @Override
    public void startDeskAction(int oid) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.startDeskAction(oid);
        }

    }

    @Override
    public void applyOrderAction(PreOrder data, int flag) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.applyOrderAction(data, flag);
        }

    }
}
