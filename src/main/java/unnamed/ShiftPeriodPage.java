/*
 * Edits a list of shift time slots in a confirm dialog opened from a settings button. A click on
 * the button copies selectedSlots into rows of TimeSlotEntry, builds a grid table with name,
 * start, end and action columns, and shows the dialog. insertRowAfter and removeRow change rows
 * and push them back to the table. On confirm, rows with blank names are dropped and the rest
 * become selectedSlots, or null if none remain. rows and table are rebuilt on each opening, so the
 * row edits depend on onClick having run first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ShiftPeriodPage extends BaseButtonView<AddRemovePanel>implements ClickListener3, ClickCallback {
    public final ModuleRegistry2 context;
    public final TextStyle textStyle;
    public final int itemHeight;
    public final List<LayoutSpec> headers = new ArrayList<>();
    public final ColorPanel settingPanel;
    public ItemGridView<AddRemovePanel, TimeSlotEntry> table;
    public final List<TimeSlotEntry> rows = new ArrayList<>();

    /**
     * Slots from the last confirm; null means none. onClick copies each non-null slot into rows,
     * and a confirm replaces this array.
     */
    public DutyTime[] selectedSlots;

    public ShiftPeriodPage(ModuleRegistry2 context, TextStyle textStyle) {
        super(context.getHost(), 0, 50, 0, 0);
        this.context = context;
        ViewFactory factory = context.getHost();
        // Row height in pixels, converted from 50 by the host factory and returned for every row
        // by getItemHeight.
        this.itemHeight = factory.toPixels(50);
        this.textStyle = factory.createTextStyle(14);
        Object defaultColor = ColorPanel.defaultColor;
        this.settingPanel = new ColorPanel(factory, "设置", textStyle,
                new Color(0XFF807F8C), new Color(0XFFFF8C00), Color.WHITE, Color.WHITE);
        this.initHeaders();
    }

    public final void initHeaders() {
        settingPanel.setClickListener(this);
        // Weights 2, 1 and 1 give the name column twice the width of each time column; the action
        // column has weight 0 and gets a fixed width instead.
        this.headers.add(new LayoutSpec("时段名称", 2));
        this.headers.add(new LayoutSpec("开始时间(分)", 1));
        this.headers.add(new LayoutSpec("结束时间(分)", 1));
        LayoutSpec layoutSpec = new LayoutSpec("操作", 0);
        ViewFactory viewFactory = context.getHost();
        int measureHeight = AddRemovePanel.measureHeight(viewFactory);
        // The fixed action width is the add/remove panel height plus 30 converted units of
        // padding.
        layoutSpec.setWidth(measureHeight + viewFactory.toPixels(30));
        this.headers.add(layoutSpec);
    }

    public void removeRow(TimeSlotEntry entry) {
        // Acts only if the entry is present. Removing the last row adds a blank slot, so the table
        // never shows zero rows.
        if (this.rows.remove(entry)) {
            if (this.rows.isEmpty()) {
                this.rows.add(new TimeSlotEntry(new DutyTime(), this));
            }
            this.table.setItems(this.rows);
        }
    }

    @Override
    public int getItemHeight(int position, int viewType) {
        return this.itemHeight;
    }

    public View2 getView() {
        return settingPanel.getView();
    }

    @Override
    public void onClick(View2 view) {
        ViewFactory host = this.context.getHost();
        PanelBuilder panelBuilder = host.getPanelBuilder();
        TextStyle textStyle = host.createTextStyle(14);
        // A new table is built on each opening and replaces any earlier one.
        this.table = new ItemGridView<>(host, this, textStyle, this.headers);
        this.rows.clear();
        if (null != this.selectedSlots) {
            for (int i = 0; i < this.selectedSlots.length; i++) {
                DutyTime selectedSlot = this.selectedSlots[i];
                if (null == selectedSlot) {
                    continue;
                }
                // Rows hold copies, so edits in a dialog that is cancelled leave selectedSlots
                // unchanged.
                this.rows.add(new TimeSlotEntry(selectedSlot.copy(), this));
            }
        }
        // With no stored slots, one blank row is offered for input.
        if (this.rows.isEmpty()) {
            this.rows.add(new TimeSlotEntry(new DutyTime(), this));
        }
        this.table.setItems(this.rows);
        View2 tableHeader = this.table.getHeader();
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.setMargins(host, 40, 0, 40, 0);
        panelBuilder.insertChild(tableHeader, layoutParams);
        ActivityHost mainView = this.context.getMainView();
        panelBuilder.pack();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(mainView, "班次时段", panelBuilder);
        dialog.setSpacing(40);
        dialog.setShowCloseButton(true);
        // This page is passed as the callback, so onClicked(boolean) receives the dialog result.
        dialog.showWithHeight(500, this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        // 为确定
        if (ok) {
            // Iterates backwards so that removing index i does not shift entries not yet checked.
            // For rows [A, blank, C], C is checked first and then index 1 is removed.
            for (int i = this.rows.size() - 1; i >= 0; i--) {
                TimeSlotEntry entry = this.rows.get(i);
                DutyTime item = entry.getItem();
                if (TextUtils2.isNullOrBlank(item.getName())) {
                    this.rows.remove(i);
                }
            }
            if (this.rows.isEmpty()) {
                this.selectedSlots = null;
            } else {
                this.selectedSlots = new DutyTime[this.rows.size()];
                for (int i = 0; i < this.rows.size(); i++) {
                    TimeSlotEntry entry = this.rows.get(i);
                    DutyTime item = entry.getItem();
                    this.selectedSlots[i] = item;
                }
            }
        }
        // Returns true for both outcomes; on cancel, selectedSlots is left as it was.
        return true;
    }

    public DutyTime[] getSelectedSlots() {
        return this.selectedSlots;
    }

    public void setSelectedSlots(DutyTime[] selectedSlots) {
        this.selectedSlots = selectedSlots;
    }

    @Override
    public AddRemovePanel newView() {
        // Each row view shares the page's text style and column specs, so its cells line up with
        // the header.
        return new AddRemovePanel(this.context.getHost(), this.textStyle, 3,
                this.headers);
    }

    public void insertRowAfter(TimeSlotEntry entry) {
        // Adds a blank slot right after the entry and ignores entries not in rows. For rows [A,
        // B], entry A gives [A, new, B].
        int indexOf = this.rows.indexOf(entry);
        if (indexOf >= 0) {
            this.rows.add(indexOf + 1, new TimeSlotEntry(new DutyTime(), this));
            this.table.setItems(this.rows);
        }
    }

    @Override
    public int getItemWidth(int width, int viewType) {
        // Each row takes the full width it is offered.
        return width;
    }

}
