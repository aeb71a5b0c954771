/*
 * Builds the print-template settings screen: a left column with one tab per template group, a
 * PrintOptionView holding the chosen template's switches and a row of bottom buttons, and a right
 * column with a PrintModelPreView. Every tab and button click goes through onClick and is routed
 * by view id. A tab opens a PrintModelSelectView; picking an item there switches the current
 * template, and first asks whether to save any pending edits. Shared state is current plus
 * selectedGroupIndex and currentGroup, which are kept naming the group that holds current. Saving
 * builds net and drv PrintModel pairs from the preview, uploads them in a client task, and when
 * the type-5 template is saved it also rebuilds the type-7 template from it.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.ViewItem;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.PrintDetail;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.module.PrintModel;
import com.px.print.view.IPrinterManageView;
import com.px.print.view.model.dialog.PrintFoodInfoLabelView;
import com.px.print.view.model.dialog.PrintTableInfoLabelView;
import com.px.print.view.model.dialog.PrintTestView;
import com.px.print.view.model.impl.PrintModelBuildOption;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own ClickListener for every button and tab. Tabs get ids from CMD_TYPE_START upward,
 * so any id other than the five CMD constants is treated as a tab.
 */
public class PrintModelMainView implements RightViewGeter, Runnable,
        ClickListener {

    private static final String TAG = "PrintModelMainView";
    private static final boolean SHOW_CREDIT = true;

    private static final int CMD_SAVE = 1;
    private static final int CMD_RESET = 2;
    private static final int CMD_TEST = 3;
    private static final int CMD_PRINT = 4;
    private static final int CMD_BACK = 5;
    /**
     * Tab i gets id CMD_TYPE_START + i, so the three groups use 1000, 1001 and 1002. The group
     * index is recovered by subtracting this base.
     */
    private static final int CMD_TYPE_START = 1000;

    /**
     * Holds one tab layout per entry of groups, in the same order, so an index into groups is also
     * an index into this list.
     */
    private final ArrayList<ILayout> modelGroupList = new ArrayList<>();
    private final PxClientModuleManager context;
    private final ILineLayout view;
    private final UiBuilder ui;
    private final UpArrowPainter upPainer = new UpArrowPainter();
    private final DownArrowPainter downPainer = new DownArrowPainter();
    /**
     * ARGB background given to the highlighted tab. updateButton switches tabs between this colour
     * and opaque white.
     */
    private final int modelGroupSelectedBgColor = 0xfffa8c01;
    /**
     * True unless the "showNoVipPrintModel" setting is on. When true, each VIP and non-VIP
     * template pair is shown as one entry, and saving also uploads a non-VIP copy.
     */
    private final boolean mergeVip;
    /**
     * Index of the group that contains current. A tab can be highlighted temporarily without
     * changing this value.
     */
    private int selectedGroupIndex;
    /**
     * The tab layout at selectedGroupIndex. doClickModelGroup reads its id to know which tab to
     * un-highlight.
     */
    private ILayout currentGroup;
    private ILayout left;
    private ILayout modelGroups;
    private PrintModelGroup[] groups;
    private PrintModelPreView modelPreView;
    private PrintOptionView printOptionView;
    private PrintModelInfo current;
    /**
     * The test-print button in firstButtonsGroup. updateButton(boolean) relabels it and swaps its
     * id between CMD_TEST and CMD_PRINT. The matching button in nextButtonsGroup is never changed.
     */
    private ILayout printButton;
    private ILayout firstButtonsGroup;
    private ILayout nextButtonsGroup;
    /**
     * Layout params shared by both button rows, so switchButtonGroup and hideButtons put either
     * row into the same slot at the bottom of left.
     */
    private LayoutParams buttonsGroupLp;
    /**
     * Dismisses the waiting dialog that savePrintModel opens. Each outcome of a save runs it once.
     */
    private Runnable waitView;
    private int printId = -1;
    // TRUE表示正在设置指定打印模板
    private boolean onEditing;

    /**
     * Order matters here. addLeft creates groups and printOptionView, addRight creates
     * modelPreView, and only after both exist can the preview be attached and the first template
     * bound.
     */
    public PrintModelMainView(PxClientModuleManager context) {
        this.context = context;
        // Negates the stored flag. With the default false, mergeVip starts true.
        mergeVip = !context.getClientSetModule().getSetDb().get(
                "showNoVipPrintModel", false);
        ui = context.getUiBuilder();
        // 水平布局 左右栅格化布局
        this.view = ui.newLineLayout();

        addLeft(ui);
        addRight(ui);
        // 初始化第一个模板信息
        current = groups[0].getModels().get(0);
        // Must match the tab that addLeft drew as selected. That tab was chosen by comparing
        // against this field's default value of 0.
        selectedGroupIndex = 0;
        currentGroup = modelGroupList.get(selectedGroupIndex);
        printOptionView.setPreView(modelPreView);
        // 绑定当前模板
        onModelChange();
    }

    /**
     * 增加左侧视图 打印模板分类选择 打印开关选择以及底部按钮
     */
    private void addLeft(UiBuilder ui) {
        left = ui.newVerticalLineLayout();
        modelGroups = ui.newLineLayout();
        Font font = ui.newScaleFont(18);
        groups = getPrintModelGroups();

        // Zero width with weight 1 splits the tab row evenly among the groups.
        LayoutParams lp = new LayoutParams(0, -1);
        lp.setWeight(1);
        lp.setScaleMargins(ui, 0, 0, 20, 0);
        for (int i = 0; i < groups.length; i++) {
            ILayout modelGroup = newModelGroupLayout(ui, groups[i].getName(),
                    font, CMD_TYPE_START + i, i == selectedGroupIndex);
            modelGroupList.add(modelGroup);
            modelGroups.add(modelGroup.toJPanel(), lp);
        }
        // The tab row, the options area and the button row are stacked in that order. Because the
        // button row is added last, later re-adds in switchButtonGroup also land at the bottom.
        left.add(modelGroups, new LayoutParams(ui, -1, 40)
                .setScaleMargins(ui, 20, 15, 0, 0));

        ILayout options = ui.newVerticalLineLayout();
        printOptionView = new PrintOptionView(context, this);
        options.add(printOptionView.getView(), new LayoutParams(-1, -1)
                .setScaleMargins(ui, 20, 25, 20, 20));
        // Weight 1 on zero height gives the options area all the vertical space left after the tab
        // row and the button row.
        left.add(options, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(
                ui, 0, 0, 0, 10));

        LayoutParams bottomButtonLp = new LayoutParams(0, -1).setWeight(1)
                .setScaleMargins(ui, 10, 0, 10, 0);

        firstButtonsGroup = ui.newLineLayout();
        printButton = newButton(ui, "/img/pay_no.png", "打印测试页", font, ui
                .getDefaultLabelColor(), CMD_TEST);
        firstButtonsGroup.add(printButton.toJPanel(), bottomButtonLp);
        firstButtonsGroup.add(
                newButton(ui, "/img/pay_no.png", "恢复默认", font,
                        ui.getDefaultLabelColor(), CMD_RESET).toJPanel(),
                bottomButtonLp);
        firstButtonsGroup.add(
                newButton(ui, "/img/pay_yes.png", "保存", font, Color.WHITE,
                        CMD_SAVE).toJPanel(), bottomButtonLp);
        // Assigns buttonsGroupLp in the same expression, so the params first used for this row are
        // reused whenever a row is swapped in later.
        left.add(firstButtonsGroup, buttonsGroupLp = new LayoutParams(ui, -1,
                50).setScaleMargins(ui, 10, 10, 10, 20));

        // Built with a back button but not added here. It only appears once
        // switchButtonGroup(false) or hideButtons(false) runs.
        nextButtonsGroup = ui.newLineLayout();
        nextButtonsGroup.add(
                newButton(ui, "/img/pay_no.png", "返回", font,
                        ui.getDefaultLabelColor(), CMD_BACK).toJPanel(),
                bottomButtonLp);
        nextButtonsGroup.add(
                newButton(ui, "/img/pay_no.png", "打印测试页", font,
                        ui.getDefaultLabelColor(), CMD_TEST).toJPanel(),
                bottomButtonLp);
        nextButtonsGroup.add(
                newButton(ui, "/img/pay_yes.png", "保存", font, Color.WHITE,
                        CMD_SAVE).toJPanel(), bottomButtonLp);

        // 添加左侧视图
        view.add(left, new LayoutParams(0, -1).setWeight(55));
    }

    /**
     * Returns a clickable frame whose id is the command. The label is stored as its tag so callers
     * can later change its text.
     */
    protected ILayout newButton(UiBuilder ui, String img, String buttonStr,
                                Font font, Color color, int action) {
        IFrameLayout fl = ui.newFrameLayout();
        fl.setBackGroundImage(img);
        fl.setBackImageRepeat(false);
        ILabel label = ui.newLabel(buttonStr, font);
        label.setForeground(color);
        // 居中
        fl.add(label, new LayoutParams(17));
        // 手型光标
        fl.setCursor(12);
        fl.setId(action);
        fl.setOnClickListener(this);
        // updateButton(boolean) reads this tag back and casts it to ILabel to change the text.
        fl.setTag(label);
        return fl;
    }

    private void addRight(UiBuilder ui) {
        // 预览框
        ILayout right = ui.newVerticalLineLayout();
        right.setBackGroundColor(0x99ffffff);
        modelPreView = new PrintModelPreView(context);

        right.add(modelPreView.getView(), new LayoutParams(-1, -1)
                .setScaleMargins(ui, 15, 10, 15, 20));
        // The right column gets weight 45 against the left column's 55.
        view.add(right.toJPanel(), new LayoutParams(0, -1).setWeight(45));
    }

    /**
     * Builds one group tab. A selected tab gets the up-arrow border, white text and the highlight
     * colour. An unselected tab keeps its defaults plus the down-arrow border.
     */
    private ILayout newModelGroupLayout(UiBuilder ui, String text, Font font,
                                        int action, boolean selected) {
        IFrameLayout ret = ui.newFrameLayout();
        ret.setCursor(12);
        ILabel lable = ui.newLabel(text, font);
        // updateButton(ILayout, boolean) reads the label back from this tag to recolour it.
        ret.setTag(lable);
        ret.add(lable,
                new LayoutParams(17).setStartMargin(-13));
        ret.setOnClickListener(this);
        ret.setId(action);
        ret.setBorder(selected ? upPainer : downPainer);
        if (selected) {
            lable.setForeground(Color.WHITE);
            ret.setBackGroundColor(modelGroupSelectedBgColor);
        }
        return ret;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClose() {
        modelPreView.onClose();
    }

    @Override
    public IView getView() {
        return view;
    }

    @Override
    public void run() {
    }

    @Override
    public RightViewGeter reLoad() {
        // Returns a fresh instance. Unsaved edits and the chosen template are not carried over,
        // and the view starts again on the first front-group template.
        return new PrintModelMainView(context);
    }

    public void show(IFrameLayout down) {
        down.add(view, new LayoutParams(-1, -1));
    }

    @Override
    public void onClick(IView view) {
        int id = view.getId();
        // Routes by the clicked view's id. The test button's id can change at runtime, so the same
        // button may arrive here as either CMD_TEST or CMD_PRINT.
        switch (id) {
            case CMD_SAVE:
                Log.d(TAG, "点击 保存打印模板");
                onSavePrintModel();
                break;
            case CMD_RESET:
                Log.d(TAG, "点击 重置打印模板");
                printOptionView.resetModel();
                break;
            case CMD_TEST:
                Log.d(TAG, "点击 打印测试");
                // Uses the printer-type lookup only when the preview's type is 31. Every other
                // type goes through the template-name matching path.
                showSelectPrintView(getType() == 31);
                break;
            case CMD_PRINT:
                Log.d(TAG, "点击 打印");
                showSelectPrintView(true);
                break;
            case CMD_BACK:
                Log.d(TAG, "点击 返回");
                printOptionView.onBack(true);
                break;
            default:
                // Tab ids reach this branch, because 1000 and above match none of the cases above.
                showModelSelectView(id, view);
                break;
        }
    }

    /**
     * Highlights the clicked tab at once, then opens a selection popup listing that group's
     * templates just below the tab row. The popup spans the left column minus 4 units on each
     * side.
     */
    private void showModelSelectView(int id, IView view) {
        doClickModelGroup(id);
        int type = id - CMD_TYPE_START;
        if (type >= 0 && type < groups.length) {
            IFrame frame = context.getMainViewModule().getFrame();
            UiBuilder ui = context.getUiBuilder();
            IView v = modelGroups;
            PrintModelSelectView ps = new PrintModelSelectView(context);
            int x = frame.getX(left);
            // Horizontal position of the clicked tab's centre, measured from the left column.
            // Example: if the tab starts 200 units into left and is 100 wide, the offset is 250.
            ps.setxOff(frame.getX(view) - x + view.getWidth() / 2);
            ps.updateData(getDatas(groups[type], id, ps));
            ps.showView(x + 4, frame.getY(v) + v.getHeight(),
                    left.getWidth() - 8, ui.scaleFont(600 / 2), new Runnable() {
                        @Override
                        public void run() {
                            // Runs when the popup goes away and repaints every tab from
                            // selectedGroupIndex. If no new template was chosen, the highlight
                            // returns to the group that still holds current.
                            final int size = modelGroupList == null ? 0
                                    : modelGroupList.size();
                            for (int i = 0; i < size; i++) {
                                ILayout modelGroupLayout = modelGroupList
                                        .get(i);
                                if (modelGroupLayout != null) {
                                    updateButton(
                                            modelGroupLayout,
                                            i == selectedGroupIndex);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Restyles a tab as selected or not. The label colour, the arrow border and the background are
     * set together so the three always agree.
     */
    private void updateButton(ILayout layout, boolean selected) {
        ((ILabel) layout.getTag())
                .setForeground(selected ? Color.WHITE : ui
                        .getDefaultLabelColor());
        layout.setBorder(selected ? upPainer : downPainer);
        layout.setBackGroundColor(selected ? modelGroupSelectedBgColor
                : 0xffffffff);
    }

    /**
     * @param newId 新选中的按钮
     */
    private void doClickModelGroup(int newId) {
        // Compares against currentGroup, not the clicked tab's previous state, and does not update
        // currentGroup. The move only becomes permanent when a template is picked. Example:
        // current is in group 0 and tab 1001 is clicked, so tab 0 is un-highlighted and tab 1
        // highlighted.
        int oldId = currentGroup.getId();
        if (oldId != newId) {
            updateButton(modelGroupList.get(oldId - CMD_TYPE_START), false);
            updateButton(modelGroupList.get(newId - CMD_TYPE_START), true);
        }
    }

    /**
     * Wraps each template of the group in a list item. Selection is decided by identity with
     * current, so the item for the active template shows as selected.
     */
    private List<SelectItemData> getDatas(PrintModelGroup group, final int id,
                                          final PrintModelSelectView ps) {
        List<PrintModelInfo> models = group.getModels();
        List<SelectItemData> ret = new ArrayList<SelectItemData>();
        for (int i = 0; i < models.size(); i++) {
            final PrintModelInfo model = models.get(i);
            ret.add(new BaseSelectItemData() {

                @Override
                public boolean isSelected() {
                    return current == model;
                }

                @Override
                public String getContent() {
                    return model.getName();
                }

                @Override
                public void onClicked(ViewItem<SelectItemData> item) {
                    // Picking the template that is already current changes nothing. The popup is
                    // still hidden.
                    if (current != model) {
                        // 模板不一致
                        final int oldGroupIndex = selectedGroupIndex;
                        selectedGroupIndex = id - CMD_TYPE_START;
                        currentGroup = modelGroupList.get(selectedGroupIndex);
                        preModelChanged(model, oldGroupIndex);
                    }
                    ps.hideView();
                }
            });
        }
        return ret;
    }

    /**
     * Pushes current into the option view. All paths that change current end here.
     */
    private void onModelChange() {
        // 绑定模板到指定的预览界面
        printOptionView.bindData(current);
    }

    /**
     * Decides how to leave the current template. If there are unsaved changes it asks whether to
     * save them; otherwise it switches at once with check set to true.
     */
    private void preModelChanged(final PrintModelInfo model,
                                 final int oldGroupIndex) {
        // 判断上一次修改的配置是否被修改过
        if (printOptionView.haveChanged()) {
            context.getMainViewModule().showConfirmDialog("提示",
                    "打印模板已修改，保存打印模板？", new ConfirmListener() {

                        @Override
                        public boolean onClicked(boolean ok) {
                            if (ok) {
                                // In editing mode the form must pass checkMarModelOk before
                                // saving. On an error, a toast is shown and afterwards the tab
                                // highlight and selectedGroupIndex go back to oldGroupIndex.
                                // current is left unchanged.
                                if (onEditing) {
                                    String errMsg = checkMarModelOk();
                                    if (StringTool.isNotEmpty(errMsg)) {
                                        context.getMainViewModule().showToast(
                                                null, errMsg, new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        updateModelGroup(oldGroupIndex);
                                                    }
                                                });
                                        return true;
                                    }
                                }
                                // Takes a snapshot of onEditing before the asynchronous save, so
                                // the follow-up switch uses the mode that was active when the user
                                // confirmed.
                                final boolean editing = onEditing;
                                savePrintModel(new ConfirmListener() {

                                    @Override
                                    public boolean onClicked(boolean ok) {
                                        // The save callback is called from the client task, so the
                                        // template switch is posted to the UI thread. The ok flag
                                        // is not read here, so the switch happens after any save
                                        // outcome.
                                        context.getUiBuilder().invokeLater(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (editing) {
                                                    onModelChanged(model);
                                                } else {
                                                    onModelChanged(model, true);
                                                }
                                            }
                                        });
                                        return true;
                                    }
                                });
                            } else {
                                // Declining to save switches with check set to false, which in
                                // editing mode calls goBack instead of getBack.
                                onModelChanged(model, false);
                            }
                            return true;
                        }
                    });
        } else {
            onModelChanged(model, true);
        }
    }

    /**
     * Used after a save made in editing mode. It also notifies printOptionView.onModelChanged
     * before rebinding, which the two-argument form does not do.
     */
    public void onModelChanged(PrintModelInfo model) {
        current = model;
        printOptionView.onModelChanged();
        onModelChange();
    }

    /**
     * Outside editing mode, check has no effect and the method only replaces current and rebinds.
     */
    public void onModelChanged(PrintModelInfo model, boolean check) {
        current = model;
        if (onEditing) {
            if (check) {
                printOptionView.getBack();
            } else {
                printOptionView.goBack();
            }
        }
        onModelChange();
    }

    /**
     * Builds the three template groups: front-of-house, kitchen and labels. Each PrintModelInfo
     * pairs a display name with a numeric type code, followed by its switches. The contents depend
     * on mergeVip, on the "showAllPrintModel" setting and on isVipCrm.
     */
    private PrintModelGroup[] getPrintModelGroups() {
        PrintModelGroup front = new PrintModelGroup("前台小票");
        PrintModelGroup back = new PrintModelGroup("后厨小票");
        PrintModelGroup label = new PrintModelGroup("不干胶标签");

        // Each option value is a single bit, from 1 up to 68719476736 (bit 36). Several are above
        // the 32-bit int range, which is why they are long literals.
        if (mergeVip) {
            // 合并会员和非会员的模板选项，直接用会员的模板选项
            front.add(new PrintModelInfo("结账单", 15,
                    new PrintModelOption("打印退菜", 1L),
                    new PrintModelOption("菜品按分类打印", 2L),
                    new PrintModelOption("会员明细", 4L),
                    new PrintModelOption("合并会员消费", 4294967296L),
                    new PrintModelOption("打印加料", 68719476736L)));
        } else {
            // 结账单
            front.add(new PrintModelInfo("结账单", 2,
                    new PrintModelOption("顶部Logo", 8L),
                    new PrintModelOption("底部Logo", 16L),
                    new PrintModelOption("打印退菜", 1L),
                    new PrintModelOption("菜品按分类打印", 2L)));

            // 会员结账单
            front.add(new PrintModelInfo("会员结账单", 15,
                    new PrintModelOption("顶部Logo", 8L),
                    new PrintModelOption("底部Logo", 16L),
                    new PrintModelOption("打印退菜", 1L),
                    new PrintModelOption("菜品按分类打印", 2L),
                    new PrintModelOption("会员明细", 4L)));
        }

        // 预结单
        if (mergeVip) {
            // With mergeVip on, this entry reuses type 17, which the unmerged list gives to
            // "会员预结单". Type 3 does not appear in this mode.
            front.add(new PrintModelInfo("预结单", 17,
                    new PrintModelOption("菜品按分类打印", 2L),
                    new PrintModelOption("显示退菜", 16777216L),
                    new PrintModelOption("打印加料", 68719476736L)));
        } else {
            front.add(new PrintModelInfo("预结单", 3,
                    new PrintModelOption("顶部Logo", 8L),
                    new PrintModelOption("底部Logo", 16L),
                    new PrintModelOption("菜品按分类打印", 2L)));

            // 会员预结单
            front.add(new PrintModelInfo("会员预结单", 17,
                    new PrintModelOption("顶部Logo", 8L),
                    new PrintModelOption("底部Logo", 16L),
                    new PrintModelOption("菜品按分类打印", 2L)));
        }

        // 客单
        front.add(new PrintModelInfo("客单", 4,
                new PrintModelOption("菜品按分类打印", 2L),
                new PrintModelOption("消费合计", 32L),
                new PrintModelOption("打印加料", 68719476736L)));

        // 交班单
        front.add(new PrintModelInfo("交班单", 1,
                new PrintModelOption("显示菜品信息", 64L),
                new PrintModelOption("按打印大类显示", 4096L),
                new PrintModelOption("按菜品分类显示", 8192L),
                new PrintModelOption("显示分类中菜品明细", 16384L)));

        front.add(new PrintModelInfo("日报表", 23));
        // 配置是否显示全部打印模板
        boolean showAll = context.getClientSetModule().getSetDb()
                .get("showAllPrintModel", true);
        if(showAll){
            // 会员卡充值
            front.add(new PrintModelInfo("会员卡充值", 13,
                    new PrintModelOption("会员签字", 1048576L),
                    new PrintModelOption("商户名称", 34359738368L)));

            // 会员卡消费
            front.add(new PrintModelInfo("会员卡消费", 14,
                    new PrintModelOption("会员签字", 1048576L)));

            // 外卖单
            front.add(new PrintModelInfo("外卖单", 39,
                    new PrintModelOption("餐厅名称", 32768L),
                    new PrintModelOption("外卖单标题", 65536L),
                    new PrintModelOption("订餐时间", 131072L),
                    new PrintModelOption("接单时间", 262144L),
                    new PrintModelOption("商家信息", 524288L)));

            // 时段菜品报表
            front.add(new PrintModelInfo("时段菜品报表", 42));
        }

        front.add(new PrintModelInfo("挂账还款单", 45));

        front.add(new PrintModelInfo("挂账转账单", 47));

        front.add(new PrintModelInfo("挂账免账单", 46));

        front.add(new PrintModelInfo("押金单", 55));

        front.add(new PrintModelInfo("美大预订单", 56));

        // Added only when the VIP CRM setting is on, so the size of the front group varies with
        // configuration.
        if(context.getClientSetModule().getRSet().isVipCrm()){
            front.add(new PrintModelInfo("退卡单", 58,
                    new PrintModelOption("会员签字", 1048576L)));
        }


        // 后厨小票
        back.add(new PrintModelInfo("点菜分单", 6,
                new PrintModelOption("账单号", 128L),
                new PrintModelOption("划菜码", 256L),
                new PrintModelOption("单价", 1024L),
                new PrintModelOption("打印加料", 68719476736L)));
        if(showAll){
            back.add(new PrintModelInfo("点菜整单", 5,
                    new PrintModelOption("账单号", 2097152L),
                    new PrintModelOption("人数", 4194304L),
                    new PrintModelOption("下单时间", 8388608L),
                    new PrintModelOption("菜品按分类打印", 2L),
                    new PrintModelOption("单价", 1024L),
                    new PrintModelOption("打印加料", 68719476736L)));

            back.add(new PrintModelInfo("整桌催菜", 10));
            back.add(new PrintModelInfo("单品催菜", 11));
            back.add(new PrintModelInfo("单品退菜", 12));
            back.add(new PrintModelInfo("整单退菜", 49));
            // The 菜品详情 bit 2147483648 (0x80000000) is what autoSaveSwitchTableModelByTypeFoodModel
            // checks before rebuilding this type-7 template.
            back.add(new PrintModelInfo("换台单", 7, new PrintModelOption("菜品详情",
                    2147483648L)));
            back.add(new PrintModelInfo("并台单", 8));
            back.add(new PrintModelInfo("转菜单", 16));
            back.add(new PrintModelInfo("叫起整单", 57,new PrintModelOption("菜品详情",17179869184L)));
        }

        label.add(new PrintModelInfo("标签单", 32,
                new PrintModelOption("下单时间", 512L),
                new PrintModelOption("单价", 1024L),
                new PrintModelOption("餐厅名称", 2048L),
                new PrintModelOption("打印加料", 68719476736L)));

        label.add(new PrintModelInfo("菜品码", 52,
                new PrintModelOption("店名", 33554432L),
                new PrintModelOption("菜品编码", 67108864L),
                new PrintModelOption("菜品名称", 134217728L),
                new PrintModelOption("菜品价格", 268435456L),
                new PrintModelOption("会员价", 8589934592L)));

        label.add(new PrintModelInfo("桌台码", 53,
                new PrintModelOption("提示信息", 536870912L),
                new PrintModelOption("桌台名称", 1073741824L)));

        // Array order fixes the tab order and so the tab ids: front is 1000, back is 1001, label
        // is 1002.
        return new PrintModelGroup[]{front, back, label};
    }

    /**
     * Builds the VIP net and drv models from the preview, plus the non-VIP pair when merging is on
     * and the preview is VIP, then uploads them in a client task. onEnd gets false when the VIP
     * models cannot be built; it is not called when the first upload reports no permission.
     */
    public void savePrintModel(final ConfirmListener onEnd) {
        // The waiting dialog is opened before anything is built, so every exit path below must run
        // waitView.
        waitView = context.getMainViewModule().showWaiting(null, "保存打印模板中...", 0L);
        PrintModel netModel = null;
        PrintModel drvModel = null;
        PrintModel netModelVip = null;
        PrintModel drvModelVip = null;
        PrintModelBuildOption option = null;
        try {
            // One font option is shared by all four models, so the VIP and non-VIP copies use the
            // same fonts. Any exception leaves the models null, which sends control to the failure
            // path.
            option = modelPreView.updateFonts();
            netModelVip = modelPreView.getModel(false, option);
            drvModelVip = modelPreView.getModel(true, option);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        final PrintModel mNetVip = netModelVip;
        final PrintModel mDrvVip = drvModelVip;
        if (mNetVip == null || mDrvVip == null) {
            if (waitView != null) {
                waitView.run();
            }
            context.getMainViewModule().showToast("生成打印模板失败");
            if (onEnd != null) {
                onEnd.onClicked(false);
            }
            return;
        } else if (mergeVip && modelPreView.isVip()) {
            try {
                netModel = modelPreView.getNoVipModel(false, option);
                drvModel = modelPreView.getNoVipModel(true, option);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }

        final PrintModel mNet = netModel;
        final PrintModel mDrv = drvModel;
        context.getClientTaskModule().addClientTask(
                new PermissionClientTask() {
                    @Override
                    public int doTask(PxClient pc, int action) {
                        int err = pc.getPrintClient().replacePrintModel(
                                mNetVip, mDrvVip);
                        // A no-permission result is returned to the task framework unchanged.
                        // Neither waitView nor onEnd runs on this path.
                        if (pc.isNoPermission(err)) {
                            return err;
                        }
                        // The non-VIP pair is uploaded only after the VIP pair succeeds and when
                        // both copies exist. Its error code then replaces the first one.
                        if (err == 0 && mNet != null && mDrv != null) {
                            // 上传非会员模板前先升级权限
                            context.getClientTaskModule().upgradePermission(pc);
                            err = pc.getPrintClient().replacePrintModel(mNet,
                                    mDrv);
                        }
                        if (waitView != null) {
                            waitView.run();
                        }

                        if (err == 0) {
                            context.getMainViewModule().showToast("保存打印模板成功");
                            // In editing mode the option view is sent back and cleared on the UI
                            // thread, because this code runs inside the client task.
                            if (onEditing) {
                                ui.invokeLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        printOptionView.onBack(false);
                                        printOptionView.clear();
                                    }
                                });
                            }
                            printOptionView.onModelSaved();
                            // Only the type-5 template ("点菜整单" in the list) also refreshes the
                            // type-7 template. That refresh's result is only logged and does not
                            // affect err or onEnd.
                            if (current.getType() == 5) {
                                if (autoSaveSwitchTableModelByTypeFoodModel(pc, mNetVip, mDrvVip)) {
                                    Log.d(TAG, "自动保存换台模板成功");
                                } else {

                                    Log.d(TAG, "自动保存换台模板失败");
                                }
                            }

                        } else {
                            context.getMainViewModule().showToast(
                                    "保存打印模板失败," + ErrManager.getErrStr(err));
                        }
                        if (onEnd != null) {
                            onEnd.onClicked(err == 0);
                        }
                        // Returns 0 whether or not the upload succeeded. The outcome is reported
                        // only through the toast and onEnd.
                        return 0;
                    }

                    @Override
                    public void onCancelUpgradePermission(int action) {
                        if (waitView != null) {
                            waitView.run();
                        }
                        if (onEnd != null) {
                            onEnd.onClicked(false);
                        }
                    }
                });
    }

    /**
     * Collects the configured printers that can print the current template, then opens
     * PrintTestView. When label is true, printers are matched by type code. Otherwise they are
     * matched by a printer-type string found from the template's name.
     */
    private void showSelectPrintView(boolean label) {
        List<PrintDetail> details = context.getClientPrintModule()
                .listPrintDetail();
        List<PrintDetail> okDetails = new ArrayList<PrintDetail>();
        String typeStr = "";
        if (label) {
            // 标签单直接使用模板的打印机类型
            int type = getType();
            // Type codes at or beyond the name table leave typeStr empty. The later "模板类型错误"
            // message depends on that empty value.
            if (type < PrintDetail.PRINT_TYPE_NANES.length) {
                typeStr = PrintDetail.PRINT_TYPE_NANES[type];
            } else {
                Log.d(TAG, "模板类型错误 ： %d", type);
            }
            if (details != null && !details.isEmpty()) {
                for (int i = 0; i < details.size(); i++) {
                    PrintDetail pdt = details.get(i);
                    if (pdt == null) {
                        continue;
                    }
                    int[] types = pdt.getTypes();
                    // A printer qualifies when its list of type codes contains the template's
                    // type.
                    if (types != null && ArrayTool.findInt(types, type) > -1) {
                        okDetails.add(pdt);
                    }
                }
            }
        } else {
            // 小票根据模板类别取打印标签
            if (details == null || details.isEmpty()) {
                context.getMainViewModule().showMessage("未配置打印机，请先配置打印机！");
                return;
            }
            // The name is rewritten for some types first, so templates that share a printer kind
            // match the same row of TICKE_TTYPE_STR.
            String name = convertName(printOptionView.getPrintModelInfo()
                    .getType(), printOptionView.getPrintModelInfo().getName());
            for (int i = 0; i < details.size(); i++) {
                PrintDetail detail = details.get(i);
                if (detail == null) {
                    continue;
                }

                // Finds each row j of TICKE_TTYPE_STR that contains the name and compares the
                // printer's type with PRINT_TYPE_STR[j]. The first match adds the printer and
                // stops scanning rows. typeStr keeps the last value looked up, even across
                // printers.
                for (int j = 0; j < IPrinterManageView.TICKE_TTYPE_STR.length; j++) {
                    // 根据模板类型名称 判断标签打印类型 获取对应小票类型 并和数据库中打印机类型进行比较
                    if (ArrayTool.findObj(
                            IPrinterManageView.TICKE_TTYPE_STR[j], name) > -1) {
                        if (j < PrintDetail.PRINT_TYPE_STR.length) {
                            typeStr = PrintDetail.PRINT_TYPE_STR[j];
                        }
                        if (StringTool.equals(detail.getPrinterType(), typeStr)) {
                            okDetails.add(detail);
                            break;
                        }
                    }
                }
            }
        }
        // With no matching printer, the message names the printer type. In the ticket path the
        // first two characters of typeStr are dropped when it is longer than two.
        if (okDetails.isEmpty()) {
            if (label) {
                if (StringTool.isNotEmpty(typeStr)) {
                    context.getMainViewModule().showMessage(
                            "未配置" + typeStr + "打印机！");
                } else {
                    context.getMainViewModule().showMessage("模板类型错误！");
                }
            } else {
                context.getMainViewModule().showMessage(
                        "未配置"
                                + (typeStr.length() > 2 ? typeStr.substring(2)
                                : typeStr) + "打印机！");
            }

        } else {
            String size = printOptionView.getPreViewInfo().getSize();
            // The last argument is true only for the "58mm" and "40x30mm" paper sizes.
            new PrintTestView(context, this).show(okDetails, getType(),
                    "58mm".equals(size) || "40x30mm".equals(size));
        }
    }

    /**
     * 点击打印时 根据模板类型配置 弹框文字内容 特殊的小票配置和不同打印机类型转换
     */
    private String convertName(int modelType, String name) {
        // Replaces the display name with a printer-type name for a few types. Types 12 and 49
        // ("单品退菜" and "整单退菜") share one entry, and type 17 uses the name at index 3, the type the
        // unmerged list gives to "预结单". Every other type keeps its own name.
        switch (modelType) {
            case 1:
                name = PrintDetail.PRINT_TYPE_NANES[1];
                break;
            case 7:
                name = PrintDetail.PRINT_TYPE_NANES[7];
                break;
            case 8:
                name = PrintDetail.PRINT_TYPE_NANES[8];
                break;
            case 12:
            case 49:
                name = IPrinterManageView.TICKE_TTYPE_STR[1][4];
                break;
            case 16:
                name = PrintDetail.PRINT_TYPE_NANES[16];
                break;
            case 17:
                name = PrintDetail.PRINT_TYPE_NANES[3];
                break;
            default:
                break;
        }
        return name;
    }

    public byte[] getTestPrintData(boolean drv) {
        // The flag picks the same variant as getModel's boolean in savePrintModel, where true
        // builds the drv model.
        return modelPreView.getPrintData(drv);
    }

    public int getType() {
        return modelPreView.getType();
    }

    /**
     * Only printButton in the first row is changed. doLayout resizes it because the new text has a
     * different length.
     */
    public void updateButton(boolean special) {
        ILabel label = (ILabel) printButton.getTag();
        label.setText(special ? "打印" : "打印测试页");
        printButton.setId(special ? CMD_PRINT : CMD_TEST);
        printButton.doLayout();
    }

    public void showPrintView() {
        // Only the 菜品码 (52) and 桌台码 (53) label templates have a print dialog. Other types do
        // nothing.
        int type = getType();
        switch (type) {
            // 菜品码
            case 52:
                new PrintFoodInfoLabelView(context, this).show();
                break;
            // 桌台码
            case 53:
                new PrintTableInfoLabelView(context, this).show();
                break;
            default:
                break;
        }
    }

    /**
     * 根据点菜整单模板 自动更新并保存换台单模板
     */
    private boolean autoSaveSwitchTableModelByTypeFoodModel(PxClient pc, PrintModel mNetVip,
                                                            PrintModel mDrvVip) {
        // 换台单
        PrintModel modelNetSwitch = pc.getPrintClient()
                .getModel((mNetVip.is58() ? 1024 : 0)
                        | 7, false);
        // Type 7 with 0x800 added is the drv switch-table model. In both lookups 1024 is added
        // when the matching uploaded model is58, so each variant replaces the switch template of
        // the same size.
        PrintModel modelDrvSwitch = pc.getPrintClient()
                .getModel((mDrvVip.is58() ? 1024 : 0)
                        | 7 | 0x800, false);
        // If either switch-table template is missing, nothing is saved and the caller only logs
        // the failure.
        if (modelNetSwitch == null || modelDrvSwitch == null) {
            return false;
        }
        long netLong = modelNetSwitch.getOption();
        long drvLong = modelDrvSwitch.getOption();
        // 点菜整单
        PrintModel netFoodModel = pc.getPrintClient().getModel((mNetVip.is58() ? 1024 : 0)
                | 5, false);
        PrintModel drvFoodModel = pc.getPrintClient().getModel((mDrvVip.is58() ? 1024 : 0)
                | 5 | 0x800, false);
        // Rebuilds only when either switch template has the 菜品详情 bit. Otherwise both are saved
        // back unchanged by the replace call at the end.
        if ((drvLong & 0x80000000L) == 2147483648L
                || (netLong & 0x80000000L) == 2147483648L) {
            // 网络打印模板
            netLong = 2147483648L + netFoodModel.getOption();
            modelNetSwitch.setOption(netLong);
            ArrayList<PrintElement> netHead = modelNetSwitch.getElements();// 换台单网络打印模板数据
            ArrayList<PrintElement> curModelElement = new ArrayList<PrintElement>(0);
            // 创建一个新的元素（回车）
            StringElement rnPE = new StringElement();
            rnPE.setCondition(0);
            rnPE.setGravity(0);
            rnPE.setContent("\n\n\n\n");

            int i = 0;
            int two = 0;
            // Counts elements up to, but not including, the second one containing a run of 16
            // dashes. Example: [title, dashes, table, dashes, items] gives i = 3. With fewer than
            // two such lines, every element is kept.
            for (PrintElement el : netHead) {
                if (el.getContent().contains("----------------")) {
                    if (two == 1) {
                        break;
                    } else {

                        two++;
                    }
                }
                i++;
            }
            // 当前模板中元素放在新的集合中
            for (int a = 0; a < i; a++) {
                curModelElement.add(netHead.get(a));
            }
            modelNetSwitch.setElements(curModelElement);
            ArrayList<PrintElement> netEnd = netFoodModel.getElements();// 点菜整单网络打印模板数据
            i = 0;
            // Finds the first food-template element containing 17 dashes. If there is none, i ends
            // at the list size and nothing is copied.
            for (PrintElement el : netEnd) {
                if (el.getContent().contains("-----------------")) {
                    break;
                }
                i++;
            }
            // 当前模板中元素放在新的集合中
            for (int a = i; a < netEnd.size() - 1; a++) {
                curModelElement.add(netEnd.get(a));
            }
            curModelElement.add(rnPE);
            modelNetSwitch.setElements(curModelElement);

            // 驱动下打印模板
            drvLong = 2147483648L + drvFoodModel.getOption();
            modelDrvSwitch.setOption(drvLong);

            ArrayList<PrintElement> drvHead = modelDrvSwitch.getElements();
            ArrayList<PrintElement> curModelElement1 = new ArrayList<PrintElement>();
            i = 0;
            two = 0;
            // Same head cut as the net template: everything before the second 16-dash element of
            // the drv switch template is kept.
            for (PrintElement el : drvHead) {
                if (el.getContent().contains("----------------")) {
                    if (two == 1) {
                        break;
                    } else {
                        two++;
                    }
                }
                i++;
            }
            for (int a = 0; a < i; a++) {
                curModelElement1.add(drvHead.get(a));
            }
            modelDrvSwitch.setElements(curModelElement1);
            // 点菜整单驱动打印模板数据
            ArrayList<PrintElement> drvEnd = drvFoodModel.getElements();
            i = 0;
            // The drv food template is searched for a 14-dash run instead of 17. The copy below
            // again omits its last element.
            for (PrintElement el : drvEnd) {
                if (el.getContent().contains("--------------")) {
                    break;
                }
                i++;
            }
            for (int a = i; a < drvEnd.size() - 1; a++) {
                curModelElement1.add(drvEnd.get(a));
            }
            curModelElement1.add(rnPE);
            modelDrvSwitch.setElements(curModelElement1);
        }
        // 保存换台单模板
        int err = pc.getPrintClient().replacePrintModel(modelNetSwitch, modelDrvSwitch);
        return err == 0;
    }

    public PrintModelPreView getModelPreView() {
        return modelPreView;
    }

    public int getPrintId() {
        return printId;
    }

    public void setPrintId(int printId) {
        this.printId = printId;
    }

    public boolean isOnEditing() {
        return onEditing;
    }

    public void setOnEditing(boolean onEditing) {
        this.onEditing = onEditing;
    }

    /**
     * In editing mode the form must pass checkOk and the user must confirm the overwrite.
     * Otherwise the save starts at once with no callback.
     */
    private void onSavePrintModel() {
        if (onEditing) {
            saveSpecialPrintModel();
        } else {
            savePrintModel(null);
        }
    }

    private void saveSpecialPrintModel() {
        if (printOptionView.checkOk()) {
            context.getMainViewModule().showConfirmDialog("提示",
                    "您设置的信息将保存到“我的模板”中，\n该模板内的原有信息将被替换，确定替换？",
                    new ConfirmListener() {

                        @Override
                        public boolean onClicked(boolean ok) {
                            if (ok) {
                                savePrintModel(null);
                            }
                            return true;
                        }
                    });
        } else {
            context.getMainViewModule().showToast("保存信息不能为空");
        }
    }

    /**
     * Swaps the two button rows in the shared slot. The row that is added always ends up last in
     * left, below the options area.
     */
    public void switchButtonGroup(boolean toBase) {
        if (toBase) {
            left.remove(nextButtonsGroup);
            left.add(firstButtonsGroup, buttonsGroupLp);
        } else {
            left.remove(firstButtonsGroup);
            left.add(nextButtonsGroup, buttonsGroupLp);
        }
        left.doLayout();
    }

    /**
     * Adds or removes only the second row. It does not touch firstButtonsGroup.
     */
    public void hideButtons(boolean hide) {
        if (hide) {
            left.remove(nextButtonsGroup);
        } else {
            left.add(nextButtonsGroup, buttonsGroupLp);
        }
        left.doLayout();
    }

    /**
     * @return 当前视图要展示的模板信息
     */
    public PrintModelInfo getCurrent() {
        return current;
    }

    /**
     * @return 要保存的信息不完整时的错误提示，完整时为 null
     */
    private String checkMarModelOk() {
        // The message from onSave wins. When it is empty, checkOk still decides whether a generic
        // error or null is returned.
        String errMsg = printOptionView.onSave();
        if (!StringTool.isNotEmpty(errMsg)) {
            if (!printOptionView.checkOk()) {
                errMsg = "保存信息不能为空";
            } else {
                errMsg = null;
            }
        }
        return errMsg;
    }

    /**
     * @param newIndex 更新模板类型信息
     */
    private void updateModelGroup(int newIndex) {
        if (selectedGroupIndex != newIndex) {
            // remove old
            updateButton(modelGroupList.get(selectedGroupIndex), false);
            // add new
            updateButton(modelGroupList.get(newIndex), true);
            selectedGroupIndex = newIndex;
            currentGroup = modelGroupList.get(selectedGroupIndex);
        }
    }

    /**
     * Border for an unselected tab. It draws an 18 by 9 scaled image offset 33 units from the
     * right edge and 24 from the bottom.
     */
    class DownArrowPainter implements Painter {

        @Override
        public void paintChildren(Graphics gl, int width, int height) {
            gl.drawImage(
                    ui.loadImage("/img/print/printModelNotSelect.png",
                            ui.scaleFont(18), ui.scaleFont(9)), width
                            - ui.scaleFont(33), height - ui.scaleFont(24), null);
        }
    }

    /**
     * Border for the selected tab. Same size and position as DownArrowPainter but with the
     * selected image, so swapping borders changes only the image.
     */
    class UpArrowPainter implements Painter {

        @Override
        public void paintChildren(Graphics gl, int width, int height) {
            gl.drawImage(
                    ui.loadImage("/img/print/printModelSelect.png",
                            ui.scaleFont(18), ui.scaleFont(9)), width
                            - ui.scaleFont(33), height - ui.scaleFont(24), null);
        }
    }

}
