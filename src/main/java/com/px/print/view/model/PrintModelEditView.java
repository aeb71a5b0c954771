/*
 * Builds and runs the print model edit screen. The constructor copies the current model's options
 * and records the already selected ones in oldOption. show() then adds a top grid of option tiles
 * and a centre list of five ModelEditData items to mainView and places mainView inside view.
 * Clicking a tile flips its option; the "图文设置" tile only shows or hides the centre list, while the
 * other tiles also make the preview rebuild fonts and the model view. Change checks compare the
 * option bit mask with oldOption and also ask the preview and the active input view. Going back
 * removes mainView, restores the panel kept in view's tag and tells printModelMainView that
 * editing has ended.
 */
package com.px.print.view.model;

import com.px.print.module.ModelEditData;
import com.px.print.view.model.impl.PrintModelBuildOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ModuleRegistry2;
import unnamed.BaseButtonView;
import unnamed.BaseItem;
import unnamed.Callback;
import unnamed.ClickCallback;
import unnamed.CanvasPainter;
import unnamed.Color;
import unnamed.PanelBuilder;
import unnamed.PanelBuilder;
import unnamed.GridRenderer;
import unnamed.EcoCodes;
import unnamed.LayoutParams;
import unnamed.ViewData;
import unnamed.DataView;
import unnamed.DataListView2;
import unnamed.DataListView;
import unnamed.BaseItemView;
import unnamed.StringUtils;
import unnamed.ViewFactory;
import unnamed.TextUtils2;

public class PrintModelEditView extends BaseButtonView<SingleModelEditView> {
    public PanelBuilder center;
    public final ViewFactory ui;
    // 右上编辑区
    public DataListView<BaseItemView, ViewData> optionSelect;
    /**
     * Bitwise OR of the option values that were selected when the screen opened; isHaveChange
     * compares it with getCurrentOption.
     */
    public long oldOption;
    public boolean marInfoChange;//市场区域是否有改动
    // 选项填写界面
    public ModelInfoInputView modelInfoInputView;
    public final PrintModelPreViewInfo preViewInfo;
    public final PrintModelPreView preView;
    public final PrintOptionView printOptionView;
    public DataListView2<SingleModelEditView, ModelEditData> infoPageView;

    /**
     * These three fields keep the "图文设置" tile's data, view and option from its last click, so that
     * clicks on other options can replay it.
     */
    public ViewData infoSetData;
    public DataView<ViewData> infoSetItem;
    public PrintModelOption infoSetOption;

    // 选项集合
    public final List<PrintModelOption> options;
    /**
     * 构造函数
     */
    public PrintModelEditView(ModuleRegistry2 context, PanelBuilder view, PrintModelPreViewInfo preViewInfo, PrintModelPreView preView,PrintModelMainView printModelMainView,PrintOptionView printOptionView) {
        // layout and mainView are new containers. initModelOptions runs last because it reads
        // printModelMainView and preViewInfo, which are assigned above it.
        super(context.getHost(),500,50,0,5);
        this.options = new ArrayList<PrintModelOption>();
        this.ui = context.getHost();
        this.layout = ui.createContainer();
        this.view = view;
        this.context = context;
        this.preViewInfo = preViewInfo;
        this.preView = preView;
        this.printModelMainView = printModelMainView;
        this.printOptionView = printOptionView;
        mainView = ui.createContainer();
        initModelOptions();
    }

    /**
     * The five centre items, filled in addCenterView.
     */
    public ArrayList<ModelEditData> datas;

    private void addCenterView() {
        infoPageView = ui.createListView(this);
        this.datas = new ArrayList<>(5);
        ArrayList<ModelEditData> localDatas = preViewInfo.getDatas();
        // Stored items are reused only when the current option is 2 and exactly five are held.
        // Otherwise five new items numbered 1 to 5 are created, with the first argument true only
        // for items 1 and 2.
        if (preViewInfo.getCurOption() == 2 && localDatas != null && localDatas.size() == 5) {
            this.datas = localDatas;
        } else {
            for (int i = 1; i <= 5; i++) {
                this.datas.add(new ModelEditData(i < 3, i));
            }
        }

        // The same list object is handed to preViewInfo and to the list view, so changes to an
        // item are seen by all of them.
        preViewInfo.setDatas(datas);
        infoPageView.setDataWithFlag(datas,true);
        this.center = ui.newRow();
        center.insertChild(infoPageView.pack(),new LayoutParams(-1, -1).setMarginsFrom(ui,8,8,0,8));
        // The centre starts with visibility 4; it is switched to 0 when the "图文设置" option becomes
        // selected.
        center.setVisibility(4);
        this.mainView.insertChild(this.center.pack(),new LayoutParams(-1, -1));
    }

    @Override
    public SingleModelEditView newView() {
        return null;
    }

    /**
     * 加入顶部选项view
     */
    private void addTopView() {

        GridRenderer ni = new GridRenderer(ui) {
            @Override
            public BaseItemView newView() {
                return new BaseItemView(ui, ui.createTextStyle(16), new Color(-10594201),  new Color(-1013484), this.getBorderSize()) {
                    @Override
                    public void paintChildren(CanvasPainter g2, int width, int height) {
                        ViewData e = super.getViewData();
                        // The "图文设置" tile is painted as a solid block coloured by its selection,
                        // with a select image or down-arrow image near the bottom-right corner, in
                        // place of its normal children. Other tiles draw normally and, when
                        // selected and non-empty in size, add a 30-unit mark at the top-right.
                        if (TextUtils2.equalsNullSafe(e.getContent(),"图文设置")) {
                            g2.setColor(new Color(e.isSelected()?-1013484:-10594201));
                            g2.fillRect(0, 0, width,height);
                            g2.drawImage(ui.createImage("/img/print/"+(e.isSelected()?"printModelSelect.png":"printModelSelectDownArrow.png"),ui.scale(18),ui.scale(9)), width-ui.scale(33), height-ui.scale(23), null);
                        } else {
                            super.paintChildren(g2, width, height);
                            if (width > 0 && height > 0 && e.isSelected()) {
                                g2.drawImage(ui.createImage("/img/bill/payselect.png", ui.scale(30),ui.scale(30)), width - ui.scale(30), 0, null);
                            }
                        }
                    }
                    @Override
                    public void bindViewData(ViewData e) {
                        super.bindViewData(e);
                        // Every label is made white after binding; the "图文设置" label is also
                        // centred and moved with a negative start margin.
                        super.getLabel().setTextColor(Color.WHITE);
                        if (TextUtils2.equalsNullSafe(e.getContent(),"图文设置")) {
                            super.getLabelLp().setGravity(17).setStartMargin(-13);
                        }
                    }

                };
            }
        };

        // Tiles are scaled to 140 by 40 with margins, and the list view itself is set
        // non-interactive.
        ni.setScaleDefaultSize(140, 40).setScaleMargin(20, 10);
        optionSelect = new DataListView<BaseItemView, ViewData>(ui, "", ni, false, 0, new LayoutParams(0, 0), false);
        optionSelect.getListView().setInteractive(false);
        optionSelect.setItems(getViewDatas());
        PanelBuilder optionSelectView = ui.newRow();
        optionSelectView.insertChild(optionSelect.getPanel(),new LayoutParams(-1,-1));
        // The row is 90 scaled units tall on tablets and 140 otherwise.
        int buttonSpace = context.getHost().isTablet() ? 90:140;
        layout.insertChild(optionSelectView,new LayoutParams(-1, ui.scale(buttonSpace)).setMarginsFrom(ui,0,0,0,0));
        this.mainView.insertChild(layout,new LayoutParams(-1, -2).setMarginsFrom(ui,0,0,0,20));
    }

    /**
     * ORs together the values of the selected options; for example, selected values 1 and 4 give
     * 5. The "图文设置" option has value 0, so toggling it never changes the mask.
     */
    private long getCurrentOption() {
        if (this.options == null) {
            return 0;
        }
        long value = 0;
        for (PrintModelOption option : this.options) {
            if (option.isSelected()) {
                value = value | option.getOptionValue();
            }
        }
        return value;
    }

    /**
     * Each option is wrapped in a BaseItem whose content and selection read straight from the
     * option, so a rebound tile shows the option's current state.
     */
    private List<ViewData> getViewDatas() {
        List<ViewData> datas = new ArrayList<>();
        for (final PrintModelOption option : options) {
            datas.add(new BaseItem() {
                @Override
                public String getContent() {
                    return option.getOptionName();
                }

                @Override
                public boolean isSelected() {
                    return option.isSelected();
                }

                @Override
                public void onClicked(DataView<ViewData> callback) {
                    // Clicking the category print option while the preview shows the first model
                    // name triggers EcoCodes.categoryPrint.
                    if(TextUtils2.equalsNullSafe(this.getContent(),"菜品按分类打印")){
                        if (null != preView && TextUtils2.equalsNullSafe(preView.getSelectModelName(),PrintModelPreView.MODEL_NAME[0])) {
                            EcoCodes.categoryPrint.trigger();
                        }
                    }
                    option.setSelected(!option.isSelected());
                    boolean isBack = false;
                    // The "图文设置" branch records this tile and only shows or hides the centre;
                    // isBack then skips the preview rebuild below.
                    if (TextUtils2.equalsNullSafe(this.getContent(),"图文设置")) {
                        infoSetData = this;
                        infoSetItem = callback;
                        infoSetOption = option;
                        center.setVisibility(option.isSelected()?0:4);
                        isBack = true;
                    } else {
                        // If "图文设置" is selected and another tile is clicked, its onClicked is
                        // replayed. Traced: the option is selected, so the replay flips it to
                        // unselected, sets the centre to visibility 4 and rebinds its tile.
                        if (null != infoSetOption && infoSetOption.isSelected()) {
                            if (null != infoSetOption) {
                                infoSetOption.setSelected(true);
                            }
                            if (null != infoSetItem) {
                                infoSetData.onClicked(infoSetItem);
                            }
                        }
                    }
                    callback.bindViewData(this);
                    if (!isBack) {
                        preViewInfo.updataSpecialOption();
                    }
                    if (null != preView && !isBack) {
                        // The preview's fonts are copied into preViewInfo before updateModelView
                        // rebuilds with the clicked option's value; the pending changed-option
                        // value is then reset to 0.
                        PrintModelBuildOption modelBuildOption = preView.updateFonts();
                        preViewInfo.setFonts(modelBuildOption.getFonts());
                        modelBuildOption.copyInfo(preViewInfo.getPrintModelBuildOption());
                        preView.updateModelView(option.getOptionValue());
                        preViewInfo.setChangedOptionValue(0L);
                    }
                }
            });

        }
        return datas;
    }

    /**
     * 获取当前选中信息
     */
    private void initModelOptions() {
        // The "图文设置" option, with value 0, is inserted first only for option 1, or for option 2
        // when the model is a marketing one.
        List<PrintModelOption> options = printModelMainView.getCurrent().getOptions();
        int curModelOption = preViewInfo.getCurOption();
        if (curModelOption == 1 || (curModelOption == 2 && isMarModel())) {
            this.options.add(0,new PrintModelOption("图文设置", 0L));
        }
        // Without model options, only the "图文设置" entry, if added, is listed and oldOption stays 0.
        if (options == null) {
            return;
        }
        // Model options follow any "图文设置" entry, and the selected ones are ORed into oldOption.
        for (PrintModelOption option : options) {
            if (option.isSelected()) {
                oldOption = oldOption | option.getOptionValue();
            }
            this.options.add(option);
        }
    }

    /**
     * Swaps mainView out for the panel stored as view's tag, then clears the editing flag and
     * switches the button group back.
     */
    public void doBack() {
        view.removeChild(this.mainView);
        PanelBuilder component = (PanelBuilder) view.getTag();
        view.insertChild(component, new LayoutParams(-1, -2));
        view.repaint();
        printModelMainView.setOnEditing(false);
        printModelMainView.switchButtonGroup(true);
    }

    /**
     * getBack and goBack differ only in which method they call on the input view before doBack.
     */
    public void getBack() {
        if (null != modelInfoInputView) {
            modelInfoInputView.doBack();
        }
        doBack();
    }

    public ArrayList<ModelEditData> getDatas() {
        return datas;
    }

    public ModelInfoInputView getModelInfoInputView() {
        return modelInfoInputView;
    }

    public PanelBuilder getView() {
        return this.view;
    }

    public void goBack() {
        if (null != modelInfoInputView) {
            modelInfoInputView.goBack();
        }
        doBack();
    }

    public void hideButtons(final boolean visible){
        printModelMainView.hideButtons(visible);
    }

    public final PanelBuilder layout;

    /**
     * True for option 1, or for option 2 with a marketing model.
     */
    public boolean isCurrentMarModel() {
        return (preViewInfo.getCurOption() == 1 || (preViewInfo.isMarModel() && preViewInfo.getCurOption() == 2));
    }

    /**
     * A different option mask, a change reported by the preview, or a marketing-info change each
     * counts as unsaved.
     */
    public boolean isHaveChange() {
        return oldOption != getCurrentOption() || preView.isHaveChange()
                || isMarInfoChange();
    }

    /**
     * The marInfoChange flag decides first; otherwise an input view that reports a change counts.
     */
    public boolean isMarInfoChange() {
        if (marInfoChange) {
            return true;
        }
        if (modelInfoInputView != null && !modelInfoInputView.notChange()) {
            return true;
        }
        return false;
    }

    /**
     * @return 是否营销类型
     */
    public boolean isMarModel() {
        return preViewInfo.isMarModel();
    }

    //点击返回按钮
    public void onBack(boolean isModify) {
        // With isModify and unsaved changes, a confirm dialog is shown, and doBack runs only when
        // it is confirmed, after which printOptionView is rebound to the model info. With isModify
        // but no changes, printOptionView is run as a client task before doBack.
        preViewInfo.setChangedOptionValue(0L);
        if (isModify && isHaveChange()) {
            context.getMainView().showConfirm("提示", "您有信息未保存，确定返回？", new ClickCallback() {
                @Override
                public boolean onClicked(final boolean exec) {
                    if (exec) {
                        doBack();
                        preViewInfo.setChangedOptionValue(0L);
                        printOptionView.bindData(preViewInfo.getPrintModelInfo());
                    }
                    return true;
                }
            });
        } else {
            if (isModify) {
                context.getClientTask().execute(printOptionView);
                doBack();
            } else {
                doBack();
            }
        }
    }

    /**
     * 模板类型改变
     */
    public void onModelChanged() {
        if (modelInfoInputView != null) {
            modelInfoInputView.clear();
        }
    }

    /**
     * Returns null when there is no input view or the save went through, and the input view's
     * error text when its onSave check fails.
     */
    public String onSave() {
        if (modelInfoInputView == null) {
            return null;
        }
        if (!modelInfoInputView.onSave()) {
            return modelInfoInputView.getErrMsg();
        }
        modelInfoInputView.save();
        return null;

    }

    public void recover() {
        // The bottom margin is 140 scaled units on phones and 25 on tablets, while show() uses 170
        // on phones.
        int buttonSpace = !context.getHost().isTablet() ? 140:25;
        this.view.insertChild(this.mainView, new LayoutParams(-1, 0).setWeight(1).setMarginsFrom(ui, 0, 0, 0, buttonSpace));
    }

    public void removeAll() {
        this.view.removeChild(this.mainView);
    }

    public void setMarInfoChange(boolean marInfoChange) {
        this.marInfoChange = marInfoChange;
    }

    public void setModelInfoInputView(ModelInfoInputView modelInfoInputView) {
        this.modelInfoInputView = modelInfoInputView;
    }
    /**
     * The top options are built before the centre list, and the editing flag is set only after
     * mainView has been placed into view.
     */
    public void show(){
        printModelMainView.switchButtonGroup(false);
        //填写对应数据
        addTopView();
        addCenterView();
        int buttonSpace = !context.getHost().isTablet() ? 170:25;
        this.view.insertChild(this.mainView, new LayoutParams(-1, 0).setWeight(1).setMarginsFrom(ui, 0, 0, 0, buttonSpace));
        this.view.invalidateLayout();
        this.view.repaint();
        printModelMainView.setOnEditing(true);
    }

    /**
     * Returns true when there are no items or none is really shown, and false as soon as any item
     * reports isRealShow.
     */
    public boolean showDefaultMarketArea() {
        if (datas == null) {
            return true;
        }
        Iterator<ModelEditData> iterator = datas.iterator();
        while (iterator.hasNext()) {
            ModelEditData data = iterator.next();
            if (data != null && data.isRealShow()) {
                return false;
            }
        }

        return true;
    }

    public final ModuleRegistry2 context;
    public final PrintModelMainView printModelMainView;
    public final PanelBuilder view;
    public final PanelBuilder mainView;
}
