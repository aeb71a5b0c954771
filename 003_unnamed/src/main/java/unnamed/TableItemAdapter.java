package unnamed;

/**
 * Each cell gets its own TableItemView that shares this context and data source.
 */
public class TableItemAdapter extends BaseButtonView<TableItemView> {

    public final ModuleRegistry2 context;
    public final TableItemSource dataSource;


    public TableItemAdapter(ModuleRegistry2 context, int maxItemWidth, int minCellWidth, int maxCellWidth, int itemHeight,
                     TableItemSource dataSource) {
        super(maxItemWidth, minCellWidth, maxCellWidth, itemHeight);
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public TableItemView newView() {
        return new TableItemView(context, dataSource);
    }

    @Override
    public int getItemWidth(int i, int j) {
        // The width is the first argument returned unchanged, and j is ignored.
        return i;
    }

}
