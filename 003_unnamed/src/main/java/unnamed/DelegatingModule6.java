package unnamed;

/**
 * Forwards every lifecycle call to the wrapped ViewModule. While none is set, each call does
 * nothing, and the done callbacks are not run.
 */
public class DelegatingModule6 extends BaseModule implements ViewModule {
    public ViewModule wrapped = null;

    public final ViewModule getWrapped() {
        return this.wrapped;
    }

    @Override
    public void onBegin(PreOrder data, Runnable done) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.onBegin(data, done);
        }

    }

    @Override
    public void onEnd(PreOrder data, Runnable done) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.onEnd(data, done);
        }

    }

    @Override
    public void onCancel(PreOrder data) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.onCancel(data);
        }

    }

    @Override
    public void setWrapModule(PluginModule module) {
        // Throws ClassCastException if the module is not a ViewModule.
        this.wrapped = (ViewModule) module;
    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public void onPrepare(PreOrder data, Runnable done) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.onPrepare(data, done);
        }

    }

    @Override
    public void onStep(int oid) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.onStep(oid);
        }

    }

    @Override
    public void onProgress(PreOrder data, int flag) {
        ViewModule wrapped = this.getWrapped();
        if (null != wrapped) {
            wrapped.onProgress(data, flag);
        }

    }
}
