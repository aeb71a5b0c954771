/*
 * Shows a guide popup for the layout path given at construction, 600 dp wide, with a height chosen
 * by that path; any click closes it.
 */
package unnamed;

public class WxGuideDialog extends BaseViewController implements ClickListener3 {
    public int dialogHeight = 500;
    public String uiPath;

    public WxGuideDialog(ModuleRegistry2 registry, String uiPath) {
        super(registry);
        this.uiPath = uiPath;
        // The height is fixed here, so changing uiPath later does not recompute it.
        updateDialogHeight();
    }

    // Some guide layouts are shorter than the default height
    public final void updateDialogHeight() {
        if ("/more/WxGuideDialogDownload.ui".equals(uiPath)) {
            dialogHeight = 475;
        } else if ("/more/WxGuideDialogIDInfo.ui".equals(uiPath)) {
            dialogHeight = 332;
        }
    }

    @Override
    public String getUiPath() {
        return uiPath;
    }

    @Override
    public void onClick(View2 view) {
        this.context.getMainView().closePopup(getView());
    }

    @Override
    public void show() {
        this.context.getMainView().showView(this.getView(),
                this.context.getHost().toDp(600), this.context.getHost()
                        .toDp(dialogHeight));
    }
}
