/*
 * Forwards every DutyDataService call to the module given through setWrapModule, so all behaviour
 * comes from that wrapped module. Until one is set, or after null is passed, each call falls back
 * to a neutral result: no action, null or false.
 */
package unnamed;

public class DelegatingModule9 extends BaseModule
        implements DutyDataService {
    public DutyDataService wrappedModule = null;

    public final DutyDataService getWrappedModule() {
        return this.wrappedModule;
    }

    @Override
    public void bindDutyTask(ElementFactory elementFactory, DataAccessor dataAccessor) {
        // Reads the field once, so the null check and the forwarded call use the same reference.
        DutyDataService wrappedModule = getWrappedModule();
        if (wrappedModule == null) {
            return;
        }
        wrappedModule.bindDutyTask(elementFactory, dataAccessor);
    }

    @Override
    public String formatDutyLabel(int i, String str) {
        DutyDataService wrappedModule = getWrappedModule();
        if (wrappedModule == null) {
            return null;
        }
        return wrappedModule.formatDutyLabel(i, str);
    }

    @Override
    public NameValuePair[] getDutyShifts(int i) {
        DutyDataService wrappedModule = getWrappedModule();
        if (wrappedModule != null) {
            return wrappedModule.getDutyShifts(i);
        }
        return null;
    }

    @Override
    public boolean isDutyDay(int i) {
        DutyDataService wrappedModule = getWrappedModule();
        if (wrappedModule == null) {
            return false;
        }
        return wrappedModule.isDutyDay(i);
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void setWrapModule(PluginModule pluginModule) {
        // The cast throws ClassCastException when the module does not implement DutyDataService;
        // passing null clears the wrapped module.
        this.wrappedModule = (DutyDataService) pluginModule;
    }
}
