/*
 * Declares a view that receives bill items and cash box summaries and handles refresh.
 */
package unnamed;

import java.util.List;

public interface BillListener extends PresenterView<ValueListener> {

    void setItems(List<PrinterVO2> items);

    void setSummaries(List<PrintCashBoxVO> summaries);

    void onRefresh();
}
