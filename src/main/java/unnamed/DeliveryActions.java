/*
 * Checks whether a takeout order's state allows a delivery or takeout action and returns an int
 * code, where 0 means the action may go ahead. Each action looks up the order with
 * manager.findOutOrder, passing the type and an action label, and returns 10163 if none is found.
 * It then rejects certain states with fixed codes and, when the order passes, stores it in
 * currentOrder and loads the selected CardService through loadDeliveryInfo. saveDeliveryInfo
 * writes deliveryInfo back to the cloud module.
 */
package unnamed;

public class DeliveryActions {

    public final TakeoutModule manager;
    /**
     * Set only after the state checks pass, and kept even when loadDeliveryInfo then returns
     * 10069; a failed check leaves the previous order in place.
     */
    public OutOrderInfo currentOrder;
    public CardService deliveryInfo;

    public DeliveryActions(TakeoutModule manager) {
        this.manager = manager;
    }

    /**
     * Only state 1 passes with 0; states 4 and 5 get their own codes and every other state returns
     * 10223.
     */
    public static int checkTakeoutState(OutOrderInfo order) {
        int state = order.getState();

        switch (state) {
            case 4:
                return 10224;
            case 5:
                return 10225;
            case 1:
                return 0;
            default:
                return 10223;
        }

    }

    /**
     * Rejects states 1, 4, 5 and 6 and lets all others through; for example, state 2 returns 0.
     */
    public static int checkRequestState(OutOrderInfo order) {
        int state = order.getState();

        switch (state) {
            case 4:
                return 10224;
            case 5:
                return 10225;
            case 6:
                return 10226;
            case 1:
                return 10227;
            default:
                return 0;
        }

    }

    /**
     * Rejects states 1, 2, 4 and 5. For any other state, a missing sender returns the same 10228
     * as state 2, and a sender of type 2 returns 10230.
     */
    public int cancelDelivery(String type) {
        final OutOrderInfo order = this.manager.findOutOrder(type, "取消配送");
        if (order == null) {
            return 10163;
        }

        int state = order.getState();
        switch (state) {
            case 1:
                return 10227;
            case 2:
                return 10228;
            case 4:
                return 10224;
            case 5:
                return 10225;
            default:
                if (order.getSender() == null) {
                    return 10228;
                }
                if (order.getSender().getType() == 2) {
                    return 10230;
                }
                this.currentOrder = order;
                return loadDeliveryInfo();
        }
    }

    /**
     * Rejects states 1, 2, 4 and 5, then requires getOnlinePaid() to be exactly 1, otherwise
     * 10229.
     */
    public int settleTakeout(String type) {
        final OutOrderInfo order = this.manager.findOutOrder(type, "外卖结账");
        if (order == null) {
            return 10163;
        }

        int state = order.getState();
        switch (state) {
            case 1:
                return 10227;
            case 2:
                return 10228;
            case 4:
                return 10224;
            case 5:
                return 10225;
            default:
                if (order.getOnlinePaid() != 1) {
                    return 10229;
                }
                this.currentOrder = order;
                return loadDeliveryInfo();
        }
    }

    public int acceptTakeout(String type) {
        final OutOrderInfo order = this.manager.findOutOrder(type, "外卖接单");
        if (order == null) {
            return 10163;
        }

        int state = checkTakeoutState(order);
        if (state != 0) {
            return state;
        }

        this.currentOrder = order;
        return loadDeliveryInfo();
    }

    /**
     * Unlike settleTakeout, state 2 is allowed here and state 6 is rejected; an order that passes
     * the state checks still needs getOnlinePaid() to be 1.
     */
    public int confirmDelivery(String type) {
        final OutOrderInfo order = this.manager.findOutOrder(type, "确认配送");
        if (order == null) {
            return 10163;
        }
        int state = order.getState();
        switch (state) {
            case 1:
                return 10227;
            case 4:
                return 10224;
            case 5:
                return 10225;
            case 6:
                return 10226;
            default:
                if (order.getOnlinePaid() != 1) {
                    return 10229;
                }
                this.currentOrder = order;
                return loadDeliveryInfo();
        }

    }

    public int requestDelivery(String type) {
        final OutOrderInfo order = this.manager.findOutOrder(type, "请求配送");
        if (order == null) {
            return 10163;
        }
        int state = checkRequestState(order);
        if (state != 0) {
            return state;
        }

        this.currentOrder = order;
        return loadDeliveryInfo();
    }

    /**
     * Overwrites deliveryInfo even when the cloud module has no selection, leaving it null with
     * result 10069.
     */
    public final int loadDeliveryInfo() {
        this.deliveryInfo = this.manager.getModuleHost().getCloudModule().getSelected();
        return this.deliveryInfo == null ? 10069 : 0;
    }

    /**
     * Only states 4 and 5 block cancellation; any other state goes on to load the delivery info.
     */
    public int cancelTakeoutOrder(String type) {
        final OutOrderInfo order = this.manager.findOutOrder(type, "取消外卖订单");
        if (order == null) {
            return 10163;
        }
        int state = order.getState();
        switch (state) {
            case 4:
                return 10224;
            case 5:
                return 10225;
            default:
                this.currentOrder = order;
                return loadDeliveryInfo();
        }
    }

    public CardService getDeliveryInfo() {
        return this.deliveryInfo;
    }

    /**
     * Writes back whatever deliveryInfo holds, including null after a load that found no
     * selection.
     */
    public void saveDeliveryInfo() {
        this.manager.getModuleHost().getCloudModule().setSelected(this.deliveryInfo);
    }

    public OutOrderInfo getCurrentOrder() {
        return this.currentOrder;
    }
}
