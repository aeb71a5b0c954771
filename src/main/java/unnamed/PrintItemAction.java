/*
 * Applies an option flag, effectType, to a food or a whole combo in a server order, first
 * splitting off only the requested quantity when the line holds more. The instance methods check
 * that the target is not a gift or refund and holds at least that quantity, split and register the
 * split when needed, then call the static appliers. The static applyToCombo ORs the flag into the
 * combo and runs applyToItem for each member; type 16384 also passes the negated quantity to
 * advanceItem and removes the food or combo from the order.
 */
package unnamed;

import com.px.print.PrintSession;

public class PrintItemAction extends BaseOperation {

    public final OrderInfo6 itemConfig;
    public final float ratio;
    public final String effectKey;
    public final User point;
    public final PrintSession printSession;
    public final int effectType;
    public final ModuleRegistry context;

    public PrintItemAction(ModuleRegistry context, int effectType, OrderInfo6 detail, float ratio, String effectKey,
                           User point, User salesman, PrintSession printSession) {
        this.itemConfig = detail;
        // The quantity arrives scaled by 10000; for example 15000 becomes 1.5.
        this.ratio = ratio / 10000f;
        this.effectKey = effectKey;
        this.point = point;
        this.printSession = printSession;
        this.effectType = effectType;
        this.context = context;
    }

    @Override
    public int applyToCombo(ServerOrder order, ComboFood group) {
        if (!canApply(group, ratio)) {
            return 10116;
        }
        // needNum is each member's share per combo unit: taking 1 of a combo of 2 gives 0.5, so a
        // member with quantity 4 must hold at least 2.
        float needNum = ratio / group.getNum();
        OrderDetail2[] items = group.getSubFoods();
        if (items != null) {
            for (OrderDetail2 item : items) {
                if (item != null && !canApply(item, item.getNum() * needNum)) {
                    return 10116;
                }
            }
        }

        // A request for the whole combo flags the combo itself; a smaller one splits off a combo
        // of that size, adds it to the order and flags the split instead.
        if (group.isNumEqual(ratio)) {
            applyToCombo(context, effectType, effectKey, itemConfig, order, group, point, printSession);
        } else {
            ComboFood split = OrderUtils2.splitGroup(group, ratio);

            OrderDetail2[] splitItems = split.getSubFoods();
            if (splitItems != null && splitItems.length > 0) {
                // The split members are registered with the order module, and the split combo
                // takes the first member's detail id; a split without members keeps its own id.
                context.getOrderModule().addDetails(splitItems);
                split.setDetailId(splitItems[0].getDetailId());
            }

            order.addCombo(split);

            applyToCombo(context, effectType, effectKey, itemConfig, order, split, point, printSession);
        }

        return 0;
    }

    @Override
    public int applyToItem(ServerOrder order, OrderDetail2 item) {
        if (!canApply(item, ratio)) {
            return 10116;
        }
        // An exact quantity flags the line itself; a smaller one splits off a new line, adds it to
        // the order and the order module, and flags that line.
        if (item.isNumEqual(ratio)) {
            applyToItem(context, effectType, effectKey, itemConfig, order, null, item, point, printSession);
        } else {
            OrderDetail2 splitItem = OrderUtils2.splitItem(item, ratio);

            order.addFood(splitItem);
            context.getOrderModule().addDetail(splitItem);
            applyToItem(context, effectType, effectKey, itemConfig, order, null, splitItem, point, printSession);
        }

        return 0;
    }

    public final boolean canApply(OrderDetail2 item, float ratio) {
        // Gifts and refunds are never flagged, and the line must hold at least the requested
        // quantity.
        return !item.isGift() && !item.isRefund() && item.isNumAtLeast(ratio);
    }

    public static void applyToItem(ModuleRegistry context, int type, String effectKey, OrderInfo6 detail,
                                   ServerOrder order, ComboFood group, OrderDetail2 item,
                                   User point, @SuppressWarnings("unused") PrintSession printSession) {
        // A type 9999 (re-settled) detail has no effect unless re-settle printing is on.
        if (detail.getType() == 9999 && !context.getSetModule().getSet().getReoptPrint()) {
            return;
        }

        // For a combo member the flag is ORed into the combo, not into the member. Under 16384 the
        // member's dish goes to advanceItem but the member is not deleted here, because the caller
        // removes the whole combo.
        if (group != null) {
            group.setOption(group.getOption() | type);
            if (type == 16384) {
                Dish food = context.getFoodModule().getItemByName(item.getFoodId());
                context.getFoodModule().advanceItem(food, -item.getNum(), item);
            }
        } else if (item != null) {
            item.setOption(item.getOption() | type);
            // Looks up the dish by the item's food id, passes the negated quantity to advanceItem,
            // then deletes the line from the order.
            if (type == 16384) {
                Dish food = context.getFoodModule().getItemByName(item.getFoodId());
                context.getFoodModule().advanceItem(food, -item.getNum(), item);
                order.delFood(item);
            }
        }
    }

    public static void applyToCombo(ModuleRegistry context, int type, String effectKey, OrderInfo6 detail,
                                    ServerOrder order, ComboFood group, User point, PrintSession printSession) {
        OperationLogEntry operation = new OperationLogEntry(Clock.now(), point.getNumberId(), point.getDisplayName(),
                effectKey);
        // The flag is set here and again for each member through applyToItem; because it is ORed
        // in, repeating it changes nothing.
        group.setOption(group.getOption() | type);
        OrderDetail2[] items = group.getSubFoods();
        if (items != null) {
            for (OrderDetail2 item : items) {
                if (item != null) {
                    applyToItem(context, type, effectKey, detail, order, group, item, point, printSession);
                }
            }
            // The combo is removed after every non-null member has been processed, for the delete
            // type only, and only when it has a food array.
            if (type == 16384) {
                order.delComboFood(group);
            }
        }
    }

    @Override
    public int applyToComboItem(ServerOrder order, OrderDetail2 item) {
        // A food inside a combo is not flagged on its own; this always answers 10122.
        return 10122;
    }
}
