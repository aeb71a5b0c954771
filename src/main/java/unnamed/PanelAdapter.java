/*
 * Supplies a ReportDataView for each item, built from the stored registry, passes the four ints on
 * to BaseButtonView, and gives every item the full available width, whatever the height.
 */
package unnamed;

public class PanelAdapter extends BaseButtonView<ReportDataView> {
    public final ModuleRegistry2 context;

    public PanelAdapter(ModuleRegistry2 context, int first, int second, int third, int fourth) {
        super(first, second, third, fourth);
        this.context = context;
    }

    @Override
    public ReportDataView newView() {
        return new ReportDataView(context);
    }

    @Override
    public int getItemWidth(int width, int height) {
        return width;
    }
}
