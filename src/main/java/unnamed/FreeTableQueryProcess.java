/*
 * Answers a free-table query for one table number. It sends an order request, logs the operator,
 * device id and table, then turns the table's status into a success or failure response.
 */
package unnamed;

/**
 * 查询空闲餐台
 */
public class FreeTableQueryProcess extends ClearTableProcess {

    public FreeTableQueryProcess(PosApi valueStrore) {
        super(valueStrore, 2);
    }

    @Override
    public OpResponseArgument clearTable(DeviceSession pos, String tableNo) {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard18);

        User op = pos.getUser();

        AppLog.verboseFormat("QueryTableStateProcess",
                "teSearchFreeTable %s %d %s", op.getDisplayName(),
                pos.getId(), tableNo);

        String status = this.stats.getTableOrder(pos, tableNo);
        // A null status means the table was not found. Any non-null status counts as success and
        // is quoted in the message.
        boolean bSucceed = status != null;
        OpResponseArgument br = new OpResponseArgument(bSucceed, (bSucceed ?
                "查空闲台成功," + tableNo + "号桌状态为：" + status
                : "查空闲台失败,找不到桌号为" + tableNo + "的餐桌"));

        return br;
    }
}
