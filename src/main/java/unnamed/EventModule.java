/*
 * Adapts the order-module interface to one ChangeEventSender. Most callbacks forward their data to
 * a fire or notify method with a fixed event code. init must run before anything else, because it
 * creates the sender and passes it to the runtime module's newThread, and every other method
 * dereferences it. Once all modules are added, the module subscribes to three cloud command codes.
 * onCommand then turns those commands into events or into an order upload.
 */
package unnamed;

import java.util.Arrays;

public class EventModule implements OrderModule2, CommandListener {

    public ModuleRegistry hostContext;
    /**
     * Stays null until init runs, so calling any other method first throws a NullPointerException.
     */
    public ChangeEventSender statusTracker = null;

    @Override
    public int init(ModuleContext context) {
        hostContext = (ModuleRegistry) context;
        statusTracker = new ChangeEventSender(hostContext.getSetModule());
        hostContext.getRuntimeModule().newThread(statusTracker);
        return 0;
    }

    @Override
    public void destroy(ModuleContext context) {

    }

    @Override
    public int getState() {
        return statusTracker.getListenerCount();
    }

    @Override
    public int getCount() {
        return statusTracker.getAddCount();
    }

    @Override
    public String getSourceName() {
        // Formats six of the sender's counters into one status line. They appear in the same order
        // as the first six values that setDeviceInfo appends.
        return String.format("桌台：%d 沽清：%d 打印状态：%d 手机点餐：%d 网络状态: %d 挂账：%d",
                statusTracker.getCounter142(), statusTracker.getCounter144(), statusTracker.getCounter157(), statusTracker.getCounter159(),
                statusTracker.getCounter153(), statusTracker.getCounter166());
    }

    @Override
    public String getName() {
        return "事件推送";
    }

    @Override
    public String getType() {
        return "Event";
    }

    @Override
    public void setWrapModule(PluginModule module) {

    }

    @Override
    public void setTask(OrderActionCallback listener) {
        // Removes the callback from the sender if it is registered. resetTask is the method that
        // adds it.
        statusTracker.removeListenerIfPresent(listener);
    }

    @Override
    public void resetTask(OrderActionCallback listener) {
        statusTracker.addListener(listener);
    }

    @Override
    public void setPayData(int type, OrderInfo6 responseInfo) {
        statusTracker.fireTableChanged(type, responseInfo);
    }

    @Override
    public boolean isSupported(String path) {
        return statusTracker.hasListenerWithKey(path);
    }

    @Override
    public void bindCallback(Credit t) {
        // For a non-null credit, a copy with an empty password is broadcast, so the caller's
        // object keeps its own password. A null credit is forwarded as null.
        Credit copy = t;
        if (copy != null) {
            copy = t.copy();
            copy.setPwd("");
        }
        statusTracker.fireCreditChanged(copy);
        DebugTool.noop(copy);
    }

    @Override
    public void setDishInfo(MemberCard4 t) {
        MemberCard4 copy = t;
        if (copy != null) {
            copy = t.copy();
            copy.setPwd("");
        }
        statusTracker.fireMemberCardChanged(copy);
        DebugTool.noop(copy);
    }

    @Override
    public void setFeature(CloudNetInfo data) {
        statusTracker.fireCloudNetChanged(data);
    }

    @Override
    public void setFoodInfo(PreOrderInfo data) {
        statusTracker.firePreOrderChanged(data);
    }

    @Override
    public void setReceipt(WebOrderInfo data) {
        statusTracker.fireWebOrderChanged(data);
    }

    @Override
    public void setPrinterConfig(FoodRecord t) {
        statusTracker.notifyFoodAdded(t);
    }

    @Override
    public void setPrinterStatus(FoodRecord t) {
        statusTracker.notifyFoodChanged(t);
    }

    @Override
    public void setMode(int newStatus) {
        // Wraps the status value in a MealSlot's date field and fires it as event 134.
        MealSlot cloudServerConfig = new MealSlot();
        cloudServerConfig.setDate(newStatus);
        statusTracker.fireEvent(134, cloudServerConfig);
    }

    @Override
    public final void onItemUpdated(int type, Saveable2<?> obj) {
        statusTracker.fireEvent(type, obj);
    }

    @Override
    public void onAllModuleAdded() {
        // Subscribes to the three command codes that onCommand handles.
        hostContext.getCloudEventModule().register(30020, this);
        hostContext.getCloudEventModule().register(20, this);
        hostContext.getCloudEventModule().register(30090, this);
    }

    @Override
    public void onCommand(int command, JsonValue data) {
        JsonObject2 content;
        // Only data of type 7 is processed, since command 20 casts it to an object. Data of any
        // other type is ignored without logging.
        if (data != null && data.getType() == 7) {
            if (command == 20) {
                NotificationMessage emergencyMessage = NotificationMessage.PROTOTYPE.readObject((JsonObject2) data);
                handleEmergencyMessage(emergencyMessage);
            } else {
                TimedDataRecord posMessage = TimedDataRecord.PROTOTYPE.readObject(data.getText());
                AppLog.debugFormat("EventModuleImpl", "recieve Pos Message %s", posMessage);
                if (posMessage != null) {
                    long timestamp;
                    switch (command) {
                        case 30020: {
                            timestamp = Clock.now();
                            long posCreateTime = posMessage.getTime();
                            // The message is fired as event 131 only while now is at most its
                            // creation time plus its keep time. For example, created at 1000 with
                            // keep time 500, it is delivered up to 1500 inclusive and dropped
                            // afterwards.
                            if (timestamp <= (posCreateTime + posMessage.getKeepTime())) {
                                statusTracker.fireEvent(131, posMessage);
                            }
                            break;
                        }
                        case 30090: {
                            content = JsonObject2.parse(posMessage.getData());
                            TableContact tableInfoM = TableContact.prototype.readObject(content);
                            if (tableInfoM != null) {
                                OrderInfo6 tableInfo6 = hostContext.getTableModule().getItemByName(tableInfoM.getTableName());
                                // Only tables in state 2 or 3 qualify. For those, the order gets
                                // option bit 0x4000 set, is uploaded with type 6, and is flushed.
                                if (tableInfo6 != null && (tableInfo6.getState() == 2 || tableInfo6.getState() == 3)) {
                                    ServerOrder orderInfo = tableInfo6.getTable();
                                    orderInfo.setOption(orderInfo.getOption() | 0x4000);
                                    hostContext.getCloudUploadModule().upload(6, orderInfo);
                                    hostContext.getCloudUploadModule().flush();
                                }
                            }
                            break;
                        }

                    }

                }
            }
        }
    }

    /**
     * 紧急消息处理逻辑
     * 消息的版本列表包含当前版本号时才认为消息有效
     */
    public final void handleEmergencyMessage(NotificationMessage message) {
        AppLog.debugFormat("EventModuleImpl", "recieve emergencyMessage %s", message);
        // Full-width commas are first normalized to ASCII commas, then the list is split. For
        // example, "1.2，1.3" becomes ["1.2", "1.3"]. Items are not trimmed, so "1.2, 1.3" yields "
        // 1.3", which never equals "1.3".
        if ((message != null && TextUtils2.isNotEmpty(message.getVersion()))
                && Arrays.asList(message.getVersion().replace("，", ",").split(",")).contains(hostContext.getRuntimeModule().getVersion())) {
            statusTracker.fireEvent(309, message);
        } else {
            AppLog.debugFormat("EventModuleImpl", "version missMatch, this message will be ignored! currentVersion=%s emergencyMessageVersion=%s",
                    hostContext.getRuntimeModule().getVersion(),
                    message != null ? message.getVersion() : "");
        }
    }

    @Override
    public void onItemAdded(DevUser source, int type, Saveable2<?> data) {
        // Added items are always fired with change type 5.
        statusTracker.fireEventFor(source, type, 5, data);
    }

    @Override
    public void onItemChanged(DevUser source, int type, int changeType, Saveable2<?> data) {
        statusTracker.fireEventFor(source, type, changeType, data);
    }

    @Override
    public final void onItemRemoved(int type, int changeType, Saveable2<?> data) {
        statusTracker.fireEventWithType(type, changeType, data);
    }

    @Override
    public void setOrderData(int category, ServerOrder order) {
        // Category 3 fires the join-table info of the order that was passed in. Other categories
        // fire it from the stored order instead: found by join-table id when the bill id is empty,
        // otherwise by bill id.
        if (category == 3) {
            statusTracker.fireEventWithType(302, category, order.getJoinTableInfo());
        } else {
            ServerOrder tableInfo = order.getBillId().isEmpty() ? hostContext.getOrderModule().findById(order.getJoinTableInfo().getId()) : hostContext.getOrderModule().findByBillId(order.getBillId());
            statusTracker.fireEventWithType(302, category, tableInfo.getJoinTableInfo());
        }
    }

    @Override
    public void setTableData(int category, ShoutMessage tableShout) {
        statusTracker.fireEventWithType(304, category, tableShout);
    }

    @Override
    public void setDeviceInfo(StringList list) {
        // Appends nine counters: the six from getSourceName in the same order, followed by
        // counters 312, 313 and 314.
        list.add(statusTracker.getCounter142());
        list.add(statusTracker.getCounter144());
        list.add(statusTracker.getCounter157());
        list.add(statusTracker.getCounter159());
        list.add(statusTracker.getCounter153());
        list.add(statusTracker.getCounter166());
        list.add(statusTracker.getCounter312());
        list.add(statusTracker.getCounter313());
        list.add(statusTracker.getCounter314());
    }

}
