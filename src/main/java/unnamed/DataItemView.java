/*
 * Turns a factory-made label into a data view: the constructor creates the label and registers
 * this wrapper as its click handler, bindViewData writes the value's text onto it, and onClick
 * passes the wrapper to the listener's bindItem.
 */
package unnamed;

/**
 * Wraps a label that shows data.toString(). Clicks call listener.select only when a listener is
 * set.
 */
public class DataItemView<D> implements DataView<D>, ClickListener3 {
    public final ControllerView view;

    public D data;

    public ControllerView getView2() {
        return this.view;
    }

    @Override
    public ControllerView getView() {
        return this.view;
    }

    @Override
    public void bindViewData(D oj) {
        // Binding null clears data but leaves the previous text on the label.
        this.data = oj;
        if (this.data != null)
            this.view.setText(this.data.toString());
    }

    @Override
    public D getViewData() {
        return this.data;
    }

    public void setPadding(int padding) {}

    public D getData() {
        return this.data;
    }

    /**
     * Clicks are ignored while this is null; it can be set or changed at any time because it is
     * read on each click.
     */
    public LayoutProvider<DataItemView<D>> listener;

    public DataItemView(ViewFactory factory) {
        this(factory, (TextStyle)null);
    }

    public DataItemView(ViewFactory factory, TextStyle textStyle) {
        this.view = factory.createLabel("", textStyle);
        // This registration is what routes label clicks to onClick.
        this.view.setListener(this);
    }

    public int getWidth() {
        // Width and height come from the label's measured size.
        return this.view.getMeasuredSize().width;
    }

    public void setColor(Color color) {
        this.view.setColor(color);
    }

    public int getHeight() {
        return this.view.getMeasuredSize().height;
    }

    @Override
    public void onClick(View2 v) {
        if (this.listener != null)
            this.listener.bindItem(this);
    }
}
