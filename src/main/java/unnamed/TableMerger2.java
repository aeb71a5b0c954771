/*
 * Merges one order's bill into another's. merge reads both bill ids, logs them, and hands them as
 * a single source-then-target pair to a SendFileTask that the dispatcher runs.
 */
package unnamed;

public class TableMerger2 {
	
	public ServerOrder sourceTable;
	public ServerOrder targetTable;
	public CxtTaskRunnable dispatcher;
	public CxtModule context;
	
	public TableMerger2(ServerOrder sourceTable, ServerOrder targetTable,
            CxtTaskRunnable dispatcher, CxtModule context) {
		super();
		this.sourceTable = sourceTable;
		this.targetTable = targetTable;
		this.dispatcher = dispatcher;
		this.context = context;
	}
	
	public void merge() {
		try {
			String sBillID = sourceTable.getBillId();
			String dBillID = targetTable.getBillId();
			AppLog.debugFormat("CxtMergeTable", "mergeTable sillId：%s, sTabName: %s,"
						+ "dillId：%s, dTabName: %s",
					sBillID, sourceTable.getTableName(), dBillID, targetTable.getTableName());
			
			// A null or empty id on either side ends the merge after a log line.
			if (TextUtils2.isNullOrEmpty(sBillID) || TextUtils2.isNullOrEmpty(dBillID)) {
				AppLog.debugFormat("CxtMergeTable","mergeTable fail sillId：%s,dillId：%s.", sBillID, dBillID);
				return;
			}
			mergeBills(sBillID, dBillID);
		} catch (Exception e) {
			// Any exception is printed and logged, never passed to the caller.
			e.printStackTrace();
			AppLog.debugFormat("CxtMergeTable", "mergeTable fail");
		}
	}
	
	public void mergeBills(String sBillID, String dBillID) {
		PayCodePair entryPanel = new PayCodePair();
		// first holds the source bill id and second the target.
		entryPanel.setFirst(sBillID);
		entryPanel.setSecond(dBillID);
		PayCodePair[] entryPanels = new PayCodePair[] { entryPanel };
		SendFileTask sendFileTask = new SendFileTask(context);
		sendFileTask.queueMergedOrders(entryPanels);
		dispatcher.dispatch(sendFileTask);
	}
	
	
}
