/*
 * Converts between DiscountInfo and DiscountSummary2, which carry the same eight discount amounts:
 * VIP, VIP price, VIP discount, single, full, part, combo and time. Toward DiscountSummary2 the
 * floats are handed over positionally in one addFloats call. Back toward DiscountInfo, each
 * getter's value goes through MoneyUtils.toFloat. A null input gives a null result in both
 * directions.
 */
package unnamed;

public class OrderDetailMapper {

    public static DiscountSummary2 toOrderDetailModel(DiscountInfo orderDetail) {
        if (orderDetail == null) return null;
        DiscountSummary2 model = new DiscountSummary2();
        copyFields(model, orderDetail);
        return model;
    }

    public static void copyFields(DiscountSummary2 model, DiscountInfo orderDetail) {
        // If either side is null, the method returns without touching the model.
        if (orderDetail == null || model == null) return;
        // The arguments are positional, so their order must match what addFloats expects; swapping
        // two would put an amount into the wrong discount without any error.
        model.addFloats(orderDetail.vipDiscount, orderDetail.vipPriceDiscount, orderDetail.vipDiscountDiscount, orderDetail.singleDiscount, orderDetail.fullDiscount,
                orderDetail.partDiscount, orderDetail.comboDiscount, orderDetail.timeDiscount);

    }

    public static DiscountInfo toOrderDetail(DiscountSummary2 model) {
        if (model == null) return null;
        DiscountInfo orderDetail = new DiscountInfo();
        orderDetail.setComboDiscount(MoneyUtils.toFloat(model.getComboDiscount()));
        orderDetail.setFullDiscount(MoneyUtils.toFloat(model.getFullDiscount()));
        orderDetail.setPartDiscount(MoneyUtils.toFloat(model.getPartDiscount()));
        orderDetail.setSingleDiscount(MoneyUtils.toFloat(model.getSingleDiscount()));
        orderDetail.setTimeDiscount(MoneyUtils.toFloat(model.getTimeDiscount()));
        orderDetail.setVipDiscount(MoneyUtils.toFloat(model.getVipDiscount()));
        orderDetail.setVipPriceDiscount(MoneyUtils.toFloat(model.getVipPriceDiscount()));
        orderDetail.setVipDiscountDiscount(MoneyUtils.toFloat(model.getVipDiscountDiscount()));
        return orderDetail;
    }
}
