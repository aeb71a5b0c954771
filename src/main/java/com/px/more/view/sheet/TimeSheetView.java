package com.px.more.view.sheet;

import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.MoreMainView;

/**
 * A time report (TimeFoodSheetView, TimeOrderSheetView): the period with the query button, the time
 * split with the export button, and the need and real columns' totals beside them.
 */
public abstract class TimeSheetView extends BaseSheetView {

	private final int needColumn;
	private final int realColumn;
	private ILabel sumLabel;
	private double needSum;
	private double realSum;

	protected TimeSheetView(MoreMainView moreMainView, int needColumn, int realColumn) {
		super(moreMainView);
		this.needColumn = needColumn;
		this.realColumn = realColumn;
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
		addButtons(ui, inputs);
		sumLabel = ui.newLabel("", font);
		inputs.add(sumLabel, new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
		center.add(inputs, new LayoutParams().setScaleMargins(ui, 0, 8, 0, 0));
	}

	@Override
	protected void addSheet(UiBuilder ui) {
		addSheetTable(ui, ui.newScaleFont(14));
	}

	/** The report's own buttons after the export button; none here. */
	protected void addButtons(UiBuilder ui, ILineLayout inputs) {
	}

	/** The chosen split in ms; -1 (全部) for one span. */
	protected int getSplitTime() {
		int index = timeSplitInput.getSelectedIndex();
		return index <= 0 ? -1 : (int) timeValues[index];
	}

	/** The need and real columns' totals go into the line above the table. */
	@Override
	protected void updateSum(int column, double sumValue) {
		if (column == needColumn) {
			needSum = sumValue;
		} else if (column == realColumn) {
			realSum = sumValue;
			sumLabel.setText("合计：应收 " + NumTool.floatString(needSum) + " 元，实收 " + NumTool.floatString(realSum) + " 元");
		}
	}
}
