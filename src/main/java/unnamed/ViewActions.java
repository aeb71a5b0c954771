package unnamed;

/**
 * The table view module (type "TableView"): shows the table page, refreshes it, and takes the
 * shift's unbilled count and amount that its summary shows.
 */
public interface ViewActions extends PluginModule {
    void show();
    void setUnbilledCount(String count);
    void setUnbilledMoney(String amount);
    void refresh();
}
