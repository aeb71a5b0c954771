/*
 * Pay module that owns four record stores, one each for pay methods, discounts, service charges
 * and per-device quick-pay layouts, and forwards most PayModule calls to them. init must run
 * first: it opens the stores and registers the first three with the database manager as DbTable
 * observers, and destroy flushes and unregisters those same three. Pay-method changes also raise
 * event-module notifications; discount and service-charge changes do not. Cloud commands 40003 and
 * 40004, registered in onAllModuleAdded, go through onCommand. They become payments added to an
 * open order, or removed from it, and a report back to the cloud module.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 支付模块:负责支付、优惠、服务费
 */
public class PayModuleImpl implements PayModule, CommandListener {

    public PayMethodManager payMethodStore;

    public DiscountManager discountStore;

    public ServiceChargeManager serviceChargeStore;

    public ModuleRegistry context;

    /**
     * Slot 0 wraps the pay-method DB, slot 1 the discount DB and slot 2 the service-charge DB;
     * destroy walks this array to flush and close them.
     */
    public final DbTable[] dbCaches = new DbTable[3];

    /**
     * Not wrapped in a DbTable, so destroy neither flushes nor unregisters this store.
     */
    public DeviceInfoManager quickPayMethodStore;

    /**
     * Kept in step with the "grouponCheck" config key by setGrouponCheck and reloaded from it in
     * onAllModuleAdded.
     */
    public AppRequest grouponCheck;

    @Override
    public String getName() {
        return "付款，折扣方案，服务费";
    }

    @Override
    public int init(ModuleContext moduleContext) {
        // The cast requires the context passed in to be a ModuleRegistry; any other ModuleContext
        // throws ClassCastException here.
        this.context = (ModuleRegistry) moduleContext;
        SqliteDbManager dbManager = moduleContext.getDbManager();

        payMethodStore = new PayMethodManager(context, dbManager.resolvePath("payMethod.db"), "payMethod");
        discountStore = new DiscountManager(context, dbManager.resolvePath("discount.db"), "discount");
        serviceChargeStore = new ServiceChargeManager(context, dbManager.resolvePath("serviceCharge.db"), "serviceCharge");
        quickPayMethodStore = new DeviceInfoManager(context, dbManager.resolvePath("quickPayMethod.db"), "quickPayMethod");


        // Must come after the stores are built because each DbTable is given the store's getDB();
        // the assignment also fills dbCaches for destroy.
        dbManager.addObserver(dbCaches[0] = new DbTable("PayMethod", payMethodStore.getDB()));
        dbManager.addObserver(dbCaches[1] = new DbTable("DisCount", discountStore.getDB()));
        dbManager.addObserver(dbCaches[2] = new DbTable("ServiceCharge", serviceChargeStore.getDB()));
        context.getServerModule().setChannel(new DiscountHandler(context));
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        // Reads back what setGrouponCheck stored: a versioned Base64 string, or an empty string
        // when it was cleared.
        String grouponCheckJson = context.getSetModule().getConfig().getString("grouponCheck", (String) null);
        grouponCheck = AppRequest.INSTANCE.readObjectWithVersion(grouponCheckJson);
        // These two codes are the only cases onCommand handles.
        context.getCloudEventModule().register(40003, this);
        context.getCloudEventModule().register(40004, this);
    }

    @Override
    public void destroy(ModuleContext moduleContext) {
        SqliteDbManager dbManager = moduleContext.getDbManager();
        // Empty slots are skipped, so destroy tolerates an init that failed partway.
        for (int i = 0, l = dbCaches.length; i < l; i++) {
            DbTable dbCache = dbCaches[i];
            if (dbCache != null) {
                try {
                    dbCache.flush();
                    dbCache.close();
                } catch (Throwable e) {
                    AppLog.error("PayModuleImpl", e);
                }
                // Runs outside the try, so the observer is removed even when flush or close
                // throws.
                dbManager.removeObserver(dbCache);
            }
        }
    }

    @Override
    public String getType() {
        return "Pay";
    }

    @Override
    public PayItem2[] listPayMethods(int offset, int limit) {
        return payMethodStore.list(offset, limit);
    }

    @Override
    public PayItem2 findPayMethodById(String payMethodId) {
        return payMethodStore.findById(payMethodId);
    }

    @Override
    public PayItem2 findEnabledPayMethod(int payType) {
        return payMethodStore.findEnabledByType(payType);
    }

    @Override
    public PayItem2 findPayMethodByType(int payType) {
        return payMethodStore.findFirstByType(payType);
    }

    @Override
    public PayItem2 findPayMethodByName(String name) {
        return payMethodStore.findByName(name);
    }

    @Override
    public RecordStore3<PayItem2> getPayMethodDB() {
        return payMethodStore.getDB();
    }

    @Override
    public void replacePayMethods(PayItem2[] payMethodArray) {
        payMethodStore.replaceAll(payMethodArray);
        // Notifies with code 7 and PayItem2.EMPTY, not with each method, because the whole set was
        // swapped.
        context.getEventModule().onItemRemoved(99, 7, PayItem2.EMPTY);
    }

    /**
     * 用传入的付款方式覆盖本地的付款方式.
     *
     * @param serverPayMethod 要覆盖的付款方式
     */
    @Override
    public void mergePayMethod(PayItem2 serverPayMethod) {
        if (serverPayMethod == null) {
            return;
        }
        PayItem2 deletedItem = payMethodStore.replaceMethod(serverPayMethod);
        // Uses code 1 when replaceMethod returned null (nothing replaced, as in addPayMethod) and
        // code 5 otherwise (as in updatePayMethod).
        context.getEventModule().onItemRemoved(99, deletedItem == null ? 1 : 5, serverPayMethod);
    }

    @Override
    public int addPayMethod(PayItem2 item) {
        int retCode = payMethodStore.addMethod(item);
        // The event fires only when the store returns 0; any other code is passed to the caller
        // unchanged.
        if (retCode == 0) {
            context.getEventModule().onItemRemoved(99, 1, item);
        }
        return retCode;
    }

    @Override
    public int updatePayMethod(PayItem2 item) {
        int code = payMethodStore.updateMethod(item);
        if (code == 0) {
            context.getEventModule().onItemRemoved(99, 5, item);
        }
        return code;
    }

    @Override
    public int removePayMethod(String payMethodId) {
        PayItem2 payMethod = payMethodStore.removeById(payMethodId);
        // A removed method triggers event code 3 and result 0; an unknown id gives 10108 and no
        // event.
        if (payMethod != null) {
            context.getEventModule().onItemRemoved(99, 3, payMethod);
            return 0;
        }
        return 10108;
    }

    @Override
    public int getPayMethodCount() {
        return payMethodStore.size();
    }

    @Override
    public Promotion[] listDiscounts(int offset, int limit) {
        return discountStore.list(offset, limit);
    }

    @Override
    public void replaceDiscounts(Promotion[] discountArray) {
        // Discount operations delegate straight to the store and raise no events, unlike the
        // pay-method operations above.
        discountStore.replaceAll(discountArray);
    }

    /**
     * 用传入的折扣方案覆盖本地的折扣方案.
     *
     * @param serverDiscount 要覆盖的折扣方案
     */
    @Override
    public void mergeDiscount(Promotion serverDiscount) {
        discountStore.saveDiscount(serverDiscount);
    }

    @Override
    public int addDiscount(Promotion discount) {
        return discountStore.addDiscount(discount);
    }

    @Override
    public int updateDiscount(Promotion discount) {
        return discountStore.updateDiscount(discount);
    }

    @Override
    public int getDiscountCount() {
        return discountStore.size();
    }

    @Override
    public Promotion findDiscountById(String id) {
        return discountStore.findById(id);
    }

    @Override
    public Promotion findDiscountByCode(String discountId) {
        return discountStore.findByCode(discountId);
    }

    @Override
    public int removeDiscount(String discountId) {
        return discountStore.deleteDiscount(discountId);
    }

    @Override
    public RecordStore3<Promotion> getDiscountDB() {
        return discountStore.getDB();
    }

    /**
     * 用传入的服务费覆盖本地的服务费.
     * @param serverServiceCharge 要覆盖的服务费
     */
    @Override
    public void mergeServiceCharge(ServiceCharge serverServiceCharge) {
        serviceChargeStore.replace(serverServiceCharge);
    }

    @Override
    public void replaceServiceCharges(ServiceCharge[] serviceChargeArray) {
        serviceChargeStore.replaceAll(serviceChargeArray);
    }

    @Override
    public int addServiceCharge(ServiceCharge serviceCharge) {
        return serviceChargeStore.add(serviceCharge);
    }

    @Override
    public int updateServiceCharge(ServiceCharge serviceCharge) {
        return serviceChargeStore.update(serviceCharge);
    }

    @Override
    public int removeServiceCharge(long serviceChargeId) {
        return serviceChargeStore.removeById(serviceChargeId);
    }

    @Override
    public int getServiceChargeCount() {
        return serviceChargeStore.size();
    }

    @Override
    public ServiceCharge findServiceCharge(long serviceChargeId) {
        return serviceChargeStore.findById(serviceChargeId);
    }

    @Override
    public ServiceCharge[] listServiceCharges(int offset, int limit) {
        return serviceChargeStore.list(offset, limit);
    }

    @Override
    public void setWrapModule(PluginModule obj) {
        //no op
    }

    @Override
    public PayItem2 findPayMethodByRecord(PayOrderItem payRecord) {
        return payMethodStore.resolveMethod(payRecord);
    }

    @Override
    public String getPayMethodNames(ServerOrder order) {
        // A free order is labelled before any pay records are checked, even if it has some.
        if (order.isFree()) {
            return "免单";
        }

        PayOrderItem[] record = order.getPays();
        // With no pay records, a credit order gets its own label and anything else gets an empty
        // string.
        if (record == null || record.length <= 0) {
            if (order.isCredit()) { // 挂账
                return "挂账";
            }
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < record.length; i++) {
            PayOrderItem payOrderItem = record[i];
            // Transferable records worth less than 0.001 are skipped, so zero-value transfers add
            // no name.
            if (payOrderItem.isTransferable() && payOrderItem.getMoney() < 0.001) continue;
            PayItem2 payMethod = findPayMethodByRecord(payOrderItem);
            // Records with no matching method are dropped without a separator. Example: cash, an
            // unknown method and card give "cash,card".
            if (payMethod != null) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(payMethod.getName());
            }
        }
        return sb.toString();
    }
    @Override
    public QuickPayMethod getQuickPayMethod(String devId) {
        // A blank device id first tries to clone another device's layout; if none exists, the
        // lookup below runs with the blank id.
        if (TextUtils2.isNullOrBlank(devId)) {
            AppLog.debug("PayModuleImpl", "设备ID为空");
            QuickPayMethod copy = copyQuickPayMethodForDevice(devId);
            if (copy != null) {
                return copy;
            }
        }
        QuickPayMethod quickPayMethod = quickPayMethodStore.findByDevId(devId);
        // The first request for a device creates and saves a default layout, so later calls return
        // the stored one.
        if (quickPayMethod == null) {
            quickPayMethod = new QuickPayMethod();
            quickPayMethod.setDevId(devId);
            addDefaultPayMethods(quickPayMethod);
            quickPayMethodStore.saveDevice(quickPayMethod);
            AppLog.debugFormat("PayModuleImpl", "quickPayMethod add = %s", quickPayMethod);
        }
        return quickPayMethod;
    }

    public final void addDefaultPayMethods(QuickPayMethod quickPayMethod) {
        List<PayItem2> methods = new ArrayList<>();
        // The state comes from the settings module at creation time and is not refreshed later.
        quickPayMethod.setState(context.getSetModule().getQuickPayState());
        PayItem2 cash = findPayMethodByType(0);
        // The first method of type 0 always takes the first slot.
        methods.add(cash);
        PayItem2 face2FacePay = findPayMethodByType(6);
        PayItem2 wxAccessPay = findPayMethodByType(7);
        // A scan-gun entry (type 19998) is added only if a method of type 6 or 7 exists. Example:
        // only type 7 present gives [type 0, scan-gun, more].
        if (face2FacePay != null || wxAccessPay != null) {
            PayItem2 scanPayItem = new PayItem2();
            scanPayItem.setName("扫码枪支付");
            scanPayItem.setType(19998);
            methods.add(scanPayItem);
        }

        // The last entry is always the type-19996 "more" entry.
        PayItem2 otherItem = new PayItem2();
        otherItem.setName("更多结账");
        otherItem.setType(19996);
        methods.add(otherItem);

        quickPayMethod.setPayMethods(ArrayUtils3.toArray(methods, PayItem2.EMPTY));
    }


    //复制适用别的设备快速结账方式到当前设备
    public final QuickPayMethod copyQuickPayMethodForDevice(String devId) {
        List<QuickPayMethod> quickPayMethods = quickPayMethodStore.findAll();
        if (quickPayMethods == null || quickPayMethods.isEmpty()) {
            return null;
        }
        QuickPayMethod copyQuickPayMethod =null;
        for (QuickPayMethod quickPayMethod : quickPayMethods) {
            // Takes a copy of the first stored layout whose device id is non-empty; order follows
            // findAll.
            if (TextUtils2.isNotEmpty(quickPayMethod.getDevId())) {
                copyQuickPayMethod = quickPayMethod.copy();
                break;
            }
        }
        if (copyQuickPayMethod!=null) {
            // The copy is re-keyed to the requesting device and saved, so the next lookup finds it
            // directly.
            copyQuickPayMethod.setDevId(devId);
            quickPayMethodStore.saveDevice(copyQuickPayMethod);
            return copyQuickPayMethod;
        }

        return null;
    }

    @Override
    public int saveQuickPayMethod(QuickPayMethod quickPayMethod) {
        if (quickPayMethod != null) {
            // Saved even when no device user matches; the event and the upload need a user found
            // by the layout's device id.
            quickPayMethodStore.save(quickPayMethod);

            AppLog.debugFormat("PayModuleImpl", "quickPayMethod save = %s", quickPayMethod);
            DevUser devUser = context.getDevUserModule().findByNumber(quickPayMethod.getDevId());
            if (devUser != null) {
                context.getEventModule().onItemAdded(devUser, 102, quickPayMethod);
                AppLog.info("PayModuleImpl-excute", "saveQuickPayMethod - connCloud - uploadQuickPayMethod");
                // The upload runs on a worker thread, so this method returns before it finishes
                // and upload failures are only logged.
                ThreadTool.executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        CardService card = context.getCloudModule().getSelected();
                        if (card != null) {
                            try {
                                RequestRouter cps = card.getUpdateService();
                                cps.uploadQuickPayMethod(quickPayMethod);
                            } catch (Exception e) {
                                AppLog.debugFormat("PayModuleImpl", "e=%s",e);
                            } finally {
                                context.getCloudModule().setSelected(card);
                            }
                        }
                    }
                });


            }
        }


        // Returns 0 in every case, including a null argument.
        return 0;
    }

    // 用团购付款方式替换快速结账方式中的同ID项，移除不在团购付款方式中的项
    public final void mergeGrouponMethods(List<PayItem2> t,PayItem2[] m){

        // Removals shrink the list, so i and length are both decremented to revisit the same index
        // with the new bound.
        int length = t.size();
        for(int i=0;i<length;i++){

            // Entries with isRtypeSpecialB are kept unchanged.
            if (t.get(i).isRtypeSpecialB()){
                continue;
            } else if (t.get(i).isRtypeSpecialA()) {
                // An isRtypeSpecialA entry is kept only if m has a method with isRtypeSix or
                // isRtypeSeven; otherwise it is removed.
                boolean haveRtype_6_or_7 = false;
                for (PayItem2 method : m) {
                    if (method.isRtypeSix() || method.isRtypeSeven()){
                        haveRtype_6_or_7 = true;
                        break;
                    }
                }
                if (haveRtype_6_or_7==false){ //团购付款方式中没有6或7类型时移除该项
                    t.remove(t.get(i));
                    i--;
                    length--;
                    continue;
                }
                if (t.get(i).isRtypeSpecialA()){
                    continue;
                }
            }

            // Any other entry is swapped for the method in m with the same id. If no id in m
            // matches, it is removed. Example: t=[id1, id2] and m=[id2'] leave t=[id2'].
            List<String> grouponMethodId = new ArrayList<>();
            for (PayItem2 method : m) {
                grouponMethodId.add(method.getId());

                if (TextUtils2.equalsNullSafe(
                        method.getId(),
                        t.get(i).getId())){
                    t.remove(i);
                    t.add(i,method);
                }
            }

            if (!grouponMethodId.contains(t.get(i).getId())){
                t.remove(t.get(i));
                i--;
                length--;
            }
        }
    }
    @Override
    public void mergeGrouponPayMethods(PayItem2[] payItems) {
        List<QuickPayMethod> quickPayMethods = quickPayMethodStore.findAll();
        // Nothing happens unless there are stored layouts and at least one method.
        if (quickPayMethods!=null&&payItems!=null) {
            if (quickPayMethods.size() > 0 && payItems.length > 0) {
                for (QuickPayMethod quickPayMethod : quickPayMethods) {
                    // Layouts with no pay methods or no device id are left untouched.
                    if (!ArrayUtils3.isNotEmptyArray(quickPayMethod.getPayMethods())||
                            TextUtils2.isNullOrEmpty(quickPayMethod.getDevId())){
                        continue;
                    }
                    // Copied into an ArrayList because mergeGrouponMethods removes and inserts
                    // items, which the fixed-size Arrays.asList view would reject.
                    List<PayItem2> list = new ArrayList<>(Arrays.asList(quickPayMethod.getPayMethods()));
                    mergeGrouponMethods(list,payItems);
                    PayItem2[] newPayMethods = new PayItem2[list.size()];
                    list.toArray(newPayMethods);
                    quickPayMethod.setPayMethods(newPayMethods);
                    // Goes through saveQuickPayMethod, so each merged layout also raises the
                    // device event and starts an upload.
                    saveQuickPayMethod(quickPayMethod);
                }
            }
        }
    }

    @Override
    public void setGrouponCheck(AppRequest grouponCheckRequest) {
        this.grouponCheck = grouponCheckRequest;
        // Null is stored as an empty string; otherwise as Base64 with version 1, the form
        // onAllModuleAdded reads back.
        context.getSetModule().getConfig().putString("grouponCheck",grouponCheckRequest == null ? "" : grouponCheckRequest.toBase64WithVersion(1));
    }

    @Override
    public AppRequest getGrouponCheck() {
        return grouponCheck;
    }

    @Override
    public PayItem2 findPayMethod(int type, boolean oprOnly) {
        return payMethodStore.findByTypeFromDb(type, oprOnly);
    }

    @Override
    public void onCommand(int commandCode, JsonValue commandValue) {

        // Only values of type 7 are handled, because they are cast to JsonObject2; other types and
        // other codes are ignored.
        if (commandValue.getType() == 7) {
            switch (commandCode) {
                case 40003 :
                    CloudPayResult2 spacePayStateResult = CloudPayResult2.CREATOR.readObject((JsonObject2) commandValue);
                    handleSpacePayResult(spacePayStateResult);

                    break;
                case 40004 :
                    CloudPayResult2 spaceRefundStateResult = CloudPayResult2.CREATOR.readObject((JsonObject2) commandValue);
                    handleSpaceRefundResult(spaceRefundStateResult);

                    break;
            }
        }
    }

    /**
     * 处理空间的支付结果
     *
     * @param spacePayStateResult 支付结果
     */
    public final void handleSpacePayResult(CloudPayResult2 spacePayStateResult) {
        DevUser payDevInfo = context.getDevUserModule().findByNumber(spacePayStateResult.getDeviceId());
        AppLog.infoFormat("PayModuleImpl", "spacePayStateResult %S devUser %s", spacePayStateResult.toString(), payDevInfo);
        // A known device gets a change event and report state 1, and then the payment is posted.
        // An unknown device gets only report state 2 and the order is not changed.
        if (payDevInfo != null) {
            context.getEventModule().onItemChanged(payDevInfo, 156, 40003, spacePayStateResult);
            // The hotel id from settings is what goes to reportSpacePayState as the third
            // argument.
            long spaceTime = context.getSetModule().getSet().getHotelId();
            context.getCloudModule().reportSpacePayState(spacePayStateResult.getBillId(), spacePayStateResult.getSerialNumber(), spaceTime, 1);
            applyPayToBill(spacePayStateResult);
        } else {
            long spaceTime = context.getSetModule().getSet().getHotelId();
            context.getCloudModule().reportSpacePayState(spacePayStateResult.getBillId(), spacePayStateResult.getSerialNumber(), spaceTime, 2);
        }

    }

    /**
     * 处理空间的退款结果
     *
     * @param spaceRefundStateResult 退款结果
     */
    public final void handleSpaceRefundResult(CloudPayResult2 spaceRefundStateResult) {
        DevUser payDevInfo = context.getDevUserModule().findByNumber(spaceRefundStateResult.getDeviceId());
        AppLog.infoFormat("PayModuleImpl", "spacePayStateResult %S devUser %s", spaceRefundStateResult.toString(), payDevInfo);
        // Same flow as the pay result, with report state 3 for a known device and 4 for an unknown
        // one; only the known case changes the order.
        if (payDevInfo != null) {
            context.getEventModule().onItemChanged(payDevInfo, 156, 40004, spaceRefundStateResult);
            long spaceTime = context.getSetModule().getSet().getHotelId();
            context.getCloudModule().reportSpacePayState(spaceRefundStateResult.getBillId(), spaceRefundStateResult.getSerialNumber(), spaceTime, 3);
            applyRefundToBill(spaceRefundStateResult);
        } else {
            long spaceTime = context.getSetModule().getSet().getHotelId();
            context.getCloudModule().reportSpacePayState(spaceRefundStateResult.getBillId(), spaceRefundStateResult.getSerialNumber(), spaceTime, 4);
        }

    }



    /**
     * 支付成功更新支付信息
     * @param spacePayStateResult 支付结果
     */
    public final void applyPayToBill(CloudPayResult2 spacePayStateResult) {
        String billId = spacePayStateResult.getBillId();
        long payMoney = spacePayStateResult.getMoney();
        ServerOrder order = context.getOrderModule().findByBillId(billId);
        // For a joined table the payment goes to the main order, found through the join info id.
        if (order != null && order.getJoinTableInfo() != null) { //有合并，使用主订单
            order = context.getOrderModule().findById(order.getJoinTableInfo().getId());
        }
        // Missing or already finished orders are left alone; the cloud report has already been
        // sent by the caller.
        if (order == null || order.getFinishTime() > 0) {
            return;
        }
        PayOrder3 add = new PayOrder3();
        // The amount is divided by 100 as a float, e.g. 1250 becomes 12.5.
        add.onDeposit(payMoney / 100f);
        add.setType(1);
        add.setPayMethodId(spacePayStateResult.getSerialNumber());
        long ts = Clock.now();
        add.setRequestTime(ts);
        add.setPayTime(ts);
        // Pay type 8 marks this entry as the one applyRefundToBill later removes.
        add.setPayType(8);
        add.setPayData(spacePayStateResult.toString());
        add.setPayInfo((PayOrderItem) null);
        // Snapshot taken before the change so the callback gets both the old and the new order.
        ServerOrder cp = order.copy();
        PayOrder3[] prePays = add.add(order.getPrePays(), Integer.MAX_VALUE, add);
        order.setPrePays(prePays);
        ProductInfo2 joinTable = order.getJoinTableInfo();
        // Joined orders set the net-pay flag and raise event 302/5 on the join info; others push
        // pay data for the table.
        if (joinTable != null) {
            joinTable.setHaveNetPay(true);
            context.getOrderModule().saveOrder(order);
            context.getEventModule().onItemRemoved(302, 5,
                    order.getJoinTableInfo());
        } else {
            context.getOrderModule().saveOrder(order);
            context.getEventModule().setPayData(5, order.getTable());
        }

        context.getOrderModule().getCallback().displayWithExtra("空间支付成功", cp, order);

    }


    /**
     * 空间退款成功，移除对应的付款
     * @param spaceRefundStateResult 退款结果
     */
    public final void applyRefundToBill(CloudPayResult2 spaceRefundStateResult) {
        String billId = spaceRefundStateResult.getBillId();
        ServerOrder order = context.getOrderModule().findByBillId(billId);
        if (order != null && order.getJoinTableInfo() != null) { //有合并，使用主订单
            order = context.getOrderModule().findById(order.getJoinTableInfo().getId());
        }
        if (order == null || order.getFinishTime() > 0) {
            return;
        }
        ServerOrder cp = order.copy();
        //删除付款
        PayOrder3[] prePays = order.getPrePays();
        // Removes only the last prepay with pay type 8. Example: types [8, 1, 8] become [8, 1]. A
        // null array is saved back as null.
        if (prePays != null) {
            List<PayOrder3> newOrderPayList = new ArrayList<>();
            int removeIndex = -1;
            for (int i = 0; i < prePays.length; i++) {
                newOrderPayList.add(prePays[i]);
                if (prePays[i].getPayType() == 8) {
                    removeIndex = i;
                }
            }
            if (removeIndex!=-1) {
                newOrderPayList.remove(removeIndex);
            }
            prePays = new PayOrder3[newOrderPayList.size()];
            prePays = newOrderPayList.toArray(prePays);
        }

        // From here the save, event and callback steps are the same as in applyPayToBill.
        order.setPrePays(prePays);
        ProductInfo2 joinTable = order.getJoinTableInfo();
        if (joinTable != null) {
            joinTable.setHaveNetPay(true);
            context.getOrderModule().saveOrder(order);
            context.getEventModule().onItemRemoved(302, 5,
                    order.getJoinTableInfo());
        } else {
            context.getOrderModule().saveOrder(order);
            context.getEventModule().setPayData(5, order.getTable());
        }

        context.getOrderModule().getCallback().displayWithExtra("空间退款成功", cp, order);
    }



}
