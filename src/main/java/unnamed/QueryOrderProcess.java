package unnamed;

/**
 * 支付结果查询：手持机扫码结账（BillOrderProcess 生成付款码）后，查询该桌台的账单是否已支付
 */
public class QueryOrderProcess extends ServiceProcess {

	public QueryOrderProcess(PosApi stats) {
		super(stats, 4);
	}

	@Override
	public void handle(MessageData msg, MessageRouter ms, DeviceSession cs) {
		// The first 4 bytes hold the table number, as in the settle request.
		String tableNo = getString(msg.getData(), 0, 4);
		AppLog.verboseFormat("QueryOrderProcess", "teQueryPay %s %d %s", cs.getUser().getDisplayName(), cs.getId(), tableNo);
		PayStatus status = stats.checkTablePaid(cs, tableNo);
		ms.sendNamed(msg, toTableName(tableNo) + status.getMessage(), status.isSuccess());
	}
}
