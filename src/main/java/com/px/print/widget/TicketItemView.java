/*
 * Builds one print-ticket row: a check box showing the title and, beside it, a copy-count selector
 * offering 1, 2 or 3. The constructor takes the view factory from the registry and builds the
 * whole widget once in init, so every field except receiptInfo is set after construction. A caller
 * attaches a PrinterTicketInfo with setReceiptInfo, and getReceiptInfo later copies the current
 * count into it. setChecked(int) ticks the box and moves the selector to the count, clamped into
 * the offered range.
 */
package com.px.print.widget;

import com.px.print.vo.PrinterTicketInfo;

import unnamed.CashierScreen;
import unnamed.Color;
import unnamed.ComboBox2;
import unnamed.ControllerView;
import unnamed.InputField;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.TextOptionAdapter;
import unnamed.View2;
import unnamed.ViewFactory;

public class TicketItemView {

    public static final String TAG = "ticketItemView";

    public final ViewFactory ui;

    public PanelBuilder numLayout;

    public final String title;
    public final ModuleRegistry2 context;
    public ComboBox2 numComboBox;
    public InputField numInput;

    public LayoutHolder view;
    public CashierScreen box;

    public PrinterTicketInfo receiptInfo;

    public TicketItemView(ModuleRegistry2 context, String title) {
        this.context = context;
        this.ui = context.getHost();
        this.title = title;
        init();
    }

    /**
     * The box is added before the copy-count row. numInput is handed to the combo box as its text
     * field and also opens it on click, and getNum later parses this field's text.
     */
    private void init() {
        view = ui.createLayout();
        numLayout = ui.createRow();
        box = ui.createCashierScreen(ui.toDp(20));
        box.setFont(ui.createTextStyle(14));
        box.setText(title);
        box.setUncheckedIcon(ui.loadImage("/img/login/check_disable_duty.png", ui.toDp(20), ui.toDp(20)));
        view.addChild(box, new LayoutParams(16));
        view.addChild(numLayout, new LayoutParams(5));

        ControllerView label = ui.createLabel("打印份数：", Color.GRAY, ui.toDp(12));
        LayoutParams labelParams = new LayoutParams(16);
        labelParams.setMarginsFrom(ui, 0, 0, 6, 0);
        numLayout.addChild(label, labelParams);
        numInput = ui.createTextInput("", "");
        numInput.setFont(ui.createTextStyle(14));
        numInput.setMaxLength(12);
        numComboBox = new ComboBox2(context.getMainView(), new TextOptionAdapter(ui, ui.createTextStyle(14)), numInput, 25, Color.BLACK);
        numInput.setClickListener(numComboBox);
        String[] ss = new String[]{"1", "2", "3"};
        numComboBox.add(ss);
        // Index 0 is the option "1", the first of the three added just above.
        numComboBox.setSelectedIndex(0);
        numComboBox.setMaxHeight(ui.toDp(300));
        numLayout.addChild(numComboBox.getView(), new LayoutParams(100, ui.toDp(30)));
    }

    /**
     * 禁用
     */
    public void disableBox() {
        box.setSelected2(false);
        box.setPadding(0, 0, 0, 0);
    }

    public CashierScreen getBox() {
        return box;
    }

    public int getNum() {
        // Throws NumberFormatException if the field's text is not an integer, for example when it
        // is empty.
        return Integer.parseInt(numInput.getText());
    }

    public PrinterTicketInfo getReceiptInfo() {
        // setReceiptInfo must have been called first, because this writes the count into the
        // stored object and returns that same object.
        receiptInfo.setNum(getNum());
        return receiptInfo;
    }

    public String getTitle() {
        return title;
    }

    public View2 getView() {
        // The layout is packed on every call before it is returned.
        view.pack();
        return view;
    }

    /**
     * 设置选中框的状态
     *
     * @param checked 是否选中
     */
    public void setChecked(boolean checked) {
        box.setChecked(checked);
    }

    public void setCheckedNum(int num) {
        // Clamps to the three options: num 0 becomes 1 and selects index 0, num 5 becomes 3 and
        // selects index 2, and num 2 selects index 1.
        if (num < 1) {
            num = 1;
        } else if (num > 3) {
            num = 3;
        }
        numComboBox.setSelectedIndex(num - 1);
    }

    public void setReceiptInfo(PrinterTicketInfo receiptInfo) {
        this.receiptInfo = receiptInfo;
    }

    /**
     * 设置自定义打印的勾选与数量
     * @param num num
     */
    public void setChecked(int num) {
        setChecked(true);
        setCheckedNum(num);
    }
}
