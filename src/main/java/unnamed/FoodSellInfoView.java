/*
 * Fills one report row from an OptionRecord. It shows or hides two layout groups according to the
 * record's option value, then writes id, name, code, note, extra and remark text and formatted
 * quantity and money fields. The last bound record is kept for getViewData.
 */
package unnamed;

/**
 * 菜品销售信息报表行视图。
 */
public class FoodSellInfoView extends BaseViewController implements DataView<OptionRecord> {

    public OptionRecord currentData;

    public FoodSellInfoView(ModuleRegistry2 services) {
        super(services);
    }

    @Override
    public void bindViewData(OptionRecord data) {
        // A null record leaves both the view and the kept record unchanged.
        if (data == null) return;
        getView();
        View2 llOperate = viewTool.getView(R.id.fsi_llOperate);
        View2 llNoOperate = viewTool.getView(R.id.fsi_llNoOperate);

        boolean opVisible = false;
        boolean noOpVisible = false;
        // Option 1 shows only the no-operate group, 2 only the operate group and 3 both. Any other
        // value hides both.
        switch (data.getOption()) {
            case 1:
                noOpVisible = true;
                break;
            case 2:
                opVisible = true;
                break;
            case 3:
                opVisible = noOpVisible = true;
                break;
            default:
                break;
        }
        ViewLayoutUtil.applyLayout(llOperate, null, opVisible);
        ViewLayoutUtil.applyLayout(llNoOperate, null, noOpVisible);

        currentData = data;
        viewTool.setLongText(R.id.fsi_tv_id, data.getId());
        viewTool.setText(R.id.fsi_tv_name, data.getName());
        viewTool.setText(R.id.fsi_tv_code, data.getCode());
        // Element 10636 is shown and given the note only for enabled records. Otherwise it gets
        // visibility 8 and its text is left as it was.
        if (data.isEnabled()) {
            viewTool.setVisibility(10636, 0);
            viewTool.setText(R.id.fsi_tv_anti, data.getNote());
        } else {
            viewTool.setVisibility(10636, 8);
        }
        viewTool.setText(R.id.fsi_tv_select_foods, data.getExtra());
        viewTool.setText(R.id.fsi_tv_remark, data.getRemark());
        viewTool.setText(R.id.fsi_tv_num, NumericUtils.formatDoubleTwoDecimals(data.getRatio()));
        // Both money values are divided by 100.0 before grouped formatting; for example, 12345 is
        // shown as 123.45.
        viewTool.setText(R.id.fsi_tv_sell_money, NumericUtils.formatGroupedMoney(data.getNeedMoney() / 100.0));
        viewTool.setText(R.id.fsi_tv_top_sell_money, NumericUtils.formatGroupedMoney(data.getTime() / 100.0));
    }

    @Override
    public OptionRecord getViewData() {
        return currentData;
    }

    @Override
    public String getUiPath() {
        return "/report/FoodSellInfo.ui";
    }
}
