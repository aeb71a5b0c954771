package unnamed;

/**
 * Forwards view calls to the wrapped plugin. Until setWrapModule has run, every call is dropped
 * without error.
 */
public class DelegatingModuleWrapper extends BaseModule implements ViewActions {

    public ViewActions delegate = null;

    @Override
    public void onAllModuleAdded() {
    }
    @Override
    public void setWrapModule(PluginModule plugin) {
        // The cast throws ClassCastException if the plugin does not implement ViewActions.
        this.delegate = (ViewActions) plugin;
    }
    @Override
    public void onDismiss() {
        ViewActions viewActions = getDelegate();
        if (viewActions != null) {
            viewActions.onDismiss();
        }
    }
    public final ViewActions getDelegate() {
        return this.delegate;
    }
    @Override
    public void showToast(String str) {
        ViewActions viewActions = getDelegate();
        if (viewActions != null) {
            viewActions.showToast(str);
        }
    }

    @Override
    public void showError(String str) {
        ViewActions viewActions = getDelegate();
        if (viewActions != null) {
            viewActions.showError(str);
        }
    }

    @Override
    public void hideLoading() {
        ViewActions viewActions = getDelegate();
        if (viewActions != null) {
            viewActions.hideLoading();
        }
    }

}
