/*
 * Fills one row of the daily-account list from an ItemInfo3. For rows whose version is 3 or 5 it
 * also sets a click handler that flips a static flag in DutyMainController, swaps the row's icon
 * and reloads the whole list from the DutyDataSource using both flags. Because the flags are
 * static, every row and every list sees the same values. The static getters let the anonymous
 * listener reach the owning row's fields.
 */
package unnamed;

/**
 * 日账界面list 元素自定义布局类
 */
public class DutyReceiveTotalItemView extends BaseViewController implements DataView<ItemInfo3> {
    /**
     * Assigned only when a row of version 3 or 5 is bound; otherwise they keep their earlier value
     * or null.
     */
    public PanelBuilder thirdDutyButton;
    public PanelBuilder fifthDutyButton;
    public DutyDataSource stateFormatter;
    public DataListView2<DutyReceiveTotalItemView, ItemInfo3> stateUpdater;

    public DutyReceiveTotalItemView(ModuleRegistry2 module, DutyDataSource stateFormatter, DataListView2<DutyReceiveTotalItemView, ItemInfo3> stateUpdater) {
        super(module);
        this.stateFormatter = stateFormatter;
        this.stateUpdater = stateUpdater;
    }

    @Override
    public void bindViewData(final ItemInfo3 data) {
        // Every row first sets this panel's visibility to 4, and only versions 3 and 5 change it
        // to 0, so no other version changes it after this line.
        viewTool.findPanel(R.id.pan_vat_show).setVisibility(4);
        if (data.getVersion() == 3) {
            thirdDutyButton = viewTool.findPanel(R.id.pan_vat_show);
            thirdDutyButton.setVisibility(0);
        } else if (data.getVersion() == 5) {
            fifthDutyButton = viewTool.findPanel(R.id.pan_vat_show);
            fifthDutyButton.setVisibility(0);
        }

        if (data.getVersion() == 3 || data.getVersion() == 5) {
            // The listener captures data, so each click is checked against the version of the item
            // bound when the listener was set.
            viewTool.findPanel(R.id.pan_vat_tong).setOnClickListener(new ClickListener3() {
                @Override
                public void onClick(View2 view) {

                    if (data.getVersion() == 3) {
                        // Example: on a version 3 row with secondDaySet false, a click makes it
                        // true, sets the title to the show image, and reloads the list with
                        // getRefundItems(true, previewEnabled).
                        DutyMainController.secondDaySet = !DutyMainController.secondDaySet;
                        getThirdDutyButton(DutyReceiveTotalItemView.this).setTitle(DutyMainController.secondDaySet ? "/img/duty/show.png" : "/img/duty/noshow.png");

                    } else if (data.getVersion() == 5) {
                        DutyMainController.previewEnabled = !DutyMainController.previewEnabled;
                        getFifthDutyButton(DutyReceiveTotalItemView.this).setTitle(DutyMainController.previewEnabled ? "/img/duty/show.png" : "/img/duty/noshow.png");
                    } else {
                        // Returns before the reload, so a click on any other version changes
                        // neither flag nor list.
                        return;
                    }

                    // Replaces the list's data with the refund items for the current pair of
                    // flags, passed through ArrayUtils3.toNonNullList before setData.
                    getStateUpdater(DutyReceiveTotalItemView.this).setData(ArrayUtils3.toNonNullList(getStateFormatter(DutyReceiveTotalItemView.this).getRefundItems(DutyMainController.secondDaySet, DutyMainController.previewEnabled)));
                }
            });
        }
        if (data.getVersion() == 4 || data.getVersion() == 6) {
            // Versions 4 and 6 get a leading space and middle dot in front of the name; all other
            // versions show the name unchanged.
            viewTool.setText(R.id.text_abcd11, " \u00b7" + data.getName());
        } else {
            viewTool.setText(R.id.text_abcd11, data.getName());
        }
        // The code is shown through DutyMainController.formatCount, not as it is stored.
        viewTool.setText(R.id.text_acb11, DutyMainController.formatCount(data.getCode()));
        viewTool.setText(R.id.text_abc22, "\u00a5" + data.getUrl());
        // Remark is padded with two trailing spaces and description with three; both get the same
        // yen-sign prefix as the url field.
        viewTool.setText(R.id.text_acd11, "\u00a5" + data.getRemark() + "  ");
        viewTool.setText(R.id.text_adc22, "\u00a5" + data.getDescription() + "   ");
    }

    @Override
    public ItemInfo3 getViewData() {
        return null;
    }

    @Override
    public String getUiPath() {
        return "/duty/DutyReceivetotalItemView.ui";
    }

    /**
     * These static getters give the anonymous listener access to the fields of the row passed in.
     */
    public static PanelBuilder getThirdDutyButton(DutyReceiveTotalItemView okThirdDutyVatPriController) {
        return okThirdDutyVatPriController.thirdDutyButton;
    }

    public static PanelBuilder getFifthDutyButton(DutyReceiveTotalItemView okThirdDutyVatPriController) {
        return okThirdDutyVatPriController.fifthDutyButton;
    }

    public static DutyDataSource getStateFormatter(DutyReceiveTotalItemView okThirdDutyVatPriController) {
        return okThirdDutyVatPriController.stateFormatter;
    }

    public static DataListView2<DutyReceiveTotalItemView, ItemInfo3> getStateUpdater(DutyReceiveTotalItemView okThirdDutyVatPriController) {
        return okThirdDutyVatPriController.stateUpdater;
    }
}
