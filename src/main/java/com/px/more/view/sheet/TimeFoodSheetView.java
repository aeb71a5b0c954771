package com.px.more.view.sheet;

import unnamed.ElementFactory;
import unnamed.TimeFoodSheet;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.table.TableModel;
import com.chen.ui.LayoutParams;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.TimeFoodTableModel;

/**
 * 时段菜品报表: the dishes sold in a period, span by span (the chosen time split), each dish with its
 * specification and practice, read from the local server's history (158/51), with the need and
 * real totals above the table; it can be exported to Excel or printed on the server's printer
 * (158/35, sheet 3).
 */
public class TimeFoodSheetView extends TimeSheetView {

	private static final int COLUMN_NEED = 6;
	private static final int COLUMN_REAL = 7;
	private static final int CMD_PRINT = 3;
	private final int[] weights = {2, 1, 2, 1, 1, 1, 1, 1};
	private TimeFoodTableModel tableModel;
	private TimeFoodSheet timeFoodSheet;

	public TimeFoodSheetView(MoreMainView moreMainView) {
		super(moreMainView, COLUMN_NEED, COLUMN_REAL);
		init();
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}

	@Override
	public String getTitle() {
		return "时段菜品报表";
	}

	/** The print button after the export button. */
	@Override
	protected void addButtons(UiBuilder ui, ILineLayout inputs) {
		inputs.add(newButton(ui, "打 印", CMD_PRINT), new LayoutParams(ui, 108, 40).setScaleMargins(ui, 20, 0, 0, 0));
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
