/*
 * Builds the member transaction ("会员流水") report screen. It has a time range, a cashier picker, a
 * transaction-type picker, query, export and optional print buttons, and a table. A query runs
 * through doTask, which builds a VipConsumeSheet from the inputs, fills its single group with
 * items and keeps it in timeFoodSheet, where loadSheetData later hands it to the table model.
 * Export passes this view to SheetTool.saveFile, and saveFile writes the current table model to
 * the chosen file. Print queues a separate client task that asks the history order client to print
 * with the current filters.
 */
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
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.VipConsumeTableModel;
import unnamed.ExchangeRate;
import com.px.order.sheet.VipConsumeSheet;
import com.px.order.sheet.VipConsumeSheetGroup;
import com.px.order.sheet.VipConsumeSheetItem;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import unnamed.User;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.RangeTimeInput;

import java.util.ArrayList;

/**
 * 会员流水报表
 */
public class VipConsumeSheetView extends BaseSheetView implements SelectChangeListener {
    private static final String TAG = "TimeFoodSheetView";

    /**
     * Created lazily by getDataModel. addSheet and saveFile dereference it directly, so
     * getDataModel must have run before either of them.
     */
    private VipConsumeTableModel tableModel;
    /**
     * Cashier picker whose entry 0 is "全部" and the rest are user names in the order getAll
     * returned them.
     */
    private CComboBox<ObjLabel<String>, String> foodTypeInput;
    /**
     * Sheet kept from the last successful doTask. It stays null until then, and while it is null
     * loadSheetData reports no data.
     */
    private VipConsumeSheet timeFoodSheet;

    /**
     * Relative column widths returned by getColumnWeights. The 2 at index 4 matches the
     * double-weight 单号 header built in addSheet.
     */
    private final int[] weights = {1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1,1 ,1, 1};

    public VipConsumeSheetView(MoreMainView moreMainView) {
        super(moreMainView);
        init();
        // Registers this view with the client task module. doTask is the task entry point this
        // view implements.
        moreMainView.getContext().getClientTaskModule().addClientTask(this);
    }

    @Override
    public String getTitle() {
        return "会员流水";
    }

    /**
     * Builds the cashier combo around a plain label that acts as its click target. If getAll
     * returns null, the combo holds only "全部".
     */
    private void initFoodTypeInput(PxClientModuleManager context, UiBuilder ui, TextStyle font) {
        ILabel idInput = ui.newLabel("", font);
        idInput.setCursor(12);
        foodTypeInput = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui, font),
                idInput, 6);
        User[] users = context.getClientUserModule().getAll();
        foodTypeInput.add("全部");
        if (users != null) {
            for (int i = 0; i < users.length; i++) {
                foodTypeInput.add(users[i].getName());
            }
        }
        // Without this listener, clicking the label would not open the combo.
        idInput.setOnClickListener(foodTypeInput);
    }

    @Override
    protected void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
        // The default range spans one day: 24 * 3600000 ms minus 1. For a start at 00:00:00.000,
        // the end is 23:59:59.999 of the same day.
        long start = getStartTime();
        TextStyle font = ui.newScaleFont(16);
        rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), font
                , start, start + 24 * 3600000 - 1);
        ILayout left = ui.newLineLayout();
        left.add(rangeTimeInput.getView());
        ILayout line = ui.newFrameLayout();
        line.add(left);

        // When the print button is shown, the query button shrinks from 130 to 108 so its width
        // matches the export and print buttons in the row below.
        boolean showPrint = context.getClientSetModule().getSetDb().getBoolean("showPrintTimeFood",
                true);
        line.add(newButton(ui, "查 询", 1),
                new LayoutParams(ui, showPrint ? 108 : 130, 40).setGravity(5));
        center.add(line, new LayoutParams(-1,
                -2));
    }

    @Override
    protected void addSelectInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
        ILineLayout inputs = ui.newLineLayout();
        TextStyle font = ui.newScaleFont(16);
        inputs.add(ui.newLabel("收银员", font),
                new LayoutParams(16).setScaleMargins(ui, 0, 0, 5, 0));
        initFoodTypeInput(context, ui, font);
        inputs.add(foodTypeInput.getView(), new LayoutParams(ui, 140, 40));

        inputs.add(ui.newLabel("交易类型", font),
                new LayoutParams(16).setScaleMargins(ui, 20, 0, 5, 0));
        initTimeSplitInput(context, ui, font);
        inputs.add(timeSplitInput.getView(), new LayoutParams(ui, 140, 40));

        boolean showPrint = context.getClientSetModule().getSetDb().getBoolean("showPrintTimeFood",
                true);
        if (showPrint) {
            inputs.add(newButton(ui, "导 出", 2),
                    new LayoutParams(ui, 108, 40).setScaleMargins(ui, 20, 0, 20, 0));
            inputs.add(newButton(ui, "打 印", 3), new LayoutParams(ui, 108, 40));

        } else {
            inputs.add(newButton(ui, "导 出", 2),
                    new LayoutParams(ui, 130, 40).setScaleMargins(ui, 85, 0, 0, 0));
        }

        center.add(inputs, new LayoutParams()
                .setScaleMargins(ui, 0, 8, 0, 0));
    }

    /**
     * Builds a query argument from the time range and the selected transaction type. It holds no
     * data rows until doTask sets its groups.
     */
    private VipConsumeSheet getSheetArg() {
        VipConsumeSheet sheet = new VipConsumeSheet();
        sheet.setStartTime(rangeTimeInput.getStartTime());
        sheet.setEndTime(rangeTimeInput.getEndTime());
        sheet.setTradingType(getSplitTime());
        return sheet;
    }

    @Override
    public int doTask(ElementFactory pc, int action) {
        VipConsumeSheet sheet = getSheetArg();

        int err = 0;
        // A length-1 array, because setGroups takes an array of groups.
        VipConsumeSheetGroup[] group = new VipConsumeSheetGroup[1];
        group[0] = new VipConsumeSheetGroup();

        ArrayList<VipConsumeSheetItem> item = new ArrayList<>();

        // 填充固定的示例数据
        for (int i = 0; i < 4; i++ ) {
            VipConsumeSheetItem item1 = new VipConsumeSheetItem();
            item1.setIndex(i);
            item1.setBildId("1000");
            item1.setAccountBalance(200);
            item1.setCashier("11111");
            item1.setConsumeTotal(400);
            item1.setGiftMoney(400);
            item1.setGiftScore(200);
            item1.setRealMoney(100);
            item1.setRechargeMoney(50);
            item1.setTradingStatu(0);
            item1.setTradingTime(1555555555L);
            item1.setTradingType("1111");

            item.add(item1);
        }

        group[0].setItems(item);

        // Groups must be set before the sheet is stored, since loadSheetData passes the whole
        // sheet to the table model.
        sheet.setGroups(group);
        if (err == 0) {
            timeFoodSheet = sheet;
            checkSheetSet(sheet);
            moreMainView.getContext().getUiBuilder().invokeLater(this);
        } else {
            moreMainView.getContext().getMainViewModule().showToast(ErrorMessages.getErrorMessage(err));
        }
        return err;
    }

    private void checkSheetSet(VipConsumeSheet timeFoodSheet) {
        if (timeFoodSheet != null) {
            ExchangeRate sheetSet = moreMainView.getContext().getClientSetModule().getSheetSet();
            if (sheetSet != null && sheetSet.isEnabled()) {
            }
        }
    }

    @Override
    protected void addSheet(UiBuilder ui) {
        ILayout sheet = ui.newVerticalLineLayout();
        ILayout sheetTitle = ui.newLineLayout();
        sheet.setBackGroundColor(0xFFFFFFFF);
        TextStyle font = ui.newScaleFont(14);
        int titleMargin = 5;
        // This one LayoutParams object is reused for every header except column 4.
        LayoutParams lp = new LayoutParams(0, -2).setWeight(1)
                .setGravity(16).setScaleMargins(ui, 1, titleMargin, 1, titleMargin);
        int size = tableModel.getColumnCount();
        for (int i = 0; i < size; i++) {
            ILabel label = ui.newLabel(tableModel.getColumnName(i), font);
            label.setForeground(Color.WHITE);
            label.setHorizontalAlignment(0);
            sheetTitle.add(label,
                    i == 4 ? new LayoutParams(0, -2).setWeight(2)
                            .setGravity(16).setScaleMargins(ui, 1, titleMargin, 1, titleMargin) : lp);
        }
        sheetTitle.setBackGroundColor(0xFF8B8A96);
        sheetLayout = ui.newFrameLayout();
        sheetScroll = ui.newScrollLayout(sheetTitle.toJPanel(), null,
                sheetLayout.toJPanel(), new LayoutParams(-2, -2));
        sheet.add(sheetScroll.toJPanel(), new LayoutParams(-1,
                0).setWeight(1));
        view.add(sheet, new LayoutParams(-1, 0)
                .setWeight(1).setScaleMargins(ui, 0, 5, 0, 0));
    }

    /**
     * Returns "" for no selection (-1) or "全部" (0), which means no cashier filter. For example,
     * index 2 yields the second user's name.
     */
    private String getFoodTypeFilter() {
        int index = foodTypeInput.getSelectedIndex();
        return index <= 0 ? "" : foodTypeInput.getDatas().get(index);
    }

    /**
     * Maps the picker index to a trading type code. Index 0 or none gives -1, and index n gives
     * timeValues[n] truncated to int.
     */
    private int getSplitTime() {
        int index = timeSplitInput.getSelectedIndex();
        return index <= 0 ? -1 : (int) timeValues[index];
    }

    @Override
    protected void exportExcel() {
        // Produces a file named with the "会员流水-" prefix and the ".xls" extension.
        SheetTool.saveFile(moreMainView.getContext(), "会员流水-", ".xls", this);
    }

    @Override
    protected TableModel getDataModel() {
        if (tableModel == null) {
            tableModel = new VipConsumeTableModel(new String[]{"序号", "交易时间", "交易类型",
                    "交易状态", "单号", "充值金额", "赠送金额", "赠送积分", "消费合计", "实付金额", "账户余额", "收银员"});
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
        if (view.getId() == 3) {
            printSheet();
        } else {
            super.onClick(view);
        }

    }

    private void printSheet() {
        // Printing runs as its own client task, so the print request is sent from a task rather
        // than from the click handler.
        moreMainView.getContext().getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory pc, int action) {
                VipConsumeSheet sheet = getSheetArg();
                // The split time comes from a freshly built argument, while the time range is read
                // straight from rangeTimeInput.
                String spliteTime = String.valueOf(sheet.getSplitTime());
                int err = pc.getHistoryOrderClient().printSheet(3, rangeTimeInput.getStartTime(),
                        rangeTimeInput.getEndTime(), spliteTime, getFoodTypeFilter(), 1);

                // Toasts appear only when isSupportedCode rejects err. A zero err then shows
                // success, and anything else shows the mapped error.
                if (!pc.isSupportedCode(err)) {
                    if (err == 0) {
                        moreMainView.getContext().getMainViewModule().showToast("会员流水报表成功！");
                    } else {

                        moreMainView.getContext().getMainViewModule().showToast("会员流水报表失败，" + ErrorMessages.getErrorMessage(err));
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
                VipConsumeSheet sheet = tableModel.getTimeFoodSheet();
                // If nothing has been loaded yet, the title's time range falls back to the current
                // inputs.
                if (sheet == null) {
                    sheet = getSheetArg();
                }
                new SheetTool().saveSheet(file, "会员流水", "会员流水  "
                                + TimeTool.dateTime(sheet.getStartTime()) + " -- "
                                + TimeTool.dateTime(sheet.getEndTime()),
                        tableModel);
                SheetTool.showOpen(moreMainView.getContext(), file);
            } catch (Exception e) {
                moreMainView.getContext().getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
            }
        }
    }
}
