package unnamed;

/**
 * A dialog whose view is inflated from its .ui file (getUiPath), as BaseViewController's, shown
 * over the main frame by the subclass; dismiss closes the popup that holds it.
 */
public abstract class BaseDialog extends BaseViewController {

    public BaseDialog(ModuleRegistry2 context) {
        super(context);
    }

    /**
     * Does nothing while the view has not been built.
     */
    public void dismiss() {
        if (view != null) {
            context.getMainView().closePopup(view);
        }
    }
}
