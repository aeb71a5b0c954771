package com.px.more.view.sheet;

import unnamed.ElementFactory;
import unnamed.TextStyle;
import unnamed.TimeBillSheet;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.table.TableModel;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.TimeBillTableModel;

/**
 * 时段账单报表: the bills settled in a period, span by span (the chosen time split), read from the
 * local server's history (158/49), with the need and real totals under the table; it can be
 * exported to Excel.
 */
public class TimeOrderSheetView extends BaseSheetView {

	private static final int COLUMN_NEED = 3;
	private static final int COLUMN_REAL = 4;
	private final int[] weights = {2, 1, 2, 1, 1, 1, 1, 2};
	private TimeBillTableModel tableModel;
	private TimeBillSheet timeBillSheet;
	private ILabel sumLabel;
	private double needSum;
	private double realSum;

	public TimeOrderSheetView(MoreMainView moreMainView) {
		super(moreMainView);
		init();
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}

	@Override
	public String getTitle() {
		return "时段账单报表";
	}

	@Override
	protected void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
		ILineLayout line = newTimeLine(context, ui);
		center.add(line, new LayoutParams(-1, -2));
	}

	@Override
	protected void addSelectInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
		TextStyle font = ui.newScaleFont(16);
		ILineLayout inputs = newTimeSplitLine(context, ui, font);
		sumLabel = ui.newLabel("", font);
		inputs.add(sumLabel, new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
		center.add(inputs, new LayoutParams().setScaleMargins(ui, 0, 8, 0, 0));
	}

	/** The chosen split in ms; -1 (全部) for one span. */
	private int getSplitTime() {
		int index = timeSplitInput.getSelectedIndex();
		return index <= 0 ? -1 : (int) timeValues[index];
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
	protected void addSheet(UiBuilder ui) {
		addSheetTable(ui, ui.newScaleFont(14));
	}

	@Override
	protected void exportExcel() {
		SheetTool.saveFile(moreMainView.getContext(), "时段账单报表-", ".xls", this);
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

	/** The need and real columns' totals go into the line above the table. */
	@Override
	protected void updateSum(int column, double sumValue) {
		if (column == COLUMN_NEED) {
			needSum = sumValue;
		} else if (column == COLUMN_REAL) {
			realSum = sumValue;
			sumLabel.setText("合计：应收 " + NumTool.floatString(needSum) + " 元，实收 " + NumTool.floatString(realSum) + " 元");
		}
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
