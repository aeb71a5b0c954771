/*
 * Base for page controllers that inflate their view lazily from a UI path and route clicks by view
 * id. getView calls loadView on first use, which inflates through the main view with a reader
 * argument naming this controller as view model, then runs initData. onWindowModeChange, also
 * reached through reLoad, saves view data and drops the view so the next getView inflates it
 * again. Loading, toast and show calls all go through the context's main view.
 */
package unnamed;

public abstract class BaseViewController implements ClickListener3, Page {
    protected static final String TAG = "BaseController";

    public final ModuleRegistry2 context;

    public View2 view;
    protected final ViewAccessor viewTool = new ViewAccessor();
    private Runnable mLoadingViewTask;

    public BaseViewController(final ModuleRegistry2 context) {
        super();
        this.context = context;
    }

    public BaseViewController(final BaseViewController other) {
        this.context = other.getContext();
    }

    @Override
    public void onShow() {
    }

    public void roll(boolean toUp) {
    }

    protected final ModuleRegistry2 getContext() {
        return context;
    }

    protected final ViewFactory getUiBuilder() {
        return context.getHost();
    }

    protected UiReaderArg getUiReaderArg() {
        UiReaderArg arg = new UiReaderArg();
        arg.setPageStack(context.getMainView());
        arg.setViewModel(this);
        return arg;
    }

    protected void initData() {
    }

    protected void onClick(int id) {
    }

    @Override
    public void onClick(View2 view) {
        // Forwards to the id overload, so subclasses switch on the clicked view's id instead of on
        // the view object.
        onClick(view.getId());
    }

    protected abstract String getUiPath();

    public void onWindowModeChange() {
        saveViewData();
        view = null;

    }

    protected void showLoading(String loadingText) {
        // Keeps the returned task; dismissLoading runs it to take the loading view down.
        mLoadingViewTask = context.getMainView().showLoading(null, loadingText);
    }

    protected void dismissLoading() {
        if (mLoadingViewTask != null) {
            mLoadingViewTask.run();
        }
    }

    protected void showMessage(String msg) {
        context.getMainView().showToast(msg);
    }

    protected void showToast(String msg) {
        context.getMainView().showToast(msg);
    }

    @Override
    public View2 getView() {
        if (view == null) {
            loadView();
        }
        return view;
    }

    public void show() {
        context.getMainView().showView(this);
    }

    protected View2 loadView() {
        final UiReaderArg ctx = getUiReaderArg();
        view = context.getMainView().inflate(ctx, getUiPath());
        viewTool.setRoot(view);
        // A failure in initData is logged and the inflated view is still kept and returned, so the
        // page shows even when its data did not load.
        try {
            initData();
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
        return view;
    }

    protected void saveViewData() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public Page reLoad() {
        onWindowModeChange();
        return this;
    }

    public ViewAccessor getViewTool() {
        return viewTool;
    }
}
