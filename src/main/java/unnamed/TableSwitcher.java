/*
 * switchTable reads the source bill id and table name and the target area and table names, and
 * stops with a debug log when isIncomplete finds any of them null or empty. Otherwise submitSwitch
 * sends the transfer. Every exception is caught and logged, so a caller gets no sign that the
 * switch failed.
 */
package unnamed;

/**
 * Moves one bill's table onto the table of a target bill by dispatching a SendFileTask transfer (移台) built from
 * the source bill id, source table name and target area and table names.
 */
public class TableSwitcher {
    public ServerOrder billInfo, targetBillInfo;
    public CxtTaskRunnable dispatcher;
    public CxtModule requestFactory;

    public TableSwitcher(ServerOrder billInfo, ServerOrder targetBillInfo, CxtTaskRunnable dispatcher, CxtModule requestFactory) {
        this.billInfo = billInfo;
        this.targetBillInfo = targetBillInfo;
        this.dispatcher = dispatcher;
        this.requestFactory = requestFactory;
    }

    public void switchTable() {
        try {
            String sBillId = billInfo.getBillId();
            ProductInfo tableInfo = billInfo.getTableInfo();
            // A bill without table info yields an empty name, which isIncomplete then rejects.
            String sTabName = tableInfo != null ? tableInfo.getName() : "";
            // A null targetBillInfo throws here and ends up in the catch block below.
            ProductInfo targetTableInfo = targetBillInfo.getTableInfo();
            String dTabName = targetTableInfo != null ? targetTableInfo.getName() : "";
            String dAreaName = targetTableInfo != null ? targetTableInfo.getAreaName() : "";
            AppLog.debugFormat("CxtSwitchTabe","switchTabe.sBillId:%s,sTabName:%s,dAreaName:%s,dTabName:%s",sBillId,sTabName,dAreaName,dTabName);
            if (isIncomplete(sBillId, sTabName, dAreaName, dTabName)) {
                AppLog.debugFormat("CxtSwitchTabe", "switchTabe fail.sBillId:%s,sTabName:%s,dAreaName:%s,dTabName:%s", sBillId, sTabName, dAreaName, dTabName);
                return;
            }
            submitSwitch(sBillId, sTabName, dAreaName, dTabName);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("CxtSwitchTabe", "switchTabe fail.");
        }
    }

    public void submitSwitch(String sBillId, String sTabName, String dAreaName, String dTabName) {

        // The destination table name goes into the third slot and the destination area into the
        // fourth; the order of the setter calls does not matter.
        TrimmedKeyBuilder tableDto = new TrimmedKeyBuilder();
        tableDto.setFirst(sBillId);
        tableDto.setSecond(sTabName);
        tableDto.setFourth(dAreaName);
        tableDto.setThird(dTabName);
        // Exactly one transfer is queued per call.
        TrimmedKeyBuilder[] tableDtos = new TrimmedKeyBuilder[]{tableDto};

        SendFileTask lRequest = new SendFileTask(requestFactory);
        lRequest.queueTransfers(tableDtos);
        dispatcher.dispatch(lRequest);
    }

    /**
     * Returns true when at least one of the four values is null or empty, and false only when all
     * four are present.
     */
    public boolean isIncomplete(String sBillId, String sTabName, String dAreaName, String dTabName) {
        if (TextUtils2.isNullOrEmpty(sBillId) || TextUtils2.isNullOrEmpty(sTabName) || TextUtils2.isNullOrEmpty(dAreaName) || TextUtils2.isNullOrEmpty(dTabName)) {
            AppLog.debugFormat("CxtSwitchTabe", "mergeTable fail. sBillId：%d,sTabName：%d,dAreaName：%d,dTabName：%d.", sBillId, sTabName, dAreaName, dTabName);
            return true;
        }
        return false;
    }

}
