package unnamed;

/**
 * The table map's switch (mode 1) and merge (mode 2) dialog: asks for the table to operate on,
 * then hands that table on to TableChangePage, which asks for the target table and sends the
 * switch or merge.
 */
public class OpTableDialog implements ClickCallback {
    public final ModuleRegistry2 context;
    public final int mode;
    public WrapperView tableBar;

    public OpTableDialog(ModuleRegistry2 context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public void buildUi() {
        tableBar = TableChangePage.showTableInput(context, "操作桌台", title(), "请输入要" + title() + "的桌台", this);
    }

    public final String title() {
        switch (mode) {
            case 1:
                return "换台";
            case 2:
                return "并台";
        }
        return "";
    }

    /**
     * A confirm looks the typed table up by name, then by display name. Only an opened table
     * (states 1 to 3) can be switched or merged; otherwise a toast is shown and the dialog stays.
     */
    @Override
    public boolean onClicked(boolean ok) {
        if (!ok) {
            return true;
        }
        String name = tableBar.getOwnerText();
        TableOrderInfo table = findTable(name);
        if (table == null) {
            context.getMainView().showToast("桌台“" + name + "”不存在！");
            return false;
        }
        int state = table.getState();
        if (state < 1 || state > 3) {
            context.getMainView().showToast("桌台“" + table.getDisplayName() + "”未开台，不能" + title() + "！");
            return false;
        }
        new TableChangePage(context, table, mode).show();
        return true;
    }

    public final TableOrderInfo findTable(String name) {
        if (TextUtils2.isNullOrEmpty(name)) {
            return null;
        }
        ItemRepository tables = context.getTable();
        TableOrderInfo table = tables.findItemByName(name);
        if (table != null) {
            return table;
        }
        TableOrderInfo[] all = tables.getAllEntries();
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(all); i++) {
            if (all[i] != null && name.equals(all[i].getDisplayName())) {
                return all[i];
            }
        }
        return null;
    }
}
