package unnamed;

/**
 * Callbacks for dismissing, toasts, errors and hiding a loading state.
 */
public interface ViewActions extends PluginModule {
    void onDismiss();
    void showToast(String msg);
    void showError(String msg);
    void hideLoading();
}
