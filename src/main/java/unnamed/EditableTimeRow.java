/*
 * Builds a row of two clickable texts above a small tag panel that stays hidden until the row is
 * made editable. The title's layout params are kept as a field, and setValue rewrites their width
 * cap from the value text and the editable flag. The cap is 0 for empty text, collapsedWidth while
 * editable and expandedWidth otherwise. setEditable only toggles the tag, so the cap changes only
 * on the next setValue.
 */
package unnamed;

public class EditableTimeRow {
    public final PanelBuilder rootPanel;
    public final ControllerView titleField;
    public final ControllerView valueField;
    public final LayoutParams layout;
    public final int expandedWidth;
    public final int collapsedWidth;
    public final PanelBuilder toggleRow;
    /**
     * Read by setValue to pick the width cap; changed only through setEditable.
     */
    public boolean editable = false;

    public EditableTimeRow(ViewFactory factory, ClickListener3 listener, String title, String value) {
        this.rootPanel = factory.createPanel();
        this.titleField = createField(factory, title, listener, factory.createStyle(1, 16));
        this.valueField = createField(factory, "", listener, factory.createStyle(1, 14));
        this.layout = new LayoutParams();
        PanelBuilder row = factory.createRow();
        row.insertChild(this.titleField, this.layout);
        row.add(this.valueField);
        this.toggleRow = factory.createRow();
        // Hides the tag before its label is added; it shows only after a later setEditable(true).
        setEditable(false);
        this.toggleRow.setBackgroundColor(new Color(-6842459, true));
        View2 label = factory.createText("非可售时间", factory.createStyle(10));
        label.setTextColor(Color.TEXT_LIGHT);
        this.toggleRow.insertChild(label, new LayoutParams(17));
        // The text row is 210 wide with wrap height; the tag below it is 54 by 16 with a 3-unit
        // top margin.
        this.rootPanel.insertChild(row, new LayoutParams(factory, 210, -2));
        PanelBuilder toggle = this.toggleRow;
        toggle.pack();
        LayoutParams layoutParams = new LayoutParams(factory, 54, 16);
        layoutParams.setMarginsFrom(factory, 0, 3, 0, 0);
        this.rootPanel.insertChild(toggle, layoutParams);
        // The widths are scaled through the factory; the value argument only decides whether
        // expandedWidth is applied at start, and the value field itself starts with empty text.
        this.expandedWidth = factory.scaled(180);
        this.collapsedWidth = factory.scaled(150);
        if (TextUtils2.isNotEmpty(value)) {
            this.layout.setMaxSize(this.expandedWidth, 0);
        }

    }

    public final ControllerView createField(ViewFactory factory, String text, ClickListener3 listener, TextStyle style) {
        ControllerView label = factory.createText(text, style);
        label.setListener(listener);
        return label;
    }

    public void setValue(String time) {
        this.valueField.setText(time);
        // Example: "10:00" while editable gives collapsedWidth (scaled 150), not editable gives
        // scaled 180, and an empty string gives 0.
        int width = TextUtils2.isNotEmpty(time) ? (this.editable ? this.collapsedWidth : this.expandedWidth) : 0;
        this.layout.setMaxSize(width, 0);
    }

    public PanelBuilder getRootPanel() {
        return this.rootPanel;
    }

    public void setTitle(String title) {
        this.titleField.setText(title);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // 0 shows the tag and 4 hides it while keeping its space, as with Android's VISIBLE and
        // INVISIBLE.
        this.toggleRow.setVisibility(editable ? 0 : 4);
    }

    /** The id that clicks on the row carry to the listener (3: the order line's edit). */
    public void setId(int id) {
        // All three views get the same id, so a click on either field or on the panel reports it.
        this.titleField.setId(id);
        this.valueField.setId(id);
        this.rootPanel.setId(id);
    }
}
