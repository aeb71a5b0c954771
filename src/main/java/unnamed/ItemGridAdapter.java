/*
 * Grid built on BaseButtonView that creates a DutyVipTotalInfoView for each cell, each one getting
 * the shared registry and controller.
 */
package unnamed;

public class ItemGridAdapter extends BaseButtonView<DutyVipTotalInfoView> {

    public final ModuleRegistry2 config;
    public final DutyMainController listener;

    /**
     * Row and column counts and item size are handed to BaseButtonView.
     */
    public ItemGridAdapter(ModuleRegistry2 config, int numrows, int numcols, int w, int h, DutyMainController listener) {
        super(numrows, numcols, w, h);
        this.config = config;
        this.listener = listener;
    }

    /**
     * Returns the first argument unchanged and ignores the second.
     */
    @Override
    public int getItemWidth(int i, int j) {
        return i;
    }

    @Override
    public DutyVipTotalInfoView newView() {
        return new DutyVipTotalInfoView(config, listener);
    }
}
