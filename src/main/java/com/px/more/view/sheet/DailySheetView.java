package com.px.more.view.sheet;

import unnamed.ElementFactory;
import unnamed.NewDailySheet;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.table.TableModel;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.DailyTableModel;

/**
 * 营业日报表: the business of a period (all areas), item by item with its amount and its share of
 * the real takings, read from the local server's history (158/41); it can be exported to Excel or
 * printed on the server's printer (158/35, sheet 1).
 */
public class DailySheetView extends BaseSheetView {

	private static final String TAG = "DailySheetView";
	private static final int CMD_PRINT = 3;
	private final int[] weights = {2, 3, 1};
	private DailyTableModel tableModel;
	private NewDailySheet dailySheet;

	public DailySheetView(MoreMainView moreMainView) {
		super(moreMainView);
		init();
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}

	@Override
	public String getTitle() {
		return "营业日报表";
	}

	@Override
	protected void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
		ILineLayout line = newTimeLine(context, ui);
		line.add(newButton(ui, "导 出", 2), new LayoutParams(ui, 108, 40).setScaleMargins(ui, 20, 0, 0, 0));
		line.add(newButton(ui, "打 印", CMD_PRINT), new LayoutParams(ui, 108, 40).setScaleMargins(ui, 20, 0, 0, 0));
		center.add(line, new LayoutParams(-1, -2));
	}

	@Override
	protected void addSelectInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		NewDailySheet sheet = pc.getHistoryOrderClient().getNewDailySheet(rangeTimeInput.getStartTime(),
				rangeTimeInput.getEndTime(), null, null, 0);
		int err = pc.getCount();
		if (isQueryLoaded(pc, err, sheet != null)) {
			dailySheet = sheet;
			moreMainView.getContext().getUiBuilder().invokeLater(this);
		}
		return err;
	}

	@Override
	protected void addSheet(UiBuilder ui) {
		addSheetTable(ui, ui.newScaleFont(16));
	}

	@Override
	protected TableModel getDataModel() {
		if (tableModel == null) {
			tableModel = new DailyTableModel(new String[]{"项目", "金额", "占比(%)"});
		}
		return tableModel;
	}

	@Override
	protected boolean loadSheetData() {
		if (dailySheet != null) {
			tableModel.setDialySheetSheet(dailySheet);
			return true;
		}
		return false;
	}

	@Override
	protected void updateSum(int column, double sumValue) {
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

	/** Prints the period's daily report on the server's printer. */
	private void printSheet() {
		printSheet(1, "", "营业日报表");
	}

	@Override
	public void saveFile(FileInfo file) {
		saveSheet(file, "营业日报表", rangeTimeInput.getStartTime(), rangeTimeInput.getEndTime());
	}
}
