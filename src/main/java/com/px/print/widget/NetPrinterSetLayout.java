/*
 * Builds the network-printer form of the printer dialog: an IP field with a search popup, a
 * brand/model field with a brand picker popup, and a dialog explaining how to find a printer's IP.
 * Three fields hold the state: ipItemData (address record), brandModel (chosen model) and
 * choiceNsd (locks IP and brand edits). fillData preloads these from a saved config. A pick in
 * either popup arrives through onChoiceItem or onChoiceModel and also tells the parent dialog
 * about the model. The caller checks the form with illegalCheck and then reads it with getUiData.
 * getUiData needs ipItemData to have been set already by fillData, a printer pick or a model pick.
 */
package com.px.print.widget;

import com.px.print.PrintConstant;
import com.px.print.PrintLog;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.dialog.ChoiceBrandPop;
import com.px.print.dialog.SearchPrinterIpPop;
import com.px.print.dialog.SelectPrinterDialog;
import com.px.print.util.FormatUtils;
import com.px.print.util.PrintHelper;
import com.px.print.vo.ModelVO;
import com.px.print.vo.NetPrinterInfo;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.SearchIpItemData;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.List;

import unnamed.ClickCallback;
import unnamed.Color;
import unnamed.PanelBuilder;
import unnamed.PanelBuilder;
import unnamed.ConfirmDialogView2;
import unnamed.InputField;
import unnamed.LayoutParams;
import unnamed.PopupView;
import unnamed.ModuleRegistry2;
import unnamed.StringUtils;
import unnamed.ControllerView;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.BaseDialog;
import unnamed.TextUtils2;

/**
 * 网络打印机布局类
 *
 */
public class NetPrinterSetLayout extends BaseDialog implements ChoiceBrandPop.Callback, SearchPrinterIpPop.Callback {

    public static final String TAG = "NetPrinterSetLayout";

    public final ViewFactory uiBuilder;

    public View2 checkTipIV;
    public View2 checkIpView;

    public PanelBuilder printerIpInput;
    public InputField printerIpTV;
    public View2 printerIpArrowIV;

    // 品牌型号相关ui
    public View2 printBrandModelInput;
    public ControllerView printBrandModelTV;
    public View2 choiceBrandArrowIV;
    public View2 unspecifiedBrandTip;


    public ChoiceBrandPop choiceBrandPop;
    public SearchPrinterIpPop searchPrinterIpPop;

    public SelectPrinterDialog parentDialog;

    /**
     * Passed to ChoiceBrandPop when initView runs inside the constructor, so the popup starts with
     * 0; updateLogicPrinterType forwards later values to it.
     */
    public int logicPrinterType = 0;

    /**
     * Record that getUiData returns: fillData rebuilds it, a search pick replaces it with the
     * picked object, and a model pick sets only its brand.
     */
    public SearchIpItemData ipItemData;
    public ModelVO brandModel;

    /**
     * 当前选择的打印机是否为NSD打印机
     */
    public boolean choiceNsd;

    /**
     * The order is required: getView loads the layout before initView looks up its children, and
     * initView must fill the fields before initListener attaches click listeners to them.
     */
    public NetPrinterSetLayout(ModuleRegistry2 appContext2, SelectPrinterDialog parentDialog) {
        super(appContext2);
        uiBuilder = appContext2.getHost();
        this.parentDialog = parentDialog;
        getView();
        initView();
        initListener();
    }

    @Override
    public String getUiPath() {
        return "/print/print_net_printer_set_layout.ui";
    }

    private void initListener() {
        checkTipIV.setClickListener(this);
        checkIpView.setClickListener(this);

        printerIpArrowIV.setClickListener(this);
        printerIpInput.setClickListener(this);

        printBrandModelInput.setClickListener(this);
        choiceBrandArrowIV.setClickListener(this);
    }

    private void initView() {

        checkTipIV = viewTool.getView(10551);
        checkIpView = viewTool.getView(10552);

        printerIpArrowIV = viewTool.getView(R.id.printer_ip_arrow_iv);
        printerIpInput = (PanelBuilder) viewTool.getView(R.id.printer_ip_input);
        printerIpTV = viewTool.asTextView(R.id.printer_ip_tv);

        // 品牌型号相关ui
        printBrandModelInput = viewTool.getView(R.id.print_brand_model_input);
        choiceBrandArrowIV = viewTool.getView(R.id.choice_brand_arrow_iv);
        printBrandModelTV = viewTool.asLayout(R.id.print_brand_model_tv);
        unspecifiedBrandTip = viewTool.getView(R.id.unspecified_brand_tip);

        // Both popups are created once and reused; this layout passes 1 as the third
        // ChoiceBrandPop argument, while the non-network layout passes 0.
        searchPrinterIpPop = new SearchPrinterIpPop(context, this);
        choiceBrandPop = new ChoiceBrandPop(context, logicPrinterType, 1, this);
    }


    @Override
    public void onClick(int id) {
        // Routes clicks: the check-IP ids open the tip dialog, the IP panel and its arrow open the
        // search popup, and the brand input and its arrow open the brand picker.
        if (id == 10552 || id == R.id.check_tip_iv) {
            // 检查IP地址点击图标
            showCheckIPTip();
        } else if (id == R.id.printer_ip_input || id == R.id.printer_ip_arrow_iv) {
            // 显示搜索打印机IP的POP
            showSearchPrinterIp();
        } else if (id == R.id.print_brand_model_input || id == R.id.choice_brand_arrow_iv) {
            // 选择品牌和型号
            showChoiceBrandPop();
        }
    }

    /**
     * 展示搜索打印机Ip
     */
    private void showSearchPrinterIp() {
        if (choiceNsd) {
            PrintLog.i(TAG, "NSD打印机不允许修改IP");
            showToast("NSD打印机不允许修改IP");
            return;
        }
        // The popup is anchored under the input: y is the input's top plus its height minus 2, so
        // it starts 2 units above the input's bottom edge; its width matches the input and its
        // height is 60 converted by toPx.
        PopupView indicator = context.getMainView().getCurrentFrame();
        searchPrinterIpPop.showPop(
                indicator.indexOfView(printerIpInput),
                indicator.positionOf(printerIpInput) + printerIpInput.getHeight() - 2,
                printerIpInput.getWidth(),
                uiBuilder.toPx(60));
    }

    /**
     * 选择品牌和型号
     */
    private void showChoiceBrandPop() {
        if (choiceNsd) {
            PrintLog.i(TAG, "NSD打印机不允许修改品牌型号");
            showToast("NSD打印机不允许修改品牌型号");
            return;
        }
        PopupView indicator = context.getMainView().getCurrentFrame();
        choiceBrandPop.showView(
                indicator.indexOfView(printBrandModelInput),
                indicator.positionOf(printBrandModelInput) + printBrandModelInput.getHeight() - 2,
                printBrandModelInput.getWidth(),
                uiBuilder.toPx(200));
    }


    /**
     * If the saved config came from a driver printer, it returns at once, leaving every field
     * blank and ipItemData an empty record. Otherwise it sets the NSD lock and the IP text, and
     * loads the model only when the config has one. Without a model, brandModel keeps whatever
     * value it had before.
     */
    public void fillData(PrinterConfigData printData) {
        if (!fillIpItemData(printData)) {
            return;
        }

        choiceNsd = printData.isNsdPrinter();

        printerIpTV.setText(printData.getIp());

        // NSD printers keep their IP read-only; showSearchPrinterIp and showChoiceBrandPop enforce
        // the same lock.
        printerIpTV.setFocusable(!choiceNsd);
        printerIpTV.setEditable(!choiceNsd);

        if (!TextUtils2.isNullOrEmpty(printData.getModel())) {
            brandModel = ModelVO.create(PrintHelper.getModelEnum(printData.getBrand(), printData.getModel()));
            printBrandModelTV.setTextColor(Color.BLACK);
            printBrandModelTV.setText(FormatUtils.formatBrandModel(brandModel));
            choiceBrandPop.updateState(brandModel);
        }
    }

    /**
     * Side effect: it rewrites printData's preComm to NET, so a second call with the same object
     * no longer takes the DRIVE branch. Example: preComm DRIVE returns false with an empty
     * ipItemData; any other value copies puid, ip, brand, port and type, then returns true.
     */
    private boolean fillIpItemData(PrinterConfigData printData) {
        ipItemData = new SearchIpItemData();
        if (printData.getPreComm() == PrinterEnum.Comm.DRIVE.getValue()) {
            PrintLog.i("fillIpItemData - 从驱动类型修改过来，下面的数据不能填充");
            return false;
        }
        ipItemData.setPuid(printData.getPuid());
        ipItemData.setIp(printData.getIp());
        ipItemData.setBrand(printData.getBrand());
        ipItemData.setPort(printData.getPort());
        ipItemData.setType(printData.getPrinterType());
        // 这里要设置为网络打印机
        printData.setPreComm(PrinterEnum.Comm.NET.getValue());
        return true;
    }

    /**
     * The port is always 9100. The puid is rebuilt from the typed IP plus 9100 unless the printer
     * is NSD, in which case the puid from the pick or from fillData is kept.
     */
    public NetPrinterInfo getUiData() {
        String ip = printerIpTV.getText();

        ipItemData.setIp(ip);
        ipItemData.setPort(9100);
        if (!choiceNsd) {
            ipItemData.setPuid(PrintHelper.buildPuid(ip, 9100));
        }

        return NetPrinterInfo.create(ipItemData, brandModel);
    }

    /**
     * A null or empty list puts the search popup in state 1 with no items; otherwise it passes
     * state 2 with the list.
     */
    public void updateData(List<SearchIpItemData> data) {
        PrintLog.i(TAG, "网络打印机数据：\n" + data);
        if (CollectionsUtil.isEmpty(data)) {
            searchPrinterIpPop.updateState(1, null);
        } else {
            searchPrinterIpPop.updateState(2, data);
        }
    }

    // 检查打印机IP提示
    private void showCheckIPTip() {
        final PanelBuilder container = uiBuilder.createContainer();
        LayoutParams lp;
        ControllerView label;

        // Split on newlines into four labels, each stacked with margins 30, 5, 0, 5.
        String tip = "操作步骤：\n" +
                "第一步：关闭打印机电源\n" +
                "第二步：持续按住走纸键5秒，按住同时开启电源\n" +
                "第三步：松开走纸键，打印出打印机IP地址";
        String[] tips = tip.split("\n");

        for (int i = 0; i < tips.length; i++) {
            label = uiBuilder.createLabel(tips[i], uiBuilder.createTextStyle(16));
            lp = new LayoutParams();
            lp.setMarginsFrom(uiBuilder, 30, 5, 0, 5);
            container.insertChild(label, lp);
        }

        ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), "查询打印机IP地址", container);
        dialog.setPositiveOnly("我知道了");
        dialog.setShowCloseButton(true);
        dialog.setShowDivider(false);
        // The dialog is shown at 600 by 324, and the callback returns true for either button.
        dialog.showSized(600, 324, new ClickCallback() {
            @Override
            public boolean onClicked(boolean positive) {
                return true;
            }
        });
    }

    /**
     * 是否存在非法的IP地址
     */
    private boolean ipIllegalCheck() {
        // Checks the text in the field, not ipItemData, so an IP typed by hand is the one
        // validated.
        String ip = printerIpTV.getText();
        return !PrintHelper.isLegalIp(ip);
    }

    /**
     * 是否品牌型号非法
     */
    private boolean isBrandModelEmpty() {
        // Any one of these fails the check: an empty label, no chosen model, or a chosen model
        // with a null model.
        return TextUtils2.isNullOrEmpty(printBrandModelTV.getText()) || brandModel == null || brandModel.getModel() == null;
    }

    /**
     * Returns true when the form is invalid. The IP is checked first and the method returns on the
     * first failure, so at most one toast appears.
     */
    public boolean illegalCheck() {
        if (ipIllegalCheck()) {
            showToast("请输入正确的IP地址！");
            return true;
        }
        if (isBrandModelEmpty()) {
            showToast("请选择打印机品牌和型号");
            return true;
        }
        return false;
    }

    public void updateLogicPrinterType(int logicPrinterType) {
        this.logicPrinterType = logicPrinterType;
        choiceBrandPop.updateLogicPrinterType(logicPrinterType);
    }

    @Override
    public void onChoiceItem(SearchIpItemData printer) {
        // A null pick (the tip tapped with no printer picked) leaves ipItemData and the fields
        // unchanged.
        if (printer == null) {
            return;
        }
        // Keeps a reference to the picked object itself, so later getUiData calls write the typed
        // IP, port and puid into it.
        this.ipItemData = printer;
        printerIpTV.setText(printer.getIp());
        printerIpTV.setTextColor(Color.BLACK);
        // NSD is re-evaluated on every pick, so picking a non-NSD printer unlocks editing again.
        choiceNsd = PrintHelper.isNsdPrinter(printer);
        printerIpTV.setFocusable(!choiceNsd);
        printerIpTV.setEditable(!choiceNsd);
        autoFillModel(printer);
    }

    /**
     * With no driver model, any earlier brand choice is cleared. Otherwise the model is built with
     * the printer's NSD flag and goes through onChoiceModel, exactly like a manual pick.
     */
    private void autoFillModel(SearchIpItemData printer) {
        if (printer.getDriverModel() == null) {
            clearChoiceMode();
            return;
        }
        onChoiceModel(ModelVO.create(printer.isNsd(), printer.getDriverModel()));
    }

    @Override
    public void onChoiceModel(ModelVO modelVO) {
        //选择打印型号后，同步更新父弹框中选择的型号
        parentDialog.updateChoiceModel(modelVO);
        // The parent dialog is notified even when modelVO is null, before the selection is
        // cleared.
        if (modelVO == null) {
            clearChoiceMode();
            return;
        }
        // Only the brand is set here; ipItemData is created if none was filled or picked yet.
        fillIpItemData(modelVO);
        brandModel = modelVO;
        printBrandModelTV.setTextColor(Color.BLACK);
        printBrandModelTV.setText(FormatUtils.formatBrandModel(brandModel));
        choiceBrandPop.updateState(brandModel);
        // A deprecated model shows the red tip; any other model hides it.
        showUnspecifiedBrandTip(PrintHelper.isDeprecated(modelVO));
        hidePop();
    }

    /**
     * Clears the chosen model and its label, relays out and repaints the view, and closes both
     * popups.
     */
    private void clearChoiceMode() {
        brandModel = null;
        printBrandModelTV.setText((String) null);
        choiceBrandPop.updateState(null);
        showUnspecifiedBrandTip(false);
        view.invalidateLayout();
        view.repaint();
        hidePop();
    }

    private void fillIpItemData(ModelVO modelVO) {
        if (ipItemData == null) {
            ipItemData = new SearchIpItemData();
        }
        ipItemData.setBrand(PrintHelper.getBrandString(modelVO.getModel()));
    }

    @Override
    public void onNotSupported() {
        resetPrinterBrandInput();
    }

    /**
     * Only the label and the tip are cleared; brandModel stays as it is, and isBrandModelEmpty
     * still fails because it reads the empty label first.
     */
    public void resetPrinterBrandInput() {
        printBrandModelTV.setText((String) null);
        printBrandModelTV.clear();
        showUnspecifiedBrandTip(false);
    }

    @Override
    public void hidePop() {
        choiceBrandPop.hideView();
        searchPrinterIpPop.hideView();
    }

    /**
     * Acts only while the search popup is open: it reopens the popup at the new height. This uses
     * showView, and y is the input's exact bottom, with no minus-2 offset as in
     * showSearchPrinterIp.
     */
    @Override
    public void resetHeight(int height) {
        if (!searchPrinterIpPop.isDialogShowing()) {
            return;
        }
        searchPrinterIpPop.hideView();
        PopupView indicator = context.getMainView().getCurrentFrame();
        searchPrinterIpPop.showView(
                indicator.indexOfView(printerIpInput),
                indicator.positionOf(printerIpInput) + printerIpInput.getHeight(),
                printerIpInput.getWidth(),
                uiBuilder.toPx(height));
    }

    /**
     * The tip is hidden with a transparent text color rather than removed, so it keeps its place
     * in the layout.
     */
    private void showUnspecifiedBrandTip(boolean show) {
        if (show) {
            unspecifiedBrandTip.setTextColor(PrintConstant.Color.RED);
        } else {
            unspecifiedBrandTip.setTextColor(Color.TRANSPARENT);
        }
    }
}
