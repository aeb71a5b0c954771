/*
 * Gives a view a presenter built by the constructor; show and close forward to the presenter's
 * attach and detach, and the loading, message and toast calls go to the context's main view.
 */
package unnamed;

public abstract class BasePresenterView<P extends ViewLifecycle> implements PresenterView<P> {
    public Runnable mLoadingViewTask;
    public final ModuleRegistry2 context;
    public P mPresenter;

    public BasePresenterView(final ModuleRegistry2 context) {
        this.context = context;
        // This runs inside the base constructor, so subclass fields are not yet initialised when
        // createPresenter executes.
        mPresenter = createPresenter();
    }

    public void close() {
        mPresenter.onDetach();
    }

    @Override
    public void dismissLoading() {
        if (mLoadingViewTask != null) {
            // The task is kept after it runs, so a second dismissLoading runs it again.
            mLoadingViewTask.run();
        }
    }

    public void show() {
        mPresenter.onAttach();
    }

    public void showLoading(final String message) {
        mLoadingViewTask = context.getMainView().showLoading(null, message);
    }

    @Override
    public void showMessage(final String message) {
        context.getMainView().showToast(message);
    }

    @Override
    public void showToast(final String message) {
        context.getMainView().showToast(message);
    }

    @Override
    public void onCancelUpgradePermission(int requestCode) {

    }

}
