/*
 * Cancels a dish on an order through the gift-food entry point: it sends an order request, logs
 * the call, dispatches an OpFoodArg with operation code 8 marked as by-table, and returns a
 * response whose message starts with the order's table name.
 */
package unnamed;

public class CancelFoodProcess extends GiftFoodProcess {
    public CancelFoodProcess(PosApi vs) {
        super(vs);
    }

    @Override
    public OpResponseArgument sendGiftFood(DeviceSession td, String orderNo, String foodNo, float count, String reason) {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard19);
        User user = td.getUser();
        // td.getUser() must be non-null because the log line dereferences it.
        AppLog.verboseFormat("CancelFoodProcess", "teCancelFood %s %d %s %s %f %s", new Object[]{user.getDisplayName(), td.getId(), orderNo, foodNo, count, reason});
        StringBuilder builder = new StringBuilder();

        OpFoodArg arg = new OpFoodArg(orderNo, foodNo, count, 8);
        arg.setReason(reason);
        arg.setByTable(true);
        int ret = this.stats.dispatchFood(td, arg);
        // Only a return code of 0 counts as success; any other code is looked up in ErrorCodes and
        // appended to the failure text.
        boolean success = ret == 0;
        String msg = builder.append(ServiceProcess.toTableName(orderNo)).append(success ? "退菜成功" : "退菜失败," + ErrorCodes.getErrorMessage(ret)).toString();
        return new OpResponseArgument(success, msg);
    }
}
