/*
 * Builds a two-column printer status page: the left column lists printers with an add button and a
 * count label, and the right column shows the selected printer's details and its receipt types
 * inside a scroll pane. The constructor creates both presenters, builds both columns, then asks
 * the list presenter to load printers. The answer arrives through updatePrintList, which stores
 * the list, resolves areas, hands the printers to the SDK presenter and redraws through
 * updatePage. printerVOList and selected are the shared state that every loader reads. onShow and
 * onClose pair up to register and unregister the event categories that dataChanged handles.
 */
package com.px.print.fragment;

import com.px.print.util.UiHelper;

import com.px.print.PrintLog;
import com.px.print.adapter.PrintStateViewFactory;
import com.px.print.api.to.PrinterTO;
import com.px.print.dialog.ModifyPrinterIpView;
import com.px.print.dialog.SelectPrinterDialog;
import com.px.print.presenter.PrintSdkContract;
import com.px.print.presenter.PrintSdkPresenter;
import com.px.print.presenter.PrintStateMainContract;
import com.px.print.presenter.PrintStateMainPresenter;
import com.px.print.util.PrintConverter;
import com.px.print.util.PrintHelper;
import com.px.print.view.ScrollMouseWhellListener;
import com.px.print.view.model.ScrollControlView;
import com.px.print.vo.AreaVO;
import com.px.print.vo.PrinterInfoData;
import com.px.print.vo.PrinterVO;
import com.px.print.widget.PrinterInfoView;
import com.px.print.widget.PrinterItemView;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DataChangeListener;
import unnamed.ItemLayout;
import unnamed.DataViewHolder;
import unnamed.Color;
import unnamed.TextUtils2;
import unnamed.AppLog;
import unnamed.TextStyle;
import unnamed.ViewFactory;
import unnamed.LayoutHolder;
import unnamed.Clock;
import unnamed.DeviceInfo;
import unnamed.LayoutParams;
import unnamed.ControllerView;
import unnamed.PageInfoView;
import unnamed.PanelBuilder;
import unnamed.ModeView;
import unnamed.Page;
import unnamed.ModuleRegistry2;
import unnamed.DataListView2;
import unnamed.EcoCodes;
import unnamed.DataSession;
import unnamed.CachedImage;
import unnamed.ClickListener3;
import unnamed.ConfirmDialogView2;
import unnamed.Saveable2;
import unnamed.View2;

public class PrintStateMainView implements PrintStateMainContract.StateMainView
        , PrintSdkContract.ListView
        , Page
        , Runnable
        , DataChangeListener
        , ClickListener3 {

    @Override
    public void dismissLoading() {

    }

    public void showLoading(String msg) {

    }

    // 右侧小票信息区域高度
    public LayoutParams lp;

    public static final String TAG = "PrintStateMainView";

    // 修改
    public static final int CMD_MODIFY = 0;

    // 修改禁用
    public static final int CMD_MODIFY_DISABLE = 1;

    // 添加打印机
    public static final int CMD_ADD_PRINT = 2;

    // 可添加最大的 小票类型
    public static final int MAX_TYPE_NUM = 12;

    /**
     * Source of the host UI, print settings, table groups, current device, event bus and main view
     * used throughout the page.
     */
    public final ModuleRegistry2 context;

    public PrintStateMainContract.StateMainPresenter presenter;

    public PrintSdkContract.Presenter printSdkPresenter;

    /**
     * Final and reused: updatePrintList clears and refills it, and fillAreaVOs writes entries back
     * at each printer's own index, so those indexes must be valid positions in this list.
     */
    public final List<PrinterVO> printerVOList = new ArrayList<>();

    /**
     * Re-derived by updatePage from the first entry whose selected flag is set; set to null by
     * deletePrinter when the list becomes empty. setSelected and the CMD_MODIFY branch of onAction
     * dereference it without a null check.
     */
    public PrinterVO selected;

    public final ViewFactory ui;

    public final ModeView view;

    public PanelBuilder left;

    // 开关状态
    public CachedImage switchOffImg;

    public CachedImage switchOnImg;

    public LayoutHolder modifyButtonView;

    /**
     * Left printer list; its presence and inner view are checked before any driver status is
     * applied.
     */
    public DataViewHolder<PrinterItemView, PrinterVO> items;

    public PanelBuilder right;

    /**
     * Scroll pane wrapping the right-hand detail panel; the scroll control and the mouse wheel
     * listener both drive it.
     */
    public DataSession printTypeScroll;

    public DataListView2<PrinterInfoView, PrinterInfoData> infos;

    public DataListView2<PrinterInfoView, PrinterInfoData> typeAndNum;

    public ControllerView printNumLabel;

    public ControllerView rightNameLabel;

    public ControllerView noAnyPrintLabelLeft;

    public View2 topSplitLine;

    public View2 bottomBorder;

    /**
     * Kept so updateLabelInfo can re-append the bottom line with the same params after moving it
     * below a re-added scroll control.
     */
    public LayoutParams bottomBorderLp;

    public ModeView ticketInfo;

    public ScrollControlView scrollControlView;

    public PanelBuilder noneFrame;

    /**
     * Kept so updateLabelInfo can put the scroll control back with its original margins and
     * gravity after removing it for an empty list.
     */
    public LayoutParams scrollControlViewLp;

    // 是否正在显示设置弹层
    public boolean isShowDialog;

    /**
     * Fixed id that lets updateLabelInfo ask the right column whether the scroll control is
     * currently attached.
     */
    public static final int SCROLL_CONTROL_VIEW = 1024;

    /**
     * Presenters are created first because the loaders below call into them. addLeft and addRight
     * must run before reloadPrintList, since the presenter's answer ends in updatePage, which
     * touches the labels, grids and list built there.
     */
    public PrintStateMainView(ModuleRegistry2 context) {
        this.context = context;
        // 创建 presenter
        this.presenter = new PrintStateMainPresenter(this);
        this.printSdkPresenter = new PrintSdkPresenter(this);
        // 获取UI
        this.ui = context.getHost();
        // 获取 view
        this.view = ui.createHorizontalPanel();
        addLeft();
        addRight();
        // 打印机列表数据
        reloadPrintList();
    }

    /**
     * Returns a rounded panel whose background comes from an image, holding a plus icon and a
     * white label. Its id CMD_ADD_PRINT routes a click through onClick and onAction to the
     * add-printer dialog.
     */
    private View2 addPrintButton() {
        LayoutHolder pb = ui.createPanel();
        pb.setCornerRadius(12);
        pb.setLayoutParams(ui.loadImage("/img/pay_yes.png"));
        pb.setAlpha((byte) 1);
        PanelBuilder panel = ui.createHorizontalPanel();
        PanelBuilder view1 = ui.createPanel();
        CachedImage img = ui.loadImage("/img/addPrint.png");
        view1.setLayoutParams(img);
        view1.setAlpha((byte) 1);
        view1.pack();
        //加号图标
        LayoutParams defaultLp = new LayoutParams(ui, 15, 15);
        defaultLp.setMarginsFrom(ui, 0, 0, 8, 0);
        defaultLp.setGravity(16);
        panel.addChild(view1, defaultLp);
        //添加打印机标签
        panel.addChild(ui.createColoredLabel("添加打印机", Color.WHITE, ui.scale(16)));
        pb.addChild(panel, new LayoutParams(17));
        pb.setId(CMD_ADD_PRINT);
        pb.setClickListener(this);
        pb.pack();
        return pb;
    }

    /**
     * 占位视图
     */
    private View2 createPlaceHolder() {
        LayoutHolder panel = ui.createPanel();
        panel.setBackgroundColor(Color.TRANSPARENT);
        panel.pack();
        return panel;
    }


    @Override
    public void dataChanged(int category, int action, int amount, Saveable2 data) {
        if (category == 401) {
            AppLog.debug(TAG, "收到打印机列表变化通知");
            // 重新加载打印机列表
            reloadPrintList();
        } else if (category == 402) {
            if (data instanceof PrinterTO) {
                PrinterTO json = ((PrinterTO) data);
                onLoadListDriverStatus(json.getPuid(), DriverStatus.fromCode(json.getStatus()), json.getDeviceIdSdk(), true);
            }
        }
    }

    /**
     * 删除打印机
     */
    public void deletePrinter(long printerId) {
        if (printerVOList != null) {
            for (int i = 0; i < printerVOList.size(); i++) {
                PrinterVO vo = printerVOList.get(i);
                if (printerId == vo.getPrinterId()) {
                    // 从列表中移除当前打印机
                    final PrinterVO printerVO = printerVOList.remove(i);
                    printSdkPresenter.removePrinterDriver(printerVO.getPuid());
                    break;
                }
            }

            if (!printerVOList.isEmpty()) {
                for (PrinterVO p : printerVOList) {
                    p.setSelected(false);
                }
                // Other flags are cleared first so that updatePage, which takes the first flagged
                // printer, lands on this one.
                printerVOList.get(0).setSelected(true);
                selected = printerVOList.get(0);
            } else {
                selected = null;
            }
        }

        // 更新打印机列表
        context.getPrint().setPrinters(PrintConverter.toPrinterVOList(printerVOList));

        // 更新视图
        updatePage(false);
    }

    /**
     * Resolves each printer's area ids against every area from the table groups, so the detail
     * panel can show area names. It returns early on an empty list. Writing back at vo.getIndex()
     * throws if an index falls outside the list.
     */
    private void fillAreaVOs() {
        if (CollectionsUtil.isEmpty(printerVOList)) {
            return;
        }
        AreaVO[] areaVOs = PrintHelper.getAllAreas(context.getTable().getAllGroups());
        for (PrinterVO vo : printerVOList) {
            vo.setAreaVOs(PrintConverter.parseAreaVOs(vo.getAreaIds(), areaVOs));
            printerVOList.set(vo.getIndex(), vo);
        }
    }

    /**
     * Falls back to an empty id when there is no current device; onAction compares it with the
     * printer's owner.
     */
    private String getCurrentDevId() {
        DeviceInfo deviceInfo = context.getSet().getCurrentDev();
        return deviceInfo != null ? deviceInfo.getDevId() : "";
    }

    public PrinterVO getSelected() {
        return this.selected;
    }

    @Override
    public View2 getView() {
        return view;
    }

    /**
     * Both the modify button and the add button share this listener; the clicked view's id picks
     * the action.
     */
    @Override
    public void onClick(View2 v) {
        onAction(v.getId());
    }

    @Override
    public void onClose() {
        EcoCodes.fbpjPd.send();
        context.getEvent().unregister(401, this);
        context.getEvent().unregister(402, this);
        context.getEvent().unregister(403, this);
        // 释放打印机实例资源
        printSdkPresenter.resetAddDriverType();
        printSdkPresenter.destroy();
    }

    /**
     * Re-enables status updates, but it does not redraw, so any statuses dropped while the dialog
     * was open are not replayed.
     */
    public void onDialogHide() {
        isShowDialog = false;
    }

    /**
     * SDK callback path: it matches printers by puid alone, with no device id.
     */
    @Override
    public void onLoadListDriverStatus(String puid, DriverStatus state) {
        PrintLog.d(TAG, "onLoadListDriverStatus - 收到打印SDK设备状态提示，puid = " + puid + ", driverStatus = " + state);
        onLoadListDriverStatus(puid, state, null, false);
    }

    /**
     * Guards drop the update while a dialog is open, before the list view exists, on a null status
     * or on an empty list. The loop visits every printer instead of stopping at the first match,
     * so all entries sharing a puid get the new code. If anything changed, the shared print
     * settings are rewritten and only the left list is refreshed; the right-hand details are not
     * rebuilt.
     */
    private void onLoadListDriverStatus(String puid, DriverStatus state, String deviceIdSdk, boolean isFromLs) {
        if (isShowDialog || items == null || items.getIView() == null || state == null) {
            PrintLog.e(TAG, "onLoadListDriverStatus - 打印机列表为空，或者驱动状态为空，忽略~");
            return;
        }
        if (CollectionsUtil.isEmpty(printerVOList)) {
            PrintLog.e(TAG, "onLoadListDriverStatus - 打印机列表为空，忽略~");
            return;
        }
        boolean needUpdate = false;
        for (PrinterVO vo : printerVOList) {
            if (isFromLs) {
                needUpdate |= handleLsEvent(puid, vo, state, deviceIdSdk);
            } else {
                needUpdate |= handleSdkCallback(puid, vo, state);
            }
        }
        if (needUpdate) {
            // 更新打印机信息
            context.getPrint().setPrinters(PrintConverter.toPrinterVOList(printerVOList));
            // 更新列表状态
            loadPrintStateInfo(true, false);
        } else {
            PrintLog.e(TAG, "onLoadListDriverStatus - 打印机状态没有更新，忽略~");
        }
    }

    /**
     * Event-bus match: the puid and the SDK device id must both be equal under the null-safe
     * comparison before the status code is stored.
     */
    private boolean handleLsEvent(String puid, PrinterVO vo, DriverStatus state, String deviceIdSdk) {
        if (TextUtils2.equalsNullSafe(puid, vo.getPuid()) && TextUtils2.equalsNullSafe(deviceIdSdk, vo.getDeviceIdSdk())) {
            vo.setStatus(state.getCode());
            return true;
        }
        return false;
    }

    private boolean handleSdkCallback(String puid, PrinterVO vo, DriverStatus state) {
        if (TextUtils2.equalsNullSafe(puid, vo.getPuid())) {
            vo.setStatus(state.getCode());
            return true;
        }
        return false;
    }

    /**
     * Registers for categories 401 to 403 so dataChanged receives list and status events; show
     * calls this before attaching the view.
     */
    @Override
    public void onShow() {
        EcoCodes.fbpjPv.send();
        context.getEvent().register(401, this);
        context.getEvent().register(402, this);
        context.getEvent().register(403, this);
    }

    /**
     * Returns a freshly built page that reloads its own list. This instance is not closed here.
     */
    @Override
    public Page reLoad() {
        return new PrintStateMainView(context);
    }

    public void reloadPrintList() {
        presenter.loadPrintList();
    }

    /**
     * Lets the page be posted as a Runnable that performs a full redraw with list refresh.
     */
    @Override
    public void run() {
        updatePage(true);
    }

    /**
     * Does nothing when the new printer has the same id as the current one. In one pass it clears
     * the old flag and sets the new one; selected changes only if the new id is actually in the
     * list. The method does not redraw, so the view updates on a later updatePage.
     */
    public void setSelected(PrinterVO vo) {
        long currentPrinterId = selected.getPrinterId();
        long newPrinterId = vo.getPrinterId();
        if (currentPrinterId == newPrinterId) {
            return;
        }
        for (int i = 0; i < printerVOList.size(); i++) {
            PrinterVO printerVO = printerVOList.get(i);
            long pid = printerVO.getPrinterId();
            if (pid == currentPrinterId || pid == newPrinterId) {
                if (pid == currentPrinterId) {
                    printerVO.setSelected(false);
                } else if (pid == newPrinterId) {
                    printerVO.setSelected(true);
                    selected = printerVO;
                }
                printerVOList.set(i, printerVO);
            }
        }
    }

    /**
     * Registers the event listeners before the view is attached, then fills the parent in both
     * directions.
     */
    public void show(LayoutHolder nav) {
        onShow();
        nav.addChild(getView(), new LayoutParams(-1, -1));
    }


    @Override
    public void showMessage(String msg) {
        context.getMainView().showMessage(msg);
    }

    @Override
    public void showToast(String msg) {
        context.getMainView().showToast(msg);
    }

    /**
     * 修改更新UI
     *
     * @param refresh 是否需要刷新UI
     */
    public void updatePage(boolean refresh) {
        boolean isEmpty = printerVOList.isEmpty();

        if (!isEmpty) {
            for (PrinterVO vo : printerVOList) {
                if (vo.isSelected()) {
                    selected = vo;
                    break;
                }
            }
        }
        // 左侧
        loadPrintStateInfo(refresh, isEmpty);
        // 右侧
        loadPrintInfo(isEmpty);
        loadPrintTypeInfo(isEmpty);
        updateLabelInfo(isEmpty);

        // 刷新父类
        view.layout();
        view.repaint();
    }


    @Override
    public void updatePrintList(List<PrinterVO> result) {
        printerVOList.clear();
        if (CollectionsUtil.isEmpty(result)) {
            updatePage(true);
            return;
        }
        // 保存打印机列表
        printerVOList.addAll(result);
        // 填充每个打印机展示的区域名称
        fillAreaVOs();
        // 加载打印机驱动
        printSdkPresenter.addPrintDrivers(result, selected);
        // 更新页面
        updatePage(true);
    }

    /**
     * Assigns printNumLabel here, so addLeft must run before any updateLabelInfo call. The page
     * controls sit in the same panel as the count.
     */
    private ModeView newLeftBottom(PageInfoView pageInfo) {
        ModeView mv = ui.createVerticalPanel();
        PanelBuilder view = ui.createPanel();
        printNumLabel = ui.createLabel("", ui.getFont(14));
        view.addChild(printNumLabel);
        view.addChild(pageInfo.getView(), new LayoutParams(17));
        LayoutParams defaultLp = new LayoutParams(-1, -2);
        defaultLp.setMarginsFrom(ui, 20, 20, 10, 30);
        mv.addChild(view, defaultLp);
        return mv;
    }

    /**
     * 处理点击事件
     *
     * @param actionId 点击动作
     */
    private void onAction(int actionId) {
        switch (actionId) {
            case CMD_MODIFY:
                // 修改打印机按钮埋点
                EcoCodes.fbpjMc4.send();
                if (!selected.isOwnerPrinter(getCurrentDevId())) {
                    showMessage("该打印机非本收银点创建，请到" + selected.getOwnerPos() + "中修改");
                    return;
                }
                isShowDialog = true;
                showSetView(true);
                // fall through
            case CMD_MODIFY_DISABLE:
                AppLog.debug(TAG, "点击 修改配置 ");
                break;
            case CMD_ADD_PRINT:
                // 添加打印机埋点
                EcoCodes.fbpjMc8.send();
                isShowDialog = true;
                showSetView(false);
                AppLog.debug(TAG, "点击 添加打印机");
                break;
            default:
                break;
        }
    }

    /**
     * The left column stacks a header row, a split line, the paged printer list and the count row.
     * The empty-list label is added to the same outer panel after the column.
     */
    private void addLeft() {
        final PanelBuilder totalPanel = ui.createPanel();
        // 左侧 打印机列表
        left = ui.createVerticalPanel();
        ModeView borderPanel = ui.createHorizontalPanel();
        borderPanel.setBackgroundColor(Color.TRANSPARENT);

        // 3 秒内连续点击 4 次，弹出修改打印机IP弹层
        borderPanel.setClickListener(new ClickListener3() {
            public static final int TIME_DIFF = 3000;
            public static final int FIRST_CLICK = 1;
            public static final int MIN_CLICK_TIMES = 4;

            public long firstClickTime = 0;
            public int clickCount = 0;

            @Override
            public void onClick(View2 v) {
                // The window starts at the first click, and the fourth click always resets the
                // counter. Clicks at 0, 500, 1000 and 1500 ms give 1500 < 3000, so the dialog
                // opens. If the fourth click comes at 3500 ms, nothing opens and the next click
                // starts a new window.
                clickCount++;
                if (clickCount >= MIN_CLICK_TIMES) {
                    this.clickCount = 0;
                    long timeCost = Clock.now() - this.firstClickTime;
                    this.firstClickTime = 0;
                    if (timeCost < TIME_DIFF) {
                        showChangePrinterIpDialog();
                    }
                } else if (clickCount == FIRST_CLICK) {
                    this.firstClickTime = Clock.now();
                }
            }

        });

        int labelWidth = ui.scale(140);
        int labelHeight = ui.scale(40);
        View2 addPrint = addPrintButton();
        LayoutParams defaultLp = new LayoutParams(ui, labelWidth, labelHeight);
        defaultLp.setMarginsFrom(ui, 20, 15, 0, 15);
        borderPanel.addChild(addPrint, defaultLp);
        // The weighted placeholder absorbs the rest of the row's width after the fixed-size add
        // button.
        View2 vBox = createPlaceHolder();
        LayoutParams vBoxLp = new LayoutParams(ui, 0, labelHeight);
        vBoxLp.setWeight(1);
        borderPanel.addChild(vBox, vBoxLp);

        switchOffImg = ui.loadImage("/img/switch_off.png");
        switchOnImg = ui.loadImage("/img/switch_on.png");

        borderPanel.pack();
        left.addChild(borderPanel, new LayoutParams(-1, -2));
        left.addChild(topSplitLine = ui.createLine(1, 0, Color.GRAY), new LayoutParams(-1, 1));

        // 打印机信息列表 item
        items = DataViewHolder.create(
                ui, new PrintStateViewFactory(context, this));
        // 打印机信息列表
        PageInfoView pageInfo = new PageInfoView(ui,
                items.getPrimaryView(), false, true, null, ui.scale(80), ui.scale(40), ui.scale(40));
        pageInfo.setShowButtonAllTime(false);
        items.setSorter(pageInfo);
        // A height of zero with weight 1 lets the list fill whatever height the header and the
        // count row leave.
        LayoutParams listLp = new LayoutParams(-1, 0);
        listLp.setWeight(1);
        left.addItem(items, listLp);

        // 打印信息
        left.addChild(newLeftBottom(pageInfo), new LayoutParams(-1, -2));
        totalPanel.addChild(left, new LayoutParams(-1, -1));

        // 没有添加，任何打印机信息文本属性
        noAnyPrintLabelLeft = ui.createLabel("没有配置任何打印机", ui.getFont(16));
        LayoutParams noAnyPrintLabelLeftLp = new LayoutParams(1);
        noAnyPrintLabelLeftLp.setMarginsFrom(ui, 0, 200, 0, 0);
        totalPanel.addChild(noAnyPrintLabelLeft, noAnyPrintLabelLeftLp);

        // Weight 1 here and weight 1 on the right column split the width evenly.
        LayoutParams totalPanelParams = new LayoutParams(0, -1);
        totalPanelParams.setWeight(1);
        view.addChild(totalPanel, totalPanelParams);
    }

    /**
     * 添加信息
     */
    private void addRight() {
        right = ui.createVerticalPanel();
        PanelBuilder top1 = ui.createPanel();
        top1.setBackgroundColor(UiHelper.color(0x3D414259));


        top1.pack();
        right.addChild(top1, new LayoutParams(-1, ui.scale(60)));
        ModeView top4 = ui.createHorizontalPanel();
        // 右侧上部分文本
        rightNameLabel = ui.createLabel("", ui.getFont(20));


        // 修改按钮背景面板，border
        modifyButtonView = ui.createPanel();
        ControllerView rightPanelButtonLabel = ui.createColoredLabel("修改配置", Color.WHITE, ui.scale(16));
        modifyButtonView.setBackgroundColor(UiHelper.color(0xFF414259));
        modifyButtonView.addChild(rightPanelButtonLabel, new LayoutParams(17));
        modifyButtonView.setCornerRadius(12);
        // Starts as CMD_MODIFY; updateLabelInfo switches the id and the color once the list state
        // is known.
        modifyButtonView.setId(CMD_MODIFY);
        modifyButtonView.setClickListener(this);


        top4.addChild(ui.createLabel("打印机名称 : ", ui.getFont(14)), new LayoutParams(16));
        top4.addChild(rightNameLabel, new LayoutParams(ui, 200, -2));
        LayoutParams top4Params = new LayoutParams(16);
        top4Params.setMarginsFrom(ui, 30, 0, 0, 0);
        top1.addChild(top4, top4Params);
        modifyButtonView.pack();
        LayoutParams paintPanelParams = new LayoutParams(ui, 100, 40);
        paintPanelParams.setGravity(21);
        paintPanelParams.setMarginsFrom(ui, 0, 0, 20, 0);
        top1.addChild(modifyButtonView, paintPanelParams);


        PanelBuilder centerPanel = ui.createPanel();
        // 没有打印机详情文本
        ControllerView noPrintTitle = ui.createLabel("没有任何打印机详情", ui.getFont(16));
        noPrintTitle.setTextColor(Color.LIGHT_GRAY);

        // 没有打印机占位图片
        PanelBuilder noPrintView = ui.createPanel();
        CachedImage noPrintImg = ui.loadImage("/img/print/noPrint.png");
        noPrintView.setLayoutParams(noPrintImg);
        noPrintView.setAlpha((byte) 1);

        noneFrame = ui.createVerticalPanel();
        noPrintView.pack();
        LayoutParams noneFrameRight = new LayoutParams(ui, noPrintImg.getImageHeight(), noPrintImg.getImageWidth());
        noneFrameRight.setGravity(1);
        noneFrame.addChild(noPrintView, noneFrameRight);
        noneFrame.addChild(noPrintTitle);
        // noneFrame is added to centerPanel exactly once: here, before the grids, or after them
        // further down on Android, where a child added later draws over the earlier ones.
        if (!ui.isAndroid()) {
            noneFrame.pack();
            centerPanel.addChild(noneFrame, new LayoutParams(17));
        }


        // 填充数据
        TextStyle labelFont = ui.getFont(14);
        // Both grids return a fixed scaled row height of 30 and no margins, and they pass the
        // width argument straight back as each item's width.
        infos = ui.createGridView(new ItemLayout<PrinterInfoView>() {
            @Override
            public int getItemHeight(int i, int i1) {
                return ui.scale(30);
            }

            @Override
            public PrinterInfoView newView() {
                return new PrinterInfoView(ui, labelFont);
            }

            @Override
            public int getItemWidth(int listSize, int orientation) {
                return listSize;
            }

            @Override
            public int getXMargin(int xMargin) {
                return 0;
            }

            @Override
            public int getYMargin(int yMargin) {
                return 0;
            }
        });
        infos.pack();
        // The detail panel is a plain panel. Its heading and the receipt grid are placed by top
        // margins of 215 and 250 below this 210-high grid, so changing this height needs those
        // offsets moved too.
        centerPanel.addChild(infos, new LayoutParams(-1, ui.scale(210)));

        ticketInfo = ui.createVerticalPanel();
        ControllerView ticketInfoLabel = ui.createLabel("小票种类及打印份数", ui.getFont(16));
        LayoutParams ticketInfoLp = new LayoutParams(16);
        ticketInfoLp.setMarginsFrom(ui, 30, 0, 0, 0);
        ticketInfo.addChild(ticketInfoLabel, ticketInfoLp);


        // 小票种类及打印份数
        ticketInfo.setVisibility(4);
        ticketInfo.pack();

        LayoutParams panelBaseParams = new LayoutParams(-1, ui.scale(30));
        panelBaseParams.setMarginsFrom(ui, 0, 215, 0, 0);
        centerPanel.addChild(ticketInfo, panelBaseParams);

        typeAndNum = ui.createGridView(new ItemLayout<PrinterInfoView>() {

            @Override
            public int getItemHeight(int listSize, int orientation) {
                return ui.scale(30);
            }

            @Override
            public PrinterInfoView newView() {
                return new PrinterInfoView(ui, labelFont);
            }

            @Override
            public int getItemWidth(int listSize, int orientation) {
                return listSize;
            }

            @Override
            public int getXMargin(int xMargin) {
                return 0;
            }

            @Override
            public int getYMargin(int yMargin) {
                return 0;
            }
        });
        LayoutParams typeAndNumPanelLp = new LayoutParams(-1, ui.scale(400));
        typeAndNumPanelLp.setMarginsFrom(ui, 0, 250, 0, 0);
        // The public lp aliases the receipt grid's own params, so loadPrintTypeInfo can resize the
        // grid by changing lp.height.
        lp = typeAndNumPanelLp;
        typeAndNum.pack();
        centerPanel.addChild(typeAndNum, lp);

        centerPanel.pack();
        printTypeScroll = ui.createScrollPane(null, null, centerPanel, new LayoutParams(-1, -1));
        PanelBuilder scroller = ui.createVerticalPanel();
        printTypeScroll.pack();
        LayoutParams scrollerPanelLp = new LayoutParams(-1, 0);
        scrollerPanelLp.setWeight(1);
        scroller.addChild(printTypeScroll, scrollerPanelLp);
        LayoutParams topPanelLp = new LayoutParams(-1, 0);
        topPanelLp.setWeight(1);
        right.addChild(scroller, topPanelLp);

		/*往上滚、往下滚、滚动块*/
        int controlViewWidth = ui.scale(40);
        int controlViewHeight = ui.scale(80);

        // The scroll control drives printTypeScroll, and the wheel listener below keeps the two in
        // step.
        scrollControlView = new ScrollControlView(ui, printTypeScroll, controlViewHeight, controlViewWidth, true);

        /*创建滚动视图，并添加到右侧面板*/
        View2 scrollControlViewView = scrollControlView.getView();

        LayoutParams params = new LayoutParams();
        params.setMarginsFrom(ui, 0, 12, 0, 12);
        params.setGravity(1);
        scrollControlViewLp = params;
        right.addChild(scrollControlViewView, params);

		/*数据列表视图添加滚轮监听器*/
        printTypeScroll.pack();
        printTypeScroll.setMouseWheelListener(
                new ScrollMouseWhellListener(printTypeScroll, scrollControlView));

        /*为了方便更新数据视图从该视图中添加和移除滚动视图，为滚动视图添加一个固定ID*/
        scrollControlViewView.setId(SCROLL_CONTROL_VIEW);

        // Kept as a field so updateLabelInfo can move it back to the end after the scroll control
        // is re-added.
        bottomBorder = ui.createLine(1, 0, Color.GRAY);
        bottomBorderLp = new LayoutParams(-1, 1);
        right.addChild(bottomBorder, bottomBorderLp);

        // Counterpart of the earlier isAndroid check. noneFrame goes in after all other
        // content.
        if (ui.isAndroid()) {
            noneFrame.pack();
            LayoutParams centerPanelParams = new LayoutParams(17);
            centerPanel.addChild(noneFrame, centerPanelParams);
        }


        // Right takes weight 1 of the width; the one-pixel line added after it closes the page's
        // right edge.
        right.pack();
        LayoutParams defaultLeftLp = new LayoutParams(0, -1);
        defaultLeftLp.setWeight(1);
        view.addChild(right, defaultLeftLp);
        view.addChild(ui.createLine(1, 0, Color.GRAY), new LayoutParams(1, -1));
    }

    /**
     * 更新左侧打印机状态列表信息
     *
     * @param refresh 是否刷新
     */
    private void loadPrintStateInfo(boolean refresh, boolean isNull) {
        List<PrinterVO> listVo = new ArrayList<>();
        if (!isNull) {
            listVo.addAll(printerVOList);
        }
        items.setDatas(listVo, refresh);
        ui.runLater(new Runnable() {
            @Override
            public void run() {
                items.reload();
            }
        });
    }

    /**
     * Builds the key/value rows for the selected printer. A network printer that is not a label
     * printer gets 7 rows: type, interface, ip, cash box, width, area and leak-proofing. A
     * non-network label printer gets 5, with no ip and no leak-proof row. With no printers the
     * grid is emptied.
     */
    private void loadPrintInfo(boolean isNull) {
        List<PrinterInfoData> datas = new ArrayList<>();
        if (!isNull && selected != null) {
            String mode = selected.getPrinterTypeStr();
            String type = selected.getCommTypeStr();
            datas.add(new PrinterInfoData("设备类型", mode));
            datas.add(new PrinterInfoData("设备接口", type));
            if (selected.isNetComm()) {
                final String ip = selected.getIp();
                datas.add(new PrinterInfoData("设备ip", ip));
            }
            datas.add(new PrinterInfoData("是否连接钱箱", selected.isOpenBox() ? "是" : "否"));
            datas.add(new PrinterInfoData("打印宽度", selected.getWidthStr()));
            datas.add(new PrinterInfoData("打印指定区域小票", selected.getAreaStr()));
            // 标签机无防漏码
            if (!selected.isLabelPrinter()) {
                datas.add(new PrinterInfoData("防漏码", selected.isLeakProof() ? "开启" : "关闭"));
            }
        }
        infos.setData(datas);
    }


    /**
     * 更新右侧打印机小票信息
     *
     * @param isNull 是否为空
     */
    private void loadPrintTypeInfo(boolean isNull) {
        if (!isNull && selected != null) {
            List<PrinterInfoData> infoData = selected.getPrintReceipts();
            typeAndNum.setData(infoData);
            lp.height = (typeAndNum.getItemCount() * ui.scale(30));
            printTypeScroll.scrollPageY(20);
            scrollControlView.updateScrollControlView();

        } else {
            lp.height = ui.scale(280);

			/*往上滚、往下滚、滚动块*/
            scrollControlView.getPrePage().setEnable(false);
            scrollControlView.getNextPage().setEnable(false);
        }
    }

    /**
     * 更新各标签及按钮状态
     *
     * @param isLoad 打印机列表是否为空
     */
    private void updateLabelInfo(boolean isLoad) {
        // 左侧打印机数量
        final StringBuilder builder = new StringBuilder();
        builder.append("共");
        builder.append(isLoad ? "0" : printerVOList.size());
        builder.append("个打印机");
        printNumLabel.setText(builder.toString());
        printNumLabel.setVisibility(printerVOList.size() > 4 ? 0 : 4);

        topSplitLine.setVisibility(isLoad ? 4 : 0);

        // 右侧上部分打印机名称以及修改
        rightNameLabel.setText(isLoad ? "" : selected.getName());

        // 左侧文本内容
        noAnyPrintLabelLeft.setVisibility(isLoad ? 0 : 4);

        // 没有打印机详情
        noneFrame.setVisibility(isLoad ? 0 : 4);

        // 小票种类及打印份数
        ticketInfo.setVisibility(isLoad ? 4 : 0);

        // 修改打印机
        modifyButtonView.setBackgroundColor(UiHelper.color(isLoad ? 0xFF7F7E8A : 0xFF414259));
        // With the disabled id, a click reaches onAction but only logs, so no dialog opens without
        // a selected printer.
        modifyButtonView.setId(isLoad ? CMD_MODIFY_DISABLE : CMD_MODIFY);


        if (isLoad) {
            typeAndNum.setData(Collections.<PrinterInfoData>emptyList());
        }

		/*无视图、移除滚动视图*/
        if (!isLoad) {
            // Re-adds the scroll control only if it is missing, looked up by its fixed id, then
            // moves the bottom line after it so the line stays last. An empty list removes the
            // control.
            if (scrollControlView != null && right.getChildById(SCROLL_CONTROL_VIEW) == null) {
                right.addView(scrollControlView.getView(), scrollControlViewLp);
                right.removeView(bottomBorder);
                right.addChild(bottomBorder, bottomBorderLp);
            }
        } else {
            right.removeView(scrollControlView.getView());
        }
    }

    /**
     * 显示设置弹层
     *
     * @param isModify 是否为修改打印机
     */
    private void showSetView(boolean isModify) {
        SelectPrinterDialog dialog = new SelectPrinterDialog(context,
                isModify ? selected : null, this);
        dialog.show();
    }

    /**
     * 显示修改打印机ip弹层
     */
    private void showChangePrinterIpDialog() {
        final ModifyPrinterIpView modifyPrinterIpView = new ModifyPrinterIpView(context);
        ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView()
                , "修改打印机IP", modifyPrinterIpView.getView());
        dialog.setShowCloseButton(true);
        dialog.setShowDivider(false);
        dialog.setButtonTexts("", "确定");
        dialog.showSized(600, 426, modifyPrinterIpView);
    }
}
