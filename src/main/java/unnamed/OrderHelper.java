/*
 * Records dishes and combos that are ordered onto a table's ServerOrder, then prints the order,
 * saves it, uploads it and may settle the bill. placeFoodOrder and joinTableOrder follow the same
 * sequence. They stamp each incoming item with time and waiter, open the table when it has no
 * order, and merge payment, bill and memo data from the request. They then give the new batch the
 * next order index and register its details with the order module. After that they print through
 * printOrderReceipts and printCustomerReceipt, save, upload and run automatic settlement. Static
 * print state is shared across calls: PrintType.PRINT_LABEL_BILL is set before printing and read
 * inside printOrderReceipts, which always resets PrintOrderBuilder.joinTableKitchen to false.
 */
package unnamed;

import com.px.db.WebOrderErrEnum;
import com.px.print.PrintType;
import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.OrderBookingTemplate;
import com.px.print.template.OrderTemplate;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 点菜 Service 操作
 */
public class OrderHelper {

    /**
     * Overwrites the start time, waiter id and waiter name of one dish; a null dish is skipped
     * silently, so callers can pass list elements unchecked.
     */
    public static void applyOrderInfo(OrderDetail2 food,long orderTime,String waiterId,String waiterName){
        if(food!=null){
            food.setStartTime(orderTime);
            food.setWaiterId(waiterId);
            food.setWaiterName(waiterName);
        }

    }

    /**
     * Turns each voucher payment into a type-2 PayOrder3 and appends it to prePays, which must be
     * non-null whenever vouchers is non-empty. Items that are null or have no pay method are
     * skipped. The deposited amount is the item's money, and the pay type comes from its pay
     * method's rtype.
     */
    public static void addVoucherPrePays(List<PayOrder3> prePays,List<PayOrderItem> vouchers,long orderTime){
        if(vouchers!=null){
            for(int i=0;i<vouchers.size();i++){
                PayOrderItem item=vouchers.get(i);
                if(item!=null&&item.getPayMethod()!=null){
                    PayOrder3 prePay=new PayOrder3();
                    prePay.setPayInfo(item);
                    prePay.setType(2);
                    prePay.setRecvTime(orderTime);
                    prePay.onDeposit(item.getMoney());
                    prePay.setPayType(item.getPayMethod().getRtype());
                    prePays.add(prePay);
                }
            }
        }
    }

    /**
     * Takes the waiter from the service's root node and stamps every plain dish, every combo and
     * every combo sub-dish with the same time and waiter. The loops run backwards, but each item
     * is handled on its own, so order does not change the result. Null lists, null combos and null
     * sub-dish arrays are skipped.
     */
    public static void applyOrderInfoToItems(PrintContext2 service, List<OrderDetail2> foods1,List<ComboFood> combos,long orderTime){
        User user=service.getRootNode();

        String waiterId=user.getNumberId();
        String waiterName=user.getDisplayName();

        if(foods1!=null){
            for(int i=foods1.size()-1;i>=0;i-=1){
                applyOrderInfo(foods1.get(i),orderTime,waiterId,waiterName);
            }
        }

        if(combos!=null){
            for(int i=combos.size()-1;i>=0;i-=1){
                ComboFood combo=combos.get(i);
                if(combo!=null){
                    applyOrderInfo(combo,orderTime,waiterId,waiterName);
                    OrderDetail2[] foods=combo.getSubFoods();
                    if(foods!=null){
                        for(int t=foods.length-1;t>=0;t-=1){
                            applyOrderInfo(foods[t],orderTime,waiterId,waiterName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Like addVoucherPrePays but for coupons. The deposit is the pay method's value, the pay type
     * is fixed at 2, and the coupon itself is serialized at Coupon.SAVE_VERSION into the pay data
     * so it can be restored later.
     */
    public static void addPayRecordPrePays(List<PayOrder3> prePays,List<Coupon> coupons,long orderTime){
        if(coupons!=null){
            for(int i=0;i<coupons.size();i++){
                Coupon coupon=coupons.get(i);
                if(coupon!=null&&coupon.getPayMethod()!=null){
                    PayOrder3 prePay=new PayOrder3();
                    prePay.setPayInfo(coupon.toPayInfo());
                    prePay.setType(2);
                    prePay.setRecvTime(orderTime);
                    prePay.onDeposit(coupon.getPayMethod().getValue());
                    prePay.setPayType(2);
                    prePay.setPayData(coupon.toBase64WithVersion(Coupon.SAVE_VERSION));
                    prePays.add(prePay);
                }
            }
        }
    }

    /**
     * Returns true as soon as one non-null item has a single discount other than 100 or a
     * non-empty subtitle. For example, an item at discount 90 makes it true. Null or empty input
     * returns false. It also accepts ComboFood arrays, because updateBillArg passes them here.
     */
    public static boolean hasPricedItems(OrderDetail2[] items){
        if(items!=null){
            for(int i=0;i<items.length;i++){
                OrderDetail2 food=items[i];
                if(food!=null&&(food.getOrderSingleDiscount()!=100||TextUtils2.isNotEmpty(food.getSubtitle()))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the hasPricedItems test to the sub-dishes of each non-null combo, stopping at the
     * first combo that matches.
     */
    private static boolean hasPricedSubItems(ComboFood[] combos){
        if(combos!=null){
            for(int i=0;i<combos.length;i++){
                if(combos[i]!=null&&hasPricedItems(combos[i].getSubFoods())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same discount-or-subtitle test as hasPricedItems and appends one DiscountDetail
     * (detail id, discount, subtitle) for each matching dish. Entries are appended as they are,
     * with no check for a detail id already in billItems.
     */
    public static void addBillItems(ArrayList<DiscountDetail> billItems,OrderDetail2[] foods){
        if(foods!=null){
            for(int i=0;i<foods.length;i++){
                OrderDetail2 food=foods[i];
                if(food!=null&&(food.getOrderSingleDiscount()!=100||TextUtils2.isNotEmpty(food.getSubtitle()))){
                    billItems.add(new DiscountDetail(food.getDetailId(),food.getOrderSingleDiscount(),food.getSubtitle()));
                }
            }
        }
    }

    /**
     * Builds the new single-discount list in a fixed order: discounts already in billArg first,
     * then the plain dishes, then the sub-dishes of each combo. Combos themselves are not added,
     * only their sub-dishes. Every element of a non-null combos array is dereferenced.
     */
    public static DiscountDetail[] mergeBillItems(OrderParams billArg,OrderDetail2[] foods,ComboFood[] combos){
        ArrayList<DiscountDetail> billItems=new ArrayList<>();

        DiscountDetail[] singleDiscounts=billArg.getSingleDiscounts();
        if(singleDiscounts!=null&&singleDiscounts.length>0){
            billItems.addAll(Arrays.asList(singleDiscounts));
        }

        if(foods!=null){
            addBillItems(billItems,foods);
        }

        if(combos!=null){
            for(int i=0;i<combos.length;i++){
                addBillItems(billItems,combos[i].getSubFoods());
            }
        }

        return billItems.toArray(new DiscountDetail[billItems.size()]);
    }

    public static void updateBillArg(PrintContext2 service,ServerOrder order,OrderDetail2[] foods,ComboFood[] combos){
        // Touches the bill argument only when at least one new dish, combo or combo sub-dish
        // carries a discount or subtitle. Otherwise the order's stored bill argument is left
        // exactly as it was.
        if(hasPricedItems(foods)||hasPricedItems(combos)||hasPricedSubItems(combos)){
            OrderParams billArg=order.getCalcBillArg();
            // With no computed bill argument yet, a blank OrderParams is used, so the result holds
            // only the new items' discounts.
            if(billArg==null){
                billArg=new OrderParams();
            }

            billArg.setSingleDiscounts(mergeBillItems(billArg,foods,combos));

            // The version is stored before encoding, and the same version is used for the
            // encoding, so a reader can decode the base64 with the matching layout.
            order.setBillArgVersion(service.getVersion());
            order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
        }
    }

    /**
     * Opens the named table and prints its receipts with no added items. Because isFirstOrder is
     * false, only the customer receipt can be printed, and only for non-takeout orders. A non-zero
     * open result is passed back unchanged, any exception becomes -1, and success returns 0.
     */
    public static int placeSimpleOrder(ModuleRegistry registry, PrintContext2 service, String tableName){
        try{
            ResultPair dataPair=new ResultPair();
            int result=TableOpenChecks.openTableByName(registry,service,tableName,dataPair);

            if(result!=0){
                return result;
            }else{
                ServerOrder order=dataPair.getPrimary();
                printOrderReceipts(registry,order,service,false,false,null,null);
            }

        }catch (Exception ex){
            return -1;
        }
        return 0;
    }

    /**
     * Adds a request's dishes and combos to its table's order and runs the full chain of printing,
     * saving, uploading and settlement. It returns the updated order. It returns an empty new
     * ServerOrder when the table cannot be opened automatically. It returns null only when
     * quick-pay settlement fails, after storing the error code on the request.
     */
    public static ServerOrder placeFoodOrder(ModuleRegistry registry, PrintContext2 service,
                                             OrderRequest request,boolean isFirstOrder){
        User user=service.getRootNode();

        OrderInfo6 tableInfo=request.getTable();

        AppLog.verboseFormat("ServiceOrderFood","%s order %s %s",
                user.getName(),tableInfo.getName(),request.getMemo());

        List<OrderDetail2> foodList=request.getFoods();
        List<ComboFood> allCombos=request.getCombos();

        // Items are stamped before the lists are copied to arrays; the arrays hold the same
        // objects, so they carry the stamps too.
        applyOrderInfoToItems(service,foodList,allCombos, request.getOrderTime());

        // The food list must be non-null, while the combo list may be null and then yields a null
        // combos array.
        OrderDetail2[] foods=foodList.toArray(new OrderDetail2[foodList.size()]);
        ComboFood[] combos;

        if(allCombos==null){
            combos=null;
        }else{
            combos=allCombos.toArray(new ComboFood[allCombos.size()]);
        }

        FileTableModule orderModule=registry.getOrderModule();
        int foodCount=0;
        ServerOrder order=tableInfo.getTable();

        // A table without an order is opened through the order service module; on failure the
        // error is logged and an empty order is returned without touching the table.
        if(order==null){
            int result=registry.getOrderServiceModule().autoOpenTable(service,tableInfo,request);

            if(result!=0){
                AppLog.error("ServiceOrderFood","auto open Table fail %s %s",tableInfo.getName(),ErrorMessages.getErrorMessageWithCode(result));
                return new ServerOrder();
            }

            order=tableInfo.getTable();
        }


        // Counts what the table already held before this request. Only zero versus non-zero
        // matters later, when deciding whether to drop used coupons. If combos exist but the foods
        // array is null, the count stays 0.
        if(order.getComboFoods()!=null&&order.getFoods()!=null){
            foodCount=order.getFoods().length+order.getComboFoods().length;
            //获取Combo长度,获取Combo中菜品数量
        }else if(order.getFoods()!=null){
            foodCount=order.getFoods().length;
        }

        // In pay-before-eating mode, a non-empty bill argument from the request replaces the
        // order's own. Prepays and network pay records are merged into the existing arrays instead
        // of replacing them.
        if(registry.getSetModule().getSet().getPayDinnerFirst()){
            if(TextUtils2.isNotEmpty(request.getBillArg())){
                order.setBillArgVersion(request.getBillArgVersion());
                order.setBillArg(request.getBillArg());
            }
            if (ArrayUtils3.isNotEmptyArray(request.getPrePays())){
                order.setPrePays(PayOrder3.EMPTY.mergeArray(order.getPrePays(),request.getPrePays()));
            }
            if(ArrayUtils3.isNotEmptyArray(request.getNetPayRecords())){
                order.setNetPayRecords(PayOrder4.prototype.mergeArray(order.getNetPayRecords(),request.getNetPayRecords()));
            }
        }

        // 增加VIP交易流水号
        if(TextUtils2.isNotEmpty(request.getWctVipTxNo())){
            // VIP transaction numbers build up as a comma-separated list. For example, an order
            // holding "A" that receives "B" ends with "A,B".
            order.setWctVipTxNo(TextUtils2.isNotEmpty(order.getWctVipTxNo())? order.getWctVipTxNo()+","+request.getWctVipTxNo() : request.getWctVipTxNo());
        }

        // In snack mode a request option of 0 clears bit 0x10, and any other option is ORed in.
        // The guest count is forced to at least 1, so a request with 0 people stores 1.
        if(registry.getSetModule().getSet().getSnack()){
            if(request.getOption()==0){
                order.setOption(order.getOption()& ~0x10);
            }else{
                order.setOption(order.getOption()|request.getOption());
            }

            order.setPeople(Math.max(request.getPeople(),1));
        }

        if(TextUtils2.isNotEmpty(request.getWebOrderId())){
            // When a different web order id arrives, the previous web order is first marked with
            // status 5 and TABLE_ORDER_CHARGE. The new id and web time then replace it.
            if(TextUtils2.isNotEmpty(order.getWebOrderId())&&!TextUtils2.equalsNullSafe(order.getWebOrderId(),request.getWebOrderId())){
                WebOrderStatusUtil.changeOrderStatusByIdWithError(registry,order.getWebOrderId(),
                        5, WebOrderErrEnum.TABLE_ORDER_CHARGE);
            }

            order.setWebTime(request.getWebTime());
            order.setWebOrderId(request.getWebOrderId());
        }

        // ORing the option again leaves the snack-mode clear intact: a request option of 0 adds no
        // bits, so a cleared 0x10 stays cleared.
        order.setOption(request.getOption()|order.getOption());

        // The invoice title and memos are only filled when the order has none, so earlier values
        // are kept across repeat orders.
        if(TextUtils2.isNullOrEmpty(order.getInvoiceTitle())){
            order.setInvoiceTitle(request.getInvoiceTitle());
        }

        if(!request.isSkipMemo()&&order.getMemos().isEmpty()){
            order.setMemos(request.getMemos());
        }

        // This snapshot, taken before the new items are added, is passed with the final order to
        // the callback so the change can be shown as before and after.
        ServerOrder oldOrder=order.copy();

        boolean isAdd=true;

        // A snack request on a table that already has items first clears those items, so the new
        // batch replaces them rather than adding to them.
        if(order.isOrdered()&&(order.getFoods()!=null||order.getComboFoods()!=null)){
            if(request.isSnackFlag()){
                AppLog.warn("ServiceOrderFood","snack order clear pre Food");
                ClearFoodService.clearFoods(registry,order);
            }
        }

        PreOrder preOrderInfo=request.getPreOrder();

        // First order on the table: isAdd becomes false, and the start time and option are
        // overwritten. This discards the option bits ORed in above. closeOrder runs on the order
        // before the preorder and takeout data are attached.
        if(!order.isOrdered()){
            isAdd=false;
            order.setOldTableId(tableInfo.getSortId());

            order.setStartTime(request.getOrderTime());
            order.setOption(request.getOption());
            orderModule.closeOrder(order);

            PayInfo2 prePay=null;

            if(preOrderInfo!=null){
                // The preordain amount and transaction number form the pre-payment, and pays of
                // type 6 are summed into its preordain WeChat field.
                prePay=new PayInfo2(preOrderInfo.getPreOrdain(),preOrderInfo.getTxNo());
                prePay.setPreordainWeixinPay(preOrderInfo.sumPaysByType(6));

                //预点菜支付代金券
                ArrayList<PayOrderItem> vouchers=preOrderInfo.getPays();
                ArrayList<Coupon> coupons=preOrderInfo.getCoupons();

                boolean hasVout=vouchers!=null&&!vouchers.isEmpty();
                boolean hasCoups=coupons!=null&&!coupons.isEmpty();

                // Vouchers are listed before coupons. A non-empty result replaces the order's
                // prepays, including any merged earlier in pay-before-eating mode, and then the
                // session applies its rules to them.
                if(hasVout||hasCoups){
                    List<PayOrder3> prePays=new ArrayList<PayOrder3>();
                    addVoucherPrePays(prePays,vouchers,request.getOrderTime());
                    addPayRecordPrePays(prePays,coupons,request.getOrderTime());
                    if(!prePays.isEmpty()){
                        order.setPrePays(prePays.toArray(new PayOrder3[prePays.size()]));
                        registry.getSession().applyRules(order,order.getPrePays());
                    }
                }
            }

            // Unlike the pay-before-eating branch, this only checks for null, so an empty bill
            // argument also replaces the stored one here.
            if(request.getBillArg()!=null){
                order.setBillArgVersion(request.getBillArgVersion());
                order.setBillArg(request.getBillArg());
            }

            order.setPreOrdain(prePay);

            OutOrderInfo outOrderInfo=request.getOutOrderInfo();
            // A takeout payload is copied into a new OrderRecord7, and its pay amount becomes the
            // POI received money.
            if(outOrderInfo!=null){
                OrderRecord7 outOrderRecord = new OrderRecord7();
                outOrderRecord.fillFrom(outOrderRecord, outOrderInfo);
                order.setOutOrderSimpleInfo(outOrderRecord);
                order.setPoiRecvMoney(outOrderInfo.getPayAmount());
            }
        }

        // Every dish and combo of this request shares one batch index. For example, an order whose
        // highest index is 2 gets its new items at index 3.
        int index=order.getMaxOrderIndex()+1;

        order.setWaiterId(user.getNumberId());
        //修改点菜员
        order.getBaseOrder().setWaiterName(user.getDisplayName());

        // Takeout orders also get a duty code built from the current user.
        if(order.isOut()){
            order.setDutyId(registry.getDutyModule().formatCode(user));
        }

        // Indexes must be set before the dishes are added and registered, so the stored details
        // already carry the batch number.
        ServerOrder.addOrderIndex(service,foods,index);
        ServerOrder.addOrderIndex(service,combos,index);
        order.addFoods(foods);
        for (int i = 0; i < foods.length; i++) {
            orderModule.updateDetail(foods[i]);
        }
        orderModule.addDetails(foods);

        order.addOrderCount();

        if(request.getSerialId()>0){
            order.setSerialId(request.getSerialId());
        }

        OrderDetail2[] allFoods;

        // Each combo is registered as a detail first, and its sub-dishes after it. The sub-dishes
        // are also appended to the request's own food list, so allFoods ends up as the plain
        // dishes plus all sub-dishes, without the combo rows.
        if(combos==null){
            allFoods=foods;
        }else{
            for(int i=0;i<allCombos.size();i++){
                ComboFood combo=allCombos.get(i);

                OrderDetail2[] detailFoods=combo.getSubFoods();
                orderModule.addDetail(combo);
                orderModule.addDetails(detailFoods);

                for(int t=0;t<detailFoods.length;t++){
                    foodList.add(detailFoods[t]);
                }

                // A combo takes the detail id of its first sub-dish, so every combo here needs at
                // least one sub-dish.
                combo.setDetailId(detailFoods[0].getDetailId());
            }

            // The foods array was built earlier, so the sub-dishes appended to the list reach only
            // allFoods and not foods.
            allFoods=foodList.toArray(new OrderDetail2[foodList.size()]);

            order.addCombos(combos);
        }

        order.setCardId(request.getCardId());

        String memo=request.getMemo();

        order.setMemo(memo);

        // Takeout orders keep their memo list untouched. For dine-in orders, a memo entry is added
        // only when items are being added to an already ordered table, and it is tagged with the
        // order's current maximum index.
        if(!order.isOut()){
            ArrayList<OrderMemoEntry> memoList=order.getMemos();

            if(memoList!=null&&isAdd){
                memoList.add(new OrderMemoEntry(order.getMaxOrderIndex(),memo));
            }

            order.setMemos(memoList);
        }

        // The source is set only once, while it is still 0. The default is 2, and each later true
        // flag overrides the earlier ones. For example, a request from WeChat that is also an app
        // source ends as 256, and the other flag, when true, beats them all with 2048.
        if(order.getOrderSource()==0){
            order.setOrderSource(2);
            //如果是微信版点菜
            if(request.isFromWechat()){
                order.setOrderSource(128);
            }

            //如果是支付宝点菜
            if(request.isFromAlipay()){
                order.setOrderSource(512);
            }

            if(request.isFromMeituan()){
                order.setOrderSource(1024);
            }

            if(request.isFromDianping()){
                order.setOrderSource(4);
            }

            if(request.isAppSource()){
                order.setOrderSource(256);
            }

            if(request.isFromOther()){
                order.setOrderSource(2048);
            }

        }

        order.setOrderTime(request.getOrderTime());

        registry.getOpModule().recordFullDetail(service,6,
                "下单",
                tableInfo.getName(),order.getBillId());

        // The bill argument is updated before routing and printing, and after the new dishes and
        // combos are in the order.
        updateBillArg(service,order,foods,combos);

        RouteHelper.route(registry,order);
        //正常的打印
        registry.getOrderServiceModule().getOrderPrinter().print(service,
                order,foods,combos,allFoods,isAdd);

        Settings2 setDB=registry.getSetModule().getSet();

        // This static flag is read by printOrderReceipts. When it is true, the label receipt is
        // skipped for non-takeout orders.
        PrintType.PRINT_LABEL_BILL=setDB.getSnack();

        // Receipts are printed only when the request asks for them. Snack mode prints only for
        // takeout, and a table of type 9999 prints only when reopt printing is enabled.
        if(request.isPrintRequired()&&(!setDB.getSnack()||order.isOut())&&
                (tableInfo.getType()!=9999||setDB.getReoptPrint())){
            printOrderReceipts(registry,order,service,isAdd,isFirstOrder,foods,combos);
        }

        tableInfo.setState(2);

        OrderUtils2.notifyPrePrintCancel(registry,order);

        // When new items with a positive net quantity join a table that already had items, the
        // coupons in the computed bill argument are dropped. For example, a table holding 3 items
        // that gets one dish with net need 1 loses its coupons. The bill argument is then
        // re-encoded with the default toBase64 version.
        if(allFoods.length>0){
            if(foodCount!= 0){
                OrderParams params=order.getCalcBillArg();
                //新加了有数量的菜品时清除已用的券
                if(params!=null&&params.getCoupons()!=null){
                    boolean newFoodError=hasPositiveAmount(foods,combos);
                    if(newFoodError){
                        params.setCoupons(null);
                        order.setBillArg(params.toBase64());
                    }
                }
            }
        }

        registry.getOrderModule().saveOrder(order);
        boolean isOut=order.isOut();
        // Saved takeout orders raise event 325 with a DTO carrying the shop id. A tenant id from
        // the agency is added when hotel info is present.
        if (isOut){
            OrderDto dto = new OrderDto(order);
            dto.setShopId(registry.getSetModule().getSet().getHotelId()+"");
            RestaurantInfo2 restaurantInfo2=registry.getSetModule();
            if (null!=restaurantInfo2){
                HotelInfo3 hotelInfo=restaurantInfo2.getOrder();
                if (null!=hotelInfo){
                    dto.setTenantId(String.valueOf(hotelInfo.getAgencyId()));
                }
            }
            registry.getEventModule().onItemUpdated(325,dto);
        }

        registry.getTableModule().markSave();

        if(tableInfo.isEnabled()){
            registry.getEventModule().setPayData(5,tableInfo);
        }

        // The before-and-after display is skipped only when the request asks for no log.
        if(!request.isNoLog()){
            registry.getOrderModule().getCallback().displayWithExtra(
                    "下单",oldOrder,order);
        }

        //上传
        registry.getCloudUploadModule().upload(3,order);
        registry.getCloudUploadModule().upload(10,tableInfo);

        // For snack requests with a serial id, that serial is recorded against the account
        // resolved from the service.
        if(request.isSnackFlag()&&request.getSerialId()>0){
            registry.getTempOrderModule().setRecord(AppRuntime.resolveAccount(service),request.getSerialId());
        }

        // Quick pay only applies to orders whose source is still 2, the default set above. It also
        // needs an active quick-pay method for this device, a non-empty request bill argument and
        // snack mode.
        if (order.getOrderSource() == 2) {
            String devId = "";
            if(service.getSettings() != null){
                devId = service.getSettings().getDevId();
            }
            QuickPayMethod quickpay = registry.getPayModule().getQuickPayMethod(devId);
            boolean isQickpay = (quickpay!=null && quickpay.getState()
                    && request.getBillArg()!=null && request.getBillArg().length()>0
                    && registry.getSetModule().getSet().getSnack());
            AppLog.infoFormat("ServiceOrderFood", "quickPayMethod=%s,quickpay=%s", quickpay, isQickpay);
            if (isQickpay){
                ServerBillArg billArg = new ServerBillArg();
                // The bill argument is gzip-compressed. It is read with the request's version, and
                // the buffer is closed whether or not the read succeeds.
                ByteBuffer2 buffer = IoUtils.decodeGzip(request.getBillArg());
                boolean billRead = false;
                try {
                    billArg.read(buffer, request.getBillArgVersion());
                    billRead = true;
                } catch (Exception e) {
                    AppLog.error("ServiceOrderFood","error in read AccessOut",e);
                }finally {
                    IoUtils.closeQuietly((Closeable) buffer);
                }

                // If the bill could not be read, nothing is settled here and control falls through
                // to the automatic-settlement rules below.
                if (billRead) {
                int ret = BillSettlement.settleCashierBill(registry,service,tableInfo.getName(),billArg);
                AppLog.debugFormat("ServiceOrderFood","snack order bill ret:%s",ret);
                if (ret == 0) {
                    return order;
                }else {
                    request.setErrorCode(ret);
                    return null;
                }
                }
            }
        }

        //自动结账
        if(request.getFixedAmount()>0){
            BillSettlement.settleAutoBillFixed(registry,service,tableInfo,
                    request.getFixedAmount());
        }else if(request.getPreOrder()!=null
                &&(setDB.getSnack()||setDB.getAutoBill())){
            BillSettlement.settleAutoBill(registry,service,tableInfo,
                    request.getPreOrder());
        }else{
            if(setDB.getAutoBill()&&!request.isNoAutoPay()){
                BillSettlement.settleAutoBillFixed(registry,service,tableInfo,0);
            }else if(isTableOrderMode(setDB)&&order.isFirstPayPhoneOrder()&&!isAdd&&
                    tableInfo.getServiceChargeId()==0){
                BillSettlement.settlePosAutoBill(registry,service,tableInfo,request);
            }
        }

        //执行网络支付
        ServerOrder uiOrder=order.copy();

        try{
            registry.getCxtModule().addItem(uiOrder);
            registry.getCxtModule().setItemFlag(uiOrder,true);
            registry.getCxtModule().removeItem(uiOrder);
        }catch (Throwable ex){
            AppLog.error("ServiceOrderFood",ex);
        }
        // The order found by table name is closed and saved if it holds nothing ordered, and event
        // 302 is sent with its join-table info either way.
        ServerOrder mainOrder=registry.getOrderModule()
                .findByTable(tableInfo.getName());

        if(mainOrder!=null){
            if(!mainOrder.isOrdered()){
                registry.getOrderModule().closeOrder(mainOrder);
                registry.getOrderModule().saveOrder(mainOrder);
            }
            registry.getEventModule().onItemRemoved(302,
                    5,mainOrder.getJoinTableInfo());
        }
        return order;
    }

    /**
     * True only when pay-before-eating and its auto-bill option are both on and snack mode is off.
     */
    public static boolean isTableOrderMode(Settings2 setDB){
        return setDB.getPayDinnerFirstAutoBill()&&setDB.getPayDinnerFirst()&&
                !setDB.getSnack();
    }

    //新增菜品或套餐中是否有数量大于0的
    public static boolean hasPositiveAmount(OrderDetail2[] foods,ComboFood[] combos){
        // Plain dishes are checked first and combos only if no dish qualified. A single item with
        // net need above 0, for example 0.5, is enough. Null arrays, empty arrays and null items
        // count as nothing.
        boolean hasFoodError=false;
        if(foods!=null&&foods.length>0){
            for(OrderDetail2 food : foods){
                if(food!=null){
                    float orderCount=food.getNetNeed();
                    if(orderCount>0){
                        hasFoodError=true;
                        break;
                    }
                }
            }
        }
        if(!hasFoodError&&combos!=null&&combos.length>0){
            for(OrderDetail2 combo : combos){
                if(combo!=null){
                    float orderCount=combo.getNetNeed();
                    if(orderCount>0){
                        hasFoodError=true;
                        break;
                    }
                }
            }
        }
        return hasFoodError;
    }

    /**
     * Follows the placeFoodOrder sequence with these changes. The web order id is filled only when
     * the order has none. The pay-before-eating, snack option, VIP and order-source steps are
     * absent. The memo and receipts depend on applyMemoAndPrint rather than on the request's print
     * flag, and there is no quick-pay step. It also adds tableInfo to the table module and always
     * calls the before-and-after display.
     */
    public static ServerOrder joinTableOrder(ModuleRegistry registry, PrintContext2 service,
                                             OrderRequest request,boolean isFirstOrder,boolean applyMemoAndPrint){
        User user=service.getRootNode();

        OrderInfo6 tableInfo=request.getTable();

        AppLog.verboseFormat("ServiceOrderFood","%s joinTable order %s %s",
                user.getName(),tableInfo.getName(),request.getMemo());

        List<OrderDetail2> foodList=request.getFoods();
        List<ComboFood> allCombos=request.getCombos();

        applyOrderInfoToItems(service,foodList,allCombos, request.getOrderTime());

        OrderDetail2[] foods=foodList.toArray(new OrderDetail2[0]);
        ComboFood[] combos;

        if(allCombos==null){
            combos=null;
        }else{
            combos=allCombos.toArray(new ComboFood[0]);
        }

        FileTableModule orderModule=registry.getOrderModule();
        ServerOrder order=tableInfo.getTable();

        // Same auto-open handling as placeFoodOrder: a failed open returns an empty order and
        // leaves the table unchanged.
        if(order==null){
            //选择的台号未打开，自动打开台号
            int result=registry.getOrderServiceModule().autoOpenTable(service,tableInfo,request);
            if(result!=0){
                AppLog.error("ServiceOrderFood","joinTable auto open Table fail %s %s",tableInfo.getName(),ErrorMessages.getErrorMessageWithCode(result));
                return new ServerOrder();
            }
            order=tableInfo.getTable();
        }


        if(TextUtils2.isNullOrEmpty(order.getWebOrderId())){
            order.setWebTime(request.getWebTime());
            order.setWebOrderId(request.getWebOrderId());
        }

        if(TextUtils2.isNullOrEmpty(order.getInvoiceTitle())){
            order.setInvoiceTitle(request.getInvoiceTitle());
        }

        ServerOrder oldOrder=order.copy();

        boolean isAdd=true;

        if(order.isOrdered()&&(order.getFoods()!=null||order.getComboFoods()!=null)){
            if(request.isSnackFlag()){
                AppLog.warn("ServiceOrderFood","snack order clear pre Food");
                ClearFoodService.clearFoods(registry,order);
            }
        }

        PreOrder preOrderInfo=request.getPreOrder();

        // The same first-order setup as placeFoodOrder, except that the request's bill argument is
        // not copied onto the order here.
        if(!order.isOrdered()){
            isAdd=false;
            order.setOldTableId(tableInfo.getSortId());

            order.setStartTime(request.getOrderTime());
            order.setOption(request.getOption());
            orderModule.closeOrder(order);

            PayInfo2 prePay=null;

            if(preOrderInfo!=null){
                prePay=new PayInfo2(preOrderInfo.getPreOrdain(),preOrderInfo.getTxNo());
                prePay.setPreordainWeixinPay(preOrderInfo.sumPaysByType(6));

                //预点菜支付代金券
                ArrayList<PayOrderItem> vouchers=preOrderInfo.getPays();
                ArrayList<Coupon> coupons=preOrderInfo.getCoupons();

                boolean hasVout=vouchers!=null&&!vouchers.isEmpty();
                boolean hasCoups=coupons!=null&&!coupons.isEmpty();

                if(hasVout||hasCoups){
                    List<PayOrder3> prePays=new ArrayList<PayOrder3>();
                    addVoucherPrePays(prePays,vouchers,request.getOrderTime());
                    addPayRecordPrePays(prePays,coupons,request.getOrderTime());
                    if(!prePays.isEmpty()){
                        order.setPrePays(prePays.toArray(new PayOrder3[0]));
                        registry.getSession().applyRules(order,order.getPrePays());
                    }
                }
            }

            order.setPreOrdain(prePay);

            OutOrderInfo outOrderInfo=request.getOutOrderInfo();
            if(outOrderInfo!=null){
                OrderRecord7 outOrderRecord = new OrderRecord7();
                outOrderRecord.fillFrom(outOrderRecord, outOrderInfo);
                order.setOutOrderSimpleInfo(outOrderRecord);
                order.setPoiRecvMoney(outOrderInfo.getPayAmount());
            }
        }

        int index=order.getMaxOrderIndex()+1;

        order.setWaiterId(user.getNumberId());
        //修改点菜员
        order.getBaseOrder().setWaiterName(user.getDisplayName());

        // All new dishes and combos share the index one above the current maximum, and they are
        // stamped before being added and registered.
        ServerOrder.addOrderIndex(service,foods,index);
        ServerOrder.addOrderIndex(service,combos,index);

        order.addFoods(foods);
        orderModule.addDetails(foods);

        order.addOrderCount();

        if(request.getSerialId()>0){
            order.setSerialId(request.getSerialId());
        }else if(request.isFromAlipay()&&!isAdd){
            order.setSerialId(NumericUtils.parseLeadingInt(
                    registry.getTempOrderModule().getDescription()));
        }

        OrderDetail2[] allFoods;
        if(combos==null){
            allFoods=foods;
        }else{
            // Combos are not registered as separate details here; only their sub-dishes are. Each
            // combo still takes its first sub-dish's detail id, so a combo needs at least one
            // sub-dish.
            for(int i=0;i<allCombos.size();i++){
                ComboFood combo=allCombos.get(i);

                OrderDetail2[] detailFoods=combo.getSubFoods();

                orderModule.addDetails(detailFoods);
                Collections.addAll(foodList,detailFoods);
                combo.setDetailId(detailFoods[0].getDetailId());

            }

            allFoods=foodList.toArray(new OrderDetail2[0]);

            order.addCombos(combos);
        }

        order.setCardId(request.getCardId());

        if(applyMemoAndPrint){
            order.setMemo(request.getMemo());
        }

        order.setOrderTime(request.getOrderTime());

        registry.getOpModule().recordFullDetail(service,6,
                "下单",
                tableInfo.getName(),order.getBillId());

        updateBillArg(service,order,foods,combos);

        RouteHelper.route(registry,order);

        //正常的打印
        registry.getOrderServiceModule().getOrderPrinter().print(service,order,foods,combos,allFoods,isAdd,0);

        Settings2 setDB=registry.getSetModule().getSet();

        PrintType.PRINT_LABEL_BILL=setDB.getSnack();

        // Same snack, takeout and table-type 9999 gate as placeFoodOrder, with printing further
        // limited to calls that set applyMemoAndPrint.
        if((!setDB.getSnack()||order.isOut())&&
                (tableInfo.getType()!=9999||setDB.getReoptPrint())){
            if(applyMemoAndPrint){
                printOrderReceipts(registry,order,service,isAdd,isFirstOrder,foods,combos);
            }
        }

        tableInfo.setState(2);
        OrderUtils2.notifyPrePrintCancel(registry,order);

        registry.getOrderModule().saveOrder(order);

        registry.getTableModule().addItem(tableInfo);

        if(tableInfo.isEnabled()){
            registry.getEventModule().setPayData(5,tableInfo);
        }

        registry.getOrderModule().getCallback().displayWithExtra(
                "下单",oldOrder,order);

        //上传
        registry.getCloudUploadModule().upload(3,order);
        registry.getCloudUploadModule().upload(10,tableInfo);

        if(request.isSnackFlag()&&request.getSerialId()>0){
            registry.getTempOrderModule().setRecord(AppRuntime.resolveAccount(service),request.getSerialId());
        }

        //自动结账
        if(request.getFixedAmount()>0){
            BillSettlement.settleAutoBillFixed(registry,service,tableInfo,
                    request.getFixedAmount());
        }else if(request.getPreOrder()!=null
                &&(setDB.getSnack()||setDB.getAutoBill())){
            BillSettlement.settleAutoBill(registry,service,tableInfo,
                    request.getPreOrder());
        }else{
            // Without a fixed amount or a qualifying preorder, auto-bill settles with amount 0
            // unless the request asks for no auto pay. The table-order-mode branch of
            // placeFoodOrder is not checked.
            if(setDB.getAutoBill()&&!request.isNoAutoPay())
                BillSettlement.settleAutoBillFixed(registry,service,tableInfo,0);
        }

        //执行网络支付
        ServerOrder uiOrder=order.copy();

        // Unlike placeFoodOrder, the copy is removed before being flagged; failures are only
        // logged.
        try{
            registry.getCxtModule().addItem(uiOrder);
            registry.getCxtModule().removeItem(uiOrder);
            registry.getCxtModule().setItemFlag(uiOrder,true);
        }catch (Throwable ex){
            AppLog.error("ServiceOrderFood","error in order",ex);
        }

        return order;
    }

    /**
     * Prints the customer receipt for dine-in orders. When isFirstOrder is set, it also prints the
     * kitchen whole-order (merge) receipt and then the split receipt. Any Throwable is logged
     * instead of rethrown, and the static joinTableKitchen flag is reset to false in every case.
     */
    public static void printOrderReceipts(ModuleRegistry registry, ServerOrder order, PrintContext2 service,
                                          boolean isAdd, boolean isFirstOrder,
                                          OrderDetail2[] addFoods, ComboFood[] combos){
        try{
            if(!order.isOut()){
                //非外卖订单打印客单
                printCustomerReceipt(registry,order,service,isAdd,addFoods,combos);
            }
            //打印厨房单
            if(isFirstOrder){
                PrintContext context;
                // Takeout jobs take type and device id from the device settings and fall back to 0
                // and an empty id. The job counts as a service job when no settings exist. Dine-in
                // jobs use the builder's device type and device id "0" when settings are missing.
                if(order.isOut()){
                    int type = service.getSettings() != null ? service.getSettings().getType() : 0;
                    String devId = service.getSettings() != null ? service.getSettings().getDevId() : "";
                    boolean isService = service.getSettings() == null;
                    context = new PrintContext(type, devId, com.px.print.common.constant.PrintType.TAKEOUT,
                            order.getBillId(),isService,false);
                }else{
                    context = new PrintContext(PrintOrderBuilder.getDevType(service,order), service.getSettings() == null ? "0"
                            : service.getSettings().getDevId(), com.px.print.common.constant.PrintType.OREDER,
                            order.getBillId());
                }

                registry.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.ORDER_ADD_MERGE},
                        PrintOrderBuilder.convertKitchenWholeOrder(registry,order,isAdd,addFoods,combos));

                List<ReceiptType> receiptTypes = new ArrayList<>();
                receiptTypes.add(ReceiptType.ORDER_ADD_SPLIT);
                // The label receipt joins the split job for takeout orders or when
                // PRINT_LABEL_BILL is false; otherwise only the split receipt prints.
                if (!PrintType.PRINT_LABEL_BILL||order.isOut()){
                    receiptTypes.add(ReceiptType.ORDER_LABEL);
                }

                 registry.getPrintServerModule().print(context, receiptTypes.toArray(new ReceiptType[0]),
                                PrintOrderBuilder.convertKitchenSplitOrder(registry,order,isAdd,addFoods,combos));
            }
        }catch (Throwable ex){
            AppLog.error("ServiceOrderFood","PrintFail refact",ex);
        }finally {
            PrintOrderBuilder.joinTableKitchen =false;
        }
    }

    public static void printCustomerReceipt(ModuleRegistry registry, ServerOrder order, PrintContext2 service,
            boolean isAdd, OrderDetail2[] addFoods, ComboFood[] combos) {
        // Builds a pay-option bit mask. Bit 1 is set when a type-9 pay method exists and is
        // active, and bit 2 when the finish-food timeout is positive. For example, both conditions
        // give 3.
        PayItem2 payMethod = registry.getPayModule().findPayMethodByType(9);
        int payOpton = 0;
        if (payMethod != null && payMethod.isActive()) {
            payOpton = 1;
        }

        long seconds = registry.getSetModule().getSet().getFinishFoodTimeOut();
        if (seconds > 0) {
            payOpton |= 2;
        }

        // The mask is stored only for dine-in orders when data upload is enabled. The cloud
        // module's formatLine is called first, and its StringBuilder is thrown away.
        if (payOpton > 0 && !order.isOut() && registry.getSetModule().getSet().getUploadData()) {
            registry.getCloudModule().formatLine(order, payOpton, new StringBuilder());
            order.setPayOption(payOpton);
        }

        PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(service,order), service.getSettings() == null ? "0"
                : service.getSettings().getDevId(), com.px.print.common.constant.PrintType.OREDER, order.getBillId());
        // Automatic scan-code printing is turned on for first-pay phone orders, snack orders with
        // source 1024, or web auto orders.
        if (order.isFirstPayPhoneOrder() || (registry.getSetModule().getSet().getSnack()
                && order.getOrderSource() == 1024) || order.isWebAutoOrder()) {
            context.setScanCodeAuto(true);
        }

        registry.getPrintServerModule().print(context, ReceiptType.ORDER_CUSTOMER,
                PrintOrderBuilder.convertCustomerOrder(registry, order, registry.getSetModule().getSet().getSnack(), isAdd,
                        addFoods, combos));
    }

    /**
     * Prints a booking slip and then kitchen merge and split receipts for a preorder. It uses an
     * empty order when the preorder has none, and device type 0 with id "0" when there are no
     * settings. The booking print sits outside the try, so its exceptions reach the caller. The
     * kitchen prints log failures instead.
     */
    public static void printBookingReceipts(ModuleRegistry registry,PreOrder preOrder,
                                            PrintContext2 service,boolean isAdd,boolean isLeaver){
        ServerOrder order = preOrder.getOrder();
        if (order==null){
            order = new ServerOrder();
        }

        int type;
        String devId;

        DevUser user=service.getSettings();

        if(user!=null){
               type=user.getType();
               devId=user.getDevId();
        }else{
            devId="0";
            type=0;

        }

        PrintContext context = new PrintContext(type,
                devId, com.px.print.common.constant.PrintType.OREDER, order.getBillId());

        OrderBookingTemplate orderBookingTemplate =  buildBookingTemplate(preOrder.getPhoneOrder());

        registry.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.BOOKING}, orderBookingTemplate);
        try {
            OrderTemplate orderTemplate = PrintOrderBuilder.convertKitchenWholeOrder(registry, order,
                    isAdd, null, null);
            // The table is cleared on the kitchen template, and the same template object serves
            // both the merge and the split print.
            orderTemplate.setTable(null);

            registry.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.ORDER_ADD_MERGE},
                    orderTemplate);

            registry.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.ORDER_ADD_SPLIT},
                    orderTemplate);
        } catch (Exception e) {
            AppLog.error("ServiceOrderFood","PrintFail",e);
        }
    }

    /**
     * Fills a booking template from an H5 order. A missing order or a missing customer leaves the
     * matching fields null, with 0 for the count and arrival time. Sex values "男" and "女" become
     * the titles "先生" and "女士", and any other value passes through unchanged.
     */
    public static OrderBookingTemplate buildBookingTemplate(H5Order phoneOrder) {

        String customerName = null;
        OrderCustomer orderCustomer;
        String orderNo;
        int customerCount;
        String tableRequire;
        String memoTable;
        if (phoneOrder != null) {
            orderCustomer = phoneOrder.getPreordain();
            orderNo = phoneOrder.getOrderNo();
            customerCount = phoneOrder.getNumber();
            tableRequire = phoneOrder.getTableName();
            memoTable = phoneOrder.getTableNo();
        } else {
            customerCount = 0;
            orderCustomer = null;
            orderNo = null;
            tableRequire = null;
            memoTable = null;
        }
        String customerPhone;
        long arrivalTime;
        String customerSex;
        String memo;
        if (null != orderCustomer) {
            customerSex = orderCustomer.getSex();
            if ("男".equals(customerSex)) {
                customerSex = "先生";
            }else if("女".equals(customerSex)){
                customerSex = "女士";
            }
            customerName = orderCustomer.getName();
            customerPhone = orderCustomer.getPhone();
            arrivalTime = orderCustomer.getTime();
            memo = orderCustomer.getMemo();
        } else {
            customerSex = null;
            arrivalTime = 0L;
            memo = null;
            customerPhone = null;
        }
        OrderBookingTemplate orderBookingTemplate = new OrderBookingTemplate();
        orderBookingTemplate.setCustomerName(customerName);
        orderBookingTemplate.setCustomerSex(customerSex);
        orderBookingTemplate.setCustomerPhone(customerPhone);
        if (orderNo != null){
            // Only the last four characters of a longer order number are printed. For example,
            // "9876543" prints as "6543", while "123" prints in full.
            orderBookingTemplate.setOrderNo(phoneOrder.getOrderNo().length()>4?phoneOrder.getOrderNo().substring(phoneOrder.getOrderNo().length()-4):phoneOrder.getOrderNo());
        }
        orderBookingTemplate.setArrivalTime(arrivalTime);
        orderBookingTemplate.setCustomerCount(customerCount);
        orderBookingTemplate.setTableRequire(tableRequire);
        orderBookingTemplate.setMemo(memo);
        orderBookingTemplate.setMemoTable(memoTable);
        return orderBookingTemplate;
    }

    /**
     * Copies the given order's card id and guest count onto two orders: the stored order with the
     * same bill id, and the table's current order. The table's order is a throwaway when the table
     * or its order is missing. The copy happens under the order module's write lock and one
     * database transaction. Only the stored order is saved.
     */
    public static void updateCardIdOrPeople(ModuleRegistry moduleRegistry,ServerOrder order){
        String billId = order.getBillId();
        String tableNum = order.getTableName();
        String cardId = order.getCardId();
        int peopleNum =order.getPeople();
        AppLog.infoFormat("ServiceOrderFood", "modifyCardIdOrPeopleNum billId=%s, tableNum=%s, cardId=%s, peopleNum=%s,",
                billId, tableNum, cardId, peopleNum);
        SqliteDbManager dbManager = moduleRegistry.getDbManager();
        moduleRegistry.getOrderModule().lockWrite();
        try {
            dbManager.beginTransaction("快餐修改牌号/人数");
            ServerOrder order1 = moduleRegistry.getOrderModule().findByBillId(billId);
            OrderInfo6 orderInfo6 = moduleRegistry.getTableModule().lookup(tableNum);
            ServerOrder order2 = null;
            if (orderInfo6 != null) {
                order2 = orderInfo6.getTable();

            }
            if (order2 == null) {
                order2 = new ServerOrder();
            }
            // If either order differs, both are set, so the two always end with the same card id
            // and guest count.
            if (!order1.getCardId().equals(cardId) || !order2.getCardId().equals(cardId)) {

                order1.setCardId(cardId);
                order2.setCardId(cardId);

            }
            if (order1.getPeople() != peopleNum || order2.getPeople() != peopleNum) {
                order1.setPeople(peopleNum);
                order2.setPeople(peopleNum);
            }
            moduleRegistry.getOrderModule().saveOrder(order1);
        } catch (Exception e) {
            AppLog.error("ServiceOrderFood","modifyCardIdOrPeopleNum fail",e);
        }finally {
            // The transaction is committed and the lock released in finally, so they also run
            // after a logged failure, for example when no stored order has the bill id.
            dbManager.commitTransaction("快餐修改牌号/人数");
            moduleRegistry.getOrderModule().unLockWrite();
        }
    }
	
}
