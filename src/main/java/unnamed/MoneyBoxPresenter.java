/*
 * Presenter for money-box settings that drives a BillListener view through a PrintMoneyBoxImpl
 * model. setSelected loads the boxes, converts them with the selected flag and posts the summaries
 * to the UI thread. setTotal checks a box and, on success, posts a view refresh. setIds asks for
 * printers through PrinterListCallback, which adds the direct box and posts AddBoxRunnable. The
 * static viewFor, defaultBoxOf and removeBoxesOf helpers give those outer callback classes access
 * to mView and to the box helpers.
 */
package unnamed;

import com.px.print.api.to.PrintMoneyBoxTO;

import java.util.Iterator;
import java.util.List;

public class MoneyBoxPresenter extends BasePresenter<BillListener> implements ValueListener
{
    /**
     * Supplies the host that provides runOnUi and the direct-box check; it is also passed to every
     * model query.
     */
    public ModuleRegistry2 context;
    public PrinterMoneyBoxApi model;
    
    public MoneyBoxPresenter(final BillListener presenterView, final ModuleRegistry2 context) {
        super(presenterView);
        this.context = context;
        this.model = new PrintMoneyBoxImpl();
    }
    
    /**
     * Every viewFor accessor returns the same mView; each is used at one call site.
     */
    public static PresenterView viewForSummaries(final MoneyBoxPresenter presenter) {
        return presenter.mView;
    }
    
    public static PresenterView viewForError(final MoneyBoxPresenter presenter) {
        return presenter.mView;
    }
    
    public static PresenterView viewForRefresh(final MoneyBoxPresenter presenter) {
        return presenter.mView;
    }
    
    public static PresenterView viewForMissingPrinter(final MoneyBoxPresenter presenter) {
        return presenter.mView;
    }
    
    public static PresenterView viewForLimit(final MoneyBoxPresenter presenter) {
        return presenter.mView;
    }
    
    public static PresenterView viewForCompleted(final MoneyBoxPresenter presenter) {
        return presenter.mView;
    }
    
    public static PresenterView viewForItems(final MoneyBoxPresenter presenter) {
        return presenter.mView;
    }
    
    public static PrinterVO2 defaultBoxOf(final MoneyBoxPresenter presenter) {
        return presenter.createDefaultBox();
    }
    
    public static void removeBoxesOf(final MoneyBoxPresenter presenter, final List list, final List list2) {
        presenter.removeBoxes(list, list2);
    }
    
    @Override
    public void setSelected(final boolean selected, final CallbackHost sessionInfo) {
        // The selected flag is captured by the callback and passed on to the converter, not stored
        // on the presenter.
        this.model.queryMoneyBoxes(this.context, sessionInfo, new ResultCallback<List<PrintMoneyBoxTO>>() {
            @Override
            public void onSuccess(final List<PrintMoneyBoxTO> list) {
                final List moneyBoxItems = PrinterConverter.toMoneyBoxItems(list, selected);
                // Only the view update is posted through the host's runOnUi; the conversion has
                // already run in onSuccess.
                MoneyBoxPresenter.this.context.getHost().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ((BillListener)MoneyBoxPresenter.this.mView).setSummaries(moneyBoxItems);
                    }
                });
            }
            
            @Override
            public void onError(final int n, final String s) {
                ((BillListener)MoneyBoxPresenter.this.mView).showMessage(s);
            }
        });
    }
    
    @Override
    public void setTotal(final long n) {
        // The Boolean result is not read: any success leads to onRefresh.
        this.model.checkMoneyBox(this.context, n, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean b) {
                MoneyBoxPresenter.this.context.getHost().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ((BillListener)MoneyBoxPresenter.this.mView).onRefresh();
                    }
                });
            }
            
            @Override
            public void onError(final int n, final String s) {
            }
        });
    }
    
    /**
     * Printer id 0 identifies the direct box, so removeBoxes drops it when 0 is among the bound
     * ids.
     */
    public final PrinterVO2 createDefaultBox() {
        final PrinterVO2 printerVO2 = new PrinterVO2();
        printerVO2.setName("直连钱箱");
        printerVO2.setPrinterId(0L);
        return printerVO2;
    }
    
    @Override
    public void setIds(final List<Long> list) {
        // The given list is kept by the callback as the ids that are already bound, and
        // AddBoxRunnable later checks it against the limit and the filter.
        this.model.queryPrinters(this.context, new PrinterListCallback(this, list));
    }
    
    /**
     * Removes from list, in place, every printer whose id is in list2; a null or empty list2
     * leaves list unchanged. Example: printer ids [0,3,7] with list2 [3] leave [0,7].
     */
    public final void removeBoxes(final List<PrinterVO2> list, final List<Long> list2) {
        if (list2 != null && !list2.isEmpty()) {
            final Iterator<PrinterVO2> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (list2.contains(iterator.next().getPrinterId())) {
                    iterator.remove();
                }
            }
        }
    }
}
