/*
 * Pushes an order's memo to its bill. updateMemo cleans the memo and, when the order has a bill
 * id, sendMemo packs the bill id and memo into one note. It queues that note on a SendFileTask and
 * hands the task to the dispatcher.
 */
package unnamed;

public class OrderMemoUpdater {

    public ServerOrder order;
    public CxtTaskRunnable dispatcher;
    public CxtModule billRepo;
    public OrderMemoUpdater(ServerOrder order, CxtTaskRunnable dispatcher, CxtModule billRepo) {
        this.order = order;
        this.dispatcher = dispatcher;
        this.billRepo = billRepo;
    }

    // 去掉备注中的逗号和空格后同步到账单
    public void updateMemo() {
        try {
            String memo = order.getMemo();
            if (!TextUtils2.isNullOrEmpty(memo)) {
                // Removes commas, then runs of spaces, so "no ice, less  sugar" becomes
                // "noicelesssugar". If nothing is left, no update is sent.
                memo = ComboDetailParser.replace(memo, ",", "");
                memo = ComboDetailParser.replaceAll(memo, " +", "");
                if (TextUtils2.isNullOrEmpty(memo)) {
                    AppLog.debug("CxtOrderMemo", "changeOrderMemo memo Empty");
                    return;
                }
                String billid = order.getBillId();
                if (!TextUtils2.isNullOrEmpty(billid)) {
                    AppLog.debug("CxtOrderMemo", "changeOrderMemo billId Empty");
                    sendMemo(billid, memo);
                }
            } else {
                // A null or empty memo is sent unchanged whenever a bill id exists.
                String billid = order.getBillId();
                if (!TextUtils2.isNullOrEmpty(billid)) {
                    AppLog.debug("CxtOrderMemo", "changeOrderMemo billId Empty");
                    sendMemo(billid, memo);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers never see a failure.
            AppLog.error("CxtOrderMemo", "changeOrderMemo fail.");
        }
    }
    public void sendMemo(String billid, String memo) {
        TrimmedPairKey pair = new TrimmedPairKey();
        pair.setTailPart(billid);
        pair.setHeadPart(memo);
        TrimmedPairKey[] pairs = new TrimmedPairKey[1];
        pairs[0] = pair;
        SendFileTask sft = new SendFileTask(billRepo);
        sft.queueOrderNotes(pairs);
        dispatcher.dispatch(sft);
    }
}
