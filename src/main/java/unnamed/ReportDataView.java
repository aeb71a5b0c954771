/*
 * Fills a report screen from a PeriodBill by writing its status, period, money amounts, order
 * count and ratios into nine numbered text widgets in one shared color, then refreshing the view
 * once; getViewData returns null, not the stored bill.
 */
package unnamed;

/**
 * 报表数据界面
 */
public class ReportDataView extends BaseViewController implements
		DataView<PeriodBill> {

	public PeriodBill pmd;

	public ReportDataView(ModuleRegistry2 app) {
		super(app);
	}

	@Override
	public void bindViewData(PeriodBill data) {
		// Null data leaves the previous values on screen.
		if (data == null)
			return;
		getView();
		// The bound bill stays in pmd, and the widgets below read from it as well as from data,
		// which are the same object.
		this.pmd = data;
        Color colorSt = new Color(0xFF414259);
		viewTool.setTextWithColor(10362, pmd.getStatus() + "",
                colorSt);
		viewTool.setTextWithColor(10363, pmd.getPeriod(),
                colorSt);
		// The three money fields go through the same grouping formatter, so all amounts look
		// alike.
		viewTool.setTextWithColor(10421,
				MoneyUtils.formatWithGrouping(data.getNeedMoney()),
                colorSt);
		viewTool.setTextWithColor(10422, MoneyUtils.formatWithGrouping(data.getExcellentFreeMoney()),
                colorSt);
		viewTool.setTextWithColor(10101,
				MoneyUtils.formatWithGrouping(data.getReceiveMoney()),
                colorSt);
		// Counts of up to five digits are shown with a trailing space; longer ones show as
		// "99999", e.g. 123456 gives "99999".
		viewTool.setTextWithColor(
				10368,
				(pmd.getOrderCount() + "").length() < 6 ? (pmd.getOrderCount() + " ") : "99999",
                colorSt);
		viewTool.setTextWithColor(10423, pmd.getNeedMoneyRatio(),
                colorSt);
		viewTool.setTextWithColor(10424, pmd.getReceiveMoneyRatio(),
                colorSt);
		viewTool.setTextWithColor(10371, pmd.getOrderCountRatio(),
                colorSt);

		// Runs only after all nine texts are set, so one refresh shows them together.
		view.refresh();
	}

	@Override
	public PeriodBill getViewData() {
		return null;
	}

	@Override
	public String getUiPath() {
		return "/report/tangshiData.ui";
	}
}
