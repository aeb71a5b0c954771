/*
 * Configures a button grid with a maximum item width, cell-width limits and an item height. Its
 * cells are built as DailyDataInfoView instances.
 */
package unnamed;

/**
 * Each cell gets its own DailyDataInfoView that shares this context and data source.
 */
public class TableItemAdapter extends BaseButtonView<DailyDataInfoView> {

    public final ModuleRegistry2 context;
    public final DailySheetInfoController dataSource;


    public TableItemAdapter(ModuleRegistry2 context, int maxItemWidth, int minCellWidth, int maxCellWidth, int itemHeight,
                     DailySheetInfoController dataSource) {
        super(maxItemWidth, minCellWidth, maxCellWidth, itemHeight);
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public DailyDataInfoView newView() {
        return new DailyDataInfoView(context, dataSource);
    }

    @Override
    public int getItemWidth(int i, int j) {
        // The width is the first argument unchanged, and the second argument is ignored.
        return i;
    }

}
