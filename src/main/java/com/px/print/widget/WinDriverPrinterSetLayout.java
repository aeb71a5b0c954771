/*
 * Panel for choosing a Windows driver printer from a dropdown of installed drivers, built from a
 * UI file whose view 10557 hosts the dropdown. The constructor loads the view, adds the combo box,
 * and registers this object for the dropdown's selection changes and for clicks on the host row,
 * which open the popup. Two inputs feed the selection: updateData supplies the driver list, and
 * fillData supplies a saved config whose puid picks the matching entry. choiceDriverPrinterInfo
 * holds the current choice. Selection changes and getUiData replace it with the dropdown's
 * selected item, and illegalCheck shows a toast and returns true when no printer name is chosen.
 */
package com.px.print.widget;

import com.px.print.PrintLog;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.dialog.SelectPrinterDialog;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.WinDriverPrinterInfo;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.List;

import unnamed.InputField;
import unnamed.BaseViewController;
import unnamed.ComboBox2;
import unnamed.ControllerView;
import unnamed.DataItemView;
import unnamed.ItemPickerAdapter;
import unnamed.ItemSelectListener;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;

/**
 * windows驱动打印机设置 layout
 */
public class WinDriverPrinterSetLayout extends BaseViewController implements ItemSelectListener {

    public static final String TAG = "WinDriverPrinterSetLayout";

    public final ViewFactory uiBuilder;
    /**
     * 数据源
     */
    public List<WinDriverPrinterInfo> driverPrinterInfoList;

    /**
     * 本机打印机列表spinner
     */
    public ComboBox2<DataItemView<WinDriverPrinterInfo>, WinDriverPrinterInfo> winDriverSpinner;

    public PanelBuilder winDriverInputLL;

    /**
     * 当前选择两种，名字和接口
     */
    public WinDriverPrinterInfo choiceDriverPrinterInfo;
    public WinDriverPrinterSetLayout(ModuleRegistry2 registry, SelectPrinterDialog parent) {
        super(registry);
        this.uiBuilder = registry.getHost();
        // getView runs before initView, which looks up view 10557 through viewTool.
        getView();
        initView();
        initListener();
    }

    @Override
    public String getUiPath() {
        return "/print/print_win_driver_printer_set_layout.ui";
    }

    private void initView() {
        // The same id 10557 is the one onClick handles to open the popup.
        winDriverInputLL = (PanelBuilder) viewTool.getView(10557);

        initPrinterSpinner();
    }

    private boolean isDriverInfoEmpty() {
        // Counts as empty when there is no choice at all or its printer name is null or empty.
        return choiceDriverPrinterInfo == null || TextUtils2.isNullOrEmpty(choiceDriverPrinterInfo.getPrinterName());
    }

    /**
     * spinner初始化模板
     */
    private void initPrinterSpinner() {
        TextStyle labelFont = uiBuilder.createTextStyle(16);
        InputField textView = uiBuilder.createTextInput("", "");
        textView.setFont(labelFont);
        textView.setInputFilter(uiBuilder.createListener());
        textView.setMaxLength(12);
        winDriverSpinner = new ComboBox2<DataItemView<WinDriverPrinterInfo>, WinDriverPrinterInfo>(context.getMainView(), new WinDriverComboViewFactory(uiBuilder, labelFont), textView, 6);
        View2 spinnerView = winDriverSpinner.getView();
        LayoutParams spinnerParams = new LayoutParams(uiBuilder, 540, 36);
        spinnerParams.setGravity(16);
        winDriverInputLL.addChild(spinnerView, spinnerParams);
    }

    /**
     * 初始化点击事件监听器
     */
    private void initListener() {
        winDriverSpinner.setSelectItemChangeListener(this);
        // onClick handles id 10557, the row looked up in initView.
        winDriverInputLL.setClickListener(this);
    }


    @Override
    public void onClick(int id) {
        switch (id) {
            case 10557: {
                //本机驱动打印机
                winDriverSpinner.showPopUp();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSelectItemChanged(Object obj) {
        // Only events from the driver dropdown refresh the stored choice.
        if (obj == winDriverSpinner) {
            onSelectWinDriver();
        }
    }

    /**
     * The match uses the list from the most recent updateData call. updateData re-runs the same
     * match, so whichever of the two calls comes last, the saved printer ends selected when its
     * puid is in the list.
     */
    public void fillData(PrinterConfigData printerInfo) {
        fillDriverInfoData(printerInfo);
        updateSpinnerSelect(driverPrinterInfoList);
    }

    private void fillDriverInfoData(PrinterConfigData printerInfo) {
        choiceDriverPrinterInfo = new WinDriverPrinterInfo();
        choiceDriverPrinterInfo.setPrinterName(printerInfo.getPrinterName());
        // The previous interface is recorded as driver before the isChangeComm check, so it is set
        // on both paths.
        printerInfo.setPreComm(PrinterEnum.Comm.DRIVE.getValue());
        // After a change of interface type, only the printer name is carried over, leaving puid,
        // brand, model, port and status unset.
        if (printerInfo.isChangeComm()) {
            PrintLog.i("fillDriverInfoData - 修改过接口类型，下面的数据不能填充");
            return;
        }
        choiceDriverPrinterInfo.setPuid(printerInfo.getPuid());
        choiceDriverPrinterInfo.setBrand(printerInfo.getBrand());
        choiceDriverPrinterInfo.setModel(printerInfo.getModel());
        choiceDriverPrinterInfo.setPort(String.valueOf(printerInfo.getPort()));
        choiceDriverPrinterInfo.setStatus(printerInfo.getStatus());
        PrintLog.i("fillDriverInfoData" + choiceDriverPrinterInfo.toFormatString());
    }

    private void updateSpinnerSelect(List<WinDriverPrinterInfo> usbPrinterInfoList) {
        if (CollectionsUtil.isEmpty(usbPrinterInfoList)) {
            return;
        }
        PrintLog.i("updateSpinnerSelect", usbPrinterInfoList.toString());
        if (!isDriverInfoEmpty()) {
            // There is no break, so when several entries share the puid the last one stays
            // selected: puids [a, b, a] with a chosen selects index 2.
            for (int i = 0, size = usbPrinterInfoList.size(); i < size; i++) {
                if (TextUtils2.equalsNullSafe(usbPrinterInfoList.get(i).getPuid(), choiceDriverPrinterInfo.getPuid())) {
                    winDriverSpinner.setSelectedIndex(i);
                }
            }
        }
    }

    public WinDriverPrinterInfo getUiData() {
        // Reads the dropdown at call time, so the result is whatever is selected now and replaces
        // the choice fillData built.
        onSelectWinDriver();
        return choiceDriverPrinterInfo;
    }

    private void onSelectWinDriver() {
        choiceDriverPrinterInfo =
                winDriverSpinner.getSelected();
    }

    public boolean illegalCheck() {
        // The sense is inverted: true means the data fails the check.
        if (isDriverInfoEmpty()) {
            showToast("本机尚未安装任何打印机驱动程序！");
            return true;
        }
        return false;
    }

    public void updateData(List<WinDriverPrinterInfo> printerInfoList) {
        // The list reference is stored even when it is empty, but an empty list leaves the
        // dropdown untouched.
        this.driverPrinterInfoList = printerInfoList;
        if (CollectionsUtil.isEmpty(driverPrinterInfoList)) {
            return;
        }
        winDriverSpinner.add(driverPrinterInfoList);
        updateSpinnerSelect(driverPrinterInfoList);
    }

    /**
     * Renders each driver entry by its printer name. The select and unselect hooks do nothing.
     */
    public class WinDriverComboViewFactory implements ItemPickerAdapter<DataItemView<WinDriverPrinterInfo>, WinDriverPrinterInfo> {

        public final ViewFactory uiBuilder;
        public final TextStyle labelFont;

        public WinDriverComboViewFactory(ViewFactory uiBuilder, TextStyle labelFont) {
            this.uiBuilder = uiBuilder;
            this.labelFont = labelFont;
        }

        @Override
        public String getText(WinDriverPrinterInfo item) {
            return item.getPrinterName();
        }

        @Override
        public DataItemView<WinDriverPrinterInfo> newView() {
            return new DataItemView<>(uiBuilder, labelFont);
        }

        @Override
        public void itemSelected(DataItemView<WinDriverPrinterInfo> view) {

        }

        @Override
        public void itemUnSelected(DataItemView<WinDriverPrinterInfo> view) {

        }
    }
}
