package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bill module's view model: answers what the bill pages ask about an order's payments.
 */
public class BillOrderViewModel {

    /**
     * The payments made on the order ahead of the bill (scan pay, cloud pay, online groupon), in
     * the order's own order. A fresh list each call; empty when there are none.
     */
    public List<PayOrder3> queryPays(ServerOrder order) {
        PayOrder3[] prePays = order == null ? null : order.getPrePays();
        if (prePays == null) {
            return new ArrayList<PayOrder3>();
        }
        return new ArrayList<PayOrder3>(Arrays.asList(prePays));
    }
}
