/*
 * Builds the non-network printer form of the printer dialog: a combo box of found printers with a
 * placeholder first entry, plus a brand/model picker. fillData loads a saved config into
 * choiceItemData, then refills the spinner from the last list. updateData reselects the entry
 * whose puid matches choiceItemData. When the selected printer is an inner printer, its built-in
 * model is filled in automatically, but not when the form is editing an existing printer.
 * illegalCheck copies the spinner's selection into choiceItemData before validating, and getUiData
 * returns choiceItemData together with brandModel.
 */
package com.px.print.widget;

import com.px.print.PrintConstant;
import com.px.print.PrintLog;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.dialog.ChoiceBrandPop;
import com.px.print.dialog.SelectPrinterDialog;
import com.px.print.util.FormatUtils;
import com.px.print.util.PrintHelper;
import com.px.print.vo.ModelVO;
import com.px.print.vo.NonNetPrinterInfo;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.SearchPrinterItemData;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.Color;
import unnamed.PanelBuilder;
import unnamed.ComboBox2;
import unnamed.DataItemView;
import unnamed.EcoCodes;
import unnamed.ItemPickerAdapter;
import unnamed.ItemSelectListener;
import unnamed.LayoutParams;
import unnamed.PopupView;
import unnamed.ModuleRegistry2;
import unnamed.StringUtils;
import unnamed.ControllerView;
import unnamed.TextStyle;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.BaseDialog;
import unnamed.TextUtils2;

/**
 * 非网络打印机布局类
 *
 */
public class NonNetPrinterSetLayout extends BaseDialog implements ItemSelectListener, ChoiceBrandPop.Callback {

    public static final String TAG = "NotNetPrinterSetLayout";

    public final ViewFactory uiBuilder;

    public View2 checkTipIV, checkTipView;

    public PanelBuilder printerInputLL;
    public ComboBox2<DataItemView<SearchPrinterItemData>, SearchPrinterItemData> printerSpinner;
    /**列表数据*/
    public List<SearchPrinterItemData> dataList;
    /**当前选中打印机信息*/
    public SearchPrinterItemData choiceItemData = new SearchPrinterItemData();

    // 品牌型号相关ui
    public View2 printBrandModelInput;
    public ControllerView printBrandModelTV;
    public View2 choiceBrandArrowIV;
    public ControllerView unspecifiedBrandTip;

    public ChoiceBrandPop choiceBrandPop;

    public ModelVO brandModel;
    public SelectPrinterDialog parentDialog;

    public int logicPrinterType = 0;

    /**
     * isModify is assigned before initView runs, because later list refills call fillInnerPrinter,
     * which reads it.
     */
    public NonNetPrinterSetLayout(ModuleRegistry2 appContext2, SelectPrinterDialog parentDialog, boolean isModify) {
        super(appContext2);
        uiBuilder = appContext2.getHost();
        this.parentDialog = parentDialog;
        this.isModify = isModify;
        getView();
        initView();
        initListener();
    }

    @Override
    public String getUiPath() {
        return "/print/print_not_net_printer_set_layout.ui";
    }


    //是否是修改
    public boolean isModify;

    private void initListener() {
        printerSpinner.setSelectItemChangeListener(this);
        printerInputLL.setClickListener(this);
        printBrandModelInput.setClickListener(this);
        choiceBrandArrowIV.setClickListener(this);
    }

    private void initView() {
        // 打印机相关ui
        printerInputLL = (PanelBuilder) viewTool.getView(R.id.printer_input_ll);
        //初始化打印机下拉框
        initPrinterSpinner();
        checkTipIV = viewTool.getView(R.id.check_tip_iv);
        checkTipView = viewTool.getView(R.id.check_tip_view);

        // 品牌型号相关ui
        printBrandModelInput = viewTool.getView(R.id.print_brand_model_input);
        choiceBrandArrowIV = viewTool.getView(R.id.choice_brand_arrow_iv);
        printBrandModelTV = viewTool.asLayout(R.id.print_brand_model_tv);
        unspecifiedBrandTip = viewTool.asLayout(R.id.unspecified_brand_tip);

        choiceBrandPop = new ChoiceBrandPop(context, logicPrinterType, 0, this);
    }

    @Override
    public void onClick(int id) {
        // The two checks are independent. The brand ids report brandChoiceCode and open the
        // picker, the printer panel reports printerChoiceCode and opens the spinner, and any other
        // id does nothing.
        if (id == R.id.print_brand_model_input || id == R.id.choice_brand_arrow_iv) {
            // 选择品牌和型号
            EcoCodes.brandChoiceCode.report();
            showChoiceBrandPop();
        }

        if (id == R.id.printer_input_ll) {
            EcoCodes.printerChoiceCode.report();
            printerSpinner.showPopUp();
        }
    }

    /**
     * Copies the spinner's selection into choiceItemData. For an inner-printer type, it sets the
     * inner brand and applies the built-in model through onChoiceModel, which also updates the
     * parent dialog.
     */
    private void fillInnerPrinter() {

        // 如果为修改面板，不用填充 内置打印机型号
        if (isModify) return;

        choiceItemData = printerSpinner.getSelected();
        boolean innerPrinter = PrintHelper.isInnerPrinter(choiceItemData.getType());
        PrintLog.d(TAG, "fillInnerPrinter - isInnerPrinter = " + innerPrinter);
        if (innerPrinter) {
            choiceItemData.setBrand(PrintConstant.LogicBrandModel.INNER_PRINTER_BRAND);
            ModelVO modelVO = PrintHelper.createInnerPrinterModelVO();
            onChoiceModel(modelVO);
        }
    }

    /**
     * 选择品牌和型号
     */
    private void showChoiceBrandPop() {
        PopupView indicator = context.getMainView().getCurrentFrame();
        choiceBrandPop.showView(
                indicator.indexOfView(printBrandModelInput),
                indicator.positionOf(printBrandModelInput) + printBrandModelInput.getHeight() - 2,
                printBrandModelInput.getWidth(),
                uiBuilder.toPx(200));
    }


    /**
     * fillPrinterItemData runs first so that choiceItemData already holds the saved puid when the
     * spinner refill reselects by puid. The spinner is refilled even for driver configs. The label
     * is formatted from the config's brand and model strings, not from brandModel.
     */
    public void fillData(PrinterConfigData printData) {
        boolean isFillPrinterItem;
        isFillPrinterItem = fillPrinterItemData(printData);
        fillPrinterSpinner();
        if (!isFillPrinterItem) {
            return;
        }
        if (!TextUtils2.isNullOrEmpty(printData.getModel())) {
            brandModel = ModelVO.create(PrintHelper.getModelEnum(printData.getBrand(), printData.getModel()));
            printBrandModelTV.setTextColor(Color.BLACK);
            printBrandModelTV.setText(FormatUtils.formatBrandModel(printData.getBrand(), printData.getModel()));
            choiceBrandPop.updateState(brandModel);
        }
    }

    private void fillPrinterSpinner() {
        updateData(dataList);
    }

    /**
     * 填充打印机的基础数据
     */
    private boolean fillPrinterItemData(PrinterConfigData printData) {
        // Status and name are copied even for a driver config. Type, puid and brand are copied
        // only otherwise, and then preComm is rewritten to NON_NET.
        choiceItemData = new SearchPrinterItemData();
        choiceItemData.setStatus(printData.getStatus());
        choiceItemData.setPrinterName(printData.getPrinterName());
        if (printData.getPreComm() == PrinterEnum.Comm.DRIVE.getValue()) {
            PrintLog.i("fillIpItemData - 从驱动类型修改过来，下面的数据不能填充");
            return false;
        }
        choiceItemData.setType(printData.getPrinterType());
        choiceItemData.setPuid(printData.getPuid());
        choiceItemData.setBrand(printData.getBrand());
        // 这里要设置为非网络打印机
        printData.setPreComm(PrinterEnum.Comm.NON_NET.getValue());
        return true;
    }

    public NonNetPrinterInfo getUiData() {
        return NonNetPrinterInfo.create(choiceItemData, brandModel);
    }


    /**
     * A null or empty list is stored but leaves the spinner unchanged. setShowSelect(false) during
     * the refill makes onSelectItemChanged ignore the selections made here. fillPrintSpinner
     * inserts the placeholder into this same list, so size and indexes include it. Example: [A, B]
     * with B's puid selected becomes [tip, A, B], size 3, and index 2 is selected. There is no
     * break, so the last match wins.
     */
    public void updateData(List<SearchPrinterItemData> dataList) {
        this.dataList = dataList;
        if (CollectionsUtil.isEmpty(dataList)) {
            return;
        }
        printerSpinner.setShowSelect(false);
        fillPrintSpinner(dataList);
        //若是更新的数据中存在选择的数据信息一样则默选中
        int size = dataList.size();
        if (choiceItemData != null) {
            for (int i = 0; i < size; i++) {
                if (TextUtils2.equalsNullSafe(dataList.get(i).getPuid(), choiceItemData.getPuid())) {
                    printerSpinner.setSelectedIndex(i);
                }
            }
        }
        printerSpinner.setShowSelect(true);
        // Runs after the reselection so inner-printer detection sees the restored entry.
        fillInnerPrinter();
    }

    public void updateLogicPrinterType(int logicPrinterType) {
        this.logicPrinterType = logicPrinterType;
        choiceBrandPop.updateLogicPrinterType(logicPrinterType);
    }

    /**
     * 是否品牌型号非法
     */
    private boolean isBrandModelEmpty() {
        return TextUtils2.isNullOrEmpty(printBrandModelTV.getText()) || brandModel == null || brandModel.getModel() == null;
    }


    /**
     * A null selection, or one whose isEmpty returns true, fails before the brand check; the
     * selection also replaces choiceItemData.
     */
    public boolean illegalCheck() {
        //校验下拉框中的数据
        choiceItemData = printerSpinner.getSelected();
        if (choiceItemData == null || choiceItemData.isEmpty()) {
            showToast("当前没有非网络打印机！");
            return true;
        }
        if (isBrandModelEmpty()) {
            showToast("请选择打印机品牌和型号");
            return true;
        }
        return false;
    }

    @Override
    public void onChoiceModel(ModelVO modelVO) {
        // The brand is written to choiceItemData first. Unlike the network layout, a null modelVO
        // is not handled here.
        choiceItemData.setBrand(PrintHelper.getBrandString(modelVO.getModel()));
        //选择打印型号后，同步更新父弹框中选择的型号
        parentDialog.updateChoiceModel(modelVO);
        brandModel = modelVO;
        printBrandModelTV.setTextColor(Color.BLACK);
        printBrandModelTV.setText(FormatUtils.formatBrandModel(brandModel));
        choiceBrandPop.updateState(brandModel);
        showUnspecifiedBrandTip(PrintHelper.isDeprecated(modelVO));
        hidePop();
    }

    @Override
    public void onNotSupported() {
        resetPrinterBrandInput();
    }

    /**
     * Clears only the label and the tip; brandModel keeps its value.
     */
    public void resetPrinterBrandInput() {
        printBrandModelTV.setText((String) null);
        printBrandModelTV.clear();
        showUnspecifiedBrandTip(false);
    }

    @Override
    public void hidePop() {
        choiceBrandPop.hideView();
    }

    //初始化打印机下拉框
    private void initPrinterSpinner() {
        // Items use text style 16 and the tip label uses style 12 in the default color. The
        // spinner is added to the printer panel and starts with a list holding only the
        // placeholder.
        TextStyle labelFont = uiBuilder.createTextStyle(16);
        ControllerView searchTipLabel = uiBuilder.createLabel("", labelFont);
        searchTipLabel.setTextColor(uiBuilder.getDefaultColor());
        searchTipLabel.setFont(uiBuilder.createTextStyle(12));
        printerSpinner = new ComboBox2<>(context.getMainView(),
                new SearchPrinterComboViewFactory(uiBuilder, labelFont),
                searchTipLabel, 6);
        LayoutParams spinnerParams = new LayoutParams(uiBuilder, -1, 36);
        spinnerParams.setGravity(16);
        printerInputLL.insertChild(printerSpinner.getView(), spinnerParams);
        fillPrintSpinner(new ArrayList<SearchPrinterItemData>());
    }

    /**
     * 在数据头部添加一个空的选择
     *
     * @param data 下拉回显数据
     */
    private void addTipItem(List<SearchPrinterItemData> data) {
        // The placeholder is inserted at index 0 when the list is empty or its first item's type
        // is not -1. A list that already starts with type -1 is left as is, so refilling the same
        // list does not add a second placeholder. The list must be mutable.
        if (CollectionsUtil.isEmpty(data) || !(data.get(0).getType() == -1)) {
            data.add(0, PrintHelper.createEmptySearchPrinterItem());
        }
    }

    /* 填充打印机下拉   */
    private void fillPrintSpinner(List<SearchPrinterItemData> data) {
        addTipItem(data);
        // Existing items are cleared before the new list is added, so each fill replaces the
        // spinner's contents.
        printerSpinner.clearVip();
        printerSpinner.add(data);
    }


    /**
     * 下拉框打印机选择数据渲染
     */
    public class SearchPrinterComboViewFactory implements ItemPickerAdapter<DataItemView<SearchPrinterItemData>, SearchPrinterItemData> {
        public final ViewFactory uiBuilder;
        public final TextStyle labelFont;

        public SearchPrinterComboViewFactory(ViewFactory uiBuilder,
                                             TextStyle labelFont) {
            this.uiBuilder = uiBuilder;
            this.labelFont = labelFont;
        }

        @Override
        public DataItemView<SearchPrinterItemData> newView() {
            return new DataItemView<>(uiBuilder, labelFont);
        }

        @Override
        public void itemSelected(DataItemView<SearchPrinterItemData> selectorItemDataSelectorItem) {
        }

        @Override
        public void itemUnSelected(DataItemView<SearchPrinterItemData> selectorItemDataSelectorItem) {
        }

        @Override
        public String getText(SearchPrinterItemData searchPrinterItemData) {
            return searchPrinterItemData.getName();
        }
    }

    /**
     * Shows the tip in red or hides it with a transparent color, keeping its space in the layout.
     */
    private void showUnspecifiedBrandTip(boolean show) {
        if (show) {
            unspecifiedBrandTip.setTextColor(PrintConstant.Color.RED);
        } else {
            unspecifiedBrandTip.setTextColor(Color.TRANSPARENT);
        }
    }

    /**
     * 下拉框选中项变化时调用的回调函数
     */
    @Override
    public void onSelectItemChanged(Object indicator) {
        // Reacts only to this spinner and only while isShowSelect is true, so programmatic
        // selection inside updateData is skipped. A null selection is ignored; otherwise the
        // parent gets the puid and inner-printer detection runs.
        if (indicator == printerSpinner && printerSpinner.isShowSelect()) {
            SearchPrinterItemData searchPrinterItemData = printerSpinner.getSelected();
            if (searchPrinterItemData == null) {
                return;
            }
            parentDialog.updateChoicePrinter(searchPrinterItemData.getPuid());
            //选择是内置打印机，更新型号，
            fillInnerPrinter();
        }
    }
}
