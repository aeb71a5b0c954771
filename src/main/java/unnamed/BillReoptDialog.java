/*
 * Popup dialog built from /bill/BillReoptDialog.ui: initData puts the given title in view 10002
 * and, when hideWarning is set, changes view 10003's visibility; show opens it on the main view
 * sized by the host's dimensions for 600 by 300, and clicking control 10004 closes it through
 * dismiss.
 */
package unnamed;

public class BillReoptDialog extends BaseViewController {
    public final ModuleRegistry2 context;
    public final String title;
    public final boolean hideWarning;

    public BillReoptDialog(ModuleRegistry2 context, String title, boolean hideWarning) {
        super(context);
        this.context = context;
        this.title = title;
        this.hideWarning = hideWarning;
    }

    public final void dismiss() {
        this.context.getMainView().closePopup(view);
    }

    @Override
    public void initData() {
        viewTool.setText(10002, title);
        if (hideWarning) {
            viewTool.setVisibility(10003, 8);
        }
    }

    @Override
    public void onClick(int id) {
        if (id == 10004) {
            dismiss();
        }

    }

    @Override
    public void show() {
        context.getMainView().showView(getView(), context.getHost().getDimen(600), context.getHost().getDimen(300));
    }

    @Override
    public String getUiPath() {
        return "/bill/BillReoptDialog.ui";
    }
}
