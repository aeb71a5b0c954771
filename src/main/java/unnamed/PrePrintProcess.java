package unnamed;

/**
 * Pre-print step. A result of 0 from the order service's checkout (the pre-print) counts as success, and any other code adds
 * its ErrorMessages text to the message.
 */
public class PrePrintProcess extends ClearTableProcess {

    public PrePrintProcess(final PosApi application) {
        super(application);
    }

    @Override
    public OpResponseArgument clearTable(final DeviceSession terminal, final String tableName) {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard23);
        AppLog.verboseFormat("PrePrintProcess", "tePrePrint %s %d %s", terminal.getUser().getDisplayName(), terminal.getId(), tableName);
        final int result = stats.checkout(terminal, tableName);
        return new OpResponseArgument(result == 0, ServiceProcess.toTableName(tableName) +
                (result == 0 ? "预打印成功":"预打印失败," + ErrorMessages.getErrorMessage(result)));
    }
}
