/*
 * Moves a combo or a single food from a source order into a target order for a given quantity, and
 * keeps the moved foods and combo for getFoods and getCombo. When the quantity matches, the item
 * itself is moved and removed from the source. On that path the target's bill-argument coupons are
 * also dropped if the item has a positive net need. Otherwise OrderUtils2 splits off a part of
 * that size, and only the split part is added to the target and registered with the order module.
 */
package unnamed;

public class ComboFoodHandler extends BaseOperation {
    public final ServerOrder order;
    public final ModuleRegistry orderContext;
    public final float targetPrice;
    public OrderDetail2[] foods;
    /**
     * Set only by applyToCombo; applyToItem leaves the value from any earlier call in place.
     */
    public ComboFood combo;


    public ComboFoodHandler(ModuleRegistry orderBaseContext, ServerOrder order, float foodPrice) {
        this.orderContext = orderBaseContext;
        this.order = order;
        this.targetPrice = foodPrice;
    }

    @Override
    public int applyToCombo(ServerOrder from, ComboFood cf) {
        // Amounts are compared with a 0.0001 tolerance, so a target of 2 against a count of
        // 2.00005 moves the whole combo, while a target of 1.5 against 2 splits it.
        float price = cf.getNum();
        if (Math.abs(price - targetPrice) < 0.0001) {
            foods = cf.getSubFoods();
            OrderParams calcArg = order.getCalcBillArg();
            // Coupons are cleared and the bill argument is re-encoded with the order's current
            // version before the combo is added.
            if (calcArg != null && null != calcArg.getCoupons() && cf.getNetNeed() > 0) {
                calcArg.setCoupons(null);
                order.setBillArg(calcArg.toBase64(order.getBillArgVersion()));
            }
            this.combo = cf;
            order.addCombo(cf);
            from.delComboFood(cf);
        } else {
            // The source combo is not removed on this path; only the split result is added to the
            // target order.
            ComboFood newCombo = OrderUtils2.splitGroup(cf, targetPrice);
            foods = newCombo.getSubFoods();
            if (foods != null && foods.length > 0) {
                orderContext.getOrderModule().addDetails(foods);
                // the new combo takes the detail id of its first food
                newCombo.setDetailId(foods[0].getDetailId());
            }
            this.combo = newCombo;
            order.addCombo(newCombo);
        }


        return 0;
    }

    /**
     * Same rule as applyToCombo for a single food; a split food is also added to the order module.
     */
    @Override
    public int applyToItem(ServerOrder from, OrderDetail2 of) {
        float price = of.getNum();
        if (Math.abs(price - targetPrice) < 0.0001) {
            foods = new OrderDetail2[]{of};
            OrderParams calcArg = order.getCalcBillArg();
            if (calcArg != null && null != calcArg.getCoupons() && of.getNetNeed() > 0) {
                calcArg.setCoupons(null);
                order.setBillArg(calcArg.toBase64(order.getBillArgVersion()));
            }
            order.addFood(Integer.MAX_VALUE, of);
            from.delFood(of);
        } else {
            OrderDetail2 newFood = OrderUtils2.splitItem(of, targetPrice);
            foods = new OrderDetail2[]{newFood};
            order.addFood(Integer.MAX_VALUE, newFood);
            orderContext.getOrderModule().addDetails(foods);
        }

        return 0;
    }

    /**
     * Always returns 10122 and leaves both orders unchanged.
     */
    @Override
    public int applyToComboItem(ServerOrder forderI, OrderDetail2 food) {
        return 10122;
    }

    public OrderDetail2[] getFoods() {
        return foods;
    }

    public ComboFood getCombo() {
        return combo;
    }
}
