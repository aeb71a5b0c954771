/*
 * Binds one TableInfo row to its UI template. When the row's table number is a single character,
 * clicking the name toggles that row's bits in the controller's filter mask and then refills the
 * report list. The icon shows whether those bits are currently set.
 */
package unnamed;

/**
 * VIP统计汇总
 *
 */
public class DutyVipTotalInfoView extends BaseViewController implements DataView<TableInfo> {

    public final DutyMainController dutyFlags;
    public TableInfo viewData;

    public DutyVipTotalInfoView(ModuleRegistry2 context, DutyMainController dutyFlags) {
        super(context);
        this.dutyFlags = dutyFlags;
    }

    @Override
    public void bindViewData(TableInfo viewData) {
        this.viewData = viewData;
        if (viewData != null) {
            if (viewData.getTableNo().length() == 1) {
                viewTool.getView(R.id.duty_vip_total_info_name).setClickListener(this);
            }
            // Chooses the "show" image when the filter mask and the row's timestamp share any bit.
            // For example, mask 0b0110 and timestamp 0b0100 share a bit, so "show" is used.
            viewTool.setImage(R.id.duty_vip_total_info_icon, (dutyFlags.getFilterDay() & (viewData.getTimestamp())) > 0 ? "/img/duty/show.png" : "/img/duty/noshow.png");
            // Passes 4 for table numbers longer than one character and 0 otherwise, matching the
            // click guard in onClick.
            viewTool.setVisibility(R.id.duty_vip_total_info_icon, viewData.getTableNo().length() > 1 ? 4 : 0);
            viewTool.setText(R.id.duty_vip_total_info_total, viewData.getTableName());
            viewTool.setText(10089, viewData.getFoodName());
        }
    }

    @Override
    public TableInfo getViewData() {
        return null;
    }

    @Override
    public void onClick(int viewId) {
        if (viewData.getTableNo().length() > 1) {
            return;
        }
        // Toggles the row's bits. With mask 0b0101 and timestamp 0b0100 the bits overlap, so they
        // are cleared, giving 0b0001. With timestamp 0b0010 they are added instead, giving 0b0111.
        dutyFlags.setFilterDay((dutyFlags.getFilterDay() & (viewData.getTimestamp())) > 0 ?
                dutyFlags.getFilterDay() & ~viewData.getTimestamp() : dutyFlags.getFilterDay() | viewData.getTimestamp());
        dutyFlags.fillReportList(dutyFlags.getFilterDay());
    }

    @Override
    public String getUiPath() {
        return "/duty/DutyVipTotalInfo.ui";
    }

}
