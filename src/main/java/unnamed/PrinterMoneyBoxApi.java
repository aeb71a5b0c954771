/*
 * Callback-based operations on printers and money boxes: list money boxes or printers, check a box
 * by id, or open a given box. Each result arrives through a ResultCallback.
 */
package unnamed;

import com.px.print.api.to.PrintMoneyBoxTO;
import com.px.print.api.to.PrinterTO;

import java.util.List;

public interface PrinterMoneyBoxApi {
    void queryMoneyBoxes(ModuleRegistry2 registry, CallbackHost host, ResultCallback<List<PrintMoneyBoxTO>> callback);

    void queryPrinters(ModuleRegistry2 registry, ResultCallback<List<PrinterTO>> callback);

    void checkMoneyBox(ModuleRegistry2 registry, long id, ResultCallback<Boolean> callback);

    void openMoneyBox(ModuleRegistry2 registry, PrintMoneyBoxTO moneyBox, ResultCallback<Boolean> callback);
}
