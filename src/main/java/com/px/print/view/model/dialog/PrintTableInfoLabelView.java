/*
 * Shows a dialog where the user picks dining tables, grouped by area, and a copy count, then
 * prints a QR-code label for each picked table. show() builds the checkbox list and records every
 * table checkbox in tableBoxs. Area checkboxes notify onSelectChange, which ticks or clears all
 * table boxes sharing the area's id. The print button reaches onClick, which runs print() to check
 * the count and gather ticked tables into selected; printTableCodeBatch() then queues a task that
 * fetches QR URLs for those tables and hands a JSON template list to the presenter. show() must
 * run before any click, because the handlers use the input, boxes and scroll views it creates.
 */
package com.px.print.view.model.dialog;

import com.px.print.presenter.PrintModelMainContract;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.printmodel.util.GsonUtil;
import com.px.print.template.CodeTableTemplate;
import com.px.print.template.bo.Table;
import com.px.print.to.PrintTestTO;
import com.px.print.view.model.ScrollControlView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityHost;
import unnamed.Area;
import unnamed.AppLog;
import unnamed.CashierScreen;
import unnamed.Color;
import unnamed.ColorPanel;
import unnamed.ConfirmDialogView2;
import unnamed.DataSession;
import unnamed.ElementFactory;
import unnamed.LayoutParams;
import unnamed.MouseWheelHandler;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.NumericUtils;
import unnamed.OrderInfo6;
import unnamed.Placeholder;
import unnamed.PanelBuilder;
import unnamed.RangeValidator;
import unnamed.SelectChangeListener;
import unnamed.SelectableView;
import unnamed.TaskHandler;
import unnamed.TableQrInfo;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.ArrayUtils3;
import unnamed.ClickListener3;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.ViewHost2;
import unnamed.WrapperView;
import unnamed.WheelEvent;

/**
 * Receives wheel events from the scroll view, clicks from the close and print buttons, and select
 * changes from the area checkboxes.
 */
public class PrintTableInfoLabelView extends MouseWheelHandler
        implements ClickListener3, SelectChangeListener {

    public static final String TAG = "PrintTableInfoLabelView";

    /**
     * Button ids that onClick matches against sender.getId().
     */
    public static final int CMD_CLOSE = -1;
    public static final int CMD_PRINT = 0;

    public final ModuleRegistry2 context;
    public final ViewFactory ui;
    public final Area[] areas;
    public WrapperView numInput;
    public PanelBuilder view;
    public ModeView mainView;
    public ModeView pageView;
    public DataSession scroll;
    public ScrollControlView scrollControlView;
    public final String defaultNum = "1";
    /**
     * Holds the copy count from the last successful print() check; the queued task copies it.
     */
    public int num = 1;
    public PrintModelMainContract.MainPresenter mPresenter;
    /**
     * One entry per non-null table across all areas, filled by show(). Each box carries its area's
     * index as id and its OrderInfo6 as tag.
     */
    public ArrayList<CashierScreen> tableBoxs = new ArrayList<CashierScreen>();
    /**
     * Tables ticked at the last print() that found any; null until then, which getTableNames
     * treats as no names.
     */
    public OrderInfo6[] selected;
    public long mPrinterId;
    public int mPrinterType;

    public PrintTableInfoLabelView(ModuleRegistry2 context, long id,
                                   PrintModelMainContract.MainPresenter presenter,
                                   int printerType) {
        this.context = context;
        this.ui = context.getHost();
        this.areas = context.getTable().getAllGroups();
        // With no areas the constructor logs and returns before storing the presenter, printer id
        // and type, so those keep their default values.
        if (CollectionUtils.isEmpty(areas)) {
            AppLog.error(TAG, "areas is null,retry please!");
            return;
        }
        mPresenter = presenter;
        mPrinterId = id;
        mPrinterType = printerType;
        init();
    }

    /**
     * Packs the dialog root before the main view closes it.
     */
    private void close() {
        ViewHost2 host = this.context.getMainView();
        this.view.pack();
        host.closeDialog(this.view);
    }

    /**
     * Joins the selected table names with commas, so tables A1 and B2 give "A1,B2"; with nothing
     * selected the result is empty. The result is sent as the table number in the QR query.
     */
    private String getTableNames() {
        StringBuilder sb = new StringBuilder();
        if (selected != null) {
            for (int i = 0, count = selected.length; i < count; i++) {
                if (i != 0) sb.append(',');
                sb.append(selected[i].getName());
            }
        }
        return sb.toString();
    }

    private CashierScreen newCheckBox(int imageWidth, String text, TextStyle textStyle) {
        CashierScreen box = ui.createCheckBox(imageWidth);
        box.setText(text);
        box.setFont(textStyle);
        return box;
    }

    /**
     * Blank input counts as one copy and is written back into the field. Any value that parses
     * below 1 shows a toast and returns before selected is touched.
     */
    private void print() {
        String num = numInput.getOwnerText();
        if (TextUtils2.isNullOrBlank(num)) {
            numInput.setText("1");
            num = "1";
        } else if (NumericUtils.parseLeadingInt(num) < 1) {
            context.getMainView().showToast("打印份数小于1份！");
            return;
        }
        this.num = NumericUtils.parseLeadingInt(num);

        // Only boxes ticked at this moment are collected; their tags are the OrderInfo6 objects
        // set in show().
        ArrayList<OrderInfo6> selectedList = new ArrayList<OrderInfo6>();
        ArrayList<CashierScreen> boxs = this.tableBoxs;
        int count = boxs == null ? 0 : boxs.size(), i = 0;
        if (this.tableBoxs != null) {
            for (; i < count; i++) {
                CashierScreen box = this.tableBoxs.get(i);
                if (box.isChecked()) {
                    selectedList.add((OrderInfo6) box.getTag());
                }
            }
        }
        // With nothing ticked a toast is shown and the previous selection stays in place.
        if (selectedList.size() < 1) {
            context.getMainView().showToast("未选择任何桌台");
            return;
        }
        // selected is replaced only once at least one table is ticked; the background task takes a
        // copy when it is queued.
        selected = selectedList.toArray(new OrderInfo6[selectedList.size()]);
        printTableCodeBatch();
    }


    /**
     * The Runnable returned by showLoading is run once the query returns, before either the
     * failure message or the print request.
     */
    private void printTableCodeBatch() {
        final Runnable wait = context.getMainView().showLoading(null, "获取二维码中···", 1000);
        final List<CodeTableTemplate> templates = new ArrayList<>();
        // The task keeps the selection and count of this click, so a later click cannot replace them.
        final String tableNo = getTableNames();
        final OrderInfo6[] tablesSelected = selected;
        final int count = num;
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory ui) {
                TableQrInfo tableQrInfo = new TableQrInfo();
                tableQrInfo.setTableNo(tableNo);//桌台编码
                // One query covers all tables: the comma-joined names go in as a single table
                // number, and the reply is read as one TableQrInfo per table number.
                TableQrInfo[] tableQrInfos = ui.getItemQueryService().getChildren(tableQrInfo);
                wait.run();
                // An empty reply ends the batch. The message is posted through runOnUiThread
                // because this code runs inside the client task.
                if (ArrayUtils3.isEmptyArray(tableQrInfos)) {
                    context.getHost().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            context.getMainView().showMessage("二维码生成失败，请确认网络正常后，进行重试");
                        }
                    });
                    return;
                }
                // Maps table number to QR URL; if two entries share a table number, the later one
                // wins.
                Map<String, String> tables = new HashMap<String, String>(tableQrInfos.length);
                for (TableQrInfo info : tableQrInfos) {
                    tables.put(info.getTableNo(), info.getQrCodeUrl());
                }
                // Tables are matched by name, and a table with a missing or empty URL is skipped.
                // With A1 and A2 selected and only A1 returned, one template is built.
                for (OrderInfo6 item : tablesSelected) {
                    String qrcode = tables.get(item.getName());
                    if (qrcode == null || qrcode.length() == 0) {
                        continue;
                    }
                    CodeTableTemplate data = new CodeTableTemplate();
                    data.setTable(new Table(item.getSortId(), item.getName(), item.getArea().getId(), item.getArea().getName()));
                    data.setQrcode(qrcode);
                    templates.add(data);
                }
                // All templates go into one JSON payload, sent together with the printer id,
                // receipt type and the copy count captured at click time.
                String content = GsonUtil.toJson(templates);
                PrintTestTO to = new PrintTestTO();
                to.setPrinterId(mPrinterId);
                to.setReceiptType(mPrinterType);
                to.setCount(count);
                to.setJson(content);
                mPresenter.printTest(to);
            }
        });
    }

    @Override
    public void mouseWheelMoved(WheelEvent event) {
        // The event is consumed, and the paging buttons are refreshed because the scroll offset
        // may have changed.
        event.consume();
        updateScrollControlView();
    }

    @Override
    public void onClick(View2 sender) {
        // Dispatch is by the sender's id: CMD_CLOSE closes, CMD_PRINT prints, and any other id is
        // ignored.
        switch (sender.getId()) {
            case CMD_CLOSE:
                close();
                break;
            case CMD_PRINT:
                print();
                break;
            default:
                break;
        }
    }

    private void init() {
    }


    /**
     * Only area checkboxes register this listener. Each table box carries its area's index as id,
     * so state 1 on area 2 ticks every table box of area 2, and any other state clears them.
     */
    @Override
    public void onSelectChange(int boxID, int state) {
        ArrayList<CashierScreen> boxs = this.tableBoxs;
        int count = boxs == null ? 0 : boxs.size();
        if (this.tableBoxs != null) {
            for (int c = 0; c < count; c++) {
                CashierScreen box = this.tableBoxs.get(c);
                if (box.getId() == boxID) {
                    box.setChecked(state == 1);
                }
            }
        }
    }

    public void show() {
        ViewFactory ui = this.ui;
        TextStyle textStyle = ui.getTextStyle(14);

        // view is the dialog root that close() later packs and dismisses.
        view = ui.createColumn();
        PanelBuilder head = ui.newColumn();
        SelectableView closeButton = ConfirmDialogView2.createCloseButton(ui);
        closeButton.getItem(CMD_CLOSE);
        closeButton.setClickListener(this);
        head.insertChild(closeButton.getView(), ConfirmDialogView2.closeButtonParams(ui));
        head.pack();
        view.insertChild(head, new LayoutParams(-1, -2).setMarginsFrom(ui, 0, 20, 20, 0));
        PanelBuilder center = ui.newRow();
        // 16: vertically centred
        center.insertChild(ui.createLabel("打印份数：", textStyle), new LayoutParams(16));

        numInput = new WrapperView(ui, textStyle, 10, WrapperView.createHint(ui, textStyle, "相同标签打印份数"));
        // The validator allows 0 through 99, but print() still refuses 0.
        numInput.setValidator(new RangeValidator(0, 0.0, 99.0));
        center.insertChild(numInput.getView(), new LayoutParams(ui.scale(180), ui.scale(30)).setMarginsFrom(ui, 40, 0, 0, 0));
        center.pack();
        view.insertChild(center, new LayoutParams(-1, -2).setMarginsFrom(ui, 20, 0, 0, 0));

        view.insertChild(ui.createLabel("选择要打印的桌台："
                + "（一次打印过多桌台二维码会导致打印机过热，建议一次打印50个。", textStyle), new LayoutParams(-1, -2).setMarginsFrom(ui, 20, 10, 0, 0));

        this.mainView = ui.newRow();
        this.pageView = ui.newVerticalLineLayout();

        TextStyle boxStyle = ui.getTextStyle(14);
        // Area i gets a box with id i, followed by its tables, each also with id i; this shared id
        // is what links them to the area box in onSelectChange.
        for (int i = 0, areasCount = ArrayUtils3.sizeOfObjects(areas), c, count, imageWidth = ui.scale(14); i < areasCount; i++) {
            Area area = areas[i];
            CashierScreen areaBox = newCheckBox(imageWidth, area.getName(), boxStyle);
            areaBox.setId(i);
            areaBox.setSelectChangeListener(this);
            this.pageView.insertChild(areaBox, new LayoutParams().setMarginsFrom(ui, 0, 5, 0, 0));

            List<OrderInfo6> tables = area.getTables();
            // A null table list or a null entry gets no box, so that table can never be printed.
            count = tables == null ? 0 : tables.size();
            if (tables != null) {
                for (c = 0; c < count; c++) {
                    OrderInfo6 table = tables.get(c);
                    if (table != null) {
                        CashierScreen tableBox = newCheckBox(imageWidth, table.getName(), boxStyle);
                        tableBox.setId(i);
                        tableBox.setTag(table);
                        tableBoxs.add(tableBox);
                        this.pageView.insertChild(tableBox, new LayoutParams().setMarginsFrom(ui, 20, 5, 0, 0));
                    }
                }
            }
        }
        // The scroll view wraps pageView, which holds all the checkboxes, and sends its wheel
        // events back to mouseWheelMoved.
        scroll = ui.createScrollView(null, null, this.pageView, null);
        scroll.pack();
        scroll.setMouseWheelListener(this);
        PanelBuilder scrollPan = ui.newPanel();

        PanelBuilder spanel = ui.newColumn();

        scroll.pack();
        spanel.insertChild(scroll, new LayoutParams(-1, -1));
        spanel.pack();

        scrollPan.insertChild(spanel, new LayoutParams(-1, -1));
        this.mainView.insertChild(scrollPan, new LayoutParams(ui.scale(500), -1).setMarginsFrom(ui, 25, 0, 0, 0));


        // These overrides keep the paging buttons in step with the offset. The previous button
        // starts disabled, and after each paging click updateScrollControlView runs on the new
        // offset.
        scrollControlView = new ScrollControlView(ui, scroll, ui.scale(50), ui.scale(30)) {
            @Override
            public View2 getView() {
                getPrePage().setEnable(false);
                return super.getView();
            }

            @Override
            public void onClick(View2 sender) {
                super.onClick(sender);
                updateScrollControlView();
            }
        };
        mainView.insertChild(scrollControlView.getView(), new LayoutParams(16));


        view.insertChild(this.mainView, new LayoutParams(-1, ui.scale(378)).setMarginsFrom(ui, 0, 10, 0, 20));


        // The print button uses this class as its listener, so its clicks go through onClick by
        // sender id.
        ColorPanel pay = new ColorPanel(ui, "打印", ui.getTextStyle(20),
                new Color(0xff48465a), new Color(0xfffa8c01), Color.WHITE, Color.WHITE);
        pay.setClickListener(this);
        // 1: horizontally centred
        view.insertChild(pay.getViewAt(0), new LayoutParams(ui, 100, 40).setGravity(1));

        ActivityHost host = this.context.getMainView();
        view.pack();
        host.showView(view, ui.scale(600), ui.scale(600));
    }


    /**
     * Previous is enabled only while the offset is below 0; next only while offset plus view
     * height exceeds height. With view height 1000 and height 378, offset 0 enables next only;
     * offset -622 sums to 378, which is not greater, so next is disabled.
     */
    public void updateScrollControlView() {
        scrollControlView.getPrePage().setEnable(scroll.getYOff() < 0);
        scrollControlView.getNextPage().setEnable(scroll.getYOff() + scroll.getViewHeight() > scroll.getHeight());
    }
}
