/*
 * A text button that acts as one selectable item in a SelectButtonGroup. It shows its state
 * through the label colour, the background fill and a bottom line. A click on the panel or its
 * label selects it, and setSelected applies the colours, installs this object as the panel's child
 * painter, notifies the group and repaints. A click never deselects; only a setSelected(false)
 * call does.
 */
package unnamed;

public class SelectButton implements ClickListener3, RadioItem, ChildPainter {
    public final LayoutHolder container;
    public ControllerView label;
    public SelectButtonGroup group;
    public boolean selected;
    public int activeColor;
    public int inactiveColor;
    public int activeBackground;
    public int inactiveLine;
    /**
     * Holds the initial label colour built from the inactive colour; later colour changes create
     * new Color objects instead.
     */
    public Color selectedColor;

    public SelectButton(ViewFactory ui, String text, int id) {
        // Defaults are the text style from ui.createTextStyle(16), the height from
        // ui.getDimension(1) and fixed values for the four colours.
        this(ui, text, id, ui.createTextStyle(16), ui.getDimension(1), -868138407,
                -1013484, -1962934273, 1027687001);
    }


    /**
     * The id (the action that the group hands its listener on a change) is the button's and its
     * label's; 12 is the hand cursor over it.
     */
    public SelectButton(ViewFactory ui, String text, int id, TextStyle ts, int height, int inActiveColor, int activeColor, int activeBackground, int inActiveLine) {
        LayoutHolder startButton = ui.newPanel();
        startButton.setBackgroundColor(new Color(0x00000000, true));
        label = ui.createLabel(text, ts);
        startButton.insertChild(label, new LayoutParams(17));

        // The panel and the label carry the same id and listener, so a click on either lands in
        // onClick; getId reads the id back from the panel.
        startButton.setId(id);
        label.setId(id);
        startButton.setClickListener(this);
        label.setClickListener(this);
        this.container = startButton;
        startButton.setOrder(12);
        this.inactiveColor = inActiveColor;
        this.activeColor = activeColor;
        this.activeBackground = activeBackground;
        this.inactiveLine = inActiveLine;
        selectedColor = new Color(inActiveColor, true);
        label.setTextColor(selectedColor);
    }

    @Override
    public View2 getButtonView() {
        return this.getView();
    }

    @Override
    public int getId() {
        return container.getId();
    }


    public View2 getView() {
        PanelBuilder startButton = this.container;
        startButton.pack();
        return startButton;
    }

    @Override
    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public void onClick(View2 v) {
        AppLog.debugFormat("SelectButton","锁定登录界面点击登录类型按钮 %s %s", label.getText(), selected);
        // Clicking a button that is already selected changes nothing, since setSelected only acts
        // on a change.
        this.setSelected(true);
    }

    @Override
    public void paintChildren(CanvasPainter g, int width, int height) {
        g.setColor(this.selected ? new Color(activeColor) : new Color(inactiveLine, true));
        // Draws a one-pixel line across the bottom row, in activeColor when selected and in
        // inactiveLine otherwise.
        g.drawLine(0, height - 1, width, height - 1);
    }

    @Override
    public final void setGroup(SelectButtonGroup group) {
        this.group = group;
    }

    @Override
    public final void setSelected(boolean selected) {
        // The group hears of every change, both selection and deselection, after the colours are
        // set and before invalidate is called.
        if (this.selected != selected) {
            this.selected = selected;
            label.setTextColor(this.selected ? new Color(activeColor, true) : new Color(inactiveColor, true));
            container.setBackgroundColor(new Color(this.selected ? activeBackground : 0, true));
            container.setTheme(this);

            if (this.group != null) {
                group.onSelectChange(this);
            }
            container.invalidate();
        }
    }
}
