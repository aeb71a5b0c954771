/*
 * Answers a terminal's bill query for a table. It looks up the bill through the inherited stats
 * object and builds a success or failure message prefixed with the table name. The message is
 * capped at 900 GBK bytes before being returned with a success flag.
 */
package unnamed;

public class BillQueryProcess extends ClearTableProcess {
    public BillQueryProcess(PosApi store) {
        super(store);
    }

    @Override
    public OpResponseArgument clearTable(DeviceSession term, String tableName) {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard24);
        User user = term.getUser();
        AppLog.verboseFormat("QueryOrderDetailProcess", "teBillQuery %s %d %s", user.getDisplayName(), term.getId(), tableName);
        IntValueHolder code = new IntValueHolder();
        // queryBill fills code; zero means success, and any other value selects the error text.
        String billDetail = this.stats.queryBill(term, tableName, code);
        String recInfo = ServiceProcess.toTableName(tableName);
        String msg = recInfo + (code.value == 0 ? "账单查询成功,\r\n" + billDetail : "账单查询失败," + ErrorMessages.getErrorMessage(code.value));
        byte[] msgBuffer = msg.getBytes(TextUtils2.GBK);
        if (msgBuffer.length > 900) {
            // truncate to 900 bytes, ending with "..."
            for (int i = 897; i < 900; i++) {
                msgBuffer[i] = 46;
            }
            msg = new String(msgBuffer, 0, 900, TextUtils2.GBK);
        }
        AppLog.debugFormat("QueryOrderDetailProcess", "retDataSize=%d retData=%s", msgBuffer.length, msg);
        return new OpResponseArgument(code.value == 0, msg);
    }
}
