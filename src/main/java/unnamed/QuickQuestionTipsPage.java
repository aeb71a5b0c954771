/*
 * Popup that shows quick question tips from its UI file. show opens it at 600 by 360, scaled by
 * the host, and any click closes it.
 */
package unnamed;

public class QuickQuestionTipsPage extends BaseDialog {
    public final ModuleRegistry2 app;

    @Override
    public String getUiPath() {
        return "/more/QuickQuestionTips.ui";
    }

    public QuickQuestionTipsPage(ModuleRegistry2 app) {
        super(app);
        this.app = app;
    }

    @Override
    public void onClick(View2 view) {
        this.app.getMainView().closePopup(getView());
    }

    @Override
    public void show() {
        this.app.getMainView().showPopup(getView(), this.app.getHost().scale(600), this.app.getHost().scale(360), false);
    }
}
