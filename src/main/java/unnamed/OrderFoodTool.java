/*
 * Turns incoming orders into opened table orders for several entry points: client orders, te
 * orders, pre-orders and their confirmation, and third-party orders. Most paths resolve a table
 * through findTableForOrder or checkOrderTable and check dishes with validateFoods. They convert
 * and price combos, then re-price each line through collectFoodsForOrder and resetFoodPricing into
 * an OrderRequest. That request goes to the order service module's openOrder. Write locks on the
 * table and food modules (and the order module for client orders) wrap a database transaction that
 * the finally blocks commit. Failures come back as integer codes, often also appended to a reply
 * list.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields; every piece of shared state is reached through the
 * ModuleRegistry argument and the write locks its modules expose.
 */
public class OrderFoodTool {

    /**
     * Passes isPayFirst as false, so only the auto-bill duty check applies. The missing-table
     * fallback through findItem and the state-4 table clearing of findTableForOrder also apply
     * here.
     */
    public static OrderInfo6 findOrderTable(ModuleRegistry registry, String tid, IntValueHolder result, PrintContext2 context, boolean isQueue) {
        return OrderFoodTool.findTableForOrder(registry, tid, result, context, isQueue, false);
    }

    /**
     * Returns null with a code in result when the duty check, the lookup or the filter fails. For
     * table states 0 and 4 it can also return the table with a code set, so callers must test
     * result.value before using the returned table.
     */
    public static OrderInfo6 checkOrderTable(ModuleRegistry registry, String tid, IntValueHolder result, PrintContext2 context, boolean isQueue) {
        User node = context.getRootNode();
        Settings2 set = registry.getSetModule().getSet();
        // The duty entry of the context's root user is required only when auto-bill or snack mode
        // is on. With both off, this step is skipped.
        if (set.getAutoBill() || set.getSnack()) {
            if (registry.getDutyModule().findEntryFor(node) == null) {
                result.value = 10094;
                return null;
            }
        }
        // Unlike findTableForOrder, there is no findItem fallback, so only tables known to lookup
        // can be confirmed.
        OrderInfo6 table = registry.getTableModule().lookup(tid);
        if (table == null) {
            result.value = 10080;
            return null;
        }
        // In snack mode the state and filter checks are skipped. The caller gets a copy with state
        // 0 and enabled false instead of the stored table, so the stored table's own fields are
        // not changed here.
        if (set.getSnack()) {
            OrderInfo6 toi = table.copy();
            toi.setState(0);
            toi.setArea(table.getArea());
            toi.setEnabled(false);
            return toi;
        }
        if (!table.matchesFilter(context)) {
            result.value = 10182;
            return null;
        }
        // State 0 gets 10089 unless the call is queued and auto-open is set, and state 4 always
        // gets 10098. Every other state passes with the code left at 0.
        int state = table.getState();
        switch (state) {
            case 0: {
                if (!isQueue || !registry.getSetModule().getSet().getAutoOpen())
                    result.value = 10089;
                break;
            }
            case 4: {
                result.value = 10098;
                break;
            }
        }
        return table;
    }

    /**
     * Resolves tid to a table and checks that an order may be placed on it, writing any failure
     * code into result. With isPayFirst the duty check is made against the main device user's
     * token; otherwise it is made against the auto-bill rule. A state-4 table may be cleared
     * through the order service as a side effect, so callers hold the table write lock.
     */
    public static OrderInfo6 findTableForOrder(ModuleRegistry registry, String tid, IntValueHolder result, PrintContext2 context, boolean isQueue, boolean isPayFirst) {
        User node = context.getRootNode();
        Settings2 set = registry.getSetModule().getSet();
        DevUser currentDevUser = registry.getDevUserModule().getMainUser();
        // be1 is true only when a main device user exists and the duty module has no entry for its
        // token. With no main user, a pay-first order passes this check.
        boolean be1 = currentDevUser != null && registry.getDutyModule().findEntryByKey(currentDevUser.getToken()) == null;
        // be2 needs all three: auto-bill on, no duty entry for the root user, and no current duty
        // entry. One current entry is enough to let the order through.
        boolean be2 = set.getAutoBill() && registry.getDutyModule().findEntryFor(node) == null && registry.getDutyModule().getCurrentEntry() == null;
        if (isPayFirst ? be1 : be2) {
            result.value = 10094;
            return null;
        }
        // Falls back to findItem when lookup misses, and only after both return null is 10080
        // reported.
        OrderInfo6 table = registry.getTableModule().lookup(tid);
        if (table == null) {
            table = registry.getTableModule().findItem(tid);
        }
        if (table == null) {
            result.value = 10080;
            return null;
        }
        if (!table.matchesFilter(context)) {
            result.value = 10182;
            return null;
        }
        boolean isPayDinnerFirst = registry.getSetModule().getSet().getPayDinnerFirst();
        // Example: state 0, pay-dinner-first off, isQueue true, auto-open off gives 10089. With
        // pay-dinner-first on, the same table passes and the order opens on it.
        switch (table.getState()) {
            case 0: {
                if (!isPayDinnerFirst && (!isQueue || !registry.getSetModule().getSet().getAutoOpen())) {
                    result.value = 10089;
                    break;
                }
                break;
            }
            case 4:
                // A state-4 table is cleared and accepted when pay-dinner-first or auto-order is
                // set; otherwise 10098 is set and the table is still returned.
                if (isPayDinnerFirst || registry.getSetModule().getSet().getAutoOrder()) {
                    registry.getOrderServiceModule().clearTable(context, tid);
                    break;
                }
                result.value = 10098;
                break;
        }
        return table;
    }

    /**
     * Opens a real order on tid from a stored reservation PreOrder and links the reservation to
     * it. Returns 0 on success, the table check's code, 10080 without a table, or 10004 on any
     * exception.
     */
    public static int confirmReservedOrder(ModuleRegistry registry, PrintContext2 context, PreOrder phone, String tid) {
        long now = Clock.now();
        StorageModule foods = registry.getFoodModule();
        SqliteDbManager ds = registry.getDbManager();
        int errCode = 0;
        // The table lock is taken before the food lock and the two are released in reverse order.
        // The transaction is committed in the finally block whatever the outcome.
        registry.getTableModule().lockWrite();
        foods.lockWrite();
        try {
            ds.beginTransaction("\u786e\u8ba4\u9884\u8ba2\u70b9\u83dc");
            IntValueHolder result = new IntValueHolder();
            // isQueue is true here, so a state-0 table passes only when auto-open is set.
            OrderInfo6 table = checkOrderTable(registry, tid, result, context, true);
            // Returning inside the try still runs the finally block, so the locks are released and
            // the transaction committed on this early exit too.
            if (result.value != 0) {
                errCode = result.value;
                return errCode;
            }
            PreOrder po = phone;
            ServerOrder order = po.getOrder();
            // The request is built from a copy. po's own order is changed only afterwards, through
            // copyData from the opened order.
            ServerOrder copy = order.copy();
            OrderDetail2[] foodItem6s = copy.getFoods();
            ComboFood[] foodMenuOrDatas = copy.getComboFoods();
            ArrayList<OrderDetail2> foodItemDatas = new ArrayList<>();
            int people = po.getPreOrdain().getPeople();
            // foodItemDatas is still empty here and is filled after being passed to the
            // constructor.
            OrderRequest request = new OrderRequest(now, table, foodItemDatas, people);
            request.setWebOrderId(copy.getWebOrderId());
            request.setWebTime(copy.getWebTime());
            if (po.getPhoneOrder() != null) {
                request.setInvoiceTitle(po.getPhoneOrder().getInvoiceTitle());
            }
            // Lines are taken as stored, with no resetFoodPricing, stock retreat or need
            // calculation, unlike the client order path.
            if (foodItem6s != null) {
                for (int i = 0; i < foodItem6s.length; i++) {
                    foodItemDatas.add(foodItem6s[i]);
                }
            }
            if (foodMenuOrDatas != null) {
                ArrayList<ComboFood> foodComboInfos = new ArrayList<>();
                for (int i = 0; i < foodMenuOrDatas.length; i++) {
                    foodComboInfos.add(foodMenuOrDatas[i]);
                }
                request.setComboFoods(foodComboInfos);
            }
            if (table != null) {
                request.setMemo(po.getPreOrdain().getMemo());
                request.setCardId(copy.getCardId());
                int option = copy.getOption();
                // Bit 128 is added on top of the options carried by the stored order.
                option |= 128;
                request.setOption(option);
                // The serial id is the leading integer parsed from the temp order module's
                // description.
                request.setSerialId(NumericUtils.parseLeadingInt(
                        registry.getTempOrderModule().getDescription()));
                request.setPhoneOrder(po);
                if (TextUtils2.isNotEmpty(copy.getWctVipTxNo())) {
                    request.setWctVipTxNo(copy.getWctVipTxNo());
                }
                // Queries the member card for the reservation's vip id and writes the encoded bill
                // arguments into the request. A query exception ends here in the catch with 10004.
                fillBillArgs(registry, request, po, copy);
                request.setMarkSubmit(true);
                ServerOrder order1 = registry.getOrderServiceModule().openOrder(context, request, true);
                // Example: a returned order with finishTime 0 sets po state 1, and any positive
                // finish time sets 2.
                po.setState(order1.getFinishTime() > 0L ? 2 : 1);
                OrderCustomer preOrdain = po.getPreOrdain();
                preOrdain.setTableName(table.getDisplayName());
                preOrdain.setTableId(table.getName());
                // The stored order takes over the base order and table info of the opened order,
                // so later reads of po see the real bill.
                po.getOrder().getBaseOrder().copyData(order1.getBaseOrder());
                po.getOrder().getTableInfo().copyData(order1.getTableInfo());
                po.getOrder().setTable(table);
                po.setBillId(order1.getBillId());
                // releaseItem is called after billId and table are set, so the stored pre-order
                // carries the new bill.
                registry.getPreOrderModule().releaseItem(po);
            } else {
                errCode = 10080;
            }
        } catch (Exception e) {
            // Any exception, including from openOrder or the member query, becomes 10004.
            AppLog.error("OrderFoodTool", e);
            errCode = 10004;
        } finally {
            foods.unLockWrite();
            registry.getTableModule().unLockWrite();
            ds.commitTransaction("\u786e\u8ba4\u9884\u8ba2\u70b9\u83dc");
        }
        return errCode;

    }

    /**
     * Prices the component items of each combo and takes their stock. A null list is a no-op. A
     * combo that is already a SheetCellProvider is used as is. Any other combo gets its food type
     * name and price mode from the menu, and a SheetCellProvider is built from its fields.
     */
    public static void applyComboFoodPrices(ModuleRegistry registry, PrintContext2 context, StorageModule foods, long now, List<ComboFood> foodComboInfos, boolean isQueue) {
        if (foodComboInfos == null)
            return;
        for (int i = 0; i < foodComboInfos.size(); i++) {
            SheetCellProvider fi = new SheetCellProvider();
            ComboFood fc = foodComboInfos.get(i);
            if (fc instanceof SheetCellProvider) {
                fi = (SheetCellProvider) fc;
            } else {
                // food is dereferenced without a null check. A combo whose id is not found by
                // getRefByName throws, and the calling order paths turn that into 10006 in their
                // catch blocks.
                DishInfo2 food = foods.getRefByName(fc.getFoodId());
                String name = ComboFoodConverter.buildOpName(registry, 3, food.getFoodType());
                fc.getComboInfo().setFoodType(name);
                String type = food.getFoodType();
                String group = food.getSecondaryCategoryCode();
                // Pricing is keyed by food type plus secondary category code. When no pair exists,
                // the combo keeps its previous price type and single discount.
                SecondaryCategory pair = registry.getFoodModule().lookupPair(type, group);
                if (null != pair) {
                    fc.getComboInfo().setPriceType(pair.getPriceMode());
                    fc.setOrderSingleDiscount(pair.getPriceDiscount());
                }
                fi.foodActivity = fc.getComboInfo().getFoodActivityDetail();
                fi.setFoodId(fc.getFoodId());
                fi.setNum(fc.getNum());
                fi.setName(fc.getFoodInfo().getName());
                fi.setSubFoods(fc.getSubFoods());
                fi.mergeKey = fc.getMergeKey();
                fi.setOrderSingleDiscount(fc.getOrderSingleDiscount());
                fi.setOption(fc.getOption());
                // The combo's info is copied into the new line (its comboInfo is fixed), and the
                // add prices are read from it.
                fi.comboInfo.read(fc.getComboInfo().toAo());
                fi.setSheet(fi.comboInfo);
            }
            // Bit 2048 marks queued lines; the same bit is set on each sub item below.
            if (isQueue)
                fi.setOption(fi.getOption() | 2048);
            OrderDetail2[] fs = fi.getSubFoods();
            MealSlot activity = fi.getFoodActivity();
            // fs is used without a null check, so every combo reaching this loop must have a sub
            // food array.
            for (int j = 0; j < fs.length; j++) {
                OrderDetail2 fid = fs[j];
                Dish food = foods.findItem(fid.getFoodId());
                // Stock is taken per sub item by its own count, with null as the line argument,
                // where collectFoodsForOrder passes the line itself.
                foods.retreatItem(food, fid.getNum(), null);
                // resetFoodPricing reads the sub item's current need to choose its pricing branch,
                // so need is overwritten only after this call.
                resetFoodPricing(registry, fid, food, context.getRootNode(), registry.getEventFilter(), now, isQueue);
                // share of the combo price for this item, scaled by the active promotion if any
                float need = fid.getNum() * fi.getCellValue(fid.getItemId()) / 100.0F;
                // The combo price test keeps the division away from zero. Example: 2 items with an add
                // price of 150 give a need of 3.0. With an activity price of 80 and a combo price of
                // 100 this becomes 2.4.
                if (activity != null && fi.sheet.getPrice() != 0) {
                    // activity comes from the combo, not the sub item, so every sub item of one
                    // combo is scaled by the same activity-to-combo price ratio.
                    need = need * activity.getPrice() / fi.sheet.getPrice();
                }
                if (isQueue)
                    fid.setOption(fid.getOption() | 2048);
                fid.setNeed(need);
            }
        }
    }

    /**
     * Re-prices each plain line, takes its stock and appends it to foodItemDatas. Returns 0, or
     * 10166 after appending that code and the food id to in. Lines handled before a failure stay
     * in foodItemDatas with their stock already taken. in may be null only when isQueue is true,
     * because only the non-queued path writes to it.
     */
    public static int collectFoodsForOrder(ModuleRegistry registry, PrintContext2 context, StorageModule foods, long now, OrderDetail2[] foodItem6s, List<OrderDetail2> foodItemDatas, StringList in, boolean isQueue, boolean isOrder) {
        if (foodItem6s == null)
            return 0;
        BigDecimal lv;
        for (int i = 0; i < foodItem6s.length; i++) {
            Dish real;
            ProductItem foodinfo;
            OrderDetail2 foodData = foodItem6s[i];
            // The waived check runs only for non-queued calls and stops at the first waived line.
            if (!isQueue && foodData.isWaived()) {
                in.add(10166);
                in.add(foodData.getFoodId());
                return 10166;
            }
            // Print-detail lines have no menu dish: no stock is taken and real stays null, so
            // resetFoodPricing takes its temporary-dish branch.
            if (foodData.isPrintDetail()) {
                real = null;
                foodinfo = foodData.getFoodInfo();
            } else {
                real = foods.findItem(foodData.getFoodId());
                foods.retreatItem(real, foodData.getNum(), foodData);
                foodinfo = real.getCommodity();
            }
            // Computed before resetFoodPricing, because applyOrderData inside it can change the
            // flag on the food info.
            boolean changePrice = foodData.getFoodInfo().isFlagOne() && isQueue;
            resetFoodPricing(registry, foodData, real, context.getRootNode(), registry.getEventFilter(), now, isQueue);
            // With isOrder set, a line whose menu info carries the flag keeps the need it arrived
            // with.
            if (!isOrder || !foodinfo.isFlagOne()) {
                if (foodData.isByWeight() && !changePrice) {
                    float price = 0;
                    MealSlot activity = foodData.getFoodActivity();
                    // The unit price ends up in currency units: the activity price over 100 when
                    // present, otherwise the menu price over 100 when queued, and otherwise the
                    // line's own price ratio.
                    if (activity == null) {
                        if (!isQueue) {
                            price = foodData.getPriceRatio();
                        } else {
                            price = foodinfo.getPrice();
                            price = price / 100;
                        }
                    } else {
                        price = activity.getPrice();
                        price = price / 100;
                    }
                    // Float.toString keeps the short decimal form before scaling. Example: a price
                    // of 12.34 becomes "12.34", times 100 is 1234, and intValue gives a unit price
                    // of 1234.
                    lv = new BigDecimal(Float.toString(price)).multiply(new BigDecimal(100));
                    int unitPrice = lv.intValue();
                    // The weighed amount comes from calcFloatWithLong using practices, additions
                    // and the menu price, then is rounded to two decimals.
                    foodData.setNeed(NumericUtils.roundFloatTwo(OrderDetail2.calcFloatWithLong(foodData.getPractices(), unitPrice, foodData.isByWeight(), foodData.getNum(), 1, foodData.getFoodAdditions(), foodinfo.getPrice())));
                } else {
                    // Example: num 2 with a real price of 1550 gives a need of 31.0.
                    foodData.setNeed(foodData.getNum() * foodData.getRealPrice() / 100.0F);
                }
            }
            if (isQueue)
                foodData.setOption(foodData.getOption() | 2048);
            foodItemDatas.add(foodData);
        }
        return 0;
    }

    /**
     * Returns null when every line passes, otherwise the offending food id with its code in
     * result. Combos are checked before plain items, and a failing combo check skips the item
     * check. Code 10300 is reported even when both checks return true.
     */
    public static String validateFoods(ModuleRegistry registry, OrderDetail2[] foodItem6s, ArrayList<ComboFood> foodMenuOrDatas, IntValueHolder result, boolean isQueue) {
        FoodChecker check = new FoodChecker(registry.getFoodModule());
        if (check.checkOrderItems(foodMenuOrDatas, isQueue) && check.checkItems(foodItem6s, isQueue)) {
            if (check.getErrorCode() == 10300) {
                result.value = check.getErrorCode();
                return check.getErrorFoodId();
            }
            return null;
        } else {
            result.value = check.getErrorCode();
            return check.getErrorFoodId();
        }
    }

    /**
     * Converts every combo with one shared converter. A single failed conversion makes the whole
     * result null, which callers report as 10166. foodMenuOrDatas must not be null; every caller
     * checks this first.
     */
    public static ArrayList<ComboFood> convertComboFoods(ModuleRegistry registry, ComboFood[] foodMenuOrDatas, long now, boolean isQueue) {
        ComboFoodConverter converter = new ComboFoodConverter(registry, now, isQueue);
        ArrayList<ComboFood> out = new ArrayList<>();
        for (ComboFood fc : foodMenuOrDatas) {
            SheetCellProvider fi = converter.convert(fc);
            if (fi == null) {
                return null;
            }
            out.add(fi);
        }
        return out;
    }

    /**
     * Clears the line's bill, discount, finish and print state, refreshes it from the menu dish
     * when one is given, picks a valid activity, sets the real price and fixes the commission. It
     * reads the line's current need, so callers that set need must do so after this call.
     */
    public static void resetFoodPricing(ModuleRegistry registry, OrderDetail2 foodData, Dish real, User user, ItemStore tableLayout, long now, boolean isQueue) {
        foodData.setBillId("");
        DiscountInfo discount = foodData.getDiscounts();
        if (discount != null) {
            discount.reset();
        }
        foodData.setFinishNum(0.0F);
        foodData.setDiscountOpInfo(null);
        foodData.setFinishInfo(null);
        foodData.setPrintState(0);
        ProductItem foodinfoData = foodData.getFoodInfo();
        if (real != null) {
            // The price and flag are saved before applyOrderData, which overwrites the food info
            // from the menu dish.
            int oldPrice = foodinfoData.getPrice();
            boolean flagOne = foodinfoData.isFlagOne();
            OrderUtils2.applyOrderData(registry, foodinfoData, real);
            OrderUtils2.applySettlement(registry, foodData, real);
            foodData.setPractices(real.selectPractices(foodData.getPractices()));
            foodData.setSpecification(real.findSpecification(foodData.getSpecification()));
            // Example: a queued line flagged both before and after, with an old price of 1200 and
            // a menu price of 1500, keeps 1200 on its info and on its specification.
            if (foodinfoData.isFlagOne() && isQueue && flagOne) {
                foodinfoData.setPrice(oldPrice);
                PriceOption spec = foodData.getSpecification();
                if (spec != null)
                    spec.setPrice(oldPrice);
            }
        } else {
            // dish not in the menu: keep its code in the memo and mark it as a temporary dish
            foodData.setMemo(foodinfoData.getItemId());
            // The original code has just been moved into the memo, so the item id can be replaced
            // with the fixed prefix and the configured temp name.
            foodinfoData.setItemId("临时菜" + registry.getSetModule().getTempName());
            // In snack mode, a blank English name is filled from the memo, which holds the line's
            // original item id.
            if (registry.getSetModule().getSet().getSnack() && TextUtils2.isNullOrBlank(foodData.getFoodInfo().getEnName())) {
                foodData.getFoodInfo().setEnName(foodData.getMemo());
            }
        }
        MealSlot activity = real == null ? null : real.getActivityDetail();
        // The activity is dropped for lines that are out or waived, or when it is not available at
        // now. Lines without a menu dish never get one.
        if (activity != null && (foodData.isOut() || foodData.isWaived() || !activity.isAvailableAt(now))) {
            activity = null;
        }
        foodData.setFoodActivity(activity);
        float inNeed = MoneyUtil.roundFloatUnits(foodData.getNeed());
        // The second branch runs unless the flag is set, the line is not out, and need is
        // positive, or is exactly zero on a non-queued call. Example: need 0 with isQueue true
        // recomputes the real price.
        if (foodinfoData.isFlagOne() && (inNeed > 0.0F || Float.compare(inNeed, 0.0F) == 0 && !isQueue) && !foodData.isOut()) {
            if (!foodData.isByWeight() && !foodData.getFoodInfo().isFlagOne()) {
                foodData.setRealPrice(foodData.calcRatePercent());
            }
        } else {
            // A disabled specification drops the activity only for this price calculation. The
            // activity already stored on the line stays.
            if (foodData.getSpecification() != null && !foodData.getSpecification().isEnabled()) {
                activity = null;
            }
            // With an activity, its price plus the first practices sum minus the second is added
            // to the amount from the food info; without one, only that amount is used.
            foodData.setRealPrice(foodData.calcAmountFromFood(foodinfoData) + (activity != null
                    ? OrderDetail2.sumType2Practices(foodData.getSpecPrice(), foodData.getPractices()) + activity.getPrice()
                            - OrderDetail2.sumType2PracticesPlus(foodData.getSpecPrice(), foodData.getPractices())
                    : 0));
        }

        // A commission is kept only for menu dishes with commodity detail. Its name is refreshed
        // from the layout lookup, or it is reassigned to the given user when its number is not
        // found.
        if (real != null && real.getCommodityDetail() != null) {
            NumberedNamedItem commission = foodData.getCommission();
            if (commission != null) {
                User pe = tableLayout.findByKey(commission.getNumberId());
                if (pe != null) {
                    commission.setName(pe.getDisplayName());
                } else {
                    commission.setNumberId(user.getNumberId());
                    commission.setName(user.getDisplayName());
                }
            }
        } else {
            foodData.setCommission(null);
        }
    }

    /**
     * Places a client order and writes the reply into in: the code alone on most failures, code
     * plus food id on dish failures, and opType followed by the result on success. The order,
     * table and food write locks are held around one transaction for the whole placement.
     */
    public static int placeClientOrder(ModuleRegistry registry, PrintContext2 context, StringList in, ServerOrder order, int opType, boolean isQueue) {
        // Refused with 10237 before any lock or transaction is taken.
        if (registry.getRuntimeModule().isActive()) {
            in.add(10237);
            return 10237;
        }
        AppLog.debugFormat("OrderFoodTool", "clientOrder %s|%s order %d %s", context.getRootNode().getName(), context.getRootNode().getDisplayName(), context.getVersion(), order.toBase64(context.getVersion()));
        long now = Clock.now();
        OrderDetail2[] foodItem6s = order.getFoods();
        ComboFood[] foodMenuOrDatas = order.getComboFoods();
        ArrayList<ComboFood> foodComboInfos = null;
        // Combos are converted before any lock is taken, with isQueue false.
        if (foodMenuOrDatas != null) {
            foodComboInfos = convertComboFoods(registry, foodMenuOrDatas, now, false);
            if (foodComboInfos == null) {
                in.add(10166);
                return 10166;
            }
        }
        String tid = order.getTableId();
        StorageModule foods = registry.getFoodModule();
        SqliteDbManager ds = registry.getDbManager();
        // Locks are taken order, table, food; finally commits first and then releases them in
        // reverse.
        registry.getOrderModule().lockWrite();
        registry.getTableModule().lockWrite();
        foods.lockWrite();
        try {
            ds.beginTransaction("收银端点菜");
            IntValueHolder result = new IntValueHolder();
            boolean payFirstOrder = order.isFirstPayPhoneOrder();
            OrderInfo6 table = findTableForOrder(registry, tid, result, context, true, payFirstOrder);
            AppLog.debugFormat("OrderFoodTool", "clientOrder table:%s", table);
            int seqId = order.getSerialId();
            int errCode;
            // Pay-first orders skip validateFoods and get only checkFoodStock, which sets 10087
            // for a missing dish. Without an error they continue to the request like any other
            // order.
            if (result.value != 0 || payFirstOrder) {
                if (payFirstOrder) {
                    checkFoodStock(foods, foodItem6s, result);
                }
                if (result.value != 0) {
                    errCode = result.value;
                    in.add(errCode);
                    return errCode;
                }
            } else {
                boolean isSnack = registry.getSetModule().getSet().getSnack();
                // In snack mode, foods already ordered on the table are cleared before the new
                // order is checked.
                if (isSnack && table != null && table.getTable() != null) {
                    ServerOrder serverOrder = table.getTable();
                    if (serverOrder.isOrdered() && (serverOrder.getFoods() != null || serverOrder.getComboFoods() != null)) {
                        AppLog.warn("OrderFoodTool", "snack order clear pre Food");
                        ClearFoodService.clearFoods(registry, serverOrder);
                    }
                }
                // Quick check comes from option bit 0x400000, or from snack mode with an enabled
                // quick pay method for the device. It is passed as validateFoods' isQueue
                // argument.
                boolean qucikCheck = (order.getOption() & 0x400000) > 0;
                // Without settings the pay method is looked up with an empty device id.
                QuickPayMethod payDevice = registry.getPayModule().getQuickPayMethod(context.getSettings() != null ? context.getSettings().getDevId() : "");
                if (registry.getSetModule().getSet().getSnack() && payDevice != null && payDevice.getState()) {
                    qucikCheck = true;
                }
                String errFoodId = validateFoods(registry, foodItem6s, foodComboInfos, result, qucikCheck);
                if (errFoodId != null) {
                    in.add(result.value);
                    in.add(errFoodId);
                    return result.value;
                }
            }
            ArrayList<OrderDetail2> foodItemDatas = new ArrayList<>();
            int people = order.getPeople();
            OrderRequest request = new OrderRequest(now, table, foodItemDatas, people);
            request.setWebOrderId(order.getWebOrderId());
            request.setWebTime(order.getWebTime());
            request.setFastFood(28 == opType);
            // Combos are priced and their stock taken before the plain lines, both with isQueue
            // false.
            applyComboFoodPrices(registry, context, foods, now, foodComboInfos, false);
            errCode = collectFoodsForOrder(registry, context, foods, now, foodItem6s, foodItemDatas, in, false, true);
            AppLog.debugFormat("OrderFoodTool", "clientOrder errCode:%s", errCode);
            // A non-zero code here is 10166, and collectFoodsForOrder has already appended it and
            // the food id to in.
            if (errCode != 0) {
                return errCode;
            }
            int size = foodItemDatas.size();
            // The order is refused with 10096 only when there are neither plain lines nor combos.
            if (size < 1 && (foodComboInfos == null || foodComboInfos.size() < 1)) {
                AppLog.debug("OrderFoodTool", "clientOrder empty food");
                errCode = 10096;
                in.add(errCode);
                return errCode;
            }
            if (table != null) {
                request.setComboFoods(foodComboInfos);
                request.setMemo(order.getMemo());
                request.setCardId(order.getCardId());
                request.setOption(order.getOption());
                request.setSerialId(seqId);
                request.setInvoiceTitle(order.getInvoiceTitle());
                // Snack mode asks the order service to clear the table's earlier foods.
                request.setClearFood(registry.getSetModule().getSet().getSnack());
                request.setMemos(order.getMemos());
                // Payments, bill id, prepays and net pay records are copied only for pay-first
                // orders, and each only when present.
                if (payFirstOrder) {
                    if (ArrayUtils3.isNotEmptyArray(order.getPays())) {
                        request.setPays(order.getPays());
                    }
                    if (TextUtils2.isNotEmpty(order.getBillId())) {
                        request.setBillId(order.getBillId());
                    }
                    if (ArrayUtils3.isNotEmptyArray(order.getPrePays())) {
                        request.setPrePay(true);
                        request.setPrePays(order.getPrePays());
                    }
                    if (ArrayUtils3.isNotEmptyArray(order.getNetPayRecords())) {
                        request.setNetPayRecords(order.getNetPayRecords());
                    }
                }

                if (TextUtils2.isNotEmpty(order.getWctVipTxNo())) {
                    request.setWctVipTxNo(order.getWctVipTxNo());
                }

                if (TextUtils2.isNotEmpty(order.getBillArg())) {
                    request.setBillArg(order.getBillArg());
                    request.setBillArgVersion(order.getBillArgVersion());
                }
                request.setStartTime(order.getStartTime() != 0L ? order.getStartTime() : 0L);
                // Marked as from web only when a web order id exists and the order source is 0.
                if (TextUtils2.isNotEmpty(order.getWebOrderId()) && order.getOrderSource() == 0) {
                    request.setFromWeb(true);
                }
                ClientInfo pc = context.getLayout();
                if (pc != null) {
                    // A phone POS device counts only when the order has no web order id.
                    if (pc.getDevType().equals("androidPhoneFoodPos") && !TextUtils2.isNotEmpty(order.getWebOrderId())) {
                        request.setFromPhonePos(true);
                    }
                    // Option bit 0x20000 sets the flag only when the client has layout info.
                    if ((order.getOption() & 0x20000) > 0) {
                        request.setOptionFlag(true);
                    }
                }
                // Uses the caller's isQueue. A null result means the open failed, and its code is
                // read back from the request.
                ServerOrder icreateOrder = registry.getOrderServiceModule().openOrder(context, request, isQueue);
                AppLog.debugFormat("OrderFoodTool", "clientOrder order:%s", icreateOrder);
                if (icreateOrder == null) {
                    errCode = request.getErrorCode();
                    in.add(errCode);
                    return errCode;
                }
                // A positive serial id is recorded against the session of this client context.
                if (seqId > 0) {
                    String session = AppRuntime.resolveAccount(context);
                    registry.getTempOrderModule().setRecord(session, seqId);
                }
                in.add(opType);
                // The order is looked up again by table name because openOrder may have joined an
                // existing table order.
                ServerOrder server = registry.getOrderModule().findByTable(icreateOrder.getTableName());
                // A joined table order without a bill id is given one (closeOrder), its order count is
                // incremented, and it is saved again.
                if (server != null && server.isJoinTable()) {
                    if (server.getBillId() == null || server.getBillId().isEmpty()) {
                        registry.getOrderModule().closeOrder(server);
                        server.addOrderCount();
                        registry.getOrderModule().saveOrder(server);
                    }
                }
                if (opType == 110) {
                    // The client reads this reply (155/109) as a CustomerRecord holding the order.
                    CustomerRecord orderResult = new CustomerRecord();
                    orderResult.setOrder(icreateOrder);
                    in.add(orderResult.toBase64(context.getVersion()));
                } else {
                    // For every opType other than 110, the reply is the bill id followed by two
                    // empty strings.
                    in.add(icreateOrder.getBillId());
                    in.add("");
                    in.add("");
                }
                return 0;
            } else {
                errCode = 10080;
                in.add(errCode);
                return errCode;
            }
        } catch (Exception e) {
            // Any exception is reported as 10006, and the finally block still commits and unlocks.
            AppLog.error("OrderFoodTool", e);
            in.add(10006);
            return 10006;
        } finally {
            ds.commitTransaction("收银端点菜");
            foods.unLockWrite();
            registry.getTableModule().unLockWrite();
            registry.getOrderModule().unLockWrite();
        }
    }

    /**
     * Leaves in.value at 10087 for the first non-print-detail line whose dish is not in the food
     * module, and stops there. Lines with a non-empty extra get the dish's activity attached.
     */
    public static void checkFoodStock(StorageModule foods, OrderDetail2[] foodItem6s, IntValueHolder in) {
        if (!ArrayUtils3.isNotEmptyArray(foodItem6s))
            return;
        for (int i = 0; i < foodItem6s.length; i++) {
            OrderDetail2 foodData = foodItem6s[i];
            if (!foodData.isPrintDetail()) {
                Dish real = foods.findItem(foodData.getFoodId());
                if (real == null) {
                    in.value = 10087;
                    return;
                }
                if (TextUtils2.isNotEmpty(foodData.getExtra())) {
                    foodData.setFoodActivity(real.getActivityDetail());
                }
            }
        }
    }

    /**
     * Places a te order and returns only a code; in receives just the failing food id on a
     * validation failure. The outer catch covers steps before the locks (logging, combo
     * conversion) with 10004, and the inner one covers the locked part with 10006. On success the
     * order's money is set from the opened order.
     */
    public static int placeTeOrder(ModuleRegistry registry, PrintContext2 context, StringBuilder in, ServerOrder order, float receiveMoney, boolean clearFood) {
        if (order == null) {
            return 10008;
        }
        if (registry.getRuntimeModule().isActive()) {
            return 10237;
        }
        try {
            long now = Clock.now();
            // The log encodes the order with the fixed version 24301, not the context's version.
            AppLog.debugFormat("OrderFoodTool", "teOrder %s order %d receiveMoney=%f clearFood=%s %s", context.getRootNode().getName(), 24301, receiveMoney, clearFood, order.toBase64(24301));
            OrderDetail2[] foodItem6s = order.getFoods();
            ComboFood[] foodMenuOrDatas = order.getComboFoods();
            ArrayList<ComboFood> foodComboInfos = null;
            String tid = order.getTableId();
            if (foodMenuOrDatas != null) {
                foodComboInfos = convertComboFoods(registry, foodMenuOrDatas, now, true);
                if (foodComboInfos == null) {
                    return 10166;
                }
            }
            StorageModule foods = registry.getFoodModule();
            SqliteDbManager ds = registry.getDbManager();
            registry.getTableModule().lockWrite();
            foods.lockWrite();
            try {
                ds.beginTransaction("点菜宝点菜");
                IntValueHolder result = new IntValueHolder();
                // Uses the non-pay-first table check.
                OrderInfo6 table = findOrderTable(registry, tid, result, context, true);
                if (result.value != 0) {
                    return result.value;
                }
                // Validation runs with isQueue false, while pricing and collection below use
                // isQueue true.
                String errFoodId = validateFoods(registry, foodItem6s, foodComboInfos, result, false);
                if (errFoodId != null) {
                    in.append(errFoodId);
                    return result.value;
                }
                ArrayList<OrderDetail2> foodItemDatas = new ArrayList<>();
                int people = order.getPeople();
                OrderRequest request = new OrderRequest(now, table, foodItemDatas, people);
                request.setTeOrder(true);
                request.setClearFood(clearFood);
                request.setWebOrderId(order.getWebOrderId());
                request.setWebTime(order.getWebTime());
                applyComboFoodPrices(registry, context, foods, now, foodComboInfos, true);
                // in is null here, which is allowed because isQueue true skips the only branch
                // that writes to it. For the same reason the return value is always 0.
                collectFoodsForOrder(registry, context, foods, now, foodItem6s, foodItemDatas, null, true, false);
                int size = foodItemDatas.size();
                if (size < 1 && (foodComboInfos == null || foodComboInfos.size() < 1)) {
                    return 10096;
                }
                if (table == null) {
                    return 10080;
                }
                request.setComboFoods(foodComboInfos);
                request.setMemo(order.getMemo());
                request.setCardId(order.getCardId());
                request.setOption(order.getOption());
                request.setSerialId(order.getSerialId());
                request.setReceiveMoney(receiveMoney);
                request.setInvoiceTitle(order.getInvoiceTitle());
                // openOrder is always called with isQueue true on this path.
                ServerOrder icreateOrder = registry.getOrderServiceModule().openOrder(context, request, true);
                if (icreateOrder == null) {
                    return request.getErrorCode();
                }
                order.setMoney(icreateOrder.getMoney());
                return 0;
            } catch (Exception e) {
                AppLog.error("OrderFoodTool", e);
                return 10006;
            } finally {
                // Here locks are released before the commit, the reverse of placeClientOrder.
                foods.unLockWrite();
                registry.getTableModule().unLockWrite();
                ds.commitTransaction("点菜宝点菜");
            }
        } catch (Exception e) {
            AppLog.error("OrderFoodTool", e);
            return 10004;
        }

    }

    /**
     * Validates and prices a pre-order and stores it without opening a table order. Only the food
     * lock is held. Returns 0, a dish code (also appended to in), 10096 when empty, or 10006 on an
     * exception.
     */
    public static int placePreOrder(ModuleRegistry registry, PrintContext2 context, ServerOrder order, StringList in, PreOrder phone) {
        OrderDetail2[] foodItem6s = order.getFoods();
        ComboFood[] foodMenuOrDatas = order.getComboFoods();
        StorageModule foods = registry.getFoodModule();
        SqliteDbManager ds = registry.getDbManager();
        String dutyId = registry.getDutyModule().formatCode(context.getRootNode());
        // State 9999 selects the dinner path and phone order type 1 the square path; square orders
        // skip validation.
        boolean isDinner = phone.getState() == 9999;
        boolean isSquareOrder = phone.getPhoneOrder() != null && phone.getPhoneOrder().getType() == 1;
        foods.lockWrite();
        ArrayList<OrderDetail2> foodItemDatas = new ArrayList<>();
        // Combos are used as stored, without convertComboFoods, and a null array becomes an empty
        // list.
        ArrayList<ComboFood> foodComboDatas = ArrayUtils3.toNonNullList(foodMenuOrDatas);
        try {
            ds.beginTransaction("预点菜");
            IntValueHolder result = new IntValueHolder();
            String errFoodId = null;
            if (!isSquareOrder)
                errFoodId = validateFoods(registry, foodItem6s, foodComboDatas, result, true);
            if (errFoodId != null) {
                in.add(result.value);
                in.add(errFoodId);
                return result.value;
            }
            // Pricing uses the order's start time, so activities are checked against it rather
            // than the current time.
            long now = order.getStartTime();
            // Plain lines are collected before combos are priced, the opposite order to
            // placeClientOrder.
            int errCode = collectFoodsForOrder(registry, context, foods, now, foodItem6s, foodItemDatas, in, false, false);
            if (errCode != 0) {
                return errCode;
            }
            applyComboFoodPrices(registry, context, foods, now, foodComboDatas, false);
            int size = foodItemDatas.size();
            if (size >= 1 || foodComboDatas.size() >= 1) {
                // The duty id is stamped and all vip and credit fields are blanked before storing.
                order.setDutyId(dutyId);
                order.setVipId("");
                order.setVipName("");
                order.setCreditId("");
                order.setCreditName("");
                // Type-1 (Meituan) pre-orders are stored in the Meituan pre-order store in both
                // branches (activateItem, the older addMeiDaPreordain). Other non-dinner ones go to
                // the reservation store (removeItem, the older addPreordain), and dinner ones are
                // added to the phone orders with the pre-order attached (saveServerOrder).
                if (!isDinner) {
                    order.setMemo(phone.getPreOrdain().getMemo());
                    if (isSquareOrder) {
                        registry.getPreOrderModule().activateItem(phone);
                    } else {
                        registry.getPreOrderModule().removeItem(phone);
                    }
                } else {
                    order.setMemo(phone.getPreOrdain().getMemo());
                    // Only dinner pre-orders get an order time and attached pre-order payment
                    // info.
                    order.setOrderTime(now);
                    order.setPreOrdain(new PayInfo2(phone.getPreOrdain(), phone.getTxNo()));
                    if (isSquareOrder) {
                        registry.getPreOrderModule().activateItem(phone);
                    } else {
                        registry.getPhoneOrderModule().saveServerOrder(order);
                    }
                }
                return 0;
            }
            return 10096;
        } catch (Exception e) {
            AppLog.error("OrderFoodTool", e);
            return 10006;
        } finally {
            foods.unLockWrite();
            ds.commitTransaction("预点菜");
        }

    }

    /**
     * Looks up the member card for the pre-order's vip id and writes the encoded bill arguments,
     * with the order's version, into the request. An exception from the query propagates after the
     * selected card service is set back. With no member found, an empty OrderParams is still
     * encoded.
     */
    public static void fillBillArgs(ModuleRegistry registry, OrderRequest request, PreOrder phone, ServerOrder order) {
        OrderParams billArg = new OrderParams();
        String vipCode = phone.getVipId();
        CardService acquire = registry.getCloudModule().getSelected();
        MemberCard2 queryMember;
        try {
            queryMember = acquire.getCardApi().queryMember(vipCode, registry.getSetModule().getSet().getHotelId());
        } finally {
            registry.getCloudModule().setSelected(acquire);
        }
        if (queryMember != null) {
            MemberCard4 vipInfo = queryMember.toRecord();
            billArg.setVipId(vipInfo.getCardNum());
            billArg.setVip(vipInfo);
            billArg.setVipPwd(vipInfo.getPwd());
        }
        request.setBillArgVersion(order.getBillArgVersion());
        request.setBillArg(billArg.toBase64(order.getBillArgVersion()));
    }

    /**
     * Confirms an external-platform pre-order much like confirmReservedOrder. It marks every line,
     * combo and sub item with bits 1, 1024 and 1048576, opens the order without printing and with
     * isQueue false, and then records the platform's payments as prepays. Returns 0, the table
     * code, 10080, or 10004 on any exception.
     */
    public static int confirmMeituanPreOrder(ModuleRegistry registry, PrintContext2 context, PreOrder phone, String tid) {
        long now = Clock.now();
        StorageModule foods = registry.getFoodModule();
        SqliteDbManager ds = registry.getDbManager();
        int errCode = 0;
        registry.getTableModule().lockWrite();
        foods.lockWrite();
        try {
            ds.beginTransaction("确认美团预订点菜");
            IntValueHolder result = new IntValueHolder();
            OrderInfo6 table = checkOrderTable(registry, tid, result, context, true);
            if (result.value != 0) {
                errCode = result.value;
                return errCode;
            }
            PreOrder po = phone;
            ServerOrder order = po.getOrder();
            ServerOrder copy = order.copy();
            OrderDetail2[] foodItem6s = copy.getFoods();
            ComboFood[] foodMenuOrDatas = copy.getComboFoods();
            ArrayList<OrderDetail2> foodItemDatas = new ArrayList<>();
            int people = po.getPreOrdain().getPeople();
            OrderRequest request = new OrderRequest(now, table, foodItemDatas, people);
            request.setWebOrderId(copy.getWebOrderId());
            request.setWebTime(copy.getWebTime());
            // getPhoneOrder is used without a null check here; a missing one throws and yields
            // 10004.
            request.setInvoiceTitle(po.getPhoneOrder().getInvoiceTitle());
            if (foodItem6s != null) {
                for (int i = 0; i < foodItem6s.length; i++) {
                    OrderDetail2 fid = foodItem6s[i];
                    int option = fid.getOption();
                    option |= 1;
                    option |= 1024;
                    option |= 1048576;
                    fid.setOption(option);
                    foodItemDatas.add(fid);
                }
            }
            if (foodMenuOrDatas != null) {
                ArrayList<ComboFood> foodComboInfos = new ArrayList<>();
                for (int i = 0; i < foodMenuOrDatas.length; i++) {
                    ComboFood fc = foodMenuOrDatas[i];
                    int option;
                    option = fc.getOption();
                    option |= 1;
                    option |= 1024;
                    option |= 1048576;
                    fc.setOption(option);
                    OrderDetail2[] comboItems = fc.getSubFoods();
                    if (comboItems != null && comboItems.length > 0) {
                        for (OrderDetail2 fid : comboItems) {
                            // Sub items of each combo get the same three bits as the combo and the
                            // plain lines.
                            int option2 = fid.getOption();
                            option2 |= 1;
                            option2 |= 1024;
                            option2 |= 1048576;
                            fid.setOption(option2);
                        }
                    }
                    foodComboInfos.add(fc);
                }
                request.setComboFoods(foodComboInfos);
            }
            ServerOrder icreateOrder = null;
            if (table != null) {
                request.setMemo(po.getPreOrdain().getMemo());
                request.setCardId(copy.getCardId());
                int option = copy.getOption();
                // Bit 1048576 is added to the order option along with the 128 set for
                // reservations.
                option |= 128;
                option |= 1048576;
                request.setOption(option);
                request.setSerialId(NumericUtils.parseLeadingInt(registry.getTempOrderModule().getDescription()));
                request.setPhoneOrder(po);
                request.setNoPrint(true);
                icreateOrder = registry.getOrderServiceModule().openOrder(context, request, false);
                po.setState(icreateOrder.getFinishTime() > 0L ? 2 : 1);
                OrderCustomer preOrdain = po.getPreOrdain();
                preOrdain.setTableName(table.getDisplayName());
                preOrdain.setTableId(table.getName());
                po.getOrder().getBaseOrder().copyData(icreateOrder.getBaseOrder());
                po.getOrder().getTableInfo().copyData(icreateOrder.getTableInfo());
                po.getOrder().setTable(table);
                po.setBillId(icreateOrder.getBillId());
                // The stored pre-order is updated in place instead of being released as in
                // confirmReservedOrder.
                registry.getPreOrderModule().updateItem(po);
            } else {
                errCode = 10080;
                return errCode;
            }

            // record the platform's payments as prepays on the created order
            PayMethodRecord[] payMethodRecords = po.getPhoneOrder().getPays();
            // Starts from the opened order's bill arguments so existing pays are kept.
            OrderParams billArg = icreateOrder.getCalcBillArg();
            if (billArg == null) {
                billArg = new OrderParams();
            }
            for (PayMethodRecord payMethodRecord : payMethodRecords) {
                PayOrder3 pay = new PayOrder3();
                pay.setType(6);
                // The amount is passed through a two-decimal string before becoming a float.
                // Example: 12.5 becomes "12.50" and then 12.5.
                pay.onDeposit(Float.valueOf(NumericUtils.formatDoubleTwoDecimals(payMethodRecord.getMoney())).floatValue());
                pay.setPayData("");
                PayItem2 pm = registry.getPayModule().findPayMethodByName(payMethodRecord.getName());
                // A missing pay method gets a placeholder item of type 16 named after the record.
                // It is used only for this order and not added to the pay module.
                if (pm == null) {
                    AppLog.error("OrderFoodTool", "not found meiDaPay %s", payMethodRecord.getName());
                    pm = new PayItem2();
                    pm.setName(payMethodRecord.getName());
                    pm.setType(16);
                    pm.setId("美团预定自动生成");
                    pm.setMemo("美团预定自动生成");
                }
                PayOrderItem pi = new PayOrderItem(pm, pay.getMoney(), 0);
                pi.setPrePay(true);
                pay.setPayMethodId(pm.getId());
                pay.setPayType(pm.getRtype());
                // Each record is merged onto the arrays from earlier iterations, so three records
                // add three prepays and three pays.
                icreateOrder.setPrePays(PayOrder3.EMPTY.mergeArray(icreateOrder.getPrePays(), new PayOrder3[]{pay}));
                icreateOrder.setPays(PayOrderItem.EMPTY.mergeArray(icreateOrder.getPays(), new PayOrderItem[]{pi}));
                billArg.setPays(PayOrderItem.EMPTY.mergeArray(billArg.getPays(), new PayOrderItem[]{pi}));
            }
            PriceInfo priceInfo = po.getPhoneOrder().getPreferential();
            if (priceInfo != null) {
                icreateOrder.setPreferentialDiscount(priceInfo.getPrice());
            }
            // Bill arguments are encoded with the order's own version and then the order is saved.
            icreateOrder.setBillArg(billArg.toBase64(icreateOrder.getBillArgVersion()));
            registry.getOrderModule().saveOrder(icreateOrder);
        } catch (Exception e) {
            AppLog.error("OrderFoodTool", e);
            errCode = 10004;

        } finally {
            foods.unLockWrite();
            registry.getTableModule().unLockWrite();
            ds.commitTransaction("确认美团预订点菜");
        }
        return errCode;
    }

    /**
     * Replaces phone's foods with master's, re-checking stock with phone's current foods counted
     * through deductFoods. It takes stock for the new lines and gives back the old lines' stock.
     * Returns 0, a dish code (also appended to in), 10096 when empty, or 10006 on an exception.
     */
    public static int modifyPreOrder(ModuleRegistry registry, PrintContext2 context, PreOrder phone, PreOrder master, StringList in) {
        ServerOrder order = master.getOrder();
        OrderDetail2[] foodItem6s = order.getFoods();
        ComboFood[] foodMenuOrDatas = order.getComboFoods();
        long now = Clock.now();
        ArrayList<ComboFood> foodComboInfos = null;
        if (foodMenuOrDatas != null) {
            foodComboInfos = convertComboFoods(registry, foodMenuOrDatas, now, false);
            if (foodComboInfos == null) {
                in.add(10166);
                return 10166;
            }
        }
        StorageModule foods = registry.getFoodModule();
        SqliteDbManager ds = registry.getDbManager();
        foods.lockWrite();
        try {
            ds.beginTransaction("修改预点菜");
            OrderDetail2[] orderedFoods = phone.getOrder().getAllFoods();
            FoodChecker foodChecker = new FoodChecker(foods);
            // deductFoods gets the foods already on the pre-order before the new lines are
            // checked.
            foodChecker.deductFoods(orderedFoods);
            if (!foodChecker.checkOrderItems(foodComboInfos, true)
                    || !foodChecker.checkItems(foodItem6s, true)) {
                int errCode = foodChecker.getErrorCode();
                in.add(errCode);
                in.add(foodChecker.getErrorFoodId());
                return errCode;
            }
            ArrayList<OrderDetail2> foodItemDatas = new ArrayList<>();
            // isOrder is true here, so flagged menu lines keep their incoming need.
            int errCode = collectFoodsForOrder(registry, context, foods, now, foodItem6s, foodItemDatas, in, false, true);
            if (errCode != 0) {
                return errCode;
            }
            applyComboFoodPrices(registry, context, foods, now, foodComboInfos, false);
            if (foodItemDatas.size() < 1 && (foodComboInfos == null || foodComboInfos.size() < 1)) {
                return 10096;
            }
            // give back the stock held by the previously ordered foods
            if (orderedFoods != null) {
                // Stock is given back by advancing each old non-print-detail line by its negative
                // count, walking the array from the end. This runs only after the new lines were
                // collected successfully.
                for (int i = orderedFoods.length - 1; i >= 0; i--) {
                    OrderDetail2 qm = orderedFoods[i];
                    if (qm != null && !qm.isPrintDetail()) {
                        foods.advanceItem(foods.findItem(qm.getFoodId()), -qm.getNum(), qm);
                    }
                }
            }
            String memo = master.getPreOrdain().getMemo();
            ServerOrder target = phone.getOrder();
            target.setMemo(memo);
            // The same line objects priced above become the order's foods. Combos are replaced
            // only when the master order has some.
            target.setFoods(foodItem6s);
            if (foodComboInfos != null) {
                target.setComboFoods(foodComboInfos.toArray(new ComboFood[foodComboInfos.size()]));
            }
            phone.getPreOrdain().setMemo(memo);
            registry.getPreOrderModule().releaseItem(phone);
            return 0;
        } catch (Exception e) {
            AppLog.error("OrderFoodTool", e);
            return 10006;
        } finally {
            foods.unLockWrite();
            ds.commitTransaction("修改预点菜");
        }

    }

    /**
     * Opens an order for an external delivery order on a table built on the spot rather than taken
     * from the table module. No lock or transaction is used. It always returns 0, even when
     * openOrder returns null or throws; those cases are only logged.
     */
    public static int placeThirdPartyOrder(ModuleRegistry registry, PrintContext2 context, OutOrderInfo orderInfo, boolean isQueue) {
        if (!isQueue) {
            AppLog.warnFormat("OrderFoodTool", "third party order! orderId=%s, typeName=%s, daySeq=%s, platformId=%s",
                    orderInfo.getOrderId(), orderInfo.getTypeName(), orderInfo.getDaySeq(), orderInfo.getType());
        }
        long now = Clock.now();
        OutOrderInfo orderInfo2 = orderInfo;
        // The table name joins a fixed prefix and the external order id, so each external order
        // gets its own table name.
        String name = "外卖" + "_" + orderInfo2.getOrderId();
        try {
            Area area = new Area();
            area.setName("外卖自动生成");
            area.setId(area.getName());
            OrderInfo6 table = new OrderInfo6();
            table.setArea(area);
            table.setName(name);
            table.setDisplayName(orderInfo2.getTypeName());
            table.setSortId(name);
            ArrayList<OrderDetail2> foodItemDatas = new ArrayList<>();
            convertFoodList(orderInfo2.getOrderDetails(), foodItemDatas);
            // People is fixed at 1, combos at null and the order option at 4.
            OrderRequest request = new OrderRequest(now, table, foodItemDatas, 1);
            request.setWebOrderId(orderInfo2.getOrderId());
            request.setWebTime(orderInfo2.getOrderTime());
            request.setInvoiceTitle(orderInfo2.getInvoiceTitle());
            request.setComboFoods(null);
            request.setMemo(orderInfo2.getMemo());
            request.setOption(4);
            request.setSerialId(NumericUtils.parseLeadingInt(registry.getTempOrderModule().getDescription()));
            request.setOutOrder(orderInfo2);
            // isQueue is passed on as the third-party flag, and a non-queued call is also logged
            // as a warning.
            request.setThirdParty(isQueue);
            ServerOrder order = registry.getOrderServiceModule().openOrder(context, request, true);
            if (order != null) {
                orderInfo2.setBillId(order.getBillId());
            } else {
                AppLog.debugFormat("OrderFoodTool", "orderOutOrder order==null");
            }
            return 0;
        } catch (Exception e) {
            AppLog.error("OrderFoodTool", e);
            return 0;
        }
    }

    /**
     * Maps external food items to order lines with bits 128 and 1024 set, leaving pricing to the
     * item's own money as need. A null array adds nothing. It always returns 0.
     */
    public static int convertFoodList(FoodItem6[] foods, List<OrderDetail2> foodItemDatas) {
        if (foods == null) {
            return 0;
        }
        for (int i = 0; i < foods.length; i++) {
            ProductItem foodinfo = null;
            FoodItem6 qm = foods[i];
            OrderDetail2 foodData = new OrderDetail2();
            foodData.setNum(qm.getQuantity());
            foodData.setMethod(qm.getRemark());
            foodinfo = foodData.getFoodInfo();
            foodinfo.setItemId(qm.getFoodCode());
            foodinfo.setName(qm.getFoodName());
            // The external price is formatted to two decimals and parsed with parseCents; the vip
            // price copies it.
            foodinfo.setPrice(NumericUtils.parseCents(NumericUtils.formatTwoDecimalsNoNegZero(qm.getPrice())));
            foodinfo.setVipPrice(foodinfo.getPrice());
            foodinfo.setUnit(qm.getUnit());
            foodinfo.setType(qm.getFoodCategoryName());
            foodData.setOutSpecificationStr(qm.getSpecDisplay());
            foodData.setPrintCategory(qm.getPrintCategory());
            int option = 0;
            option |= 128;
            option |= 1024;
            foodData.setOption(option);
            foodData.setNeed(qm.getMoney());
            // A non-blank spec becomes a PriceOption carrying the same parsed price as the food
            // info.
            if (TextUtils2.isNotBlank(qm.getSpec())) {
                PriceOption m = new PriceOption();
                m.setName(qm.getSpec());
                m.setPrice(NumericUtils.parseCents(NumericUtils.formatTwoDecimalsNoNegZero(qm.getPrice())));
                foodData.setSpecification(m);
            }
            foodData.setCartName(qm.getCartName());
            foodItemDatas.add(foodData);
        }
        return 0;
    }

}
