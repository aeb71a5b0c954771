package unnamed;

/**
 * Urges one ordered dish (催菜) once the confirm dialog is accepted: a table's dish through the
 * table service by bill id and detail key (155/21, type 4, a single dish), a joined table's dish
 * through the joined-table service by bill id and merge id (171/35, URGE_SINGLE_FOOD).
 */
public class RushDishTask extends TableItemHolder {
    public final boolean joined;

    public RushDishTask(ModuleRegistry2 app, ServerOrder order, OrderItemData dish, TableOrderInfo table, boolean joined) {
        super(app, order, dish, table);
        this.joined = joined;
    }

    @Override
    public int doTask(ElementFactory context, int notification) {
        int result = joined
                ? context.getPrinterDataStore().removeEntry(store.getBillId(), config.getSpec())
                : context.getReaderDevice().deleteRecord(store.getBillId(), config.getComboKey());
        return CallUpDishTask.showResult(app, context, result, "催菜");
    }

    @Override
    public boolean onClicked(boolean confirm) {
        if (confirm) {
            app.getClientTask().schedule(this);
        }
        return true;
    }
}
