/*
 * Builds a row in a parent view: an optional panel, then a text label that fills the remaining
 * width. It also paints a background that shows a border while selected. setSelected repaints the
 * view given to setHost, and paintChildren draws either a plain fill or a highlight ring around an
 * inset fill.
 */
package unnamed;

public class BorderedPanel implements ChildPainter {
    public final int borderWidth;
    public final Color fillColor;
    public final Color highlightColor;
    public View2 host;
    public boolean selected = false;
    public final ControllerView textLabel;

    /**
     * A non-null str2 adds an i by i2 panel ahead of the label.
     */
    public BorderedPanel(ViewFactory factory, String str, String str2, int i, int i2, TextStyle style, ModeView parent) {
        this.fillColor = new Color(-1184275);
        this.highlightColor = new Color(-160999);
        this.textLabel = factory.createText(str, style);
        if (str2 != null) {
            PanelBuilder addPanel = factory.createPanel(str2);
            addPanel.pack();
            parent.addChild(addPanel, new LayoutParams(i, i2));
        }
        this.textLabel.setGravity(0);
        // Width 0 with weight 1 lets the label take the remaining width.
        LayoutParams layoutParams = new LayoutParams(0, -2);
        layoutParams.setGravity(16);
        layoutParams.setWeight(1);
        parent.addChild(this.textLabel, layoutParams);
        // Border thickness is 3 units run through the factory's scale.
        this.borderWidth = factory.scale(3);
    }

    /**
     * Repaints only on an actual change, and only once a host is set.
     */
    public void setSelected(boolean z) {
        if (this.selected != z) {
            this.selected = z;
            View2 view = this.host;
            if (view != null) {
                view.repaint();
            }
        }
    }

    @Override
    public void paintChildren(CanvasPainter painter, int i, int i2) {
        int border = this.borderWidth;
        if (this.selected) {
            painter.setColor(this.highlightColor);
            painter.fillRect(0, 0, i, i2);
            painter.setColor(this.fillColor);
            // Inset by borderWidth on every side, so i=100, i2=40, border=3 fills (3,3) at 94 by
            // 34, leaving a 3-pixel highlight ring.
            painter.fillRect(border, border, (i - border) - border, (i2 - border) - border);
            return;
        }
        painter.setColor(this.fillColor);
        painter.fillRect(0, 0, i, i2);
    }

    public void setText(String str) {
        this.textLabel.setText(str);
    }

    public void setHost(View2 view) {
        this.host = view;
    }
}
