/*
 * Sorts server orders into time slots of a bill sheet. initSlots must run first: it checks the
 * window and sizes groups from startTime, endTime and splitTime, or uses one group when splitTime
 * is -1. processOrder then drops orders whose payments do not match payType and appends one item
 * to the slot chosen by finish time, which getSlot creates on first use. Example: start 0, end
 * 100, split 30 gives 100/30+1 = 4 slots, and an order finishing at 95 lands in slot 3, whose
 * start is 90.
 */
package unnamed;

public class HourlySlotAggregator extends TimeBillSheet implements OrderListener<ServerOrder> {
    public final ModuleRegistry context;
    public final PayCalculator payParams;

    public HourlySlotAggregator(ModuleRegistry context) {
        this.context = context;
        // Read once here; every real-money amount in processOrder is computed with it.
        this.payParams = context.getSetModule().getSet().getRealCalc();
    }

    public boolean initSlots() {
        // On failure groups is left as it was, so processOrder must not be called.
        if (!TimeWindowChecker.isWithinWindow(startTime, endTime, splitTime)) {
            return false;
        }
        if (splitTime == -1) {
            groups = new TimeBillSheetGroup[1];
        } else {
            groups = new TimeBillSheetGroup[(int) ((endTime - startTime) / splitTime) + 1];
        }
        return true;
    }

    @Override
    public boolean processOrder(ServerOrder order) {
        if (!containsMatchingItem(order.getPays())) {
            // A skipped order returns the same true as a recorded one.
            return true;
        }
        // Integer division truncates, so every finish time in [start + k*split, start +
        // (k+1)*split) maps to slot k.
        int index = splitTime == -1 ? 0 : (int) ((order.getFinishTime() - startTime) / splitTime);
        TimeBillSheetGroup group = getSlot(index);
        TimeBillSheetItem item = new TimeBillSheetItem();
        item.setSerialId(order.getSerialId());
        item.setBillId(order.getBillId());
        item.setNeedMony(MoneyUtils.toFloat(order.getFoodNeedMoneyLong()));
        item.setRealMony(MoneyUtils.toFloat(order.getBillRealMoneyLong(payParams)));
        item.setPayType(context.getPayModule().getPayMethodNames(order));
        item.setCheckerName(order.getCashierInfo().getName());
        item.setCheckerId(order.getCashierInfo().getNumberId());
        item.setTime(order.getFinishTime());
        group.addItem(item);
        return true;
    }

    @Override
    public HourlySlotAggregator newObject() {
        // The copy shares the same context, so it reads the same pay settings.
        return new HourlySlotAggregator(context);
    }

    @Override
    public HourlySlotAggregator[] newArray(int size) {
        return new HourlySlotAggregator[size];
    }

    @Override
    public void end() {
    }

    public final boolean containsMatchingItem(PayOrderItem[] payItems) {
        // A payType of -1 accepts every order, even one with no payments.
        if (payType == -1) {
            return true;
        }
        if (payItems != null) {
            for (int i = 0; i < payItems.length; i++) {
                final PayOrderItem item = payItems[i];
                // Null items and items without a pay method are skipped; one matching rtype is
                // enough.
                if (item != null && item.getPayMethod() != null
                        && item.getPayMethod().getRtype() == payType) {
                    return true;
                }
            }
        }
        return false;
    }

    public final TimeBillSheetGroup getSlot(int index) {
        TimeBillSheetGroup slot = groups[index];
        if (slot == null) {
            slot = new TimeBillSheetGroup();
            // The cast makes the multiplication long, so large index times splitTime is not done
            // in int.
            slot.setStartTime(startTime + (long) index * splitTime);
            groups[index] = slot;
        }
        return slot;
    }
}
