package unnamed;

import java.util.List;

/**
 * One row of the table-code payment list (TableCodePayInfoView): a label per column, filled from
 * the payment's field values (order number, amount, method, time, state), rows shaded by parity as
 * the linked-bill rows are (TableCodePayBillView); a click on the row shows the payment.
 */
public class PayInfoItemView implements DataView<RelateBillTask> {
    public final ControllerView[] labels;
    public final PanelBuilder rootLayout;
    public RelateBillTask viewData;

    /**
     * specs needs labelCount entries, one per column.
     */
    public PayInfoItemView(ViewFactory factory, TextStyle style, int labelCount, List<LayoutSpec> specs) {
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
    public void bindViewData(RelateBillTask data) {
        this.viewData = data;
        String[] values = data.getFieldValues();
        if (values != null) {
            int max = Math.min(this.labels.length, values.length);
            for (int i = 0; i < max; i++) {
                this.labels[i].setText(values[i]);
            }
        }
        this.rootLayout.setBackground(data.getRequestCode() % 2 == 0 ? 1157627903 : 570425344);
        this.rootLayout.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 view) {
                PayInfoItemView.this.viewData.scheduleRefresh();
            }
        });
        this.rootLayout.invalidate();
    }

    @Override
    public RelateBillTask getViewData() {
        return this.viewData;
    }
}
