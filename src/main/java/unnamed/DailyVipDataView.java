/*
 * Binds one payment summary to a report row, showing its type name and five amounts each prefixed
 * with the yuan sign. Online payments that are not valid also get a toggle icon. Clicking such a
 * row flips the icon and tells the sheet controller to remove or refresh member items for that
 * payment type index.
 */
package unnamed;

public class DailyVipDataView extends BaseViewController implements DataView<PaymentSummary>, ClickListener3 {

    public PanelBuilder dutyIcon;
    public PaymentSummary data;
    public final DailySheetInfoController listener;

    public DailyVipDataView(ModuleRegistry2 registry, DailySheetInfoController listener) {
        super(registry);
        this.listener = listener;
    }

    @Override
    public String getUiPath() {
        return "/report/DailyVipDataInfo.ui";
    }

    @Override
    public void bindViewData(PaymentSummary data) {
        this.dutyIcon = this.viewTool.findPanel(R.id.duty_item_root_paytype_duty);
        this.data = data;
        // The toggle icon is shown only for online, not-valid summaries. Every other row hides the
        // panel with the other visibility value, and its clicks do nothing.
        if (data.isOnlinePayment() && !data.isValid()) {
            this.dutyIcon.setVisibility(0);
            this.setDutyIcon(data.isSelected());
        } else {
            this.dutyIcon.setVisibility(4);
        }
        this.viewTool.findView(R.id.duty_item_root).setClickListener(this);
        this.viewTool.setText(R.id.duty_item_txt_pay_type, data.getTypeName());
        this.viewTool.setText(R.id.duty_item_txt_vip_tuffet, "¥" + data.getTotalAmount());
        this.viewTool.setText(R.id.duty_item_txt_vip_discount, "¥" + data.getDiscountAmount());
        this.viewTool.setText(R.id.duty_item_txt_should_get, "¥" + data.getActualAmount());
        this.viewTool.setText(R.id.duty_item_txt_real_get, "¥" + data.getReceivedAmount());
        this.viewTool.setText(R.id.duty_item_txt_change, "¥" + data.getChangeAmount());
    }

    @Override
    public void onClick(View2 v) {
        // This repeats the bind condition, so clicks on rows without the icon are ignored. The
        // icon is flipped from the current selected flag, but this method does not change the flag
        // itself.
        if (this.data.isOnlinePayment() && !this.data.isValid()) {
            if (this.data.isSelected()) {
                this.setDutyIcon(false);
                this.listener.removeMemberItems(this.data.getTypeIndex());
            } else {
                this.setDutyIcon(true);
                this.listener.refreshMemberItems(this.data.getTypeIndex());
            }
        }
    }

    /**
     * true picks the show image and false the noshow image. bindViewData must have run first so
     * that dutyIcon is set.
     */
    public final void setDutyIcon(boolean value) {
        this.dutyIcon.setTitle(value ? "/img/duty/show.png" : "/img/duty/noshow.png");
    }

    @Override
    public PaymentSummary getViewData() {
        return null;
    }
}
