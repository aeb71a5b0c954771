/*
 * Serves a numbered set of sub-commands that read, report on, print, re-upload and reopen bills
 * kept by the history store of a table-based ordering server. subProcess maps each verb to one
 * handler. A handler usually checks permissions, parses positional arguments starting at index 1
 * and logs the request through opLogger. It then either walks the history order manager with a
 * visitor object that builds a report, or changes a bill directly, and answers over the
 * DataChannel with a message code and an encoded payload. modify moves a settled bill out of
 * history and back into use under write locks on the open-bill and table modules, reversing card
 * and coupon payments through checkVipPayment and applyCouponPayments. A merged bill is reopened
 * together with every bill joined into it.
 */
package unnamed;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Groups the bill-history sub-commands; the five final fields hold module references fetched once
 * in the constructor, while the inherited context supplies the other modules (duty, vip, cloud,
 * settings, database, events).
 */
public class HistoryOrderHandler extends SubCommandHandler {
    /**
     * Records each query or change with a numeric operation code, a label and its arguments;
     * several handlers log before validating later arguments, so a rejected request can still
     * appear in the log.
     */
    public final ExtendedModule opLogger;
    public final PrintModule printer;
    public final TableManager tableManager;
    /**
     * Module of open bills; modify, reprintInvoice and callNumber hold its write lock, and modify
     * searches it before falling back to history.
     */
    public final FileTableModule openBillManager;
    /**
     * History data store that exposes the history order manager, the reopt order manager and the
     * table-code pay manager, and performs the moves between stores (delHistoryOrder,
     * addReoptOrder).
     */
    public final BillStore billStore;

    /**
     * The modules are read once here, so a module replaced in the registry later is not seen
     * through these final fields.
     */
    public HistoryOrderHandler(ModuleRegistry appContext) {
        super("158", appContext);
        opLogger = appContext.getOpModule();
        printer = appContext.getPrintModule();
        tableManager = appContext.getTableModule();
        openBillManager = appContext.getOrderModule();
        billStore = appContext.getHistoryDataModule();
    }

    /**
     * Stores a pay record sent by the client in the table-code pay manager after logging it;
     * replies 74 on success.
     */
    public final int updateCashierPayInfo(PrintContext2 request, DataChannel connection, StringList req) {
        // On a failed permission check the handler returns the request's line count and does
        // nothing else; every handler that checks permissions follows this pattern.
        if (!checkPermission(request, connection, 3001, req, 1))
            return request.getLineCount();
        // Argument 1 is a Base64 record decoded against the client's protocol version; a null
        // result means it could not be read, and the client gets 10008.
        PayBill info = PayBill.INSTANCE.readBase64(req.get(1), request.getVersion());
        if (info == null)
            return connection.sendMsg(10008);
        // The log keeps the record re-encoded with the same version rather than the raw argument
        // string.
        opLogger.recordDetail(request, 81, "更新吧台码支付信息", info.toBase64WithVersion(request.getVersion()));
        billStore.getTableCodePayManager().saveRecord("", info);
        return connection.sendMsg(74);
    }

    /**
     * Sorts bills in place by finish time, newest first, and returns the same array.
     */
    public final ServerOrder[] sortByFinishTime(ServerOrder[] jjs) {
        // Null or empty input comes back untouched, so callers can pass a query result straight
        // in.
        if (ArrayUtils3.isEmptyArray(jjs)) {
            return jjs;
        }

        Arrays.sort(jjs, new Comparator<ServerOrder>() {
            @Override
            public int compare(ServerOrder o1, ServerOrder o2) {
                // The arguments are read crosswise (o2 into time1), which makes the order
                // descending: finish times 100, 300, 200 sort to 300, 200, 100.
                long time1 = o2.getFinishTime();
                long time2 = o1.getFinishTime();
                // Uses explicit branches instead of subtraction, because casting a long difference
                // to int could overflow and flip the sign.
                return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
            }
        });
        // The array object passed in is the one returned; list ignores the return value and relies
        // on the in-place sort.
        return jjs;
    }

    /**
     * Builds a table descriptor for a merged bill. Its name joins the joined bills' table names
     * with commas, its display name wraps their display names in parentheses after the main
     * table's, and its other fields come from the main bill's table info.
     */
    public final OrderInfo6 buildMergedTable(ServerOrder order) {
        OrderInfo6 item = new OrderInfo6();
        // Expects the order to carry join info; the list of joined bills may be null, which leaves
        // both buffers empty.
        ArrayList<ServerOrder> jjs = order.getJoinTableInfo()
                .getOrders();
        StringBuilder tableNameBuf = new StringBuilder();
        StringBuilder tableDisplayNameBuf = new StringBuilder();

        if (jjs != null) {
            for (int i = 0; i < jjs.size(); i++) {
                ServerOrder aJj = jjs.get(i);

                // Null slots in the joined-bill list are skipped instead of adding empty names.
                if (aJj != null) {
                    ProductInfo tk = aJj.getTableInfo();
                    // Each name is written with a leading comma, and substring(1) below drops the
                    // first one, so names B2 and B3 give "B2,B3".
                    tableNameBuf.append(",").append(tk.getName());
                    tableDisplayNameBuf.append(",").append(tk.getDisplayName());
                }
            }
        }

        // With no joined bills the name is empty and the display name is the main table's display
        // name followed by "()".
        String mergedName = tableNameBuf.length() > 0 ? tableNameBuf
                .substring(1) : "";
        ProductInfo tk = order.getTableInfo();
        // Example: main display name A1 with joined display names B2 and B3 gives "A1(B2,B3)".
        String mergedDisplayName = tk.getDisplayName()
                + "("
                + (tableDisplayNameBuf.length() > 0 ? tableDisplayNameBuf
                .substring(1) : "") + ")";
        // The sort id is the main table's record id; prepareJoinedTable later appends the "-反结"
        // suffix to it.
        item.setSortId(tk.getRecordId());
        item.setName(mergedName);
        item.setCommission(tk.getCommission() == null ? null : tk
                .getCommission().copy());
        item.setDisplayName(mergedDisplayName);
        item.setReal(tk.getReal());
        item.setNumber(tk.getNumber());
        item.setServiceChargeId(tk.getServiceChargeId());
        return item;
    }

    /**
     * Looks up one history bill by the id in argument 1 and replies 24 with its binary encoding
     * for the client's version, or 10097 when no such bill exists.
     */
    public final int queryBill(PrintContext2 request, DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 900, req, 1))
            return request.getLineCount();
        Saveable2 bg = billStore.getHistoryOrderManager().findByBillId(
                req.get(1));
        if (bg == null) {
            return connection.sendMsg(10097);
        } else {
            return connection.sendIntBuffer(24, bg
                    .toAo(request.getVersion()));
        }
    }

    @Override
    public int count(PrintContext2 request, DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 900, req, 0))
            return request.getLineCount();
        int billCount;
        long startDate;
        long endDate;
        int zoneIndex = -1;
        // More than two entries means both range bounds were sent; otherwise the branch below
        // reports the total size.
        if (req.size() > 2) {
            long startDate0 = NumericUtils.parseLeadingLong(req.get(1));
            long endDate0 = NumericUtils.parseLeadingLong(req.get(2));
            // Bounds sent in reverse are swapped, e.g. 200 and 100 become the range 100..200; the
            // other range handlers normalise the same way.
            if (startDate0 > endDate0) {
                startDate = endDate0;
                endDate = startDate0;
            } else {
                startDate = startDate0;
                endDate = endDate0;
            }

            // An optional fourth entry selects a zone index; only -1 through 12 are accepted, and
            // -1 is also the value used when the entry is absent.
            if (req.size() > 3) {
                zoneIndex = NumericUtils.parseLeadingInt(req.get(3));
                if (zoneIndex < -1 || zoneIndex > 12)
                    return connection.sendMsg(10008);
            }
            billCount = billStore.getHistoryOrderManager().countOrdersInRange(startDate, endDate,
                    zoneIndex);
        } else {
            billCount = billStore.getHistoryOrderManager().size();
        }
        return connection.sendMsg(10, billCount);
    }

    /**
     * Builds the daily report for a range and set of zones by feeding every history order in the
     * range to a DailySheetTotaler. It then adds the table count and replies 12 with the Base64
     * sheet.
     */
    public final int queryDailyReport(PrintContext2 request, DataChannel connection,
                                 StringList req) {
        if (!checkPermission(request, connection, 100103, req, 3)) {
            return request.getLineCount();
        }

        long a = NumericUtils.parseLeadingLong(req.get(1));
        long b = NumericUtils
                .parseLeadingLong(req.get(2));
        long startDate;
        long endDate;

        if (a > b) {
            startDate = b;
            endDate = a;
        } else {
            startDate = a;
            endDate = b;
        }

        String[] customZones = null;
        int mode = 0;
        // Custom zones and mode are read only when both entries 4 and 5 are present; a request
        // carrying only entry 4 keeps the defaults null and 0.
        if (req.size() > 5) {
            customZones = IoUtils.decodeStringArray(req
                    .get(4));
            mode = NumericUtils.parseLeadingInt(req.get(5));
            // Mode must lie in 0..3; the check runs before logging and traversal, so a bad mode
            // leaves no log entry.
            if (mode < 0 || mode > 3) {
                return connection.sendMsg(10008);
            }
        }

        // The zone-id list in argument 3 is passed to the totaler and also decides which areas'
        // tables are counted below.
        String[] zoneIds = IoUtils.decodeStringArray(req
                .get(3));

        opLogger.recordFullDetail(request, 27, "日报表查询", String
                .valueOf(startDate), String.valueOf(endDate));
        // The totaler acts as a visitor: forEachOrder hands it each history order in the range,
        // and it accumulates its totals internally.
        DailySheetTotaler bn = new DailySheetTotaler(
                context, startDate, endDate, zoneIds, customZones, mode);
        billStore.getHistoryOrderManager().forEachOrder(startDate, endDate, bn);
        // This must follow the traversal, since both totals are complete only once every order has
        // been visited; the result is total minus excluded, e.g. 1000 - 150 = 850.
        bn.setTotalReal(bn.getTotalReal() - bn.getExcludedReal());

        // 统计餐台数
        int tableCount = 0;
        // With zone ids, the count sums the sizes of the areas found and unknown ids add nothing;
        // with no zone ids, tableManager.count() is used.
        if (zoneIds != null && zoneIds.length > 0) {
            for (int i = 0; i < zoneIds.length; i++) {
                Area area = tableManager
                        .getRecord(zoneIds[i]);
                if (area != null) {
                    tableCount += area.size();
                }
            }
        } else {
            tableCount = tableManager.count();
        }
        // Assigned to the public field after traversal; the table count does not depend on the
        // orders visited.
        bn.tableCount = tableCount;

        return connection.sendMsg(12,
                bn.toBase64(request.getVersion()));
    }

    @Override
    public int del(PrintContext2 request, DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 1, req, 2))
            return request.getLineCount();

        // 摘掉Tag
        req.seek(1);

        // After seek(1), readInt and readString consume arguments 1 and 2 in that order, so the
        // read sequence must match the request layout.
        int index = req.readInt();
        String billId = req.readString();
        context.getOpModule().recordFullDetail(
                request, 62, "删除历史账单", String.valueOf(index), billId);
        // Logged at error level on every call, before the outcome is known, together with the
        // request.
        AppLog.error("HistoryOrderHandler", "delOrder %d %s %s",
                index, billId, request);

        int msgCode = 0;
        // The client's position is 1-based: 0 or below is rejected with 10008, and the store
        // receives position - 1, e.g. 3 becomes 2.
        if (index < 1) {
            msgCode = 10008;
        } else {
            msgCode = billStore.delHistoryOrder(index - 1, billId);
        }
        // A zero result from the store maps to reply 4; any other value is sent back as the
        // message code itself.
        return connection.sendMsg(msgCode == 0 ? 4 : msgCode);
    }

    /**
     * Replies 18 with the duty entries for a range, each enriched with reopen details taken from
     * history.
     */
    public final int queryShiftReport(PrintContext2 request,
                                 DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 505, req, 2)) {
            return request.getLineCount();
        }

        long a = NumericUtils.parseLeadingLong(req.get(1));
        long b = NumericUtils
                .parseLeadingLong(req.get(2));
        long startDate;
        long endDate;

        if (a > b) {
            startDate = b;
            endDate = a;
        } else {
            startDate = a;
            endDate = b;
        }

        opLogger.recordRange(request, 30, "交班查询",
                startDate, endDate);
        TimeRange3 b1 = new TimeRange3();
        b1.setStartTime(startDate);
        b1.setEndTime(endDate);

        // The duty entries come from the duty module for the ordered range; history only
        // contributes the details filled in below.
        b1.setEntries(context.getDutyModule()
                .findEntriesInRange(startDate, endDate));

        // 获取交班记录信息
        Duty[] items = b1.getEntries();
        // Each duty's info object is handed to the history manager together with its duty id; a
        // null or empty entry list skips this and is sent as is.
        if (items != null && items.length > 0) {
            for (Duty item : items) {
                context.getHistoryDataModule().getHistoryOrderManager()
                        .fillReoptInfo(item.getDutyInfo(), item.getDutyId());
            }
        }

        return connection.sendMsg(18,
                b1.toBase64(request.getVersion()));
    }

    /**
     * Commission detail report per dish for a range, filtered by the area, table and staff ids in
     * arguments 3 to 5; replies 44 with the binary sheet.
     */
    public final int queryDishPromotionDetail(PrintContext2 request,
                                         DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 502, req, 5))
            return request.getLineCount();

        long beginTime0 = NumericUtils.parseLeadingLong(req.get(1));
        long endTime0 = NumericUtils.parseLeadingLong(req.get(2));
        // The three ids are passed to the sheet unchanged, as raw strings.
        String areaId = req.get(3);
        String tableId = req.get(4);
        String staffId = req.get(5);

        long beginTime;
        long endTime;
        if (beginTime0 > endTime0) {
            beginTime = endTime0;
            endTime = beginTime0;
        } else {
            beginTime = beginTime0;
            endTime = endTime0;
        }

        opLogger.recordFullDetail(request, 47, "菜品提成详情查询",
                String.valueOf(beginTime), String.valueOf(endTime));
        // The sheet is both the traversal visitor and the reply payload, encoded with toAo after
        // forEachOrder has visited the range.
        FoodCommissionSheet sheet = new FoodCommissionSheet(beginTime, endTime, areaId, tableId,
                staffId);
        billStore.getHistoryOrderManager().forEachOrder(beginTime, endTime, sheet);
        return connection.sendIntBuffer(44, sheet.toAo(request.getVersion()));
    }

    /**
     * Commission summary per dish for a range; the mode in argument 3 is forwarded to the sheet as
     * parsed, and the reply is code 38 in binary form.
     */
    public final int queryDishPromotion(PrintContext2 request,
                                   DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 502, req, 3))
            return request.getLineCount();
        long beginTime0 = NumericUtils.parseLeadingLong(req.get(1));
        long endTime0 = NumericUtils.parseLeadingLong(req.get(2));
        int mode = NumericUtils.parseLeadingInt(req.get(3));

        long beginTime;
        long endTime;
        if (beginTime0 > endTime0) {
            beginTime = endTime0;
            endTime = beginTime0;
        } else {
            beginTime = beginTime0;
            endTime = endTime0;
        }

        opLogger.recordFullDetail(request, 47, "菜品提成查询",
                String.valueOf(beginTime), String.valueOf(endTime));
        FoodCommissionSheet2 sheet = new FoodCommissionSheet2(beginTime, endTime, mode);
        billStore.getHistoryOrderManager().forEachOrder(beginTime, endTime, sheet);
        return connection.sendIntBuffer(38, sheet.toAo(request.getVersion()));
    }

    /**
     * Dish sales report for a range, with optional custom zones, tags and mode; replies 14 with
     * the Base64 sheet.
     */
    public final int queryDishSales(PrintContext2 request,
                               DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 502, req, 2)) {
            return request.getLineCount();
        }

        long beginTime = NumericUtils.parseLeadingLong(req.get(1));
        long endTime = NumericUtils
                .parseLeadingLong(req.get(2));
        long startDate;
        long endDate;

        if (beginTime > endTime) {
            startDate = endTime;
            endDate = beginTime;
        } else {
            startDate = beginTime;
            endDate = endTime;
        }

        opLogger.recordFullDetail(request, 28, "菜品销售查询",
                String.valueOf(startDate), String.valueOf(endDate));

        String[] customZones = null;
        String[] tags = null;
        int mode = 0;
        // Entries 3 to 5 are optional as a group (custom zones, tags, mode) and are read only when
        // all three are present; this check runs after the request has already been logged.
        if (req.size() > 5) {
            customZones = IoUtils.decodeStringArray(req
                    .get(3));
            tags = IoUtils.decodeStringArray(req
                    .get(4));
            mode = NumericUtils.parseLeadingInt(req
                    .get(5));
            if (mode < 0 || mode > 3) {
                return connection.sendMsg(10008);
            }
        }

        // flowDiscount defaults to 1 and, unlike the other arguments, affects only serialisation
        // in toBase64, not which orders are counted.
        int flowDiscount = 1;
        if (req.size() > 6) {
            String value = req.get(6);
            flowDiscount = NumericUtils.parseLeadingInt(value);
        }
        FoodSellSheetTraveler sheet = new FoodSellSheetTraveler(
                startDate, endDate, customZones, tags, mode);
        billStore.getHistoryOrderManager().forEachOrder(startDate, endDate, sheet);
        return connection.sendMsg(14,
                sheet.toBase64(flowDiscount));
    }

    /**
     * Business report reached by verbs 41 and 286. It has the same argument layout as
     * queryDailyReport, but uses DailySheetAggregator, adds vip figures and replies 42.
     */
    public final int queryBusinessReport(PrintContext2 request,
                                    DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 100103, req, 3)) {
            return request.getLineCount();
        }

        long a = NumericUtils.parseLeadingLong(req.get(1));
        long b = NumericUtils
                .parseLeadingLong(req.get(2));
        long startDate;
        long endDate;

        if (a > b) {
            startDate = b;
            endDate = a;
        } else {
            startDate = a;
            endDate = b;
        }

        String[] customZones = null;
        int mode = 0;
        if (req.size() > 5) {
            customZones = IoUtils.decodeStringArray(req
                    .get(4));
            mode = NumericUtils.parseLeadingInt(req.get(5));
            if (mode < 0 || mode > 3) {
                return connection.sendMsg(10008);
            }
        }

        String[] zoneIds = IoUtils.decodeStringArray(req
                .get(3));

        opLogger.recordFullDetail(request, 27, "新日报表查询", String
                .valueOf(startDate), String.valueOf(endDate));
        DailySheetAggregator bn = new DailySheetAggregator(
                context, startDate, endDate, zoneIds, customZones, mode);
        // Traverses with processNonOutOrders instead of forEachOrder, so the order selection
        // differs from queryDailyReport's.
        billStore.getHistoryOrderManager().processNonOutOrders(startDate, endDate, bn);

        // 查询会员充值人数
        VipInfo vipUsers = new VipInfo();
        // vipUsers is wrapped and handed to the vip module together with the range and custom
        // zones, then attached to the aggregator.
        SourcedValue rs = new SourcedValue(vipUsers);
        context.getVipModule().dispatchWithArgs(startDate, endDate, rs,
                customZones);
        bn.setVipInfo(vipUsers);

        // 统计餐台数
        int tableCount = 0;
        if (zoneIds != null && zoneIds.length > 0) {
            for (int i = 0; i < zoneIds.length; i++) {
                Area area = tableManager
                        .getRecord(zoneIds[i]);
                if (area != null) {
                    tableCount += area.size();
                }
            }
        } else {
            tableCount = tableManager.count();
        }
        // Uses the same table-count rule as queryDailyReport.
        bn.setTableCount(tableCount);

        // The aggregator is converted to sheet data before Base64 encoding.
        return connection.sendMsg(42,
                bn.toSheetData().toBase64(request.getVersion()));
    }

    /**
     * Replies 78 with every duty in the duty module's map. The history manager first receives the
     * map through fillCashierOrderCount, and the entries are then copied out in the map's
     * iteration order.
     */
    public final int queryAllShifts(PrintContext2 request,
                               DataChannel connection, StringList req) {
        TimeRange3 b1 = new TimeRange3();

        List<Duty> l = new ArrayList<Duty>();

        Map<String, Duty> ds = context.getDutyModule().getEntryMap();
        // The map is given to the history manager before its values are collected, so the list
        // built below holds the same duty objects.
        billStore.getHistoryOrderManager().fillCashierOrderCount(ds);
        for (Map.Entry<String, Duty> e : ds.entrySet()) {
            l.add(e.getValue());
        }

        b1.setEntries(l.toArray(new Duty[l.size()]));

        return connection.sendMsg(78,
                b1.toBase64(request.getVersion()));
    }

    /**
     * Lists individual dish and combo items from history bills in a range whose option bits match
     * a mode mask. Each matching item becomes one OpFoodDetail row, and the rows are sent under
     * code 16.
     */
    public final int queryDishDetails(PrintContext2 request,
            DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 504, req, 3))
            return request.getLineCount();

        long beginTime0 = NumericUtils.parseLeadingLong(req.get(1));
        long endTime0 = NumericUtils.parseLeadingLong(req.get(2));
        int mode = NumericUtils.parseLeadingInt(req.get(3));

        long beginTime;
        long endTime;
        if (beginTime0 > endTime0) {
            beginTime = endTime0;
            endTime = beginTime0;
        } else {
            beginTime = beginTime0;
            endTime = endTime0;
        }

        // The log label is built from the mode bits: bit 8 and bit 4 each prepend a word, so mode
        // 12 logs both prefixes and mode 1 logs neither.
        opLogger.recordFullDetail(request, 31,
                ((mode & 8) > 0 ? "退"
                        : "")
                        + ((mode & 4) > 0 ? "赠" : "")
                        + "菜查询", String.valueOf(beginTime),
                String.valueOf(endTime));

        ReportFilter sheet = new ReportFilter();
        ArrayList<OpFoodDetail> list = new ArrayList<OpFoodDetail>();
        sheet.setStartTime(beginTime);
        sheet.setEndTime(endTime);
        sheet.setType(mode);
        // Unlike the visitor-based reports, this lists the orders into an array and walks their
        // foods and combo foods directly.
        ServerOrder[] orders = billStore.getHistoryOrderManager().listOrders(beginTime,
                endTime);
        for (int i = 0; i < orders.length; i++) {
            // Each bill is processed in its own try: an exception is logged, that bill's remaining
            // items are dropped, and later bills still appear.
            try {
                ServerOrder order = orders[i];
                OrderDetail2[] foods = order.getFoods();

                if (foods != null) {
                    for (int i1 = 0; i1 < foods.length; i1++) {
                        OrderDetail2 food = foods[i1];
                        // An item is included when its option shares any bit with mode, e.g.
                        // option 4 matches mode 12 but not mode 8.
                        if ((food.getOption() & mode) > 0) {
                            OpFoodDetail detail = new OpFoodDetail();
                            detail.setBillId(order.getBillId());
                            detail.setFoodId(food.getFoodId());
                            detail.setFoodName(food.getName());
                            detail.setUnit(food.getFoodCode());
                            detail.setMemo(food.getMemo());
                            detail.setWeight(food.getNum());
                            detail.setOperator(food.getOpOperatorId());
                            // The unit price is the item's need divided by its count, e.g. 30 over
                            // 3 gives 10.
                            detail.setPrice(food.getNeed() / food.getNum());
                            detail.setReason(food.getReason());
                            detail.setRemark(order.getTableDisplayName());
                            detail.setSource(order.getTableName());
                            detail.setTime(food.getOpTime());
                            list.add(detail);
                        }
                    }
                }

                ComboFood[] combos = order.getComboFoods();

                if (combos != null) {
                    for (int i1 = 0; i1 < combos.length; i1++) {
                        ComboFood food = combos[i1];
                        if ((food.getOption() & mode) > 0) {
                            OpFoodDetail detail = new OpFoodDetail();
                            detail.setBillId(order.getBillId());
                            detail.setFoodId(food.getFoodId());
                            detail.setFoodName(food.getName());
                            // Combo items take their unit from the nested food info, whereas plain
                            // foods use their food code.
                            detail.setUnit(food.getFoodInfo().getUnit());
                            detail.setMemo(food.getMemo());
                            detail.setWeight(food.getNum());
                            detail.setOperator(food.getOpOperatorId());
                            detail.setPrice(food.getNeed() / food.getNum());
                            detail.setReason(food.getReason());
                            detail.setRemark(order.getTableDisplayName());
                            detail.setSource(order.getTableName());
                            detail.setTime(food.getOpTime());
                            list.add(detail);
                        }
                    }
                }
            } catch (final Throwable e) {
                AppLog.error("HistoryOrderHandler", e);
            }
        }
        sheet.setItems(list.toArray(new OpFoodDetail[list.size()]));
        // Argument 4 equal to "1" selects the binary int-buffer reply; anything else, or its
        // absence, selects Base64, both under code 16.
        if (req.size() > 4 && req.get(4).equals("1")) {
            return connection.sendIntBuffer(16, sheet.toAo(request.getVersion()));
        } else {
            return connection.sendMsg(16, sheet.toBase64(request.getVersion()));
        }
    }

    /**
     * Sends the operation-log records for a range as a header message followed by a compressed,
     * encrypted body.
     */
    public final int queryOperationLog(PrintContext2 request,
                                  DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 506, req, 2)) {
            return request.getLineCount();
        }

        long beginTime0 = NumericUtils.parseLeadingLong(req.get(1));
        long endTime0 = NumericUtils.parseLeadingLong(req.get(2));
        long beginTime;
        long endTime;
        if (beginTime0 > endTime0) {
            beginTime = endTime0;
            endTime = beginTime0;
        } else {
            beginTime = beginTime0;
            endTime = endTime0;
        }

        opLogger.recordFullDetail(request, 31, "操作查询", String
                .valueOf(beginTime), String.valueOf(endTime));

        TimeRangeRecords b1 = new TimeRangeRecords();
        b1.setStartTime(beginTime);
        b1.setEndTime(endTime);

        b1.setItems(opLogger
                .queryRecords(beginTime, endTime));

        // The records are encoded, gzip-compressed and then encrypted with the connection's key,
        // and three lengths are kept: raw, compressed and encrypted.
        ByteBuffer2 buf = b1.toAo(request.getVersion());
        int textSize = buf.length();
        int zipTextSize = 0;
        byte[] sendBuf = null;
        int _textSize = 0;
        if (textSize > 0) {
            ByteBuffer2 buf0 = Gzip.gzipCompressRange(buf.array(),
                    0, buf.length());
            sendBuf = connection.getKey().encrypt(buf0.array(), 0, buf0.length());
            _textSize = buf0.length();
            zipTextSize = sendBuf.length;
        }

        // The header announces the raw, compressed and encrypted lengths so the client can undo
        // each step; the body goes out as a separate send.
        int errCode = connection.sendMsg(20, 0,// Size
                1, // Real
                textSize, // TextSize
                _textSize, // _TextSize
                zipTextSize);// zipTextSize
        // An empty encoding sends only the header, with zero lengths; otherwise errCode becomes
        // the result of the body send.
        if (textSize > 0) {
            errCode = connection.sendBytes(sendBuf, 0, zipTextSize);
        }
        return errCode;
    }

    @Override
    public int list(PrintContext2 request, DataChannel connection, StringList req) {
        if (!checkPermissions(request, connection, new int[] { 900, 3001 },
                req, 2))
            return request.getLineCount();

        ServerOrder[] orders = null;
        int beginPos = 0;
        int reqCount = 0;

        // More than four entries selects the filtered form; otherwise arguments 1 and 2 are the
        // offset and count over the whole history.
        if (req.size() > 4) {
            long beginTime0 = NumericUtils.parseLeadingLong(req
                    .get(1));
            long endTime0 = NumericUtils.parseLeadingLong(req
                    .get(2));
            // This branch logs the bounds as received, before they are put in order.
            opLogger.recordFullDetail(request, 33, "历史账单查询",
                    String.valueOf(beginTime0), String.valueOf(endTime0));

            long beginTime;
            long endTime;
            if (beginTime0 > endTime0) {
                beginTime = endTime0;
                endTime = beginTime0;
            } else {
                beginTime = beginTime0;
                endTime = endTime0;
            }

            beginPos = NumericUtils.parseLeadingInt(req
                    .get(3));
            reqCount = NumericUtils.parseLeadingInt(req
                    .get(4));

            int type = -1;
            if (req.size() > 5) {
                type = NumericUtils.parseLeadingInt(req.get(5));
                // Type may be -1 or higher; -1 is also the default when entry 5 is absent, and
                // payType likewise defaults to -1.
                if (type < -1)
                    return connection.sendMsg(10008);
            }

            String areaId = "";
            String tableId = "";
            if (req.size() > 6) {
                areaId = req.get(6);
            }
            if (req.size() > 7) {
                tableId = req.get(7);
            }
            int payType = -1;
            if (req.size() > 8) {
                payType = NumericUtils.parseLeadingInt(req.get(8));
            }
            orders = billStore.getHistoryOrderManager().queryOrders(beginTime, endTime,
                    beginPos, reqCount, type, areaId, tableId, payType);
        } else {
            beginPos = NumericUtils.parseLeadingInt(req
                    .get(1));
            reqCount = NumericUtils.parseLeadingInt(req
                    .get(2));
            orders = billStore.getHistoryOrderManager().list(beginPos, reqCount);
            opLogger.recordDetail(request, 33, "历史账单查询", beginPos + ","
                    + reqCount);
        }

        // Sorted in place, newest finish time first, before encoding.
        sortByFinishTime(orders);
        // 查询成功后包含账单数
        ByteBuffer2 buf = new ByteBuffer2(256);
        // Real in the reply header is the number of bills written, or the requested count when the
        // query returned none.
        int countOfRequestCount = reqCount;
        if (orders != null && orders.length > 0) {
            countOfRequestCount = orders.length;
            for (int i = 0; i < countOfRequestCount; i++) {
                ServerOrder order = orders[i];
                // Each bill is appended with OrderHandler's shared record writer, using the
                // client's version.
                OrderHandler.writeBillRecord(context, buf, order, request.getVersion());
            }
        }

        int textSize = buf.length();
        int zipTextSize = 0;
        byte[] sendBuf = null;
        int _textSize = 0;
        // Unlike queryOperationLog this body is encrypted without gzip, so _textSize is the length
        // of the unencrypted bytes.
        if (textSize > 0) {
            byte[] buf0 = buf.toByteArray();
            sendBuf = connection.getKey().encrypt(buf0);
            _textSize = buf0.length;
            zipTextSize = sendBuf.length;
        }

        // Header code 8 carries 10 in its Size field, followed by the count and the lengths
        // described above.
        int errCode = connection.sendMsg(8, 10,// Size:10
                countOfRequestCount, // Real
                textSize, // TextSize
                _textSize, // _TextSize
                zipTextSize);// zipTextSize
        if (textSize > 0) {
            errCode = connection.sendBytes(sendBuf, 0, zipTextSize);
        }
        return errCode;
    }

    /**
     * Builds a short summary of one history bill (ids, times, opener, duty, people, area) and
     * replies 34 in binary form.
     */
    public final int queryBillBrief(PrintContext2 request,
                               DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 900, req, 1))
            return request.getLineCount();

        String billId = req.get(1);
        ServerOrder order = billStore.getHistoryOrderManager().findByBillId(billId);
        if (order == null) {
            // A missing bill returns 10097 as the method's result without calling sendMsg.
            return 10097;
        }

        DutyRecord duty = order.getCashierInfo();
        OrderRecord6 head = order.getBaseOrder();

        BillSummary2 bi = new BillSummary2();
        bi.setOpenId(order.getOpenId());
        bi.setBillId(order.getBillId());
        // The time comes from the cashier duty record, while the start time and opener come from
        // the base order.
        bi.setTime(duty.getTime());
        bi.setStartTime(head.getStartTime());
        bi.setOpenerId(head.getOpenerId());
        bi.setOpenerName(head.getOpenerName());
        // The duty id's leading integer is converted by intToChineseNumeral, e.g. duty id "3"
        // yields the numeral for 3.
        bi.setDutyName(NumericUtils.intToChineseNumeral(NumericUtils.parseLeadingInt(duty.getDutyId())));
        bi.setPersonNum(order.getPeople());
        bi.setAreaName(order.getTableInfo().getAreaName());
        return connection.sendIntBuffer(34, bi.toAo(request.getVersion()));
    }

    @Override
    public int modify(PrintContext2 request, DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 704, req, 1)) {
            return request.getLineCount();
        }

        int errCode = 0;
        String billId = req.get(1);

        String reason = "";
        if (req.size() > 2) {
            reason = req.get(2);
        }

        {
            // Locks open bills and then tables, and the finally block releases them in reverse;
            // every early return inside passes through it.
            openBillManager.lockWrite();
            tableManager.lockWrite();
            try {
                // Open bills are searched first and history is the fallback; this lookup only
                // decides whether the bill exists anywhere.
                ServerOrder order = openBillManager.findByBillId(billId);
                if (order == null) {
                    order = billStore.getHistoryOrderManager().findByBillId(billId);
                }

                if (order == null) {
                    errCode = connection
                            .sendMsg(10097);
                } else {
                    long time = Clock.now();
                    // Merged bills take the join branch, which reopens each joined bill before the
                    // main bill.
                    if (order.isJoinTable()) {
                        ArrayList<ServerOrder> jjs = order.getJoinTableInfo()
                                .getOrders();// 被并入的账单
                        if (jjs != null) {
                            // 判断反结餐台是否已存在
                            for (int i = 0; i < jjs.size(); i++) {
                                ServerOrder aJj = jjs.get(i);
                                if (aJj != null) {
                                    // The placeholder name is the table name plus "-反结"; an
                                    // existing table with that name means a reopen is already in
                                    // place, and the request is answered with 10130 before
                                    // anything changes.
                                    String name = aJj.getTableInfo()
                                            .getName()
                                            + "-反结";
                                    OrderInfo6 table = tableManager
                                            .getItemByName(name);
                                    if (table != null) {
                                        return connection
                                                .sendMsg(10130);
                                    }
                                }
                            }
                        }

                        // The merged descriptor is prepared first; prepareJoinedTable also
                        // reverses the main bill's card payments, and any non-zero first element
                        // is sent back unchanged.
                        OrderInfo6 item = buildMergedTable(order);
                        StringList subErrInfos = prepareJoinedTable(
                                item, order, request.getRootNode());
                        int subErrCode = NumericUtils.parseLeadingInt(
                                subErrInfos.get(0));
                        if (subErrCode != 0) {
                            return connection.sendStringList(subErrInfos);
                        }

                        String[] subOrderIds = order
                                .getJoinTableInfo().getTableNames();
                        jjs = order.getJoinTableInfo().getOrders();// 被并入的账单
                        AppLog.debugFormat("HistoryOrderHandler",
                                "reopt join subOrders: %s, %s", subOrderIds, jjs);

                        // New table names are collected per joined bill in visiting order, with ni
                        // as the next free slot.
                        String[] updateTableIds = new String[subOrderIds.length];
                        int ni = 0; // updateTableId新ID的数组下标
                        // 给每个被并入的账单开一个对应的餐台用来反结
                        long beginOpenTime = time + 1;
                        for (ServerOrder aJj : jjs) {
                            ServerOrder tempOrder = openBillManager
                                    .findByBillId(aJj.getBillId());
                            AppLog.debugFormat(
                                    "HistoryOrderHandler",
                                    "reopt join tempOrder: %s", tempOrder);
                            // A joined bill still present in the open store is reopened on its
                            // existing table; otherwise a placeholder table is built from its
                            // history record.
                            if (tempOrder != null) {
                                if (aJj.isOut()) {
                                    return connection
                                            .sendMsg(10231);
                                }
                                tempOrder.setReoptReason(reason);
                                OrderInfo6 table = tempOrder.getTable();
                                if (table == null) {
                                    AppLog.error("HistoryOrderHandler",
                                            "reopt table == null  billId=%s",
                                            billId);
                                    return connection
                                            .sendMsg(10129);
                                }
                                updateTableIds[ni++] = table.getName();
                                opLogger.recordFullDetail(
                                        request, 34, "反结", table
                                                .getName(), billId);
                                // Only state 4 may proceed; states 2 and 3 give 10091, and any
                                // other state is logged and answered with 10129.
                                switch (table.getState()) {
                                case 2:
                                case 3:
                                    return connection
                                            .sendMsg(10091);

                                case 4:
                                    break;
                                default:
                                    AppLog.error("HistoryOrderHandler",
                                            "reopt Table state = %d tableName=%s billId=%s",
                                            table.getState(), table.getName(),
                                            billId);
                                    return connection
                                            .sendMsg(10129);
                                }

                                StringList errInfos = checkVipPayment(tempOrder, request.getRootNode());
                                if (NumericUtils.parseLeadingInt(errInfos.get(0)) != 0)
                                    return connection.sendStringList(errInfos);

                                ServerOrder oli = tempOrder.copy();

                                // The table becomes 3 when the bill was pre-printed and 2
                                // otherwise, the same values that block a second reopen above.
                                table.setState(tempOrder.isPrePrint() ? 3 : 2);
                                billStore.addReoptOrder(tempOrder);

                                tempOrder.setReoptReason(reason);
                                releaseCoupons(tempOrder);
                                tempOrder.clearVip();
                                tempOrder.clearVipPrePay();

                                if (context.getSetModule()
                                        .getSet().getVipCrm()) {
                                    tempOrder.clearCouponPrePay();
                                }
                                // Finish time 0 marks the bill as unfinished; listFilteredBills
                                // treats a positive finish time as finished.
                                tempOrder.setFinishTime(0);
                                tempOrder.setReopt();
                                applyReoptInfo(request, tempOrder, beginOpenTime);

                                billStore.delHistoryOrder(billId);
                                openBillManager.getCallback().displayWithExtra("反结", oli,
                                        tempOrder);
                                // 取消关联历史单
                                billStore.getTableCodePayManager().clearByBillId("取消关联",
                                        billId);
                                openBillManager.saveOrder(tempOrder);
                                tableManager.markSave();
                                context.getEventModule()
                                        .setPayData(5, table);
                            } else {
                                // A joined bill that exists only in history gets a fresh
                                // placeholder table; prepareReversedTable registers it in the
                                // reopen area and points the bill at it.
                                OrderInfo6 item1 = buildTableFromBill(aJj);
                                StringList errInfos = prepareReversedTable(item1, aJj, request.getRootNode());
                                if (NumericUtils.parseLeadingInt(errInfos.get(0)) != 0) {
                                    return connection.sendStringList(errInfos);
                                }

                                // 可以反结
                                // 删除历史单
                                billStore.delHistoryOrder(aJj
                                        .getBillId());
                                // 添加到未结账单表
                                billStore.addReoptOrder(aJj);
                                // The reason is set again after the move into the reopt store.
                                aJj.setReoptReason(reason);

                                releaseCoupons(aJj);
                                aJj.clearVip();
                                aJj.clearVipPrePay();

                                // 取消云平台预结算
                                if (context.getSetModule().getSet()
                                        .getVipCrm()) {
                                    aJj.clearCouponPrePay();
                                }
                                applyReoptInfo(request, aJj, beginOpenTime);

                                aJj.setFinishTime(0);
                                // 添加操作记录
                                openBillManager.getCallback().displayOptional("反结", aJj, false);

                                // 取消关联历史单
                                billStore.getTableCodePayManager().clearByBillId("取消关联",
                                        billId);
                                openBillManager.setOrderFlag(aJj, false);
                                tableManager.markSave();
                                updateTableIds[ni++] = item1.getName();
                                context.getEventModule().setPayData(1, item1);
                            }
                        }

                        // The join info now lists the reopened or placeholder table names in place
                        // of the original ones.
                        order.getJoinTableInfo().setTableNames(updateTableIds);

                        // 将反结后账单的餐台设置第一单的餐台
                        order.getJoinTableInfo().setMainTableName(
                                updateTableIds[0]);
                        // Any existing suffix is removed before one is appended, so "T1" and
                        // "T1-反结" both become "T1-反结".
                        order.getJoinTableInfo().setName(
                                order.getJoinTableInfo().getName()
                                        .replaceAll("\\-反结", "")
                                        + "-反结");

                        // Reached only after every joined bill has been handled; the main bill
                        // then gets the same move and reset, stamped with time.
                        billStore.delHistoryOrder(billId);
                        billStore.addReoptOrder(order);
                        order.setReoptReason(reason);
                        releaseCoupons(order);
                        order.clearVip();
                        order.clearVipPrePay();
                        // 取消云平台预结算
                        if (context.getSetModule().getSet().getVipCrm()) {
                            order.clearCouponPrePay();
                        }
                        applyReoptInfo(request, order, time);

                        order.setFinishTime(0);
                        order.setVipTxNo("");
                        // 添加操作记录
                        openBillManager.getCallback().displayOptional("反结", order, false);

                        // 取消关联历史单
                        billStore.getTableCodePayManager().clearByBillId("取消关联",
                                billId);
                        openBillManager.setOrderFlag(order, false);
                        tableManager.markSave();
                        // The join info is announced through onItemRemoved with 302 and 1, and the
                        // reply carries an empty table name.
                        context.getEventModule().onItemRemoved(
                                302, 1,
                                order.getJoinTableInfo());
                        errCode = connection.sendMsg(
                                6, "");
                    } else {
                        // 获取未结账单中的餐台
                        OrderInfo6 item = null;
                        // For a single bill the open store is queried again; a hit is reopened on
                        // its existing table.
                        order = openBillManager.findByBillId(billId);

                        if (order != null) {
                            if (order.isOut()) {
                                return connection
                                        .sendMsg(10231);
                            }
                            item = order.getTable();
                            if (item == null) {
                                AppLog.error("HistoryOrderHandler",
                                        "reopt table == null  billId=%s", billId);
                                return connection
                                        .sendMsg(10129);
                            }

                            opLogger.recordFullDetail(request, 34, "反结",
                                    item.getName(), billId);

                            switch (item.getState()) {
                            case 3:
                            case 2:
                                return connection
                                        .sendMsg(10091);

                            case 4:
                                break;
                            default:
                                AppLog.error("HistoryOrderHandler",
                                        "reopt Table state = %d tableName=%s billId=%s",
                                        item.getState(), item.getName(), billId);
                                return connection
                                        .sendMsg(10129);
                            }

                            StringList errInfos = checkVipPayment(order, request.getRootNode());
                            if (NumericUtils.parseLeadingInt(errInfos.get(0)) != 0) {
                                return connection.sendStringList(errInfos);
                            }

                            ServerOrder oli = order.copy();

                            // 更改餐台占用状态
                            item.setState(order.isPrePrint() ? 3 : 2);
                            // The bill is added to the reopt store before its payments and vip
                            // data are cleared.
                            billStore.addReoptOrder(order);

                            order.setReoptReason(reason);
                            releaseCoupons(order);
                            AppLog.error("HistoryOrderHandler", "return crm coupon finish0");
                            order.clearVip();
                            order.clearVipPrePay();
                            if (context.getSetModule().getSet().getVipCrm()) {
                                order.clearCouponPrePay();
                            }
                            order.setFinishTime(0);
                            order.setReopt();

                            applyReoptInfo(request, order, time);
                            order.setVipTxNo("");

                            // The history copy is removed only after the bill has passed every
                            // check above.
                            billStore.delHistoryOrder(billId);
                            // 取消关联历史单
                            billStore.getTableCodePayManager().clearByBillId("取消关联",
                                    billId);
                            openBillManager.getCallback().displayWithExtra("反结", oli, order);
                            openBillManager.saveOrder(order);
                            tableManager.markSave();
                            context.getEventModule().setPayData(
                                    5, item);
                            // Replies 6 with the reopened table's name.
                            errCode = connection.sendMsg(
                                    6, item
                                            .getName());
                        } else {
                            // 获取历史单
                            order = billStore.getHistoryOrderManager().findByBillId(
                                    billId);
                            if (order == null) {
                                return connection
                                        .sendMsg(10097);
                            }

                            if (order.isOut()) {
                                return connection
                                        .sendMsg(10231);
                            }

                            // The placeholder is built from the bill's own table info;
                            // prepareReversedTable appends the suffix to its name, and that name
                            // is sent in the reply.
                            OrderInfo6 item1 = buildTableFromBill(order);
                            order.setReoptReason(reason);
                            StringList errInfos = prepareReversedTable(item1, order, request.getRootNode());
                            if (NumericUtils.parseLeadingInt(errInfos.get(0)) != 0) {
                                return connection.sendStringList(errInfos);
                            }

                            // 可以反结
                            // 删除历史单
                            billStore.delHistoryOrder(billId);
                            // 添加到未结账单表
                            billStore.addReoptOrder(order);

                            order.setReoptReason(reason);
                            releaseCoupons(order);
                            AppLog.error("HistoryOrderHandler", "return crm coupon finish");
                            order.clearVip();
                            order.clearVipPrePay();

                            // 取消云平台预结算
                            if (context.getSetModule().getSet().getVipCrm()) {
                                order.clearCouponPrePay();
                            }

                            applyReoptInfo(request, order, time);
                            order.setFinishTime(0);
                            order.setVipTxNo("");
                            // 添加操作记录
                            openBillManager.getCallback().displayOptional("反结", order, false);

                            // 取消关联历史单
                            billStore.getTableCodePayManager().clearByBillId("取消关联",
                                    billId);
                            openBillManager.setOrderFlag(order, false);
                            tableManager.markSave();
                            // The event module receives code 1 with the new placeholder table,
                            // whereas the open-store path above sends 5 with the existing table.
                            context.getEventModule().setPayData(
                                    1, item1);
                            errCode = connection.sendMsg(
                                    6, item1
                                            .getName());
                        }
                    }
                }
            } finally {
                tableManager.unLockWrite();
                openBillManager.unLockWrite();
            }
        }
        return errCode;
    }

    /**
     * Finds the out-order named in argument 1, then the history bill it refers to, and replies 68
     * with that bill.
     */
    public final int queryBillByTicket(PrintContext2 request,
                                  DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 900, req, 1)) {
            return request.getLineCount();
        }

        OutOrderInfo ti = context.getOutOrderModule()
                .getOrderByName(req.get(1));
        // A missing out-order returns 10163 as the result without sending, while a missing bill
        // below is sent as 10227.
        if (ti == null)
            return 10163;

        // The bill is looked up through findByIdNoLock.
        ServerOrder bill = billStore.getHistoryOrderManager().findByIdNoLock(
                ti.getBillId());
        if (bill == null) {
            return connection.sendMsg(10227);
        }

        return connection.sendSaveable(68, bill, request
                .getVersion());
    }

    /**
     * Whole-table commission detail for a range, filtered by area, table and staff ids; replies 46
     * in binary form.
     */
    public final int queryWholeTableCommissionDetail(PrintContext2 request,
                                                DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 502, req, 5))
            return request.getLineCount();

        long beginTime0 = NumericUtils.parseLeadingLong(req.get(1));
        long endTime0 = NumericUtils.parseLeadingLong(req.get(2));
        String areaId = req.get(3);
        String tableId = req.get(4);
        String staffId = req.get(5);

        long beginTime;
        long endTime;
        if (beginTime0 > endTime0) {
            beginTime = endTime0;
            endTime = beginTime0;
        } else {
            beginTime = beginTime0;
            endTime = endTime0;
        }

        opLogger.recordFullDetail(request, 47, "整桌提成详情查询",
                String.valueOf(beginTime), String.valueOf(endTime));
        TableCommissionInfoSheet2 sheet = new TableCommissionInfoSheet2(beginTime, endTime, areaId, tableId,
                staffId);
        billStore.getHistoryOrderManager().forEachOrder(beginTime, endTime, sheet);
        return connection.sendIntBuffer(46, sheet.toAo(
                request.getVersion()));
    }

    /**
     * Whole-table commission summary for a range with the mode from argument 3, logged under
     * operation 48; replies 40 in binary form.
     */
    public final int queryWholeTableCommission(PrintContext2 request,
                                          DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 502, req, 3))
            return request.getLineCount();
        long beginTime0 = NumericUtils.parseLeadingLong(req.get(1));
        long endTime0 = NumericUtils.parseLeadingLong(req.get(2));
        int mode = NumericUtils.parseLeadingInt(req.get(3));

        long beginTime;
        long endTime;
        if (beginTime0 > endTime0) {
            beginTime = endTime0;
            endTime = beginTime0;
        } else {
            beginTime = beginTime0;
            endTime = endTime0;
        }

        opLogger.recordFullDetail(request, 48, "整桌提成查询",
                String.valueOf(beginTime), String.valueOf(endTime));
        TableCommissionSheetTraveler sheet = new TableCommissionSheetTraveler(beginTime, endTime, mode);
        billStore.getHistoryOrderManager().forEachOrder(beginTime, endTime, sheet);
        return connection.sendIntBuffer(40, sheet
                .toAo(request.getVersion()));
    }

    /**
     * Hourly-slot bill report whose range and slot parameters are decoded from argument 1; the
     * aggregator visits the range and is sent as reply 50.
     */
    public final int queryTimeSegmentBills(final PrintContext2 request,
                                      DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 100101, req, 1))
            return request.getLineCount();

        HourlySlotAggregator result = new HourlySlotAggregator(context);
        // Argument 1 is a gzip-compressed encoding of the aggregator's parameters, decoded into a
        // buffer.
        ByteBuffer2 buf = IoUtils.decodeGzip(req.get(1));
        try {
            // Both parsing and slot set-up must succeed, else the reply is 10008; the finally
            // block closes the buffer on every path.
            if (!result.read(buf, request.getVersion()) || !result.initSlots()) {
                return connection.sendMsg(10008);
            }
        } finally {
            IoUtils.closeQuietly((Closeable) buf);
        }

        // The range comes from the decoded parameters and is used as given, without the swap the
        // string-argument handlers apply.
        long beginTime = result.getStartTime();
        long endTime = result.getEndTime();
        opLogger.recordFullDetail(request, 56, "时段账单查询", beginTime + "->" + endTime,
                String.valueOf(result.getSplitTime()));

        billStore.getHistoryOrderManager().forEachOrder(beginTime, endTime,
                result);
        return connection.sendSaveable(50, result,
                request.getVersion());
    }

    /**
     * Food-sales slot report whose parameters are decoded from argument 1, as in
     * queryTimeSegmentBills; replies 52.
     */
    public final int querySpecialDishSales(final PrintContext2 request,
                                      DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 100100, req, 1))
            return request.getLineCount();

        FoodSellTimeSlotAggregator result = new FoodSellTimeSlotAggregator();
        ByteBuffer2 buf = IoUtils.decodeGzip(req.get(1));
        try {
            if (!result.read(buf, request.getVersion()) || !result.allocateSlots()) {
                return connection.sendMsg(10008);
            }
        } finally {
            IoUtils.closeQuietly((Closeable) buf);
        }

        // init runs after parsing and slot allocation, with the configured real-amount calculator
        // and false as its flag; printReport passes true.
        result.init(context.getSetModule().getSet().getRealCalc(), false);

        long beginTime = result.getStartTime();
        long endTime = result.getEndTime();
        opLogger.recordFullDetail(request, 55, "特价菜品销售查询", beginTime + "->"
                + endTime, String.valueOf(result.getSplitTime()));

        billStore.getHistoryOrderManager().forEachOrder(beginTime, endTime,
                result);
        // The aggregator is converted to a food sheet before binary encoding.
        return connection.sendIntBuffer(52, LongTimeFoodSheet.toFoodSheetInfo(result).toAo(request.getVersion()));
    }

    // 分页列出未结与历史账单，按选项位过滤
    public final int listFilteredBills(PrintContext2 request,
            final DataChannel connection, final StringList req) {
        if (!checkPermission(request, connection, 900,
                req, 3))
            return request.getLineCount();

        req.seek(1);
        final int beginPos = req.readInt();
        final int reqCount = req.readInt();
        final int settedOption = req.readInt();
        if (reqCount < 1) {
            return connection
                    .sendMsg(10008);
        }
        // Open bills come first, then history bills from getHistoryOrdersWithTableFree, and paging
        // walks this combined order.
        ServerOrder[] jjs = concatBills(openBillManager.getActiveOrders(),
                billStore.getHistoryOrdersWithTableFree());
        if (jjs != null && jjs.length > 0) {
            final List<ServerOrder> list = new ArrayList<ServerOrder>();
            final int total = jjs.length;
            // Bits 1, 2, 4 and 8 of the option mask enable ordinary, out, finished and "-反结"-table
            // bills respectively.
            final boolean b1 = (settedOption & 1) > 0;
            final boolean b2 = (settedOption & 2) > 0;
            final boolean b3 = (settedOption & 4) > 0;
            final boolean b4 = (settedOption & 8) > 0;
            // With all four bits set (15) no filtering happens.
            boolean allSetted = b1 && b2 && b3 && b4;

            for (int i = 0, i0 = 0; i < total
                    && list.size() < reqCount; i++) {
                ServerOrder order = jjs[i];
                if (order == null) {
                    continue;
                }
                // A bill passes only if every category it falls into is enabled, and a bill in
                // none of them needs bit 1; e.g. mask 4 keeps finished, non-out bills on ordinary
                // tables only.
                if (!allSetted) {
                    if (!b2 && order.isOut()) {
                        continue;
                    }
                    boolean isFinish = order.getFinishTime() > 0;
                    if (!b3 && isFinish) {
                        continue;
                    }
                    // Checks the table-id suffix that prepareReversedTable and prepareJoinedTable
                    // give reopened bills.
                    boolean isJoinTable = order.getTableId().endsWith("-反结");
                    if (!b4 && isJoinTable) {
                        continue;
                    }
                    if (!b1 && !order.isOut() && !isFinish && !isJoinTable) {
                        continue;
                    }
                }
                // i0 counts bills that passed the filter; the first beginPos of them are skipped
                // and the loop stops at reqCount, e.g. offset 2 and count 3 return matches 3 to 5.
                if (i0++ < beginPos) {
                    continue;
                }
                list.add(order);
            }
            jjs = list.toArray(new ServerOrder[list.size()]);
        }
        final int totalCount = jjs == null ? 0 : jjs.length;
        if (totalCount > 0) {
            return connection.sendSaveableArray(70, jjs, request
                    .getVersion());
        } else {
            // An empty result is sent as code 70 with four zero arguments instead of an array.
            return connection.sendMsg(70, 0, 0, 0, 0);
        }
    }

    @Override
    public int subProcess(final PrintContext2 request,
                          final DataChannel connection, final StringList req, int verb) {
        switch (verb) {
        case 11:
            return queryDailyReport(request, connection, req);

        case 13:
            return queryDishSales(request, connection, req);

        case 15:
            return queryDishDetails(request, connection, req);

        case 17:
            return queryShiftReport(request, connection, req);

        case 19:
            return queryOperationLog(request, connection, req);

        // Five verbs share queryBillDetails, which chooses the data source and filters from the
        // verb.
        case 21:
        case 29:
        case 55:
        case 61:
        case 65:
            return queryBillDetails(verb, request, connection, req);

        case 23:
            return queryBill(request, connection, req);

        case 25:
            return reprintBill(request, connection, req);

        case 27:
            return queryTableBills(request, connection, req);

        case 33:
            return queryBillBrief(request, connection, req);

        case 35:
            return printReport(request, connection, req);

        case 37:
            return queryDishPromotion(request, connection, req);

        case 39:
            return queryWholeTableCommission(request, connection, req);

        case 41:
            return queryBusinessReport(request, connection, req);

        case 43:
            return queryDishPromotionDetail(request, connection, req);

        case 45:
            return queryWholeTableCommissionDetail(request, connection, req);

        case 47:
            return deleteDuplicateOrders(request, connection, req);

        case 49:
            return queryTimeSegmentBills(request, connection, req);

        case 51:
            return querySpecialDishSales(request, connection, req);

        case 53:
            return reuploadBill(request, connection, req);

        case 57:
            return printCustomReport(request, connection, req);

        case 59:
            return reprintInvoice(request, connection, req);

        case 67:
            return queryBillByTicket(request, connection, req);

        case 69:
            return listFilteredBills(request, connection, req);

        case 71:
            return queryPaymentDetails(request, connection, req);

        case 73:
            return updateCashierPayInfo(request, connection, req);

        case 75:
            return callNumber(request, connection, req);

        case 77:
            return queryAllShifts(request, connection, req);

        // 286 reaches the same business report as 41.
        case 286:
            return queryBusinessReport(request, connection, req);

        }
        return super.subProcess(request, connection, req, verb);
    }

    /**
     * Replies 24 with the reopt-store bills for the table id in argument 1, or 10097 when there
     * are none.
     */
    public final int queryTableBills(PrintContext2 request,
                                DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 507, req, 1))
            return request.getLineCount();

        String tableId = req.get(1);
        ServerOrder[] orders = billStore.getReoptOrderManager().listOrdersByTableId(
                tableId);
        if (orders != null && orders.length >= 1) {
            return connection.sendSaveableArray(24, orders, request
                    .getVersion());
        } else {
            return connection.sendMsg(10097);
        }
    }

    /**
     * Pages through table-code pay records by range, offset, count, type, area and table, with an
     * optional duty id and keyword; replies 72.
     */
    public final int queryPaymentDetails(PrintContext2 request,
                                    DataChannel connection, StringList req) {
        if (!checkPermissions(request, connection, new int[] { 900, 3001 },
                req, 7))
            return request.getLineCount();

        long beginTime0 = NumericUtils.parseLeadingLong(req.get(1));
        long endTime0 = NumericUtils.parseLeadingLong(req.get(2));
        // The bounds are logged as received, before they are put in order.
        opLogger.recordFullDetail(request, 80, "吧台码支付信息查询", String
                .valueOf(beginTime0), String.valueOf(endTime0));

        long beginTime;
        long endTime;
        if (beginTime0 > endTime0) {
            beginTime = endTime0;
            endTime = beginTime0;
        } else {
            beginTime = beginTime0;
            endTime = endTime0;
        }

        int beginPos = NumericUtils.parseLeadingInt(req.get(3));
        int reqCount = NumericUtils.parseLeadingInt(req.get(4));

        int type = NumericUtils.parseLeadingInt(req.get(5));
        if (type < -1)
            return connection.sendMsg(10008);

        String areaId = req.get(6);
        String tableId = req.get(7);
        // Duty id defaults to 0 and keyword to null when entries 8 and 9 are absent.
        long dutyId = 0L;
        if (req.size() > 8) {
            dutyId = NumericUtils.parseLeadingLong(req.get(8));
        }
        String keyword = null;
        if (req.size() > 9) {
            keyword = req.get(9);
        }

        return connection.sendSaveableArray(72, billStore.getTableCodePayManager().query(
                beginTime, endTime, beginPos, reqCount, type, areaId, tableId, dutyId, keyword),
                request.getVersion());
    }

    /**
     * Marks a history bill with option bit 0x400, uploads it and saves it, all inside the
     * open-bill write lock and a database transaction; replies 60.
     */
    public final int reprintInvoice(PrintContext2 request,
                               DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 3001, req, 1))
            return request.getLineCount();
        // The finally block commits and unlocks on every path, including the early 10097 return
        // and exceptions.
        openBillManager.lockWrite();
        SqliteDbManager db = context.getDbManager();
        try {
            long startTime = Clock.now();
            db.beginTransaction("历史账单补打发票");
            ServerOrder order = openBillManager
                    .findByBillId(req.get(1));

            List<ServerOrder> orders = new ArrayList<ServerOrder>();
            order = billStore.getHistoryOrderManager().findByBillId(req.get(1));
            orders.add(order);
            if (order == null) {
                return connection
                        .sendMsg(10097);
            } else {
                // The bit is set before the upload and before the history update, so both see it.
                order.setOption(order.getOption() | 0x400);
                // Uploads with type 0 and the single bill.
                context.getCloudUploadModule()
                        .upload(0,
                                orders.toArray(new Saveable2[orders
                                        .size()]));
                billStore.getHistoryOrderManager()
                        .updateOrder("历史账单补打发票", order);
                // Logged with the operation's own start and end times rather than a bill range.
                opLogger.recordRange(request, 79,
                        "历史账单补打发票", startTime,
                        Clock.now());
                return connection
                        .sendMsg(60);
            }
        } catch (final Throwable e) {
            AppLog.error("HistoryOrderHandler", e);
            // Any throwable during the update answers 10004.
            return connection
                    .sendMsg(10004);
        } finally {
            db.commitTransaction("历史账单补打发票");
            openBillManager.unLockWrite();
        }
    }

    /**
     * Reprints a history bill or returns its preview bytes, and counts the reprint on the bill.
     */
    public final int reprintBill(PrintContext2 request,
            DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 300004, req, 1))
            return request.getLineCount();

        String billId = req.get(1);
        ServerOrder order = billStore.getHistoryOrderManager().findByBillId(billId);
        if (order == null) {
            return 10097;
        }
        // The reprint counter is raised in memory first; in the print branch it is saved through
        // updateHistoryOrder only when printing succeeded.
        int times = order.getRePrintTimes();
        order.setRePrintTimes(times + 1);

        // Argument 2 equal to "1" asks for preview bytes instead of printing; a null preview
        // answers 10004.
        if (req.size() > 2 && req.get(2).equals("1")) {
            byte[] buf = printer.getPreviewBytes(order);
            if (buf == null) {
                return connection.sendMsg(10004);
            } else {
                int offset = 0;
                int dataLen = buf.length;
                return connection.sendIntBytes(26,
                        buf, offset, dataLen);
            }
        } else {
            boolean result = PrintOrderBuilder.printBill(context,
                    order, request, true);
            if (result) {
                billStore.updateHistoryOrder(order);
            }
            // Reply 26 is sent whether or not printing succeeded.
            return connection.sendMsg(26);
        }
    }

    /**
     * Prints one of three reports chosen by the type argument: a daily sheet, a shift, or a
     * food-sales slot report. Replies 36, or 10020 for an unknown type.
     */
    public final int printReport(PrintContext2 request,
                            DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 100103, req, 3))
            return request.getLineCount();

        // After seek(1), type, start and end are read in sequence, and each case reads its own
        // further arguments from the same cursor.
        req.seek(1);
        int type = req.readInt();
        long beginTime0 = req.readLong();
        long endTime0 = req.readLong();
        long beginTime;
        long endTime;
        if (beginTime0 > endTime0) {
            beginTime = endTime0;
            endTime = beginTime0;
        } else {
            beginTime = beginTime0;
            endTime = endTime0;
        }

        opLogger.recordFullDetail(request, 43, "打印报表" + type, String
                .valueOf(beginTime), String.valueOf(endTime));

        switch (type) {
        case 1: {
            String areaId = req.readString();
            // Zone ids are null, an empty area id also gives null custom zones, and the mode is
            // fixed at 3.
            DailySheetAggregator bn = new DailySheetAggregator(
                    context, beginTime, endTime, null,TextUtils2.isNullOrEmpty(areaId) ? null : new String[]{areaId}, 3);
            billStore.getHistoryOrderManager().forEachOrder(beginTime, endTime, bn);

            // 查询会员充值人数
            VipInfo vipUsers = new VipInfo();
            SourcedValue rs = new SourcedValue(vipUsers);
            // Without an area the vip module is asked for the whole range; with one, the area id
            // is passed as an extra argument.
            if(TextUtils2.isNullOrEmpty(areaId)){
                context.getVipModule().dispatch(beginTime, endTime, rs);
            } else {
                context.getVipModule().dispatchWithArgs(beginTime, endTime, rs, areaId);
            }
            bn.setVipInfo(vipUsers);
            printer.printText(bn.toSheetData(), request);
        }
            break;

        case 2:
            // Type 2 prints the duty the duty module finds for the range, or replies 10164 when
            // there is none.
            Duty head = context.getDutyModule().findEntryByRange(beginTime,
                    endTime);
            if (head == null) {
                return connection
                        .sendMsg(10164);
            }
            // A duty with no stored info is copied and its statistics are loaded from history from
            // its start time, with the end time set to now.
            if (head.getDutyInfo() == null) {
                head = head.copy();
                String shiftId = head.getDutyId();
                Saveable2 si = head.getDutyInfo();
                DutyInfo info = si == null ? new DutyInfo()
                        : (DutyInfo) si.copy();
                billStore.getHistoryOrderManager().loadDailyStatistics(shiftId, head.getStartTime(), info,
                        false);
                head.setEndTime(Clock.now());
                head.setNeedMoney(info.getNeedMoney());
                info.setName(head.getName());
                info.setStartTime(head.getStartTime());
                info.setEndTime(head.getEndTime());
                head.setDutyInfo(info);
            }
            printer.printImage(head, request);
            break;

        // Type 3 builds a food-sales slot report whose split time comes from one more integer
        // argument and whose option is fixed at 3.
        case 3: {
            int productType = req.readInt();
            FoodSellTimeSlotAggregator result = new FoodSellTimeSlotAggregator();
            result.setStartTime(beginTime);
            result.setEndTime(endTime);
            result.setSplitTime(productType);
            result.setOption(3);
            // init precedes allocateSlots here, the reverse of querySpecialDishSales, where slots
            // are allocated from the parsed data first.
            result.init(context.getSetModule().getSet().getRealCalc(), true);
            if (!result.allocateSlots()) {
                return connection.sendMsg(10008);
            }

            billStore.getHistoryOrderManager().forEachOrder(beginTime, endTime,
                    result);
            printer.printBarcode(result, request);
        }
            break;

        default:
            // Unknown types answer 10020 after the request has already been logged.
            return connection.sendMsg(10020);
        }
        return connection.sendMsg(36);
    }

    /**
     * Prints a custom food-sales slot report; like printReport type 3, but the option and food
     * type come from the request. Replies 58.
     */
    public final int printCustomReport(final PrintContext2 request,
            DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 100100, req, 3))
            return request.getLineCount();

        req.seek(1);
        int type = req.readInt();
        long beginTime0 = req.readLong();
        long endTime0 = req.readLong();
        long beginTime;
        long endTime;
        if (beginTime0 > endTime0) {
            beginTime = endTime0;
            endTime = beginTime0;
        } else {
            beginTime = beginTime0;
            endTime = endTime0;
        }
        opLogger.recordFullDetail(request, 43, "打印报表" + type, String
                .valueOf(beginTime), String.valueOf(endTime));
        // The extra arguments follow the range: product type as split time, a string passed to
        // setFoodType and an int passed to setOption.
        int productType = req.readInt();
        String areaIds = req.readString();
        int zoneIds = req.readInt();
        FoodSellTimeSlotAggregator result = new FoodSellTimeSlotAggregator();
        result.setStartTime(beginTime);
        result.setEndTime(endTime);
        result.setSplitTime(productType);
        result.setOption(zoneIds);
        result.setFoodType(areaIds);
        result.init(context.getSetModule().getSet().getRealCalc(), true);
        if (!result.allocateSlots()) {
            return connection.sendMsg(10008);
        }

        billStore.getHistoryOrderManager().forEachOrder(beginTime, endTime,
                result);
        printer.printBarcode(result, request);
        return connection.sendMsg(58);
    }

    /**
     * Re-uploads history bills selected by a decoded ReUploadOrder and replies 54 with the number
     * of bills handed to the upload module.
     */
    public final int reuploadBill(PrintContext2 request,
                             DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 1, req, 1))
            return request.getLineCount();

        ReUploadOrder sra = ReUploadOrder.DEFAULT
                .readBase64(req.get(1), request.getVersion());
        // Undecodable or invalid requests are rejected with 10008 before anything is logged.
        if (sra == null || !sra.isValid()) {
            return connection.sendMsg(10008);
        }

        opLogger.recordDetail(request, 60, "重新上传账单", sra
                .toBase64WithVersion(request.getVersion()));
        int count = dispatchBillsByFilter(sra);
        return connection.sendMsg(54, count);
    }

    /**
     * Reverses a bill's card-service payments before it is reopened. Returns a list whose first
     * element is 0 on success; otherwise the first element is an error code and any further
     * elements come from the card service.
     */
    public final StringList checkVipPayment(ServerOrder jjSrc,
            User u) {
        StringList errInfos = new StringList();
        PayOrderItem[] pays = jjSrc.getPays();
        String vipTxNo = (jjSrc.getPreOrdain() == null ? "" : jjSrc
                .getPreOrdain().getTxNo());
        String wctVipTxNo = TextUtils2.isNullOrEmpty(jjSrc
                .getWctVipTxNo()) ? "" : jjSrc.getWctVipTxNo();
        boolean hasSpecial = false;
        String orderAliPayCode = "";
        if (pays != null) {
            // rtype 5 marks a special payment, and rtypes 0, 4, 10 and 11 give their pay-method
            // memo as the code to revoke; when several match, the last one wins.
            for (int i = 0; i < pays.length; i++) {
                PayItem2 pm = context.getPayModule().findPayMethodByRecord(
                        pays[i]);
                if (pm != null && pm.getRtype() == 5) {
                    hasSpecial = true;
                }
                if (pm != null
                        && (pm.getRtype() == 4
                                || pm.getRtype() == 11
                                || pm.getRtype() == 10 || pm
                                .getRtype() == 0)) {
                    orderAliPayCode = pm.getMemo();
                }
            }
        }
        // Parsed as (vip id set and not "0") or hasSpecial, because && binds tighter than ||;
        // bills meeting neither go straight to success.
        if (TextUtils2.isNotEmpty(jjSrc.getVipId())
                && !"0".equals(jjSrc.getVipId())
                || hasSpecial) {
            // 会员卡验证
            if (!context.getSetModule().getPayment()
                    .isUseJson()) {
                errInfos.add(10154);
                return errInfos;
            }
            CardService cardCloud = context.getCloudModule()
                    .getSelected();
            if (cardCloud == null) {
                errInfos.add(10069);
                return errInfos;
            }
            // The finally block sets the same service as selected on every exit from the reversal.
            try {
                long shopId = context.getSetModule().getSet()
                        .getHotelId();

                String prePayId = "";
                String businessNo = jjSrc.getBillId();
                // The pre-pay id joins shop id, bill id and reopt time with underscores, e.g. 12,
                // B100 and 0 give "12_B100_0".
                prePayId = shopId + "_" + businessNo + "_"
                        + jjSrc.getReoptTime();
                // Without the CRM setting the whole bill is reversed when it has payments; with
                // it, special payments and the transaction codes are reversed separately.
                if (!context.getSetModule().getSet()
                        .getVipCrm()) {
                    if (ArrayUtils3.isNotEmptyArray(jjSrc
                            .getPays())) {
                        StringList payErrInfos = cardCloud
                                .getUpdateService()
                                .reverseBill(jjSrc.getOpenTime(),
                                        businessNo, prePayId, u);
                        // A non-zero first element from the card service is returned unchanged as
                        // this method's result.
                        if (NumericUtils.parseLeadingInt(payErrInfos.get(0)) != 0) {
                            return payErrInfos;
                        }
                    }
                } else {
                    if (hasSpecial) {
                        StringList payErrInfos = cardCloud
                                .getUpdateService()
                                .reverseSpecial(jjSrc.getOpenTime(),
                                        businessNo, prePayId, u);
                        if (NumericUtils.parseLeadingInt(payErrInfos.get(0)) != 0) {
                            return payErrInfos;
                        }
                    }
                    // When any of the three codes is present, applyCouponPayments decides the
                    // outcome and its list is returned directly.
                    if (TextUtils2.isNotEmpty(orderAliPayCode)
                            || TextUtils2.isNotEmpty(vipTxNo)
                            || TextUtils2.isNotEmpty(wctVipTxNo)) {
                        return applyCouponPayments(orderAliPayCode, vipTxNo,
                                wctVipTxNo, cardCloud, jjSrc, shopId, errInfos,
                                u);
                    }
                }
            } finally {
                context.getCloudModule().setSelected(
                        cardCloud);
            }
        }
        // Reaching here means every needed reversal succeeded or none was needed.
        errInfos.add(0);
        return errInfos;
    }

    /**
     * Turns a table descriptor into a "-反结" placeholder table for reopening jjSrc. It refuses if
     * one already exists, reverses payments, makes sure the reopen area exists and adds the item
     * to it. It then links table and bill; errors come back as the list's first element.
     */
    public final StringList prepareReversedTable(OrderInfo6 item, ServerOrder jjSrc,
                                 User u) {
        StringList errInfos = new StringList();
        String tableName = item.getName() + "-反结";
        OrderInfo6 item0 = tableManager
                .getItemByName(tableName);
        // An existing table with the suffixed name blocks the reopen with 10130.
        if (item0 != null) {
            AppLog.debugFormat("HistoryOrderHandler",
                    "reoptTable1 %s %s", tableName, item0);
            errInfos.add(10130);
            return errInfos;
        }

        StringList vipErrInfos = checkVipPayment(jjSrc, u);
        if (NumericUtils.parseLeadingInt(vipErrInfos.get(0)) != 0) {
            AppLog.debugFormat("HistoryOrderHandler",
                    "reoptTable2 %s %s %s", jjSrc.getBillId(), vipErrInfos, jjSrc);
            return vipErrInfos;
        }

        // The reopen area is created on first use, looked up again and given id "反结", so the later
        // putItem uses that id.
        Area area = tableManager.findRecord("反结区",
                false);
        if (area == null) {
            tableManager.insertRecord("反结区", "0", "", 0,
                    false);
            area = tableManager.findRecord("反结区", false);
            area.setId("反结");
        }
        String sortId = item.getSortId() + "-反结";
        item.setName(tableName);
        item.setSortId(sortId);
        // Type 9999 and use state 0 mark the placeholder, and the sort id gets the same suffix as
        // the name.
        item.setType(9999);
        item.setUseState(0);
        AppLog.debugFormat("HistoryOrderHandler",
                "areaId = %s, tableName = %s, tableSortId = %s", area.getId(),
                item.getName(), item.getSortId());
        // The code returned by putItem is only logged and does not affect the result.
        int errCode = tableManager.putItem(area.getId(), item,
                false);
        AppLog.debugFormat("HistoryOrderHandler",
                "reoptTable addTable errCode = %s", errCode);

        // Links both ways: the table holds the bill, and the bill's table id becomes the suffixed
        // sort id that listFilteredBills recognises.
        item.setTable(jjSrc);

        item.setStartTime(jjSrc.getBaseOrder().getStartTime());
        // State 3 for a pre-printed bill and 2 otherwise, as in modify.
        item.setState(jjSrc.isPrePrint() ? 3 : 2);
        jjSrc.setTableId(sortId);
        errInfos.add(0);
        AppLog.debugFormat("HistoryOrderHandler",
                "reoptTable3 %d %s %s", errCode, area.getId(), item);
        return errInfos;
    }

    /**
     * Revokes card-cloud transactions in a fixed order: the comma-separated wct numbers, then
     * orderAliPayCode, then the pre-order vipTxNo. It moves to the next kind only while failures
     * are token expiries, and returns 0 at the first kind that fully succeeds.
     */
    public final StringList applyCouponPayments(String orderAliPayCode,
            String vipTxNo, String wctVipTxNo, CardService cardCloud,
                                           ServerOrder jjSrc, long shopId, StringList errInfos, User u) {
        boolean needReturn = true;
        CancelConsumeRecord ew = new CancelConsumeRecord();
        if (TextUtils2.isNotEmpty(wctVipTxNo)) {
            // Each comma-separated wct transaction number is revoked in turn.
            String[] txIds = wctVipTxNo.split(",");
            for (int i = 0; i < txIds.length; i++) {
                String txId = txIds[i];
                ew = cardCloud.getVipApi().revoke(jjSrc, txId,
                        shopId, u);
                if (ew.isSucceeded()) {
                    needReturn = false;
                } else {
                    // A failure that is not a token expiry returns its code and message at once; a
                    // token expiry breaks the loop and falls through to the other codes.
                    needReturn = ew.isTokenExpired();
                    if (!needReturn) {
                        errInfos.add(ew.getCode());
                        errInfos.add(ew.getMessage());
                        return errInfos;
                    } else {
                        break;
                    }
                }
            }
            // When every wct revocation succeeded, their numbers are cleared and success is
            // returned.
            if (!needReturn) {
                jjSrc.clearWctVipTxNo();
                errInfos.add(0);
                return errInfos;
            }
        }
        if (needReturn && TextUtils2.isNotEmpty(orderAliPayCode)) {
            // A successful pay-method revocation also clears the wct numbers; a failure continues
            // only on token expiry.
            ew = cardCloud.getVipApi().revoke(jjSrc, orderAliPayCode,
                    shopId, u);
            if (ew.isSucceeded()) {
                jjSrc.clearWctVipTxNo();
                errInfos.add(0);
                return errInfos;
            }
            needReturn = ew.isTokenExpired();
        }
        // The pre-order transaction number is tried last, and only its success returns 0.
        if (needReturn && TextUtils2.isNotEmpty(vipTxNo)) {
            ew = cardCloud.getVipApi().revoke(
                    jjSrc, vipTxNo, shopId, u);
            if (ew.isSucceeded()) {
                errInfos.add(0);
                return errInfos;
            }
        }
        // Otherwise the last attempt's code and message are returned, e.g. a non-expiry failure on
        // orderAliPayCode skips vipTxNo and that failure is reported.
        errInfos.add(ew.getCode());
        errInfos.add(ew.getMessage());
        return errInfos;
    }

    /**
     * With the CRM setting on, returns the groupon coupons a bill was paid with to the card
     * service's order gateway.
     */
    public final void releaseCoupons(ServerOrder bill) {
        if(context.getSetModule().getSet().getVipCrm()) {
            PayOrderItem[] pitems = bill.getPays();
            if (pitems != null) {
                List<Long> couponIdList = new ArrayList<>();
                for (int i = 0; i < pitems.length; i++) {
                    PayOrderItem item = pitems[i];
                    // A payment qualifies when it has a pay-method id, a pay method with groupon
                    // info, and rtype 2.
                    if (TextUtils2.isNotEmpty(item.getPayMethodId())
                            && item.getPayMethod() != null
                            && item.getPayMethod().getGrouponInfo() != null
                            && item.getPayMethod().getRtype() == 2
                    ) {
                        try {
                            // The pay-method id must parse as a long; ids that do not are logged
                            // and left out.
                            couponIdList.add(Long.valueOf(item.getPayMethodId()));
                        }catch (Exception ex){
                            AppLog.error("HistoryOrderHandler", "couponIdList 错误", ex);
                        }
                    }
                }
                // Nothing is sent when no payment qualified; otherwise all ids go out in one call
                // with the shop id and the bill's waiter id.
                if(couponIdList.size() > 0) {
                    long[] couponIds = new long[couponIdList.size()];
                    for (int i = 0; i < couponIdList.size(); i++) {
                        couponIds[i] = couponIdList.get(i);
                    }
                    ModuleInterface cloud = context.getCloudModule();
                    long shopId = context.getSetModule().getSet()
                            .getHotelId();
                    CardService service = cloud.getSelected();
                    try {
                        service.getOrderGateway().returnCoupons(couponIds, shopId, bill.getWaiterId());
                    }finally {
                        // The selected card service is set back in finally, even if the call
                        // throws.
                        cloud.setSelected(service);
                    }
                }
            }
        }
    }

    /**
     * Same checks and renaming as prepareReversedTable, applied to the merged descriptor built for
     * a joined bill, with the same 10130 and payment-error results.
     */
    public final StringList prepareJoinedTable(OrderInfo6 item, ServerOrder jjSrc, User u) {
        StringList errInfos = new StringList();
        String tableName = item.getName() + "-反结";
        OrderInfo6 item0 = tableManager.getItemByName(tableName);
        if (item0 != null) {
            AppLog.debugFormat("HistoryOrderHandler",
                    "join reoptTable1 %s %s", tableName, item0);
            errInfos.add(10130);
            return errInfos;
        }

        StringList vipErrInfos = checkVipPayment(jjSrc, u);
        if (NumericUtils.parseLeadingInt(vipErrInfos.get(0)) != 0) {
            AppLog.debugFormat("HistoryOrderHandler",
                    "join reoptTable2 %s %s %s", jjSrc.getBillId(), vipErrInfos,
                    jjSrc);
            return vipErrInfos;
        }

        Area area = tableManager.findRecord("反结区",
                false);
        if (area == null) {
            tableManager.insertRecord("反结区", "0", "", 0,
                    false);
            area = tableManager.findRecord("反结区", false);
            area.setId("反结");
        }
        String sortId = item.getSortId() + "-反结";
        item.setName(tableName);
        item.setSortId(sortId);
        item.setType(9999);
        item.setUseState(0);
        // Unlike prepareReversedTable, the item is not passed to putItem here; the area lookup
        // above only makes sure the area exists.
        item.setTable(jjSrc);
        item.setStartTime(jjSrc.getBaseOrder().getStartTime());
        item.setState(!jjSrc.isPrePrint() ? 2 : 3);
        jjSrc.setTableId(sortId);

        errInfos.add(0);
        AppLog.debugFormat("HistoryOrderHandler",
                "join reoptTable3 %s %s", area.getId(), item);
        return errInfos;
    }

    /**
     * Creates a table descriptor from the table info stored on a bill, copying its sort id, name,
     * commission, display name, real flag, number and service charge id.
     */
    public final OrderInfo6 buildTableFromBill(ServerOrder order) {
        OrderInfo6 table = new OrderInfo6();
        ProductInfo tableInfo = order.getTableInfo();
        table.setSortId(tableInfo.getRecordId());
        table.setName(tableInfo.getName());
        table.setCommission(tableInfo.getCommission() == null ? null : tableInfo
                .getCommission().copy());
        table.setDisplayName(tableInfo.getDisplayName());
        table.setReal(tableInfo.getReal());
        table.setNumber(tableInfo.getNumber());
        table.setServiceChargeId(tableInfo.getServiceChargeId());
        return table;
    }

    /**
     * Stamps a bill as reopened: it records who reopened it and when, and removes from its stored
     * bill arguments the payments that must not carry over.
     */
    public final void applyReoptInfo(PrintContext2 request, ServerOrder jj, long time) {
        jj.setReopt();

        User node = request.getSelectedNode();
        User opNode = request.getRootNode();
        // The duty is the one the duty module finds for the root node, and its id goes into the
        // log entry.
        Duty shift = context.getDutyModule().findEntryFor(
                request.getRootNode());
        // The entry records time and the root node's number id and name; the selected node, when
        // present, supplies the privilege id and name.
        OperationLogEntry op = new OperationLogEntry(time,
                opNode.getNumberId(), opNode.getName(), "");
        op.setDutyId(shift.getDutyId());
        if (node != null) {
            op.setPrivilegeId(node.getNumberId());
            op.setPrivilegeName(node.getName());
        }
        jj.setNetPayRecords(null);
        jj.setReoptInfo(op);

        jj.getBaseOrder().setReOpterId(opNode.getNumberId());
        jj.getBaseOrder().setReOpterName(opNode.getName());
        // Bill arguments are read back; payments that must not carry over are nulled, then
        // removed.
        OrderParams billArg = jj.getCalcBillArg();
        if (jj.isReopt() && billArg != null) {
            PayOrderItem[] tbpays = billArg.getPays();
            if (tbpays != null && tbpays.length > 0) {

                for (int i = 0; i < tbpays.length; i++) {
                    PayOrderItem payItem = tbpays[i];
                    if (payItem != null) {
                        // Parsed by precedence as: ready with a device id, or online or cash
                        // payment that is pre-paid, or bound pay method, or available with one of
                        // two literal pay-method names.
                        if ((payItem.isReady() && TextUtils2.isNotEmpty(payItem.getDevId()))
                                ||(payItem.isOnlinePay() || payItem.isCashPay()) && payItem.isPrePay()
                                || payItem.isPayMethodBound()
                                || payItem.isPayAvailable() && ("美团点评预点餐".equals(payItem.getPayMethod().getName()) ||"美团预点餐".equals(payItem.getPayMethod().getName()))
                        ) {
                            tbpays[i] = null;
                        }
                    }
                }

                // The nulled entries are removed with delAll, and the arguments are stored back,
                // re-encoded with the bill's own arg version.
                billArg.setPays(PayOrderItem.EMPTY
                        .delAll(tbpays, null));
                jj.setBillArg(billArg.toBase64(jj
                        .getBillArgVersion()));
            }
        }
    }

    // 删除重复的历史账单
    public final int deleteDuplicateOrders(PrintContext2 request,
                                      DataChannel connection, StringList req) {
        if (!checkPermission(request, connection, 1, req, 0))
            return request.getLineCount();
        AppLog.debugFormat("HistoryOrderHandler", "delSameOrder %s", request);

        // A zero result maps to reply 48; anything else is sent as the message code.
        int code = billStore.delSameHistoryOrder();
        return connection
                .sendMsg(code == 0 ? 48 : code);
    }

    /**
     * Builds per-bill detail rows with payment tallies for a range. The verb decides the source,
     * the permission and extra filters, and the reply is code verb + 1 in binary or Base64 form.
     */
    public final int queryBillDetails(int verb, PrintContext2 request,
            DataChannel connection, StringList req) {
        boolean priv = false;
        if (verb == 29)
            priv = true;
        // Verb 29 needs permission 507; every other verb needs 503.
        if (!checkPermission(request, connection, priv ? 507 : 503, req, 2)) {
            return request.getLineCount();
        }
        long beginTime0 = NumericUtils.parseLeadingLong(req.get(1));
        long endTime0 = NumericUtils.parseLeadingLong(req.get(2));
        long beginTime;
        long endTime;
        if (beginTime0 > endTime0) {
            beginTime = endTime0;
            endTime = beginTime0;
        } else {
            beginTime = beginTime0;
            endTime = endTime0;
        }

        ServerOrder[] orders = null;
        String remark = null;

        // Verb 29 lists reopt bills, 55 lists the bills held by cloud upload task 1, and all
        // others list history.
        if (verb == 29) {
            orders = billStore.getReoptOrderManager().listOrders(
                    beginTime, endTime);
            remark = "反结账单明细查询";
        } else if (verb == 55) {
            orders = (ServerOrder[]) context
                    .getCloudUploadModule()
                    .getTask(1)
                    .list(beginTime, endTime);
            remark = "待上传账单明细查询";
        } else {
            orders = billStore.getHistoryOrderManager().listOrders(beginTime,
                    endTime);
            remark = "账单明细查询";
        }

        opLogger.recordFullDetail(request, 32, remark, String
                .valueOf(beginTime), String.valueOf(endTime));

        SortableBillList b1 = new SortableBillList();
        b1.setStartTime(beginTime);
        b1.setEndTime(endTime);

        List<TableBillRecord> billRecords = new ArrayList<TableBillRecord>(
                512);
        float cardAmount = 0, creditAmount = 0, roundingAmount = 0;
        float prepayAmount = 0, surcharge = 0;
        PayCalculator calculator = context.getSetModule()
                .getSet().getRealCalc();

        ServerOrder order;
        for (int i = 0; i < orders.length; i++) {
            try {
                order = orders[i];
                // Verb 61 keeps only bills with neither foods nor combo foods, and verb 63 keeps
                // only bills without payments.
                if (verb == 61) {
                    if (order.getFoods() != null) {
                        continue;
                    }
                    if (order.getComboFoods() != null) {
                        continue;
                    }
                }
                if (verb == 63) {
                    if (order.getPays() != null) {
                        continue;
                    }
                }

                TableBillRecord billRecord = new TableBillRecord();
                billRecord.setStartTime(order.getOpenTime());
                billRecord.setEndTime(order.getFinishTime());
                ProductInfo tableInfo = order.getTableInfo();
                billRecord.setAreaId(tableInfo.getAreaName());
                billRecord.setTableName(tableInfo.getName());
                billRecord.setTableDisplayName(tableInfo.getDisplayName());
                billRecord.setWipe(order.getWipeMony());
                billRecord.setReceivable(order.getDiscountMony()
                        - order.getNeedMony());
                billRecord.setDiscount(order.getMoney());
                billRecord.setBillId(order.getBillId());
                billRecord.setPeople(order.getPeople());
                billRecord.setTotalAmount(order.getGiftMony());
                billRecord.setTipAmount((float) order.getBillRealMoney(calculator));
                billRecord.setServiceCharge(order.getServiceChargeValue());
                DiscountInfo discounts = new DiscountInfo();
                order.getDiscCounts(discounts);
                billRecord.setPosition(discounts);
                billRecord.setReoptReason(order.getReoptReason());
                billRecord.setFreeReason(order.getFreeReason());
                billRecord.setOverFlowGroupon(order.getOverFlowGroupon());
                billRecord.setVipId(order.getVipId());
                billRecord.setCreditId(order.getCreditId());
                if (order.isFree()) {
                    billRecord.setFreeMoney(order.getOldRealMoney());
                }
                billRecord.setCheckerName(order.getCheckerName());
                billRecord.setWaiterId(order.getWaiterId() + "|"
                        + order.getWaiterName());

                boolean special = false;
                // payM starts at minus the change given, so a cash payment of 100 with change 20
                // reports 80.
                double payM = -order.getOddChange();
                // All tallies are reset for each bill, since they are declared outside the loop.
                cardAmount = creditAmount = roundingAmount = prepayAmount = surcharge = 0;
                PayOrderItem[] pays = order.getPays();
                if (pays != null) {
                    for (int j = 0; j < pays.length; j++) {
                        PayOrderItem pay = pays[j];
                        PayItem2 payType = context.getPayModule().findPayMethodByRecord(
                                pay);
                        if (payType == null) {
                            continue;
                        } else {
                            // Payments are tallied by their pay method's rtype; 1, 4, 6 and 7 also
                            // mark the bill as special, and unknown types are logged and ignored.
                            switch (payType.getRtype()) {
                            case 0:
                                payM += pay.getMoney();
                                break;

                            case 1:
                                cardAmount += pay.getMoney();
                                special = true;
                                break;

                            case 2:
                                creditAmount += pay.getMoney();
                                break;

                            case 3:
                                roundingAmount += pay.getMoney();
                                break;

                            case 4:
                                prepayAmount += pay.getMoney();
                                special = true;
                                break;

                            case 5:
                                surcharge += pay.getMoney();
                                break;

                            case 6:
                            case 7:
                                special = true;
                                break;

                            case 8:
                            case 10:
                            case 11:
                                break;

                            default:
                                AppLog.error("HistoryOrderHandler",
                                        "invalid payMethodType %d", payType
                                                .getRtype());
                                break;
                            }
                        }
                    }
                }
                // Verb 65 keeps only special bills that gave positive change.
                if (verb == 65) {
                    if (!special)
                        continue;
                    if (!(order.getOddChange() > 0.0))
                        continue;
                }

                billRecord.setCardAmount(cardAmount);
                billRecord.setPayAmount(payM);
                billRecord.setCreditAmount(creditAmount);
                billRecord.setRoundingAmount(roundingAmount);
                billRecord.setPrepayAmount(prepayAmount);
                billRecord.setSurcharge(surcharge);
                billRecords.add(billRecord);
            } catch (final Throwable e) {
                // A failing bill is logged and skipped, so the rest of the list is still returned.
                AppLog.error("HistoryOrderHandler", e);
            }
        }
        b1.setItems(billRecords.toArray(new TableBillRecord[billRecords
                .size()]));
        // The reply code is verb + 1, e.g. 21 answers with 22.
        verb = verb + 1;
        if (req.size() > 3 && req.get(3).equals("1")) {
            return connection.sendIntBuffer(verb, b1.toAo(request.getVersion()));
        } else {
            return connection.sendMsg(verb, b1.toBase64(request
                    .getVersion()));
        }
    }

    /**
     * Collects history bills matching a re-upload request and hands them to the cloud upload
     * module; returns how many were collected.
     */
    public final int dispatchBillsByFilter(ReUploadOrder sra) {
        final int type = sra.getType();
        final List<ServerOrder> list = new ArrayList<ServerOrder>();
        // Only type 2 narrows the traversal to the requested time range; types 1 and 3 visit 0 to
        // Long.MAX_VALUE and filter inside the listener.
        long startTime = 0, endTime = Long.MAX_VALUE;
        if (type == 2) {
            startTime = sra.getStartTime();
            endTime = sra.getEndTime();
        }
        OrderListener listener = new OrderListener<ServerOrder>() {
            @Override
            public boolean processOrder(ServerOrder bill) {
                switch (type) {
                case 1:
                    String[] billIds = sra.getBillIds();
                    // Type 1 keeps bills whose id appears in the requested id list.
                    int index = ArrayUtils3.indexOfObject(
                            billIds, bill.getBillId());
                    if (index >= 0) {
                        list.add(bill);
                    }
                    break;

                case 2:
                    list.add(bill);
                    break;

                case 3:
                    // Type 3 compares the leading number of the bill id with an inclusive range,
                    // e.g. range 100..200 keeps "150".
                    long id = NumericUtils.parseLeadingLong(bill
                            .getBillId());
                    if (id >= sra.getStartBillId()
                            && id <= sra.getEndBillId()) {
                        list.add(bill);
                    }
                    break;
                }
                // Returns true for every bill; any other type value collects nothing and gives a
                // count of 0.
                return true;
            }

            @Override
            public void end() {
            }
        };
        billStore.getHistoryOrderManager().forEachOrder(startTime, endTime, listener);

        // Upload is called only when at least one bill matched, with the filter type passed
        // through.
        if (list.size() > 0) {
            context.getCloudUploadModule().upload(type,
                    list.toArray(new Saveable2[list.size()]));
        }
        return list.size();
    }

    /**
     * Joins two bill arrays, a's elements first; when either side is null the other array itself
     * is returned, and two nulls give null.
     */
    public ServerOrder[] concatBills(ServerOrder[] a, ServerOrder[] b) {
        if (a == null)
            return b;
        if (b == null)
            return a;

        ServerOrder[] dst = new ServerOrder[a.length + b.length];
        System.arraycopy(a, 0, dst, 0, a.length);
        System.arraycopy(b, 0, dst, a.length, b.length);
        return dst;
    }

    /**
     * Marks a history bill with option bit 0x2000 and tries to call its number through billStore,
     * inside the open-bill write lock and a database transaction; replies 76 with the result.
     */
    public final int callNumber(
            PrintContext2 request,
            DataChannel connection,
            StringList req) {
        if (!checkPermission(request, connection, 0, req, 1)) {
            return request.getLineCount();
        }
        openBillManager.lockWrite();
        SqliteDbManager db = context.getDbManager();
        try {
            db.beginTransaction("叫号");
            String billId = req.get(1);
            ServerOrder order = billStore.getHistoryOrderManager().findByBillId(billId);

            if (order == null) {
                return connection
                        .sendMsg(10097);
            }
            // The bit is set and saved before the call is attempted, so it is stored even when
            // calling is not supported for the bill.
            order.setOption(
                    order.getOption() | 0x2000);
            billStore.getHistoryOrderManager().updateOrder("叫号", order);
            CallNumberResult result = new CallNumberResult();
            // Only bills with a wct open id can be called; others get a failed result with 10004
            // and a fixed message, which is still sent as reply 76.
            if (TextUtils2.isNotEmpty(order.getWctOpenId())) {
                result = billStore.callSnackPhoneOrder(context, order);
            } else {
                result.setSuccess(false);
                result.setErrorCode(10004);
                result.setErrorMsg("非公众号内点餐方式暂不支持叫号！");
            }
            return connection
                    .sendMsg(76, result.toBase64(request
                            .getVersion()));
        } catch (final Throwable e) {
            AppLog.error("HistoryOrderHandler", e);
            return connection
                    .sendMsg(10004);
        } finally {
            // Commits and unlocks on every path, including the early 10097 return and exceptions.
            db.commitTransaction("叫号");
            openBillManager.unLockWrite();
        }
    }
}
