package com.px.more.view.sheet;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.iui.table.TableModel;
import com.chen.ui.LayoutParams;
import com.chen.util.TimeTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.TimeFoodSheet;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.food.Food;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.TimeFoodTableModel;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.RangeTimeInput;

import java.util.LinkedHashSet;

/**
 * 时段菜品报表: the foods sold in each time slot of the period (158/51), filtered by food type,
 * printed on the server (158/35, type 3) and exported to Excel.
 */
public class TimeFoodSheetView extends BaseSheetView implements SelectChangeListener {
	private static final String TAG = "TimeFoodSheetView";

	/** Specification and practice kept apart, as the printed sheet has them. */
	private static final int OPTION = 3;

	private TimeFoodTableModel tableModel;
	private CComboBox<ObjLabel<String>, String> foodTypeInput;
	private TimeFoodSheet timeFoodSheet;

	/** The food name column is twice as wide as the others. */
	private final int[] weights = {1, 1, 2, 1, 1, 1, 1};

	public TimeFoodSheetView(MoreMainView moreMainView) {
		super(moreMainView);
		init();
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}

	@Override
	public String getTitle() {
		return "时段菜品报表";
	}

	/** "全部", then each food type of the menu once, in the menu's order. */
	private void initFoodTypeInput(PxClientModuleManager context, UiBuilder ui, TextStyle font) {
		ILabel idInput = ui.newLabel("", font);
		idInput.setCursor(12);
		foodTypeInput = new CComboBox<ObjLabel<String>, String>(context.getMainViewModule(),
				new StringComboViewFactory(ui, font), idInput, 6);
		foodTypeInput.add("全部");
		Food[] foods = context.getClientFoodModule().getFoods();
		if (foods != null) {
			LinkedHashSet<String> types = new LinkedHashSet<String>();
			for (Food food : foods) {
				if (food != null && food.getFoodType() != null && food.getFoodType().length() > 0) {
					types.add(food.getFoodType());
				}
			}
			for (String type : types) {
				foodTypeInput.add(type);
			}
		}
		idInput.setOnClickListener(foodTypeInput);
	}

	@Override
	protected void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
		long start = getStartTime();
		TextStyle font = ui.newScaleFont(16);
		rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), font, start, start + 24 * 3600000 - 1);
		ILayout left = ui.newLineLayout();
		left.add(rangeTimeInput.getView());
		ILayout line = ui.newFrameLayout();
		line.add(left);
		boolean showPrint = context.getClientSetModule().getSetDb().getBoolean("showPrintTimeFood", true);
		line.add(newButton(ui, "查 询", 1), new LayoutParams(ui, showPrint ? 108 : 130, 40).setGravity(5));
		center.add(line, new LayoutParams(-1, -2));
	}

	@Override
	protected void addSelectInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
		ILineLayout inputs = ui.newLineLayout();
		TextStyle font = ui.newScaleFont(16);
		inputs.add(ui.newLabel("菜品类别", font), new LayoutParams(16).setScaleMargins(ui, 0, 0, 5, 0));
		initFoodTypeInput(context, ui, font);
		inputs.add(foodTypeInput.getView(), new LayoutParams(ui, 140, 40));

		inputs.add(ui.newLabel("时段", font), new LayoutParams(16).setScaleMargins(ui, 20, 0, 5, 0));
		initTimeSplitInput(context, ui, font);
		inputs.add(timeSplitInput.getView(), new LayoutParams(ui, 140, 40));

		boolean showPrint = context.getClientSetModule().getSetDb().getBoolean("showPrintTimeFood", true);
		if (showPrint) {
			inputs.add(newButton(ui, "导 出", 2), new LayoutParams(ui, 108, 40).setScaleMargins(ui, 20, 0, 20, 0));
			inputs.add(newButton(ui, "打 印", 3), new LayoutParams(ui, 108, 40));
		} else {
			inputs.add(newButton(ui, "导 出", 2), new LayoutParams(ui, 130, 40).setScaleMargins(ui, 85, 0, 0, 0));
		}
		center.add(inputs, new LayoutParams().setScaleMargins(ui, 0, 8, 0, 0));
	}

	/** The sheet to ask for: the period, the split and the food type; the server fills its slots. */
	private TimeFoodSheet getSheetArg() {
		TimeFoodSheet sheet = new TimeFoodSheet();
		sheet.setStartTime(rangeTimeInput.getStartTime());
		sheet.setEndTime(rangeTimeInput.getEndTime());
		sheet.setSplitTime(getSplitTime());
		sheet.setFoodType(getFoodTypeFilter());
		sheet.setFoodName("");
		sheet.setOption(OPTION);
		return sheet;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		TimeFoodSheet sheet = getSheetArg();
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
		int titleMargin = 5;
		for (int i = 0, size = tableModel.getColumnCount(); i < size; i++) {
			ILabel label = ui.newLabel(tableModel.getColumnName(i), font);
			label.setForeground(Color.WHITE);
			label.setHorizontalAlignment(0);
			sheetTitle.add(label, new LayoutParams(0, -2).setWeight(weights[i]).setGravity(16)
					.setScaleMargins(ui, 1, titleMargin, 1, titleMargin));
		}
		sheetTitle.setBackGroundColor(0xFF8B8A96);
		sheetLayout = ui.newFrameLayout();
		sheetScroll = ui.newScrollLayout(sheetTitle.toJPanel(), null, sheetLayout.toJPanel(), new LayoutParams(-2, -2));
		sheet.add(sheetScroll.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		view.add(sheet, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 5, 0, 0));
	}

	/** The chosen food type; "" (all types) for "全部" or no choice. */
	private String getFoodTypeFilter() {
		int index = foodTypeInput.getSelectedIndex();
		return index <= 0 ? "" : foodTypeInput.getDatas().get(index);
	}

	/** The chosen split in ms; -1 (the whole period as one slot) for "全部" or no choice. */
	private int getSplitTime() {
		int index = timeSplitInput.getSelectedIndex();
		return index <= 0 ? -1 : (int) timeValues[index];
	}

	@Override
	protected void exportExcel() {
		SheetTool.saveFile(moreMainView.getContext(), "时段菜品报表-", ".xls", this);
	}

	@Override
	protected TableModel getDataModel() {
		if (tableModel == null) {
			tableModel = new TimeFoodTableModel(new String[]{"时段", "菜品类别", "品名", "单价", "销量", "应收", "实收"});
		}
		return tableModel;
	}

	@Override
	protected boolean loadSheetData() {
		if (timeFoodSheet != null) {
			tableModel.setTimeFoodSheet(timeFoodSheet);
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
	public void onSelectChange(int id, int selectAction) {
		doQuery();
	}

	@Override
	public void onClick(IView view) {
		// Id 3 is the print button; query (1) and export (2) go to the base class.
		if (view.getId() == 3) {
			printSheet();
		} else {
			super.onClick(view);
		}
	}

	private void printSheet() {
		moreMainView.getContext().getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int action) {
				int err = pc.getHistoryOrderClient().printSheet(3, rangeTimeInput.getStartTime(),
						rangeTimeInput.getEndTime(), String.valueOf(getSplitTime()), getFoodTypeFilter(), 1);
				if (!pc.isSupportedCode(err)) {
					if (err == 0) {
						moreMainView.getContext().getMainViewModule().showToast("打印时段菜品报表成功！");
					} else {
						moreMainView.getContext().getMainViewModule().showToast("打印时段菜品报表失败，" + ErrorMessages.getErrorMessage(err));
					}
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
				// The sheet last loaded into the table, else the period chosen now, names the file's title.
				TimeFoodSheet sheet = tableModel.getTimeFoodSheet();
				if (sheet == null) {
					sheet = getSheetArg();
				}
				new SheetTool().saveSheet(file, "时段菜品报表", "时段菜品报表  " + TimeTool.time2(sheet.startTime) + " -- "
						+ TimeTool.time2(sheet.endTime), tableModel);
				SheetTool.showOpen(moreMainView.getContext(), file);
			} catch (Exception e) {
				moreMainView.getContext().getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
			}
		}
	}
}
