package com.px.more.view.sheet;

import unnamed.ElementFactory;
import unnamed.TextStyle;
import unnamed.TimeFoodSheet;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.table.TableModel;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.TimeFoodTableModel;

/**
 * 时段菜品报表: the dishes sold in a period, span by span (the chosen time split), each dish with its
 * specification and practice, read from the local server's history (158/51), with the need and
 * real totals above the table; it can be exported to Excel or printed on the server's printer
 * (158/35, sheet 3).
 */
public class TimeFoodSheetView extends BaseSheetView {

	private static final int COLUMN_NEED = 6;
	private static final int COLUMN_REAL = 7;
	private static final int CMD_PRINT = 3;
	private final int[] weights = {2, 1, 2, 1, 1, 1, 1, 1};
	private TimeFoodTableModel tableModel;
	private TimeFoodSheet timeFoodSheet;
	private ILabel sumLabel;
	private double needSum;
	private double realSum;

	public TimeFoodSheetView(MoreMainView moreMainView) {
		super(moreMainView);
		init();
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}

	@Override
	public String getTitle() {
		return "时段菜品报表";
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
		inputs.add(newButton(ui, "打 印", CMD_PRINT), new LayoutParams(ui, 108, 40).setScaleMargins(ui, 20, 0, 0, 0));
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
		TimeFoodSheet sheet = new TimeFoodSheet();
		sheet.startTime = rangeTimeInput.getStartTime();
		sheet.endTime = rangeTimeInput.getEndTime();
		sheet.splitTime = getSplitTime();
		sheet.foodType = "";
		sheet.foodName = "";
		// Dishes are told apart by specification (1) and by practice (2).
		sheet.option = 3;
		int err = pc.getHistoryOrderClient().getTimeFoodSheet(sheet);
		if (isQueryLoaded(pc, err, true)) {
			timeFoodSheet = sheet;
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
		SheetTool.saveFile(moreMainView.getContext(), "时段菜品报表-", ".xls", this);
	}

	@Override
	protected TableModel getDataModel() {
		if (tableModel == null) {
			tableModel = new TimeFoodTableModel(new String[]{"时段", "菜品分类", "菜品", "规格", "做法", "数量", "应收",
					"实收"});
		}
		return tableModel;
	}

	@Override
	protected boolean loadSheetData() {
		if (timeFoodSheet != null) {
			tableModel.setSheet(timeFoodSheet);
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
	public void onClick(IView view) {
		if (view.getId() == CMD_PRINT) {
			printSheet();
		} else {
			super.onClick(view);
		}
	}

	/** Prints the period's dishes, span by span, on the server's printer. */
	private void printSheet() {
		printSheet(3, String.valueOf(getSplitTime()), "时段菜品报表");
	}

	@Override
	public void saveFile(FileInfo file) {
		TimeFoodSheet sheet = tableModel.getSheet();
		long start = sheet == null ? rangeTimeInput.getStartTime() : sheet.startTime;
		long end = sheet == null ? rangeTimeInput.getEndTime() : sheet.endTime;
		saveSheet(file, "时段菜品报表", start, end);
	}
}
