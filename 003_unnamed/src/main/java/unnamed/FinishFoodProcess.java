package unnamed;

/**
 * 菜品划单处理
 */
public class FinishFoodProcess extends UrgeFoodHandler {
    public FinishFoodProcess(ValueStore valueStore) {
        super(valueStore);
    }

    /**
     * If requireEcoCard throws, nothing is logged and finishFood is never called.
     */
    @Override
    public OpResponseArgument urgeFood(DeviceSession dishTerminal, String orderId, String foodIds) {
        OrderRequestHelper.requireEcoCard(EcoCardRegistry.ecoCard17);

        boolean success = false;
        AppLog.verboseFormat("FinishFoodProcess", "teFinishFood %s %d %s %s", dishTerminal.getUser().getAddress2(), dishTerminal.getId(), orderId, foodIds);

        int result = valueStore.finishFood(dishTerminal, orderId, foodIds, 1f);
        // Zero from finishFood means success. Any other code becomes message text through
        // LangUtil.getErrorMessage.
        if (result == 0) {
            success = true;
        }

        return new OpResponseArgument(success, ServiceProcess.toTableName(orderId) + (success ? "划单成功" : "划单失败," + LangUtil.getErrorMessage(result)));
    }
}
