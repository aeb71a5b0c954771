/*
 * Handles the printer query started by MoneyBoxPresenter.setIds. It converts the result into
 * PrinterVO2 items, puts the direct box first when the host supports one, and posts AddBoxRunnable
 * with itself and the list to the UI thread.
 */
package unnamed;

import com.px.print.api.to.PrinterTO;

import java.util.List;

public class PrinterListCallback implements ResultCallback<List<PrinterTO>>
{
    public final MoneyBoxPresenter presenter;
    public final List ids;
    
    public PrinterListCallback(final MoneyBoxPresenter presenter, final List ids) {
        super();
        this.presenter = presenter;
        this.ids = ids;
    }
    
    @Override
    public void onSuccess(final List<PrinterTO> list) {
        final List<PrinterVO2> printerItems = PrinterConverter.toPrinterItems(list);
        if (this.presenter.context.getHost().supportsDirectMoneyBox()) {
            // Inserting at index 0 puts the direct box first; because its id is 0, it can later be
            // filtered out like any other bound printer.
            printerItems.add(0, MoneyBoxPresenter.defaultBoxOf(this.presenter));
        }
        this.presenter.context.getHost().runOnUi(new AddBoxRunnable(this, printerItems));
    }
    
    @Override
    public void onError(final int n, final String s) {
    }
}
