package unnamed;

import java.util.List;

/**
 * A list row of one label per column, laid out by the page's column specs; its subclasses bind
 * the row's data and hand its values, in column order, to showValues (PayInfoItemView, RowKey).
 */
public abstract class ColumnRowView<T> implements DataView<T> {
    public final ControllerView[] labels;
    public final PanelBuilder rootLayout;
    public T viewData;

    /**
     * specs needs labelCount entries, one per column.
     */
    public ColumnRowView(ViewFactory factory, TextStyle style, int labelCount, List<LayoutSpec> specs) {
        this.rootLayout = factory.createComponent();
        this.labels = new ControllerView[labelCount];
        for (int i = 0; i < labelCount; i++) {
            ControllerView label = factory.createLabel(3);
            this.labels[i] = label;
            label.setFont(style);
            // centred in its column and as wide as it, so that a long value wraps onto its lines
            label.setGravity(0);
            PanelBuilder wrapper = factory.createContainer();
            LayoutParams labelParams = new LayoutParams(-1, -2);
            labelParams.setGravity(17);
            wrapper.insertChild(label, labelParams);
            LayoutParams params = specs.get(i).build(-2);
            params.setGravity(16);
            params.setMarginsFrom(factory, 5, 0, 5, 0);
            this.rootLayout.insertChild(wrapper, params);
        }
    }

    @Override
    public View2 getView() {
        this.rootLayout.pack();
        return this.rootLayout;
    }

    /** Keeps the row's data and shows its values, one per label. */
    public void showValues(T data, String[] values) {
        this.viewData = data;
        if (values != null) {
            int max = Math.min(this.labels.length, values.length);
            for (int i = 0; i < max; i++) {
                this.labels[i].setText(values[i]);
            }
        }
    }

    @Override
    public T getViewData() {
        return this.viewData;
    }
}
