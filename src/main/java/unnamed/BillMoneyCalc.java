package unnamed;

/**
 * An order's need money for the sheets and the invoice: the food need money (gifts included) plus
 * the service charge, plus the delivery and packing money of an out order that is not old (as
 * ServerOrder.addOrderSheet counts it).
 */
public final class BillMoneyCalc {

    private BillMoneyCalc() {
    }

    /** The need money in the long units of MoneyUtils.toRoundedUnits. */
    public static long calcTotalNeed(ServerOrder order) {
        long need = order.getFoodNeedMoneyLong() + order.getServiceChargeValueLong();
        if (order.isOut() && !order.isOld()) {
            need += order.getOutSendAndMealMoneyLong();
        }
        return need;
    }

    /** The need money in money (yuan). */
    public static double calcMoney(ServerOrder order) {
        return MoneyUtils.toDouble(calcTotalNeed(order));
    }

    /** The bill's need money in money (yuan), as the invoice states it. */
    public static double calcBillMoney(ServerOrder order) {
        return calcMoney(order);
    }
}
