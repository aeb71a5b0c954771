/*
 * Static helpers that read food details from a ServerOrder and adjust a status code.
 */
package unnamed;

public class OrderFoodLookup {
    public static OrderDetail2[] loadAllFoods(ServerOrder order) {
        OrderDetail2[] foods = order.getAllFoods();
        if (foods != null) {
            return foods;
        }
        return null;
    }

    /**
     * Only ids starting with combo are looked up, by the text after those five letters: combo12
     * looks up 12. Any other id, or a missing combo, gives null, and a null id throws.
     */
    public static OrderDetail2[] loadComboFoods(ServerOrder order, String commodityId) {
        if (commodityId.startsWith("combo")) {
            ComboFood comboOrder = order.findComboOrderDetail(commodityId.substring(5));
            if (comboOrder == null) {
                return null;
            }
            OrderDetail2[] foods = comboOrder.getSubFoods();
            if (foods != null) {
                return foods;
            }
        }
        return null;
    }

    public static ComboFood findComboOrder(ServerOrder order, String commodityId) {
        if (commodityId.startsWith("combo")) {
            ComboFood comboOrder = order.findComboOrderDetail(commodityId.substring(5));
            if (comboOrder == null) {
                return null;
            }else{
                return comboOrder;
            }
        }
        return null;
    }

    /**
     * Status 3 becomes 2 only for a non-null confirmed food; every other input is returned
     * unchanged.
     */
    public static int adjustStatus(OrderDetail2 food, int status) {
        if (food != null && status == 3 && food.isConfirmed()) {
            status = 2;
        }
        return status;
    }
}
