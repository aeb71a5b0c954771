package unnamed;

/**
 * Choice tile of the reason and discount pages (GroupConfig builds it): the item's text centred,
 * its state below, on the normal colour; a selected item is framed in the pressed colour around a
 * fill of the current colour; a disabled one shows its disable image, or the highlight colour.
 */
public class ButtonView implements DataView<ViewData>, ClickListener3, ChildPainter {
    public ViewData data;
    public final ControllerView label;
    public final ControllerView state;
    public final Color normalColor;
    public final Color pressedColor;
    public final Color highlightColor;
    public Color currentColor;
    public final LayoutHolder layout;
    public final int border;

    public ButtonView(ViewFactory factory, TextStyle font, Color textColor, Color normalColor,
            Color pressedColor, Color highlightColor, Color backgroundColor) {
        this.label = factory.createLabel("", font);
        this.label.setTextColor(textColor);
        this.state = factory.createLabel("", factory.createTextStyle(16));
        this.state.setTextColor(backgroundColor);
        this.normalColor = normalColor;
        // Until setCurrentColor is called, a selected item differs from a normal one only by its
        // frame.
        this.currentColor = normalColor;
        this.pressedColor = pressedColor;
        this.highlightColor = highlightColor;
        this.layout = factory.newFrameLayout();
        this.layout.addChild(this.label, new LayoutParams().setGravity(17));
        this.layout.addChild(this.state, new LayoutParams().setGravity(80).setMarginsFrom(factory, 10, 0, 0, 5));
        this.layout.setTheme(this);
        this.layout.setClickListener(this);
        this.label.setClickListener(this);
        this.border = factory.dipToPx(5);
        this.layout.setOrder(12);
    }

    @Override
    public void bindViewData(ViewData data) {
        this.data = data;
        this.label.setText(data.getContent());
        this.state.setText(data.getState());
        this.layout.invalidateLayout();
    }

    @Override
    public View2 getView() {
        this.layout.pack();
        return this.layout;
    }

    @Override
    public ViewData getViewData() {
        return this.data;
    }

    @Override
    public void onClick(View2 view) {
        boolean old = this.data.isSelected();
        this.data.onClicked(this);
        // Repaints only when the click changed the selection state.
        if (old != this.data.isSelected()) {
            this.layout.repaint();
        }
    }

    @Override
    public void paintChildren(CanvasPainter painter, int width, int height) {
        if (this.data == null) {
            return;
        }
        if (this.data.isEnable()) {
            if (this.data.isSelected()) {
                int centerHeight = height - this.border - this.border;
                painter.setColor(this.pressedColor);
                painter.fillRect(0, 0, width, this.border);
                painter.fillRect(0, height - this.border, width, this.border);
                painter.fillRect(0, this.border, this.border, centerHeight);
                painter.fillRect(width - this.border, this.border, this.border, centerHeight);
                painter.setColor(this.currentColor);
                painter.fillRect(this.border, this.border, width - this.border - this.border, centerHeight);
            } else {
                painter.setColor(this.normalColor);
                painter.fillRect(0, 0, width, height);
            }
        } else {
            CachedImage image = this.data.getDisableImage();
            if (image != null) {
                painter.drawImageRect(image.getImage(), 0, 0, width, height, null);
            } else {
                painter.setColor(this.highlightColor);
                painter.fillRect(0, 0, width, height);
            }
        }
    }

    public void setCurrentColor(Color currentColor) {
        this.currentColor = currentColor;
    }
}
