package unnamed;

import java.util.List;

/**
 * One row of the member flow list (MemberFlowPage): a label per column, filled from the flow
 * entry's exported fields (ReportExporter.exportFields, in column order), laid out by the page's
 * column specs as the other column rows are (PayInfoItemView).
 */
public class RowKey implements DataView<ReportExporter> {
    public final ControllerView[] labels;
    public final PanelBuilder rootLayout;
    public ReportExporter viewData;

    /**
     * specs needs labelCount entries, one per column.
     */
    public RowKey(ViewFactory factory, TextStyle style, int labelCount, List<LayoutSpec> specs) {
        this.rootLayout = factory.createComponent();
        this.labels = new ControllerView[labelCount];
        for (int i = 0; i < labelCount; i++) {
            ControllerView label = factory.createLabel(3);
            this.labels[i] = label;
            label.setFont(style);
            PanelBuilder wrapper = factory.createContainer();
            wrapper.insertChild(label, new LayoutParams(17));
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

    @Override
    public void bindViewData(ReportExporter data) {
        this.viewData = data;
        String[] values = data.exportFields();
        if (values != null) {
            int max = Math.min(this.labels.length, values.length);
            for (int i = 0; i < max; i++) {
                this.labels[i].setText(values[i]);
            }
        }
        this.rootLayout.invalidate();
    }

    @Override
    public ReportExporter getViewData() {
        return this.viewData;
    }
}
