/*
 * Upload handler for cloud orders that records each handled order in a history database opened
 * under the manager's root path, tagging entries with the label "上传" (upload).
 */
package unnamed;

//云订单上传
public class CloudOrderUploadTask2 extends BaseHandler {
    private final CloudOrderHistoryInvoiceManager orderHistory;

    public CloudOrderUploadTask2(ModuleRegistry context) {
        super(context);
        SqliteDbManager dbManager = context.getDbManager();
        orderHistory = new CloudOrderHistoryInvoiceManager(context, dbManager.resolvePath("cloudOrderInvloceHistory.db"), "cloudOrderInvloceHistory");
        AppLog.debugFormat("OrderHistoryUploadTask", "cloudOrder size = %d", orderHistory.size());
        dbManager.addObserver(new DbTable("cloudOrderInvloceHistory", orderHistory.getDB()));
    }

    @Override
    public int getUploadType() {
        return 0;
    }

    @Override
    public RecordStore3<?> getStore() {
        return orderHistory.getDB();
    }

    @Override
    public void handle(Saveable2 msg) {
        if (msg != null) {
            // Only ServerOrder messages are expected here, since any other Saveable2 fails the
            // cast; null messages and null arrays are ignored.
            orderHistory.addInvoice("上传", (ServerOrder) msg, true);
        }
    }

    @Override
    public void handleAll(Saveable2[] msgs) {
        if (msgs != null) {
            orderHistory.addInvoices("上传", msgs, true);
        }
    }


}
