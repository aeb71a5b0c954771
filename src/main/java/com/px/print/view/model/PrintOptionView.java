/*
 * Builds and drives the print-template options panel: paper-width buttons, top and bottom
 * blank-line buttons, and a grid of option toggles whose layout depends on the template's real
 * type. Special types also get a model picker row, and day sheets get a row of option groups.
 * bindData lays out the controls for a PrintModelInfo and registers this object with the client
 * task, so doTask loads the stored model for the current width and then posts run to the UI thread
 * to redraw. Every user change writes into the shared PrintModelPreViewInfo and rebinds the
 * PrintModelPreView. oldOption and oldBlankSize hold the last loaded or saved state that changed()
 * compares against, and three per-width bitmasks record the width each print type was last saved
 * at.
 */
package com.px.print.view.model;

import com.px.print.util.UiHelper;

import com.px.print.module.ModelEditData;
import com.px.print.module.PrintModel;
import com.px.print.view.model.impl.PrintModelBuildOption;
import com.px.print.view.model.impl.ViewPrintBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TaskHandler;
import unnamed.Color;
import unnamed.DataView;
import unnamed.ChildPainter;
import unnamed.TextUtils2;
import unnamed.RadioItem;
import unnamed.AppLog;
import unnamed.TextStyle;
import unnamed.ViewFactory;
import unnamed.LayoutHolder;
import unnamed.CanvasPainter;
import unnamed.LayoutParams;
import unnamed.ArrayUtils3;
import unnamed.ElementFactory;
import unnamed.ControllerView;
import unnamed.PanelBuilder;
import unnamed.DataListView;
import unnamed.SelectChangeListener;
import unnamed.ModeView;
import unnamed.GridRenderer;
import unnamed.BaseItem;
import unnamed.BaseItemView;
import unnamed.ModuleRegistry2;
import unnamed.ErrorMessages;
import unnamed.SelectButton2;
import unnamed.EcoCodes;
import unnamed.SelectButtonGroup;
import unnamed.Separator;
import unnamed.ViewData;
import unnamed.ClickListener3;
import unnamed.View2;
import unnamed.ClickCallback;

/**
 * One instance serves as the page-width select listener, the day-sheet group click listener, the
 * client task handler and the UI-thread Runnable. The same object is therefore passed to
 * pageSizeGroup, to each group panel, to getClientTask().addListener and to ui.post.
 */
public class PrintOptionView implements SelectChangeListener, ClickListener3, TaskHandler, Runnable {
    public static final String TAG = "PrintOptionView";
    /**
     * Real types reported as special to printModelMainView.updateButton, checked with
     * ArrayUtils3.indexOfInt.
     */
    public static final int[] SPECIAL_TYPES = {52, 53};
    /**
     * Option bits of the type 5 model at the current width, copied here by doTask when the loaded
     * type is 5 or 7. Because the field is static, the last value written is shared by every
     * instance.
     */
    public static long FOOD_OPTION = 0L;
    /**
     * 简约版
     */
    public static final int EASY_MODEL = 0;
    /**
     * 营销版
     */
    public static final int MAR_MODEL = 1;
    /**
     * 我的模板
     */
    public static final int MY_MODEL = 2;
    /**
     * Labels of the model picker buttons; each label's index is also the button id and equals
     * EASY_MODEL, MAR_MODEL or MY_MODEL.
     */
    public static final String[] MODEL_TYPES = {"简约版", "营销版", "我的模板"};
    /**
     * Day-sheet group labels; the position 0 to 3 is the group index that getOptionsByGroup
     * matches against TS_OPTIONS, MT_OPTIONS, ELM_OPTIONS and VIP_OPTIONS in that order.
     */
    public static final String[] DAY_SHEET_OPTION_TYPES = {"堂食", "美团外卖", "饿了么外卖", "会员"};

    /**
     * These are positions in the template's option list, not option bits; updateTypeOption and
     * updateDutyOptionView read options 3, 4 and 5 by position.
     */
    public static final int DUTY_SHOW_FOOD_INFO = 0;
    public static final int DUTY_SHOW_BY_CATAGORY = 3;
    public static final int DUTY_SHOW_BY_TYPE = 4;
    public static final int DUTY_SHOW_FOOD_DETAIL = 5;

    /**
     * Each entry is a single option bit. An option belongs to a day-sheet group when its value
     * equals one of that group's entries, and no bit appears in more than one of the four arrays.
     */
    public static final long[] TS_OPTIONS = {
            0x20L, 0x40L, 0x80L, 0x100L, 0x200L
    };
    public static final long[] MT_OPTIONS = {0x400L, 0x800L, 0x1000L, 0x2000L};
    public static final long[] ELM_OPTIONS = {0x4000L, 0x8000L, 0x10000L, 0x20000L};
    public static final long[] VIP_OPTIONS = {0x40000L, 0x80000L, 0x100000L};

    /**
     * Id given to the header row that holds the template name label.
     */
    public static final int TYPE_LINE = 1 << 10;
    /**
     * Base id for blank-size buttons: ids 1000 to 1004 stand for 0 to 4 blank lines, which keeps
     * them apart from the page-width ids that start at 1.
     */
    public static final int CMD_BLANK_START = 1000;

    public final ModuleRegistry2 context;
    public final ViewFactory ui;
    public final PanelBuilder view;
    public final ModeView center;
    public final ModeView pageSizes;
    public final ModeView blankSizes;
    public final SelectButtonGroup pageSizeGroup;
    public final SelectButtonGroup blankSizeGroup;
    /**
     * Blank-size buttons keyed by line count 0 to 4. newBlankSizeSelectButton fills it, and
     * resetModel and doTask use it to select the button for a reset or loaded size.
     */
    public final HashMap<Integer, SelectButton2> blankSizeGroupMap;
    /**
     * Shared preview state: option bits, width, blank size, fonts and model info. Each handler
     * here writes into it before rebinding preView.
     */
    public final PrintModelPreViewInfo preViewInfo = new PrintModelPreViewInfo();
    public final SelectButtonGroup typeOptionGroup;
    public final ModelSelectButtonGroup modelSelectGroup;
    public PanelBuilder pageSetView;
    public final ControllerView type;
    public View2 optionSelectView;
    /**
     * Grid of option toggles; its panel is kept in optionSelectView and sized by optionSelectLp.
     */
    public DataListView<BaseItemView, ViewData> optionSelect;
    public PrintModelEditView editView;
    /**
     * Set through setPreView and may be null. Several callers check for null first, while
     * bindData, updateSize, doTask, changed and onModelSaved expect it to be set.
     */
    public PrintModelPreView preView;
    /**
     * Layout params of the grid panel; bindData resets the height to 160 scaled units, or to 60
     * for type 1, before it fills the grid.
     */
    public final LayoutParams optionSelectLp;
    public final LayoutParams centerLp;
    /**
     * Bitmasks of the print types last saved at the 58, 76 and 80 widths. The value -1 means not
     * yet loaded, and doTask loads all three masks the first time it finds lastModify at -1.
     */
    public long lastModify = -1;
    public long lastModify76 = -1;
    public long lastModify80 = -1;
    /**
     * Blank size of the last loaded or saved model, applied to the preview on the next bindData;
     * it starts at 0.
     */
    public int oldBlankSize;
    public PanelBuilder contentSetView;
    public final String[] blankSizeStr = {"0 行", "1 行", "2 行", "3 行", "4 行"};
    //标签：可选模板
    public ControllerView contentTitle;
    /**
     * Panel holding the type 1 duty sub-options (by category, by type, detail). It is null
     * whenever that panel is hidden.
     */
    public PanelBuilder dutySelectOptions;
    public SelectButton2 typeButton;
    public SelectButton2 categoryButton;
    public SelectButton2 small;
    public SelectButton2 mid;
    public SelectButton2 big;
    public final PrintModelMainView printModelMainView;

    public final ModeView modelSelectLine;
    public SelectButton2 showDetailButton;
    /**
     * Day-sheet group panels in label order, so a panel's list position equals its id and its
     * group index.
     */
    public final ArrayList<PanelBuilder> optionGroupList = new ArrayList<>();
    public final UpArrowPainter upPainer = new UpArrowPainter();
    public final DownArrowPainter downPainer = new DownArrowPainter();
    /**
     * Group highlighted when the day-sheet row is rebuilt; the value survives across binds.
     */
    public int selectedGroupIndex = 0;
    //上次操作
    public long oldOption;

    /**
     * Restores the default option bits for the real type, a 4-line blank size and no custom fonts,
     * then redraws the grid, the type 1 duty options and the preview. ModelSelectButtonGroup calls
     * it when the simple or marketing model is picked.
     */
    public void resetModel() {
        // For real type 53 a client task also writes the default table title into the print source
        // and stores it in the table config.
        if (preViewInfo.getPrintModelInfo().getRealType() == 53) {
            //不干胶小票打印
            //不干胶标签：桌台码设置默认保存标题
            context.getClientTask().addListener(new TaskHandler() {
                @Override
                public void doTask(final ElementFactory kd) {
                    printModelMainView.getModelPreView().getClientPrintSource().setTableQtTitle("点餐+支付");
                    // The log treats 0 from indexOf as success; any other code is printed through
                    // ErrorMessages.
                    int k = kd.getTableConfig().indexOf("点餐+支付");
                    AppLog.info(TAG, k == 0 ? "不干胶标签：桌台码恢复默认保存标题成功！" : "不干胶标签：桌台码恢复默认保存标题失败," + ErrorMessages.getErrorMessage(k));
                }
            });

        }
        // The default bits are set first and then passed back through updateOption with false, the
        // same call doTask makes after loading a model.
        preViewInfo.setOption(ViewPrintBuilder.getDefaultOption(preViewInfo.getPrintModelInfo().getRealType()));
        preViewInfo.updateOption(preViewInfo.getOption(), false);
        this.preViewInfo.setFonts(null);
        this.preViewInfo.setBlankSize(4);
        // Keeps the blank buttons in step with the 4-line value set just above; the map key is the
        // line count.
        blankSizeGroupMap.get(4).setSelected(true);
        optionSelect.refresh();
        // Type 1 rebuilds its duty panel as shown, with refresh on so the detail button is clicked
        // once.
        if (preViewInfo.getPrintModelInfo().getRealType() == 1) {
            if (dutySelectOptions != null) {
                dutySelectOptions.refresh();
            }
            updateDutyOptionView(true, true);
            view.layout();
        }
        if (preView != null) {
            this.preViewInfo.setFonts(null);
            this.preViewInfo.setChangedOptionValue(0);
            // A reset preview uses pocket font 18 and no changed option value.
            preView.setPocketFontSize(18);
            preView.bindData(preViewInfo);
        }
    }

    public PrintModelPreViewInfo getPreViewInfo() {
        return preViewInfo;
    }

    /**
     * Linear scan; an empty array gives false.
     */
    private boolean isContain(long[] targets, final long target) {
        for (long t : targets) {
            if (t == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Radio group for the simple, marketing and my-model buttons. Unlike the base group it keeps
     * its own button list, so selectButton can set each button's state by index.
     */
    public class ModelSelectButtonGroup extends SelectButtonGroup {

        public ArrayList<RadioItem> buttons = new ArrayList<>();

        private ModelSelectButtonGroup() {
        }

        @Override
        public void addButton(final RadioItem selectButton) {
            buttons.add(selectButton);
            selectButton.setGroup(this);
        }

        public void selectButton(final int index) {
            selectButton(index, true);
        }

        /**
         * Indexes outside the list are ignored. Picking MAR_MODEL also sets the model index, and
         * picking EASY_MODEL or MAR_MODEL resets the options to defaults, while MY_MODEL leaves
         * the loaded state alone. With cb false only the model state changes and the buttons'
         * selected flags are not touched, as in the click handler built by
         * addSpecialModelSelectLine.
         */
        public void selectButton(final int index, final boolean cb) {
            int size = buttons.size();
            if (index < 0 || index >= size) {
                return;
            }
            preViewInfo.setCurOption(index);
            if (index == MAR_MODEL) {
                preViewInfo.setModelIndex(MAR_MODEL);
            }
            if (index == EASY_MODEL || index == MAR_MODEL) {
                resetModel();
            }
            if (cb) {
                for (int i = 0; i < size; i++) {
                    buttons.get(i).setSelected(i == index);
                }
            }
        }
    }

    /**
     * Rebuilds the panel for a template: picks the starting width, recreates the width and blank
     * buttons, fills the option area by type, and registers with the client task so doTask loads
     * the stored model. preView must be set before this runs, because its first line uses it.
     */
    public void bindData(final PrintModelInfo info) {
        preView.setSelectModelName(info.getName());
        boolean isSpecial = info.isSpecial();
        int type = info.getRealType();
        // Special types and type 61 get the settings title; all other types get the options title.
        contentTitle.setText(isSpecial || type == 61 ? "模板设置" : "模板可选项");
        preViewInfo.setPrintModelInfo(info);
        // Width buttons are rebuilt on every bind: the group is reset and the row refreshed before
        // the new buttons go in.
        pageSizeGroup.reset();
        pageSizes.refresh();
        pageSizes.setMode(3);
        boolean flag80 = false;
        boolean flag76 = false;
        boolean is58 = false;
        // The saved-width masks are read only after doTask has loaded them. Until then all three
        // flags stay false and the first width is used.
        if (lastModify != -1 && lastModify76 != -1 && lastModify80 != -1) {
            is58 = isModify(lastModify, info.getType());
            flag76 = isModify(lastModify76, info.getType());
            flag80 = isModify(lastModify80, info.getType());
        }

        // Index into the width list: 0 by default, 1 when the type was last saved at 80, and 2
        // when it was last saved at 76, with a 58 save taking precedence over both. Example: a
        // non-32 type whose bit is set only in lastModify76 gives value 2. Type 32 chooses only
        // between 0 and 1.
        int value = 0;
        final String[] strs = info.getPrintWidths();
        if (info.getType() == 32) {
            value = !is58 && flag80 ? 1 : 0;
            preViewInfo.setSize(strs[value]);
        } else {
            if (!is58) {
                if (flag76) {
                    value = 2;
                } else if (flag80) {
                    value = 1;
                }
            }
            preViewInfo.setSize(strs[value]);
        }
        // Width buttons get ids i + 1, which onSelectChange turns back into an index with
        // newSelect - 1. The last button has no trailing margin.
        for (int i = 0, count = strs.length; i < count; i++) {
            boolean last = i == count - 1;
            View2 button = newSelectButton(pageSizeGroup, ui, strs[i], i + 1);
            LayoutParams params = new LayoutParams(0, -1);
            params.setWeight(1);
            params.setMarginsFrom(ui, 0, 0, last ? 0 : 20, 0);
            pageSizes.insertChild(button, params);
        }
        this.type.setText(info.getName());
        pageSizes.layout();
        blankSizeGroup.reset();
        blankSizes.refresh();
        blankSizes.setMode(5);
        // The preview takes the blank size of the last loaded or saved model before the buttons
        // are rebuilt; the buttons themselves start unselected here and doTask selects the loaded
        // value.
        preViewInfo.setBlankSize(oldBlankSize);
        // The blank buttons are inserted from "4 行" down to "0 行", so the largest value comes
        // first in the row. Ids are CMD_BLANK_START plus the line count, and blankSizeGroupMap is
        // keyed by the line count itself (0 to 4).
        for (int i = blankSizeStr.length - 1; i >= 0; i--) {
            View2 button = newBlankSizeSelectButton(blankSizeGroup, ui, blankSizeStr[i], i + CMD_BLANK_START);
            LayoutParams params = new LayoutParams(0, -1);
            params.setWeight(1);
            params.setMarginsFrom(ui, 0, 0, i == 0 ? 0 : 10, 0);
            blankSizes.insertChild(button, params);
        }
        blankSizes.layout();
        contentSetView.refresh();
        // Default grid height; type 1 lowers it for its three options.
        optionSelectLp.height = ui.scale(160);
        switch (type) {
            case 61:
                // Day sheets show the group row first, and the grid then holds only the current
                // group's options.
                addDaySheetOptionTypeLine();
                updateOptionSelectView(getDatas(getOptionsByGroup(info.getOptions())));
                break;
            case 1:
                optionSelectLp.height = ui.scale(60);
                // Type 1 shows only its first three options in the grid, so it needs at least
                // three. Options 3 to 5 appear as duty buttons through updateDutyOptionView.
                updateOptionSelectView(getDatas(info.getOptions()).subList(0, 3));
                break;
            default:
                // Special types show the model picker row instead of the option grid.
                if (isSpecial) {
                    addSpecialModelSelectLine();
                } else {
                    updateOptionSelectView(getDatas(info.getOptions()));
                }
                break;
        }

        // The main view's button state follows whether the type is 52 or 53.
        printModelMainView.updateButton(ArrayUtils3.indexOfInt(SPECIAL_TYPES, type) >= 0);
        view.layout();
        // Queues doTask to load the stored model for this type and width; doTask then posts run to
        // redraw.
        context.getClientTask().addListener(this);
    }

    /**
     * The three model buttons are created only on the first call. Later calls re-insert the
     * existing row into contentSetView.
     */
    private void addSpecialModelSelectLine() {
        if (modelSelectLine.getChildren().size() < 1) {
            final int size = MODEL_TYPES.length;
            for (int i = 0; i < size; i++) {
                final int i2 = i;
                final SelectButton2 button = new SelectButton2(ui, new Color(-1209085), MODEL_TYPES[i], i2) {
                    @Override
                    public void onClick(final View2 clicked) {
                        // The id is the button's position, which equals EASY_MODEL, MAR_MODEL or
                        // MY_MODEL.
                        final int index = clicked.getId();
                        modelSelectGroup.selectButton(index, false);
                        showEditView(index);
                    }
                };
                LayoutParams params = new LayoutParams(0, -1);
                params.setWeight(1);
                params.setMarginsFrom(ui, 0, 0, i2 == size - 1 ? 0 : 20, 0);
                modelSelectLine.insertChild(button.getView(), params);
                button.setDrawImgBorder(true);
                modelSelectGroup.addButton(button);
            }

        }
        LayoutParams lineParams = new LayoutParams(-1, ui.scale(40));
        lineParams.setMarginsFrom(ui, 0, 0, 0, 10);
        contentSetView.insertChild(modelSelectLine, lineParams);
    }

    /**
     * Builds a new row of four group panels on each call and refills optionGroupList, so list
     * positions match the panel ids.
     */
    private void addDaySheetOptionTypeLine() {
        ModeView modeView = ui.newModeView();
        //标签：日结单栏目
        optionGroupList.clear();
        for (int l = 0; l < DAY_SHEET_OPTION_TYPES.length; l++) {
            // Only the panel at selectedGroupIndex starts selected, and creating that panel also
            // sets printModelMainView's current group.
            PanelBuilder panel = newModelGroupLayout(context.getHost(), DAY_SHEET_OPTION_TYPES[l], ui.createTextStyle(16), l, l == selectedGroupIndex);
            optionGroupList.add(panel);
            panel.pack();
            LayoutParams p3 = new LayoutParams(ui, 0, 40);
            // Neighbouring panels are 5 units apart, with no margin at the row's outer edges.
            p3.setMarginsFrom(ui, l == 0 ? 0 : 5, 0, l == DAY_SHEET_OPTION_TYPES.length - 1 ? 0 : 5, 0);
            p3.setWeight(1);
            modeView.insertChild(panel, p3);
        }
        LayoutParams lineParams = new LayoutParams(-1, -2);
        lineParams.setMarginsFrom(ui, 0, 0, 0, 20);
        contentSetView.insertChild(modeView, lineParams);
    }

    /**
     * 版块按钮
     */
    public PanelBuilder newModelGroupLayout(final ViewFactory factory, final String title, final TextStyle textStyle, final int index, final boolean isSelected) {
        // The label is stored as the tag so updateButton can find it later. The id is the group
        // index that onClick passes on to doClickOptionGroup.
        LayoutHolder layout = factory.newLayoutHolder();
        layout.setOrder(12);
        View2 label = factory.createLabel(title, textStyle);
        layout.setTag(label);
        LayoutParams labelParams = new LayoutParams(17);
        labelParams.setStartMargin(-13);
        layout.insertChild(label, labelParams);
        layout.setClickListener(this);
        layout.setId(index);
        // The up arrow marks the selected group, and the down arrow marks the others.
        layout.setTheme(isSelected ? upPainer : downPainer);
        label.setTextColor(Color.WHITE);
        if (isSelected) {
            layout.setBackgroundColor(UiHelper.color(printModelMainView.getModelGroupSelectedBgColor()));
            // getIndex maps the title back to its position in DAY_SHEET_OPTION_TYPES, which equals
            // index for the labels passed in by addDaySheetOptionTypeLine.
            printModelMainView.setCurrentSetGroup(getIndex(title));
        } else {
            layout.setBackgroundColor(UiHelper.color(new Color(94, 88, 103).getColorValue()));
        }
        return layout;
    }

    /**
     * A null or unknown title gives 0, the first group.
     */
    private int getIndex(String title) {
        if (title != null) {
            for (int i = 0; i < DAY_SHEET_OPTION_TYPES.length; i++) {
                if (title.equals(DAY_SHEET_OPTION_TYPES[i])) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Within this class only the group panels register this object as their click listener, so the
     * id is a group index.
     */
    @Override
    public void onClick(final View2 clicked) {
        doClickOptionGroup(clicked.getId());
    }

    /**
     * Marks the clicked group, restyles every panel, and refills the grid with that group's
     * options. relayout is false because the grid panel is already in place.
     */
    private void doClickOptionGroup(int index) {
        selectedGroupIndex = index;
        printModelMainView.setCurrentSetGroup(selectedGroupIndex);
        for (int i = 0, l = optionGroupList.size(); i < l; i++) {
            updateButton(optionGroupList.get(i), i == index);
        }
        final int type = preViewInfo.getPrintModelInfo().getRealType();
        updateOptionSelectView(getDatas(getOptionsByGroup(preViewInfo.getPrintModelInfo().getOptions())), false);

        printModelMainView.updateButton(ArrayUtils3.indexOfInt(SPECIAL_TYPES, type) >= 0);
        view.layout();
    }

    /**
     * The tag is cast to ControllerView; it holds the label set in newModelGroupLayout.
     */
    private void updateButton(PanelBuilder layout, boolean selected) {
        ControllerView label = (ControllerView) layout.getTag();
        label.setTextColor(Color.WHITE);
        layout.setTheme(selected ? upPainer : downPainer);
        layout.setBackgroundColor(selected ? printModelMainView.getModelGroupSelectedBgColor() : new Color(94, 88, 103).getColorValue());
        layout.layout();
    }


    /**
     * Filters by the group that printModelMainView reports: 0 keeps TS options, 1 MT, 2 ELM, and
     * any other index VIP. Example: with group 1, an option of value 0x800 is kept and one of 0x20
     * is dropped. Input order is preserved.
     */
    private List<PrintModelOption> getOptionsByGroup(List<PrintModelOption> options) {
        int index = printModelMainView.getCurrentSetGroup();
        List<PrintModelOption> result = new ArrayList<>();
        for (PrintModelOption option : options) {
            if (index == 0) {
                //堂食
                if (isContain(TS_OPTIONS, option.getOptionValue())) {
                    result.add(option);
                }
            } else if (1 == index) {
                //美团外卖
                if (isContain(MT_OPTIONS, option.getOptionValue())) {
                    result.add(option);
                }
            } else if (2 == index) {
                //饿了么外卖
                if (isContain(ELM_OPTIONS, option.getOptionValue())) {
                    result.add(option);
                }
            } else {
                //会员
                if (isContain(VIP_OPTIONS, option.getOptionValue())) {
                    result.add(option);
                }
            }
        }
        return result;
    }

    /**
     * Wraps each option as a grid item whose content and selected state read the option directly,
     * so rebinding an item shows the option's current flag.
     */
    private List<ViewData> getDatas(List<PrintModelOption> options) {
        List<ViewData> list = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            final PrintModelOption option = options.get(i);
            // For every type except day sheets, each option's selected flag is cleared while the
            // list is built. Day sheets keep their flags, so choices made in one group remain
            // after switching groups.
            if (preViewInfo.getPrintModelInfo().getRealType() != 61) {
                option.setSelected(false);
            }
            list.add(new BaseItem() {

                @Override
                public String getContent() {
                    return option.getOptionName();
                }

                @Override
                public boolean isSelected() {
                    return option.isSelected();
                }

                @Override
                public void onClicked(final DataView<ViewData> dataView) {
                    // Type 1 has its own click rules; every other type simply flips the option.
                    final int realType = preViewInfo.getPrintModelInfo().getRealType();
                    if (realType == 1) {
                        if (TextUtils2.equalsNullSafe("打印菜品信息", getContent())) {
                            EcoCodes.PRINT_FOOD_INFO.report();
                        }
                        // Under type 1 these two option values are plain toggles. Any other option
                        // drives the duty panel: turning it off calls updateOption(0, true)
                        // instead of clearing the flag and hides the panel, and turning it on sets
                        // the flag and builds the panel.
                        if (option.getOptionValue() != 33554432L && option.getOptionValue() != 67108864L) {
                            final boolean selected = option.isSelected();
                            if (selected) {
                                preViewInfo.updateOption(0, true);
                            } else {
                                option.setSelected(!selected);
                            }
                            updateDutyOptionView(!selected, true);
                        } else {
                            final boolean selected = option.isSelected();
                            option.setSelected(!selected);
                        }
                    } else {
                        option.setSelected(!option.isSelected());
                    }
                    // After the flag changes, the item is rebound, the option bits are recomputed
                    // and the preview is redrawn. changedOptionValue carries the option's value
                    // only when the option was just turned on, and 0 otherwise.
                    dataView.bindViewData(this);
                    preViewInfo.updateOption();
                    if (preView != null) {
                        PrintModelBuildOption modelBuildOption = preView.updateFonts();
                        preViewInfo.setFonts(modelBuildOption.getFonts());
                        preViewInfo.setChangedOptionValue(option.isSelected() ? option.getOptionValue() : 0);
                        preView.bindData(preViewInfo);
                    }
                }
            });
        }
        return list;
    }

    /**
     * Draws an 18 by 9 arrow image near the bottom-right corner, 26 units from the right edge and
     * 24 from the bottom. DownArrowPainter differs only in the image it draws.
     */
    public class UpArrowPainter implements ChildPainter {
        @Override
        public void paintChildren(final CanvasPainter painter, final int width, final int height) {
            painter.drawImage(ui.createImage("/img/print/printModelSelect.png", ui.scale(18), ui.scale(9)),
                    width - ui.scale(26), height - ui.scale(24), null);
        }
    }

    public class DownArrowPainter implements ChildPainter {
        @Override
        public void paintChildren(final CanvasPainter painter, final int width, final int height) {
            painter.drawImage(ui.createImage("/img/print/printModelNotSelectNew.png", ui.scale(18), ui.scale(9)),
                    width - ui.scale(26), height - ui.scale(24), null);
        }
    }


    /**
     * Creates the controls and listeners, then initView lays them out. type and optionSelectLp
     * must exist before initView runs, because it inserts the label and uses the params.
     */
    public PrintOptionView(final ModuleRegistry2 context, PrintModelMainView printModelMainView) {
        this.context = context;
        this.printModelMainView = printModelMainView;
        this.ui = context.getHost();
        // Grid height used until the first bindData.
        optionSelectLp = new LayoutParams(-1, ui.scale(94));
        centerLp = new LayoutParams(-1, -2);
        view = ui.newPanel();
        center = ui.newVerticalLineLayout();
        pageSizes = ui.newModeView();
        blankSizes = ui.newModeView();
        pageSizeGroup = new SelectButtonGroup();
        blankSizeGroup = new SelectButtonGroup();
        pageSizeGroup.setSelectChangeListener(this);
        blankSizeGroup.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int oldSelect, int newSelect) {
                // Blank button ids start at CMD_BLANK_START, so subtracting it gives the line
                // count. A negative result (a select change with no valid new id) is ignored, and
                // so is reselecting the current value.
                int cur = newSelect - CMD_BLANK_START;
                if (cur >= 0 && cur != preViewInfo.getBlankSize()) {
                    preViewInfo.setBlankSize(cur);
                    if (preView != null) {
                        PrintModelBuildOption modelBuildOption = preView.updateFonts();
                        preViewInfo.setFonts(modelBuildOption.getFonts());
                        preView.bindData(preViewInfo);
                    }
                }
            }
        });
        blankSizeGroupMap = new HashMap<>();
        // This group keeps no button list and only attaches itself to each button. Selection state
        // therefore lives in the buttons and in the options that updateTypeOption sets.
        typeOptionGroup = new SelectButtonGroup() {
            @Override
            public void addButton(RadioItem selectButton) {
                if (selectButton != null) {
                    selectButton.setGroup(this);
                }
            }
        };
        typeOptionGroup.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int oldSelect, int newSelect) {
                // The ids here are option values: 4096 is the by-category value, as
                // updateTypeOption also assumes, and 8192 is reported as by-type.
                if (4096 == newSelect) {
                    EcoCodes.PRINT_BY_CATEGORY.report();
                } else if (8192 == newSelect) {
                    EcoCodes.PRINT_BY_TYPE.report();
                }
                updateTypeOption(newSelect);
                preViewInfo.updateOption();
                if (preView != null) {
                    PrintModelBuildOption modelBuildOption = preView.updateFonts();
                    preViewInfo.setFonts(modelBuildOption.getFonts());
                    preView.bindData(preViewInfo);
                }
            }
        });
        type = ui.createLabel("", ui.defaultFont(), ui.scale(20));
        modelSelectGroup = new ModelSelectButtonGroup();
        modelSelectLine = ui.newModeView();
        initView(ui);
    }

    /**
     * Page width change. newSelect is the button id, so newSelect - 1 indexes the width list, and
     * reselecting the current width does nothing.
     */
    @Override
    public void onSelectChange(final int oldSelect, final int newSelect) {
        final PrintModelInfo curModel = preViewInfo.getPrintModelInfo();
        final String size = curModel.getPrintWidths()[newSelect - 1];
        if (!preViewInfo.getSize().equals(size)) {
            // With unsaved changes the user is asked first. Either answer switches the width,
            // after saving when the answer is yes, and the confirm callback returns true in both
            // branches.
            if (changed()) {
                context.getMainView().showConfirm("提示", "打印模板已修改，保存打印模板？", new ClickCallback() {
                    @Override
                    public boolean onClicked(boolean yes) {
                        if (yes) {
                            printModelMainView.savePrintModel(new ClickCallback() {
                                @Override
                                public boolean onClicked(boolean yes2) {
                                    updateSize(size);
                                    return true;
                                }
                            });
                        } else {
                            updateSize(size);
                        }
                        return true;
                    }
                });
                return;
            }
            updateSize(size);
        }

    }

    /**
     * Sets the new size, clears the preview's change flag, and queues doTask again so that the
     * model stored for the new width is loaded.
     */
    private void updateSize(String size) {
        preViewInfo.setSize(size);
        preView.setHaveChange(false);
        context.getClientTask().addListener(PrintOptionView.this);
    }

    public void onModelChanged() {
        if (editView != null) {
            editView.onModelChanged();
        }
    }

    /**
     * Runs through the client task after bindData or updateSize. It loads the model for the
     * current type and width, then posts run to the UI thread.
     */
    @Override
    public void doTask(final ElementFactory kd) {
        final int printWidth;
        final int type = preViewInfo.getPrintModelInfo().getRealType();
        //打印模板 打印纸宽度切换
        if (lastModify == -1) {
            // The first call loads the three width masks. If the saved width for this type differs
            // from the preview's current width, the matching button is selected on the UI thread
            // and updateSize queues this task again; the second run skips this block. 58 wins over
            // 76 and 76 over 80, and with no bit set the first width is used.
            lastModify = kd.getModelStore().getModify58();
            lastModify76 = kd.getModelStore().getModify76();
            lastModify80 = kd.getModelStore().getModify80();
            final boolean is58 = isModify(lastModify, type);
            final boolean is76 = isModify(lastModify76, type);
            final boolean is80 = isModify(lastModify80, type);
            if (is58 != preViewInfo.is58() || is76 != preViewInfo.is76() || is80 != preViewInfo.is80()) {
                context.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        if (is58) {
                            small.setSelected(true);
                            String size = preViewInfo.getPrintModelInfo().getPrintWidths()[0];
                            updateSize(size);
                            return;
                        }
                        if (is76) {
                            mid.setSelected(true);
                            String size = preViewInfo.getPrintModelInfo().getPrintWidths()[2];
                            updateSize(size);
                            return;
                        }
                        if (is80) {
                            big.setSelected(true);
                            String size = preViewInfo.getPrintModelInfo().getPrintWidths()[1];
                            updateSize(size);
                            return;
                        }
                        small.setSelected(true);
                        String size = preViewInfo.getPrintModelInfo().getPrintWidths()[0];
                        updateSize(size);
                    }
                });
                return;
            }
        }
        // The model key is the width flag ORed with the real type, and 80 adds nothing. Example:
        // type 5 at 76 looks up 4096 | 5 = 4101.
        if (preViewInfo.is58()) {
            printWidth = 1024;
        } else if (preViewInfo.is76()) {
            printWidth = 4096;
        } else {
            printWidth = 0;
        }
        final PrintModel model = kd.getModelStore().getModel(printWidth | type, false);
        //特殊单据设置选中项：简约、营销、我的
        if (preViewInfo.getPrintModelInfo().isSpecial() && modelSelectGroup != null) {
            // Special types mark MY_MODEL when a stored model exists and EASY_MODEL otherwise.
            ui.post(new Runnable() {
                @Override
                public void run() {
                    modelSelectGroup.selectButton(model == null ? EASY_MODEL : MY_MODEL);
                }
            });

        }
        // For types 5 and 7, the type 5 model at the same width supplies FOOD_OPTION; if that
        // model is missing, the old value stays.
        if (type == 7 || type == 5) {
            final PrintModel bill = kd.getModelStore().getModel(printWidth | 5, false);
            if (bill != null) {
                FOOD_OPTION = bill.getOption();
            }
        }

        // With nothing stored, defaults are used, with a pocket font of 14 for sizes whose label
        // starts with 58 and 18 for the rest.
        if (model == null) {
            preViewInfo.setOption(ViewPrintBuilder.getDefaultOption(preViewInfo.getPrintModelInfo().getRealType()));
            preViewInfo.setBlankSize(4);
            preViewInfo.setFonts(null);
            preViewInfo.setDatas(null);
            preViewInfo.setModelIndex(MAR_MODEL);
            preViewInfo.setMarModel(false);
            if (preViewInfo.getSize().startsWith("58")) {
                this.preView.setPocketFontSize(14);
            } else {
                this.preView.setPocketFontSize(18);
            }
        } else {
            preViewInfo.setOption(model.getOption());
            final int blankSize = model.getBlankSize();
            preViewInfo.setBlankSize(blankSize);
            preViewInfo.setDatas(model.getInfos());
            // The stored index is raised to at least MAR_MODEL, so a stored 0 becomes 1, and the
            // model object itself is updated too.
            model.setIndex(Math.max(model.getIndex(), MAR_MODEL));
            preViewInfo.setModelIndex(model.getIndex());
            preViewInfo.setMarModel(model.isMarModel());
            this.preView.setPocketFontSize(model.getPocketFontSize());

            // Selects the blank button whose key equals the loaded size; a size outside 0 to 4
            // selects none.
            context.getHost().post(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<Integer, SelectButton2> entry : blankSizeGroupMap.entrySet()) {
                        if (blankSize == entry.getKey()) {
                            entry.getValue().setSelected(true);
                            return;
                        }
                    }
                }
            });
            preViewInfo.setFonts(model.getViwModel());
        }

        // The snapshot taken here is the baseline that changed() compares against until the next
        // load or save.
        preView.setHaveChange(false);
        preViewInfo.updateOption(preViewInfo.getOption(), false);
        oldOption = preViewInfo.getOption();
        oldBlankSize = preViewInfo.getBlankSize();
        ui.post(this);
    }

    /**
     * UI-thread part of a load: redraws the grid and the preview, then shows the duty panel for
     * type 1 when its first option is on, or removes the panel for other types. The preview is
     * bound with the null view switched off and switched back on afterwards.
     */
    @Override
    public void run() {
        optionSelect.refresh();
        if (preView != null) {
            preView.setShowNullView(false);
            preView.bindData(preViewInfo);
            preView.setShowNullView(true);
        }
        if (preViewInfo.getPrintModelInfo().getRealType() == 1) {
            updateDutyOptionView(preViewInfo.getPrintModelInfo().getOptions().get(0).isSelected(), false);

        } else {
            if (dutySelectOptions != null) {
                view.removeChild(dutySelectOptions);
                dutySelectOptions = null;
                view.layout();
            }
        }
    }

    /**
     * Keeps options 3 and 4 exclusive: 4096 selects by-category, and any other value selects
     * by-type.
     */
    private void updateTypeOption(long dutyOption) {
        List<PrintModelOption> options = preViewInfo.getPrintModelInfo().getOptions();
        options.get(DUTY_SHOW_BY_CATAGORY).setSelected(4096L == dutyOption);
        options.get(DUTY_SHOW_BY_TYPE).setSelected(dutyOption != 4096L);
    }

    /**
     * Shows or hides the type 1 duty panel. When shown, a new panel gets buttons for options 3 and
     * 4 plus a detail button for option 5 and is added to contentSetView. When hidden, the current
     * panel is removed and the field cleared.
     */
    private void updateDutyOptionView(boolean isChecked, boolean refresh) {
        PrintModelInfo printModelInfo = preViewInfo.getPrintModelInfo();
        if (isChecked) {
            if (dutySelectOptions != null) {
                dutySelectOptions.refresh();
            }
            dutySelectOptions = ui.newPanel();
            ModeView modyView = ui.newModeView();
            List<PrintModelOption> options = printModelInfo.getOptions();
            LayoutParams modyParams = new LayoutParams(ui, -1, 40);
            modyParams.setMarginsFrom(ui, 0, -5, 0, 0);
            dutySelectOptions.insertChild(modyView, modyParams);
            ModeView startLine = ui.newModeView();
            LayoutParams startParams = new LayoutParams(ui, 170, -1);
            startParams.setMarginsFrom(ui, 0, 10, 0, 0);
            dutySelectOptions.insertChild(startLine, startParams);
            //单品按类别打印 按照单品名称打印, 单品详单
            for (int i = 3; i < 5; i++) {
                final PrintModelOption option = options.get(i);
                SelectButton2 button = new SelectButton2(ui, new Color(-1209085), option.getOptionName(), (int) option.getOptionValue(), ui.createTextStyle(16));
                LayoutParams buttonParams = new LayoutParams(ui, 170, -1);
                buttonParams.setMarginsFrom(ui, 0, 0, 10, 0);
                modyView.insertChild(button.getButtonView(), buttonParams);
                typeOptionGroup.addButton(button);
                switch (i) {
                    case DUTY_SHOW_BY_CATAGORY:
                        categoryButton = button;
                        if (option.isSelected()) {
                            button.setSelected(true);
                        }
                        break;
                    case 4:
                        typeButton = button;
                        // categoryButton was set in the previous pass, so the type button is
                        // selected when the category button is not.
                        if (!categoryButton.isSelected()) {
                            typeButton.setSelected(true);
                        }
                        break;
                }
            }
            showDetailButton = new SelectButton2(ui, new Color(-1209085), options.get(5).getOptionName(), (int) options.get(5).getOptionValue(), ui.createTextStyle(16)) {
                @Override
                public void onClick(View2 clickedView) {
                    EcoCodes.SHOW_FOOD_DETAIL.report();
                    updateOption(this, 5);
                }
            };
            // onClick flips the new button and writes its state into option 5 through
            // updateOption. This happens when refresh is set or option 5 is already on.
            if (refresh || options.get(5).isSelected()) {
                showDetailButton.onClick(getView());
            }
            startLine.insertChild(showDetailButton.getButtonView(), new LayoutParams(ui.scale(170), ui.scale(40)));

            LayoutParams dutyParams = new LayoutParams(ui, -1, -2);
            dutyParams.setMarginsFrom(ui, 0, 0, 0, 0);
            contentSetView.insertChild(dutySelectOptions, dutyParams);
        } else {
            if (dutySelectOptions != null) {
                contentSetView.removeChild(dutySelectOptions);
                dutySelectOptions = null;
            }
        }
        contentSetView.layout();
        contentSetView.repaint();
    }

    /**
     * The button is flipped before the null check, so with no model info only the button changes.
     * Otherwise the option at index takes the button's state and the preview is rebound.
     */
    private void updateOption(final SelectButton2 dutyButton, int index) {
        dutyButton.setSelected(!dutyButton.isSelected());
        if (preViewInfo.getPrintModelInfo() == null || preViewInfo.getPrintModelInfo().getOptions() == null) {
            return;
        }
        preViewInfo.getPrintModelInfo().getOptions().get(index).setSelected(dutyButton.isSelected());
        preViewInfo.updateOption();
        if (preView != null) {
            preView.bindData(preViewInfo);
        }
    }

    /**
     * Width button ids follow the width list order: id 1 is kept as small, 2 as big and 3 as mid,
     * matching the 58, 80 and 76 indexes that doTask uses. A button starts selected when its text
     * equals the current size.
     */
    private View2 newSelectButton(SelectButtonGroup group, ViewFactory factory, String text, int id) {
        SelectButton2 button = new SelectButton2(factory, new Color(-1209085), text, id);
        group.addButton(button);
        switch (id) {
            case 1:
                small = button;
                break;
            case 2:
                big = button;
                break;
            case 3:
                mid = button;
                break;
            default:
                break;
        }

        if (text.equals(preViewInfo.getSize())) {
            button.setSelected(true);
        }
        return button.getView();
    }

    /**
     * The map key is the line count, that is the id less CMD_BLANK_START.
     */
    private View2 newBlankSizeSelectButton(SelectButtonGroup group, ViewFactory factory, String text, int id) {
        SelectButton2 button = new SelectButton2(factory, new Color(-1209085), text, id);
        group.addButton(button);
        blankSizeGroupMap.put(id - CMD_BLANK_START, button);
        return button.getView();
    }

    /**
     * Builds the fixed layout once: a header row with the template name between two dashed
     * separators, the paper panel with width and blank rows, the options title, and contentSetView
     * holding the grid. All of it sits in center, which is also stored as the view's tag.
     */
    private void initView(final ViewFactory factory) {
        final TextStyle smallText = factory.createTextStyle(14);
        ModeView row = factory.newModeView();
        int linesize = 5;
        int dis = 3;
        Separator separator = factory.createSeparator(linesize, dis, Color.LIGHT_GRAY, factory.defaultFont());
        LayoutParams separatorParams = new LayoutParams(0, factory.lineSize(2));
        separatorParams.setWeight(1);
        separatorParams.setGravity(16);
        row.insertChild(separator, separatorParams);
        LayoutParams typeParams = new LayoutParams();
        typeParams.setMarginsFrom(factory, 5, 0, 5, 0);
        row.insertChild(type, typeParams);
        Separator separator2 = factory.createSeparator(linesize, dis, Color.LIGHT_GRAY, factory.defaultFont());
        LayoutParams separator2Params = new LayoutParams(0, factory.lineSize(2));
        separator2Params.setWeight(1);
        separator2Params.setGravity(16);
        row.insertChild(separator2, separator2Params);
        LayoutParams rowParams = new LayoutParams(-1, -2);
        rowParams.setMarginsFrom(factory, 0, 0, 0, 20);
        view.insertChild(row, rowParams);
        row.setId(TYPE_LINE);


        pageSetView = factory.newPanel();
        LayoutParams pageTitleParams = new LayoutParams();
        pageTitleParams.setMarginsFrom(factory, 0, 5, 0, 5);
        pageSetView.insertChild(factory.createLabel("纸张设置", factory.defaultFont(), factory.scale(16)), pageTitleParams);
        LayoutParams widthLabelParams = new LayoutParams();
        widthLabelParams.setMarginsFrom(factory, 0, 7, 0, 0);
        pageSetView.insertChild(factory.createLabel("打印纸宽度", smallText), widthLabelParams);
        LayoutParams pageSizesParams = new LayoutParams(factory, -1, 40);
        pageSizesParams.setMarginsFrom(factory, 0, 8, 0, 15);
        pageSetView.insertChild(pageSizes, pageSizesParams);
        LayoutParams blankLabelParams = new LayoutParams();
        blankLabelParams.setMarginsFrom(factory, 0, 0, 0, 0);
        pageSetView.insertChild(factory.createLabel("上下留白", smallText), blankLabelParams);
        LayoutParams blankSizesParams = new LayoutParams(factory, -1, 40);
        blankSizesParams.setMarginsFrom(factory, 0, 8, 0, 5);
        pageSetView.insertChild(blankSizes, blankSizesParams);

        LayoutParams pageSetParams = new LayoutParams(-1, -2);
        pageSetParams.setMarginsFrom(factory, 0, 0, 0, 10);
        center.insertChild(pageSetView, pageSetParams);

        contentTitle = factory.createLabel("模板可选项", factory.defaultFont(), factory.scale(16));
        LayoutParams contentTitleParams = new LayoutParams();
        contentTitleParams.setMarginsFrom(factory, 0, 30, 0, 8);
        center.insertChild(contentTitle, contentTitleParams);
        contentSetView = factory.newPanel();
        // Grid items use a white label. When an item is selected and has a size, a 30 by 30 check
        // image is drawn in its top-right corner.
        GridRenderer gridRenderer = new GridRenderer(factory) {
            @Override
            public BaseItemView newView() {
                final TextStyle style = factory.createTextStyle(16);
                final Color bgColor = new Color(-10594201);
                final Color selectColor = new Color(-1013484);
                final int border = super.getBorderSize();
                return new BaseItemView(factory, style, bgColor, selectColor, border) {
                    @Override
                    public void paintChildren(CanvasPainter painter, int width, int height) {
                        super.paintChildren(painter, width, height);
                        if (width > 0 && height > 0 && super.getViewData().isSelected()) {
                            painter.drawImage(factory.createImage("/img/bill/payselect.png", factory.scale(30), factory.scale(30)), width - factory.scale(30), 0, null);
                        }
                    }

                    @Override
                    public void bindViewData(final ViewData data) {
                        super.bindViewData(data);
                        super.getLabel().setTextColor(Color.WHITE);
                    }
                };
            }

            @Override
            public int getItemHeight(final int arg0, final int arg1) {
                return defaultHeight;
            }
        };
        // Items are 136 by 40 with margins of 16 and 12, and getItemHeight returns this default
        // height for every item.
        gridRenderer.setScaleDefaultSize(136, 40).setScaleMargin(16, 12);
        optionSelect = new DataListView<>(factory, "", gridRenderer, true, 18, new LayoutParams(0, 0), false);

        contentSetView.insertChild(optionSelectView = optionSelect.getPanel(), optionSelectLp);
        contentSetView.setBackgroundColor(UiHelper.color(0));
        center.insertChild(contentSetView, new LayoutParams(-1, -2));
        view.insertChild(center, centerLp);

        view.setTag(center);
    }

    private void updateOptionSelectView(List<ViewData> options) {
        updateOptionSelectView(options, true);
    }

    /**
     * relayout re-inserts the grid panel into contentSetView, which bindData needs after
     * refreshing that panel; group switches pass false.
     */
    private void updateOptionSelectView(List<ViewData> options, boolean relayout) {
        optionSelect.setItems(options);
        if (relayout) {
            contentSetView.insertChild(optionSelectView, optionSelectLp);
        }
        optionSelect.refresh();
    }

    public View2 getView() {
        return view;
    }

    /**
     * Needs an open editor. A clean back selects MY_MODEL, which does not reset the options.
     */
    public void onBack(final boolean dirty) {
        editView.onBack(dirty);
        if (dirty) return;
        modelSelectGroup.selectButton(MY_MODEL);
    }

    /**
     * Drops the editor and unlinks it from the preview; showEditView creates a new one.
     */
    public void clear() {
        editView = null;
        if (preView != null) {
            preView.setEditView(null);
        }
    }

    public void setPreView(final PrintModelPreView preView) {
        this.preView = preView;
    }

    /**
     * True when the option bits or blank size differ from the last load or save, or when the
     * preview reports a change.
     */
    public boolean changed() {
        return oldOption != preViewInfo.getOption() || preView.isHaveChange() || oldBlankSize != preViewInfo.getBlankSize();
    }

    /**
     * True when there is no editor or no data. Otherwise it returns false at the first shown item
     * that cannot be saved, skipping null and hidden items.
     */
    public boolean checkOk() {
        if (editView == null) {
            return true;
        }
        final ArrayList<ModelEditData> list = editView.getDatas();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                final ModelEditData item = list.get(i);
                if (item != null && item.isRealShow()) {
                    if (!item.canSave()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void getBack() {
        editView.getBack();
    }

    /**
     * Also counts edits made in the open editor.
     */
    public boolean haveChanged() {
        return changed() || editView != null && editView.isHaveChange();
    }

    public void goBack() {
        editView.goBack();
    }

    /**
     * Replaces the center panel with a new editor in the same view. For MY_MODEL the preview shows
     * the market area only for a marketing model whose editor reports the default area, and a null
     * preview throws here.
     */
    public void showEditView(int index) {
        view.removeChild(center);
        editView = new PrintModelEditView(context, view, preViewInfo, preView, printModelMainView, this);
        if (preView != null) {
            preView.setEditView(editView);
        }
        editView.show();
        if (index == MY_MODEL) {
            if (preView == null) {
                AppLog.error(TAG, "showEditView preView is null!");
                throw new NullPointerException("showEditView preView is null!");
            }
            preView.updateMarArea(preViewInfo.isMarModel() && editView.showDefaultMarketArea(), editView.getDatas(), false, null);
        }
    }

    public PrintModelInfo getPrintModelInfo() {
        return preViewInfo.getPrintModelInfo();
    }

    /**
     * Takes the saved state as the new baseline and records the current width as this type's last
     * saved width. It then re-renders on the UI thread, and special types mark MY_MODEL as
     * selected.
     */
    public void onModelSaved() {
        oldOption = preViewInfo.getOption();
        oldBlankSize = preViewInfo.getBlankSize();
        preViewInfo.setFonts(preView.getFonts());
        preViewInfo.setModelIndex(preView.getIndex());
        preView.setHaveChange(false);
        int printPageSize = getPrintPageSize(preViewInfo.is58(), preViewInfo.is76());
        setLastModify(preViewInfo.getPrintModelInfo().getType(), printPageSize);
        ui.post(new Runnable() {
            @Override
            public void run() {
                preViewInfo.setChangedOptionValue(0);
                preView.setShowNullView(false);
                preView.bindData(preViewInfo);
                preView.setShowNullView(true);
                if (preViewInfo.getPrintModelInfo().isSpecial() && modelSelectGroup != null) {
                    modelSelectGroup.selectButton(2);
                }
            }
        });
    }

    /**
     * Sets the type's bit in the mask for the given page size and clears it in the other two, so a
     * type is marked at no more than one width. Page size 1 is 58, 2 is 76 and 3 is 80, and other
     * values change nothing. Example: type 5 saved at 76 sets bit 32 in lastModify76.
     */
    public void setLastModify(int printType, int printPageSize) {
        switch (printPageSize) {
            case 1:
                lastModify = addModify(lastModify, printType);
                lastModify76 = delModify(lastModify76, printType);
                lastModify80 = delModify(lastModify80, printType);
                return;
            case 2:
                lastModify76 = addModify(lastModify76, printType);
                lastModify = delModify(lastModify, printType);
                lastModify80 = delModify(lastModify80, printType);
                return;
            case 3:
                lastModify80 = addModify(lastModify80, printType);
                lastModify = delModify(lastModify, printType);
                lastModify76 = delModify(lastModify76, printType);
                return;
            default:
                return;
        }
    }

    /**
     * Clears the type's bit, 1 << printType computed as an int. Example: printType 3 clears the 8
     * bit.
     */
    public long delModify(long modify, int printType) {
        return modify & (~(1 << printType));
    }

    /**
     * Sets the type's bit. Example: addModify(0, 3) gives 8.
     */
    public long addModify(long modify, int printType) {
        return modify | (1 << printType);
    }

    /**
     * True when the type's bit is set. Example: isModify(8, 3) is true and isModify(8, 2) is
     * false.
     */
    public boolean isModify(long modify, int printType) {
        long t = 1 << printType;
        return (modify & t) == t;
    }


    /**
     * Maps the width flags to setLastModify's page sizes: 58 gives 1, otherwise 76 gives 2, and
     * anything else gives 3.
     */
    public int getPrintPageSize(boolean isPrint58, boolean isPrint76) {
        return isPrint58 ? 1 : isPrint76 ? 2 : 3;
    }

    /**
     * Delegates to the editor, so one must be open.
     */
    public String onSave() {
        return editView.onSave();
    }
}
