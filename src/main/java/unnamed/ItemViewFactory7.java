/*
 * Supplies the item views for a BaseButtonView: each new row is a NoShiftDutyInfoView built with
 * the shared host registry.
 */
package unnamed;

public class ItemViewFactory7 extends BaseButtonView<NoShiftDutyInfoView> {

    public final ModuleRegistry2 host;

    /**
     * Arguments pass through to BaseButtonView in order. NoShiftDutyController gives 0, 40 px,
     * 0, 0.
     */
    public ItemViewFactory7(ModuleRegistry2 controller, int dayWidth,
                            int accessCount, int dayHeight, int itemHeight) {
        super(dayWidth, accessCount, dayHeight, itemHeight);
        this.host = controller;
    }

    @Override
    public int getItemWidth(int maxColumn, int defaultWidth) {
        // The width is maxColumn as passed in, and defaultWidth is ignored.
        return maxColumn;
    }

    @Override
    public NoShiftDutyInfoView newView() {
        return new NoShiftDutyInfoView(host);
    }
}
