package unnamed;

/**
 * Sums of an order's pre-pays (money paid before the bill: deposits, red packets, cloud pays) for
 * the pay screen. The server order's pre-pays count once it exists; before that, the client order's.
 * A type of -1 matches every pre-pay.
 */
public class PrePayTotals {

    /** The pre-pays of this pay method type (PayOrder3.getPayType) and pre-pay type (getType). */
    public static double sum(ServerOrder serverOrder, PreOrder preOrder, int payType, int prePayType) {
        double money = 0.0;
        if (serverOrder != null) {
            PayOrder3[] prePays = serverOrder.getPrePays();
            if (prePays != null) {
                for (int i = 0; i < prePays.length; ++i) {
                    PayOrder3 pay = prePays[i];
                    if (pay != null && (payType == -1 || pay.getPayType() == payType) && (prePayType == -1 || pay.getType() == prePayType)) {
                        money += pay.getMoney();
                    }
                }
            }
        } else if (preOrder != null && preOrder.getPays() != null && prePayType == -1) {
            for (PayOrderItem pay : preOrder.getPays()) {
                if (pay != null && (payType == -1 || (pay.getPayMethod() != null && pay.getPayMethod().getType() == payType))) {
                    money += pay.getMoney();
                }
            }
        }
        return money;
    }

    /** The pre-pays made with this pay method (its id). */
    public static double sumByName(ServerOrder serverOrder, PreOrder preOrder, String payMethodId) {
        double money = 0.0;
        if (serverOrder != null) {
            PayOrder3[] prePays = serverOrder.getPrePays();
            if (prePays != null) {
                for (int i = 0; i < prePays.length; ++i) {
                    PayOrder3 pay = prePays[i];
                    if (pay != null && TextUtils2.equalsNullSafe(pay.getPayMethodId(), payMethodId)) {
                        money += pay.getMoney();
                    }
                }
            }
        } else if (preOrder != null && preOrder.getPays() != null) {
            for (PayOrderItem pay : preOrder.getPays()) {
                if (pay != null && TextUtils2.equalsNullSafe(pay.getPayMethodId(), payMethodId)) {
                    money += pay.getMoney();
                }
            }
        }
        return money;
    }

    /**
     * Before the pay items see the arg again: a pay in the arg that a code-scan prepay of the
     * order already paid in full is dropped, so it is not counted twice (BillCalcRule.applyBillArg).
     */
    public void apply(PayInputView view, ServerOrder serverOrder, OrderParams billArg) {
        if (serverOrder != null && billArg != null) {
            view.getCalcRule().applyBillArg(serverOrder, billArg, true);
        }
    }
}
