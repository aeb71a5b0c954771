package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品移台: moves a whole single food or a whole combo of the source bill onto the bill of the
 * target table by dispatching a SendFileTask item move built from the item's detail id, the source
 * bill id and table name, and the target bill id, table name and area name.
 */
public class SwitchCommands {
    public boolean enabled;
    public String foodId;
    public ServerOrder orderSource;
    public ServerOrder orderRef;
    public CxtTaskRunnable dispatcher;
    public CxtModule requestFactory;

    public SwitchCommands(boolean enabled, String foodId, ServerOrder orderSource, ServerOrder orderRef, CxtTaskRunnable dispatcher, CxtModule requestFactory) {
        this.enabled = enabled;
        this.foodId = foodId;
        this.orderSource = orderSource;
        this.orderRef = orderRef;
        this.dispatcher = dispatcher;
        this.requestFactory = requestFactory;
    }

    /**
     * Moves the single food foodId with one record.
     */
    public void moveSingleFood() {
        List<String> detailIds = new ArrayList<String>();
        detailIds.add(foodId);
        sendMoves(detailIds);
    }

    /**
     * Moves every sub food of the combo foodId, each under its single item id.
     */
    public void moveSingleCombo() {
        ComboFood combo = OrderFoodLookup.findComboOrder(orderSource, foodId);
        OrderDetail2[] subFoods = combo != null ? combo.getSubFoods() : null;
        if (subFoods == null) {
            AppLog.debugFormat("CxtSwitchFood", "单品移台 combo not found foodId=%s", foodId);
            return;
        }
        List<String> detailIds = new ArrayList<String>();
        for (OrderDetail2 subFood : subFoods) {
            if (subFood != null && TextUtils2.isNotEmpty(subFood.getDetailId())) {
                detailIds.add(ComboDetailParser.parseSingleDetail(subFood.getDetailId()));
            }
        }
        sendMoves(detailIds);
    }

    /**
     * Nothing is sent when disabled, without a target bill, or when a bill id or table name is
     * missing.
     */
    public void sendMoves(List<String> detailIds) {
        if (!enabled || orderSource == null || orderRef == null || detailIds.isEmpty()) {
            return;
        }
        String sBillId = orderSource.getBillId();
        ProductInfo tableInfo = orderSource.getTableInfo();
        String sTabName = tableInfo != null ? tableInfo.getName() : "";
        String dBillId = orderRef.getBillId();
        ProductInfo targetTableInfo = orderRef.getTableInfo();
        String dTabName = targetTableInfo != null ? targetTableInfo.getName() : "";
        String dAreaName = targetTableInfo != null ? targetTableInfo.getAreaName() : "";
        AppLog.debugFormat("CxtSwitchFood", "单品移台 foodId=%s,sBillId:%s,sTabName:%s,dBillId:%s,dTabName:%s,dAreaName:%s", foodId, sBillId, sTabName, dBillId, dTabName, dAreaName);
        if (TextUtils2.isNullOrEmpty(sBillId) || TextUtils2.isNullOrEmpty(sTabName) || TextUtils2.isNullOrEmpty(dBillId) || TextUtils2.isNullOrEmpty(dTabName)) {
            AppLog.debugFormat("CxtSwitchFood", "单品移台 fail foodId=%s", foodId);
            return;
        }
        CommaJoinedRecord[] records = new CommaJoinedRecord[detailIds.size()];
        for (int i = 0; i < records.length; i++) {
            CommaJoinedRecord record = new CommaJoinedRecord();
            record.setTokenKey(detailIds.get(i));
            record.setDevTail(sBillId);
            record.setTokenTail(sTabName);
            record.setNonceTail(dBillId);
            record.setCodeTail(dTabName);
            record.setSerialTail(dAreaName != null ? dAreaName : "");
            records[i] = record;
        }
        SendFileTask task = new SendFileTask(requestFactory);
        task.queueTableMoves(records);
        dispatcher.dispatch(task);
    }
}
