package unnamed;

/**
 * Posted once the table page has swapped in its grid or joined list: the page then refreshes the
 * running minute count of its tables (TableSearchPage.unregisterSelf, only while it is shown).
 */
public class PageShownTask implements Runnable {
    public final TableSearchPage page;

    public PageShownTask(TableSearchPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.unregisterSelf();
    }
}
