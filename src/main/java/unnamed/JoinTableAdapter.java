package unnamed;

/**
 * The table map's joined-tables list: one JoinTableController per join table, at the given size
 * and spacing (in pixels). The edit button is handed to each, which shows its edit actions while
 * it is selected.
 */
public class JoinTableAdapter extends BaseButtonView<JoinTableController> {
    public final ModuleRegistry2 context;
    public final SelectButton2 editButton;

    public JoinTableAdapter(ModuleRegistry2 context, int width, int height, int xMargin, int yMargin, SelectButton2 editButton) {
        super(width, height, xMargin, yMargin);
        this.context = context;
        this.editButton = editButton;
    }

    @Override
    public JoinTableController newView() {
        return new JoinTableController(context, context.getHost().getTextColor(), editButton);
    }
}
