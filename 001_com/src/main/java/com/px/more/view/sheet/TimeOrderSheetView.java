package com.px.more.view.sheet;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.TextStyle;
import unnamed.TimeBillSheet;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.table.TableModel;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.TimeBillTableModel;
import com.px.view.uis.RangeTimeInput;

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
		if (!pc.isSupportedCode(err)) {
			if (err == 0) {
				timeBillSheet = sheet;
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
		if (file != null) {
			try {
				TimeBillSheet sheet = tableModel.getSheet();
				long start = sheet == null ? rangeTimeInput.getStartTime() : sheet.startTime;
				long end = sheet == null ? rangeTimeInput.getEndTime() : sheet.endTime;
				new SheetTool().saveSheet(file, "时段账单报表", "时段账单报表  " + TimeTool.time2(start) + " -- "
						+ TimeTool.time2(end), tableModel);
				SheetTool.showOpen(moreMainView.getContext(), file);
			} catch (Exception e) {
				moreMainView.getContext().getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
			}
		}
	}
}
