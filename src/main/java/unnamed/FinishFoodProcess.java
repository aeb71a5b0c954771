package unnamed;

/**
 * 菜品划单处理
 */
public class FinishFoodProcess extends UrgeFoodHandler {
    public FinishFoodProcess(PosApi valueStore) {
        super(valueStore);
    }

    /**
     * If sendOrder throws, nothing is logged and finishFood is never called.
     */
    @Override
    public OpResponseArgument urgeFood(DeviceSession dishTerminal, String orderId, String foodIds) {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard17);

        boolean success = false;
        AppLog.verboseFormat("FinishFoodProcess", "teFinishFood %s %d %s %s", dishTerminal.getUser().getDisplayName(), dishTerminal.getId(), orderId, foodIds);

        int result = stats.finishFoodOrder(dishTerminal, orderId, foodIds, 1f);
        // Zero from finishFood means success. Any other code becomes message text through
        // ErrorMessages.getErrorMessage.
        if (result == 0) {
            success = true;
        }

        return new OpResponseArgument(success, ServiceProcess.toTableName(orderId) + (success ? "划单成功" : "划单失败," + ErrorMessages.getErrorMessage(result)));
    }
}
