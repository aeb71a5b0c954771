package com.px.more.view.sheet;

import unnamed.Color;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.NewDailySheet;
import unnamed.TextStyle;
import unnamed.UpgradeTaskCallback;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.table.TableModel;
import com.chen.ui.LayoutParams;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.DailyTableModel;
import com.px.view.uis.RangeTimeInput;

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
		long start = getStartTime();
		TextStyle font = ui.newScaleFont(16);
		rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), font, start, start + 86400000L - 1);
		ILineLayout line = ui.newLineLayout();
		line.add(rangeTimeInput.getView());
		line.add(newButton(ui, "查 询", 1), new LayoutParams(ui, 108, 40).setScaleMargins(ui, 20, 0, 0, 0));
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
		if (!pc.isSupportedCode(err)) {
			if (err == 0 && sheet != null) {
				dailySheet = sheet;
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
		TextStyle font = ui.newScaleFont(16);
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
		SheetTool.saveFile(moreMainView.getContext(), "营业日报表-", ".xls", this);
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
		final long start = rangeTimeInput.getStartTime();
		final long end = rangeTimeInput.getEndTime();
		moreMainView.getContext().getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int action) {
				int err = pc.getHistoryOrderClient().printSheet(1, start, end, "");
				if (!pc.isSupportedCode(err)) {
					moreMainView.getContext().getMainViewModule().showToast(err == 0 ? "打印营业日报表成功！"
							: "打印营业日报表失败，" + ErrorMessages.getErrorMessage(err));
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
				new SheetTool().saveSheet(file, "营业日报表", "营业日报表  " + TimeTool.time2(rangeTimeInput.getStartTime())
						+ " -- " + TimeTool.time2(rangeTimeInput.getEndTime()), tableModel);
				SheetTool.showOpen(moreMainView.getContext(), file);
			} catch (Exception e) {
				moreMainView.getContext().getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
			}
		}
	}
}
