/*
 * Turns payment-event JSON, arriving either as command 30002 or as an H5 result, into a saved
 * CloudPayResult of pay type 9. It matches the event to a waiting pay record and an order, so that
 * the saved bill carries the order's bill id and table name. When no order is found it falls back
 * to a "_web" bill id.
 */
package unnamed;

public class RedPayEventHandler extends AbstractCloudPayProcess {
    public RedPayEventHandler(final CloudPayModule app) {
        super(app);
    }

    @Override
    public void onCommand(final int commandId, final JsonValue data) {
        // Only type-7 values for command 30002 are handled, and the value is turned back into text
        // with toString before parsing.
        if (data.getType() == 7 && commandId == 30002) {
            handleRedEvent(this.app, data.toString());
        }
    }

    @Override
    public void onResult(final H5Message info) {
        if (info != null) {
            handleRedEvent(this.app, info.getData());
        }
    }

    /**
     * A null data string is ignored, and unparseable data is logged and dropped before anything is
     * saved.
     */
    public void handleRedEvent(final CloudPayModule process, final String data) {
        if (data != null) {
            JsonObject2 jsondata = JsonObject2.parse(data);
            if (jsondata == null) {
                AppLog.infoFormat("RedPayProcess", "parse red Event Fail, data = %s", data);
                return;
            }
            AppLog.debugFormat("RedPayProcess", "recieve RedEvent data = %s", jsondata.toIndentedString(' ', 0, 4));
            CloudRedPayResult pay = new CloudRedPayResult();
            pay.read(jsondata);
            ModuleRegistry server = process.getHost();
            // A message judged duplicate returns here, after parsing but before any lookup or
            // save.
            if (isDuplicateMessage(jsondata)) {
                return;
            }
            PayRecord t = process.getWaitPayDao().findRecord(pay.getBeginTime(), pay.getBillId(), 9);
            ServerOrder tableOrder = null;
            CloudPayResult cpay = new CloudPayResult();
            // If a waiting record exists, the order is looked up by the record's bill id and the
            // begin time comes from the record's open time; otherwise the event's own begin time
            // is used.
            if (t != null) {
                tableOrder = server.getOrderModule().findByBillId(t.getBillId());
                cpay.setBeginTime(t.getOpenTime());
            } else {
                cpay.setBeginTime(pay.getBeginTime());
            }
            if (tableOrder == null) {
                // Fallback: find an order whose tag equals the event's bill id.
                tableOrder = server.getOrderModule().findByTag(pay.getBillId());
            }
            cpay.setMoney(pay.getAmount());
            cpay.setPayInfoJson(data);
            cpay.setPayType(9);
            cpay.setActivityId(pay.getActivityId());
            cpay.setSuccessTime(Clock.now());
            if (tableOrder != null) {
                cpay.setBillId(tableOrder.getBillId());
                cpay.setTableName(tableOrder.getTableName());
            } else {
                // With no order found, an event bill id "A1" is saved as "A1_web".
                cpay.setBillId(pay.getBillId() + "_web");
            }
            process.getCloudPayDao().saveBill(cpay);
            // The bill was saved even if either lookup failed; this only logs that case.
            if (null == tableOrder || null == t) {
                AppLog.debugFormat("RedPayProcess", "recieve RedEvent notFond order pay = %s", cpay);
            }
        }
    }

    @Override
    public int getType() {
        return 30002;
    }

    @Override
    public String getName5() {
        return "HONGBAO";
    }
}
