/*
 * Implements the event module by wrapping one ChangeEventSender. init builds the sender with the
 * set module and hands it to the runtime module to run, and the notify methods here then forward
 * to it. Vip and credit data have their password field blanked before forwarding, and join-table
 * changes are resolved to a JoinTableInfo first. As a cloud MQ processor, it is registered in
 * onAllModuleAdded for three message types, which it turns into listener pushes, a version-checked
 * emergency message, or a pre-print request uploaded to the cloud. init must run before any
 * forwarding method, since changeEventSender stays null until then.
 */
package com.px.session;

import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.PrintState;
import com.px.client.SoldOutInfo;
import com.px.cloud.db.CesMessage;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.pos.CloudPosMessage;
import com.px.cloud.db.event.pos.RequestPrePrint;
import com.px.credit.Credit;
import com.px.db.CloudNetInfo;
import com.px.food.FoodActivityDetail;
import com.px.listener.StateChangeListener;
import com.px.module.EventModule;
import com.px.module.PxModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.PreOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.shout.ShoutMessage;
import com.px.table.Table;
import com.px.user.DevUser;
import com.px.vip.Vip;

public class EventModuleImpl implements EventModule, CloudMqEventProcess {
    private static final String TAG = "EventModuleImpl";

    private PxModuleManager context;
    private ChangeEventSender changeEventSender = null;

    private void dinit() {
        DebugTool.MDELETE(changeEventSender);
    }

    @Override
    public int init(ModuleManager mm) {
        this.context = (PxModuleManager) mm;

        this.changeEventSender = new ChangeEventSender(this.context.getSetModule());
        // The sender is started here through excute; events queued before its thread exists wait
        // in the queue until it runs.
        this.context.getRuntimeModule().excute(this.changeEventSender);
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {

    }

    @Override
    public String getType() {
        return "Event";
    }

    @Override
    public String getName() {
        return "事件推送";
    }

    @Override
    public void tableChanged(int type, Table table) {
        changeEventSender.tableChanged(type, table);
    }

    @Override
    public void printStateChanged(PrintState ps) {
        changeEventSender.printStateChanged(ps);
    }

    @Override
    public void removeListener(
            StateChangeListener stateChangeListener) {
        changeEventSender.removeListener(stateChangeListener);
    }

    @Override
    public void foodSoldOutChanged(final SoldOutInfo soldOutInfo) {
        changeEventSender.foodSoldOutChanged(soldOutInfo);
    }

    @Override
    public void setWrapModule(Module wrapModule) {
    }

    @Override
    public void creditChanged(final Credit credit) {
        // setPwd("") is applied to the object returned by copy() rather than to the argument, so
        // the pushed credit carries an empty password. A null credit is passed straight on; the
        // sender then delivers nothing for it but still advances creditCount.
        Credit tmpCredit = credit;
        if (credit != null) {
            tmpCredit = credit.copy();
            tmpCredit.setPwd("");
        }
        changeEventSender.creditChanged(tmpCredit);
        DebugTool.MDELETE(tmpCredit);
    }

    @Override
    public void vipChanged(final Vip vip) {
        // Same handling as creditChanged: the password is blanked on the object from copy(), and
        // null goes through to the sender unchanged.
        Vip tmpVip = vip;
        if (vip != null) {
            tmpVip = vip.copy();
            tmpVip.setPwd("");
        }
        changeEventSender.vipChanged(tmpVip);
        DebugTool.MDELETE(tmpVip);
    }

    @Override
    public void addListener(StateChangeListener stateChangeListener) {
        changeEventSender.addListener(stateChangeListener);
    }

    @Override
    public void cloudNetChanged(CloudNetInfo cloudNetInfo) {
        changeEventSender.cloudNetChanged(cloudNetInfo);
    }

    @Override
    public void outOrderChanged(ServerOrder order) {
        changeEventSender.outOrderChanged(order);
    }

    @Override
    public void preOrderChanged(PreOrderInfo preOrder) {
        changeEventSender.preOrderChanged(preOrder);
    }

    @Override
    public void webOrderChanged(final WebOrderInfo webOrderInfo) {
        changeEventSender.webOrderChanged(webOrderInfo);
    }

    @Override
    public final void dataChanged(
            int type,
            Saveable<?> data) {
        changeEventSender.dataChanged(type, data);
    }

    @Override
    public final void dataChanged(
            int type,
            int action,
            Saveable<?> data) {
        changeEventSender.dataChanged(type, action, data);
    }

    @Override
    public int getListenerSize() {
        return changeEventSender.getListenerSize();
    }

    @Override
    public int getTotalListenerSize() {
        return changeEventSender.getTotalListenerSize();
    }

    @Override
    public String getEventChangeCount() {
        ChangeEventSender ecs = this.changeEventSender;
        // The counters go in the same order as the StringList form below; a change to one
        // needs the same change in the other.
        return String.format("桌台：%d 沽清：%d 打印状态：%d 手机点餐：%d 网络状态: %d 挂账：%d",
                ecs.getTableCount(), ecs.getSoldOutCount(),
                ecs.getPrintStateCount(), ecs.getWebOrderCount(), ecs.getCloudNetCount(),
                ecs.getCreditCount());
    }

    @Override
    public void getEventChangeCount(StringList list) {
        ChangeEventSender ecs = this.changeEventSender;
        // Each count is read separately, so while events keep being dispatched, the six values are
        // not taken at one instant.
        list.add(ecs.getTableCount());
        list.add(ecs.getSoldOutCount());
        list.add(ecs.getPrintStateCount());
        list.add(ecs.getWebOrderCount());
        list.add(ecs.getCloudNetCount());
        list.add(ecs.getCreditCount());
    }

    @Override
    public void onAllModuleAdded() {
        // Registers this object for the three MQ types that processEvent handles: 30020 and 30090
        // as POS messages, and 20 as an emergency message.
        context.getCloudEventModule().regMqEventProcess(30020, this);
        context.getCloudEventModule().regMqEventProcess(20, this);
        context.getCloudEventModule().regMqEventProcess(30090, this);
    }

    @Override
    public void foodActivityChanged(int num) {
        FoodActivityDetail detail = new FoodActivityDetail();
        // The number is stored with setDate and pushed as type 134, which getSender counts under
        // foodActivityCount.
        detail.setDate(num);
        changeEventSender.dataChanged(134, detail);
    }

    @Override
    public void processEvent(int type, JsonValue eventData) {
        // Only values whose getType() is 7 are handled; anything else, including null, is ignored.
        if (eventData != null && eventData.getType() == 7) {
            if (type == 20) {
                onReceiveEmergencyMessage(CesMessage.READER.readObject((JsonObject) eventData));
            } else {
                // Types other than 20 are read as a CloudPosMessage. A null result stops
                // processing, and a type the switch does not handle is dropped.
                CloudPosMessage pm = CloudPosMessage.READER.readObject(JsonObject.of(eventData.asObject()));
                Log.d(TAG, "recieve Pos Message %s", pm);
                if (pm != null) {
                    switch (type) {
                    case 30020: {
                            long time = TimeTool.currentTimeMillis();
                            long start = pm.getTime();
                            // The message is pushed as type 131 only while it is still live: with
                            // a time of 1000 and a keep time of 500, a check at 1400 forwards it
                            // and a check at 1600 drops it.
                            if (time <= start + pm.getKeepTime()) {
                                changeEventSender
                                        .dataChanged(131, pm);
                            }
                    }
                        break;
                    case 30090: {
                        // For a pre-print request, the message data is parsed as JSON into a
                        // RequestPrePrint, and the table is looked up by the name it carries.
                        JsonObject json = JsonObject.parse(pm.getData());
                            RequestPrePrint rp = RequestPrePrint.READER.readObject(json);
                            if (rp != null) {
                                // 请求预打印
                            Table table = context.getTableModule().findTableByName(rp.getTableName());
                            // Only a table in state 2 or 3 gets its order flagged. Bit 0x4000 is
                            // ORed into the option, keeping the other bits, and the order is
                            // queued for upload as kind 6 and sent at once with doUpload.
                            if (table != null && (table.getState() == 2
                                        || table.getState() == 3)) {
                                    ServerOrder order = table.getOrder();
                                order.setOption(order.getOption() | 0x4000);
                                context.getCloudUploadModule()
                                        .addUploadData(6, order);
                                context.getCloudUploadModule().doUpload();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void dataChanged(DevUser dev, int type, Saveable<?> data) {
        // Without an explicit action, the default 5 is used, matching the two-argument dataChanged
        // in the sender.
        changeEventSender.dataChanged(dev, type, 5, data);
    }

    @Override
    public void dataChanged(DevUser dev, int type, int action, Saveable<?> data) {
        changeEventSender.dataChanged(dev, type, action, data);
    }

    @Override
    public void joinTableChanged(int type, JoinTableInfo joinTableInfo) {
        changeEventSender.dataChanged(type, joinTableInfo);
    }

    @Override
    public void joinTableDataChanged(int action, ServerOrder order) {
        // Action 3 sends the order's own join-table info. Any other action fetches the info from
        // the order module instead: by join-table id when the bill id is empty, and by bill id
        // otherwise. Type 302 has no counter in the sender, so listeners get cid 1.
        if (action == 3) {
            changeEventSender.dataChanged(302, action,
                    order.getJoinTableInfo());
        } else {

            JoinTableInfo info = order.getBillId().isEmpty() ? context.getOrderModule()
                    .findMergeByJoinTableId(order.getJoinTableInfo().getId())
                    .getJoinTableInfo() : context.getOrderModule()
                    .findJoinTableByBillIdNoLock(order.getBillId()).getJoinTableInfo();
            changeEventSender.dataChanged(302, action, info);
        }
    }

    @Override
    public void shoutDataChaned(int action, ShoutMessage message) {
        // Type 304 is not mapped in the sender, so each shout push is numbered 1.
        changeEventSender.dataChanged(304, action,
                message);
    }

    @Override
    public boolean checkListener(String uuid) {
        return changeEventSender.checkListener(uuid);
    }

    @Override
    public void foodAdditionSoldOutChanged(SoldOutInfo soldOutInfo) {
        changeEventSender.foodAdditionSoldOutChanged(soldOutInfo);
    }

    private void onReceiveEmergencyMessage(CesMessage message) {
        Log.d(TAG, "recieve emergencyMessage %s", message);
        String version = this.context.getRuntimeModule().getVersion();
        // Only a message whose version equals the running version is pushed, as type 309; on a
        // mismatch, the message is logged and dropped.
        if (StringTool.equals(message.getVersion(), version) == false) {
            Log.d(TAG, "version missMatch, "
                    + "this message will be ignored! currentVersion=%s emergencyMessageVersion=%s",
                    this.context.getRuntimeModule().getVersion(), message.getVersion());
        } else {
            changeEventSender.dataChanged(309, message);
        }
    }
}
