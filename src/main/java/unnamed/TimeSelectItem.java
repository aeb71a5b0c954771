/*
 * A selectable row that shows a timestamp, either as a date or as a date and time, next to a
 * caller-supplied view. A click on the label or on the row opens a TimeSelectDialog for this item.
 * The setters refresh the label only when a value really changes, and not at all in fixed mode.
 */
package unnamed;

public class TimeSelectItem implements ClickListener3 {

    public final String title;
    public final ModeView rowPanel;
    public final ControllerView valueLabel;
    public final ActivityHost context;
    public StringByIdProvider formatter;
    public long timestamp;
    public boolean fixedMode = false;
    public boolean showTime = false;
    /**
     * Defaults to 1970 until setYear is called.
     */
    public int year = 1970;

    public TimeSelectItem(ActivityHost context, TextStyle style, View2 defaultView, int width, int height, long timestamp, String title) {
        ViewFactory factory = context.getUiContext();
        this.context = context;
        this.timestamp = timestamp;
        this.title = title;

        this.rowPanel = factory.createRowPanel();
        this.valueLabel = factory.createLabel("", style);
        // The label gets a fixed 300 by 50 slot, and the extra view follows it with a left margin
        // of 15 that the factory converts.
        this.rowPanel.insertChild(this.valueLabel, new LayoutParams(300, 50));

        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.setGravity(16);
        layoutParams.setMarginsFrom(factory, 15, 0, 0, 0);
        this.rowPanel.insertChild(defaultView, layoutParams);

        // Both the label and the row use this as their click listener, so a click on either opens
        // the dialog.
        this.valueLabel.setListener(this);
        this.rowPanel.setClickListener(this);
        this.rowPanel.setSpacing(0);
        // This runs before showTime can be set, so the first text is always the date-only form.
        this.refreshLabel();
        this.rowPanel.setPadding(12);
    }

    public ControllerView getValueLabel() {
        return this.valueLabel;
    }

    public String getText() {
        return this.valueLabel.getText();
    }

    public View2 getView() {
        this.rowPanel.pack();
        return this.rowPanel;
    }

    @Override
    public void onClick(View2 view) {
        (new TimeSelectDialog(this)).show();
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isShowTime() {
        return this.showTime;
    }

    public void setTimestamp(long timestamp) {
        // Setting the same timestamp again leaves the label untouched.
        if (this.timestamp != timestamp) {
            this.timestamp = timestamp;
            this.refreshLabel();
        }
    }

    /**
     * A change of mode alone also counts as a change. In fixed mode the new timestamp is stored
     * but the label keeps its old text.
     */
    public void setTimestampAndMode(long timestamp, boolean flag) {
        if (this.timestamp != timestamp || this.fixedMode != flag) {
            this.fixedMode = flag;
            this.timestamp = timestamp;
            if (!flag) {
                this.refreshLabel();
            }
        }
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public final void refreshLabel() {
        if (this.showTime) {
            this.valueLabel.setText(Clock.formatDateTime(this.timestamp));
        } else {
            this.valueLabel.setText(Clock.formatDate(this.timestamp));
        }
    }

    public ActivityHost getContext() {
        return this.context;
    }

    public void setShowTime(boolean showTime) {
        if (this.showTime != showTime) {
            this.showTime = showTime;
            this.refreshLabel();
        }
    }

    public void setFormatter(StringByIdProvider formatter) {
        this.formatter = formatter;
    }

    public String formatTime(long timestamp) {
        // Returns null when no formatter has been set.
        return this.formatter == null ? null : this.formatter.getStringById(timestamp);
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isFixedMode() {
        return this.fixedMode;
    }
}
