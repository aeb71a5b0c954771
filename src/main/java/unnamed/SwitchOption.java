/*
 * Wraps a RectMovePainter as the theme of a clickable panel to form a two-state switch that
 * reports changes, with its index, to a SelectChangeListener.
 */
package unnamed;

public class SwitchOption implements ClickListener3 {
    public final LayoutHolder view;
    public long lastClickTime;
    public int index;
    public SelectChangeListener listener;
    public RectMovePainter switchView;

    public void setListener(SelectChangeListener listener) {
        this.listener = listener;
    }

    public void setValue(int min) {
        switchView.setMinWidth(min);
    }

    public View2 getView() {
        view.pack();
        return view;
    }

    public SwitchOption(ViewFactory factory, int gravity, TextStyle style, Color leftColor, Color rightColor, String leftText, String rightText, int index, boolean fullWidth) {
        view = factory.createPanel();
        view.setGravity(gravity);
        switchView = new RectMovePainter(factory, view, style, leftColor, rightColor, leftText, rightText, fullWidth);
        view.setTheme(switchView);
        view.setClickListener(this);
        this.index = index;
        view.setPadding(12);
    }

    /**
     * Clicks within 300 of the last accepted one are ignored; for example, clicks at 1000, 1200
     * and 1400 accept the first and third. An accepted click toggles the painter and passes 1 to
     * the listener when toggleSelected returns true, else 0.
     */
    @Override
    public void onClick(View2 view) {
        long currentTime = Clock.nowMillis();
        if (currentTime - lastClickTime > 300l) {
            lastClickTime = currentTime;
            int newIndex = switchView.toggleSelected() ? 1 : 0;
            AppLog.debugFormat("OptionButton", "点击开关 %s", (Object) (isChecked() ? switchView.getLeftText() : switchView.getRightText()));
            SelectChangeListener listener = this.listener;
            if (listener != null) {
                listener.onSelectChange(index, newIndex);
            }
        }
    }

    public boolean isChecked() {
        return switchView.isSelected();
    }

    /**
     * Sets the painter's selection directly; like toggle, it does not notify the listener.
     */
    public void setEnabled(boolean enabled) {
        switchView.setSelected(enabled);
    }

    /**
     * Same as the full constructor with full width turned on.
     */
    public SwitchOption(ViewFactory factory, int gravity, TextStyle style, Color leftColor, Color rightColor, String leftText, String rightText, int index) {
        this(factory, gravity, style, leftColor, rightColor, leftText, rightText, index, true);
    }

    public void toggle() {
        switchView.toggleSelected();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Changes the painter's full-width mode, not the selection.
     */
    public void setChecked(boolean fullWidth) {
        switchView.setFullWidth(fullWidth);
    }
}
