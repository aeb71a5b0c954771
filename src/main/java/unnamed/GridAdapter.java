/*
 * Grid adapter whose cells are new ShiftDutyInfoView instances bound to the host registry. Sizing
 * and margins go to the base view.
 */
package unnamed;

public class GridAdapter extends BaseButtonView<ShiftDutyInfoView> {
    public final ModuleRegistry2 host;

    public GridAdapter(ModuleRegistry2 host, int sizePerItem, int rowCount, int marginX, int marginY) {
        super(sizePerItem, rowCount, marginX, marginY);
        this.host = host;
    }

    /**
     * Each item takes the whole width it is given.
     */
    @Override
    public int getItemWidth(int width, int tag) {
        return width;
    }

    @Override
    public ShiftDutyInfoView newView() {
        // Each call builds a fresh view, and every view shares the same host.
        return new ShiftDutyInfoView(host);
    }
}
