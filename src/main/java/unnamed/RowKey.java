package unnamed;

import java.util.List;

/**
 * One row of the member flow list (MemberFlowPage): a label per column, filled from the flow
 * entry's exported fields (ReportExporter.exportFields, in column order), laid out by the page's
 * column specs as the other column rows are (PayInfoItemView).
 */
public class RowKey extends ColumnRowView<ReportExporter> {

    public RowKey(ViewFactory factory, TextStyle style, int labelCount, List<LayoutSpec> specs) {
        super(factory, style, labelCount, specs);
    }

    @Override
    public void bindViewData(ReportExporter data) {
        showValues(data, data.exportFields());
        this.rootLayout.invalidate();
    }
}
