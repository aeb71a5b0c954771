package com.px.more.view.sheet;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.table.TableModel;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.RangeTimeInput;

/**
 * A report of the "more" screen: a period (rangeTimeInput) and the report's own filters above a
 * table. The query button (id 1) runs doTask as a client task; doTask loads the report and has
 * run() put it into the table: loadSheetData fills the data model, and buildSheetView lays it out
 * one column beside the other, an empty (null) cell joined to the cell above it, updateSum getting
 * each column's total. The export button (id 2) calls exportExcel. As
 * unnamed.AbstractTimeStatPanel in the newer version.
 */
public abstract class BaseSheetView implements BottomView, UpgradeTaskCallback, Runnable, ClickListener {

	private static final int CMD_QUERY = 1;
	private static final int CMD_EXPORT = 2;

	/** The time splits of the time reports; timeValues[k] is the length of timeNames[k] in ms, -1 for none. */
	protected final String[] timeNames = {"全部", "15分钟", "30分钟", "45分钟", "60分钟", "一天"};
	protected final long[] timeValues = {-1, 15 * 60 * 1000L, 30 * 60 * 1000L, 45 * 60 * 1000L, 60 * 60 * 1000L,
			24 * 60 * 60 * 1000L};

	protected final MoreMainView moreMainView;
	protected final ILineLayout view;
	protected RangeTimeInput rangeTimeInput;
	protected CComboBox<ObjLabel<String>, String> timeSplitInput;
	protected IFrameLayout sheetLayout;
	protected IScrollLayout sheetScroll;

	public BaseSheetView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
		this.view = moreMainView.getContext().getUiBuilder().newVerticalLineLayout();
	}

	/** Builds the screen: the period, the filters, then the table (sheetLayout inside sheetScroll). */
	protected void init() {
		PxClientModuleManager context = moreMainView.getContext();
		UiBuilder ui = context.getUiBuilder();
		getDataModel();
		addTimeInput(context, ui, view);
		addSelectInput(context, ui, view);
		addSheet(ui);
	}

	protected abstract void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center);

	protected abstract void addSelectInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center);

	/** Adds the table's title row and sheetLayout, in sheetScroll, to view. */
	protected abstract void addSheet(UiBuilder ui);

	/** Exports the sheet to "<title>-....xls". */
	protected void exportExcel() {
		SheetTool.saveFile(moreMainView.getContext(), getTitle() + "-", ".xls", this);
	}

	protected abstract TableModel getDataModel();

	/** Fills the data model from the last loaded report; false while there is none. */
	protected abstract boolean loadSheetData();

	protected abstract void updateSum(int column, double sumValue);

	protected abstract int[] getColumnWeights();

	/** Writes the report to the chosen file (SheetTool.saveFile hands it over). */
	public abstract void saveFile(FileInfo fileInfo);

	/** Midnight at the start of today: the first period of a report is today. */
	protected long getStartTime() {
		return TimeTool.getTimesMorning();
	}

	/** A button with the id, told to this view's onClick. */
	protected IView newButton(UiBuilder ui, String text, int id) {
		ColorPanel button = new ColorPanel(ui, text, ui.newScaleFont(20), new Color(-10594201),
				new Color(-1209085), Color.WHITE, Color.WHITE);
		button.setId(id);
		button.setOnClickListener(this);
		return button.getView();
	}

	/** The period's line: rangeTimeInput, today at first, and the query button (id 1). */
	protected ILineLayout newTimeLine(PxClientModuleManager context, UiBuilder ui) {
		long start = getStartTime();
		TextStyle font = ui.newScaleFont(16);
		rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), font, start, start + 86400000L - 1);
		ILineLayout line = ui.newLineLayout();
		line.add(rangeTimeInput.getView());
		line.add(newButton(ui, "查 询", 1), new LayoutParams(ui, 108, 40).setScaleMargins(ui, 20, 0, 0, 0));
		return line;
	}

	/** A line of the time split choice (时段) and the export button (id 2). */
	protected ILineLayout newTimeSplitLine(PxClientModuleManager context, UiBuilder ui, TextStyle font) {
		ILineLayout inputs = ui.newLineLayout();
		inputs.add(ui.newLabel("时段", font), new LayoutParams(16).setScaleMargins(ui, 0, 0, 5, 0));
		initTimeSplitInput(context, ui, font);
		inputs.add(timeSplitInput.getView(), new LayoutParams(ui, 140, 40));
		inputs.add(newButton(ui, "导 出", 2), new LayoutParams(ui, 108, 40).setScaleMargins(ui, 20, 0, 0, 0));
		return inputs;
	}

	/**
	 * Adds the table to view: a title row of the data model's column names in the font, weighted by
	 * getColumnWeights, above sheetLayout in sheetScroll.
	 */
	protected void addSheetTable(UiBuilder ui, TextStyle font) {
		TableModel model = getDataModel();
		int[] weights = getColumnWeights();
		ILayout sheet = ui.newVerticalLineLayout();
		ILayout sheetTitle = ui.newLineLayout();
		sheet.setBackGroundColor(0xFFFFFFFF);
		for (int i = 0; i < model.getColumnCount(); i++) {
			ILabel label = ui.newLabel(model.getColumnName(i), font);
			label.setForeground(Color.WHITE);
			label.setHorizontalAlignment(0);
			sheetTitle.add(label, new LayoutParams(0, -2).setWeight(weights[i]).setGravity(16)
					.setScaleMargins(ui, 1, 5, 1, 5));
		}
		sheetTitle.setBackGroundColor(0xFF8B8A96);
		sheetLayout = ui.newFrameLayout();
		sheetScroll = ui.newScrollLayout(sheetTitle.toJPanel(), null, sheetLayout.toJPanel(), new LayoutParams(-2, -2));
		sheet.add(sheetScroll.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		view.add(sheet, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 5, 0, 0));
	}

	/**
	 * A query's answer: true when it came (err 0 and the report loaded); else an error is told,
	 * except a code the task module handles itself.
	 */
	protected boolean isQueryLoaded(ElementFactory pc, int err, boolean loaded) {
		if (pc.isSupportedCode(err)) {
			return false;
		}
		if (err == 0 && loaded) {
			return true;
		}
		moreMainView.getContext().getMainViewModule().showToast(ErrorMessages.getErrorMessage(err));
		return false;
	}

	/** Prints the period's report (the sheet type and its argument) on the server's printer. */
	protected void printSheet(final int sheetType, final String argument, final String sheetName) {
		final long start = rangeTimeInput.getStartTime();
		final long end = rangeTimeInput.getEndTime();
		moreMainView.getContext().getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int action) {
				int err = pc.getHistoryOrderClient().printSheet(sheetType, start, end, argument);
				if (!pc.isSupportedCode(err)) {
					moreMainView.getContext().getMainViewModule().showToast(err == 0 ? "打印" + sheetName + "成功！"
							: "打印" + sheetName + "失败，" + ErrorMessages.getErrorMessage(err));
				}
				return err;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
			}
		});
	}

	/** Writes the table to the chosen file under the report's name and period, and offers to open it. */
	protected void saveSheet(FileInfo file, String sheetName, long start, long end) {
		if (file != null) {
			try {
				new SheetTool().saveSheet(file, sheetName, sheetName + "  " + TimeTool.dateTime(start) + " -- "
						+ TimeTool.dateTime(end), getDataModel());
				SheetTool.showOpen(moreMainView.getContext(), file);
			} catch (Exception e) {
				moreMainView.getContext().getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
			}
		}
	}

	/** The time split choice (timeNames), "全部" chosen. */
	protected void initTimeSplitInput(PxClientModuleManager context, UiBuilder ui, TextStyle font) {
		ILabel label = ui.newLabel("", font);
		label.setCursor(12);
		timeSplitInput = new CComboBox<ObjLabel<String>, String>(context.getMainViewModule(),
				new StringComboViewFactory(ui, font), label, 6);
		timeSplitInput.add(timeNames);
		label.setOnClickListener(timeSplitInput);
	}

	@Override
	public void onClick(IView v) {
		switch (v.getId()) {
		case CMD_QUERY:
			doQuery();
			break;
		case CMD_EXPORT:
			exportExcel();
			break;
		}
	}

	/** Runs the query, unless the period starts after it ends. */
	protected void doQuery() {
		if (rangeTimeInput != null && rangeTimeInput.getStartTime() > rangeTimeInput.getEndTime() + 999L) {
			moreMainView.getContext().getMainViewModule().showToast("起始时间应小于结束时间！");
			return;
		}
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}

	/** On the UI thread after a query: the loaded report goes into the table. */
	@Override
	public void run() {
		if (loadSheetData() && sheetLayout != null) {
			ILayout body = buildSheetView();
			sheetLayout.removeAll();
			sheetLayout.add(body, new LayoutParams(-1, -2));
			sheetLayout.doLayout();
			view.doLayout();
			sheetLayout.repaint();
		}
	}

	/**
	 * The table: the columns side by side, weighted by getColumnWeights, with a line between them;
	 * a cell is one row high plus one for each empty (null) cell under it, which it takes in.
	 */
	protected ILayout buildSheetView() {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		ILineLayout ret = ui.newLineLayout();
		TableModel model = getDataModel();
		TextStyle font = ui.newScaleFont(14);
		int rowHeight = ui.scaleFont(30);
		int rows = model.getRowCount();
		int columns = model.getColumnCount();
		int[] weights = getColumnWeights();
		for (int i = 0; i < columns; i++) {
			ILineLayout column = ui.newVerticalLineLayout();
			double sum = 0;
			int j = 0;
			while (j < rows) {
				sum += model.getDoubleValueAt(j, i);
				Object value = model.getValueAt(j, i);
				if (value == null) {
					break;
				}
				j++;
				int more = 0;
				while (j < rows && model.getValueAt(j, i) == null) {
					more += rowHeight + 1;
					j++;
				}
				newLabel(ui, font, value.toString(), new LayoutParams(-1, rowHeight + more), column, j);
			}
			updateSum(i, sum);
			if (i > 0) {
				ret.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(1, -1));
			}
			ret.add(column, new LayoutParams(0, -2).setWeight(weights[i]));
		}
		return ret;
	}

	/** A cell: the text centred in the line, with a line under it; row counts from 1. */
	protected ILabel newLabel(UiBuilder ui, TextStyle font, String text, LayoutParams lp, ILayout line, int row) {
		ILabel label = ui.newLabel(text, font);
		label.setHorizontalAlignment(0);
		line.add(label, lp);
		line.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1));
		return label;
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		bottom.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, 10, 15, 10, 10));
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	@Override
	public abstract int doTask(ElementFactory pc, int action);
}
