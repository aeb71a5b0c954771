/*
 * Cancels an external order against local order data. It first removes one matching history record
 * for the bill id. It then looks up the live order by bill id and checks that it is associated
 * with the external order. Finally it submits an op-food command with code 8, built from the bill
 * id, "all", 1.0, the cancel reason, 0 and 1, and clears the order's lock. A live order that is
 * missing or not associated is logged and left unchanged.
 */
package unnamed;

/**
 * 取消订单服务
 */
public class CancelOrderService {
    /**
     * 移除关联订单
     */
    public static void removeAssociatedOrder(ModuleRegistry moduleRegistry, OutOrderInfo outOrder) {
        String bId = outOrder.getBillId();
        ServerOrder[] bills = moduleRegistry.getHistoryDataModule().getHistoryOrderManager().listOrdersByTableId(bId);

        if (ArrayUtils3.isEmptyArray(bills)) {
            AppLog.infoFormat("ServiceCancelOrder", "no history order billId=%s", bId);
            return;
        }
        for (ServerOrder b : bills) {
            if (outOrder.isAssociatedWith(b)) {
                AppLog.infoFormat("ServiceCancelOrder", "find associate order id=%s billId=%s", outOrder.getOrderId(), outOrder.getBillId());
                // Deletion goes by bill id, not by the matched order, and the loop stops at the
                // first associated match.
                moduleRegistry.getHistoryDataModule().delHistoryOrderByBillId(bId);
                return;
            }
        }
    }

    /**
     * 取消外部订单
     */
    public static void cancelOutOrder(ModuleRegistry moduleRegistry, PrintContext2 operator, OutOrderInfo outOrder) {
        String bId = outOrder.getBillId();
        // History cleanup runs before the live lookup, so it happens even when no live order is
        // found.
        removeAssociatedOrder(moduleRegistry, outOrder);
        ServerOrder b = moduleRegistry.getOrderModule().findByBillId(bId);

        if (b == null) {
            AppLog.error("ServiceCancelOrder", "cancelOutOrder notFound order id=%s billId=%s", outOrder.getOrderId(), outOrder.getBillId());
            return;
        }
        if (!outOrder.isAssociatedWith(b)) {
            AppLog.error("ServiceCancelOrder", "cancelOutOrder notAssociate order id=%s billId=%s", outOrder.getOrderId(), outOrder.getBillId());
            return;
        }

        StringList op = new StringList();
        op.add(b.getBillId());
        op.add("all");
        op.add(1.0);
        op.add(outOrder.getCancelReason());
        op.add(0);
        op.add(1);
        OpFoodArg arg = new OpFoodArg(op, 8);
        moduleRegistry.getOrderServiceModule().writeOpFood(operator, arg);
        // The order leaves the live orders after the submit.
        moduleRegistry.getOrderModule().setOrderLock(b, false);
    }
}
