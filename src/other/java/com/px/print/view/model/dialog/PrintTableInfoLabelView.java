/*
 * Builds a dialog that lists each table area with its tables as checkboxes and queues a table-info
 * label print for the checked tables. The constructor loads the areas. show() must run first to
 * build the list and fill tableBoxs, which onSelectChange and print() read. Area and table
 * checkboxes share the area's array index as their view id, so checking an area toggles its
 * tables. The wheel and the ScrollControlView page the list and refresh the paging buttons, and
 * print() checks the copy count, gathers the checked tables and hands a task to the client task
 * module.
 */
package com.px.print.view.model.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.model.PrintModelMainView;
import com.px.print.view.model.ScrollControlView;
import com.px.table.Area;
import com.px.table.Table;
import com.px.view.uis.ConfirmDialogView;

import java.util.ArrayList;
import java.util.List;

public class PrintTableInfoLabelView extends MouseWheelListener implements ClickListener, SelectChangeListener,
        ClientTask {

    private static final String TAG = PrintTableInfoLabelView.class.getSimpleName();
    public static final int CMD_CLOSE = -1;
    public static final int CMD_PRINT = 0;

    private final UiBuilder ui;
    private final Area[] areas;
    /**
     * Holds only table checkboxes, in display order, each tagged with its Table and carrying its
     * area's index as id; area boxes are not included.
     */
    private ArrayList<ICheckBox> tableBoxs = new ArrayList<>();
    private final PxClientModuleManager context;
    private final PrintModelMainView printModelMainView;
    private ILayout view;
    private ILineLayout mainView;
    private ILineLayout pageView;
    private IScrollLayout scroll;
    private ScrollControlView scrollControlView;
    private ValidateInput numInput;
    /**
     * Copy count from the last accepted print() call; doTask reads it.
     */
    private int num = 1;
    private final String defaultNum = "1";
    /**
     * Tables from the last print() that found a selection; null until then.
     */
    private Table[] selected;

    public PrintTableInfoLabelView(PxClientModuleManager context, PrintModelMainView printModelMainView) {
        this.context = context;
        this.printModelMainView = printModelMainView;
        ui = context.getUiBuilder();
        areas = context.getClientTableModule().getAreas();
        init();
    }

    private void init() {
    }

    public void show() {
        Font font = ui.newScaleFont(14);

        view = ui.newVerticalLineLayout();
        IFrameLayout title = ui.newFrameLayout();
        IImageButton close = ConfirmDialogView.newCloseButton(ui);
        close.setActionCommand(CMD_CLOSE);
        close.setOnClickListener(this);
        title.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui));
        view.add(title.toJPanel(), new LayoutParams(-1,
                -2).setScaleMargins(ui, 0, 20, 20, 0));

        ILineLayout numLine = ui.newLineLayout();
        numLine.add(ui.newLabel("打印份数：", font), new LayoutParams(16));
        numInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui,
                font, "相同标签打印份数"));
        numInput.setEditFilter(new NumEditFilter(0, 0D,
                99D));
        numLine.add(numInput.getView(), new LayoutParams(ui.scaleFont(180), ui.scaleFont(30)).setScaleMargins(ui, 40,
                0, 0, 0));
        view.add(numLine.toJPanel(), new LayoutParams(-1,
                -2).setScaleMargins(ui, 20, 0, 0, 0));


        view.add(ui.newLabel("选择要打印的桌台：（一次打印过多桌台二维码会导致打印机过热，建议一次打印50个。", font), new LayoutParams(-1,
                -2).setScaleMargins(ui, 20, 10, 0, 0));

        mainView = ui.newLineLayout();

        pageView = ui.newVerticalLineLayout();
        int size = ArrayTool.arrayLength(areas);
        int iconSize = ui.scaleFont(14);
        Font checkFont = ui.newScaleFont(14);
        for (int i = 0; i < size; i++) {
            Area mArea = areas[i];
            // 区域添加到界面
            ICheckBox areaBox = newCheckBox(iconSize, mArea.getName(), checkFont);
            // The area index becomes the id of both the area box and its tables; for example, the
            // tables of the third area all get id 2.
            areaBox.setId(i);
            areaBox.setSelectChangeListener(this);
            pageView.add(areaBox, new LayoutParams().setScaleMargins(ui, 0, 5, 0, 0));
            List<Table> tableList = mArea.getTables();
            // A null table list counts as empty and null entries are skipped, so an area can
            // appear with no tables under it.
            int tableSize = tableList == null ? 0 : tableList.size();
            for (int j = 0; j < tableSize; j++) {
                Table mTable = tableList.get(j);
                if (mTable != null) {
                    ICheckBox tableBox = newCheckBox(iconSize, mTable.getName(), checkFont);
                    tableBox.setId(i);
                    tableBox.setTag(mTable);
                    tableBoxs.add(tableBox);
                    pageView.add(tableBox, new LayoutParams().setScaleMargins(ui, 20, 5, 0, 0));
                }
            }
        }
        scroll = ui.newScrollLayout(null, null, pageView, null);
        scroll.toJPanel().addMouseWheelListener(this);
        ILayout left, down;
        left = ui.newVerticalLineLayout();
        down = ui.newFrameLayout();
        // 左边桌台列表层
        down.add(scroll.toJPanel(), new LayoutParams(-1, -1));
        left.add(down.toJPanel(),
                new LayoutParams(-1,
                        -1));
        mainView.add(left, new LayoutParams(ui.scaleFont(500),
                -1).setScaleMargins(ui, 25, 0, 0, 0));

        // getView starts with previous-page disabled for the top of the list, and onClick
        // refreshes both buttons after each page step.
        scrollControlView = new ScrollControlView(ui, scroll, ui.scaleFont(50), ui.scaleFont(30)) {

            @Override
            public IView getView() {
                this.getPrePage().setEnable(false);
                return super.getView();
            }

            @Override
            public void onClick(IView v) {
                super.onClick(v);
                updateScrollControlView();
            }
        };

        mainView.add(scrollControlView.getView(), new LayoutParams(16));

        view.add(mainView, new LayoutParams(-1,
                ui.scaleFont(378)).setScaleMargins(ui, 0, 10, 0, 20));


        ColorPanel printButton = new ColorPanel(ui, "打印", ui.newScaleFont(20), new Color(-12040614), new Color(-357375), Color.WHITE, Color.WHITE);
        printButton.setOnClickListener(this);
        view.add(printButton.setId(CMD_PRINT), new LayoutParams(ui, 100, 40).setGravity(1));

        context.getMainViewModule().showCenterDialog(view.toJPanel(), ui.scaleFont(600), ui.scaleFont(600));
    }


    @Override
    public void onClick(IView v) {
        // CMD_PRINT and CMD_CLOSE pick the action; other ids are ignored.
        switch (v.getId()) {
            case CMD_PRINT:
                print();
                break;
            case CMD_CLOSE:
                close();
                break;
        }
    }

    private void close() {
        context.getMainViewModule().closeDialog(view.toJPanel());
    }

    public void updateScrollControlView() {
        // For example, offset 0 disables previous, and with view height 378 and height 378 next is
        // disabled too, because 378 is not greater than 378.
        scrollControlView.getPrePage().setEnable(scroll.getYOff() < 0);
        scrollControlView.getNextPage().setEnable(
                scroll.getYOff() + scroll.getViewHeight() > scroll.getHeight());
    }

    private ICheckBox newCheckBox(int size, String text, Font font) {
        ICheckBox checkBox = ui.newCheckBox(size);
        checkBox.setText(text);
        checkBox.setFont(font);
        return checkBox;
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        // Scans every table box and sets those whose id equals the area index; selectAction 1
        // checks them and any other value unchecks them. Table boxes get no listener, so this runs
        // only for area boxes.
        int size = tableBoxs == null ? 0 : tableBoxs.size();
        for (int i = 0; i < size; i++) {
            ICheckBox checkBox = tableBoxs.get(i);
            if (checkBox.getId() == id) {
                checkBox.setChecked(selectAction == 1);
            }
        }
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        int rotation = e.getWheelRotation();
        // A positive rotation scrolls by -20; zero or negative scrolls by +20, and then the
        // buttons are refreshed.
        if (rotation > 0) {
            scroll.addYOffByRate(-20);
        } else {
            scroll.addYOffByRate(20);
        }
        updateScrollControlView();
    }

    private void print() {
        String text = numInput.getText();
        // Blank input resets the field and prints one copy. A parsed value below 1 shows a toast
        // and returns before tables are gathered.
        if (StringTool.isEmptyOrBlank(text)) {
            numInput.setText(defaultNum);
            text = "1";
        } else if (NumTool.atoi(text) < 1) {
            context.getMainViewModule().showToast("打印份数小于1份！");
            return;
        }
        num = NumTool.atoi(text);

        ArrayList<Table> selectTables = new ArrayList<>();
        int size = tableBoxs == null ? 0 : tableBoxs.size();
        // Tables are collected in display order; each box's tag is the Table set in show().
        for (int i = 0; i < size; i++) {
            ICheckBox box = tableBoxs.get(i);
            if (box.isChecked()) {
                selectTables.add((Table) box.getTag());
            }
        }

        // With nothing checked, a toast is shown and no task is queued.
        if (selectTables.size() < 1) {
            context.getMainViewModule().showToast("未选择任何桌台");
        } else {
            // Each queued task keeps its own copy of the selection and count taken at this click.
            final Table[] tables = selectTables.toArray(new Table[selectTables.size()]);
            final int count = num;
            selected = tables;
            // The printer id is read when the task runs, while the count and tables are fixed at
            // this click.
            context.getClientTaskModule().addClientTask(new ClientTask() {
                @Override
                public void doTask(PxClient client) {
                    client.getPrintClient().printTableInfoLabel(count, tables, printModelMainView.getPrintId());
                }
            });
        }

    }

    @Override
    public void doTask(PxClient client) {
        // Reads the shared fields from the last print() that had a selection; before one, selected
        // is null and the count is 1.
        client.getPrintClient().printTableInfoLabel(num, selected, printModelMainView.getPrintId());
    }
}
