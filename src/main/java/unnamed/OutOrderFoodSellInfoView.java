/*
 * Fills one row of a food sales report from a FoodItem5. It sets the qr_btn layout according to
 * whether the option is 1, keeps the item for getViewData, and then writes the id, name, spec,
 * sale count, price and amount into the row's fields.
 */
package unnamed;

public class OutOrderFoodSellInfoView extends BaseViewController implements DataView<FoodItem5> {
    public OutOrderFoodSellInfoView(ModuleRegistry2 moduleHost) {
        super(moduleHost);
    }

    @Override
    public void bindViewData(FoodItem5 data) {
        // With null data, both the row and viewData stay as they were.
        if(data != null) {
            getView();
            boolean isDish = data.getOption() == 1;
            ViewLayoutUtil.applyLayout(this.viewTool.getView(R.id.qr_btn), null,isDish);
            viewData = data;
            viewTool.setLongText(R.id.order_info_index, (long)data.getId());
            viewTool.setText(R.id.order_info_name, data.getFoodName());
            viewTool.setText(R.id.order_info_unit, data.getSpec());
            viewTool.setText(R.id.order_info_count, String.valueOf(data.getSaleNum()));
            viewTool.setText(R.id.order_info_price, NumericUtils.formatDoubleTwoDecimals(data.getPrice()));
            // amount is kept in hundredths
            double amountInHundredths = (double)data.getAmount();
            // For example, a stored amount of 12345 is formatted as 123.45.
            viewTool.setText(R.id.order_info_amt, NumericUtils.formatGroupedMoney(amountInHundredths / 100.0D));
        }

    }

    @Override
    public FoodItem5 getViewData() {
        return viewData;
    }

    @Override
    public String getUiPath() {
        return "/report/OutOrderFoodSellInfo.ui";
    }

    /**
     * This field is set only by bindViewData, so it stays null until a non-null item is bound.
     */
    public FoodItem5 viewData;
}
