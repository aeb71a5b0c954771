/*
 * Builds the print-job management screen: three status buttons, a printer combo box and a
 * receipt-type combo box on the top bar, a paged job list, and a bottom line that shows the job
 * count. Every filter change writes into the one shared PrintJobListReq and asks the presenter for
 * the job list. The presenter answers through updatePrintData, which converts the jobs, sorts
 * them, numbers them and reloads the list. initData must run first, because it creates the
 * presenter, the request and every widget that later callbacks use. A reprint goes through a
 * confirm dialog to presenter.againDoPrint, and onAgainDoPrint re-queries with the status that
 * comes back; while the screen is shown, data-change action 403 also triggers a reload.
 */
package com.px.print.fragment;

import com.px.print.ApiException;
import com.px.print.PrintConstant;
import com.px.print.adapter.PrintJobListFactory;
import com.px.print.api.to.PrintJobListReq;
import com.px.print.api.to.PrintJobListRsp;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.presenter.PrintTaskManageContract;
import com.px.print.presenter.PrintTaskManagePresenter;
import com.px.print.util.PrintConverter;
import com.px.print.util.PrintHelper;
import com.px.print.vo.PrintJobItemData;
import com.px.print.vo.PrintTickerType;
import com.px.print.widget.PrintJobItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ArrayUtils3;
import unnamed.ActivityHost;
import unnamed.AppLog;
import unnamed.Color;
import unnamed.ComboBox2;
import unnamed.ControllerView;
import unnamed.DataChangeListener;
import unnamed.DataItemView;
import unnamed.DataViewHolder;
import unnamed.ClickCallback;
import unnamed.ConfirmDialogView2;
import unnamed.EcoCodes;
import unnamed.ItemSelectListener;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.PageInfoView;
import unnamed.PageLoader;
import unnamed.PanelBuilder;
import unnamed.SelectButton2;
import unnamed.SelectButtonGroup;
import unnamed.SelectChangeListener;
import unnamed.Saveable2;
import unnamed.TextOptionAdapter;
import unnamed.TextStyle;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.BaseViewController;
import unnamed.ModuleRegistry2;

/**
 * Serves as the contract view for the presenter and as the listener for the status button group,
 * both combo boxes and data-change events, so all filter input from the user ends up in query or
 * onSelectItemChanged.
 */
public class PrintTaskManageView extends BaseViewController implements PrintTaskManageContract.View, ItemSelectListener, SelectChangeListener, DataChangeListener {


    public static final String TAG = "PrintTaskManageView";

    public PrintTaskManageContract.Presenter presenter;

    public PanelBuilder topLayout;

    public ControllerView hitchLabel;

    public ComboBox2<DataItemView<String>, String> allPrinterInput;

    public ComboBox2<DataItemView<String>, String> printTickerInput;

    public PrintTickerType printTickerType;

    public List<PrintTickerType> printTickerTypeList;

    public PanelBuilder noTaskPrintImg;

    public ControllerView noTaskLabel;

    /**
     * Jobs for the current filter after conversion; each response clears or replaces this list,
     * and updateView sorts it newest first and numbers the jobs from 1.
     */
    public List<PrintJobItemData> printListItemList;

    public DataViewHolder<PrintJobItemView, PrintJobItemData> printPageView; //分页数据视图

    public ControllerView pageInfo; //分页文字

    public static final int PAGE_SIZE = 1000;

    /**
     * Number of jobs in the last response; the bottom-bar callbacks read it when they redraw, so
     * updateView sets it before it reloads the list.
     */
    public int size = 0;

    public PrintTaskManageView(ModuleRegistry2 context) {
        super(context);
    }

    public static final int ALL_PRINTER_TYPE = -1;

    public static final String ALL_PRINTER = "全部打印机";

    /**
     * Printer chosen in the printer combo box; it starts as the all-printers placeholder, which
     * matches row 0 of printerTOList.
     */
    public PrinterTO currentPrinter = PrintHelper.createEmptyPrinterTO(ALL_PRINTER);

    public static final String ALL_TICKET = "全部小票种类";

    public ControllerView operating;


    /**
     * One request reused for every query; each filter changes only its own fields, so the printer,
     * receipt-type and status choices are kept when another one changes.
     */
    public PrintJobListReq req;


    /**
     * Current status filter; it starts as FAIL to match the preselected button and the request's
     * initial status.
     */
    public int stateFilterType = PrintConstant.JobStatus.FAIL;

    /**
     * Default query: first page, up to PAGE_SIZE jobs, failed jobs only, receipt type 0 and
     * printer type ALL_PRINTER_TYPE. The last two are the same values onSelectItemChanged writes
     * when the all-tickets row is chosen.
     */
    private PrintJobListReq createPrintJobListReq() {
        PrintJobListReq req = new PrintJobListReq();
        req.setPageNo(0);
        req.setPageSize(PAGE_SIZE);
        req.setReceiptType(0);
        req.setPrinterType(ALL_PRINTER_TYPE);
        req.setStatus(PrintConstant.JobStatus.FAIL);
        return req;
    }

    public List<PrinterTO> printerTOList;

    public PrinterTO[] printerTOs;

    public PanelBuilder printTaskManagerView;

    public PanelBuilder printTaskBottom;

    /**
     * Builds printerTOList and the combo's name list in step, with the all-printers placeholder at
     * index 0, so the combo's selected index maps straight into printerTOList. A null or empty
     * printer array leaves only the placeholder.
     */
    private void initAllPrinterList() {
        List<String> printerNameList = new ArrayList<>();
        printerTOList = new ArrayList<>();
        printerTOList.add(PrintHelper.createEmptyPrinterTO(ALL_PRINTER));
        printerNameList.add(ALL_PRINTER);
        if (ArrayUtils3.isNotEmptyArray(printerTOs)) {
            for (PrinterTO printerTO : printerTOs) {
                printerTOList.add(printerTO);
                printerNameList.add(printerTO.getName());
            }
        }
        allPrinterInput.add(printerNameList);
    }

    /**
     * Appends one ticket-combo row. The printer type comes from the enum when one is given; only
     * when both the printer type and the receipt type are null (the all-tickets row) does the row
     * get ALL_PRINTER_TYPE. Group rows pass a printer type with a null receipt type, so they
     * filter by printer type alone.
     */
    public void addTickerType(String printerName, PrinterEnum.Type printerType, String tickerType, ReceiptType type) {
        PrintTickerType printTickerType = new PrintTickerType();
        printTickerType.setPrinter(printerName);
        printTickerType.setTickerType(tickerType);
        printTickerType.setType(type);
        if (printerType != null) {
            printTickerType.setPrinterType(printerType.getValue());
        }
        if (printerType == null && type == null) {
            printTickerType.setPrinterType(ALL_PRINTER_TYPE);
        }

        printTickerTypeList.add(printTickerType);
    }

    /**
     * Fills printTickerTypeList and the combo labels in the same order so their indices line up.
     * Row 0 is all tickets; then cashier, kitchen and label each get a group row followed by that
     * group's default receipt types, indented by three spaces. Example: if cashier has two receipt
     * types, index 1 is the cashier group, 2 and 3 are its receipts, and 4 is the kitchen group.
     */
    private void initAllTickerList() {
        printTickerInput.clearVip();
        List<String> requirementNameList = new ArrayList<>();
        printTickerTypeList = new ArrayList<>();
        requirementNameList.add(ALL_TICKET);
        addTickerType(ALL_PRINTER, null, ALL_TICKET, null);
        PrinterEnum.Type[] printerTypes = new PrinterEnum.Type[]{PrinterEnum.Type.CASHIER, PrinterEnum.Type.KITCHEN, PrinterEnum.Type.LABEL};
        for (PrinterEnum.Type type : printerTypes) {
            String printerName = PrintHelper.getReceiptGroupTypeName(type);
            requirementNameList.add(printerName);
            addTickerType(printerName, type, "", null);
            List<ReceiptType> typeList = PrintHelper.getDefaultReceiptTypeList(type);
            for (ReceiptType printerType : typeList) {
                String tickerName = printerType.getName();
                requirementNameList.add("   " + tickerName);
                addTickerType(printerName, type, tickerName, printerType);
            }
        }
        printTickerInput.add(requirementNameList);
    }

    @Override
    public String getUiPath() {
        return "/print/PrintTaskManagerView.ui";
    }


    /**
     * Adds the count label to the bottom bar, then installs a sorter on printPageView, so
     * printPageView must already be bound when this runs.
     */
    private void initBottom(ViewFactory factory) {
        //分页文字
        pageInfo = factory.createLabel("", factory.createFontStyle(14));
        printTaskBottom.addChild(pageInfo);
        //分页设置
        // A touch screen (Android) scrolls the list and shows the count only; elsewhere page buttons.
        if (context.getHost().isEnabled()) {
            printPageView.setSorter(new PageLoader() {
                @Override
                public void loadNewPage(Object newPage) {
                    super.loadNewPage(newPage);
                }

                @Override
                public void onItemWidthChange(int newItemWidth) {

                }

                @Override
                public void onInfoChange() {
                    // Shows only the total; a size of 12 gives 共12单.
                    pageInfo.setText("共" + size + "单");
                }
            });
        } else {
            // The page buttons report their page text through updateInfo; the total is added after
            // a full-width space, and the bottom bar is repainted so the new text shows.
            PageInfoView pageInfoView = new PageInfoView(factory, printPageView.getPrimaryView(), false, true,
                    null, factory.toPx(90), factory.toPx(40), factory.toPx(50)) {
                @Override
                public void updateInfo(String info) {
                    pageInfo.setText(info + "　　共" + size + "单");
                    printTaskBottom.repaint();
                }
            };
            printPageView.setSorter(pageInfoView);
            printTaskBottom.insertChild(pageInfoView.getView(), new LayoutParams(17));
        }
    }

    /**
     * 初始化数据
     */
    private void initListDate() {
        presenter.getPrintJobList(req);
    }

    /**
     * Adds three status buttons in the order pending, success, failed; each one carries the job
     * status that is later used as the query value. The group's listener is set before any button
     * is added, so it is already in place when newSelectButton preselects the FAIL button.
     */
    private void initTopButton(ViewFactory factory) {
        int buttonWidth = factory.toPx(105);
        int buttonHeight = factory.toPx(40);
        SelectButtonGroup selectButtonGroup = new SelectButtonGroup();
        selectButtonGroup.setSelectChangeListener(this);
        topLayout.insertChild(newSelectButton(selectButtonGroup, factory, "待打印", PrintConstant.JobStatus.PRINTING),
                new LayoutParams(buttonWidth, buttonHeight).setMarginsFrom(factory, 20, 0, 0, 0).setGravity(16));
        topLayout.insertChild(newSelectButton(selectButtonGroup, factory, "打印成功", PrintConstant.JobStatus.SUCCESS),
                new LayoutParams(buttonWidth, buttonHeight).setMarginsFrom(factory, 20, 0, 0, 0).setGravity(16));
        topLayout.insertChild(newSelectButton(selectButtonGroup, factory, "打印失败", PrintConstant.JobStatus.FAIL),
                new LayoutParams(buttonWidth, buttonHeight).setMarginsFrom(factory, 20, 0, 0, 0).setGravity(16));
    }

    /**
     * Registers the button with the group; the FAIL button is marked selected and reported to the
     * group, so the first highlight matches stateFilterType.
     */
    private View2 newSelectButton(SelectButtonGroup selectButtonGroup, ViewFactory factory, String text, int requeue) {
        SelectButton2 selectButton = new SelectButton2(factory, new Color(0xFFED8D03), text, requeue);
        selectButtonGroup.addButton(selectButton);
        if (requeue == PrintConstant.JobStatus.FAIL) {
            selectButton.setSelected(true);
            selectButtonGroup.onSelectChange(selectButton);
        }
        return selectButton.getView();
    }

    /**
     * Order matters here. The presenter and req are created before any widget that can fire a
     * query, and the combo boxes exist before their lists are filled. printPageView is bound
     * before initBottom installs its sorter. The combo listeners are attached only after the lists
     * are filled and the first load has been requested.
     */
    @Override
    public void initData() {
        presenter = new PrintTaskManagePresenter(this);
        req = createPrintJobListReq();
        ViewFactory factory = context.getHost();
        TextStyle textStyle = factory.createFontStyle(16);
        printerTOs = context.getPrint().getPrinters();
        printTickerType = new PrintTickerType();
        printTickerType.setTickerType(ALL_TICKET);
        printTaskManagerView = (PanelBuilder) viewTool.getView(R.id.print_task_manager_view);
        hitchLabel = viewTool.asLayout(R.id.hitch_label);

        topLayout = (PanelBuilder) viewTool.getView(R.id.top_layout);
        noTaskPrintImg = (PanelBuilder) viewTool.getView(R.id.no_task_print_img);
        noTaskLabel = viewTool.asLayout(R.id.no_task_label);
        operating = viewTool.asLayout(R.id.operating);

        //底部分页
        printTaskBottom = (PanelBuilder) viewTool.getView(R.id.print_task_bottom);

        initTopButton(factory);
        //展示打印机
        ControllerView printerLabel = factory.createLabel("", textStyle);
        printerLabel.setListener(factory.createListener());
        printerLabel.setFont(factory.createTextStyle(12));
        allPrinterInput = new ComboBox2<>(context.getMainView(), new TextOptionAdapter(factory, textStyle), printerLabel, 6);
        printerLabel.setClickListener(allPrinterInput);
        topLayout.insertChild(allPrinterInput.getView(), new LayoutParams(factory, 200, 40).setMargins(20, 0, 0, 0).setGravity(16));


        //展示小票类型
        ControllerView tickerLabel = factory.createLabel("", textStyle);
        tickerLabel.setListener(factory.createListener());
        tickerLabel.setFont(factory.createTextStyle(12));
        printTickerInput = new ComboBox2<>(context.getMainView(), new TextOptionAdapter(factory, textStyle), tickerLabel, 6);
        tickerLabel.setClickListener(printTickerInput);
        topLayout.insertChild(printTickerInput.getView(), new LayoutParams(factory, 200, 40).setMargins(20, 0, 0, 0).setGravity(16));

        //初始化打印机
        initAllPrinterList();
        //初始化小票种类；
        initAllTickerList();
        //初始化详情列表
        printPageView = viewTool.asWrapper(R.id.print_page_view);
        if (printPageView != null) {
            printPageView.setInteractive(false);
            printPageView.bind(new PrintJobListFactory(context, 0, factory.getDimen(52), 0, 0, this));
        } else {
            AppLog.warn(TAG, "not find printPageView");
        }

        initBottom(factory);
        //加载数据
        initListDate();
        //监听
        allPrinterInput.setSelectItemChangeListener(this);
        printTickerInput.setSelectItemChangeListener(this);

    }

    /**
     * Resets the list, so a null response or one with no jobs leaves it empty; otherwise the
     * converter's list replaces it. updateView then refreshes the screen in either case.
     */
    @Override
    public void updatePrintData(PrintJobListRsp rsp) {
        if (printListItemList == null) {
            printListItemList = new ArrayList<>();
        } else {
            printListItemList.clear();
        }

        if (rsp == null || ArrayUtils3.sizeOfObjects(rsp.getJobs()) == 0) {
            updateView();
        } else {
            printListItemList = PrintConverter.toPrintListItemDatas(rsp);
        }
        updateView();
    }

    /**
     * The empty-state image and label get one visibility value when jobs exist and the other when
     * the list is empty. hitchLabel and operating share one value under FAIL, and both take the
     * other value under PRINTING. Under any other status only operating keeps the FAIL value.
     */
    private void updateView() {
        if (printListItemList.size() > 0) {
            noTaskPrintImg.setVisibility(8);
            noTaskLabel.setVisibility(8);
        } else {
            noTaskPrintImg.setVisibility(0);
            noTaskLabel.setVisibility(0);
        }

        if (stateFilterType == PrintConstant.JobStatus.FAIL) {
            hitchLabel.setVisibility(0);
            operating.setVisibility(0);
        } else if (stateFilterType == PrintConstant.JobStatus.PRINTING) {
            hitchLabel.setVisibility(8);
            operating.setVisibility(8);
        } else {
            hitchLabel.setVisibility(8);
            operating.setVisibility(0);
        }


        size = printListItemList.size();
        // Sorts newest first by createTime. Taking the sign of the long difference avoids casting
        // it to int, which could flip the sign when the gap is large. Example: times 100, 300, 200
        // sort to 300, 200, 100.
        Collections.sort(printListItemList, new Comparator<PrintJobItemData>() {
            @Override
            public int compare(PrintJobItemData lhs, PrintJobItemData rhs) {
                long diff = lhs.getCreateTime() - rhs.getCreateTime();
                if (diff > 0) {
                    return -1;
                } else if (diff < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // Numbers the sorted jobs from 1, so in the example above the job at 300 gets index 1 and
        // the job at 100 gets index 3.
        if (printListItemList != null && printListItemList.size() > 0) {
            int index = 1;
            for (PrintJobItemData data : printListItemList) {
                data.setIndex(index);
                index += 1;
            }
        }

        // Passes the sorted list to the paged view and reloads it, which lets the bottom bar show
        // the new size.
        printPageView.setDatas(printListItemList);
        printPageView.reload();
        printPageView.repaint();
        printTaskManagerView.repaint();
        printTaskManagerView.repaint();

    }


    /**
     * Under the SUCCESS filter the action label is 补打, otherwise 重打, and the dialog title matches
     * the label. On confirm, the job id and the current status go to presenter.againDoPrint, and
     * its result comes back through onAgainDoPrint.
     */
    public void doPrint(PrintJobItemData printData) {
        String againPrint;
        String dialogTitle;

        if (stateFilterType == PrintConstant.JobStatus.SUCCESS) {
            againPrint = "补打";
            dialogTitle = "您确认补打该单据吗?";
        } else {
            againPrint = "重打";
            dialogTitle = "您确认重新打印该单据吗?";
        }
        PanelBuilder dialogView = context.getHost().getTableView();
        dialogView.insertChild(context.getHost().createLabel(dialogTitle, context.getHost().createFontStyle(20)).getIView(), new LayoutParams(17));
        ActivityHost host = context.getMainView();

        dialogView.pack();
        ConfirmDialogView2 dialogView2 = new ConfirmDialogView2(host, againPrint, dialogView);
        dialogView2.show(600, 350, new ClickCallback() {
            @Override
            public boolean onClicked(boolean yes) {
                if (yes) {
                    if (stateFilterType == PrintConstant.JobStatus.SUCCESS) {
                        EcoCodes.ecoZn44Mc5.send();
                    } else {
                        EcoCodes.ecoZn44Mc4.send();
                    }
                    presenter.againDoPrint(printData.getJobId(), stateFilterType);
                }
                return true;
            }
        });
    }

    /**
     * Reloads with the unchanged req when action 403 arrives; this listener is registered only
     * between onShow and onClose.
     */
    @Override
    public void dataChanged(int action, int count, int otherAction, Saveable2<? extends Saveable2<?>> oldData) {
        if (action == 403) {
            presenter.getPrintJobList(req);
        }
    }

    /**
     * selectIndex is passed straight to query as a job status, matching the status values the
     * buttons were created with.
     */
    @Override
    public void onSelectChange(int oldSelectIndex, int selectIndex) {
        query(selectIndex);
    }

    /**
     * Stores the status in both the field and req, requests the list, and then sends the EcoCodes
     * pair for that status. A status other than the three known values still queries but sends no
     * codes.
     */
    private void query(int stateFilterType) {
        this.stateFilterType = stateFilterType;
        req.setStatus(this.stateFilterType);
        presenter.getPrintJobList(req);


        if (stateFilterType == PrintConstant.JobStatus.FAIL) {
            EcoCodes.ecoZn44Mc1.send();
            EcoCodes.ecoZn44Mv1.send();
        } else if (stateFilterType == PrintConstant.JobStatus.PRINTING) {
            EcoCodes.ecoZn44Mc2.send();
            EcoCodes.ecoZn44Mv2.send();
        } else if (stateFilterType == PrintConstant.JobStatus.SUCCESS) {
            EcoCodes.ecoZn44Mc3.send();
            EcoCodes.ecoZn44Mv3.send();
        }
    }


    /**
     * Registers for action 403 so that dataChanged can refresh the list while the screen is shown;
     * onClose removes the registration.
     */
    @Override
    public void onShow() {
        super.onShow();
        EcoCodes.ecoZn44Pv.send();
        context.getEvent().register(403, this);
    }

    @Override
    public void onClose() {
        super.onClose();
        EcoCodes.ecoZn44Pd.send();
        context.getEvent().unregister(403, this);
    }

    public void show(LayoutHolder parent) {
        parent.addChild(getView(), new LayoutParams(-1, -1));
    }

    @Override
    public void showLoading(String message) {//此界面不需请求进度框
    }

    @Override
    public void dismissLoading() {  //此界面不需请求进度框关闭

    }

    @Override
    public void showToast(String msg) {
        getContext().getMainView().showToast(msg);
    }

    /**
     * Any source other than the printer combo is treated as the ticket combo. Both current
     * selections are then written into req, so changing one combo keeps the other's filter.
     * Example: choosing the kitchen group row sets the kitchen printer type and receipt type 0.
     */
    @Override
    public void onSelectItemChanged(Object comp) {
        if (comp == allPrinterInput) {
            int printerIndex = allPrinterInput.getSelectedIndex();
            currentPrinter = printerTOList.get(printerIndex);
        } else {
            int typeIndex = printTickerInput.getSelectedIndex();
            printTickerType = printTickerTypeList.get(typeIndex);
        }

        int printId = (int) currentPrinter.getId();
        // The id is narrowed from long to int, and a negative result is sent as 0.
        if (printId < 0) {
            req.setPrinterId(0);
        } else {
            req.setPrinterId(printId);
        }

        int printerType = printTickerType.getPrinterType();
        ReceiptType receiptType = printTickerType.getType();

        req.setPrinterType(printerType);
        req.setReceiptType(receiptType == null ? 0 : receiptType.getValue());
        // Re-queries with the current status filter, so the printer and ticket filters combine
        // with it.
        query(stateFilterType);
    }

    /**
     * After a reprint, the list switches to the status the presenter returns, and query updates
     * stateFilterType to match.
     */
    @Override
    public void onAgainDoPrint(Integer status) {
        query(status);
    }

    @Override
    public void onAgainDoPrintError(ApiException ex) {
        showToast(ex.getErrorMsg());
    }

    @Override
    public void onCancelUpgradePermission(int requestCode) {

    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }
}
