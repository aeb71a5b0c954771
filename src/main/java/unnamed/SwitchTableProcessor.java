/*
 * Processes a change-table request. Two 4-byte table codes are read from the message, the move is
 * carried out through stats, and the success flag and a text message are sent back to the caller.
 */
package unnamed;

public class SwitchTableProcessor extends ServiceProcess {

    public SwitchTableProcessor(PosApi delegate) {
        super(delegate, 8);
    }

    @Override
    public final void handle(MessageData inData, MessageRouter asyncCallback, DeviceSession dest) {

        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard29);

        byte[] requestData = inData.getData();

        // The payload holds the old code in bytes 0–3 and the new code in bytes 4–7.
        String oldTableCode = getString(requestData, 0, 4);//老台号
        String newTableCode = getString(requestData, 4, 4);//新台号

        OpResponseArgument result = switchTable(dest, oldTableCode, newTableCode);

        asyncCallback.sendNamed(inData, result.getMessage(), result.isSuccess());
    }

    public OpResponseArgument switchTable(
            DeviceSession dest,
            String from,
            String to) {
        AppLog.verboseFormat("SwitchTableProcess", "teSwitchTable %s %d %s %s",
                dest.getUser().getName(), dest.getId(), from, to);

        int errCode = stats.switchTable(dest, from, to);
        // Only error code 0 counts as success; any other code is turned into a readable reason and
        // added to the message, e.g. "A1->B2换台失败,…".
        boolean success = errCode == 0;

        return new OpResponseArgument(success, from + "->" + to + (success ? "换台成功" : "换台失败," +
                ErrorMessages.getErrorMessage(errCode)));
    }
}
