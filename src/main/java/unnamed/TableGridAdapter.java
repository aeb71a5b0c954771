package unnamed;

/**
 * The table map's grid: one TableController tile per table, at the given size and spacing (in
 * pixels), stretched to fill each row.
 */
public class TableGridAdapter extends BaseButtonView<TableController> {
    public final ModuleRegistry2 context;

    public TableGridAdapter(ModuleRegistry2 context, int width, int height, int xMargin, int yMargin) {
        super(width, height, xMargin, yMargin);
        this.context = context;
    }

    @Override
    public TableController newView() {
        ViewFactory factory = context.getHost();
        // The display name in the text colour, the join serial on the accent colour.
        return new TableController(context, factory.getTextColor(), factory.getAccentColor());
    }
}
