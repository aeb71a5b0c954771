/*
 * Supplies DailyVipDataView items built with the shared registry and daily-sheet controller; item
 * width returns the level argument unchanged and ignores total.
 */
package unnamed;

public class ViewGridAdapter extends BaseButtonView<DailyVipDataView>{

    public final ModuleRegistry2 context;
    public final DailySheetInfoController dataSource;

    public ViewGridAdapter(ModuleRegistry2 os, int w, int h, int mw, int mh, DailySheetInfoController ds) {
        super(w, h, mw, mh);
        this.context = os;
        this.dataSource = ds;
    }

    @Override
    public int getItemWidth(int level, int total) {
        return level;
    }

    @Override
    public DailyVipDataView newView() {
        return new DailyVipDataView(context, dataSource);
    }

}
