package com.px.more.view.sheet;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TextStyle;
import unnamed.TimeFoodSheet;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.table.TableModel;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.TimeFoodTableModel;
import com.px.view.uis.RangeTimeInput;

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
		long start = getStartTime();
		TextStyle font = ui.newScaleFont(16);
		rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), font, start, start + 86400000L - 1);
		ILineLayout line = ui.newLineLayout();
		line.add(rangeTimeInput.getView());
		line.add(newButton(ui, "查 询", 1), new LayoutParams(ui, 108, 40).setScaleMargins(ui, 20, 0, 0, 0));
		center.add(line, new LayoutParams(-1, -2));
	}

	@Override
	protected void addSelectInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
		ILineLayout inputs = ui.newLineLayout();
		TextStyle font = ui.newScaleFont(16);
		inputs.add(ui.newLabel("时段", font), new LayoutParams(16).setScaleMargins(ui, 0, 0, 5, 0));
		initTimeSplitInput(context, ui, font);
		inputs.add(timeSplitInput.getView(), new LayoutParams(ui, 140, 40));
		inputs.add(newButton(ui, "导 出", 2), new LayoutParams(ui, 108, 40).setScaleMargins(ui, 20, 0, 0, 0));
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
		if (!pc.isSupportedCode(err)) {
			if (err == 0) {
				timeFoodSheet = sheet;
				moreMainView.getContext().getUiBuilder().invokeLater(this);
			} else {
				moreMainView.getContext().getMainViewModule().showToast(ErrorMessages.getErrorMessage(err));
			}
		}
		return err;
	}

	@Override
	protected void addSheet(UiBuilder ui) {
		ILayout sheet = ui.newVerticalLineLayout();
		ILayout sheetTitle = ui.newLineLayout();
		sheet.setBackGroundColor(0xFFFFFFFF);
		TextStyle font = ui.newScaleFont(14);
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			ILabel label = ui.newLabel(tableModel.getColumnName(i), font);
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
		final long start = rangeTimeInput.getStartTime();
		final long end = rangeTimeInput.getEndTime();
		final int splitTime = getSplitTime();
		moreMainView.getContext().getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int action) {
				int err = pc.getHistoryOrderClient().printSheet(3, start, end, String.valueOf(splitTime));
				if (!pc.isSupportedCode(err)) {
					moreMainView.getContext().getMainViewModule().showToast(err == 0 ? "打印时段菜品报表成功！"
							: "打印时段菜品报表失败，" + ErrorMessages.getErrorMessage(err));
				}
				return err;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
			}
		});
	}

	@Override
	public void saveFile(FileInfo file) {
		if (file != null) {
			try {
				TimeFoodSheet sheet = tableModel.getSheet();
				long start = sheet == null ? rangeTimeInput.getStartTime() : sheet.startTime;
				long end = sheet == null ? rangeTimeInput.getEndTime() : sheet.endTime;
				new SheetTool().saveSheet(file, "时段菜品报表", "时段菜品报表  " + TimeTool.time2(start) + " -- "
						+ TimeTool.time2(end), tableModel);
				SheetTool.showOpen(moreMainView.getContext(), file);
			} catch (Exception e) {
				moreMainView.getContext().getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
			}
		}
	}
}
