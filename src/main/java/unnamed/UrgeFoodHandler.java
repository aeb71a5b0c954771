/*
 * Answers a terminal's request to hurry a dish for a table. handle takes a table code and an item
 * code from fixed positions in the message bytes, and urgeFood forwards them through
 * stats.transferTable. The resulting text and success flag are sent back through the router.
 */
package unnamed;

public class UrgeFoodHandler extends ServiceProcess {
    public UrgeFoodHandler(PosApi valueStore) {
        super(valueStore, 9);
    }

    @Override
    public final void handle(MessageData message, MessageRouter router, DeviceSession terminal) {
        byte[] data = message.getData();
        OpResponseArgument urgeFood = urgeFood(terminal, getString(data, 0, 4), getString(data, 4, 5));
        router.sendNamed(message, urgeFood.getMessage(), urgeFood.isSuccess());
    }

    public OpResponseArgument urgeFood(DeviceSession terminal, String tableCode, String itemCode) {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard01);
        User user = terminal.getUser();
        AppLog.verboseFormat("UrgeFoodProcess", "teUrgeFoodSingle %s %d %s %s", user.getDisplayName(), terminal.getId(), tableCode, itemCode);
        // The result is an int code, where 0 means success.
        int sendUrge = this.stats.transferTable(terminal, 3, tableCode, itemCode);
        StringBuilder sb = new StringBuilder();
        sb.append(toTableName(tableCode));
        // A non-zero code is turned into text by ErrorMessages and appended after the table name,
        // so the reply always starts with that name.
        sb.append(sendUrge == 0 ? "催菜成功" : "催菜失败," + ErrorMessages.getErrorMessage(sendUrge));
        return new OpResponseArgument(sendUrge == 0, sb.toString());
    }
}
