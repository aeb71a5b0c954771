/*
 * Shows a settlement record on the layout at /report/outOrderData.ui by writing each field as dark
 * text into numbered controls, then refreshes the view once all fields are set.
 */
package unnamed;

public class OutOrderReportView extends BaseViewController
        implements DataView<SettlementRecord> {
    
    public SettlementRecord data;

    public OutOrderReportView(ModuleRegistry2 aCcontext) {
        super(aCcontext);
    }

    @Override
    public String getUiPath() {
        return "/report/outOrderData.ui";
    }

    @Override
    public void bindViewData(final SettlementRecord aData) {
        // A null record leaves both the view and the stored data unchanged.
        if (aData != null) {
            getView();
            this.data = aData;
            Color BLACK = new Color(0xFF414259);
            viewTool.setTextWithColor(10362, data.getState() + "", BLACK);
            viewTool.setTextWithColor(10363, data.getPeriod(), BLACK);
            // Money amounts go through formatWithGrouping, while the period and the three ratios
            // are written as returned.
            viewTool.setTextWithColor(10364, MoneyUtils.formatWithGrouping(data.getTurnover()), BLACK);
            viewTool.setTextWithColor(10365, MoneyUtils.formatWithGrouping(data.getHotelPay()), BLACK);
            viewTool.setTextWithColor(10367, MoneyUtils.formatWithGrouping(data.getCleanMoney()), BLACK);
            // 订单数超过 99999 时按 99999 显示
            boolean isMore = data.getOrderCount() > 99999;
            // Values above the cap are shown as 99999, so 123456 orders display as "99999".
            viewTool.setTextWithColor(10368, (isMore?99999:data.getOrderCount()) + "", BLACK);
            viewTool.setTextWithColor(10369, data.getTurnoverProportion(), BLACK);
            viewTool.setTextWithColor(10370, data.getCleanMoneyRatio(), BLACK);
            viewTool.setTextWithColor(10371, data.getOrderCountRatio(), BLACK);
            this.view.refresh();
        }
    }

    @Override
    public SettlementRecord getViewData() {
        return null;
    }
}
