/*
 * Shows an OrderItemHolder as one row, with its label on the left and its title on the right, and
 * paints the row's background from the holder's selection state. The constructor builds the
 * container and both labels and sends clicks on any of them to onClick, which calls data.select().
 * paintChildren reads the selection again on every paint, so a repaint is enough to show a change.
 * bindViewData must run before the first click, because onClick dereferences data without a check.
 */
package unnamed;

public class CouponItemView implements DataView<OrderItemHolder>, ChildPainter, ClickListener3 {
    public final ModeView container;
    public final ControllerView subtitleLabel;
    public final ControllerView titleLabel;

    public final Color normalBackground;
    public final Color selectedBackground;

    public OrderItemHolder data;

    public CouponItemView(ViewFactory factory
            , Color normal, Color selected
            , TextStyle style, TextStyle style2) {
        this.normalBackground = normal;
        this.selectedBackground = selected;
        // Stays null until bindViewData runs; paintChildren treats null as not selected.
        this.data = null;

        // create view
        this.container = factory.createContainer();
        // This object implements ChildPainter, so the container is handed this view's
        // paintChildren.
        container.setTheme(this);
        container.setSpacing(0);

        this.titleLabel = factory.createTextLabel("", style);
        LayoutParams lp = new LayoutParams();
        lp.setMarginsFrom(factory, 20, 0, 0, 0);
        lp.setGravity(16);
        container.insertChild(titleLabel, lp);

        this.subtitleLabel = factory.createTextLabel("", style2);
        lp = new LayoutParams();
        lp.setMarginsFrom(factory, 0, 0, 20, 0);
        lp.setGravity(21);
        container.insertChild(subtitleLabel, lp);

        // The container and both labels share one listener, so a click anywhere in the row has the
        // same effect.
        container.setClickListener(this);
        titleLabel.setListener(this);
        subtitleLabel.setListener(this);
    }

    @Override
    public OrderItemHolder getViewData() {
        return data;
    }

    @Override
    public void bindViewData(OrderItemHolder val) {
        data = val;
        titleLabel.setText(data.getLabel());
        subtitleLabel.setText(data.getTitle());
        // Lays out and repaints at once, so the new texts show without waiting for an outside
        // refresh.
        container.layout();
        container.repaint();
    }

    @Override
    public View2 getView() {
        // The container is packed on every call before it is returned.
        this.container.pack();
        return this.container;
    }

    @Override
    public void onClick(View2 sender) {
        data.select();
    }

    @Override
    public void paintChildren(CanvasPainter paint, int width, int height) {
        // Fills the whole area with the selection color, then draws a white rectangle inset 8 on
        // each side; for a 100x40 area that is 84x24 at (8,8), leaving an 8-pixel colored frame.
        boolean select = data != null && data.isSelected();
        Color fillColor = select ? selectedBackground: normalBackground;
        paint.setColor(fillColor);
        paint.fillRect(0, 0, width, height);

        paint.setColor(Color.WHITE);
        paint.fillRect(8, 8, width - 8 - 8, height - 8 - 8);
    }

}
