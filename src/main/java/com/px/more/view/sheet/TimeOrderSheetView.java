package com.px.more.view.sheet;

import unnamed.ElementFactory;
import unnamed.TimeBillSheet;
import com.chen.iui.table.TableModel;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.TimeBillTableModel;

/**
 * 时段账单报表: the bills settled in a period, span by span (the chosen time split), read from the
 * local server's history (158/49), with the need and real totals under the table; it can be
 * exported to Excel.
 */
public class TimeOrderSheetView extends TimeSheetView {

	private static final int COLUMN_NEED = 3;
	private static final int COLUMN_REAL = 4;
	private final int[] weights = {2, 1, 2, 1, 1, 1, 1, 2};
	private TimeBillTableModel tableModel;
	private TimeBillSheet timeBillSheet;

	public TimeOrderSheetView(MoreMainView moreMainView) {
		super(moreMainView, COLUMN_NEED, COLUMN_REAL);
		init();
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}

	@Override
	public String getTitle() {
		return "时段账单报表";
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		TimeBillSheet sheet = new TimeBillSheet();
		sheet.startTime = rangeTimeInput.getStartTime();
		sheet.endTime = rangeTimeInput.getEndTime();
		sheet.splitTime = getSplitTime();
		int err = pc.getHistoryOrderClient().getTimeBillSheet(sheet);
		if (isQueryLoaded(pc, err, true)) {
			timeBillSheet = sheet;
			moreMainView.getContext().getUiBuilder().invokeLater(this);
		}
		return err;
	}

	@Override
	protected TableModel getDataModel() {
		if (tableModel == null) {
			tableModel = new TimeBillTableModel(new String[]{"时段", "流水号", "单号", "应收", "实收", "支付方式", "收银员",
					"结账时间"});
		}
		return tableModel;
	}

	@Override
	protected boolean loadSheetData() {
		if (timeBillSheet != null) {
			tableModel.setSheet(timeBillSheet);
			return true;
		}
		return false;
	}

	@Override
	protected int[] getColumnWeights() {
		return weights;
	}

	@Override
	public void saveFile(FileInfo file) {
		TimeBillSheet sheet = tableModel.getSheet();
		long start = sheet == null ? rangeTimeInput.getStartTime() : sheet.startTime;
		long end = sheet == null ? rangeTimeInput.getEndTime() : sheet.endTime;
		saveSheet(file, "时段账单报表", start, end);
	}
}
