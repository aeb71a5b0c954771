package unnamed;

/**
 * The client's table view module (type "TableView"): shows the table page (search field, area
 * picker, table map) in the main view, keeps it refreshed and hands it the shift's unbilled count
 * and amount.
 */
public class ClientCommonModule implements ViewActions, PageFactory, Runnable {
    public ModuleRegistry2 context;
    /** The page last made; null until the table view is first shown. */
    public TableSearchPage page;
    public String unbilledCount = "";
    public String unbilledMoney = "";

    @Override
    public String getName() {
        return "餐台界面";
    }

    @Override
    public String getType() {
        return "TableView";
    }

    @Override
    public void setWrapModule(PluginModule parent) {
    }

    @Override
    public int init(ModuleContext config) {
        this.context = (ModuleRegistry2) config;
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void destroy(ModuleContext config) {
        this.page = null;
    }

    @Override
    public Page create() {
        this.page = new TableSearchPage(this.context, this);
        return this.page;
    }

    /** Shows a new table page; called off the UI thread, it is posted there. */
    @Override
    public void show() {
        if (this.context.getHost().isMainThread()) {
            showPage();
        } else {
            this.context.getHost().executeOnMain(new Runnable() {
                @Override
                public void run() {
                    showPage();
                }
            });
        }
    }

    public final void showPage() {
        Page shown = create();
        run();
        this.context.getMainView().showView(shown);
    }

    @Override
    public void setUnbilledCount(String count) {
        this.unbilledCount = count;
    }

    @Override
    public void setUnbilledMoney(String amount) {
        this.unbilledMoney = amount;
    }

    /**
     * Reloads the shown page's tables and summary on the UI thread (the unbilled totals come at
     * any time, also while a table's order or bill page is shown; the tables tab shows the page).
     */
    @Override
    public void refresh() {
        if (this.page != null && this.page.loaded) {
            TableSearchPage.getMenuPanel(this.page).reloadTables();
            this.context.getHost().runOnUiThread(this);
        }
    }

    /** Puts the unbilled count and amount on the page's summary. */
    @Override
    public void run() {
        TableSearchPage current = this.page;
        if (current != null) {
            TablePageView panel = TableSearchPage.getMenuPanel(current);
            panel.setUnsettledCount(this.unbilledCount);
            panel.setUnsettledAmount(this.unbilledMoney);
            panel.relayoutSummary();
        }
    }
}
