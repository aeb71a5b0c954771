/*
 * Shows a page whose UI path is fixed at construction, sending clicks to an optional handler.
 */
package unnamed;

public class UrlPageView extends BaseViewController {
    public final String uiPath;
    public ClickListener3 clickHandler;

    public UrlPageView(ModuleRegistry2 context, String uiPath) {
        super(context);
        this.uiPath = uiPath;
    }

    @Override
    public String getUiPath() {
        return uiPath;
    }

    @Override
    public void onClick(View2 aComp) {
        // With no handler, whether from the two-argument constructor or a null third argument,
        // clicks fall back to BaseViewController.onClick.
        if (clickHandler != null) {
            clickHandler.onClick(aComp);
        } else {
            super.onClick(aComp);
        }
    }
    
    public UrlPageView(ModuleRegistry2 aContext, String aUiPath, ClickListener3 aClickHandler) {
        super(aContext);
        this.uiPath = aUiPath;
        this.clickHandler = aClickHandler;
    }
}
