/*
 * Runs on the UI thread once the printer list for adding a money box has been built, and decides
 * what the view shows. A toast ends the run if the list is empty, or if eight or more ids are
 * already bound. Otherwise printers that are already bound are dropped, and whatever is left goes
 * to the view through setItems.
 */
package unnamed;

import java.util.List;

public class AddBoxRunnable implements Runnable
{
    public final PrinterListCallback callback;
    public final List items;
    
    public AddBoxRunnable(final PrinterListCallback callback, final List items) {
        super();
        this.callback = callback;
        this.items = items;
    }
    
    @Override
    public void run() {
        if (this.items.isEmpty()) {
            ((BillListener)MoneyBoxPresenter.viewForMissingPrinter(this.callback.presenter)).showToast("请先配置打印机");
            return;
        }
        if (this.callback.ids != null && this.callback.ids.size() >= 8) {
            ((BillListener)MoneyBoxPresenter.viewForLimit(this.callback.presenter)).showToast("已达钱箱数量限制");
            return;
        }
        // The removal changes items in place, so the second isEmpty check sees the filtered list:
        // printer ids [0,5] with bound ids [0,5] leave nothing, and the completed toast is shown.
        MoneyBoxPresenter.removeBoxesOf(this.callback.presenter, this.items, this.callback.ids);
        if (this.items.isEmpty()) {
            ((BillListener)MoneyBoxPresenter.viewForCompleted(this.callback.presenter)).showToast("钱箱已添加完成，请先配置新的打印机");
            return;
        }
        ((BillListener)MoneyBoxPresenter.viewForItems(this.callback.presenter)).setItems(this.items);
    }
}
