/*
 * Merges the terminal user's current table into a target table through the stats object, and
 * returns a response holding the success flag and a readable message.
 */
package unnamed;

// 合台结果处理
public class MergeTableProcess extends SwitchTableProcessor {

    public MergeTableProcess(PosApi accessor) {
        super(accessor);
    }

    @Override
    public OpResponseArgument switchTable(DeviceSession terminal, String currentTable, final String targetTable) {
        OrderRequestHelper.sendOrder(OperationType.MERGE_TABLE);
        User servicer = terminal.getUser();
        AppLog.verboseFormat("MergeTableProcess", "teMergeTable %s %d %s %s",
                servicer.getDisplayName(), terminal.getId(), currentTable, targetTable);
        // A result code of 0 means success. Any other code is turned into text by
        // ErrorMessages.
        int resultCode = this.stats.mergeTable(terminal, currentTable, targetTable);
        boolean success = (resultCode == 0);
        // The message starts with current->target, followed by the Chinese success text, or the
        // failure text plus the error description.
        return new OpResponseArgument(success, currentTable + "->" + targetTable + (success ?
                "并台成功" : "并台失败," + ErrorMessages.getErrorMessage(resultCode)));
    }
}
