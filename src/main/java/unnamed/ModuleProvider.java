/*
 * Declares a module that takes strings, or invoice good details with a print context, and returns
 * result objects, plus a cache accessor. DelegatingProvider forwards every call of this interface
 * and of its module lifecycle to another ModuleProvider held in delegate. Until setWrapModule
 * supplies one, each call returns null or 0, or does nothing. Calls made before wrapping therefore
 * neither fail nor reach any module.
 */
package unnamed;

public interface ModuleProvider extends PluginModule {
    BaseResult fetchResource(String str, boolean bl);

    InvoiceInfoResult openNamedStream(String str, PrintContext2 printContext2);

    InvoiceUrlResult resolveSource(InvoiceGoodDetail2 invoiceGoodDetail2, PrintContext2 printContext2);

    BaseResult loadFromStream(InvoiceGoodDetail2 invoiceGoodDetail2, PrintContext2 printContext2);

    InvoiceStatusResult getCache();

    InvoiceUrlResult resolveNamed(String str, PrintContext2 printContext2);

    /**
     * Wrapper whose behaviour depends entirely on delegate. Each method checks delegate for null
     * on every call, so the wrapped module can be swapped or removed at any time.
     */
    public static class DelegatingProvider extends BaseModule implements ModuleProvider {
        /**
         * Null until setWrapModule is called. The field is public, so it can also be replaced
         * directly.
         */
        public ModuleProvider delegate = null;

        @Override
        public void onAllModuleAdded() {
            // Lifecycle notifications are passed on only when a module is wrapped.
            if (delegate != null) {
                delegate.onAllModuleAdded();
            }
        }

        @Override
        public InvoiceUrlResult resolveSource(InvoiceGoodDetail2 invoiceGoodDetail2, PrintContext2 printContext2) {
            if (delegate != null) {
                return delegate.resolveSource(invoiceGoodDetail2, printContext2);
            }
            return null;
        }

        @Override
        public InvoiceInfoResult openNamedStream(String str, PrintContext2 printContext2) {
            if (delegate != null) {
                return delegate.openNamedStream(str, printContext2);
            }
            return null;
        }

        @Override
        public BaseResult loadFromStream(InvoiceGoodDetail2 invoiceGoodDetail2, PrintContext2 printContext2) {
            if (delegate != null) {
                return delegate.loadFromStream(invoiceGoodDetail2, printContext2);
            }
            return null;
        }

        @Override
        public void setWrapModule(PluginModule pluginModule) {
            // A module that is not a ModuleProvider throws ClassCastException here. Passing null
            // puts the wrapper back into its no-op state.
            delegate = (ModuleProvider) pluginModule;
        }

        @Override
        public String getName() {
            if (delegate != null) {
                return delegate.getName();
            }
            return null;
        }

        @Override
        public InvoiceStatusResult getCache() {
            if (delegate != null) {
                return delegate.getCache();
            }
            return null;
        }

        @Override
        public void destroy(ModuleContext moduleContext) {
            if (delegate != null) {
                delegate.destroy(moduleContext);
            }
        }

        @Override
        public String getType() {
            if (delegate != null) {
                return delegate.getType();
            }
            return null;
        }

        @Override
        public BaseResult fetchResource(String str, boolean bl) {
            if (delegate != null) {
                return delegate.fetchResource(str, bl);
            }
            return null;
        }

        @Override
        public InvoiceUrlResult resolveNamed(String str, PrintContext2 printContext2) {
            if (delegate != null) {
                return delegate.resolveNamed(str, printContext2);
            }
            return null;
        }

        @Override
        public int init(ModuleContext moduleContext) {
            if (delegate != null) {
                return delegate.init(moduleContext);
            }
            return 0;
        }
    }
}
