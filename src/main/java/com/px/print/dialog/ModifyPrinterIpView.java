/*
 * Builds a form that changes a printer's IP address: a brand picker, an editable current-IP field
 * and a read-only new-IP field. Picking a brand makes the presenter look up a free IP
 * asynchronously, and the result comes back through onAvailableIpObtain into the new-IP field. On
 * confirm, onClicked validates the brand and both addresses, shows a loading dialog and asks the
 * presenter to change the IP. The presenter reports the outcome through showChangeIpResult, which
 * closes the loading dialog and shows a toast.
 */
package com.px.print.dialog;

import com.chen.util.NetTool;
import com.px.print.presenter.PrintSdkContract;
import com.px.print.presenter.PrintSdkPresenter;
import com.px.print.vo.ChangePrinterIpVO;

import java.util.List;

import unnamed.RoundedBorderPainter;
import unnamed.ClickCallback;
import unnamed.Color;
import unnamed.ComboBox2;
import unnamed.ControllerView;
import unnamed.DataItemView;
import unnamed.ItemPickerAdapter;
import unnamed.LayoutParams;
import unnamed.MaxLengthValidator;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.WrapperView;

/** 修改打印机IP */
public class ModifyPrinterIpView implements PrintSdkContract.ChangeIpView, ClickCallback {
    public static final String TAG = "ModifyPrinterIpView";

    public ViewFactory ui;
    public PanelBuilder view;
    public ControllerView brandInput;
    public WrapperView oldIpInput, newIpInput;

    public ComboBox2<DataItemView<ChangePrinterIpVO>, ChangePrinterIpVO> brandsComboBox;
    /**
     * Stays null until the first pick. onClicked refuses to confirm while it is null, and the
     * first pick also switches the label from placeholder grey to the normal text colour.
     */
    public ChangePrinterIpVO selectedBrand;

    public ModuleRegistry2 context;
    public Runnable waitView;

    /**
     * newIp is first set by the asynchronous lookup, then overwritten from the field on confirm.
     * oldIp is only set on confirm.
     */
    public String oldIp, newIp;
    public PrintSdkContract.Presenter printSdkPresenter;

    public ModifyPrinterIpView(ModuleRegistry2 context) {
        this.context = context;
        this.ui = context.getHost();
        // The presenter must exist before initView, because initView asks it for the brand list.
        this.printSdkPresenter = new PrintSdkPresenter(this);
        initView();
    }

    private void initView() {
        view = ui.createPanel();

        TextStyle textStyle = ui.createTextStyle(14);
        brandInput = ui.createLabel("请选择打印机品牌型号", textStyle);
        brandInput.setTextColor(Color.LIGHT_GRAY);
        brandsComboBox = new ComboBox2<>(context.getMainView(), new ItemPickerAdapter<DataItemView<ChangePrinterIpVO>, ChangePrinterIpVO>() {

            @Override
            public void itemSelected(DataItemView<ChangePrinterIpVO> view) {
                // Only the first selection changes the colour; later picks keep the colour already
                // set.
                if (selectedBrand == null) {
                    brandInput.setTextColor(ui.getTextColor());
                }
                selectedBrand = view.getData();
                // Every pick, even a repeated one, starts a new lookup, and the result replaces
                // whatever is in the new-IP field.
                printSdkPresenter.asyncGetAvailableIp();
            }

            @Override
            public void itemUnSelected(DataItemView<ChangePrinterIpVO> view) {

            }

            @Override
            public DataItemView<ChangePrinterIpVO> newView() {
                return new DataItemView<>(ui, textStyle);
            }

            @Override
            public String getText(ChangePrinterIpVO data) {
                return data.getBrandName();
            }
        }, brandInput, 6, new RoundedBorderPainter(Color.WHITE, Color.BLACK, ui.createLineStyle(1)), 20, false, false);

        LayoutParams labelParams = new LayoutParams();
        labelParams.setMarginsFrom(ui, 30, 0, 30, 12);

        LayoutParams paramsTwo = new LayoutParams(ui, -1, 36);
        paramsTwo.setMarginsFrom(ui, 30, 0, 30, 20);

        ControllerView selectTitle = ui.createLabel("请选择打印机品牌型号：", textStyle);
        view.insertChild(selectTitle, labelParams);

        List<ChangePrinterIpVO> brands = printSdkPresenter.getCanChangeIpBrandList();
        brandsComboBox.add(brands);
        // The combo box is the label's click listener, so clicking the brand label is what opens
        // the picker.
        brandInput.setClickListener(brandsComboBox);
        brandInput.setPadding(12, 12, 12, 12);
        view.insertChild(brandsComboBox.getView(), paramsTwo);

        ControllerView oldIpTitle = ui.createLabel("打印机现IP地址：", textStyle);
        view.insertChild(oldIpTitle, labelParams);

        oldIpInput = newValidateInput(textStyle, false);
        view.insertChild(oldIpInput.getView(), paramsTwo);

        ControllerView newIpTitle = ui.createLabel("打印机新IP地址：", textStyle);
        view.insertChild(newIpTitle, labelParams);

        newIpInput = newValidateInput(textStyle, true);
        // The user cannot type a new IP; the field is filled only by onAvailableIpObtain or
        // autoFillNewIp.
        newIpInput.setEditable(false);

        LayoutParams paramsByFour = new LayoutParams(ui, -1, 36);
        paramsByFour.setMarginsFrom(ui, 30, 0, 30, 30);
        view.insertChild(newIpInput.getView(), paramsByFour);

        oldIpInput.getEditor().requestFocus();
    }

    @Override
    public void onAvailableIpObtain(String newIp) {
        this.newIp = newIp;
        newIpInput.setText(newIp);
    }

    /**
     * A synchronous fallback used by onClicked when no asynchronous result has arrived yet.
     */
    private void autoFillNewIp() {
        String ip = printSdkPresenter.getAvailableIp();
        newIpInput.setText(ip);
    }

    private WrapperView newValidateInput(TextStyle textStyle, boolean isNewIp) {
        WrapperView view = new WrapperView(ui, textStyle, 20, ui.createInputField("", "请输入打印机" + (isNewIp ? "新" : "现") + "IP地址"), Color.BLACK);
        view.setValidator(new MaxLengthValidator(15));
        return view;
    }

    @Override
    public void showChangeIpResult(boolean isSuccess) {
        // waitView is the runnable returned by showLoading, and running it closes that dialog.
        // It stays null until a confirm has passed all the checks.
        if (waitView != null) {
            waitView.run();
        }
        showToast(isSuccess ? "修改打印机IP成功" : "修改打印机IP失败");
    }

    private void showToast(String content) {
        context.getMainView().showToast(content);
    }

    public View2 getView() {
        // The panel is packed every time it is requested, before it is handed to the caller.
        view.pack();
        return view;
    }

    @Override
    public boolean onClicked(boolean isConfirm) {
        if (!isConfirm) {
            return true;
        }

        // Guards against a confirm arriving before initView has created the widgets.
        if (brandsComboBox == null || oldIpInput == null || newIpInput == null) {
            return false;
        }
        if (selectedBrand == null) {
            context.getMainView().showToast("请选择打印机品牌型号");
            return false;
        }

        oldIp = oldIpInput.getOwnerText();
        if (TextUtils2.isNullOrEmpty(oldIp)) {
            context.getMainView().showToast("请输入打印机现IP地址");
            return false;
        }
        if (!NetTool.isValidIp(oldIp)) {
            context.getMainView().showToast("请正确输入打印机现IP地址");
            return false;
        }

        // If no lookup result was stored, the field is filled synchronously. Either way, the next
        // line takes the address from the field, not from the stored value.
        if (TextUtils2.isNullOrEmpty(newIp)) {
            autoFillNewIp();
        }
        newIp = newIpInput.getOwnerText();

        if (TextUtils2.isNullOrEmpty(newIp)) {
            context.getMainView().showToast("请输入打印机新IP地址");
            return false;
        }
        if (newIp.equals(oldIp) || !NetTool.isValidIp(newIp)) {
            context.getMainView().showToast("请正确输入打印机新IP地址");
            return false;
        }

        // The loading dialog's closing runnable is kept so that showChangeIpResult can dismiss it
        // when the presenter replies.
        waitView = context.getMainView().showLoading("", "新IP地址检测中...");
        printSdkPresenter.changePrinterIp(selectedBrand, oldIp, newIp);
        return false;
    }

}
