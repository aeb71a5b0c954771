/*
 * An OrderModule that forwards its calls to a wrapped OrderModule given through setWrapModule.
 * Every forwarding method reads the wrapped module once and does nothing when it is null. In that
 * case it returns null, or false for the boolean queries. onAllModuleAdded forwards nothing, so
 * the wrapper is inert until a module is set.
 */
package unnamed;

public class ModuleWrapper3 extends BaseModule implements OrderModule {
    /**
     * Null until setWrapModule is called. Because the field is public, it can also be replaced
     * directly.
     */
    public OrderModule wrapped = null;

    @Override
    public void setActive(boolean v) {
        OrderModule module = getWrapped();
        if(module!=null) module.setActive(v);
    }

    @Override
    public void reset() {
        OrderModule w = getWrapped();
        if(w != null) {
            w.reset();
        }
    }

    /**
     * All forwarding methods read the target through this getter, so each call sees whatever
     * module is set at that moment.
     */
    public final OrderModule getWrapped() {
        return wrapped;
    }

    @Override
    public void flush() {
        OrderModule m = getWrapped();
        if(m!=null) {
            m.flush();
        }
    }

    @Override
    public void onAllModuleAdded(){

    }

    @Override
    public void setWrapModule(PluginModule m) {
        // The cast throws ClassCastException when m is not an OrderModule. Passing null returns
        // the wrapper to its inert state.
        wrapped = (OrderModule)m;
    }

    @Override
    public void addListener(TaskHandler listener) {
        OrderModule m = getWrapped();
        if(m!=null) {
            m.addListener(listener);
        }
    }

    @Override
    public void insertEntry(TaskCallback callback, int index) {
        OrderModule m = getWrapped();
        if(m!=null) {
            m.insertEntry(callback, index);
        }
    }

    @Override
    public void addItem(UpgradeTaskCallback item) {
        OrderModule m = getWrapped();
        if(m!=null) {
            m.addItem(item);
        }
    }

    @Override
    public void insertItem(UpgradeTaskCallback item, int index) {
        OrderModule m = getWrapped();
        if(m!=null) {
            m.insertItem(item, index);
        }
    }

    @Override
    public String[] getLabels(int target, ElementFactory max) {
        OrderModule m = getWrapped();
        if(m!=null) {
            return m.getLabels(target, max);
        }
        // Callers get null both when no module is wrapped and when the wrapped module itself
        // returns null.
        return null;
    }

    @Override
    public CallbackHost getCurrentOrder() {
        OrderModule m = getWrapped();
        if(m!=null) {
            return m.getCurrentOrder();
        }
        return null;
    }

    @Override
    public boolean canProcess(ElementFactory max) {
        OrderModule m = getWrapped();
        if(m!=null) {
            return m.canProcess(max);
        }
        // With no wrapped module, every capability check answers false.
        return false;
    }

    @Override
    public boolean canAssign(CallbackHost order, ElementFactory factory) {
        OrderModule m = getWrapped();
        if(m!=null) {
            return m.canAssign(order, factory);
        }
        return false;
    }

    @Override
    public ElementFactory getCurrentTask() {
        OrderModule m = getWrapped();
        if(m!=null) {
            return m.getCurrentTask();
        }
        return null;
    }

}
