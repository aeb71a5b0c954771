/*
 * Builds and drives the option panel of the print-template editor. The panel holds page-width
 * buttons, blank-line buttons, a paged grid of template options and, for special templates, a
 * three-way model selector that opens an edit view. bindData rebuilds the panel for a
 * PrintModelInfo and queues this object as a ClientTask. doTask then copies the stored PrintModel,
 * or defaults, into the shared PrintModelPreViewInfo and posts run() through invokeLater to
 * refresh the grid and preview. User selections write into preViewInfo and rebind the
 * PrintModelPreView given to setPreView, and three bit masks record which template types were last
 * saved at each width.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ISelectButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ViewItem;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.module.ModelEditData;
import com.px.print.module.PrintModel;
import com.px.print.view.model.impl.PrintModelBuildOption;
import com.px.print.view.model.impl.ViewPrintBuilder;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own page-width listener, as the ClientTask that loads the stored model, and as the
 * Runnable that refreshes the views once loading is done.
 */
public class PrintOptionView implements SelectChangeListener, ClientTask, Runnable {

    private static final String TAG = "PrintOptionView";
    /**
     * 类型的区域线 ID
     */
    public static final int TYPE_LINE = 1024;
    /**
     * 简约模版
     */
    public static final int EASY_MODEL = 0;
    /**
     * 营销模板
     */
    public static final int MAR_MODEL = 1;
    /**
     * 我的模板
     */
    public static final int MY_MODEL = 2;
    /**
     * 上下留白选项 ID 起始
     */
    private static final int CMD_BLANK_START = 1000;
    /**
     * Indexes into the option list of a template whose real type is 1. Index 0 toggles the extra
     * duty controls, 1 and 2 are the two mutually exclusive grouping choices, and 3 is the detail
     * toggle.
     */
    private static final int DUTY_SHOW_FOOD_INFO = 0;
    private static final int DUTY_SHOW_BY_CATAGORY = 1;
    private static final int DUTY_SHOW_BY_TYPE = 2;
    private static final int DUTY_SHOW_FOOD_DETAIL = 3;
    /**
     * bindData passes true to printModelMainView.updateButton only when the real type is found in
     * this array.
     */
    private static final int SPECIAL_TYPES[] = {
        52,
        53
    };
    /**
     * Static, so every instance shares it. doTask overwrites it with the option of the model
     * fetched as type 5 plus the width flag, but only when the current real type is 5 or 7 and
     * that model exists.
     */
    public static long FOOD_OPTION = 0;
    private final PrintModelMainView printModelMainView;
    private final UiBuilder ui;
    private final PxClientModuleManager context;
    private final ILayout view;
    /**
     * Single state object shared with the preview and the edit view; every selection writes here
     * before the preview is rebound.
     */
    private final PrintModelPreViewInfo preViewInfo = new PrintModelPreViewInfo();
    private final ILineLayout center;
    private final ILineLayout pageSizes;
    private final ILineLayout blankSizes;
    private final SelectButtonGroup pageSizeGroup;
    private final SelectButtonGroup blankSizeGroup;
    /**
     * Maps a blank line count (0 to 4) to its button, so resetModel and doTask can select a button
     * when they only know the count.
     */
    private final HashMap<Integer, SelectButton> blankSizeGroupMap;
    private final SelectButtonGroup typeOptionGroup;
    private final ILabel type;
    /**
     * Groups the three model buttons that bindData builds; a button's index in it doubles as
     * EASY_MODEL, MAR_MODEL or MY_MODEL.
     */
    private final ModelSelectButtonGroup modelSelectGroup;
    private final ILineLayout modelSelectLine;
    private PageViewWithButton<PaintSelectItemView, SelectItemData> optionSelect;
    private ILayout pageSetView;
    private ILayout contentSetView;
    private ILabel contentTitle;
    /**
     * Each of lastModify, lastModify76 and lastModify80 holds one bit per template type. The value
     * -1 means the mask has not yet been read from the print client. setLastModify sets a type's
     * bit in one mask and clears it in the other two.
     */
    private long lastModify = -1;
    private long lastModify76 = -1;
    private long lastModify80 = -1;
    /**
     * Filled by newSelectButton from actions 1, 2 and 3, which are width indexes 0, 1 and 2.
     * doTask pairs mid, which is index 2, with is76.
     */
    private SelectButton small;
    private SelectButton big;
    private SelectButton mid;
    /**
     * Baseline values captured after a load or a save; changed() compares the live values against
     * them.
     */
    private int oldBlankSize;
    private long oldOption;
    /**
     * The array index is the blank line count, and a button's action is that index plus
     * CMD_BLANK_START.
     */
    private final String blankSizeStr[] = {"0 行", "1 行", "2 行", "3 行", "4 行"};
    private PrintModelPreView preView;
    private ILayout dutySelectOptions;
    private SelectButton categoryButton;
    private SelectButton typeButton;
    private SelectButton showDetailButton;
    private LayoutParams optionSelectLayoutParams;
    /**
     * One shared params object for the option grid; bindData rewrites its height for each template
     * before re-adding the grid.
     */
    private final LayoutParams optionSelectLp;
    private final LayoutParams centerLp;
    private IView optionSelectView;
    private PrintModelEditView editView;

    public PrintOptionView(PxClientModuleManager context, PrintModelMainView printModelMainView) {
        this.context = context;
        this.printModelMainView = printModelMainView;
        this.ui = context.getUiBuilder();
        optionSelectLp = new LayoutParams(-1, ui.scaleFont(94));
        centerLp = new LayoutParams(-1, -2);
        this.view = ui.newVerticalLineLayout();
        this.center = ui.newVerticalLineLayout();
        this.pageSizes = ui.newLineLayout();
        this.blankSizes = ui.newLineLayout();
        this.pageSizeGroup = new SelectButtonGroup();
        this.blankSizeGroup = new SelectButtonGroup();
        this.pageSizeGroup.setSelectChangeListener(this);
        // Blank buttons report action = count + CMD_BLANK_START, so subtracting gives the count
        // back (action 1003 gives 3). A negative index is ignored, and an unchanged count skips
        // the rebuild.
        this.blankSizeGroup.setSelectChangeListener(new SelectChangeListener() {

            @Override
            public void onSelectChange(int id, int selectAction) {
                int index = selectAction - CMD_BLANK_START;
                if (index >= 0) {
                    if (index != preViewInfo.getBlankSize()) {
                        preViewInfo.setBlankSize(index);
                        if (preView != null) {
                            // The preview recomputes its fonts first so that preViewInfo carries
                            // them into bindData.
                            PrintModelBuildOption modelOption = preView.updateFonts();
                            preViewInfo.setFonts(modelOption.getFonts());
                            preView.bindData(preViewInfo);
                        }
                    }
                }
            }
        });
        this.blankSizeGroupMap = new HashMap<>();
        // Unlike the base addButton, this override only calls setGroup on the button and ignores
        // null.
        this.typeOptionGroup = new SelectButtonGroup() {

            @Override
            public void addButton(ISelectButton button) {
                if (button != null) {
                    button.setGroup(this);
                }
            }

        };
        // A grouping click updates the two exclusive option flags, recomputes the option and
        // rebuilds the preview with fresh fonts.
        this.typeOptionGroup.setSelectChangeListener(new SelectChangeListener() {

            @Override
            public void onSelectChange(int id, int selectAction) {
                updateTypeOption(selectAction);
                preViewInfo.updateOption();
                if (preView != null) {
                    PrintModelBuildOption modelOption = preView.updateFonts();
                    preViewInfo.setFonts(modelOption.getFonts());
                    preView.bindData(preViewInfo);
                }
            }
        });
        this.type = ui.newBoldLabel("", ui.getDefaultLabelColor(), ui.scaleFont(20));
        this.modelSelectGroup = new ModelSelectButtonGroup();
        this.modelSelectLine = ui.newLineLayout();
        initView(ui);
    }

    /**
     * optionValue 4096 selects the choice at option index 1, and any other value selects index 2.
     * Only meaningful for the type-1 option list, where indexes 1 and 2 are the two grouping
     * choices.
     */
    private void updateTypeOption(long optionValue) {
        List<PrintModelOption> options = preViewInfo.getPrintModelInfo().getOptions();
        boolean byCatagory = 4096L == optionValue;
        // 按分类与按类型两个选项互斥
        options.get(1).setSelected(byCatagory);
        options.get(2).setSelected(!byCatagory);
    }

    /**
     * editView is null until showEditView runs and again after clear(), so only the panel's own
     * changes count then.
     */
    public boolean haveChanged() {
        return changed() || editView != null && editView.isHaveChange();
    }

    /**
     * Requires preView to be set. Compares the option value and blank size with the baseline from
     * doTask or onModelSaved, and also asks the preview whether it has unsaved changes.
     */
    public boolean changed() {
        return oldOption != preViewInfo.getOption() || preView.isHaveChange() || oldBlankSize != preViewInfo.getBlankSize();
    }

    public IView getView() {
        return view;
    }

    /**
     * Builds the fixed skeleton once. It holds a title row with the template name between two
     * split lines, a paper section holding pageSizes and blankSizes, and a content section whose
     * children bindData replaces for each template.
     */
    private void initView(UiBuilder ui) {
        Font font = ui.newScaleFont(14);
        ILayout typeLine = ui.newLineLayout();

        typeLine.add(ui.newSplitLine(5, 3, Color.LIGHT_GRAY, ui.getDefaultLabelColor()), new LayoutParams(0, ui.scaleBorder(2)).setWeight(1).setGravity(16));
        typeLine.add(type, new LayoutParams().setScaleMargins(ui, 5, 0, 5, 0));
        typeLine.add(ui.newSplitLine(5, 3, Color.LIGHT_GRAY, ui.getDefaultLabelColor()), new LayoutParams(0, ui.scaleBorder(2)).setWeight(1).setGravity(16));
        view.add(typeLine, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 20));
        typeLine.setId(TYPE_LINE);
        pageSetView = ui.newVerticalLineLayout();
        pageSetView.add(ui.newBoldLabel("纸张设置", ui.getDefaultLabelColor(), ui.scaleFont(16)), new LayoutParams().setScaleMargins(ui, 0, 5, 0, 5));
        pageSetView.add(ui.newLabel("打印纸宽度", font), new LayoutParams().setScaleMargins(ui, 0, 7, 0, 0));
        pageSetView.add(pageSizes, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 0, 8, 0, 15));
        pageSetView.add(ui.newLabel("上下留白", font), new LayoutParams().setScaleMargins(ui, 0, 0, 0, 0));
        pageSetView.add(blankSizes, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 0, 8, 0, 5));

        center.add(pageSetView, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 10));
        contentTitle = ui.newBoldLabel("模板可选项", ui.getDefaultLabelColor(), ui.scaleFont(16));
        center.add(contentTitle, new LayoutParams().setScaleMargins(ui, 0, 30, 0, 8));
        contentSetView = ui.newVerticalLineLayout();
        // Item factory for the option grid: fixed item height, white labels, and a check image in
        // the top right corner of selected items.
        PaintDicViewFactory factory = new PaintDicViewFactory(ui) {

            @Override
            public int getItemHeight(int width, int height) {
                return defaultHeight;
            }

            @Override
            public PaintSelectItemView newView() {
                return new PaintSelectItemView(ui, ui.newScaleFont(16), new Color(0xff5e5867),
                        new Color(0xfff08914), super.getBorderSize()) {

                    @Override
                    public void bindViewData(SelectItemData viewData) {
                        super.bindViewData(viewData);
                        super.getLabel().setForeGround(Color.WHITE);
                    }

                    @Override
                    public void paintChildren(Graphics gl, int width, int height) {
                        super.paintChildren(gl, width, height);
                        if (width > 0 && height > 0) {
                            if (super.getViewData().isSelected()) {
                                // The image is scaled to 30 units and drawn flush with the item's
                                // right edge and top.
                                gl.drawImage(ui.loadImage("/img/bill/payselect.png", ui.scaleFont(30), ui.scaleFont(30)), width - ui.scaleFont(30), 0, null);
                            }
                        }
                    }
                };
            }
        };
        factory.setScaleDefaultSize(136, 40).setScaleMargin(16, 12);
        optionSelect = new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui, "", factory, true, 18, new LayoutParams(0, 0), false);

        optionSelectView = optionSelect.getView();
        contentSetView.add(optionSelectView, optionSelectLp);
        contentSetView.setBackGroundColor(0);
        center.add(contentSetView, new LayoutParams(-1, -2));
        view.add(center, centerLp);
        // The center layout is also kept as the view tag; showEditView removes center from view to
        // make room for the edit view.
        view.setTag(center);
    }

    /**
     * Rebuilds width buttons, blank buttons and content for a new template. It ends by queuing
     * this object as a ClientTask so doTask can load the saved model and post run().
     */
    public void bindData(PrintModelInfo printModelInfo) {
        boolean special = printModelInfo.isSpecial();
        int realType = printModelInfo.getRealType();
        contentTitle.setText(special ? "模板设置" : "模板可选项");
        preViewInfo.setPrintModelInfo(printModelInfo);
        pageSizeGroup.reset();
        pageSizes.removeAll();
        pageSizes.setWeightCount(3);
        String widths[] = printModelInfo.getPrintWidths();
        boolean is58 = false;
        boolean is76 = false;
        boolean is80 = false;
        // Until doTask has read all three masks, every flag stays false, so the first width is
        // chosen.
        if (lastModify != -1 && lastModify76 != -1 && lastModify80 != -1) {
            is58 = isModify(lastModify, printModelInfo.getType());
            is76 = isModify(lastModify76, printModelInfo.getType());
            is80 = isModify(lastModify80, printModelInfo.getType());
        }
        // For type 32, only widths 0 and 1 are picked. Otherwise index 2 is picked when the type's
        // bit is in lastModify76. Example: a type whose bit is set only in lastModify80 gets
        // widths[1] in either branch.
        if (printModelInfo.getType() == 32) {
            int with = 0;
            if (is58) {
                with = 0;
            } else if (is80) {
                with = 1;
            }
            preViewInfo.setSize(widths[with]);
        } else {
            int with = 0;
            if (is58) {
                with = 0;
            } else if (is76) {
                with = 2;
            } else if (is80) {
                with = 1;
            }
            preViewInfo.setSize(widths[with]);
        }

        // Width buttons get actions 1 to n so that onSelectChange can index getPrintWidths with
        // action minus 1; the last button gets no right margin.
        for (int i = 0; i < widths.length; i++) {
            pageSizes.add(newSelectButton(pageSizeGroup, ui, widths[i], i + 1), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, i == widths.length - 1 ? 0 : 20, 0));
        }
        type.setText(printModelInfo.getName());
        pageSizes.doLayout();
        blankSizeGroup.reset();
        blankSizes.removeAll();
        blankSizes.setWeightCount(5);
        // The blank size starts at the count captured on the last load or save; doTask replaces it
        // with the stored count once the model is read.
        preViewInfo.setBlankSize(this.oldBlankSize);
        // Buttons are added from 4 down to 0, so the largest count comes first; i == 0 is added
        // last and gets no right margin.
        for (int i = blankSizeStr.length - 1; i >= 0; --i) {
            blankSizes.add(newBlankSizeSelectButton(blankSizeGroup, ui, blankSizeStr[i], i + CMD_BLANK_START), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, i == 0 ? 0 : 10, 0));
        }
        blankSizes.doLayout();
        contentSetView.removeAll();
        // Type 1 uses the shorter grid height: 60 scaled units against 96.
        optionSelectLp.height = ui.scaleFont(realType == 1 ? 60 : 96);
        // Type 1 shows only its first option in the grid. Options 1 to 3 appear as separate
        // buttons through updateDutyOptionView once option 0 is selected.
        if (realType == 1) {
            List<SelectItemData> datas = getDatas(printModelInfo.getOptions());
            optionSelect.setDatas(datas.subList(0, 1));
            contentSetView.add(optionSelectView, optionSelectLp);

        } else if (special) {
            // Model buttons are created only the first time a special template is bound; later
            // special templates re-add the same line. On a click, each button reads its view id
            // and passes it to modelSelectGroup and showEditView.
            if (this.modelSelectLine.getSubViews().size() < 1) {
                int length = MODEL_TYPES.length;
                for (int i = 0; i < length; i++) {
                    SelectButton button = new SelectButton(ui, new Color(0xffed8d03), MODEL_TYPES[i], i) {

                        @Override
                        public void onClick(IView view) {
                            int id = view.getId();
                            // Passing false leaves the other buttons' selected flags untouched.
                            // The index still updates preViewInfo and, for EASY_MODEL or
                            // MAR_MODEL, resets the model before the edit view opens.
                            modelSelectGroup.selectButton(id, false);
                            showEditView(id);

                        }

                    };
                    this.modelSelectLine.add(button.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, i == length - 1 ? 0 : 20, 0));
                    button.setDrawImgBorder(true);
                    modelSelectGroup.addButton(button);
                }
            }
            contentSetView.add(modelSelectLine, new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 0, 10));
        } else {
            optionSelect.setDatas(getDatas(printModelInfo.getOptions()));
            contentSetView.add(optionSelectView, optionSelectLp);
        }
        printModelMainView.updateButton(ArrayTool.findInt(SPECIAL_TYPES, realType) >= 0);
        view.doLayout();
        // Queues doTask to read the stored model for the template just bound.
        context.getClientTaskModule().addClientTask(this);
    }

    /**
     * Registers the button under its blank count (action minus CMD_BLANK_START), replacing the
     * entry left by the previous bindData.
     */
    private IView newBlankSizeSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action) {
        SelectButton button = new SelectButton(ui, new Color(0xffed8d03), text, action);
        group.addButton(button);
        blankSizeGroupMap.put(action - CMD_BLANK_START, button);
        return button.getView();
    }

    /**
     * Keeps buttons for actions 1 to 3 in small, big and mid so that doTask can select a width
     * without user input. Preselects the button whose text equals the size bindData just chose.
     */
    private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action) {
        SelectButton button = new SelectButton(ui, new Color(0xffed8d03), text, action);
        group.addButton(button);

        switch (action) {
            case 1:
                small = button;
                break;
            case 2:
                big = button;
                break;
            case 3:
                mid = button;
                break;
        }

        if (text.equals(preViewInfo.getSize())) {
            button.setSelected(true);
        }
        return button.getView();
    }

    public void setPreView(PrintModelPreView preView) {
        this.preView = preView;
    }

    /**
     * Wraps each option as a grid item whose selected state reads the live option flag. Every
     * option flag is cleared first.
     */
    private List<SelectItemData> getDatas(List<PrintModelOption> options) {
        List<SelectItemData> ret = new ArrayList<SelectItemData>();
        for (int i = 0; i < options.size(); i++) {
            final PrintModelOption option = options.get(i);
            option.setSelected(false);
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
                    // For type 1, where the grid holds only option 0, deselecting resets the whole
                    // option value through updateOption(0) instead of clearing just this flag.
                    // Selecting sets the flag. The duty controls are then shown or hidden with
                    // byRealClick true.
                    if (preViewInfo.getPrintModelInfo().getRealType() == 1) {
                        boolean isSelected = option.isSelected();
                        if (isSelected) {
                            preViewInfo.updateOption(0);//设置当前的option为0
                        } else {
                            option.setSelected(!isSelected);
                        }
                        updateDutyOptionView(!isSelected ? true : false, true);
                    } else {
                        option.setSelected(option.isSelected() ? false : true);
                    }
                    // Rebinding the item repaints it with its new flag.
                    item.bindViewData(this);
                    preViewInfo.updateOption();
                    if (preView != null) {
                        PrintModelBuildOption modelOption = preView.updateFonts();
                        preViewInfo.setFonts(modelOption.getFonts());
                        // Passes the option's own value when it is now selected and 0 when it was
                        // cleared; for example, turning on an option whose value is 8 passes 8.
                        preViewInfo.setChangedOptionValue(option.isSelected() ? option.getOptionValue() : 0);

                        preView.bindData(preViewInfo);
                    }

                }

            });

        }
        return ret;
    }

    /**
     * Page-width listener: action n maps to getPrintWidths()[n - 1], and clicking the current
     * width does nothing. With unsaved changes the user is asked to save first. The width then
     * switches after the save callback, or at once if the user declines.
     */
    @Override
    public void onSelectChange(int id, int selectAction) {

        String newPageSizeStr = preViewInfo.getPrintModelInfo().getPrintWidths()[selectAction - 1];
        if (!preViewInfo.getSize().equals(newPageSizeStr)) {
            if (changed()) {
                context.getMainViewModule().showConfirmDialog("提示", "打印模板已修改，保存打印模板？", new ConfirmListener() {

                    @Override
                    public boolean onClicked(boolean ok) {
                        if (ok) {
                            printModelMainView.savePrintModel(new ConfirmListener() {

                                @Override
                                public boolean onClicked(boolean ok) {
                                    // Runs as the save callback whatever its ok flag is.
                                    updateSize(newPageSizeStr);
                                    return true;
                                }
                            });
                        } else {
                            updateSize(newPageSizeStr);
                        }
                        return true;
                    }
                });

            } else {
                updateSize(newPageSizeStr);
            }

        }
    }

    /**
     * Requires preView. Clears the preview's change flag and queues doTask again, which picks the
     * stored model by preViewInfo's width flags.
     */
    private void updateSize(String newPageSizeStr) {
        preViewInfo.setSize(newPageSizeStr);
        preView.setHaveChange(false);
        context.getClientTaskModule().addClientTask(PrintOptionView.this);
    }

    /**
     * 重置模板
     */
    public void resetModel() {
        // The remote title reset runs later as a client task, and its error code is only logged;
        // the rest of the reset runs at once without waiting for it.
        if (preViewInfo.getPrintModelInfo().getRealType() == 53) {
            //恢复不干胶标签桌台码的默认标题
            context.getClientTaskModule().addClientTask(new ClientTask() {

                @Override
                public void doTask(PxClient pc) {
                    PrintModelPreView preView = printModelMainView.getModelPreView();
                    preView.getClientPrintSource().setTableQtTitle("点餐+支付");
                    int err = pc.getRestaurantClient().setTableQtTitle("点餐+支付");
                    Log.i(TAG, err == 0 ? "不干胶标签：桌台码恢复默认保存标题成功！" : "不干胶标签：桌台码恢复默认保存标题失败," + ErrManager.getErrStr(err));
                }
            });
        }
        // Restores the default option for the real type and a blank size of 4, and sets the fonts
        // to null.
        preViewInfo.setOption(ViewPrintBuilder.getDefaultOption(preViewInfo.getPrintModelInfo().getRealType()));
        preViewInfo.updateOption(preViewInfo.getOption());
        preViewInfo.setFonts(null);

        preViewInfo.setBlankSize(4);
        // Requires bindData to have built the blank buttons; count 4 is then always in
        // blankSizeGroupMap.
        blankSizeGroupMap.get(4).setSelected(true);
        optionSelect.updatePageView();
        // For type 1, the duty controls are cleared and rebuilt, shown with byRealClick true.
        if (preViewInfo.getPrintModelInfo().getRealType() == 1) {
            if (dutySelectOptions != null) {
                dutySelectOptions.removeAll();
            }
            this.updateDutyOptionView(true, true);
            view.doLayout();
        }
        if (preView != null) {
            preViewInfo.setFonts(null);
            preViewInfo.setChangedOptionValue(0);
            preView.bindData(preViewInfo);
        }
    }

    public PrintModelInfo getPrintModelInfo() {
        return this.preViewInfo.getPrintModelInfo();
    }

    /**
     * On its first run, doTask reads the three width masks. If they point to a width other than
     * the one preViewInfo holds, it only posts a width switch and returns, and updateSize queues
     * this task again. Otherwise it loads the model for the real type plus the width flag, copies
     * it or defaults into preViewInfo, and posts run().
     */
    @Override
    public void doTask(PxClient pc) {
        int modelType = preViewInfo.getPrintModelInfo().getRealType();
        if (lastModify == -1) {
            lastModify = pc.getPrintClient().getLastModifyPrintModel();
            lastModify76 = pc.getPrintClient().getLastModifyPrintModel76();
            lastModify80 = pc.getPrintClient().getLastModifyPrintModel80();
            boolean is58 = isModify(lastModify, modelType);
            boolean is76 = isModify(lastModify76, modelType);
            boolean is80 = isModify(lastModify80, modelType);
            // Compared width by width. For example, a bit only in lastModify80 while preViewInfo
            // is on the first width counts as a mismatch.
            if (!(is58 == preViewInfo.is58()
                    && is76 == preViewInfo.is76()
                    && is80 == preViewInfo.is80())) {
                context.getUiBuilder().invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Checks run in the same order as in bindData: index 0, then 2, then 1.
                        // With no bit set in any mask, the first width is used.
                        if (is58) {
                            small.setSelected(true);
                            String newPageSizeStr = preViewInfo.getPrintModelInfo().getPrintWidths()[0];
                            updateSize(newPageSizeStr);
                        } else if (is76) {
                            mid.setSelected(true);
                            String newPageSizeStr = preViewInfo.getPrintModelInfo().getPrintWidths()[2];
                            updateSize(newPageSizeStr);
                        } else if (is80) {
                            big.setSelected(true);
                            String newPageSizeStr = preViewInfo.getPrintModelInfo().getPrintWidths()[1];
                            updateSize(newPageSizeStr);
                        } else {
                            small.setSelected(true);
                            String newPageSizeStr = preViewInfo.getPrintModelInfo().getPrintWidths()[0];
                            updateSize(newPageSizeStr);
                        }
                    }
                });

                return;
            }

        }
        // Width flag ORed into the type to address the stored model: 1024 for is58, 4096 for is76,
        // 0 otherwise. Example: real type 7 at is76 asks for model 7 | 4096.
        int printType;
        if (preViewInfo.is58()) {
            printType = 1024;
        } else if (preViewInfo.is76()) {
            printType = 4096;
        } else {
            printType = 0;
        }
        final PrintModel model = pc.getPrintClient().getModel(modelType | printType, false);
        // Special templates select button 0 when no model is stored and button 2 otherwise.
        // Selecting 0 also runs resetModel through selectButton.
        if (preViewInfo.getPrintModelInfo().isSpecial() && modelSelectGroup != null) {
            ui.invokeLater(new Runnable() {
                @Override
                public void run() {
                    modelSelectGroup.selectButton(model == null ? 0 : 2);
                }
            });
        }
        if (modelType == 7 || modelType == 5) {
            PrintModel foodModel = pc.getPrintClient().getModel(printType | 5, false);
            if (foodModel != null) {
                FOOD_OPTION = foodModel.getOption();
            }
        }
        // With no stored model, preViewInfo gets the default option, 4 blank lines, no fonts or
        // data, model index 1 and the mar flag false.
        if (model == null) {
            preViewInfo.setOption(ViewPrintBuilder.getDefaultOption(preViewInfo.getPrintModelInfo().getRealType()));
            preViewInfo.setBlankSize(4);
            preViewInfo.setFonts(null);
            preViewInfo.setDatas(null);
            preViewInfo.setModelIndex(1);
            preViewInfo.setMarModel(false);
        } else {
            preViewInfo.setOption(model.getOption());
            final int blankSize = model.getBlankSize();
            preViewInfo.setBlankSize(blankSize);
            preViewInfo.setDatas(model.getInfos());
            // The stored index is raised to at least 1, matching the default; an index of 0
            // becomes 1.
            model.setIndex(Math.max(model.getIndex(), 1));
            preViewInfo.setModelIndex(model.getIndex());
            preViewInfo.setMarModel(model.isMarModel());
            // Selection is posted to the UI thread. The loop selects the button registered for the
            // stored count, and none when the count is outside 0 to 4.
            context.getUiBuilder().invokeLater(new Runnable() {
                @Override
                public void run() {
                    Iterator iter = blankSizeGroupMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        if (blankSize == (int) entry.getKey()) {
                            ((SelectButton) entry.getValue()).setSelected(true);
                            break;
                        }
                    }
                }
            });

            preViewInfo.setFonts(model.getViwModel());
        }
        // The loaded state becomes the baseline for changed(): the option, the blank size and the
        // preview's change flag.
        preView.setHaveChange(false);
        preViewInfo.updateOption(preViewInfo.getOption());
        oldOption = preViewInfo.getOption();
        oldBlankSize = preViewInfo.getBlankSize();
        // run() is posted so that the views refresh only after preViewInfo has been filled.
        ui.invokeLater(this);
    }

    /**
     * Refreshes the grid and rebinds the preview with its null view turned off during the bind.
     * For type 1, the duty controls then follow option 0, and the detail click is replayed only
     * when option 3 is set.
     */
    @Override
    public void run() {
        optionSelect.updatePageView();
        if (preView != null) {
            preView.setShowNullView(false);
            preView.bindData(preViewInfo);
            preView.setShowNullView(true);
        }
        if (preViewInfo.getPrintModelInfo().getRealType() == 1) {
            updateDutyOptionView(preViewInfo.getPrintModelInfo().getOptions().get(0).isSelected(), false);
        } else if (dutySelectOptions != null) {
            view.remove(dutySelectOptions);
            dutySelectOptions = null;
            view.doLayout();
        }
    }

    /**
     * Builds the type-1 extra controls under the grid: two grouping buttons for options 1 and 2
     * and a detail toggle for option 3. Passing show as false removes them.
     */
    private void updateDutyOptionView(boolean show, boolean byRealClick) {
        PrintModelInfo info = preViewInfo.getPrintModelInfo();

        if (show) {
            if (dutySelectOptions != null) {
                dutySelectOptions.removeAll();
            }
            dutySelectOptions = ui.newVerticalLineLayout();
            ILineLayout typeOptions = ui.newLineLayout();
            int btHeight = 40;
            dutySelectOptions.add(typeOptions, new LayoutParams(ui, -1, btHeight));
            ILineLayout detailOption = ui.newLineLayout();
            dutySelectOptions.add(detailOption, new LayoutParams(ui, 170, -1).setScaleMargins(ui, 0, 10, 0, 0));

            List<PrintModelOption> printOptions = info.getOptions();
            // Covers only indexes 1 and 2. categoryButton is assigned on the first pass, so the
            // second pass can select typeButton when the category choice is not selected.
            for (int i = 1; i < 3; i++) {
                PrintModelOption option = printOptions.get(i);
                SelectButton button = new SelectButton(ui, new Color(0xffed8d03), option.getOptionName(), (int) option.getOptionValue(), ui.newScaleFont(16));
                typeOptions.add(button.getButtonView(), new LayoutParams(ui, 170, -1).setScaleMargins(ui, 0, 0, 10, 0));
                typeOptionGroup.addButton(button);
                switch (i) {
                    case DUTY_SHOW_BY_CATAGORY:
                        categoryButton = button;
                        if (option.isSelected()) {
                            button.setSelected(true);
                        }
                        break;
                    case DUTY_SHOW_BY_TYPE:
                        typeButton = button;
                        if (!categoryButton.isSelected()) {
                            typeButton.setSelected(true);
                        }
                        break;
                }
            }

            showDetailButton = new SelectButton(ui, new Color(0xffed8d03), printOptions.get(3).getOptionName(), (int) printOptions.get(3).getOptionValue(), ui.newScaleFont(16)) {

                @Override
                public void onClick(IView view) {
                    // Toggles itself, copies the new state into option 3, recomputes the option
                    // and rebinds the preview.
                    setSelected(!isSelected());
                    preViewInfo.getPrintModelInfo().getOptions().get(3).setSelected(isSelected());//可选项3的位置
                    preViewInfo.updateOption();
                    if (preView != null) {
                        preView.bindData(preViewInfo);
                    }
                }
            };
            // The toggle starts unselected, so one replayed click turns both it and option 3 on.
            // This happens on a real click or when option 3 was already set.
            if (byRealClick || printOptions.get(3).isSelected()) {
                showDetailButton.onClick(this.getView());
            }
            detailOption.add(showDetailButton.getButtonView(), new LayoutParams(ui.scaleFont(166), ui.scaleFont(40)));
            contentSetView.add(dutySelectOptions, new LayoutParams(ui, -1, -2));
        } else if (dutySelectOptions != null) {
            contentSetView.remove(dutySelectOptions);
            dutySelectOptions = null;
        }
        contentSetView.doLayout();
        contentSetView.repaint();
    }

    /**
     * After a save, the saved values become the new baseline and fonts and index are read back
     * from the preview. The type's bit then moves to the mask of the current width.
     */
    public void onModelSaved() {
        this.oldOption = preViewInfo.getOption();
        this.oldBlankSize = preViewInfo.getBlankSize();
        preViewInfo.setFonts(preView.getFonts());
        preViewInfo.setModelIndex(preView.getIndex());
        preView.setHaveChange(false);
        // Example: is76 gives size 2, which sets the type's bit in lastModify76 and clears it in
        // the other two masks.
        int size = getPrintPageSize(preViewInfo.is58(), preViewInfo.is76());
        setLastModify(preViewInfo.getPrintModelInfo().getType(), size);
        this.ui.invokeLater(new Runnable() {

            @Override
            public void run() {
                preViewInfo.setChangedOptionValue(0);
                preView.setShowNullView(false);
                preView.bindData(preViewInfo);
                preView.setShowNullView(true);
                // Special templates show button 2 (MY_MODEL) selected after a save; that index
                // does not trigger resetModel.
                if (preViewInfo.getPrintModelInfo().isSpecial() && modelSelectGroup != null) {
                    modelSelectGroup.selectButton(2);
                }
            }
        });

    }

    public PrintModelPreViewInfo getPreViewInfo() {
        return preViewInfo;
    }

    /**
     * Sizes 1, 2 and 3 pick lastModify, lastModify76 and lastModify80 as the mask that keeps the
     * bit; any other size changes nothing.
     */
    public void setLastModify(int type, int size) {
        switch (size) {
            case 1:
                lastModify = addModify(lastModify, type);
                lastModify76 = delModify(lastModify76, type);
                lastModify80 = delModify(lastModify80, type);
                break;
            case 2:
                lastModify76 = addModify(lastModify76, type);
                lastModify = delModify(lastModify, type);
                lastModify80 = delModify(lastModify80, type);
                break;
            case 3:
                lastModify80 = addModify(lastModify80, type);
                lastModify = delModify(lastModify, type);
                lastModify76 = delModify(lastModify76, type);
                break;
        }
    }

    /**
     * Sets bit number type; for example, type 3 ORs in 8.
     */
    public long addModify(long modify, int type) {
        return modify |= 1 << type;
    }

    /**
     * Clears bit number type and leaves the other types' bits as they are.
     */
    public long delModify(long modify, int type) {
        return modify &= ~(1 << type);
    }

    /**
     * True only when bit number type is set; for example, mask 10 has types 1 and 3 set.
     */
    public boolean isModify(long modify, int type) {
        return (modify & 1 << type) == 1 << type;
    }

    /**
     * Returns 1 for is58, else 2 for is76, else 3; is58 wins when both flags are true.
     */
    public int getPrintPageSize(boolean is58, boolean is76) {
        return is58 ? 1 : is76 ? 2 : 3;
    }

    /**
     * Requires showEditView to have created editView. When checkChange is false, button 2 is
     * selected afterwards.
     */
    public void onBack(boolean checkChange) {
        editView.onBack(checkChange);
        if (!checkChange) {
            modelSelectGroup.selectButton(2);
        }
    }

    public void getBack() {
        editView.getBack();
    }

    public void goBack() {
        editView.goBack();
    }

    /**
     * Keeps its own button list so it can select by index; selecting also records the index as the
     * current option in preViewInfo.
     */
    private class ModelSelectButtonGroup extends SelectButtonGroup {

        private ArrayList<ISelectButton> buttons = new ArrayList<>();

        @Override
        public void addButton(ISelectButton button) {
            buttons.add(button);
            button.setGroup(this);
        }

        public void selectButton(int index) {
            selectButton(index, true);
        }

        public void selectButton(int index, boolean updateButton) {
            int buttonSize = buttons.size();
            // Out-of-range indexes are ignored, including every index before the model buttons
            // exist, because the list is then empty.
            if (index >= 0 && index < buttonSize) {
                preViewInfo.setCurOption(index);
                // MAR_MODEL forces model index 1. EASY_MODEL and MAR_MODEL both run resetModel,
                // while MY_MODEL keeps the current options.
                if (index == MAR_MODEL) {
                    preViewInfo.setModelIndex(1);
                }
                if (index == EASY_MODEL || index == MAR_MODEL) {
                    resetModel();
                }
                if (updateButton) {
                    for (int i = 0; i < buttonSize; i++) {
                        buttons.get(i).setSelected(i == index);
                    }
                }

            }
        }

    }

    public void onModelChanged() {
        if (editView != null) {
            editView.onModelChanged();
        }
    }

    /**
     * Labels in the order of EASY_MODEL, MAR_MODEL and MY_MODEL, the same as the button indexes.
     */
    private static final String[] MODEL_TYPES = {"简约版", "营销版", "我的模板"};

    /**
     * Takes center out of view and builds a fresh edit view on every call, sharing preViewInfo and
     * preView with it. Type 2 also refreshes the preview's area with the edit view's data, which
     * requires preView.
     */
    public void showEditView(int type) {
        view.remove(center);
        editView = new PrintModelEditView(context, view, preViewInfo, preView, printModelMainView, this);
        if (preView != null) {
            preView.setEditView(editView);
        }
        editView.show();

        if (type == 2) {
            preView.updateMarArea(preViewInfo.isMarModel() && editView.showDefaultMarketArea(), editView.getDatas(), false, null);
        }
    }

    /**
     * Requires an edit view created by showEditView.
     */
    public String onSave() {
        return editView.onSave();
    }

    /**
     * True when no edit view is open. Otherwise false as soon as a shown item reports it cannot be
     * saved; null items are skipped.
     */
    public boolean checkOk() {
        if (editView != null) {
            ArrayList<ModelEditData> datas = editView.getDatas();
            if (datas != null) {
                for (int i = 0; i < datas.size(); i++) {
                    ModelEditData data = datas.get(i);
                    if (data != null) {
                        if (data.isRealShow() && !data.canSave()) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Drops the edit view and detaches it from the preview, so haveChanged and checkOk stop
     * consulting it.
     */
    public void clear() {
        editView = null;
        if (preView != null) {
            preView.setEditView(null);
        }
    }
}
