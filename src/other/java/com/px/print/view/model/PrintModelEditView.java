/*
 * Runs the print-model editing screen: a top row of toggleable option chips, a hidden center page
 * of five ModelEditData entries, and back and save handling. The constructor collects the current
 * model's options and ORs the values of those already selected into oldOption. When curOption is
 * 1, or 2 on a mar model, it also puts a "图文设置" entry first. show adds the chip row and center
 * page to mainView and attaches mainView to the host view. doBack swaps it out for the IView
 * stored in the host view's tag. Clicking a chip toggles its option and refreshes the preview,
 * while "图文设置" only shows or hides the center page. isHaveChange compares the current mask with
 * oldOption and also checks the preview and the text-input view.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.awt.Graphics;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.print.module.ModelEditData;
import com.px.print.view.model.impl.PrintModelBuildOption;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class PrintModelEditView extends SimpleViewFactory<SingleModelEditView> {

    private final ILayout layout;
    private final ILayout view;
    private final PxClientModuleManager context;
    private final UiBuilder ui;
    private final PrintModelMainView printModelMainView;
    private final PrintModelPreView preView;
    private final PrintOptionView printOptionView;
    private final PrintModelPreViewInfo preViewInfo;
    private final ILayout mainView;
    /**
     * Paged row of option chips; each chip's data comes from getViewDatas.
     */
    private PageViewWithButton<PaintSelectItemView, SelectItemData> optionSelect;
    private ILineLayout center;
    private IPageView<SingleModelEditView, ModelEditData> infoPageView;
    private ModelInfoInputView modelInfoInputView;
    private ArrayList<ModelEditData> datas;
    /**
     * The next three fields are remembered from the last click on the "图文设置" chip. They let a
     * later click on another chip switch it back off.
     */
    private SelectItemData infoSetData;
    private PrintModelOption infoSetOption;
    private ViewItem<SelectItemData> infoSetItem;
    private boolean marInfoChange; //菜牌信息改变的标志位
    /**
     * OR of the values of the options selected when the screen was built. Example: options 0x1 and
     * 0x4 selected give 0x5.
     */
    private long oldOption;
    /**
     * Chip options in display order, built once in initModelOptions.
     */
    private final List<PrintModelOption> options = new ArrayList<PrintModelOption>();

    public PrintModelEditView(PxClientModuleManager context, ILayout view, PrintModelPreViewInfo preViewInfo,
                              PrintModelPreView preView, PrintModelMainView printModelMainView, PrintOptionView printOptionView) {
        super(context.getUiBuilder(), 500, 50, 0, 5);
        this.context = context;
        this.ui = context.getUiBuilder();
        this.layout = ui.newVerticalLineLayout();
        this.view = view;
        this.preViewInfo = preViewInfo;
        this.preView = preView;
        this.printModelMainView = printModelMainView;
        this.printOptionView = printOptionView;
        this.mainView = ui.newVerticalLineLayout();

        initModelOptions();
    }

    private void initModelOptions() {
        List<PrintModelOption> options = printModelMainView.getCurrent().getOptions();
        int curOption = preViewInfo.getCurOption();
        // The "图文设置" entry has value 0, so it never changes oldOption or the mask from
        // getCurrentOption.
        if (curOption == 1 || (curOption == 2 && isMarModel())) {
            this.options.add(0, new PrintModelOption("图文设置", 0));
        }
        if (options != null) {
            for (PrintModelOption option : options) {
                if (option.isSelected()) {
                    oldOption |= option.getOptionValue();
                }
                this.options.add(option);
            }
        }
    }

    public void show() {
        printModelMainView.switchButtonGroup(false);
        addTopView();
        addCenterView();
        //add the main view

        int height = 25;
        // The bottom margin under mainView is 140 off Android and 25 on Android; recover uses the
        // same values.
        if (!context.getUiBuilder().isAndroid()) {
            height = 140;
        }

        view.add(mainView, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, height));

        view.doLayout();
        view.repaint();

        // Marks the main view as editing until doBack clears it.
        printModelMainView.setOnEditing(true);
    }

    private void addTopView() {
        // The factory makes chips whose label colour and painting depend on the option they hold.
        PaintDicViewFactory factory = new PaintDicViewFactory(ui) {
            @Override
            public PaintSelectItemView newView() {
                PaintSelectItemView view = new PaintSelectItemView(ui, ui.newScaleFont(16), new Color(0xFF5E5867),
                        new Color(0xFFF08914), super.getBorderSize()) {
                    @Override
                    public void bindViewData(SelectItemData viewData) {
                        super.bindViewData(viewData);
                        super.getLabel().setForeground(Color.WHITE);
                        // Only the "图文设置" chip gets a centered label with a -13 start margin.
                        if (StringTool.equals(viewData.getContent(), "图文设置")) {
                            super.getLabelLp().setGravity(17).setStartMargin(-13);
                        }
                    }

                    @Override
                    public void paintChildren(Graphics gl, int width, int height) {
                        SelectItemData data = super.getViewData();
                        // The "图文设置" chip fills its whole area with one of the two chip colours,
                        // by selection state, and draws a state-dependent image near the bottom
                        // right. Other chips paint normally and add a check image at the top right
                        // when selected and their size is positive.
                        if (StringTool.equals(data.getContent(), "图文设置")) {
                            gl.setColor(new Color(data.isSelected() ? 0xFFF08914 : 0xFF5E5867));
                            gl.fillRect(0, 0, width, height);
                            gl.drawImage(ui.loadImage("/img/print/" +
                                            (data.isSelected() ? "printModelSelect.png" : "printModelSelectDownArrow.png"),
                                    ui.scaleFont(18), ui.scaleFont(9)),
                                    width - ui.scaleFont(33), height - ui.scaleFont(23), null);
                        } else {
                            super.paintChildren(gl, width, height);
                            if (width > 0 && height > 0 && data.isSelected()) {
                                gl.drawImage(ui.loadImage("/img/bill/payselect.png", ui.scaleFont(30), ui.scaleFont(30)), width - ui
                                        .scaleFont(30), 0, null);
                            }
                        }
                    }
                };
                return view;
            }
        };
        // Chip size is 140x40 and margins 20 and 10, all scaled.
        factory.setScaleDefaultSize(140, 40).setScaleMargin(20, 10);
        optionSelect = new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui, "", factory,
                false, 0, new LayoutParams(0, 0), false);
        optionSelect.getPageView().setAutoFull(false);
        optionSelect.setDatas(getViewDatas());
        ILineLayout optionLine = ui.newLineLayout();
        optionLine.add(optionSelect.getView(), new LayoutParams(-1, -1));
        layout.add(optionLine, new LayoutParams(-1, ui.scaleFont(90)).setScaleMargins(ui, 0, 0, 0, 0));
        mainView.add(layout, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 20));
    }

    private void addCenterView() {
        infoPageView = ui.newPageView(this);
        // The preview's list is reused only when curOption is 2 and it holds exactly five entries.
        // Otherwise five new entries are made, numbered 1 to 5, with the first argument true only
        // for 1 and 2.
        datas = new ArrayList<ModelEditData>(5);
        ArrayList<ModelEditData> mDatas = preViewInfo.getDatas();
        if (preViewInfo.getCurOption() == 2 && mDatas != null && mDatas.size() == 5) {
            datas = mDatas;
        } else {
            for (int i = 1; i <= 5; i++) {
                datas.add(new ModelEditData(i < 3, i));
            }
        }
        // Writing the list back means the preview and this screen share the same five entries.
        preViewInfo.setDatas(datas);
        infoPageView.setDatas(datas, true);

        center = ui.newLineLayout();
        center.add(infoPageView.toJPanel(), new LayoutParams(-1, -1).setScaleMargins(ui, 8, 8, 0, 8));
        // The center starts in the same state (4) that a chip click sets when "图文设置" is
        // unselected; selecting it sets 0.
        center.setVisibility(4);
        mainView.add(center.toJPanel(), new LayoutParams(-1, -1));
    }

    /**
     * 返回按钮的处理<br/>
     * Back handler.
     *
     * @param checkChange true means check the changed data
     */
    public void onBack(boolean checkChange) {
        // Three paths. With checking and unsaved changes, a confirm dialog appears: OK goes back,
        // resets the changed option value again and rebinds the option view, and cancel stays.
        // With checking and no changes, the option view is queued as a client task before going
        // back. Without checking, it goes straight back.
        preViewInfo.setChangedOptionValue(0); //重置选择的option
        if (checkChange && isHaveChange()) { //检查修改信息
            context.getMainViewModule().showConfirmDialog("提示", "您有信息未保存，确定返回？", new ConfirmListener() {
                @Override
                public boolean onClicked(boolean ok) {
                    if (ok) {
                        doBack(); //返回历史操作界面
                        //重置部分信息
                        preViewInfo.setChangedOptionValue(0);
                        printOptionView.bindData(preViewInfo.getPrintModelInfo());
                    }
                    return true;
                }
            });
        } else if (checkChange) {
            context.getClientTaskModule().addClientTask(printOptionView);
            doBack();
        } else {
            doBack();
        }
    }

    /**
     * 返回操作<br/>
     * Doing back.
     */
    public void doBack() {
        // Restores the screen shown before editing; the cast requires the host view's tag to be an
        // IView.
        view.remove(mainView);
        view.add((IView) view.getTag(), new LayoutParams(-1, -2));
        view.repaint();
        printModelMainView.setOnEditing(false);
        printModelMainView.switchButtonGroup(true);
    }

    /**
     * 菜牌样式变化的处理<br/>
     * Model changed handler.
     */
    public void onModelChanged() {
        if (modelInfoInputView != null) {
            modelInfoInputView.clear();
        }
    }

    /**
     * Lets the input view run its own doBack first, then leaves this screen. goBack below does the
     * same with the input view's goBack.
     */
    public void getBack() {
        if (modelInfoInputView != null) {
            modelInfoInputView.doBack();
        }
        doBack();
    }

    public void goBack() {
        if (modelInfoInputView != null) {
            modelInfoInputView.goBack();
        }
        doBack();
    }

    /**
     * 获取菜牌选项<br/>
     * Get the option datas.
     *
     * @return the option datas
     */
    private List<SelectItemData> getViewDatas() {
        // Each item wraps its option, so isSelected and the chip's look always reflect the
        // option's current flag.
        List<SelectItemData> ret = new ArrayList<SelectItemData>();
        for (final PrintModelOption option : options) {
            ret.add(new BaseSelectItemData() {
                @Override
                public boolean isSelected() {
                    return option.isSelected();
                }

                @Override
                public String getContent() {
                    return option.getOptionName();
                }

                @Override
                public void onClicked(ViewItem<SelectItemData> item) {
                    boolean isInfoSet = false;
                    // Toggling first means the later isSelected calls see the new state.
                    option.setSelected(!option.isSelected());
                    // A "图文设置" click only remembers its data, item and option and shows or hides
                    // the center page; it skips the preview refresh below.
                    if (StringTool.equals(getContent(), "图文设置")) {
                        isInfoSet = true;
                        infoSetData = this;
                        infoSetItem = item;
                        infoSetOption = option;
                        center.setVisibility(isSelected() ? 0 : 4);
                    } else if (infoSetOption != null && infoSetOption.isSelected()) {
                        if (infoSetOption != null) {
                            infoSetOption.setSelected(true);
                        }
                        if (infoSetItem != null) {
                            infoSetData.onClicked(infoSetItem);
                        }
                    }
                    // Rebinding repaints the clicked chip with its new selection state.
                    item.bindViewData(this);
                    if (!isInfoSet) {
                        preViewInfo.updataSpecialOption();
                    }
                    if (preView != null && !isInfoSet) {
                        // For ordinary options, the preview fonts are read back and stored, the
                        // build option is copied into the preview info, and the preview is rebuilt
                        // for the clicked option's value.
                        PrintModelBuildOption modelOption = preView.updateFonts();
                        preViewInfo.setFonts(modelOption.getFonts());
                        modelOption.copyInfo(preViewInfo.getPrintModelBuildOption());
                        preView.updateModelView(option.getOptionValue());
                        preViewInfo.setChangedOptionValue(0); //重置修改options的状态
                    }
                }
            });
        }
        return ret;
    }

    public boolean isHaveChange() {
        // Any one of the three checks reporting a difference counts as a change.
        return oldOption != getCurrentOption() || preView.isHaveChange() || isMarInfoChange();
    }

    private long getCurrentOption() {
        long ret = 0;
        if (options == null) {
            return ret;
        }
        for (PrintModelOption option : options) {
            if (option.isSelected()) {
                // ORs together the values of the selected options, giving the mask compared
                // against oldOption.
                ret |= option.getOptionValue();
            }
        }
        return ret;
    }

    public boolean isMarModel() {
        return preViewInfo.isMarModel();
    }

    @Override
    public SingleModelEditView newView() {
        return new SingleModelEditView(context, preView, this);
    }

    /**
     * True only when no entry is marked as really shown, including when datas is still null or
     * empty.
     */
    public boolean showDefaultMarketArea() {
        boolean ret = true;
        if (datas != null) {
            for (ModelEditData data : datas) {
                if (data != null && data.isRealShow()) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    public ArrayList<ModelEditData> getDatas() {
        return datas;
    }

    /**
     * Re-attaches mainView with the same margins as show, but does not lay out or repaint.
     */
    public void recover() {
        int height;
        if (!context.getUiBuilder().isAndroid()) {
            height = 140;
        } else {
            height = 25;
        }
        view.add(mainView, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, height));
    }

    public ILayout getView() {
        return view;
    }

    public void removeAll() {
        view.remove(mainView);
    }

    public void hideButtons(boolean hide) {
        printModelMainView.hideButtons(hide);
    }

    public boolean isMarInfoChange() {
        // True if the flag was set or the input view reports its text differs from what it started
        // with.
        return marInfoChange || (modelInfoInputView != null && !modelInfoInputView.notChange());
    }

    public void setMarInfoChange(boolean marInfoChange) {
        this.marInfoChange = marInfoChange;
    }

    public ModelInfoInputView getModelInfoInputView() {
        return modelInfoInputView;
    }

    public void setModelInfoInputView(ModelInfoInputView modelInfoInputView) {
        this.modelInfoInputView = modelInfoInputView;
    }

    /**
     * Returns null when there is no input view or its check passes. Otherwise it returns the input
     * view's error message, and save runs only after a passing check.
     */
    public String onSave() {
        String errMsg = null;
        if (modelInfoInputView != null) {
            if (!modelInfoInputView.onSave()) {
                errMsg = modelInfoInputView.getErrMsg();
            } else {
                modelInfoInputView.save();
            }
        }
        return errMsg;
    }
}
