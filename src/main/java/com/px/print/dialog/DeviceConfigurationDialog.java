/*
 * Runs the dialog step where the user reviews a selected printer's device settings: name, paper
 * width, job mode, buzzer level and count, and three check boxes. It can also send a test print
 * from here. The constructor builds the widgets, wires their listeners, and then either copies an
 * existing PrinterConfigData into them or applies defaults. Selection listeners write into the
 * shared configData as the user taps, and fillUiData copies the rest back before a test print or
 * before configData is handed to PrinterConfigView. Pressing next checks that the name is not
 * empty, then sends the name out in an audit request. The pass or name-usable callback moves on,
 * while the name-existed callback refocuses the name field.
 */
package com.px.print.dialog;

import com.px.print.ApiException;
import com.px.print.PrintLog;
import com.px.print.ViewLifeCycle;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.fragment.PrintStateMainView;
import com.px.print.presenter.PrintSdkContract;
import com.px.print.presenter.PrintSdkPresenter;
import com.px.print.presenter.PrintStateMainContract;
import com.px.print.util.PrintConverter;
import com.px.print.util.PrintHelper;
import com.px.print.vo.PrinterConfigData;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobStatus;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.AuditClientRequest;
import unnamed.BaseViewController;
import unnamed.CashierScreen;
import unnamed.Color;
import unnamed.ComboBox2;
import unnamed.ConfirmKeyDispatcher;
import unnamed.ControllerView;
import unnamed.DataItemView;
import unnamed.EcoCodes;
import unnamed.ElementFactory;
import unnamed.ItemMatcher;
import unnamed.ItemSelectListener;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.PassListener;
import unnamed.RadioItem;
import unnamed.SelectButton2;
import unnamed.SelectButtonGroup;
import unnamed.SelectChangeListener;
import unnamed.TaskHandler;
import unnamed.TextOptionAdapter;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.InputField;
import unnamed.WrapperView;

/**
 * Implements the printer-manage, state and SDK view contracts, plus the task and pass listeners,
 * so the presenter, the audit dispatch and the key dispatcher all call back into this one object.
 */
public class DeviceConfigurationDialog  extends BaseViewController implements IPrinterManageView, PrintStateMainContract.SetView, PrintSdkContract.SetView, TaskHandler, PassListener {

    //设备配置
    public ComboBox2<DataItemView<String>, String> beeCountSpinner;//蜂鸣器鸣叫次数
    public LayoutHolder beeCountFL;
    public ComboBox2<DataItemView<String>, String> beeLevelSpinner; //蜂鸣器鸣叫级别
    public LayoutHolder beeLevelFL;
    /**
     * Filled in printWidths order, so entry i is the button for printWidths[i].
     */
    public List<SelectButton2> widthTypeBtnList;// 打印机支持纸宽列表
    /**
     * Entry i stands for food merge type i + 1, the 1-based value fillPrintJobInfo and the job
     * listener rely on.
     */
    public List<SelectButton2> printJobTypeBtnList; // 打印单模式列表

    public View2 closeBtn;
    public View2 testPrintBtn;
    public ControllerView brandTV;//品牌
    public ControllerView modelTV; //型号
    public ControllerView commTV; //通信方式
    public ControllerView printJobTypeTV;

    public ModeView printerNameLL;
    public WrapperView printerNameTV; //打印机名称
    public CashierScreen leakProofSwitch;    //防泄装置
    public CashierScreen foodMergeCB;
    public CashierScreen windowsDriverCB;
    public ModeView printJobTypeGroupLL;
    public ModeView widthTypeGroupLL;
    public SelectButtonGroup printJobTypeGroup;
    public SelectButtonGroup widthTypeGroup;
    public View2 preBtn;
    public View2 nextBtn;
    public View2 beeSetLL;
    /**
     * Chosen by printer type in fillWidthTypeGroup; the width listener indexes it with newPos, and
     * fillUiData passes its first entry as the fallback width.
     */
    public String[] printWidths;
    /**
     * Shown again by onBacked when the user steps back.
     */
    public SelectPrinterDialog preDialog;
    //=======================================

    //蜂鸣器鸣叫切换
    public static final String[] BEE_LEVEL_ARR = {"零级", "一级", "二级", "三级", "四级", "五级", "六级", "七级", "八级", "九级"};
    public static final String[] BEE_COUNT_ARR = {"零次", "一次", "二次", "三次", "四次", "五次", "六次", "七次", "八次", "九次"};
    public static final String[] JOB_TYPE_ARR = {"与点菜方式一致", "拆单打印", "合单打印"};
    /**
     * Job-mode values are one more than the button position, so AGREEMENT pairs with
     * JOB_TYPE_ARR[0], SEPARATE with [1] and MERGE with [2]; the job listener switches on newPos +
     * 1 to match.
     */
    public static final int AGREEMENT = 1;
    public static final int SEPARATE = 2;
    public static final int MERGE = 3;
    public static final int MAX_SHOW_TIP_COUNT = 3;
    //=======================================
    public static final String TAG = "DeviceConfigurationDialog";

    /**
     * Captured in show before ConfirmKeyDispatcher is installed, and put back on the main view by
     * back.
     */
    public ItemMatcher oldKeyEventDispatcher;

    public final ViewFactory uiBuilder;

    public ModuleRegistry2 context;
    public PrintSdkContract.Presenter printSdkPresenter;

    /**
     * Counts driver-status warnings shown; once it reaches 3, onTestDriverStatus stops warning and
     * runs the test job regardless of status.
     */
    public int showErrCount;
    /**
     * Caps test job status toasts at three for the life of this dialog; nothing resets it.
     */
    public int showJobStatusCount;
    /**
     * Handle from takeTask in next, handed to dispatch in doTask so the audit request is tied to
     * it.
     */
    public Runnable waitView;
    /**
     * Runnable returned by showLoading; dismissLoading runs it and keeps the reference, so later
     * calls run the same runnable again.
     */
    public Runnable loadingView;
    /**
     * Job id of the last test print added; onPrintJobStatus ignores status for any other id.
     */
    public String currentJobId;

    public PrintStateMainView printStateMainView;
    public PrinterConfigData configData;
    /**
     * True when editing an existing printer; picks fillData over fillInitData and decides which
     * buttons start selected.
     */
    public boolean realModify;
    /**
     * Resumed in show and destroyed in onHide; showToast and showMessage drop their text when it
     * is not live.
     */
    public ViewLifeCycle viewLifeCycle;

    public DeviceConfigurationDialog(ModuleRegistry2 context,
                                     PrinterConfigData configData,
                                     SelectPrinterDialog dialog,
                                     PrintStateMainView printStateMainView,
                                     boolean realModify) {
        super(context);
        this.context = context;
        this.uiBuilder = context.getHost();
        this.printStateMainView = printStateMainView;
        this.preDialog = dialog;
        this.configData = configData;
        this.realModify = realModify;

        // The presenter gets this dialog as its view, so its results arrive in the on... callbacks
        // below.
        printSdkPresenter = new PrintSdkPresenter(this);
        viewLifeCycle = ViewLifeCycle.create();

        // initView must run before initListener, because the listeners attach to groups and
        // spinners created in initView. Both must precede the fill methods, which set selections
        // on those widgets.
        getView();
        initView();
        initListener();
        if (realModify) {
            fillData();
        } else {
            fillInitData();
        }
    }

    /**
     * Returns an anonymous ComboBox2 whose click first runs checkTask (used for click tracking)
     * when one is given, and opens the popup only if isShowSelect allows it.
     */
    private ComboBox2<DataItemView<String>, String> createCComboBox(ControllerView par, final Runnable checkTask) {
        return new ComboBox2<DataItemView<String>, String>(context
                .getMainView(), new TextOptionAdapter(uiBuilder, uiBuilder.createTextStyle(16)),
                par, 20, Color.BLACK) {
            @Override
            public void onClick(View2 view2) {
                if (checkTask != null) {
                    checkTask.run();
                }
                if (super.isShowSelect()) {
                    super.showPopUp();
                }
            }
        };
    }

    /**
     * Stored level and count are used directly as indexes into the ten-entry arrays; for example,
     * beepCount 2 selects "二次".
     */
    private void fillBeeInfo() {
        int beepLevel = configData.getBeepLevel();
        int beepCount = configData.getBeepCount();
        beeLevelSpinner.setSelectedIndex(beepLevel);
        beeCountSpinner.setSelectedIndex(beepCount);
    }

    /**
     * Edit path: pushes every stored value into the widgets. The food merge box reflects
     * isFullSplit, while fillUiData later writes it back as a receipt merge type.
     */
    private void fillData() {
        fillDeviceInfo();
        fillPrinterWidth();
        fillBeeInfo();
        fillPrintJobInfo();
        foodMergeCB.setChecked(configData.isFullSplit());
        leakProofSwitch.setChecked(configData.isLeakProof());
        windowsDriverCB.setChecked(configData.isWinDriverBmp());
    }

    private void fillDeviceInfo() {
        brandTV.setText("品牌：" + configData.getBrand());
        modelTV.setText("型号：" + configData.getModel());
        commTV.setText("连接方式：" + configData.getCommType());
        printerNameTV.setText(configData.getPrinterName());
    }

    /**
     * New-printer path: shows brand, model and connection, then lets PrintHelper write defaults
     * into configData. The widgets keep their construction-time selections: first width, first job
     * mode and spinner index 1.
     */
    private void fillInitData() {
        fillDeviceInfo();
        PrintHelper.fillDefaultDeviceConfig(configData);
    }

    /**
     * foodMergeType is 1-based; MERGE (3) gives index 2 and selects the third button. Any value
     * outside 1..3 leaves every button unselected.
     */
    private void fillPrintJobInfo() {
        int index = configData.getFoodMergeType() - 1;
        int length = printJobTypeBtnList.size();
        for (int i = 0; i < length; i++) {
            printJobTypeBtnList.get(i).setSelected(i == index);
        }
    }

    /**
     * Builds one button per JOB_TYPE_ARR entry, registers it with the group, lays it out with
     * weight 1 and records it in printJobTypeBtnList. The stored type starts selected when
     * editing; otherwise the first button does.
     */
    private void fillPrintJobTypeGroup(TextStyle textStyle) {
        for (int i = 0; i < JOB_TYPE_ARR.length; i++) {
            SelectButton2 selectButton2 = new SelectButton2(uiBuilder, new Color(0xFFED8D03), JOB_TYPE_ARR[i], i, 0xFF5E5867, Color.WHITE, textStyle, uiBuilder.createPadding(4));
            printJobTypeGroup.addButton(selectButton2);
            if (realModify && i == configData.getFoodMergeType() - 1) {
                selectButton2.setSelected(true);
            } else if (!realModify && i == 0) {
                selectButton2.setSelected(true);
            }
            printJobTypeGroupLL.addChild(selectButton2.getView(), new LayoutParams(uiBuilder, 140, 40).setWeight(1).setMarginsFrom(uiBuilder, 0, 0, 20, 0));
            printJobTypeBtnList.add(selectButton2);
        }
    }

    /**
     * Selects the button whose label equals the stored width text; if no label matches, none stays
     * selected.
     */
    private void fillPrinterWidth() {
        String printWidth = configData.getPrintWidth();
        for (SelectButton2 selectButton : widthTypeBtnList) {
            selectButton.setSelected(TextUtils2.equalsNullSafe(printWidth, selectButton.getText()));
        }
    }

    private void fillUiData() {
        String printerName = printerNameTV.getOwnerText();
        String printWidth = configData.getPrintWidth();
        // The width goes through getTestRecommendWidth with the printer type and the first offered
        // width, rather than being stored as is.
        configData.setPrintWidth(PrintHelper.getTestRecommendWidth(configData.getPrinterTypeEnum(), printWidth, printWidths[0]));
        configData.setPrinterName(printerName);
        configData.setBeepLevel(beeLevelSpinner.getSelectedIndex());
        configData.setBeepCount(beeCountSpinner.getSelectedIndex());
        // A checked box stores SPLIT_CATEGORY and an unchecked one stores MERGE, both as their
        // numeric value.
        configData.setReceiptMergeType((foodMergeCB.isChecked() ? PrinterEnum.ReceiptMerge.SPLIT_CATEGORY : PrinterEnum.ReceiptMerge.MERGE).getValue());
        configData.setLeakProof(leakProofSwitch.isChecked());
        configData.setWinDriverBmp(windowsDriverCB.isChecked());
        // The tracking event fires on every fillUiData call while the box is checked, so both test
        // print and next can send it.
        if (foodMergeCB.isChecked()) {
            EcoCodes.fbpjMc33.send();
        }
    }

    /**
     * Printer type 2 gets the two label sizes; every other type gets the three roll widths. The
     * buttons are then built in printWidths order and laid out at a fixed size.
     */
    private void fillWidthTypeGroup(TextStyle textStyle) {
        int printerType = configData.getPrinterType();
        // 标签打印机（类型 2）使用标签纸宽
        if (printerType != 2) {
            printWidths = new String[]{
                    PrinterEnum.Width.WIDTH80.getName(),
                    PrinterEnum.Width.WIDTH76.getName(),
                    PrinterEnum.Width.WIDTH58.getName(),
            };
        } else {
            printWidths = new String[]{
                    PrinterEnum.Width.WIDTH50_40.getName(),
                    PrinterEnum.Width.WIDTH40_30.getName(),
            };
        }

        for (int i = 0; i < printWidths.length; i++) {
            SelectButton2 selectButton2 = new SelectButton2(uiBuilder, new Color(0xFFED8D03), printWidths[i], i, 0xFF5E5867, Color.WHITE, textStyle, uiBuilder.createPadding(4));
            widthTypeGroup.addButton(selectButton2);
            if (realModify && i == configData.getPrinterType() - 1) {
                selectButton2.setSelected(true);
            } else if (!realModify && i == 0) {
                selectButton2.setSelected(true);
            }
            widthTypeGroupLL.addChild(selectButton2.getView(), new LayoutParams(uiBuilder, 100, 40).setMarginsFrom(uiBuilder, 0, 0, 20, 0));
            widthTypeBtnList.add(selectButton2);
        }
    }

    /**
     * Returns true when input is invalid. A null or empty name shows a toast and stops next;
     * otherwise the name is stored in configData.
     */
    private boolean illegalCheck() {
        String printerName = printerNameTV.getOwnerText();
        if (TextUtils2.isNullOrEmpty(printerName)) {
            showToast("请输入打印机名称");
            return true;
        }
        configData.setPrinterName(printerName);
        return false;
    }

    /**
     * Click tracking depends on printer type: 1 and 2 send different events, and other types send
     * none. Index 1 is the default until fillBeeInfo overrides it.
     */
    private void initBeeCountSpinner() {
        TextStyle textStyle = uiBuilder.createTextStyle(16);
        ControllerView label = uiBuilder.createLabel("", textStyle);
        label.setListener(uiBuilder.createListener());
        label.setFont(uiBuilder.createTextStyle(12));
        beeCountSpinner = createCComboBox(label, new Runnable() {
            @Override
            public void run() {
                int printerType = configData.getPrinterType();
                switch (printerType) {
                    case 1:
                        EcoCodes.KITCHEN_BEEP_COUNT_CLICK.track();
                        break;
                    case 2:
                        EcoCodes.LABEL_BEEP_COUNT_CLICK.track();
                        break;
                    default:
                        break;
                }
            }
        });
        beeCountSpinner.add(BEE_COUNT_ARR);
        beeCountSpinner.setSelectedIndex(1);
        beeCountFL.addChild(beeCountSpinner.getView(), new LayoutParams(uiBuilder, -1, 36).setGravity(16));
    }

    private void initBeeLevelSpinner() {
        TextStyle textStyle = uiBuilder.createTextStyle(16);
        ControllerView label = uiBuilder.createLabel("", textStyle);
        label.setListener(uiBuilder.createListener());
        label.setFont(uiBuilder.createTextStyle(12));
        // Unlike the count spinner, the level spinner passes no check task, so its clicks only
        // open the popup.
        beeLevelSpinner = createCComboBox(label, null);
        beeLevelSpinner.add(BEE_LEVEL_ARR);
        beeLevelSpinner.setSelectedIndex(1);
        beeLevelFL.addChild(beeLevelSpinner.getView(), new LayoutParams(uiBuilder, -1, 36).setGravity(16));
    }

    private void initListener() {
        closeBtn.setClickListener(this);
        preBtn.setClickListener(this);
        nextBtn.setClickListener(this);
        testPrintBtn.setClickListener(this);
        // Stores printWidths[newPos] right away, so configData follows the tap even before
        // fillUiData runs. Tracking fires only for the widths that have an event.
        widthTypeGroup.setSelectChangeListener(new SelectChangeListener() {
            @Override
            public void onSelectChange(int oldPos, int newPos) {
                String printWidth = printWidths[newPos];
                configData.setPrintWidth(printWidth);
                if (TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH80.getName(), printWidth)) {
                    EcoCodes.WIDTH80_SELECT.track();
                }
                if (TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH76.getName(), printWidth)) {
                }
                if (TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH58.getName(), printWidth)) {
                }
                if (TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH50_40.getName(), printWidth)) {
                    EcoCodes.WIDTH50_40_SELECT.track();
                }
                if (TextUtils2.equalsNullSafe(PrinterEnum.Width.WIDTH40_30.getName(), printWidth)) {
                    EcoCodes.WIDTH40_30_SELECT.track();
                }
            }
        });
        printJobTypeGroup.setSelectChangeListener(new SelectChangeListener() {

            @Override
            public void onSelectChange(int oldPos, int newPos) {
                AppLog.debug(TAG, ":" + oldPos + " - " + newPos);
                // Printer type 0 is tracked as cashier and every other type as kitchen; the case
                // labels are the 1-based job constants.
                switch (newPos + 1) {
                    case SEPARATE:
                        if (configData.getPrinterType() == 0) {
                            EcoCodes.CASHIER_SEPARATE_SELECT.track();
                        } else {
                            EcoCodes.KITCHEN_SEPARATE_SELECT.track();
                        }
                        break;
                    case AGREEMENT:
                        if (configData.getPrinterType() == 0) {
                            EcoCodes.CASHIER_AGREEMENT_SELECT.track();
                        } else {
                            EcoCodes.KITCHEN_AGREEMENT_SELECT.track();
                        }
                        break;
                    case MERGE:
                        if (configData.getPrinterType() == 0) {
                            EcoCodes.CASHIER_MERGE_SELECT.track();
                        } else {
                            EcoCodes.KITCHEN_MERGE_SELECT.track();
                        }
                        break;
                    default:
                        break;
                }
                // The stored value comes from parseFoodMergeType on the 0-based position, not from
                // newPos + 1 directly.
                configData.setFoodMergeType(PrintHelper.parseFoodMergeType(newPos).getValue());
            }
        });

        beeLevelSpinner.setSelectItemChangeListener(new ItemSelectListener() {
            @Override
            public void onSelectItemChanged(Object o) {
                // Stores the index only when the event comes from this spinner itself.
                if (o == beeLevelSpinner) {
                    configData.setBeepLevel(beeLevelSpinner.getSelectedIndex());
                }
            }
        });

        beeCountSpinner.setSelectItemChangeListener(new ItemSelectListener() {
            @Override
            public void onSelectItemChanged(Object o) {
                if (o == beeCountSpinner) {
                    configData.setBeepCount(beeCountSpinner.getSelectedIndex());
                }
            }
        });
    }

    /**
     * Only starts the name check; the result comes back later through doTask and then onPass or
     * the name callbacks.
     */
    private void next() {
        if (illegalCheck()) {
            return;
        }
        waitView = context.getPorsche().takeTask();
        context.getClientTask().addListener(this);
    }

    /**
     * Tears down the lifecycle and the presenter; after this, showToast and showMessage do
     * nothing.
     */
    private void onHide() {
        viewLifeCycle.onDestroy();
        printSdkPresenter.resetPrintType();
        printSdkPresenter.resetAddDriverType();
        printSdkPresenter.destroy();
    }

    /**
     * Order matters: hide and reset the presenter, copy the widget state into configData, remove
     * this view, then open PrinterConfigView with that same configData.
     */
    private void onNameCheckedNext() {
        onHide();
        fillUiData();
        context.getMainView().removeView(getView());
        new PrinterConfigView(context, this, configData, realModify, printStateMainView).show();
    }

    /**
     * fillUiData runs first so the test job uses what is on screen; the result returns via
     * onAddPrintJobSuccess or onAddPrintJobError.
     */
    private void printTest() {
        PrintLog.i("=> 打印测试");
        fillUiData();
        showToast("打印测试...");
        printSdkPresenter.addTestPrintJob(PrintConverter.toPrinterTO(configData));
        PrintLog.i("<= 打印测试");
    }

    /**
     * Type 1 is kitchen and type 2 is label; any other value, including 0, falls to the cashier
     * layout.
     */
    private void setViewState() {
        switch (configData.getPrinterType()) {
            case 1:
                showKitchenPrint();
                break;
            case 2:
                showLabelPrint();
                break;
            default:
                showCashierPrint();
                break;
        }
    }

    /**
     * Cashier hides the buzzer row, the food merge box and the Windows driver box, and shows the
     * job mode and the leak-proof switch.
     */
    private void showCashierPrint() {
        widthTypeGroupLL.setVisibility(0);
        beeSetLL.setVisibility(8);
        printJobTypeTV.setVisibility(0);
        printJobTypeGroupLL.setVisibility(0);
        foodMergeCB.setVisibility(8);
        leakProofSwitch.setVisibility(0);
        windowsDriverCB.setVisibility(8);
    }

    /**
     * Kitchen shows everything except the Windows driver box.
     */
    private void showKitchenPrint() {
        widthTypeGroupLL.setVisibility(0);
        beeSetLL.setVisibility(0);
        printJobTypeTV.setVisibility(0);
        printJobTypeGroupLL.setVisibility(0);
        foodMergeCB.setVisibility(0);
        leakProofSwitch.setVisibility(0);
        windowsDriverCB.setVisibility(8);
    }

    /**
     * Label hides job mode, food merge and leak-proof.
     */
    private void showLabelPrint() {
        widthTypeGroupLL.setVisibility(0);
        beeSetLL.setVisibility(0);
        printJobTypeTV.setVisibility(8);
        printJobTypeGroupLL.setVisibility(8);
        foodMergeCB.setVisibility(8);
        leakProofSwitch.setVisibility(8);

        // The Windows driver box appears only for a label printer on the DRIVE connection when the
        // host's isSupported returns false.
        if (configData.getComm() == PrinterEnum.Comm.DRIVE.getValue() && !context.getHost().isSupported()) {
            windowsDriverCB.setVisibility(0);
        } else {
            windowsDriverCB.setVisibility(8);
        }
    }

    /**
     * Removes this view and restores the saved key dispatcher before onBacked shows the previous
     * dialog again.
     */
    @Override
    public void back() {
        context.getMainView().removeView(getView());
        context.getMainView().setKeyEventDispatcher(oldKeyEventDispatcher);
        onBacked();
    }

    /**
     * Full teardown, then tells printStateMainView the dialog is gone.
     */
    @Override
    public void close() {
        onHide();
        context.getMainView().removeView(getView());
        printStateMainView.onDialogHide();
    }

    @Override
    public void dismissLoading() {
        if (loadingView != null) {
            loadingView.run();
        }
    }

    /**
     * Builds an audit request on the printerName field with the current name text and dispatches
     * it with this dialog and the waitView handle from next.
     */
    @Override
    public void doTask(ElementFactory par) {
        String printerName = printerNameTV.getOwnerText();
        AuditClientRequest req = AuditClientRequest.builder().dicType(null).fieldName("printerName").value(printerName).build();
        context.getPorsche().dispatch(this, waitView, req);
    }

    @Override
    public ItemMatcher getPrintStateMainViewKeyEventDispatcher() {
        return oldKeyEventDispatcher;
    }

    @Override
    public String getUiPath() {
        return "/print/print_device_configuration_dialog.ui";
    }

    /**
     * Looks up the layout widgets, creates the name editor and the two button groups, then the
     * spinners. setViewState runs last because it toggles widgets assigned above.
     */
    @Override
    public void initView() {
        closeBtn = viewTool.getView(R.id.closeButton);
        testPrintBtn = viewTool.getView(R.id.testButton);

        brandTV = viewTool.asLayout(R.id.brandTV);
        modelTV = viewTool.asLayout(R.id.modelTV);
        commTV = viewTool.asLayout(R.id.commTV);
        printerNameLL = (ModeView) viewTool.getView(R.id.printerNameLL);

        printerNameTV = new WrapperView(uiBuilder, uiBuilder.createTextStyle(16), 20, WrapperView.create(uiBuilder, uiBuilder.createTextStyle(16)), new Color(0xFFCCCCCC));
        printerNameTV.getOwner().setText(configData.getPrinterName());
        printerNameTV.getEditor().requestFocus();
        // The name editor gets a fixed 450-unit width converted to pixels.
        printerNameLL.addChild(printerNameTV.getView(), new LayoutParams(uiBuilder.toPx(450), -1));

        printJobTypeTV = viewTool.asLayout(R.id.printJobTypeTV);
        widthTypeGroupLL = (ModeView) viewTool.getView(R.id.widthTypeGroupLL);
        printJobTypeGroupLL = (ModeView) viewTool.getView(R.id.printJobTypeGroupLL);
        widthTypeBtnList = new ArrayList<>();
        printJobTypeBtnList = new ArrayList<>();

        // This group's addButton only links the item to the group; the buttons themselves are kept
        // in widthTypeBtnList and printJobTypeBtnList.
        widthTypeGroup = new SelectButtonGroup() {

            @Override
            public void addButton(RadioItem item) {
                if (item != null)
                    item.setGroup(this);
            }
        };

        printJobTypeGroup = new SelectButtonGroup() {

            @Override
            public void addButton(RadioItem item) {
                if (item != null)
                    item.setGroup(this);
            }
        };

        TextStyle textStyle = uiBuilder.createTextStyle(14);
        fillWidthTypeGroup(textStyle);
        fillPrintJobTypeGroup(textStyle);

        beeSetLL = viewTool.getView(R.id.beeSetLn);
        beeLevelFL = (LayoutHolder) viewTool.getView(R.id.beeLevelFL);
        beeCountFL = (LayoutHolder) viewTool.getView(R.id.beeCountFL);

        initBeeLevelSpinner();
        initBeeCountSpinner();

        foodMergeCB = viewTool.asCheckBox(R.id.beePrintCB);
        leakProofSwitch = viewTool.asCheckBox(R.id.leakProofSwitch);
        windowsDriverCB = viewTool.asCheckBox(R.id.windowsDriver);

        preBtn = viewTool.getView(R.id.preButton);
        nextBtn = viewTool.getView(R.id.nextButton);
        // Overwrites the name set from configData above with the name of the printer type enum.
        printerNameTV.setText(configData.getPrinterTypeEnum().getName());
        printJobTypeTV.setText(configData.getFormatPrintJobTypeStr());
        setViewState();
    }

    @Override
    public void onAction(boolean is) {

    }

    @Override
    public void onAddPrintJobError(ApiException ex) {
        dismissLoading();
        PrintLog.i("onAddPrintJobError - ex:\n" + ex);
        showToast(ex.getErrorMsg());
    }

    @Override
    public void onAddPrintJobSuccess(String puid) {
        currentJobId = puid;
        dismissLoading();
    }

    @Override
    public void onBacked() {
        context.getMainView().showView(preDialog.getView(), uiBuilder.toPx(600), uiBuilder.toPx(600));
    }

    /**
     * Each numeric id next to an R id triggers the same action as that button, so two id sources
     * map to close, back, next and test.
     */
    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.closeButton:
                close();
                break;
            case R.id.preButton:
            case 10577:
                back();
                break;
            case R.id.nextButton:
            case 10578:
                next();
                break;
            case R.id.testButton:
            case 10581:
                EcoCodes.TEST_PRINT_CLICK.track();
                printTest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClose() {
        close();
    }

    @Override
    public void onNextButtonClicked() {
        next();
    }

    /**
     * Posts the step through uiBuilder instead of running it inline, so the move to the next view
     * happens after this callback returns.
     */
    @Override
    public void onPass() {
        uiBuilder.post(new Runnable() {
            @Override
            public void run() {
                onNameCheckedNext();
            }
        });
    }

    /**
     * The loading view is dismissed for any job, but only the test job's status is shown. FAULT
     * shows a fixed failure text, while other states show their own status text, up to three
     * toasts in total.
     */
    @Override
    public void onPrintJobStatus(String puid, JobStatus statusMessage) {
        dismissLoading();
        if (!TextUtils2.equalsNullSafe(currentJobId, puid)) {
            PrintLog.i("onPrintJobStatus 跳过 ~ 不是测试任务 - currentJobId = " + currentJobId + ", jobId" + puid + ", JobStatus = " + statusMessage);
            return;
        }

        if (showJobStatusCount < 3) {
            ++showJobStatusCount;
            if (statusMessage == JobStatus.FAULT) {
                showToast("打印失败");
            } else {
                showToast(statusMessage.getStatus());
            }
        }
        PrintLog.i("onPrintJobStatus - jobId = " + puid + ", JobStatus = " + statusMessage);
    }

    /**
     * For example, the first three non-OK statuses each show a toast as showErrCount climbs 0 to
     * 3. A fourth, or any OK, runs execTestPrintJob instead.
     */
    @Override
    public void onTestDriverStatus(String puid, DriverStatus status) {
        dismissLoading();
        PrintLog.i("onTestDriverStatus - puid = " + puid + ", DriverStatus = " + status);
        if (status.equals(DriverStatus.OK) || showErrCount >= 3) {
            printSdkPresenter.execTestPrintJob(PrintConverter.toPrinterTO(configData));
            return;
        }
        ++showErrCount;
        showToast(status.getStatus());
    }

    @Override
    public void show() {
        viewLifeCycle.onResume();

        // Saved before being replaced, so back can restore the previous dispatcher.
        oldKeyEventDispatcher = context.getMainView().getKeyEventDispatcher();

        context.getMainView().setKeyEventDispatcher(new ConfirmKeyDispatcher(context.getMainView().getEntries(), this, "printer"));
        context.getMainView().showView(getView(), uiBuilder.toPx(600), uiBuilder.toPx(600));
    }

    @Override
    public void showDeviceInfo(String[] devices) {

    }

    @Override
    public void showLoading(String message) {
        // Keeps the returned runnable so dismissLoading can close this loading view.
        loadingView = context.getMainView().showLoading(null, message, 1000L);
    }

    @Override
    public void showMessage(String message) {
        if (!viewLifeCycle.isLive()) {
            return;
        }
        context.getMainView().showMessage(message);
    }

    /**
     * Shows a dialog whose action puts the caret back in the name editor, so the user can enter a
     * different name.
     */
    @Override
    public void showPrinterNameExisted() {
        context.getMainView().showDialogWithAction("", "打印机名已存在", new Runnable() {
            @Override
            public void run() {
                // The name is focused and selected, ready to be typed over.
                InputField editor = printerNameTV.getEditor();
                editor.requestFocus();
                editor.setSelectionRange(0, editor.getText().length());
            }
        });
    }

    /**
     * Moves on immediately, without the post that onPass uses.
     */
    @Override
    public void showPrinterNameUsable() {
        onNameCheckedNext();
    }

    @Override
    public void showToast(String message) {
        if (!viewLifeCycle.isLive()) {
            return;
        }
        context.getMainView().showToast(message);
    }
}
