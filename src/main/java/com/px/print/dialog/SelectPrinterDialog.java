/*
 * First step of adding or editing a printer: the user picks a receipt type and an interface
 * (non-network, network or Windows driver), fills in the layout for that interface, and next moves
 * on to a DeviceConfigurationDialog. A null PrinterVO means a new printer; otherwise configData is
 * built from the given printer and the constructor fills the widgets from it. The presenter
 * queries all three kinds of printers at start, and the onSearch callbacks hand each result to the
 * matching layout. configData is updated on every selection, and next writes the shown layout's
 * input into it before passing it on.
 */
package com.px.print.dialog;

import com.px.print.ApiException;
import com.px.print.fragment.PrintStateMainView;
import com.px.print.presenter.PrintSdkContract;
import com.px.print.presenter.PrintSdkPresenter;
import com.px.print.util.PrintConverter;
import com.px.print.util.PrintHelper;
import com.px.print.vo.ModelVO;
import com.px.print.vo.NetPrinterInfo;
import com.px.print.vo.NonNetPrinterInfo;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.PrinterVO;
import com.px.print.vo.SearchIpItemData;
import com.px.print.vo.SearchPrinterItemData;
import com.px.print.vo.WinDriverPrinterInfo;
import com.px.print.widget.NetPrinterSetLayout;
import com.px.print.widget.NonNetPrinterSetLayout;
import com.px.print.widget.WinDriverPrinterSetLayout;
import com.sankuai.erp.core.bean.PrinterIdentification;
import com.sankuai.erp.core.bean.SearchPrintTO;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewController;
import unnamed.Color;
import unnamed.ConfirmKeyDispatcher;
import unnamed.EcoCodes;
import unnamed.ItemMatcher;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.RadioItem;
import unnamed.SelectButton2;
import unnamed.SelectButtonGroup;
import unnamed.SelectChangeListener;
import unnamed.TextStyle;
import unnamed.View2;
import unnamed.ViewFactory;

/**
 * 选择打印机
 */
public class SelectPrinterDialog extends BaseViewController implements IPrinterManageView, PrintSdkContract.SelectView {

    public static final String         TAG = "SelectPrinterDialog";

    public final ViewFactory uiBuilder;
    public final PrinterVO             printerVO;
    public boolean                     realModify;//是否为编辑打印机
    public PrintStateMainView          printStateMainView;
    public PrintSdkContract.Presenter     printSdkPresenter;

    public View2                      closeBtn;
    public View2                      nextBtn;
    /**
     * Settings being built; in edit mode it starts from the edited printer, and fillConfigData
     * writes the shown layout's input into it before next hands it on.
     */
    public PrinterConfigData           configData;

    public NonNetPrinterSetLayout      nonNetLayout;  //非网络打印机布局
    public NetPrinterSetLayout         netLayout;  //网络打印机布局
    public WinDriverPrinterSetLayout   winDriverLayout;  //windows打印机布局
    /**
     * Last printer type and interface index that fillData ran for; both start at 0, the buttons
     * selected at first, and let the refill methods skip a choice that did not change.
     */
    public int                         prePrinterType = 0;
    public int                         preCommType = 0;

    public ModeView                    typeGroupLL;
    public ModeView                    interfaceGroupLL;
    public LayoutHolder               contentFL;
    /**
     * Buttons are kept in index order, so a selection is shown by selecting exactly the button at
     * that position.
     */
    public List<SelectButton2>         printerTypeBtnList;
    public List<SelectButton2>         interfaceTypeBtnList;
    public SelectButtonGroup           printerTypeGroup;
    public SelectButtonGroup           interfaceTypeGroup;


    /**
     * Which layout is in contentFL: 0 non-network, 1 network, 2 Windows driver. illegalCheck and
     * fillConfigData pick their layout by it, and only the show methods change it.
     */
    public int setViewType = 0; //当前设置界面
    /**
     * Main view's key dispatcher from before show; back restores it.
     */
    public ItemMatcher oldKeyEventDispatcher;

    public SelectPrinterDialog(ModuleRegistry2 pj, PrinterVO printerVO, PrintStateMainView printStateMainView) {
        super(pj);
        this.uiBuilder = pj.getHost();
        this.printStateMainView = printStateMainView;
        this.printerVO = printerVO;
        // A null printerVO means a new printer, and a non-null one means an edit.
        realModify = printerVO != null;
        printSdkPresenter = new PrintSdkPresenter(this);

        if (realModify) {
            //初始化printerConfigData
            configData = PrintConverter.toPrinterConfigData(printerVO.getPrinterTO());
            //所有的区域
            configData.setAllAreas(PrintHelper.getAllAreas(pj.getTable().getAllGroups()));
            configData.setAreaVOs(printerVO.getAreaVOs());
        } else {
            configData = PrinterConfigData.newData();
        }
        // Order matters: getView comes first and initView then looks up widgets by id through
        // viewTool; initListener needs the button groups that initView creates; fillData runs last
        // so an edited printer's type and interface replace the defaults.
        getView();
        initView();
        // Starts the three printer searches; the results come back through the onSearch methods.
        initDefaultData();
        initListener();
        if (realModify) {
            fillData();
        }

    }

    @Override
    public String getUiPath() {
        return "/print/print_select_printer_dialog.ui";
    }

    /**
     * Looks up the fixed widgets, builds both button groups into their rows, creates one layout
     * per interface kind and shows the non-network layout, which matches interface button 0 being
     * selected at first.
     */
    @Override
    public void initView() {
        closeBtn = viewTool.getView(R.id.print_select_printer_close);
        typeGroupLL = (ModeView) viewTool.getView(R.id.print_select_printer_type_group);
        interfaceGroupLL = (ModeView) viewTool.getView(R.id.print_select_printer_interface_type_group);
        printerTypeBtnList = new ArrayList<>();
        interfaceTypeBtnList = new ArrayList<>();
        TextStyle textStyle = uiBuilder.getTextStyle(14);
        //打印机类型
        initPrinterTypeGroup(textStyle);
        //接口类型
        initInterfaceTypeGroup(textStyle);

        contentFL = (LayoutHolder) viewTool.getView(R.id.print_select_printer_content);
        //非网络
        nonNetLayout = new NonNetPrinterSetLayout(context, this, realModify);
        //网络
        netLayout = new NetPrinterSetLayout(context, this);
        //windows打印机
        winDriverLayout = new WinDriverPrinterSetLayout(context, this);
        nextBtn = viewTool.getView(R.id.print_select_printer_next);

        showNotNetView();
    }


    /**
     * Must run after initView, since it uses closeBtn, nextBtn and both groups.
     */
    private void initListener() {
        closeBtn.setClickListener(this);
        nextBtn.setClickListener(this);
        //设置打印机类型
        printerTypeGroup.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int oldSelect, int index) {
                switch (index) {
                    case 0:
                        EcoCodes.fbpjMc15.send();
                        break;
                    case 1:
                        EcoCodes.fbpjMc16.send();
                        break;
                    case 2:
                        EcoCodes.fbpjMc17.send();
                        break;
                }

                updateLogicPrinterType(index);
                selectPrinterType(index);
                configData.setPrinterType(index);
                if (!realModify) {
                    // An edited printer keeps its name when only the type changes.
                    configData.setPrinterName(PrintHelper.parseDefaultPrinterName(index));
                }
                refillPrinterBrandInputByType(index);
            }
        });

        //设置接口
        interfaceTypeGroup.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int oldSelect, int index) {
                switch (index) {
                    case 0:
                        EcoCodes.fbpjMc2.send();
                        showNotNetView();
                        break;
                    case 1:
                        EcoCodes.fbpjMc3.send();
                        showNetView();
                        break;
                    case 2:
                        showWinDriverView();
                        break;
                }

                selectInterfaceType(index);
                // fillData later derives the interface index from this stored value through
                // parsePrinterInterfaceType.
                configData.setComm(PrintHelper.mapPrinterComm(index, false).getValue());
                configData.setCommType(PrintHelper.formatCommTypeStr(index));
                refillPrinterBrandInputByComm(index);
            }
        });
    }

    //显示windows打印机
    private void showWinDriverView() {
        setViewType = 2;
        // The content frame holds exactly one layout. It is cleared before the chosen one is
        // added, then repainted and laid out again; the layouts keep their own views, since
        // fillData shows the same layout again.
        contentFL.removeAll();
        contentFL.addChild(winDriverLayout.getView());
        contentFL.repaint();
        contentFL.invalidateLayout();
    }

    //显示网络打印机布局
    private void showNetView() {
        // Same steps as showWinDriverView, with the network layout.
        setViewType = 1;
        contentFL.removeAll();
        contentFL.addChild(netLayout.getView());
        contentFL.repaint();
        contentFL.invalidateLayout();
    }

    //显示非网络打印机布局
    private void showNotNetView() {
        // Same steps again with the non-network layout; this one also runs from initView, so
        // contentFL must already be looked up.
        setViewType = 0;
        contentFL.removeAll();
        contentFL.addChild(nonNetLayout.getView());
        contentFL.repaint();
        contentFL.invalidateLayout();
    }

    /**
     * Selects the button at index and clears every other one; an index outside the list clears
     * them all.
     */
    private void selectInterfaceType(int index) {
        int size = interfaceTypeBtnList.size();
        for (int i = 0; i < size; i++) {
            SelectButton2 btn = interfaceTypeBtnList.get(i);
            btn.setSelected(i == index);
        }
    }

    private void selectPrinterType(int index) {
        int size = printerTypeBtnList.size();
        for (int i = 0; i < size; i++) {
            SelectButton2 btn = printerTypeBtnList.get(i);
            btn.setSelected(i == index);
        }
    }

    private void initInterfaceTypeGroup(TextStyle textStyle) {
        // This group's addButton only links the item to the group and ignores null; each button's
        // view is placed in interfaceGroupLL separately below.
        interfaceTypeGroup = new SelectButtonGroup() {
            @Override
            public void addButton(RadioItem item) {
                if (item != null) {
                    item.setGroup(this);
                }
            }
        };

        String[] btnLabels;
        // The host decides whether the Windows driver choice is offered; each label's position is
        // the index that the listener and fillData use.
        if (context.getHost().isWindowsDriverHidden()) {
            //不提供Windows驱动选项
            btnLabels = new String[]{"非网络","网络"};
        } else {
            btnLabels = new String[]{"非网络","网络","Windows驱动"};
        }
        for (int i = 0; i < btnLabels.length; i++) {
            // Each button is built with its position i, and only button 0 starts selected, which
            // matches setViewType starting at 0.
            SelectButton2 button = new SelectButton2(uiBuilder, new Color(0xFFED8D03), btnLabels[i], i,
                    0xFF5E5867, Color.WHITE, textStyle, uiBuilder.lineWidth(4));
            button.setSelected(i == 0);
            interfaceTypeGroup.addButton(button);
            LayoutParams params = new LayoutParams(uiBuilder, 120, 40);
            params.setWeight(1);
            params.setMarginsFrom(uiBuilder, 0, 0, 20, 0);
            interfaceGroupLL.insertChild(button.getView(), params);
            interfaceTypeBtnList.add(button);
        }
    }

    private void initPrinterTypeGroup(TextStyle textStyle) {
        printerTypeGroup = new SelectButtonGroup() {
            @Override
            public void addButton(RadioItem item) {
                if (item != null) {
                    item.setGroup(this);
                }
            }

        };


        // Indexes 0, 1 and 2 are customer, kitchen and label receipts; the listener stores this
        // index as configData's printer type.
        String[] btnLabels = new String[]{"打印客户小票", "打印厨房小票", "打印标签小票"};
        for (int i = 0; i < btnLabels.length; i++) {
            SelectButton2 button = new SelectButton2(uiBuilder, new Color(0xFFED8D03), btnLabels[i], i,
                    0xFF5E5867, Color.WHITE, textStyle, uiBuilder.lineWidth(4));
            printerTypeGroup.addButton(button);
            button.setSelected(i == 0);
            LayoutParams params = new LayoutParams(uiBuilder, 120, 40);
            params.setWeight(1);
            params.setMarginsFrom(uiBuilder, 0, 0, 20, 0);
            typeGroupLL.insertChild(button.getView(), params);
            printerTypeBtnList.add(button);
        }
    }

    private void initDefaultData() {
        initNotNetPrinter(); //查询非网络打印机
        initNetPrinter();
        initWinDriverPrinter();
    }

    //查询windows驱动
    private void initWinDriverPrinter() {
        printSdkPresenter.queryWinDriverPrinter();
    }

    //查询网络打印机
    private void initNetPrinter() {
        printSdkPresenter.queryNetPrinter();
    }

    //查询非网络打印机
    private void initNotNetPrinter() {
        printSdkPresenter.queryNotNetPrinter();
    }

    //刷新连接方式显示
    private void refillPrinterBrandInputByComm(int index) {
        // Skips a repeated choice. Example: preCommType is 0 and the user picks 1, so fillData
        // runs and preCommType becomes 1; picking 1 again returns at once.
        if (preCommType == index) {
            return;
        }
        //重新填充数据
        fillData();
        preCommType = index;
    }

    //刷新打印机类型显示
    private void refillPrinterBrandInputByType(int index) {
        // Same rule for the printer type, tracked in prePrinterType.
        if (prePrinterType == index) {
            return;
        }
        //重新填充数据
        fillData();
        prePrinterType = index;
    }

    /**
     * The Windows driver layout is not given the type.
     */
    private void updateLogicPrinterType(int index) {
        netLayout.updateLogicPrinterType(index);
        nonNetLayout.updateLogicPrinterType(index);
    }

    //填充数据
    private void fillData() {
        // Drives the widgets from configData: both selections, then the layout for the interface
        // derived from the comm value, which is filled from configData. A conType other than 0, 1
        // or 2 leaves the current layout as it is.
        int printType = configData.getPrinterType();  //打印机类型
        int comm = configData.getComm(); //通信方式
        int conType = PrintHelper.parsePrinterInterfaceType(comm); //接口类型
        selectPrinterType(printType);
        selectInterfaceType(conType);
        switch (conType) {
            case 0: //非网络
                showNotNetView();
                nonNetLayout.fillData(configData);
                break;

            case 1: //网络
                showNetView();
                netLayout.fillData(configData);
                break;

            case 2: //Windows 驱动
                showWinDriverView();
                winDriverLayout.fillData(configData);
                break;
        }

    }


    /**
     * Asks the shown layout whether its input is invalid; true stops next. An unknown setViewType
     * returns false, so next goes on.
     */
    private boolean illegalCheck() {
        switch (setViewType) {
            case 0: //非网络
                return nonNetLayout.illegalCheck();

            case 1: //网络
                return netLayout.illegalCheck();

            case 2: //Windows 驱动
                return winDriverLayout.illegalCheck();

            default:
                return false;
        }
    }

    /**
     * Writes only the shown layout's input into configData; an unknown setViewType writes nothing.
     */
    private void fillConfigData() {
        switch (setViewType) {
            case 0: //非网络
                fillByNonNet();
                break;

            case 1: //网络
                fillByNet();
                break;

            case 2: //Windows 驱动
                fillByWinDriver();
                break;
        }
    }


    //填充网络打印机数据
    private void fillByNet() {
        NetPrinterInfo info = netLayout.getUiData();
        // The other two kinds' fields are cleared first, so configData describes only a network
        // printer.
        PrintHelper.clearNonNetViewInfo(configData);
        PrintHelper.clearWinDriverViewInfo(configData);
        PrintHelper.fillNetPrinter(configData, realModify, info);
    }


    //填充非网络打印机数据
    private void fillByNonNet() {
        NonNetPrinterInfo info = nonNetLayout.getUiData();
        // Same pattern, keeping only the non-network fields.
        PrintHelper.clearNetViewInfo(configData);
        PrintHelper.clearWinDriverViewInfo(configData);
        PrintHelper.fillNonNetPrinter(configData,realModify, info);
    }

    //填充window驱动打印机
    private void fillByWinDriver() {
        WinDriverPrinterInfo info = winDriverLayout.getUiData();
        // Same pattern, keeping only the Windows driver fields.
        PrintHelper.clearNetViewInfo(configData);
        PrintHelper.clearNonNetViewInfo(configData);
        PrintHelper.fillWinDriver(configData, realModify, info);
    }

    //更新选择的模型
    public void updateChoiceModel(ModelVO modelVO) {
        // The brand is derived from the model's getModel value alone, and the model string from
        // the whole ModelVO.
        String brand = PrintHelper.getBrandString(modelVO.getModel());
        String model = PrintHelper.getModelString(modelVO);
        configData.setBrand(brand);
        configData.setModel(model);
    }

    //更新选择的打印机
    public void updateChoicePrinter(String puid){
        // Stores the chosen printer's puid for the next step.
        configData.setPuid(puid);
    }


    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.print_select_printer_close: //关闭弹窗
                close();
                break;

            // The next button and the loading layout's button both lead to next.
            case R.id.print_select_printer_next: //下一步
            case R.id.print_loading_layout_btn:
                next();
                break;
            default:
                break;
        }
    }

    //按键动作在此弹窗中不处理
    @Override
    public void onAction(boolean isConfirm) {
    }

    /**
     * Invalid input keeps the dialog open. Otherwise configData is filled, this view is removed
     * and the next step opens with configData, the edit flag and this dialog passed to it.
     */
    private void next() {
        if (illegalCheck()) {
            return;
        }
        fillConfigData();
        context.getMainView().removeView(getView());
        new DeviceConfigurationDialog(context, configData, this, printStateMainView, realModify).show();
    }

    @Override
    public void back() {
        context.getMainView().removeView(getView());
        context.getMainView().setKeyEventDispatcher(oldKeyEventDispatcher);
        onBacked();
    }

    @Override
    public ItemMatcher getPrintStateMainViewKeyEventDispatcher() {
        return null;
    }

    @Override
    public void close() {
        // Ends the flow by removing the view and telling printStateMainView that the dialog is
        // hidden.
        context.getMainView().removeView(getView());
        printStateMainView.onDialogHide();
    }

    @Override
    public void onNextButtonClicked() {
        next();
    }

    @Override
    public void onBacked() {
        // Shows this dialog again at 600 by 600 dp, as back does after removing it.
        context.getMainView().showView(getView(), uiBuilder.dp(600), uiBuilder.dp(600));
    }

    @Override
    public void show() {
        // Keeps the current dispatcher for back, then installs a ConfirmKeyDispatcher bound to
        // this dialog before showing it.
        oldKeyEventDispatcher = context.getMainView().getKeyEventDispatcher();
        context.getMainView().setKeyEventDispatcher(new ConfirmKeyDispatcher(context.getMainView().getEntries(), this, "printer"));
        context.getMainView().showView(getView(), uiBuilder.dp(600), uiBuilder.dp(600));
    }

    @Override
    public void onSearchNetPrinter(List<SearchIpItemData> netPrinters) {
        netLayout.updateData(netPrinters);
    }

    @Override
    public void onSearchNotNetPrinter(List<SearchPrintTO> printTOs) {
        // An empty result leaves the non-network layout's list unchanged.
        if (CollectionsUtil.isEmpty(printTOs)) {
            return;
        }
        List<SearchPrinterItemData> items = new ArrayList<>(printTOs.size());
        for (SearchPrintTO printTO : printTOs) {
            SearchPrinterItemData item = new SearchPrinterItemData();
            item.setBrand(printTO.getBrand());
            item.setPuid(printTO.getPuid());
            item.setType(printTO.getType());
            item.setStatus(printTO.getStatus());
            // Each puid is looked up for its manufacturer and printer name; when no identification
            // comes back, those two names stay unset on the item.
            PrinterIdentification printerIdentification = printSdkPresenter.queryPrinterIdentification(printTO.getPuid());
            if (printerIdentification != null) {
                item.setManufacturerName(printerIdentification.manufacturerName);
                item.setPrinterName(printerIdentification.printerName);
            }
            items.add(item);
        }
        nonNetLayout.updateData(items);
    }

    @Override
    public void onSearchDriverPrinter(List<WinDriverPrinterInfo> driverPrinters) {
        winDriverLayout.updateData(driverPrinters);
    }

    @Override
    public void onSearchError(ApiException e) {
        // Only the error message is shown; the layouts keep the data they already had.
        context.getMainView().showToast(e.getErrorMsg());
    }
}
