/*
 * Uploads unfinished orders one per batch. Each order becomes an upload copy that is sent with the
 * store id, store name and flags, and on success its cloud order number is stored back on the
 * saved order. Each order's change version is noted before sending; orders whose version moved
 * during the upload are nulled before the array goes to removeAll. A failed upload stores the bill
 * id in lastBillId, which marks the next attempt for that bill as a retry.
 */
package unnamed;

import java.math.BigDecimal;

public class UploadUnfinishedOrdersTask extends UploadTask {
    public String lastBillId = null;

    public UploadUnfinishedOrdersTask(ModuleRegistry context, RecordDatabase dbHelper, int typeCode, RecordStore3<?> dbFiller) {
        super(context, dbHelper, typeCode, dbFiller);
        this.queue = new RetryPolicy(this.typeLabel, 3);
    }

    @Override
    public String[] callUpload(CardService api, Saveable2[] orders, String bkNo) {
        this.uploadBatch(api, orders);
        return null;
    }

    public final void uploadBatch(CardService api, Saveable2[] array) {
        int length = array.length;
        if (length > 0) {
            int[] versionNos = new int[length];
            // orders is the same array object as array, so entries nulled below are also null in
            // what removeAll receives.
            ServerOrder[] orders = (ServerOrder[]) array;
            ServerOrder[] webOrders = new ServerOrder[length];
            for (int i = 0; i < length; ++i) {
                ServerOrder order = orders[i];
                if (order != null) {
                    // The version is noted before building and sending, so edits made in the
                    // meantime can be detected afterwards.
                    versionNos[i] = order.getChangeVersion();
                    webOrders[i] = buildUploadBill(order, this.context);
                    AppLog.debugFormat("UploadUnFinishOrderTask", "orderId=%s, vipNeedMoney=%f", webOrders[i].getBillId(), webOrders[i].getVipNeedMoney());
                }
            }

            // Flags look only at the first order, and getBatchSize keeps batches at one. Bit 1
            // follows the pay-dinner-first setting.
            ServerOrder order = orders[0];
            boolean paySet = this.context.getSetModule().getSet().getPayDinnerFirst();
            int flags = paySet ? 1 : 0;
            // bit 2 marks a retry of the bill whose upload failed last time
            if (order != null && TextUtils2.equalsNullSafe(lastBillId, order.getBillId())) {
                flags |= 2;
            }
            // The hotel id, written as decimal text, serves as the store number.
            String storeNo = Long.toString(this.context.getSetModule().getSet().getHotelId());
            String storeName = this.context.getSetModule().getRestaurantName();
            BillSerialInfo[] orderNos = api.getUpdateService().uploadOrders(webOrders, storeNo, storeName, flags);
            // Success needs both a result and error code 0. Any success clears lastBillId, so a
            // later failure on another bill starts without the retry bit.
            if (orderNos != null && api.getErrorCode() == 0) {
                lastBillId = null;
                applyCloudOrderNos(orders, orderNos);
                for (int i = 0; i < length; ++i) {
                    ServerOrder order2 = orders[i];
                    if (order2 != null) {
                        int temp = order2.getChangeVersion();
                        if (temp != versionNos[i]) {
                            AppLog.warnFormat("UploadUnFinishOrderTask", "unFinishOrder %s version change old=%d current=%d", order2.getBillId(), versionNos[i], temp);
                            orders[i] = null;
                        }
                    }
                }
                this.dataSource.removeAll(array);
            } else if (order != null) {
                lastBillId = order.getBillId();
                AppLog.infoFormat("UploadUnFinishOrderTask", "unFinishOrder upload fail billId=%s", lastBillId);
            }
        }

    }

    public final void applyCloudOrderNos(ServerOrder[] orders, BillSerialInfo[] orderNos) {
        // Does nothing when either array is null or empty.
        if (orderNos != null && orders != null && orderNos.length > 0 && orders.length > 0) {
            FileTableModule orderModule = this.context.getOrderModule();
            for (int i = 0; i < orderNos.length; ++i) {
                BillSerialInfo orderNo = orderNos[i];
                if (orderNo != null && TextUtils2.isNotEmpty(orderNo.getOrderNo())) {
                    String billId = orderNo.getBillId();
                    for (int j = 0; j < orders.length; ++j) {
                        ServerOrder uploadOrder = orders[j];
                        if (uploadOrder != null && uploadOrder.getBillId().equals(orderNo.getBillId())) {
                            // The web order id is written here only when both the uploaded object
                            // and the copy reloaded from the order module lack one, so an existing
                            // cloud number is kept. The web time comes from the leading digits of
                            // the serial number.
                            if (TextUtils2.isNullOrEmpty(uploadOrder.getWebOrderId())) {
                                ServerOrder order2 = orderModule.findByBillId(billId);
                                if (order2 != null && TextUtils2.isNullOrEmpty(order2.getWebOrderId())) {
                                    order2.setWebOrderId(orderNo.getOrderNo());
                                    order2.setWebTime(NumericUtils.parseLeadingLong(orderNo.getSerialNumber()));
                                    AppLog.debugFormat("UploadUnFinishOrderTask", "%s 更新云账单号 %s %s", billId, orderNo.getOrderNo(), orderNo.getSerialNumber());
                                    orderModule.saveOrder(order2);
                                }
                            }
                            // Stops at the first order with the matching bill id.
                            break;
                        }
                    }
                }
            }

        }
    }

    public static ServerOrder buildUploadBill(ServerOrder clone, ModuleRegistry context) {
        // The bill is recalculated on a copy, using a fresh argument that keeps only wipe, pays
        // and scInfo from the original and sets the member card to MemberCard4.prototype. The
        // calculated wipe becomes vipNeedMoney, or 0 when the calculation returns null.
        ServerOrder order = clone.copy();
        OrderParams originArg = order.getCalcBillArg();
        ServerBillArg calcArg = new ServerBillArg();
        if (originArg != null) {
            calcArg.setWipe(originArg.getWipe());
            calcArg.setPays(originArg.getPays());
            calcArg.setScInfo(originArg.getScInfo());
        }

        calcArg.setVip(MemberCard4.prototype);
        BillCalcResult bc = BillCalculator.calculate(order, calcArg, context.getOrderServiceModule().getCatalog());
        // The upload object is built from the original order, not the copy, while the combo foods
        // come from the copy.
        ServerOrder uploadOrder = context.getFoodModule().transformRequest(clone);
        float vipNeedMoney = 0.0F;
        if (bc != null) {
            vipNeedMoney = bc.getWipeAsFloat();
        }

        uploadOrder.setVipNeedMoney(vipNeedMoney);
        uploadOrder.setComboFoods(order.getComboFoods());
        PayOrderItem[] payData = new PayOrderItem[0];
        if (ArrayUtils3.isNotEmptyArray(clone.getPays())) {
            payData = ArrayUtils3.deepCopy(clone.getPays(), PayOrderItem.EMPTY);
            mapPayTypes(payData);
        }

        // A pre-printed bill with no pays reports its need amount as received money, converted
        // through its decimal string into a BigDecimal.
        if ((payData == null || payData.length == 0) && clone.isPrePrint()) {
            uploadOrder.setRecieveMony(new BigDecimal(String.valueOf(order.getNeedMony())).doubleValue());
        }

        uploadOrder.setPays(payData);
        return uploadOrder;
    }

    public static void mapPayTypes(PayOrderItem[] pays) {
        if (pays != null) {
            for (int i = 0; i < pays.length; ++i) {
                PayOrderItem origin = pays[i];
                // Only pre-pay entries that have a pay method change: rtype 6 becomes type 4000
                // and rtype 7 becomes 4002, set in place on the given array's objects.
                if (origin != null && origin.isPrePay() && origin.getPayMethod() != null) {
                    int appType = origin.getPayMethod().getRtype();
                    if (appType == 6) {
                        origin.getPayMethod().setType(4000);
                    } else if (appType == 7) {
                        origin.getPayMethod().setType(4002);
                    }
                }
            }
        }

    }

    @Override
    public int getBatchSize() {
        // One order per batch, since uploadBatch takes its flags and retry check from the first
        // order only.
        return 1;
    }

    @Override
    public void removeUploaded(int versionNo, FormOptions table, Saveable2[] orders) {
    }
}
