package unnamed;

/**
 * An operation on one order line picked by its detail id: a combo ("combo" followed by its detail
 * id, or the detail id itself), a food of the order, or a food inside a combo. apply finds the
 * line and hands it to the matching method; 10201 means no line has that id.
 */
public abstract class BaseOperation {

    public abstract int applyToCombo(ServerOrder order, ComboFood combo);

    public abstract int applyToItem(ServerOrder order, OrderDetail2 item);

    /**
     * A food inside a combo, found on its own.
     */
    public abstract int applyToComboItem(ServerOrder order, OrderDetail2 item);

    public int apply(ServerOrder order, String detailId) {
        if (order == null || detailId == null || detailId.isEmpty()) {
            return 10201;
        }
        String comboId = detailId.startsWith("combo") ? detailId.substring(5) : null;
        ComboFood[] combos = order.getComboFoods();
        if (combos != null) {
            // a combo shares its first food's detail id, so combos are matched before their foods
            for (ComboFood combo : combos) {
                if (combo != null && (detailId.equals(combo.getDetailId())
                        || (comboId != null && comboId.equals(combo.getDetailId())))) {
                    return applyToCombo(order, combo);
                }
            }
        }
        if (comboId != null) {
            return 10201;
        }
        OrderDetail2[] foods = order.getFoods();
        if (foods != null) {
            for (OrderDetail2 food : foods) {
                if (food != null && detailId.equals(food.getDetailId())) {
                    return applyToItem(order, food);
                }
            }
        }
        if (combos != null) {
            for (ComboFood combo : combos) {
                OrderDetail2[] items = combo == null ? null : combo.getSubFoods();
                if (items != null) {
                    for (OrderDetail2 item : items) {
                        if (item != null && detailId.equals(item.getDetailId())) {
                            return applyToComboItem(order, item);
                        }
                    }
                }
            }
        }
        return 10201;
    }
}
