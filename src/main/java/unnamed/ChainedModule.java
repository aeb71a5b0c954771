/*
 * Defines a plugin module that also exposes table, filter, sort and group specs, column and item
 * arrays, a log-append hook, execution against an ElementFactory and a level setting. The nested
 * Delegate implements it by forwarding each method it overrides to a wrapped target set through
 * setWrapModule. Until a target is set, its getters return null, init returns 0, appendTo returns
 * false and the void methods do nothing. Callers can therefore hold a Delegate before the real
 * module exists and swap the target later.
 */
package unnamed;

public interface ChainedModule extends PluginModule {

    ServiceConfig getTableSpec();

    CashBoxSet getFilterSpec();

    ScaleSettings getSortSpec();

    DoubleAccumulator getGroupSpec();

    void setTableSpec(ServiceConfig table);

    void setSortSpec(ScaleSettings sort);

    boolean appendTo(final StringBuilder log, boolean recent);

    TypedEntry[] getColumns();

    ElectronicScale[] getItems();


    void execute(final ElementFactory runtime);

    void setLevel(final int level);

    class Delegate extends BaseModule implements ChainedModule {

        /**
         * Wrapped module that receives the forwarded calls; it is public and replaceable, so it
         * may be null at any point, and each method checks it before use.
         */
        public ChainedModule target;

        public Delegate() {
            target = null;
        }

        @Override
        public CashBoxSet getFilterSpec() {
            return target != null ? target.getFilterSpec() : null;
        }

        @Override
        public void execute(ElementFactory runtime) {
            if (target != null) {
                target.execute(runtime);
            }
        }

        @Override
        public void destroy(ModuleContext context) {
            if (target != null) {
                target.destroy(context);
            }
        }

        @Override
        public void setLevel(int level) {
            if (target != null) {
                target.setLevel(level);
            }
        }

        @Override
        public String getName() {
            return target != null ? target.getName() : null;
        }

        @Override
        public String getType() {
            return target != null ? target.getType() : null;
        }

        @Override
        public int init(ModuleContext context) {
            // A missing target reports 0 as the init result rather than failing.
            return target != null ? target.init(context) : 0;
        }

        @Override
        public void onAllModuleAdded() {
            if (target != null) {
                target.onAllModuleAdded();
            }
        }

        @Override
        public void setWrapModule(PluginModule module) {
            // The cast throws ClassCastException when the module is a PluginModule that does not
            // also implement ChainedModule; the previous target then stays in place.
            this.target = (ChainedModule) module;
        }

        @Override
        public ServiceConfig getTableSpec() {
            return target != null ? target.getTableSpec() : null;
        }


        @Override
        public DoubleAccumulator getGroupSpec() {
            return target != null ? target.getGroupSpec() : null;
        }

        @Override
        public ScaleSettings getSortSpec() {
            return target != null ? target.getSortSpec() : null;
        }

        @Override
        public TypedEntry[] getColumns() {
            return target != null ? target.getColumns() : null;
        }

        @Override
        public ElectronicScale[] getItems() {
            return target != null ? target.getItems() : null;
        }

        @Override
        public boolean appendTo(final StringBuilder log, boolean recent) {
            // Short-circuits to false without a target, so log is left untouched.
            return target != null && target.appendTo(log, recent);
        }

        @Override
        public void setTableSpec(ServiceConfig table) {
            if (target != null) {
                target.setTableSpec(table);
            }
        }

        @Override
        public void setSortSpec(ScaleSettings sort) {
            if (target != null) {
                target.setSortSpec(sort);
            }
        }
    }
}
