/*
 * Forwards each view action to a module set through setWrapModule, and does nothing while no
 * module has been set. setWrapModule casts the module to ViewActions, so a module that does not
 * implement it throws ClassCastException there. Each forwarding method reads the delegate once
 * into a local before the null check, so one call sees one consistent target.
 */
package unnamed;

public class DelegatingModuleWrapper extends BaseModule implements ViewActions {

    /**
     * Null until setWrapModule runs; because it is public, other code can replace it directly.
     */
    public ViewActions delegate = null;

    @Override
    public void onAllModuleAdded() {
    }
    @Override
    public void setWrapModule(PluginModule plugin) {
        this.delegate = (ViewActions) plugin;
    }
    @Override
    public void show() {
        ViewActions viewActions = getDelegate();
        if (viewActions != null) {
            viewActions.show();
        }
    }
    public final ViewActions getDelegate() {
        return this.delegate;
    }
    @Override
    public void setUnbilledCount(String str) {
        ViewActions viewActions = getDelegate();
        if (viewActions != null) {
            viewActions.setUnbilledCount(str);
        }
    }

    @Override
    public void setUnbilledMoney(String str) {
        ViewActions viewActions = getDelegate();
        if (viewActions != null) {
            viewActions.setUnbilledMoney(str);
        }
    }

    @Override
    public void refresh() {
        ViewActions viewActions = getDelegate();
        if (viewActions != null) {
            viewActions.refresh();
        }
    }

}
