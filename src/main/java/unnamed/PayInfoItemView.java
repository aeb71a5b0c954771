package unnamed;

import java.util.List;

/**
 * One row of the table-code payment list (TableCodePayInfoView): a label per column, filled from
 * the payment's field values (order number, amount, method, time, state), rows shaded by parity as
 * the linked-bill rows are (TableCodePayBillView); a click on the row shows the payment.
 */
public class PayInfoItemView extends ColumnRowView<RelateBillTask> {

    public PayInfoItemView(ViewFactory factory, TextStyle style, int labelCount, List<LayoutSpec> specs) {
        super(factory, style, labelCount, specs);
    }

    @Override
    public void bindViewData(RelateBillTask data) {
        showValues(data, data.getFieldValues());
        this.rootLayout.setBackground(data.getRequestCode() % 2 == 0 ? 1157627903 : 570425344);
        this.rootLayout.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 view) {
                PayInfoItemView.this.viewData.scheduleRefresh();
            }
        });
        this.rootLayout.invalidate();
    }
}
