/*
 * Defines the data-module contract on top of PluginModule: running an operation on an order,
 * querying messages for a print context, reporting a status, setting a call-service mode and
 * reacting to a billed order. The nested wrapper forwards each of these calls, and the inherited
 * lifecycle calls, to a delegate that can be swapped at run time. While no delegate is set, the
 * wrapper answers null for object results and 0 for int results, and does nothing for void calls.
 */
package unnamed;

import java.util.List;

public interface DataModule extends PluginModule {
    /**
     * Lets a holder keep one stable DataModule reference while the module behind it is replaced
     * through setWrapModule.
     */
    static class ForwardingDataModuleWrapper extends BaseModule implements DataModule {
        /**
         * Public and mutable; it starts as null, so every forwarded call falls back to its default
         * until setWrapModule runs.
         */
        public DataModule delegate = null;

        @Override
        public List<ShoutMessage> query(PrintContext2 printContext2, Object... objects) {
            // The varargs array is handed to the delegate unchanged, without being copied.
            if (delegate != null) return delegate.query(printContext2, objects);
            return null;
        }

        @Override
        public void destroy(ModuleContext moduleContext) {
            if (delegate != null) delegate.destroy(moduleContext);
        }

        @Override
        public void setWctCallService(int mode) {
            if (delegate != null) delegate.setWctCallService(mode);
        }

        @Override
        public String getName() {
            if (delegate != null) return delegate.getName();
            return null;
        }

        @Override
        public String getType() {
            if (delegate != null) return delegate.getType();
            return null;
        }

        @Override
        public int init(ModuleContext moduleContext) {
            if (delegate != null) return delegate.init(moduleContext);
            // Without a delegate, init reports 0 and does no initialisation.
            return 0;
        }

        @Override
        public void onAllModuleAdded() {
            if (delegate != null) delegate.onAllModuleAdded();
        }

        @Override
        public void setWrapModule(PluginModule module) {
            // A module that is a PluginModule but not a DataModule throws ClassCastException here,
            // and passing null returns the wrapper to its no-op defaults.
            this.delegate = (DataModule) module;
        }

        @Override
        public int getStatus() {
            if (delegate != null) return delegate.getStatus();
            return 0;
        }

        @Override
        public int process(long orderId, int opsType, String opsDate, String name) {
            if (delegate != null) return delegate.process(orderId, opsType, opsDate, name);
            return 0;
        }

        @Override
        public void onBilled(OrderInfo6 info6, User user) {
            if (delegate != null) delegate.onBilled(info6, user);
        }
    }

    public int process(long orderId, int opsType, String opsDate, String name);

    public List<ShoutMessage> query(PrintContext2 printContext2, Object... args);

    public int getStatus();

    public void setWctCallService(int mode);

    public void onBilled(OrderInfo6 order, User user);
}
