/*
 * Holds one static CashBox created by init; openCashBox opens it, and does nothing if init has not
 * run.
 */
package unnamed;

import com.sankuai.mtcashboxsdk.CashBox;

public class CashBoxHolder {
    public static CashBox cashBox;

    public static void init() {
        cashBox = new CashBox();
    }

    public static void openCashBox() {
        CashBox cashBox2 = cashBox;
        if (cashBox2 == null) {
            return;
        }
        cashBox2.openCashBox();
    }
}
