/*
 * Row view for one payment method in the daily report. bindViewData shows the method's label and
 * amount. For third-party methods that are not enabled it also shows a status icon, and taps flip
 * that icon and ask the controller to remove or refresh items of the method's type.
 */
package unnamed;

/**
 *  日结报表数据提示
 */
public class DailyDataInfoView extends BaseViewController implements DataView<PaymentMethod>, ClickListener3 {

    public PaymentMethod method;
    public PanelBuilder panel;
    public final DailySheetInfoController controller;

    public DailyDataInfoView(ModuleRegistry2 ctx, DailySheetInfoController m) {
        super(ctx);

        this.controller = m;
    }

    @Override
    public String getUiPath() {
        return "/report/DailyDataInfo.ui";
    }

    @Override
    public PaymentMethod getViewData() {
        return null;
    }

    @Override
    public void bindViewData(PaymentMethod item) {
        // The panel is kept in the field so updateIcon can change the same panel later.
        panel = viewTool.findPanel(R.id.ivStatus);

        method = item;

        if (item.isThirdPartyType() && !item.isEnabled()) {
            panel.setVisibility(0);
            updateIcon(item.isChecked());
        } else {
            panel.setVisibility(4);
        }

        // This local shadows the field, and the field still holds the status panel.
        View2 panel = viewTool.findView(R.id.layMethod);
        panel.setClickListener(this);

        viewTool.setText(R.id.tvPaymentName, item.getLabel());
        viewTool.setText(R.id.tvPaymentValue, "¥" + item.getPayId());
    }

    public final void updateIcon(boolean checked) {
        String icon = checked ? "/img/duty/show.png"
                : "/img/duty/noshow.png";

        panel.setTitle(icon);
    }

    @Override
    public void onClick(View2 view) {
        // This is the same condition as in bindViewData, so rows without the visible icon ignore
        // taps. The new icon is the opposite of isChecked(), which is read before the controller
        // call.
        if (method.isThirdPartyType() && !method.isEnabled()) {
            boolean checked = this.method.isChecked();
            if (checked) {
                updateIcon(false);
                controller.removeItems(method.getType());
            } else {
                updateIcon(true);
                controller.refreshItems(method.getType());
            }
        }
    }

}
