/*
 * Moves an item's finished quantity up or down by a fixed amount. Any move that would take the
 * finished count below zero or above the item's own quantity is refused with 10116. A combo is
 * checked as a whole and then child by child before anything changes. After that the combo and
 * each child are moved, and each child is printed with the combo as its parent.
 */
package unnamed;

/**
 * 不能超过订单自身边界
 */
public class EdgeScroller extends BaseOperation {
    public final ModuleRegistry host;
    public final PrintContext2 session;
    public final boolean reversed;
    public final float distance;

    public EdgeScroller(ModuleRegistry host, PrintContext2 session, boolean reversed, float distance) {
        this.host = host;
        this.session = session;
        this.reversed = reversed;
        this.distance = distance;
    }

    @Override
    public int applyToComboItem(ServerOrder order, OrderDetail2 food) {
        return applyToItem(order, food);
    }

    @Override
    public int applyToItem(ServerOrder order, OrderDetail2 food) {
        if (isBeyondEdge(food, this.reversed, this.distance)) {
            return 10116;
        }
        applyMove(this.session, order, food, this.reversed, this.distance, null, false);
        return 0;
    }

    @Override
    public int applyToCombo(ServerOrder order, ComboFood combo) {
        if (isBeyondEdge(combo, this.reversed, this.distance)) {
            return 10116;
        }
        // Each child moves in proportion to its own quantity: with combo quantity 2 and distance
        // 1, pack is 0.5, so a child of quantity 4 moves 2.
        float pack = this.distance / combo.getNum();
        OrderDetail2[] children = combo.getSubFoods();
        if (children != null) {
            for (int i2 = 0; i2 < children.length; i2++) {
                OrderDetail2 sub = children[i2];
                if (sub != null) {
                    float sub1 = sub.getNum() * pack;
                    if (isBeyondEdge(sub, this.reversed, sub1)) {
                        return 10116;
                    }
                }
            }
        }
        // The combo itself moves with parentOnly true, so only its children reach the printer.
        applyMove(this.session, order, combo, this.reversed, this.distance, null, true);
        if (children != null) {
            for (int i3 = 0; i3 < children.length; i3++) {
                OrderDetail2 sub2 = children[i3];
                if (sub2 != null) {
                    float sub1 = pack * sub2.getNum();
                    applyMove(this.session, order, sub2, this.reversed, sub1, combo, false);
                }
            }
            return 0;
        }
        return 0;
    }

    public final boolean isBeyondEdge(OrderDetail2 food, boolean reversed, float distance) {
        // The 0.001 tolerance absorbs float rounding. Example: quantity 3 with 2.5 finished and a
        // reversed move of 1 gives 3 - 2.5 - 1 = -0.5, which is refused. A forward move of 1 from
        // 0.5 finished also gives -0.5 and is refused.
        return (reversed && food.getNum() - food.getFinishNum() - distance < -0.001f) || (!reversed && food.getFinishNum() - distance < -0.001f);
    }

    public final void applyMove(PrintContext2 session, ServerOrder order, OrderDetail2 target, boolean reversed, float distance, ComboFood parent, boolean parentOnly) {
        // A reversed move adds to the finished count and records the root user's number id,
        // display name and the current time. A forward move subtracts and clears that record once
        // the count falls under 0.001.
        if (reversed) {
            target.setFinishNum(target.getFinishNum() + distance);
            User context = session.getRootNode();
            target.setFinishInfo(new FinishFoodInfo(context.getNumberId(), context.getDisplayName(), Clock.nowMillis()));
        } else {
            target.setFinishNum(target.getFinishNum() - distance);
            if (target.getFinishNum() < 0.001f) {
                target.setFinishInfo((FinishFoodInfo) null);
            }
        }
        if (!parentOnly) {
            this.host.getOrderServiceModule().getOrderPrinter().print(session, order, target, parent);
        }
    }
}
