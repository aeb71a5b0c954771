package unnamed;

/**
 * The table page's back key: closes the popup of further areas when it is open, else leaves the
 * key to the main view.
 */
public class TableSearchBackListener implements BackListener {
    public final TableSearchPage page;

    public TableSearchBackListener(TableSearchPage page) {
        this.page = page;
    }

    @Override
    public boolean onBack() {
        AreaPicker area = page.area;
        if (area != null && area.areaPopup.isDialogShowing()) {
            page.hidePanel();
            return true;
        }
        return false;
    }
}
