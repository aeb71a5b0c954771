/*
 * A dialog whose layout comes from the bill pay-over-time UI file.
 */
package unnamed;

public class PayOverTimePage extends BaseDialog {
    public PayOverTimePage(ModuleRegistry2 ctx) {
        super(ctx);
    }

    @Override
    public String getUiPath() {
        return "/bill/PayOverTime.ui";
    }
}
