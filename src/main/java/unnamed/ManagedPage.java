/*
 * A tree page that reaches the application through its ViewContext. Expanding the node dispatches
 * the page to that context. A click on a view whose id is 100000 or more opens that id as a page
 * through the client task. sendTask runs a task on the UI config with this page as the callback.
 * The lifecycle and callback hooks do nothing here, and doTask reports 0.
 */
package unnamed;

public class ManagedPage extends BaseTreeNode implements UpgradeTaskCallback, IntCallback,
        ClickListener3 {

    public final ViewContext controller;

    public ManagedPage(ViewContext context, String name, String path) {
        super(context.getConfig(), name, context.getModel(), path);
        controller = context;
    }

    public ModuleRegistry2 getHostContext() {
        // Host and UI accessors go through the same controller, so they always reflect the context
        // given at construction.
        return controller.getContext();
    }

    public ViewFactory getUiContext() {
        return controller.getConfig();
    }

    public void showMessageRes(int resId) {
        getHostContext().getMainView()
                .showMessage(ErrorMessages.getErrorMessage(resId));
    }

    public final void register() {
        controller.dispatch(this);
    }

    /** Selected in the tree: the page asks its controller to show it (register). */
    @Override
    public void onExpand() {
        register();
    }

    @Override
    public void onClick(View2 view) {
        final int id = view.getId();
        // Ids below 100000 are ignored; a view with id 100005 opens page 100005.
        if (id >= 100000) {
            openPage(id);
        }
    }

    public void showToast(String toast) {
        getHostContext().getMainView().showMessage(toast);
    }

    public void openPage(int pageId) {
        // Passes this page with the id, so the client task knows which page asked to open it.
        getHostContext().getClientTask().insertItem(this, pageId);
    }

    public void onBind(PanelBuilder view) {
    }

    public void sendTask(int taskId) {
        // Runs the task on the UI config with this page as callback, so the result comes back
        // through doTask.
        getUiContext().runTask(this, taskId);
    }

    @Override
    public int doTask(final ElementFactory context, int taskId) {
        return 0;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public void onCancelUpgradePermission(int newId) {
    }

    @Override
    public void onSelect(int id) {
    }

    public ManagedPage(ViewContext context, String name, String currrent, boolean isOnly) {
        // Unlike the other constructor, this one passes isOnly and the current path to a different
        // super overload, with isOnly before the path.
        super(context.getConfig(), name, context.getModel(), isOnly, currrent);
        controller = context;
    }
}
