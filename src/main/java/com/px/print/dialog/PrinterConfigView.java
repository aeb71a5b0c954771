/*
 * Builds the printer configuration page with three kinds of checkbox groups: print areas, receipt
 * types and, for printer types other than 0, print categories. Type 1 printers also get a
 * temporary-dish number picker. Each group has a "全部" master checkbox whose listener sends a code
 * chosen by printer type and then sets every item box in that group. Initial checks come from
 * configData when realModify is set and from defaults otherwise. show() loads categories from the
 * cache or through the presenter, which answers via updatePrintCategories, and updateView then
 * rebuilds the category section that initView created. The finish button (id 999) copies the
 * checked items back into configData and passes it to the presenter's modifyPrint or addPrint.
 */
package com.px.print.dialog;

import com.px.print.util.UiHelper;

import com.px.print.api.to.PrintCategoryTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.fragment.PrintStateMainView;
import com.px.print.presenter.PrintStateMainContract;
import com.px.print.presenter.PrintStateMainPresenter;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.util.PrintConverter;
import com.px.print.util.PrintHelper;
import com.px.print.view.ScrollMouseWhellListener;
import com.px.print.view.model.ScrollControlView;
import com.px.print.vo.AreaVO;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.PrinterTicketInfo;
import com.px.print.widget.TicketItemView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CashierScreen;
import unnamed.Color;
import unnamed.TextOptionAdapter;
import unnamed.ChildPainter;
import unnamed.TextUtils2;
import unnamed.TextStyle;
import unnamed.CanvasPainter;
import unnamed.SelectableView;
import unnamed.InputField;
import unnamed.DataItemView;
import unnamed.LayoutParams;
import unnamed.ArrayUtils3;
import unnamed.ControllerView;
import unnamed.PanelBuilder;
import unnamed.SelectChangeListener;
import unnamed.ComboBox2;
import unnamed.ModeView;
import unnamed.Area;
import unnamed.ModuleRegistry2;
import unnamed.FoodType;
import unnamed.EcoCodes;
import unnamed.DataSession;
import unnamed.View2;

/**
 * Acts as the presenter's ModifyView and paints the thin border around each checkbox group as a
 * ChildPainter.
 */
public class PrinterConfigView extends PrinterManageView
  implements PrintStateMainContract.ModifyView, ChildPainter {
    public static final String TAG = "PrinterConfigView";
    public ModeView mainView;
    public ModeView pageView;
    public DataSession scroll;
    public ScrollControlView scrollControlView;
    public CashierScreen areaCheckBox;
    /**
     * Parallel to areas by index: onNextButtonClicked maps the checked box at position i back to
     * areas.get(i), so both lists must keep the same order.
     */
    public final List<CashierScreen> areaItemBoxs;
    public CashierScreen ticketCheckBox;
    /**
     * One entry per row returned by configData.getFormatTickets, in that order; each row carries
     * its own PrinterTicketInfo, which is read back on save.
     */
    public final List<TicketItemView> ticketItemViews;
    public ModeView printCategorySelectView;
    public ModeView printCategoryAllSelectLine;
    public CashierScreen printCategoryCheckBox;
    /**
     * Filled by addPrintCategoryCheckBoxItems; on save each checked box is matched back to
     * printCategoryData by its text.
     */
    public final List<CashierScreen> printCategoryItemBoxs;
    public InputField tempFoodInput;
    /**
     * Index 0 is the prompt and indexes 1 to 10 hold "0" to "9", so an index minus one gives the
     * digit that is stored as the temp food number.
     */
    public static final String[] TEMP_FOODS;

    public final List<Area> areas;
    /**
     * Stays unset until bindData or updatePrintCategories assigns it; until then the category
     * section has no item rows.
     */
    public FoodType[] printCategoryData;
    /**
     * When set, the "交班单" row is disabled for cashier printers and left unchecked by the ticket
     * master checkbox.
     */
    public final boolean hideDuty;
    /**
     * Holds the handle returned by showLoading; dismissLoading runs it to close the loading view.
     */
    public Runnable waitView;
    public PrintStateMainContract.ModifyPresenter presenter;

    public PrinterConfigView(ModuleRegistry2 context, IPrinterManageView mview, PrinterConfigData data,
                             boolean realModify, PrintStateMainView printStateMainView) {
        super(context, realModify, mview, printStateMainView);
        this.configData = data;

        areaItemBoxs = new ArrayList<>();
        ticketItemViews = new ArrayList<>();
        printCategoryItemBoxs = new ArrayList<>();
        // The order of the filtered groups fixes the order of the area checkboxes and so the index
        // pairing used on save.
        areas = PrintHelper.filterAreas(context.getTable().getAllGroups());
        originKeyEventDispatcher = mview.getPrintStateMainViewKeyEventDispatcher();
        hideDuty = context.getSet().getShopConfig().getHideDuty();

        // The presenter gets this view, so its results come back through the ModifyView methods
        // below (updatePrintCategories, showMessage, onTaskSuccess, dismissLoading).
        presenter = new PrintStateMainPresenter(this);
    }


    @Override
    public void initView() {
        this.view = this.ui.createColumn();
        PanelBuilder title = this.getTitle("打印配置");
        LayoutParams titleLp = new LayoutParams(-1, -2);
        titleLp.setMarginsFrom(this.ui, 0, 20, 30, 0);
        this.view.addChild(title, titleLp);
        // Weight 1 lets the scrolling area take all the height between the title and the bottom
        // buttons that addBottomButton adds later.
        this.mainView = this.ui.newVerticalLineLayout();
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.setWeight(1);
        lp.setMarginsFrom(this.ui, 0, 0, 20, 0);
        this.view.addChild(this.mainView, lp);
        // pageView is the tall content column that is later wrapped in the scroll; every section
        // is appended to it in display order.
        this.pageView = this.ui.newVerticalLineLayout();
        ControllerView label = this.ui.createLabel("打印指定区域小票：(请选择至少1个打印区域)",
          this.ui.labelStyle(), 14);
        LayoutParams labelLp = new LayoutParams();
        labelLp.setMarginsFrom(this.ui, 0, 20, 0, 10);
        this.pageView.addChild(label, labelLp);
        ModeView checkParent = this.ui.newVerticalLineLayout();
        checkParent.pack();
        this.pageView.addChild(checkParent, new LayoutParams(-1, -2));
        // With this set as theme, paintChildren draws a one-pixel frame around the area group.
        checkParent.setTheme((ChildPainter) this);
        this.areaCheckBox = this.ui.createCheckBox(this.ui.dimen(20));
        this.areaCheckBox.setText("全部");
        this.areaCheckBox.setFont(this.ui.createStyle(14));
        // now == 1 means the master box became checked. The listener first sends a code for
        // printer types 0, 1 or 2 (any other type sends nothing), then copies that state to every
        // area box.
        this.areaCheckBox.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int old, int now) {
                if (configData != null) {
                    int type = configData.getPrinterType();
                    if (type == 0) {
                        EcoCodes.fbpjMc18.send();
                    } else if (type == 1) {
                        EcoCodes.fbpjMc21.send();
                    } else if (type == 2) {
                        EcoCodes.fbpjMc24.send();
                    }
                }

                boolean clicked = now == 1;
                for (int i = 0; i < areaItemBoxs.size(); i++) {
                    areaItemBoxs.get(i).setChecked(clicked);
                }
            }
        });
        PanelBuilder selectLine = this.ui.createPanel();
        selectLine.setBackgroundColor(UiHelper.color(0x1A414259));
        LayoutParams selectLineLp = new LayoutParams(this.ui, 470, 40);
        selectLineLp.setMarginsFrom(this.ui, 16, 0, 0, 0);
        selectLine.addChild(this.areaCheckBox, selectLineLp);
        selectLine.pack();
        checkParent.addChild(selectLine);
        // The area rows go below the master line inside the same framed container.
        this.addAreaCheckBoxItems(checkParent);
        ControllerView label2 = this.ui.createLabel("打印小票种类：",
          this.ui.labelStyle(), 14);
        LayoutParams label2Lp = new LayoutParams();
        label2Lp.setMarginsFrom(this.ui, 0, 20, 0, 10);
        this.pageView.addChild(label2, label2Lp);
        ModeView ticketCheckParent = this.ui.newVerticalLineLayout();
        ticketCheckParent.pack();
        this.pageView.addChild(ticketCheckParent, new LayoutParams(-1, -2));
        ticketCheckParent.setTheme((ChildPainter) this);
        this.ticketCheckBox = this.ui.createCheckBox(this.ui.dimen(20));
        this.ticketCheckBox.setText("全部");
        this.ticketCheckBox.setFont(this.ui.createStyle(14));
        this.ticketCheckBox.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int old, int now) {
                // Unlike the area listener, this one reads configData without a null check.
                int printerType = configData.getPrinterType();
                if (printerType == 0) {
                    EcoCodes.fbpjMc20.send();
                } else if (printerType == 1) {
                    EcoCodes.fbpjMc23.send();
                } else if (printerType == 2) {
                    EcoCodes.fbpjMc26.send();
                }

                boolean clicked = now == 1;
                // Only the first "交班单" row is affected: when hideDuty is set, it is forced
                // unchecked and the flag is cleared. For example, checking "全部" with rows A, 交班单,
                // B leaves 交班单 unchecked and A and B checked.
                boolean showDuty = true;
                for (TicketItemView itemView : ticketItemViews) {
                    CashierScreen item = itemView.getBox();
                    if (showDuty && hideDuty && TextUtils2.equalsNullSafe(item.getText(), "交班单")) {
                        item.setChecked(false);
                        showDuty = false;
                    } else {
                        item.setChecked(clicked);
                    }
                }
            }
        });

        PanelBuilder ticketSelectLine = this.ui.createPanel();
        ticketSelectLine.setBackgroundColor(UiHelper.color(0x1A414259));
        LayoutParams ticketSelectLineLp = new LayoutParams(this.ui, 470, 40);
        ticketSelectLineLp.setMarginsFrom(this.ui, 16, 0, 0, 0);
        ticketSelectLine.addChild(this.ticketCheckBox, ticketSelectLineLp);
        ticketSelectLine.pack();
        ticketCheckParent.addChild(ticketSelectLine);
        this.addTicketItems(ticketCheckParent);

        // Printer type 0 gets no category section. Type 1 also gets the temp food picker. This
        // matches show(), which only fetches categories for non-zero types.
        if (configData.getPrinterType() != 0) {
            addPrintCategories();

            if (configData.getPrinterType() == 1) {
                addTempFood();
            }
        }

        this.pageView.pack();
        // The whole pageView scrolls as one. The scroll control beside it and the mouse wheel
        // listener both drive this same scroll.
        this.scroll = this.ui.createScroll(null, null, pageView, null);
        PanelBuilder view = this.ui.createLayout();
        PanelBuilder center = this.ui.createScrollPanel();
        scroll.pack();
        center.addChild(scroll, new LayoutParams(-1, -1));
        center.pack();
        view.addChild(center, new LayoutParams(-1, -1));
        LayoutParams mainLp = new LayoutParams(-1, -1);
        mainLp.setMarginsFrom(ui, 30, 0, 0, 0);
        mainLp.setWeight(1);
        mainView.addChild(view, mainLp);
        this.scrollControlView = new ScrollControlView(this.ui, this.scroll, this.ui.dimen(50),
          this.ui.dimen(30));
        this.mainView.addView(this.scrollControlView.getView(), new LayoutParams(16));
        scroll.pack();
        scroll.setMouseWheelListener(new ScrollMouseWhellListener(scroll, this.scrollControlView));
        // Added last, so the buttons sit under mainView in the root column and do not scroll.
        this.addBottomButton();
    }

    private void addAreaCheckBoxItems(ModeView checkParent) {
        boolean isCheckAll = false;
        TextStyle style = this.ui.createStyle(14);

        // A null areas list counts as zero areas, so no rows are built and the master box stays
        // unchecked.
        int size = areas == null ? 0 : areas.size();
        int selectSize = 0;
        PanelBuilder linePanel = null;
        if (areas != null) {
            for (int i = 0; i < size; ++i) {
                // A new row starts at every third area. For example, 7 areas give rows of 3, 3 and
                // 1.
                if (i % 3 == 0 || linePanel == null) {
                    linePanel = this.ui.createRow();
                    LayoutParams lp = new LayoutParams(-1, -2);
                    lp.setMarginsFrom(this.ui, 16, 10, 0, 10);
                    checkParent.addChild(linePanel, lp);
                }

                String area = areas.get(i).getName();
                CashierScreen checkBox = ui.createCheckBox(ui.dimen(20));
                checkBox.setFont(style);
                checkBox.setText(area);

                // When editing, a box is checked only if its area name appears in configData's
                // area names. The "反结区" area is looked up under the name "自动生成", but the checkbox
                // still shows the original name. When adding, every area starts checked.
                if (this.realModify) {
                    if (area.equals("反结区")) {
                        area = "自动生成";
                    }
                    String[] areaNames = this.configData.getAreaNames();
                    int itemIndex = ArrayUtils3.indexOfObject(areaNames, area);
                    if (itemIndex != -1) {
                        checkBox.setChecked(true);
                        ++selectSize;
                    }
                } else {
                    checkBox.setChecked(true);
                    ++selectSize;
                }

                areaItemBoxs.add(checkBox);
                LayoutParams lp = new LayoutParams(this.ui.dimen(160), -2);
                linePanel.addChild(checkBox, lp);
            }
        }

        // The master is checked only when every area is selected and there is at least one area.
        if (size == selectSize && size > 0) {
            isCheckAll = true;
        }
        this.areaCheckBox.setChecked(isCheckAll);
    }

    private void addTicketItems(ModeView ticketCheckParent) {
        PrinterEnum.Type printerType = this.configData.getPrinterTypeEnum();

        boolean isCheckAll = false;

        LayoutParams linePanelLp = new LayoutParams(-1, -2);
        linePanelLp.setWeight(1);
        linePanelLp.setMarginsFrom(ui, 16, 10, 20, 10);

        // This default list is used only for its size, as the count that the number of checked
        // rows must reach for the master box to start checked. VIP_REFUND is left out of that
        // count when VIP refunds are disabled.
        List<ReceiptType> ticketTypes = PrintHelper.getDefaultReceiptTypeList(printerType);
        if (!context.getSet().getSettings().isVipRefundEnabled()) {
            ticketTypes.remove(ReceiptType.VIP_REFUND);
        }
        List<PrinterTicketInfo> tickets = configData.getFormatTickets(realModify);
        int selectTicketSize = 0;
        int size = tickets.size();
        for (int i = 0; i < size; ++i) {
            PrinterTicketInfo ticketInfo = tickets.get(i);
            String ticketName = ticketInfo.getTitle();

            TicketItemView itemView = new TicketItemView(context, ticketName);
            itemView.setReceiptInfo(ticketInfo);
            ticketItemViews.add(itemView);

            // Cashier printers with hideDuty get the "交班单" row disabled, but the row is still
            // added and still takes its checked state from ticketInfo.
            if (printerType == PrinterEnum.Type.CASHIER && hideDuty
                    && TextUtils2.equalsNullSafe(ticketName, "交班单")) {
                itemView.disableBox();
            }

            ticketCheckParent.addChild(itemView.getView(), linePanelLp);
            boolean check = ticketInfo.isChecked();
            itemView.setChecked(check);
            itemView.setCheckedNum(ticketInfo.getNum());

            if (check) {
                ++selectTicketSize;
            }
        }

        int printerTypeSize = ticketTypes.size();
        // For example, 6 default types and 6 checked rows check the master; 6 types and 5 checked
        // rows leave it unchecked.
        if (printerTypeSize == selectTicketSize && printerTypeSize > 0) {
            isCheckAll = true;
        }
        this.ticketCheckBox.setChecked(isCheckAll);

        // For a new printer of type 1, every row except the last three is checked and added to the
        // count before the master is recomputed. With 8 rows, rows 0 to 4 are checked, and with
        // three or fewer rows none are. Other new printers just get the master checked.
        if (!this.realModify) {
            if (configData.getPrinterType() == 1) {// 类型1时最后三项默认不勾选
                for (int i = 0; i < ticketItemViews.size() - 3; i++) {
                    TicketItemView itemView = ticketItemViews.get(i);
                    itemView.setChecked(true);
                    ++selectTicketSize;
                }

                this.ticketCheckBox.setChecked(printerTypeSize == selectTicketSize && printerTypeSize > 0);
            } else {
                this.ticketCheckBox.setChecked(true);
            }
        }
    }

    /**
     * Builds the category title, a framed container, the master line and the current item rows.
     * The container and master line are kept in fields so updateView can rebuild the items later.
     */
    private void addPrintCategories() {
        ControllerView titleLabel = this.ui.createLabel(
                "打印大类：（云后台配置打印大类,请选择至少1个打印大类）",
                this.ui.labelStyle(), 14);
        LayoutParams titleLp = new LayoutParams();
        titleLp.setMarginsFrom(this.ui, 0, 20, 0, 10);
        this.pageView.addChild(titleLabel, titleLp);

        this.printCategorySelectView = this.ui.newVerticalLineLayout();
        this.printCategorySelectView.pack();
        this.pageView.addChild(this.printCategorySelectView);
        this.printCategorySelectView.setTheme((ChildPainter) this);
        this.printCategoryCheckBox = this.ui.createCheckBox(this.ui.dimen(20));
        this.printCategoryCheckBox.setText("全部");
        this.printCategoryCheckBox.setFont(this.ui.createStyle(14));
        // Same pattern as the area master: sends a code chosen by printer type, then copies the
        // new state to every category box.
        this.printCategoryCheckBox.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int old, int now) {
                int printerType = configData.getPrinterType();
                if (printerType == 0) {
                    EcoCodes.fbpjMc19.send();
                } else if (printerType == 1) {
                    EcoCodes.fbpjMc22.send();
                } else if (printerType == 2) {
                    EcoCodes.fbpjMc25.send();
                }

                boolean clicked = now == 1;
                for (int i = 0; i < printCategoryItemBoxs.size(); i++) {
                    printCategoryItemBoxs.get(i).setChecked(clicked);
                }
            }
        });

        this.printCategoryAllSelectLine = this.ui.newLineLayout();
        this.printCategoryAllSelectLine.setBackgroundColor(UiHelper.color(0x1A414259));
        LayoutParams selectLineLp = new LayoutParams(this.ui, 470, 40);
        selectLineLp.setMarginsFrom(this.ui, 16, 0, 0, 0);
        printCategoryAllSelectLine.addChild(this.printCategoryCheckBox, selectLineLp);
        this.printCategoryAllSelectLine.pack();
        this.printCategorySelectView.addChild(this.printCategoryAllSelectLine);
        // Uses whatever printCategoryData holds at this point; updateView repeats this step once
        // the categories arrive.
        this.addPrintCategoryCheckBoxItems(this.printCategorySelectView);
    }

    private void addPrintCategoryCheckBoxItems(ModeView printCategoryParent) {
        boolean isCheckAll = false;
        TextStyle style = this.ui.createStyle(14);

        int size = ArrayUtils3.sizeOfObjects(printCategoryData);
        int selectSize = 0;
        PanelBuilder linePanel = null;
        for (int i = 0; i < size; ++i) {
            // Three categories per row, as with areas, but each row has a fixed width of 450.
            if (i % 3 == 0 || linePanel == null) {
                linePanel = this.ui.createRow();
                LayoutParams lp = new LayoutParams(this.ui.dimen(450), -2);
                lp.setMarginsFrom(this.ui, 16, 10, 0, 10);
                printCategoryParent.addChild(linePanel, lp);
            }

            String printCategoryName = printCategoryData[i].getName();
            long printCategoryId = printCategoryData[i].getId();
            CashierScreen checkBox = ui.createCheckBox(ui.dimen(20));
            checkBox.setFont(style);
            checkBox.setText(printCategoryName);

            // When editing, a category is checked if its id matches any non-null entry of
            // configData's categories. The break makes sure a category counts at most once in
            // selectSize.
            if (this.realModify) {
                FoodType[] printCategoryArray = configData.getPrintCategory();
                for (int k = 0; k < ArrayUtils3.sizeOfObjects(printCategoryArray); ++k) {
                    if (printCategoryArray[k] != null && printCategoryArray[k].getId() == printCategoryId) {
                        checkBox.setChecked(true);
                        ++selectSize;
                        break;
                    }
                }
            } else {
                checkBox.setChecked(true);
                ++selectSize;
            }

            this.printCategoryItemBoxs.add(checkBox);
            LayoutParams lp = new LayoutParams(this.ui.dimen(160), -2);
            linePanel.addChild(checkBox, lp);
        }

        // The master is checked only when all categories are checked and there is at least one.
        if (size == selectSize && size > 0) {
            isCheckAll = true;
        }
        this.printCategoryCheckBox.setChecked(isCheckAll);
    }

    private void addTempFood() {
        ControllerView titleLabel = this.ui.createLabel("临时菜菜号：", this.ui.labelStyle(), 14);
        LayoutParams titleLp = new LayoutParams();
        titleLp.setMarginsFrom(this.ui, 0, 20, 0, 5);
        pageView.addChild(titleLabel, titleLp);
        pageView.addChild(this.ui.createLabel(
                "(使用示例V330点菜宝，在点菜宝中通过输入菜号来指定临时菜后厨分单打印机)",
                this.ui.labelStyle(), 12));

        PanelBuilder linePanel = ui.createPanel();
        tempFoodInput = ui.createTextInput("", "");
        tempFoodInput.setFont(ui.createStyle(14));
        // The input takes at most 12 characters and also serves as the combo box's display field;
        // clicking it opens the combo box.
        tempFoodInput.setMaxLength(12);
        final ComboBox2<DataItemView<String>, String> comboBox2 = new ComboBox2<>(context.getMainView(),
                new TextOptionAdapter(ui, ui.createStyle(16)), tempFoodInput,
                20, Color.BLACK);
        tempFoodInput.setClickListener(comboBox2);


        comboBox2.add(TEMP_FOODS);
        // A stored number n selects index n + 1. For example, a stored 3 selects "3" at index 4,
        // and a stored -1 selects the prompt. New printers start on the prompt at index 0.
        int defaultSelectName = realModify ? configData.getTempFoodNum() + 1 : 0;
        comboBox2.setSelectedIndex(defaultSelectName);
        LayoutParams comboLp = new LayoutParams(ui, 483, 40);
        comboLp.setMarginsFrom(ui, 0, 10, 0, 0);
        linePanel.addView(comboBox2.getView(), comboLp);
        pageView.addChild(linePanel, new LayoutParams(ui.dimen(483), -2));
    }

    static {
        // Eleven slots: the prompt, then the digits 0 to 9 at indexes 1 to 10.
        String[] TEMP = new String[11];
        TEMP[0] = "请选择";
        for (int i = 0; i < 10; i++) {
            TEMP[i + 1] = String.valueOf(i);
        }
        TEMP_FOODS = TEMP;
    }

    private void addBottomButton() {
        ModeView linePanel = this.ui.newLineLayout();
        LayoutParams buttonLpD = new LayoutParams();
        buttonLpD.setMarginsFrom(this.ui, 0, 10, 0, 20);
        this.view.addChild(linePanel, buttonLpD);
        LayoutParams buttonLp = new LayoutParams(this.ui, 250, 60);
        // The "上一步" button uses id 888, which onClick routes to back().
        linePanel.addChild(newMyImageButton("上一步", 888).getView(), buttonLp);
        SelectableView submitButton = this.ui.createButton("/img/pay_yes.png",
          null, null);
        submitButton.setContent(this.ui.createText("完成配置", this.ui.createStyle(26)));
        // Id 999 routes to onNextButtonClicked through onClick, because this view is the click
        // listener.
        submitButton.setId(999);
        submitButton.setClickListener(this);
        View2 submitView = submitButton.getView();
        buttonLp.setMarginsFrom(this.ui, 30, 0, 0, 0);
        linePanel.addChild(submitView, buttonLp);
    }

    @Override
    public void paintChildren(CanvasPainter canvas, int w, int h) {
        // The stroke is one pixel at the current scale. The four rectangles are the left, bottom,
        // right and top edges of the group.
        int size = this.ui.pixels(1);
        canvas.setColor(new Color(0x1A414259, true));
        canvas.fillRect(0, 0, size, h);
        canvas.fillRect(0, h - size, w, size);
        canvas.fillRect(w - size, 0, size, h);
        canvas.fillRect(0, 0, w, size);
    }

    @Override
    public void onClick(View2 view) {
        // Ids not listed here are ignored; -1 closes the page.
        switch (view.getId()) {
            case 888:
                this.back();
                break;
            case 999:
                this.onNextButtonClicked();
                break;
            case -1:
                this.close();
                break;
        }

    }

    @Override
    public void onNextButtonClicked() {
        List<Area> selectPrinterAreas = new ArrayList<>();

        // Relies on areaItemBoxs and areas sharing indexes, as built by addAreaCheckBoxItems.
        for (int i = 0; i < areaItemBoxs.size(); ++i) {
            if (areaItemBoxs.get(i).isChecked()) {
                selectPrinterAreas.add(areas.get(i));
            }
        }

        // No selected area is stored as null rather than as an empty array; toAreaVOs also returns
        // null for an empty list.
        selectPrinterAreas = selectPrinterAreas.isEmpty() ? null : selectPrinterAreas;
        configData.setAreaVOs(this.toAreaVOs(selectPrinterAreas));
        List<PrinterTicketInfo> selectTickets = new ArrayList<>();

        // Saves the PrinterTicketInfo held by each checked row, so counts set on the row go with
        // it.
        for (int i = 0; i < ticketItemViews.size(); ++i) {
            TicketItemView itemView = ticketItemViews.get(i);
            if (itemView.getBox().isChecked()) {
                selectTickets.add(itemView.getReceiptInfo());
            }
        }

        this.configData.setTickets(selectTickets.toArray(
          new PrinterTicketInfo[selectTickets.size()]));

        List<FoodType> selectPrintCategories = new ArrayList<>();
        // Each checked box is matched to a category by name and the first category with that name
        // wins, so two categories with the same name always resolve to the first one.
        if (printCategoryItemBoxs != null && printCategoryItemBoxs.size() > 0) {
            for (int i = 0; i < printCategoryItemBoxs.size(); ++i) {
                CashierScreen printCategoryItemBox = printCategoryItemBoxs.get(i);
                if (printCategoryItemBox.isChecked()) {
                    for (int j = 0; j < printCategoryData.length; ++j) {
                        FoodType category = printCategoryData[j];
                        if (TextUtils2.equalsNullSafe(category.getName(), printCategoryItemBox.getText())) {
                            selectPrintCategories.add(printCategoryData[j]);
                            break;
                        }
                    }
                }
            }
        }

        configData.setPrintCategory(selectPrintCategories.toArray(
                new FoodType[selectPrintCategories.size()]));

        // tempFoodInput exists only when addTempFood ran (type 1). The prompt text sits at index 0
        // and is saved as -1, and a digit "d" is saved as d.
        if (tempFoodInput != null) {
            String tempFoodNum = tempFoodInput.getText();
            int index = ArrayUtils3.indexOfObject(TEMP_FOODS, tempFoodNum);
            configData.setTempFoodNum(index - 1);
        }

        // Existing printers are updated and new ones are added. Either way, the toast and close
        // below run right away without waiting for the presenter.
        if (this.realModify) {
            this.presenter.modifyPrint(this.configData);
        } else {
            this.presenter.addPrint(this.configData);
        }

        this.showToast("保存配置中...");
        this.close();
    }

    private AreaVO[] toAreaVOs(List<Area> sourceList) {
        // Null and empty lists both give null, so configData never receives an empty area array
        // from here.
        if (CollectionUtils.isEmpty(sourceList)) {
            return null;
        }

        int size = sourceList.size();
        AreaVO[] areaVOS = new AreaVO[size];
        for (int i = 0; i < size; i++) {
            Area area = sourceList.get(i);
            // Only the id, name and uuid of each area are copied into the value object.
            areaVOS[i] = AreaVO.create(area.getId(), area.getName(), area.getUuid());
        }
        return areaVOS;
    }


    @Override
    public void showMessage(String message) {
        this.context.getMainView().showMessage(message);
    }

    @Override
    public void showToast(String message) {
        this.context.getMainView().showToast(message);
    }

    public void showLoading(String title) {
        // Keeps the handle so dismissLoading can close this loading view later.
        waitView = context.getMainView().showLoading(null, title);
    }

    @Override
    public void dismissLoading() {
        // Does nothing if no loading view was shown, so the presenter can call it safely when the
        // cache was used.
        if (waitView != null) {
            waitView.run();
        }
    }

    @Override
    public void show() {
        super.show();
        // Same type check as initView, so categories are fetched only when the category section
        // exists.
        if (configData.getPrinterType() != 0) {
            bindData();
        }
    }

    private void bindData() {
        PrintCategoryTO[] categoryTOs = context.getPrint().getCategories();
        // One or no cached category counts as not loaded: a loading view is shown and the
        // presenter query result arrives later through updatePrintCategories. Otherwise the cached
        // transfer objects are converted and shown at once.
        if (ArrayUtils3.sizeOfObjects(categoryTOs) <= 1) {
            showLoading("获取接口数据中...");
            presenter.queryPrintCategory();
        } else {
            printCategoryData = PrintConverter.toPrintCategories(categoryTOs);
            updateView();
        }
    }

    @Override
    public void updatePrintCategories(FoodType[] categories) {
        // Entry point for the presenter's category result; it replaces the data and rebuilds the
        // category rows.
        printCategoryData = categories;
        updateView();
    }

    @Override
    public void onTaskSuccess(String message) {
        showToast(message);
    }

    // 重建打印大类选择区域
    private void updateView() {
        // Needs the container and master line created by addPrintCategories. The master line is
        // re-added first so it stays above the rebuilt rows, and the theme is set again so the
        // frame is still painted.
        printCategorySelectView.clearChildren();
        printCategoryAllSelectLine.pack();
        printCategorySelectView.addChild(printCategoryAllSelectLine);
        addPrintCategoryCheckBoxItems(printCategorySelectView);
        printCategorySelectView.setTheme((ChildPainter) this);
        printCategorySelectView.layout();
        // Laying out pageView again updates the scroll content height after the category rows
        // change.
        pageView.layout();
    }
}
