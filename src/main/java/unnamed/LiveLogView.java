/*
 * Page that shows the live log ("实时日志") by embedding a CurrentLogView whose lifecycle follows the
 * page's onBind, onStart and onStop calls.
 */
package unnamed;

public class LiveLogView extends ManagedPage {

    public CurrentLogView logView;

    public LiveLogView(ViewContext context) {
        super(context, "实时日志", "/img/info.png", true);
    }

    @Override
    public void onBind(PanelBuilder contentArea) {
        ViewFactory uiFactory = getUiContext();
        // Closes and drops any log view from an earlier bind so a rebind never leaves two open.
        onStop();
        this.logView = new CurrentLogView(getHostContext());
        PanelBuilder logContext = logView.getView();
        logContext.setTitle("/drawable/bk2.jpg");
        logContext.pack();
        LayoutParams params = new LayoutParams(uiFactory, -1, -1);
        params.setMarginsPx(0, 0, 1, 1);
        contentArea.add(logContext, params);
    }

    @Override
    public void onCollapse() {
        super.onCollapse();
    }

    @Override
    public void onStop() {
        // Clearing the field makes repeated stops harmless and turns onStart into a no-op.
        if(this.logView != null){
            this.logView.onClose();
            this.logView = null;
        }
    }

    @Override
    public void onStart() {
        // This does nothing before onBind or after onStop has cleared the view.
        if(this.logView != null){
            this.logView.onShow();
        }
    }
}
