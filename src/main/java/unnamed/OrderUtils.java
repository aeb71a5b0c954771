/*
 * Static helpers for order detail lines: a name-and-price key, and the line's profit after its own
 * discount and a proportional share of an order-level discount. Both profit methods return zero
 * when profit for takeaway is enabled, either total is zero, or the line is a gift.
 */
package unnamed;

public class OrderUtils {
    public static String buildNameKey(OrderDetail2 detail) {
        ProductItem f = detail.getFoodInfo();
        int price = f.isFlagOne() ? detail.getRealPrice() : f.getPrice();
        return detail.getName() + "_" + price;
    }

    public static float calcProfitRate(OrderDetail2 orderDetail, float totalPayMoney, boolean enableProfitForTake, long totalAmount, long totalProfit, long discountMoney) {
        if (enableProfitForTake || totalAmount == 0 || totalProfit == 0 || orderDetail.isGift()) {
            return 0.0f;
        }
        DiscountInfo discountInfo = orderDetail.getDiscounts();
        long discount = discountInfo != null ? MoneyUtil.doubleToUnits(discountInfo.getTotalDiscount()) : 0;
        long total = MoneyUtil.doubleToUnits(totalPayMoney) - discount;
        // Example: total 1000 units, discountMoney 200 and totalAmount 4000 take a share of 50,
        // giving 950.
        long profit = total - ((discountMoney * total) / totalAmount);
        return MoneyUtil.unitsToFloat(profit);
    }

    public static long calcProfit(OrderDetail2 orderDetail, DiscountSummary2 discountSummary, long totalPrice, boolean enableProfitForTake, long totalAmount, long totalProfit, long discountMoney) {
        if (enableProfitForTake || totalAmount == 0 || totalProfit == 0 || orderDetail.isGift()) {
            return 0;
        }
        long totalDiscount = 0;
        if (discountSummary != null) {
            totalDiscount = 100 * discountSummary.total();
        }
        long discount = totalDiscount;
        long total = totalPrice - discount;
        long profit = total - ((discountMoney * total) / totalAmount);
        // Example: totalPrice 10000 less a summary total of 5 (500) gives 9500; discountMoney 1000
        // of 20000 takes 475, leaving 9025, which integer division turns into 90 before rounding.
        return MoneyUtils.roundToHundred(profit / 100);
    }
}
