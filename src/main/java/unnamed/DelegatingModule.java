/*
 * Plugin module that implements PayRepository by forwarding every call to another module installed
 * through setWrapModule. Until a delegate is set, each query returns null, isPayReady returns
 * false and applyPayChange does nothing, so callers must handle these empty results. Each method
 * reads the delegate once into a local, so the null check and the call use the same reference.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class DelegatingModule extends BaseModule implements PayRepository {

    /**
     * Installed by setWrapModule and null until then.
     */
    public PayRepository delegate = null;

    /**
     * Single accessor that all forwarding methods read the delegate through.
     */
    public final PayRepository getWrapped() {
        return delegate;
    }

    @Override
    public PayItem2 findPayByName(String str) {

        PayRepository wrapped = getWrapped();
        return wrapped != null ? wrapped.findPayByName(str) : null;
    }

    @Override
    public Promotion getPayItemByName(String key) {

        PayRepository wrapped = getWrapped();
        return wrapped != null ? wrapped.getPayItemByName(key) : null;
    }

    @Override
    public Promotion findPayItemByKey(String key) {

        PayRepository wrapped = getWrapped();
        return wrapped != null ? wrapped.findPayItemByKey(key) : null;
    }

    @Override
    public List<PayItem2> getPayList() {

        PayRepository wrapped = getWrapped();
        return wrapped != null ? wrapped.getPayList() : null;
    }

    @Override
    public void applyPayChange(ElementFactory task, DataAccessor repository) {

        PayRepository wrapped = getWrapped();
        if (wrapped != null) {
            wrapped.applyPayChange(task, repository);
        }
    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public void setWrapModule(PluginModule module) {

        // The cast throws ClassCastException if the module does not implement PayRepository.
        // Passing null clears the delegate and brings back the empty results.
        delegate = (PayRepository) module;
    }

    @Override
    public boolean isPayReady() {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.isPayReady() : false);
    }

    @Override
    public ServiceCharge findPayById(long j) {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.findPayById(j) : null);
    }

    @Override
    public PayItem2 getPayMethodByName(String str) {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.getPayMethodByName(str) : null);
    }

    @Override
    public Promotion[] getPayItems() {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.getPayItems() : null);
    }

    @Override
    public PayItem2 getPayMethodByType(int i) {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.getPayMethodByType(i) : null);
    }

    @Override
    public Map<String, String> getPayExtras(int i) {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.getPayExtras(i) : null);
    }

    @Override
    public ProtocolCodec getPayConfig() {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.getPayConfig() : null);
    }

    @Override
    public DataStore3 getPayRules() {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.getPayRules() : null);
    }

    @Override
    public Catalog getPayHistory() {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.getPayHistory() : null);
    }

    @Override
    public PayItem2[] getPayMethodsAll() {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.getPayMethodsAll() : null);
    }

    @Override
    public ServiceCharge[] getPayItemsAll() {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.getPayItemsAll() : null);
    }

    @Override
    public List<PayItem2> updatePayList(int i, List<PayItem2> list) {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.updatePayList(i, list) : null);
    }

    @Override
    public QuickPayMethod getPayState() {

        PayRepository wrapped = getWrapped();
        return (wrapped != null ? wrapped.getPayState() : null);
    }
}
