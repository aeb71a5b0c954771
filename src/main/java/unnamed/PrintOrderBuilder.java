/*
 * Turns ServerOrder data into OrderTemplate print models, and hands bill and invoice templates to
 * the print server module. Each convert method starts a fresh template and usually fills the
 * header through addPrintHeadAndMemo. It then adds food lines through addPrintFoods or one of the
 * join-table helpers, which build one sub-order template per joined order, and applies snack or
 * takeout serial details last. convertBillOrder also adds the money section through
 * addPrintBillMoney. Food lines come from fillSingleFood and fillComboFood, which share
 * fillCommonFoodInfo and the price and discount fillers. The static joinTableKitchen flag steers
 * joined-table kitchen and customer prints, and printPreBillImg fills the shared model cache and
 * version on first use.
 */
package unnamed;

import com.px.print.PrintSession;
import com.px.print.argument.BillArgument;
import com.px.print.argument.BillFoodArgument;
import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;
import com.px.print.template.AbstractTemplate;
import com.px.print.template.OrderTemplate;
import com.px.print.template.VipConsumeTemplate;
import com.px.print.template.bo.Food;
import com.px.print.template.bo.FoodCategory;
import com.px.print.template.bo.MoneyItem;
import com.px.print.template.bo.Operate;
import com.px.print.template.bo.Restaurant;
import com.px.print.template.bo.Table;
import com.sankuai.sjst.print.receipt.collection.DisorderList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * All members are static, so the three fields below are shared by every caller in the process, and
 * a change to them affects every later print.
 */
public final class PrintOrderBuilder {
    /**
     * When true, a non-add kitchen, split or customer conversion of a joined table lists only the
     * passed foods for each joined order, through addJoinTableFoods, instead of each joined
     * order's full food list. It defaults to false.
     */
    public static boolean joinTableKitchen;
    /**
     * Maps model keys to raw model bytes read from the packaged model asset. printPreBillImg fills
     * it only while it is empty, and keeps only keys beginning with "3_" or "17_".
     */
    public static HashMap<String, byte[]> printModelCache = new HashMap<>();
    /**
     * Format version read from the head of the model asset and passed to PrintModel.READER with
     * every cached model. It stays 0 until the asset has been read.
     */
    public static int printModelVersion = 0;

    /**
     * Picks the device type for a print context in a fixed order. No session gives 0, and a
     * positive page count is returned as is. Next comes the type from the session settings, and
     * only without settings is the order source mapped to a fixed code. For example, a session
     * with page count 0 and no settings, on an order from source 512, yields 5; any unlisted
     * source yields 0.
     */
    public static int getDevType(final PrintSession session, final ServerOrder serverOrder) {
        // The log line dereferences serverOrder before the session check, so serverOrder must not
        // be null even when the session is.
        AppLog.infoFormat("PrintOrder", "PrintOrder getDevType %s, %s, session:%s, order:%s", serverOrder.getBillId(), serverOrder.getOrderSource(), session, serverOrder);
        if (session == null) {
            return 0;
        }
        final int pageCount = session.getPageCount();
        if (pageCount > 0) {
            return pageCount;
        }
        if (session.getSettings() != null) {
            return session.getSettings().getType();
        }
        switch (serverOrder.getOrderSource()) {
            case 256: {
                return 2;
            }
            case 512: {
                return 5;
            }
            case 2048: {
                return 4;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Builds one sub-order per joined order, holding only those passed foods and combos that the
     * joined order also contains, matched by remark. Counts and finish barcodes are taken from the
     * joined order's own lines. The sub-orders replace the template's sub-order list. When the
     * joined-table info has no order list, the template is left unchanged.
     */
    public static void addJoinTableFoods(final ServerOrder serverOrder, final OrderDetail2[] foods, final ComboFood[] comboFoods, final OrderTemplate template, final boolean snack) {
        AppLog.infoFormat("PrintOrder", "joinTableWhenAddFoods:%s", serverOrder.getBillId());
        final ArrayList<OrderTemplate> subOrders = new ArrayList<>();
        // getJoinTableInfo is dereferenced directly, so callers invoke this only for orders whose
        // isJoinTable is true.
        final ArrayList<ServerOrder> orders = serverOrder.getJoinTableInfo().getOrders();
        if (orders != null) {
            for (final ServerOrder joinedOrder : orders) {
                final OrderTemplate subOrderTemplate = buildSubOrderTemplate(serverOrder, snack, joinedOrder);
                subOrderAddPrintFoods(serverOrder, foods, comboFoods, subOrderTemplate, joinedOrder);
                subOrders.add(subOrderTemplate);
            }
            template.setSubOrders(subOrders);
        }
    }

    /**
     * Computes the combo's unit price, its VIP unit price and its line total. The VIP price starts
     * from the unit price shifted by the gap between the combo's prices. For price type 1 without
     * an activity it is vipPrice + unit - price; with an activity it is unit - activity price +
     * activity vipPrice; for other types it is unit - vipPrice + price. For example, type 1 with
     * unit 3000, price 3000, vipPrice 2500 and no activity gives 2500.
     */
    public static void fillComboOrderPrice(final ServerOrder serverOrder, final ComboFood comboFood, final Food food) {
        AppLog.infoFormat("PrintOrder", "fillComboOrderPrice:%s,%s", comboFood.getFoodId(), comboFood.getName());
        // The unit price starts from BillFoodArgument.calcPrice of the combo's need and count,
        // before any activity adjustment.
        long priceUnit = BillFoodArgument.calcPrice(comboFood.getNeed(), comboFood.getNum());
        final DishInfo2 dishInfo = comboFood.getComboInfo();
        long n;
        if (comboFood.getComboInfo().getPriceType() == 1) {
            final MealSlot foodActivity = comboFood.getFoodActivity();
            if (foodActivity == null) {
                n = dishInfo.getVipPrice() + priceUnit - dishInfo.getPrice();
            }
            else {
                n = priceUnit - foodActivity.getPrice() + foodActivity.getVipPrice();
            }
        }
        else {
            n = priceUnit - dishInfo.getVipPrice() + dishInfo.getPrice();
        }
        // A negative VIP price is clamped to 0. A pre-ordain order ignores the derived value and
        // uses the combo's own VIP price.
        long priceUnitVip = Math.max(0L, serverOrder != null && serverOrder.isPreOrdain() ? dishInfo.getVipPrice() : n);
        final MealSlot foodActivity2 = comboFood.getFoodActivity();
        if (foodActivity2 != null) {
            // price type 2 applies the activity difference in the opposite direction
            final int priceDiff = dishInfo.getPrice() - foodActivity2.getPrice();
            priceUnit += (long) (dishInfo.getPriceType() == 2 ? -priceDiff : priceDiff);
            final int vipPriceDiff = dishInfo.getVipPrice() - foodActivity2.getVipPrice();
            priceUnitVip += (long) (dishInfo.getPriceType() == 2 ? -vipPriceDiff : vipPriceDiff);
        }
        // Both unit prices are stored after the activity adjustment, so when an activity is
        // present they differ from the values worked out above.
        food.setPriceUnit(priceUnit);
        food.setPriceUnitVip(priceUnitVip);
        // The ternary has float type, so the product is carried as a float, written out by
        // String.valueOf and truncated toward zero by longValue; 2 × 3000 gives "6000.0" and then
        // 6000. A refunded combo always totals 0.
        food.setPriceTotal(new BigDecimal(String.valueOf(comboFood.isRefund() ? 0.0f : (comboFood.getNum() * priceUnit))).longValue());
    }

    /**
     * Copies counts from the given order's matching combo onto an already built combo Food. The
     * first combo whose remark equals this one sets the combo count. Each sub-food in food takes
     * the count and finish barcode of the first sub-food line with the same food id. If no combo
     * matches, food is left as it was. food.getSubFoods must already be filled, which
     * fillComboFood does before its callers reach here.
     */
    public static void fillComboSubFoods(final ServerOrder serverOrder, final ComboFood comboFood, final Food food) {
        for (final ComboFood comboFood2 : serverOrder.getComboFoods()) {
            if (TextUtils2.equalsNullSafe(comboFood2.getRemark(), comboFood.getRemark())) {
                food.setCount(new BigDecimal(String.valueOf(comboFood2.getNum())));
                final OrderDetail2[] subFoods = comboFood2.getSubFoods();
                for (final Food food2 : food.getSubFoods()) {
                    for (final OrderDetail2 orderDetail : subFoods) {
                        // Matching is by food id, so two sub-foods that share an id both take the
                        // values of the first matching line.
                        if (food2.getId().equals(orderDetail.getFoodId())) {
                            food2.setFinishBarCode(nullIfBlank(String.valueOf(orderDetail.getQuickFinishId())));
                            food2.setCount(new BigDecimal(String.valueOf(orderDetail.getNum())));
                            break;
                        }
                    }
                }
                // Only the first combo with an equal remark is used; later combos with the same
                // remark are ignored.
                break;
            }
        }
    }

    /**
     * Builds the whole-table template: the header, then the food lines, then the given operator
     * with the current time. The food lines are either per-joined-order sub-orders holding each
     * joined order's full food lists, or all of the order's own plain and combo foods.
     */
    public static OrderTemplate convertWholeTableOrder(final ModuleRegistry moduleRegistry, final ServerOrder serverOrder, final boolean isAdd, final String operatorName) {
        AppLog.infoFormat("PrintOrder", "start convertWholeTableOrder billId:%s", serverOrder.getBillId());
        final OrderTemplate template = new OrderTemplate();
        addPrintHeadAndMemo(moduleRegistry, serverOrder, template, isAdd);
        final boolean snack = moduleRegistry.getSetModule().getSet().getSnack();
        if (serverOrder.isJoinTable()) {
            fillJoinTableSubOrders(serverOrder, template, snack);
        }
        else {
            addPrintFoods(serverOrder, serverOrder.getFoods(), serverOrder.getComboFoods(), template);
        }
        // Replaces the waiter and time that addPrintHeadAndMemo set, so this must come after the
        // header call.
        template.setOperate(new Operate(operatorName, Clock.now()));
        if (snack) {
            fillSnackSerialAndOrderType(moduleRegistry, serverOrder, template);
        }
        // Runs after the snack serial step, so a takeout order ends with the platform name and no
        // serial type or number, even in snack mode.
        if (serverOrder.isOut()) {
            if (serverOrder.getOutOrderSimpleInfo() != null) {
                template.setPlatform(nullIfBlank(serverOrder.getOutOrderSimpleInfo().getTypeName()));
            }
            template.setSerialType((OrderTemplate.SerialType)null);
            template.setSerialNo(null);
        }
        AppLog.infoFormat("PrintOrder", "end convertWholeTableOrder billId:%s", serverOrder.getBillId());
        return template;
    }

    /**
     * Builds the kitchen template for a whole order. With isAdd, the passed foods and combos are
     * printed. Without it, the full order is printed, except that a joined table with
     * joinTableKitchen set still prints the passed arrays split per joined order. Takeout details
     * are applied last and override the snack serial.
     */
    public static OrderTemplate convertKitchenWholeOrder(final ModuleRegistry moduleRegistry, final ServerOrder serverOrder, final boolean isAdd, final OrderDetail2[] foods, final ComboFood[] comboFoods) {
        AppLog.infoFormat("PrintOrder", "start convertKitchenWholeOrder billId:%s", serverOrder.getBillId());
        final OrderTemplate template = new OrderTemplate();
        addPrintHeadAndMemo(moduleRegistry, serverOrder, template, isAdd);
        final boolean snack = moduleRegistry.getSetModule().getSet().getSnack();
        if (serverOrder.isJoinTable()) {
            if (isAdd) {
                addJoinTableFoods(serverOrder, foods, comboFoods, template, snack);
            }
            else if (PrintOrderBuilder.joinTableKitchen) {
                addJoinTableFoods(serverOrder, foods, comboFoods, template, snack);
            }
            else {
                fillJoinTableSubOrders(serverOrder, template, snack);
            }
        }
        else if (isAdd) {
            // Only the foods being added print. serverOrder is still passed, so discounts, the
            // join-table split and the takeout address come from the order.
            addPrintFoods(serverOrder, foods, comboFoods, template);
        }
        else {
            addPrintFoods(serverOrder, serverOrder.getFoods(), serverOrder.getComboFoods(), template);
        }
        if (snack) {
            fillSnackSerialAndOrderType(moduleRegistry, serverOrder, template);
        }
        if (serverOrder.isOut()) {
            fillOutOrderInfo(serverOrder, template);
        }
        AppLog.infoFormat("PrintOrder", "end convertKitchenWholeOrder billId:%s", serverOrder.getBillId());
        return template;
    }

    /**
     * Builds a dish template without addPrintHeadAndMemo, so restaurant, reprint count, opener and
     * ordering person are not set. Table, people, operator, bill id and memo are filled here
     * instead.
     */
    public static OrderTemplate convertDishOrder(final ModuleRegistry moduleRegistry, final ServerOrder serverOrder, final ComboFood[] comboFoods, final OrderDetail2[] foods, final String operatorName) {
        AppLog.infoFormat("PrintOrder", "start convertDishOrder billId:%s", serverOrder.getBillId());
        final OrderTemplate template = new OrderTemplate();
        final boolean snack = moduleRegistry.getSetModule().getSet().getSnack();
        if (serverOrder.isJoinTable()) {
            addJoinTableDishes(serverOrder, foods, comboFoods, template, snack);
        }
        else {
            // Passing null as the order means these food lines get no single-item discounts, no
            // join-table count split, no takeout address and no pre-ordain VIP price rule.
            addPrintFoods(null, foods, comboFoods, template);
        }
        // A table prints for non-takeout orders when not in snack mode. In snack mode it prints
        // only for a phone order with a non-blank table display name.
        if (!serverOrder.isOut() && (!snack || (serverOrder.isPhoneOrder() && TextUtils2.isNotBlank(serverOrder.getTableDisplayName())))) {
            if (serverOrder.isJoinTable()) {
                final ProductInfo2 joinTableInfo = serverOrder.getJoinTableInfo();
                template.setTable(new Table(String.valueOf(joinTableInfo.getId()), joinTableInfo.getName(), serverOrder.getAreaName(), serverOrder.getAreaName()));
            }
            else if (!serverOrder.getTableId().startsWith("serialNo")) {
                template.setTable(new Table(serverOrder.getTableId(), serverOrder.getTableDisplayName(), serverOrder.getAreaName(), serverOrder.getAreaName()));
            }
        }
        template.setPeople(serverOrder.getPeople());
        template.setOperate(new Operate(operatorName, Clock.now()));
        template.setBillId(serverOrder.getBillId());
        if (snack) {
            fillSnackSerialAndOrderType(moduleRegistry, serverOrder, template);
        }
        template.setMemo(nullIfBlank(serverOrder.getMemo()));
        AppLog.infoFormat("PrintOrder", "end convertDishOrder billId:%s", serverOrder.getBillId());
        return template;
    }

    /**
     * Sets the takeout fields used by kitchen templates. These are serial type SERIAL_NUMBER with
     * the serial id passed through NumericUtils.padLeftZeros with width 4, the platform order
     * sequence and name when takeout info exists, and a delivery time. convertBillOrder uses
     * fillOutOrderSerial instead.
     */
    public static void fillOutOrderInfo(final ServerOrder serverOrder, final OrderTemplate template) {
        template.setSerialType(OrderTemplate.SerialType.SERIAL_NUMBER);
        template.setSerialNo(nullIfBlank(NumericUtils.padLeftZeros(serverOrder.getSerialId(), 4)));
        final OrderRecord7 outOrderSimpleInfo = serverOrder.getOutOrderSimpleInfo();
        if (outOrderSimpleInfo != null) {
            template.setOrderSeq(nullIfBlank(outOrderSimpleInfo.getTakeId()));
            template.setPlatform(nullIfBlank(outOrderSimpleInfo.getTypeName()));
        }
        // The delivery request comes from the takeout info when present. Otherwise it is a fixed
        // label for takeout orders and an empty string for any other order.
        String sendRequest;
        if (outOrderSimpleInfo != null) {
            sendRequest = outOrderSimpleInfo.getSendRequest();
        }
        else if (serverOrder.isOut()) {
            sendRequest = "\u7acb\u5373\u9001\u8fbe";
        }
        else {
            sendRequest = "";
        }
        template.setDeliveryTime(new AbstractTemplate.DeliveryTime(sendRequest));
    }

    /**
     * Returns true when no plain food line in the order shares the remark of the given line.
     * Remarks act as line identities across the main and joined orders, and equalsNullSafe lets
     * two null remarks match. getFoods must not be null, which subOrderAddPrintFoods checks first.
     */
    public static boolean isFoodAbsent(final ServerOrder serverOrder, final OrderDetail2 orderDetail) {
        OrderDetail2[] foods;
        for (int length = (foods = serverOrder.getFoods()).length, i = 0; i < length; ++i) {
            if (TextUtils2.equalsNullSafe(foods[i].getRemark(), orderDetail.getRemark())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the discount percent of a combo from the first single discount with the same detail id.
     * Nothing is set when the order is null, when it has no single discounts, or when none match.
     */
    public static void fillComboFoodDiscount(final ServerOrder serverOrder, final ComboFood comboFood, final Food food) {
        AppLog.infoFormat("PrintOrder", "fillComboFoodDiscount:%s,%s", comboFood.getFoodId(), comboFood.getName());
        if (serverOrder == null) {
            return;
        }
        final DiscountDetail[] calcSingleDiscounts = serverOrder.getCalcSingleDiscounts();
        if (calcSingleDiscounts == null) {
            return;
        }
        for (final DiscountDetail discountDetail : calcSingleDiscounts) {
            if (discountDetail.getDetailId().equals(comboFood.getDetailId())) {
                // A price discount is turned into a percent of a base price. The base is the value
                // from the price change info's getOpTime when present, the real price for flag-one
                // or waived combos, and calcAmountFromFood otherwise. For example, a discount
                // price of 2400 on a base of 3000 gives round(80.0) = 80.
                if (discountDetail.isPrice()) {
                    int basePrice;
                    if (comboFood.getPriceChangeInfo() != null) {
                        basePrice = (int)comboFood.getPriceChangeInfo().getOpTime();
                    }
                    else if (comboFood.getFoodInfo().isFlagOne() || comboFood.isWaived()) {
                        basePrice = comboFood.getRealPrice();
                    }
                    else {
                        basePrice = comboFood.calcAmountFromFood(comboFood.getFoodInfo());
                    }
                    final double price = discountDetail.getPrice();
                    food.setDiscountPercent((int)Math.round(price * 100.0 / basePrice));
                }
                else {
                    // A non-price discount already carries its percent and is copied unchanged.
                    food.setDiscountPercent(discountDetail.getDiscount());
                }
                break;
            }
        }
    }

    /**
     * Builds dish sub-orders for a joined table from the passed foods and combos, one per joined
     * order that holds any of them. Plain foods get only common info and the joined order's count,
     * without prices or discounts. Combos get full prices from the main order and counts from the
     * joined order. Nothing is set when the joined orders list is null or both passed arrays are
     * empty.
     */
    public static void addJoinTableDishes(final ServerOrder serverOrder, final OrderDetail2[] foods, final ComboFood[] comboFoods, final OrderTemplate template, final boolean snack) {
        AppLog.infoFormat("PrintOrder", "joinTableDish:%s", serverOrder.getBillId());
        final ArrayList<OrderTemplate> subOrders = new ArrayList<>();
        final ArrayList<ServerOrder> orders = serverOrder.getJoinTableInfo().getOrders();
        if (orders != null && (ArrayUtils3.isNotEmptyArray(foods) || ArrayUtils3.isNotEmptyArray(comboFoods))) {
            for (final ServerOrder joinedOrder : orders) {
                final OrderTemplate subOrderTemplate = buildSubOrderTemplate(serverOrder, snack, joinedOrder);
                final List<Food> subFoods = new ArrayList<>();
                if (ArrayUtils3.isNotEmptyArray(foods)) {
                    // When plain foods are passed and this joined order has none, the whole joined
                    // order is skipped, including any combos it shares.
                    if (ArrayUtils3.isEmptyArray(joinedOrder.getFoods())) {
                        continue;
                    }
                    for (final OrderDetail2 orderDetail : foods) {
                        for (final OrderDetail2 joinedFood : joinedOrder.getFoods()) {
                            if (TextUtils2.equalsNullSafe(orderDetail.getRemark(), joinedFood.getRemark())) {
                                final Food food = new Food();
                                fillCommonFoodInfo(orderDetail, food, false);
                                // The count printed is the joined order's own count for that line,
                                // not the count on the passed line.
                                food.setCount(new BigDecimal(String.valueOf(joinedFood.getNum())));
                                subFoods.add(food);
                                break;
                            }
                        }
                    }
                }
                // Combos are taken when the joined order has combos. When it has none, the block
                // is entered only if no plain food matched, and the next check then skips the
                // joined order, so no empty sub-order is added. A joined order with matched plain
                // foods but no combos still gets its sub-order.
                if (ArrayUtils3.isNotEmptyArray(comboFoods) && (!ArrayUtils3.isEmptyArray(joinedOrder.getComboFoods()) || subFoods.isEmpty())) {
                    if (ArrayUtils3.isEmptyArray(joinedOrder.getComboFoods())) {
                        continue;
                    }
                    for (final ComboFood comboFood : comboFoods) {
                        for (final ComboFood joinedCombo : joinedOrder.getComboFoods()) {
                            if (TextUtils2.equalsNullSafe(joinedCombo.getRemark(), comboFood.getRemark())) {
                                final Food food = new Food();
                                // Price and discount come from the main order through
                                // fillComboFood. fillComboSubFoods then overwrites the combo and
                                // sub-food counts with the joined order's.
                                fillComboFood(serverOrder, comboFood, food);
                                fillComboSubFoods(joinedOrder, comboFood, food);
                                subFoods.add(food);
                                break;
                            }
                        }
                    }
                }
                subOrderTemplate.setFoods(subFoods);
                subOrders.add(subOrderTemplate);
            }
            template.setSubOrders(subOrders);
        }
    }

    /**
     * Fills the unit price, VIP unit price, count and line total of one plain food line. A price
     * change takes precedence and sets both unit prices to the change info's getOpTime value.
     * Without food info, or for flag-one foods, both are BillFoodArgument.calcPrice of need and
     * count. Otherwise calcAmountFromFood and calcTotalByFood give them.
     */
    public static void fillSingleOrderPriceAndNum(final ServerOrder serverOrder, final OrderDetail2 orderDetail, final Food food, final boolean isSubOrder) {
        AppLog.infoFormat("PrintOrder", "fillSingleOrderPriceAndNum:%s,%s,%s", orderDetail.getFoodId(), orderDetail.getName(), isSubOrder);
        final ProductItem foodInfo = orderDetail.getFoodInfo();
        final OperationLogEntry priceChangeInfo = orderDetail.getPriceChangeInfo();
        // The count is saved because the join-table branch below writes a divided count into
        // orderDetail. It is put back at the end, so the caller's line keeps its count.
        final float originalNum = orderDetail.getNum();
        int priceUnit;
        int priceUnitVip;
        if (priceChangeInfo != null) {
            priceUnit = (int)priceChangeInfo.getOpTime();
            priceUnitVip = priceUnit;
        }
        else if (foodInfo == null || foodInfo.isFlagOne()) {
            // A zero count gives a zero price without calling calcPrice.
            if (orderDetail.getNum() == 0.0f) {
                priceUnit = 0;
            }
            else {
                priceUnit = BillFoodArgument.calcPrice(orderDetail, orderDetail.getNeed(), orderDetail.getNum());
            }
            priceUnitVip = priceUnit;
        }
        else {
            // a shared food of a joined table is split across all tables
            if (serverOrder != null && serverOrder.isJoinTable() && orderDetail.getFoodInfo().isFlagTwo() && !isSubOrder) {
                // This writes the divided count into the detail while the price and count below are
                // worked out, and the original count is put back afterwards. For example, 6 shared
                // across 3 tables becomes 2.
                // Sub-orders skip the division because they carry their own counts.
                orderDetail.setNum(orderDetail.getNum() / serverOrder.getJoinTableInfo().getTableNames().length);
            }
            priceUnit = orderDetail.calcAmountFromFood(foodInfo);
            priceUnitVip = orderDetail.calcTotalByFood(foodInfo);
        }
        food.setPriceUnit((long) priceUnit);
        food.setPriceUnitVip((long) priceUnitVip);
        // Sub-order callers skip this step, because they set the count from the joined order's
        // matching line afterwards.
        if (!isSubOrder) {
            food.setCount(new BigDecimal(String.valueOf(orderDetail.getNum())));
        }
        // Weighed foods total calcPriceCents divided by 100 with integer division. Other foods
        // total calcTotalNeed times 100, rounded half up, so 12.345 becomes 1234.5 and then 1235.
        if (orderDetail.isByWeight()) {
            food.setPriceTotal(orderDetail.calcPriceCents() / 100L);
        }
        else {
            food.setPriceTotal(new BigDecimal(String.valueOf(orderDetail.calcTotalNeed())).multiply(BigDecimal.valueOf(100L)).setScale(0, RoundingMode.HALF_UP).longValue());
        }
        orderDetail.setNum(originalNum);
    }

    /**
     * Builds the template for moving foods between tables: operator, old and new tables, people,
     * bill id and the moved foods. The food lines are built with a null order, so they carry no
     * discounts.
     */
    public static OrderTemplate convertSwitchFoodOrder(final OrderDetail2[] foods, final String operatorName, final OrderInfo6 orgTable, final OrderInfo6 dstTable, final ServerOrder serverOrder, final String foodKey, final ComboFood comboFood) {
        // dstTable and its table are dereferenced here, before the argument check, so they must
        // not be null.
        AppLog.infoFormat("PrintOrder", "start convertSwitchFoodOrder billId:%s", dstTable.getTable().getBillId());
        // Empty foods or a null order give a bare template with no tables or foods. The combo path
        // also needs a non-empty foods array to pass this check.
        if (foods == null || foods.length == 0 || serverOrder == null) {
            AppLog.warn("PrintOrder", "Convert switchFoodOrder wrong");
            return new OrderTemplate();
        }
        final OrderTemplate template = new OrderTemplate();
        template.setOperate(new Operate(operatorName, Clock.now()));
        addSwitchTableName(orgTable, template, false);
        addSwitchTableName(dstTable, template, true);
        template.setPeople(serverOrder.getPeople());
        template.setBillId(nullIfBlank(serverOrder.getBillId()));
        // Only a key beginning with "combo", together with a non-null combo, prints that single
        // combo. A null key and every other key print the plain foods.
        if (foodKey == null) {
            addPrintFoods(null, foods, null, template);
        }
        else if (foodKey.startsWith("combo") && comboFood != null) {
            addPrintFoods(null, null, new ComboFood[] { comboFood }, template);
        }
        else {
            addPrintFoods(null, foods, null, template);
        }
        AppLog.infoFormat("PrintOrder", "end convertSwitchFoodOrder billId:%s", dstTable.getTable().getBillId());
        return template;
    }

    /**
     * Puts a table built from the table info on the template: as the current table when isDst is
     * true, and as the old table otherwise. The area name fills both area fields of the Table.
     */
    public static void addSwitchTableName(final OrderInfo6 tableInfo, final OrderTemplate orderTemplate, final boolean isDst) {
        AppLog.infoFormat("PrintOrder", "addTableDisplayName:%s", tableInfo.getDisplayName());
        if (tableInfo.getDisplayName() != null) {
            String tableId;
            if (tableInfo.getTable() == null) {
                tableId = null;
            }
            else {
                tableId = tableInfo.getTable().getTableId();
            }
            String name;
            if (tableInfo.getArea() == null) {
                name = null;
            }
            else {
                name = tableInfo.getArea().getName();
            }
            final Table table = new Table(tableId, tableInfo.getDisplayName(), name, name);
            if (isDst) {
                orderTemplate.setTable(table);
            }
            else {
                orderTemplate.setOldTable(table);
            }
        }
        else {
            AppLog.infoFormat("PrintOrder", "Convert switchFoodOrder wrong: %s displayName is empty", isDst ? "dstTable" : "orgTable");
            // A missing display name still sets an all-null Table, so both table slots end up
            // filled in every case.
            final Table table = new Table(null, null, null, null);
            if (isDst) {
                orderTemplate.setTable(table);
            }
            else {
                orderTemplate.setOldTable(table);
            }
        }
    }

    /**
     * Prints the final-bill template as an ORDER_INVOICE receipt. session must not be null here,
     * unlike in printBill. Without settings, the device type is 0 and the device id is "0". Any
     * exception from conversion or printing is logged and not rethrown.
     */
    public static void printInvoice(final ModuleRegistry moduleRegistry, final ServerOrder serverOrder, final PrintSession session, final boolean manual) {
        AppLog.infoFormat("PrintOrder", "printInvoice:%s", serverOrder.getBillId());
        final int devType = (session.getSettings() == null) ? 0 : session.getSettings().getType();
        final PrintContext context = new PrintContext(devType, (session.getSettings() == null) ? "0" : session.getSettings().getDevId(), PrintType.OREDER, serverOrder.getBillId());
        try {
            moduleRegistry.getPrintServerModule().print(context, ReceiptType.ORDER_INVOICE, convertBillOrder(moduleRegistry, serverOrder, false, session));
        }
        catch (Exception ex) {
            AppLog.error("PrintOrder", "error in printInvoice", ex);
        }
    }

    /**
     * Prints the final bill and returns true only when the print server returns 0. Any exception
     * is logged and gives false.
     */
    public static boolean printBill(final ModuleRegistry moduleRegistry, final ServerOrder serverOrder, final PrintSession session, final boolean manual) {
        AppLog.infoFormat("PrintOrder", "printBill:%s", serverOrder.getBillId());
        PrintContext printContext;
        // Takeout bills use device type 0, no device id, the TAKEOUT type and the takeout-auto
        // flag, ignoring the session.
        if (serverOrder.isOut()) {
            printContext = new PrintContext(0, null, PrintType.TAKEOUT, serverOrder.getBillId());
            printContext.setTakeoutAuto(true);
        }
        else {
            printContext = new PrintContext(getDevType(session, serverOrder), (session == null || session.getSettings() == null) ? "0" : session.getSettings().getDevId(), PrintType.OREDER, serverOrder.getBillId());
            // The scan-code-auto flag is set only for automatic prints. In snack mode it is set
            // for orders from source 1024. Otherwise it is set for first-pay phone orders that are
            // first-pay auto bills, and for other orders that are cloud auto bills.
            if (!manual) {
                if (moduleRegistry.getSetModule().getSet().getSnack()) {
                    if (serverOrder.getOrderSource() == 1024) {
                        printContext.setScanCodeAuto(true);
                    }
                }
                else if (serverOrder.isFirstPayPhoneOrder()) {
                    if (serverOrder.isFirstPayAutoBill()) {
                        printContext.setScanCodeAuto(true);
                    }
                }
                else if (serverOrder.isCloudAutoBill()) {
                    printContext.setScanCodeAuto(true);
                }
            }
        }
        final ArrayList<ReceiptType> receiptTypes = new ArrayList<ReceiptType>();
        receiptTypes.add(ReceiptType.ORDER_PAY);
        // This PrintType is the com.px.print class, not the imported constant enum. The label
        // receipt is added only when its PRINT_LABEL_BILL flag is on, the order is not takeout and
        // the print is automatic.
        if (com.px.print.PrintType.PRINT_LABEL_BILL && !serverOrder.isOut() && !manual) {
            receiptTypes.add(ReceiptType.ORDER_LABEL);
        }
        try {
            // The same bill template serves every receipt type in the array, so a label print
            // shares the pay receipt's content.
            return moduleRegistry.getPrintServerModule().print(printContext, receiptTypes.toArray(new ReceiptType[0]), convertBillOrder(moduleRegistry, serverOrder, false, session)) == 0;
        }
        catch (Exception ex) {
            AppLog.error("PrintOrder", "error in printBill", ex);
            return false;
        }
    }

    /**
     * Builds the bill template. With isPreBill the operate time is now; otherwise it is the
     * order's finish time. isPreBill also switches the money section between pre-bill and
     * final-bill rules inside addPrintBillMoney.
     */
    public static OrderTemplate convertBillOrder(final ModuleRegistry moduleRegistry, final ServerOrder serverOrder, final boolean isPreBill, final PrintSession session) {
        AppLog.infoFormat("PrintOrder", "start convertBillOrder billId:%s", serverOrder.getBillId());
        final OrderTemplate template = new OrderTemplate();
        addPrintHeadAndMemo(moduleRegistry, serverOrder, template, false);
        template.setOperate(new Operate(serverOrder.getCheckerName(), isPreBill ? Clock.now() : serverOrder.getFinishTime()));
        // A joined table lists no foods on the main template; its foods appear only in the
        // sub-orders added below.
        if (!serverOrder.isJoinTable()) {
            addPrintFoods(serverOrder, serverOrder.getFoods(), serverOrder.getComboFoods(), template);
        }
        addPrintBillMoney(moduleRegistry, serverOrder, template, isPreBill, session);
        // Called for every order; it returns at once for orders that are not joined tables.
        fillJoinTableSubOrders(serverOrder, template, moduleRegistry.getSetModule().getSet().getSnack());
        template.setCreditPerson(nullIfBlank(serverOrder.getCreditName()));
        template.setFreeReason(nullIfBlank(serverOrder.getFreeReason()));
        if (moduleRegistry.getSetModule().getSet().getSnack()) {
            fillSnackSerialAndOrderType(moduleRegistry, serverOrder, template);
        }
        // Runs after the snack step, so a takeout bill ends with MEAL_NUMBER and the padded serial
        // id rather than any card number.
        if (serverOrder.isOut()) {
            fillOutOrderSerial(serverOrder, template);
        }
        AppLog.infoFormat("PrintOrder", "end convertBillOrder billId:%s", serverOrder.getBillId());
        return template;
    }

    /**
     * Sets the takeout serial for bill templates: the serial id passed through
     * NumericUtils.padLeftZeros with width 4 and type MEAL_NUMBER, plus the platform name and
     * order sequence when takeout info exists. Unlike fillOutOrderInfo, it sets no delivery time.
     */
    public static void fillOutOrderSerial(final ServerOrder serverOrder, final OrderTemplate orderTemplate) {
        orderTemplate.setSerialNo(nullIfBlank(NumericUtils.padLeftZeros(serverOrder.getSerialId(), 4)));
        orderTemplate.setSerialType(OrderTemplate.SerialType.MEAL_NUMBER);
        if (serverOrder.getOutOrderSimpleInfo() != null) {
            orderTemplate.setPlatform(nullIfBlank(serverOrder.getOutOrderSimpleInfo().getTypeName()));
            orderTemplate.setOrderSeq(nullIfBlank(serverOrder.getOutOrderSimpleInfo().getTakeId()));
        }
    }

    /**
     * Maps null and blank strings to null, so the template treats the field as absent. Any other
     * string is returned as the same instance, untrimmed.
     */
    public static String nullIfBlank(final String s) {
        if (TextUtils2.isNullOrBlank(s)) {
            return null;
        }
        return s;
    }

    /**
     * Builds the customer template with the same food selection as convertKitchenSplitOrder. It
     * takes snack mode as a parameter instead of reading it from settings, skips takeout details
     * and adds a money total.
     */
    public static OrderTemplate convertCustomerOrder(final ModuleRegistry moduleRegistry, final ServerOrder serverOrder, final boolean snack, final boolean isAdd, final OrderDetail2[] foods, final ComboFood[] comboFoods) {
        AppLog.infoFormat("PrintOrder", "start convertCustomerOrder billId:%s", serverOrder.getBillId());
        final OrderTemplate template = new OrderTemplate();
        addPrintHeadAndMemo(moduleRegistry, serverOrder, template, isAdd);
        if (serverOrder.isJoinTable()) {
            if (isAdd) {
                addJoinTableFoods(serverOrder, foods, comboFoods, template, snack);
            }
            else if (PrintOrderBuilder.joinTableKitchen) {
                addJoinTableFoods(serverOrder, foods, comboFoods, template, snack);
            }
            else {
                fillJoinTableSubOrders(serverOrder, template, snack);
            }
        }
        else if (isAdd) {
            addPrintFoods(serverOrder, foods, comboFoods, template);
        }
        else {
            addPrintFoods(serverOrder, serverOrder.getFoods(), serverOrder.getComboFoods(), template);
        }
        if (snack) {
            fillSnackSerialAndOrderType(moduleRegistry, serverOrder, template);
        }
        BigDecimal bigDecimal;
        // The total covers the same lines that print: the passed arrays for an add, and the whole
        // order otherwise.
        if (isAdd) {
            bigDecimal = sumUnpaidAmount(foods, comboFoods);
        }
        else {
            bigDecimal = sumUnpaidAmount(serverOrder.getFoods(), serverOrder.getComboFoods());
        }
        // The sum is scaled by 100 and truncated toward zero by longValue, so 12.345 becomes 1234.
        template.setMoneyTotal(bigDecimal.multiply(BigDecimal.valueOf(100L)).longValue());
        AppLog.infoFormat("PrintOrder", "end convertCustomerOrder billId:%s", serverOrder.getBillId());
        return template;
    }

    /**
     * Sums getNeed over plain and combo lines whose option value has neither bit 4 nor bit 8 set
     * (mask 0xC). Null arrays and null entries are skipped, and when nothing is added the result
     * is BigDecimal.ZERO.
     */
    public static BigDecimal sumUnpaidAmount(final OrderDetail2[] foods, final ComboFood[] comboFoods) {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        if (foods != null) {
            for (final OrderDetail2 orderDetail : foods) {
                if (orderDetail != null && (orderDetail.getOption() & 0xC) == 0x0) {
                    // Each amount goes through String.valueOf, so the decimal shown for the value
                    // is added rather than its binary expansion; for example, a float 0.1 adds
                    // exactly 0.1.
                    bigDecimal = bigDecimal.add(new BigDecimal(String.valueOf(orderDetail.getNeed())));
                }
            }
        }
        if (comboFoods != null) {
            for (int length = comboFoods.length, i = 0; i < length; ++i) {
                // ComboFood lines are read as OrderDetail2, so the same option mask and need value
                // apply to them.
                final OrderDetail2 orderDetail = comboFoods[i];
                if (orderDetail != null && (orderDetail.getOption() & 0xC) == 0x0) {
                    bigDecimal = bigDecimal.add(new BigDecimal(String.valueOf(orderDetail.getNeed())));
                }
            }
        }
        return bigDecimal;
    }

    /**
     * Gives each joined order its own sub-order, listing all of that joined order's foods and
     * combos. Non-joined orders and a null orders list leave the template as it was.
     */
    public static void fillJoinTableSubOrders(final ServerOrder serverOrder, final OrderTemplate orderTemplate, final boolean snack) {
        AppLog.infoFormat("PrintOrder", "fillJoinTableSubOrders:%s", serverOrder.getBillId());
        if (!serverOrder.isJoinTable()) {
            return;
        }
        final ArrayList<OrderTemplate> subOrders = new ArrayList<>();
        final ArrayList<ServerOrder> orders = serverOrder.getJoinTableInfo().getOrders();
        if (orders != null) {
            for (final ServerOrder joinedOrder : orders) {
                final OrderTemplate subOrderTemplate = buildSubOrderTemplate(serverOrder, snack, joinedOrder);
                // The joined order itself is passed as the order, so discounts and the takeout
                // address come from it rather than from the main order.
                addPrintFoods(joinedOrder, joinedOrder.getFoods(), joinedOrder.getComboFoods(), subOrderTemplate);
                subOrders.add(subOrderTemplate);
            }
            orderTemplate.setSubOrders(subOrders);
        }
    }

    /**
     * Creates a sub-order carrying the joined order's bill id, people and table, with no foods;
     * callers add those.
     */
    public static OrderTemplate buildSubOrderTemplate(final ServerOrder serverOrder, final boolean snack, final ServerOrder joinedOrder) {
        final OrderTemplate orderTemplate = new OrderTemplate();
        orderTemplate.setBillId(nullIfBlank(joinedOrder.getBillId()));
        // This first table uses the main order's table id with the joined order's table name. It
        // remains for takeout orders and in snack mode, because the next step replaces it only in
        // other cases.
        orderTemplate.setTable(new Table(serverOrder.getTableId(), joinedOrder.getTableName(), joinedOrder.getAreaName(), joinedOrder.getAreaName()));
        orderTemplate.setPeople(joinedOrder.getPeople());
        final Table table = new Table(joinedOrder.getTableId(), joinedOrder.getTableDisplayName(), joinedOrder.getAreaName(), joinedOrder.getAreaName());
        if (!serverOrder.isOut() && !snack) {
            orderTemplate.setTable(table);
        }
        return orderTemplate;
    }

    /**
     * Takes the same steps as convertKitchenWholeOrder: added or full foods, joined tables split
     * per joined order, then the snack serial and takeout details, where the takeout details
     * override the snack serial.
     */
    public static OrderTemplate convertKitchenSplitOrder(final ModuleRegistry moduleRegistry, final ServerOrder serverOrder, final boolean isAdd, final OrderDetail2[] foods, final ComboFood[] comboFoods) {
        AppLog.infoFormat("PrintOrder", "start convertKitchenSplitOrder billId:%s", serverOrder.getBillId());
        final OrderTemplate template = new OrderTemplate();
        addPrintHeadAndMemo(moduleRegistry, serverOrder, template, isAdd);
        final boolean snack = moduleRegistry.getSetModule().getSet().getSnack();
        if (serverOrder.isJoinTable()) {
            if (isAdd) {
                addJoinTableFoods(serverOrder, foods, comboFoods, template, snack);
            }
            else if (PrintOrderBuilder.joinTableKitchen) {
                addJoinTableFoods(serverOrder, foods, comboFoods, template, snack);
            }
            else {
                fillJoinTableSubOrders(serverOrder, template, snack);
            }
        }
        else if (isAdd) {
            addPrintFoods(serverOrder, foods, comboFoods, template);
        }
        else {
            addPrintFoods(serverOrder, serverOrder.getFoods(), serverOrder.getComboFoods(), template);
        }
        if (snack) {
            fillSnackSerialAndOrderType(moduleRegistry, serverOrder, template);
        }
        if (serverOrder.isOut()) {
            fillOutOrderInfo(serverOrder, template);
        }
        AppLog.infoFormat("PrintOrder", "end convertKitchenSplitOrder billId:%s", serverOrder.getBillId());
        return template;
    }

    /**
     * Sets the order type and serial for snack mode. The order type is TO_GO when the order is a
     * take order and FOR_HERE otherwise.
     */
    public static void fillSnackSerialAndOrderType(final ModuleRegistry moduleRegistry, final ServerOrder serverOrder, final OrderTemplate orderTemplate) {
        AppLog.info("PrintOrder", "fillSnackSerialAndOrderType");
        AbstractTemplate.OrderType orderType;
        if (serverOrder.isTake()) {
            orderType = AbstractTemplate.OrderType.TO_GO;
        }
        else {
            orderType = AbstractTemplate.OrderType.FOR_HERE;
        }
        orderTemplate.setOrderType(orderType);
        final Settings2 set = moduleRegistry.getSetModule().getSet();
        // A card number is printed as BRAND_NUMBER only when all three hold: the order is not a
        // pre-order, card use is enabled and the card id is non-empty. Otherwise the serial id
        // goes through padLeftZeros with width 4 as SERIAL_NUMBER.
        if (!serverOrder.isPreOrder() && set.getUseCard() && TextUtils2.isNotEmpty(serverOrder.getCardId())) {
            orderTemplate.setSerialType(OrderTemplate.SerialType.BRAND_NUMBER);
            orderTemplate.setSerialNo(serverOrder.getCardId());
        }
        else {
            orderTemplate.setSerialType(OrderTemplate.SerialType.SERIAL_NUMBER);
            orderTemplate.setSerialNo(nullIfBlank(NumericUtils.padLeftZeros(serverOrder.getSerialId(), 4)));
        }
    }

    /**
     * Fills the money section of a bill. Pays are first collected into billPays, along with cancel
     * refunds, change refunds and a merged entry, and then turned into pay and discount lines.
     * Food and combo lines give the totals, VIP totals and gift money. Then the discount lines,
     * VIP info, takeout fees, wipe, change, receivable, pay and discount totals are set. isPreBill
     * switches several rules, such as whether cash pays print and how the payable is worked out.
     */
    public static void addPrintBillMoney(final ModuleRegistry moduleRegistry, final ServerOrder serverOrder, final OrderTemplate orderTemplate, final boolean isPreBill, final PrintSession session) {
        AppLog.infoFormat("PrintOrder", "convertBillOrder addPrintBillMoney billId:%s", serverOrder.getBillId());
        final PayOrderItem[] pays = serverOrder.getPays();
        final ArrayList<PayOrderItem> billPays = new ArrayList<PayOrderItem>();
        // Cancel entries go in first, so their lines print before the order's own pays.
        addCancelRefunds(billPays, serverOrder);
        long oddChange = serverOrder.getOddChangeLong();
        // changeLeft is the odd change minus getPayMoneyLong(0). Only a positive remainder is
        // handed back as refunds against prepaid pays below.
        long changeLeft = oddChange - serverOrder.getPayMoneyLong(0);
        double mergedMoney = 0.0;
        boolean hasMergedPay = false;
        boolean showVipTotal = false;
        for (int j = 0; j < ArrayUtils3.sizeOfObjects(pays); ++j) {
            final PayOrderItem orderItem = pays[j];
            if (orderItem != null) {
                final PayItem2 payMethod = orderItem.getPayMethod();
                if (payMethod != null) {
                    final int rtype = payMethod.getRtype();
                    // Pays with rtype 4 or 11 are also summed into one merged entry, added after
                    // the loop. Each of them still goes through the checks below on its own.
                    if (rtype == 4 || rtype == 11) {
                        mergedMoney += orderItem.getMoney();
                        hasMergedPay = true;
                    }
                    // A single non-cancelled transferable or groupon pay is enough to print the
                    // VIP total on a pre-bill.
                    if ((orderItem.isTransferable() || payMethod.getGrouponInfo() != null) && !orderItem.isCancelled()) {
                        showVipTotal = true;
                    }
                    // A pay with a matching negative cancel entry is left out here, since that
                    // cancel entry was already added.
                    if (!hasCancelledPay(orderItem.getPaySerial(), serverOrder.getCancelPays())) {
                        billPays.add(orderItem);
                    }
                    // the change is given back as a cash refund against prepaid pays
                    if (changeLeft > 0L && payMethod.isPrepaid()) {
                        // Each prepaid pay absorbs as much of the remaining change as its own
                        // money covers, as a negative refund tagged 100. For example, with 500
                        // units left, a prepaid pay of 300 gives a refund of 300 and leaves 200
                        // for the next prepaid pay. oddChange drops by the same amount, so the
                        // change printed later leaves out what was refunded.
                        final PayItem2 refundMethod = new PayItem2();
                        refundMethod.setName("\u73b0\u91d1\u652f\u4ed8(\u9000)");
                        final long min = Math.min(MoneyUtils.toRoundedUnits(orderItem.getMoney()), changeLeft);
                        changeLeft -= min;
                        oddChange -= min;
                        final PayOrderItem refundItem = new PayOrderItem(refundMethod, -MoneyUtils.toDouble(min));
                        refundItem.setPayTag((short)100);
                        billPays.add(refundItem);
                    }
                }
            }
        }
        if (hasMergedPay) {
            final PayOrderItem mergedItem = new PayOrderItem();
            mergedItem.onDeposit(mergedMoney);
            final PayItem2 mergedMethod = new PayItem2();
            // The merged entry's name comes from getTypeString of a method set to type 2048. Its
            // money is the sum gathered in the loop.
            mergedMethod.setType(2048);
            mergedMethod.setName(nullIfBlank(mergedMethod.getTypeString()));
            mergedItem.setPayMethod(mergedMethod);
            billPays.add(mergedItem);
        }
        final Settings2 set = moduleRegistry.getSetModule().getSet();
        final ArrayList<MoneyItem> discountItems = new ArrayList<MoneyItem>();
        final ArrayList<MoneyItem> payList = new ArrayList<MoneyItem>();
        AppLog.infoFormat("PrintOrder", "convertBillOrder addPrintBillMoney billId:%s, billPays:%s", serverOrder.getBillId(), billPays);
        // deductedMoney gathers pays that are taken off the payable on a pre-bill. redPacketMoney
        // also prints as its own discount line. cashMoney is cash seen on a pre-bill and is later
        // subtracted from the change.
        long deductedMoney = 0L;
        long redPacketMoney = 0L;
        long cashMoney = 0L;
        for (final PayOrderItem payOrderItem : billPays) {
            final PayItem2 payMethod = payOrderItem.getPayMethod();
            final long money = MoneyUtils.toRoundedUnits(payOrderItem.getMoney());
            if (payMethod != null) {
                switch (payMethod.getRtype()) {
                    case 9: {
                        deductedMoney += money;
                        redPacketMoney += money;
                        break;
                    }
                    case 6:
                    case 7: {
                        if (payOrderItem.isPrePay()) {
                            deductedMoney += money;
                        }
                        break;
                    }
                    case 2:
                    case 3: {
                        deductedMoney += money;
                        break;
                    }
                    // On a pre-bill, rtype 0 pays are only counted into cashMoney and print no
                    // line.
                    case 0: {
                        if (isPreBill) {
                            cashMoney += money;
                            continue;
                        }
                        break;
                    }
                }
            }
            // Items tagged 100 are the refund lines made above and in addCancelRefunds.
            final boolean refundItem = payOrderItem.getPayTag() == 100;
            // Zero or negative items are skipped unless they are ready with a positive count, or
            // are refund lines.
            if (money <= 0L && (payOrderItem.getNum() <= 0 || !payOrderItem.isReady()) && !refundItem) {
                continue;
            }
            final double moneyYuan = MoneyUtils.toDouble(money);
            // Refund-pending items print a fixed label with the VIP's score, or 0 without VIP
            // info. They go in as a pay line on a pre-bill and as a discount line on a final bill.
            if (payOrderItem.isRefundPending()) {
                final MoneyItem moneyItem = new MoneyItem("\u4f1a\u5458\u79ef\u5206\u62b5\u73b0(\u6d88\u8d39" + ((serverOrder.getVipPayInfo() != null) ? serverOrder.getVipPayInfo().getScore() : 0) + "\u79ef\u5206)", (long) NumericUtils.scaleDoubleToInt(moneyYuan));
                if (isPreBill) {
                    payList.add(moneyItem);
                }
                else {
                    discountItems.add(moneyItem);
                }
            }
            else {
                String name;
                if (payMethod == null) {
                    name = payOrderItem.getPayMethodId();
                }
                else {
                    name = payMethod.getName();
                }
                // payAmount is calcRealPay for the item, scaled by 100 and truncated toward zero.
                final long payAmount = new BigDecimal(String.valueOf(set.getRealCalc().calcRealPay(payOrderItem.getPayMethod(), moneyYuan, payOrderItem.getNum()))).multiply(BigDecimal.valueOf(100L)).longValue();
                if (payOrderItem.isReady()) {
                    MoneyItem moneyItem = new MoneyItem(name, (long) NumericUtils.scaleDoubleToInt(moneyYuan));
                    if (!isPreBill) {
                        // On the final bill a coupon prints twice: once as a discount line with
                        // its discount value, and once as a pay line carrying the pay amount
                        // instead of the face money. A coupon taken at its price (its money its
                        // count times its price) takes nothing off, and prints no discount line.
                        final long couponDiscount = new BigDecimal(String.valueOf(set.getRealCalc().calcNotRealPay(payOrderItem.getPayMethod(), moneyYuan, payOrderItem.getNum()))).multiply(BigDecimal.valueOf(100L)).longValue();
                        if (couponDiscount > 0L) {
                            discountItems.add(new MoneyItem("\u5238\u4f18\u60e0(" + name + ")", Long.valueOf(couponDiscount)));
                        }
                        moneyItem = new MoneyItem(name, payAmount);
                    }
                    // The long payAmount is compared as a float, so on a final bill only a pay
                    // amount of 1 or more prints. A pre-bill prints every ready item at face
                    // value.
                    if (isPreBill || payAmount > 0.005f) {
                        payList.add(moneyItem);
                    }
                }
                else if (serverOrder.isOut()) {
                    payList.add(new MoneyItem(name, Long.valueOf(payAmount)));
                }
                else if (payMethod != null) {
                    if (payMethod.getRtype() == 5) {
                        payList.add(new MoneyItem(payMethod.getName(), Long.valueOf(payAmount)));
                    }
                    else if (payMethod.isRtypeEleven()) {
                        discountItems.add(new MoneyItem(name, Long.valueOf(NumericUtils.scaleDoubleToInt(moneyYuan))));
                    }
                    else if (payMethod.getRtype() != 1024) {
                        payList.add(new MoneyItem(name, Long.valueOf(NumericUtils.scaleDoubleToInt(moneyYuan))));
                    }
                }
            }
        }
        AppLog.infoFormat("PrintOrder", "convertBillOrder addPrintBillMoney billId:%s, payList:%s", serverOrder.getBillId(), payList);
        orderTemplate.setMoneyPayList(payList);
        final DiscountSummary2 discountSummary = new DiscountSummary2();
        // The system wipe is the negated method wipe; a free order has none.
        long sysWipe;
        if (serverOrder.isFree()) {
            sysWipe = 0L;
        }
        else {
            sysWipe = -serverOrder.getWipeMethodwipeLong();
        }
        // Refunded lines are left out of every total. foodTotal sums need cents, vipTotal sums
        // need cents less each line's VIP discount, and giftMoney sums the gift lines.
        final OrderDetail2[] foods = serverOrder.getFoods();
        long foodTotal = 0L;
        long vipTotal = 0L;
        long giftMoney = 0L;
        if (foods != null) {
            for (final OrderDetail2 orderDetail : foods) {
                if (!orderDetail.isRefund()) {
                    final DiscountSummary2 foodDiscount = OrderDetailMapper.toOrderDetailModel(orderDetail.getDiscounts());
                    long needCents = orderDetail.getNeedCents();
                    final long timeDiscount = foodDiscount == null ? 0L : foodDiscount.getTimeDiscount();
                    long vipDiscount;
                    // A gift line counts its need plus its time discount as gift money and in
                    // foodTotal. Its discounts are not merged into the summary, so they do not
                    // show as discount lines.
                    if (orderDetail.isGift()) {
                        needCents += timeDiscount;
                        giftMoney += needCents;
                        foodTotal += needCents;
                        if (foodDiscount != null) {
                            vipDiscount = foodDiscount.getVipDiscount();
                        }
                        else {
                            vipDiscount = 0L;
                        }
                    }
                    else {
                        // add3 merges the line's discounts into the order summary; a null result
                        // from the mapper is passed on as it is.
                        discountSummary.add3(foodDiscount);
                        foodTotal += needCents;
                        if (foodDiscount != null) {
                            vipDiscount = foodDiscount.getVipDiscount();
                        }
                        else {
                            vipDiscount = 0L;
                        }
                    }
                    vipTotal += needCents - vipDiscount;
                }
            }
        }
        final ComboFood[] comboFoods = serverOrder.getComboFoods();
        if (comboFoods != null) {
            for (int length = comboFoods.length, k = 0; k < length; ++k) {
                final OrderDetail2 orderDetail = comboFoods[k];
                if (!orderDetail.isRefund()) {
                    final DiscountSummary2 comboDiscount = OrderDetailMapper.toOrderDetailModel(orderDetail.getDiscounts());
                    final long needCents = orderDetail.getNeedCents();
                    final long timeDiscount = comboDiscount == null ? 0L : comboDiscount.getTimeDiscount();
                    // Gift combos are counted like gift foods, except that their combo discount is
                    // still added to the summary's combo discount.
                    if (orderDetail.isGift()) {
                        final long giftCents = needCents + timeDiscount;
                        giftMoney += giftCents;
                        foodTotal += giftCents;
                        vipTotal += giftCents - (comboDiscount == null ? 0L : comboDiscount.getVipDiscount());
                        if (comboDiscount != null) {
                            discountSummary.setComboDiscount(discountSummary.getComboDiscount() + comboDiscount.getComboDiscount());
                        }
                    }
                    else {
                        discountSummary.add3(comboDiscount);
                        foodTotal += needCents;
                        vipTotal += needCents - (comboDiscount == null ? 0L : comboDiscount.getVipDiscount());
                    }
                }
            }
        }
        // Picks the names shown in the full and plan discount labels. These are the last type-0
        // promotion, and the last type-1 promotion whose unique id is among the bill argument's
        // discount ids. Without a match, the name stays empty.
        final Promotion[] discounts = serverOrder.getDiscounts();
        String fullDiscountName = "";
        String planDiscountName = "";
        if (discounts != null) {
            for (int length = discounts.length, l = 0; l < length; ++l) {
                final Promotion promotion = discounts[l];
                if (promotion != null) {
                    switch (promotion.getType()) {
                        case 0: {
                            fullDiscountName = promotion.getName();
                            break;
                        }
                        case 1: {
                            if (serverOrder.getCalcBillArg().getDiscountIds() != null) {
                                for (final String discountId : serverOrder.getCalcBillArg().getDiscountIds()) {
                                    if (TextUtils2.equalsNullSafe(discountId, promotion.getUniqueId())) {
                                        planDiscountName = promotion.getName();
                                        break;
                                    }
                                }
                                break;
                            }
                            break;
                        }
                    }
                }
            }
        }
        // VIP info yields a member consume block; getVip must not be null here.
        final AccountData vipPayInfo = serverOrder.getVipPayInfo();
        if (vipPayInfo != null) {
            final VipConsumeTemplate vipConsumeTemplate = new VipConsumeTemplate();
            final MemberCard4 vip = vipPayInfo.getVip();
            vipConsumeTemplate.setCardNo(vipCardNo(set.getVipCrm(), vip));
            vipConsumeTemplate.setUserName(nullIfBlank(vip.getName()));
            vipConsumeTemplate.setTime(Clock.now());
            vipConsumeTemplate.setPayMoney((long) NumericUtils.scaleDoubleToInt(vipPayInfo.getMoney()));
            vipConsumeTemplate.setPayScore((long) vipPayInfo.getScore());
            // The auto-bill flag passed on is true for cloud auto bills and first-pay auto bills
            // alike.
            vipConsumeTemplate.setBalanceMoney(vipRemainMoney(set.getVipCrm(), vip, serverOrder.isCloudAutoBill() || serverOrder.isFirstPayAutoBill(), vipPayInfo.getMoney(), set.getSnack(), serverOrder.isPreOrdain()));
            vipConsumeTemplate.setBalanceScore(vip.getScore());
            orderTemplate.setVipConsume(vipConsumeTemplate);
        }
        // On a pre-bill, cash collected reduces a positive change, and a cloud pay URL prints as a
        // pay QR code.
        if (isPreBill) {
            if (oddChange > 0L) {
                oddChange -= cashMoney;
            }
            if (TextUtils2.isNotEmpty(serverOrder.getCloudPayUrl())) {
                orderTemplate.setQrCodePay(serverOrder.getCloudPayUrl());
            }
        }
        OrderRecord7 outOrderSimpleInfo;
        long discountMoney;
        // Takeout orders with takeout info supply delivery and box fees, each shown only when
        // non-zero, and the platform's discount. Other orders start with a discount of 0.
        if (serverOrder.isOut() && (outOrderSimpleInfo = serverOrder.getOutOrderSimpleInfo()) != null) {
            final long deliveryMoney = MoneyUtils.toRoundedUnits(outOrderSimpleInfo.getSendMoney()) / 100L;
            if (deliveryMoney != 0L) {
                orderTemplate.setDeliveryMoney(deliveryMoney);
            }
            final long boxMoney = MoneyUtils.toRoundedUnits(outOrderSimpleInfo.getMealMoney()) / 100L;
            if (boxMoney != 0L) {
                orderTemplate.setBoxMoney(boxMoney);
            }
            discountMoney = MoneyUtils.toRoundedUnits(outOrderSimpleInfo.getDiscountMoney());
            orderTemplate.setPlatform(nullIfBlank(outOrderSimpleInfo.getTypeName()));
            orderTemplate.setOrderSeq(nullIfBlank(outOrderSimpleInfo.getTakeId()));
        }
        else {
            discountMoney = 0L;
        }
        // Discount lines are added in a fixed order, and each amount is divided by 100 with
        // integer division, so 12345 prints as 123. The lines from the pay loop go last.
        final ArrayList<MoneyItem> moneyDiscountList = new ArrayList<MoneyItem>();
        AppLog.infoFormat("PrintOrder", "convertBillOrder addPrintBillMoney billId:%s, discounts:%s", serverOrder.getBillId(), discountSummary);
        if (discountSummary.getVipPriceDiscount() != 0L) {
            moneyDiscountList.add(new MoneyItem("\u4f1a\u5458\u4ef7\u6298\u6263", Long.valueOf(discountSummary.getVipPriceDiscount() / 100L)));
        }
        String level;
        if (serverOrder.getVipPayInfo() == null) {
            level = "";
        }
        else {
            level = serverOrder.getVipPayInfo().getVip().getLevel();
        }
        if (discountSummary.getVipDiscountDiscount() != 0L) {
            moneyDiscountList.add(new MoneyItem("\u4f1a\u5458\u6298\u6263(" + level + ")", Long.valueOf(discountSummary.getVipDiscountDiscount() / 100L)));
        }
        // The VIP receivable line prints only with CRM on and a non-zero VIP discount. It is the
        // food need plus the service charge, less both VIP discounts.
        if (set.getVipCrm() && (discountSummary.getVipPriceDiscount() != 0L || discountSummary.getVipDiscountDiscount() != 0L)) {
            final long vipReceivable = serverOrder.getFoodNeedMoneyLong() + serverOrder.getServiceChargeValueLong() - discountSummary.getVipPriceDiscount() - discountSummary.getVipDiscountDiscount();
            moneyDiscountList.add(new MoneyItem("\u4f1a\u5458\u5e94\u6536\u5408\u8ba1", Long.valueOf(vipReceivable / 100L)));
        }
        if (discountSummary.getFullDiscount() > 0L) {
            moneyDiscountList.add(new MoneyItem("\u5168\u5355\u6298\u6263(" + fullDiscountName + ")", Long.valueOf(discountSummary.getFullDiscount() / 100L)));
        }
        // A free order prints the whole food need plus service charge as the free amount. It then
        // leaves out the gift money, the time discount and the combo discount lines.
        if (serverOrder.isFree()) {
            moneyDiscountList.add(new MoneyItem("\u514d\u5355\u91d1\u989d", Long.valueOf((serverOrder.getFoodNeedMoneyLong() + serverOrder.getServiceChargeValueLong()) / 100L)));
        }
        if (discountSummary.getPartDiscount() > 0L) {
            moneyDiscountList.add(new MoneyItem("\u65b9\u6848\u6298\u6263(" + planDiscountName + ")", Long.valueOf(discountSummary.getPartDiscount() / 100L)));
        }
        if (NumericUtils.isSignificant(giftMoney) && !serverOrder.isFree()) {
            moneyDiscountList.add(new MoneyItem("\u8d60\u83dc\u91d1\u989d", Long.valueOf(giftMoney / 100L)));
        }
        if (redPacketMoney > 0L) {
            moneyDiscountList.add(new MoneyItem("\u7ea2\u5305", Long.valueOf(redPacketMoney / 100L)));
        }
        // Outside free orders, the dish discount line also includes the time discount.
        long singleDiscount;
        if (serverOrder.isFree()) {
            singleDiscount = discountSummary.getSingleDiscount();
        }
        else {
            singleDiscount = discountSummary.getSingleDiscount() + discountSummary.getTimeDiscount();
        }
        if (NumericUtils.isSignificant(singleDiscount)) {
            moneyDiscountList.add(new MoneyItem("\u83dc\u54c1\u6298\u6263", Long.valueOf(singleDiscount / 100L)));
        }
        long comboDiscount;
        if (serverOrder.isFree()) {
            comboDiscount = 0L;
        }
        else {
            comboDiscount = discountSummary.getComboDiscount();
        }
        if (NumericUtils.isSignificant(comboDiscount)) {
            moneyDiscountList.add(new MoneyItem("\u5957\u9910\u6298\u6263", Long.valueOf(comboDiscount / 100L)));
        }
        moneyDiscountList.addAll(discountItems);
        AppLog.infoFormat("PrintOrder", "convertBillOrder addPrintBillMoney billId:%s, moneyDiscountList:%s", serverOrder.getBillId(), moneyDiscountList);
        // An empty list is stored as null, so no discount block prints.
        orderTemplate.setMoneyDiscountList(moneyDiscountList.isEmpty() ? null : moneyDiscountList);
        if (serverOrder.getWipeMonyLong() > 0L) {
            orderTemplate.setMoneyWipe(serverOrder.getWipeMonyLong() / 100L);
        }
        if (sysWipe != 0L) {
            orderTemplate.setMoneySysWipe(sysWipe / 100L);
        }
        final long billRealMoneyLong = serverOrder.getBillRealMoneyLong(set.getRealCalc());
        // totalWithService adds the time discount and the service charge back to the food total.
        // It is the base that the discount total is measured against.
        final long totalWithService = foodTotal + discountSummary.getTimeDiscount() + serverOrder.getServiceChargeValueLong();
        orderTemplate.setMoneyTotal(serverOrder.getFoodNeedMoneyLong() / 100L);
        orderTemplate.setFree(serverOrder.isFree());
        orderTemplate.setAnti(serverOrder.isReopt());
        orderTemplate.setBooking(serverOrder.isMeiDaPre());
        orderTemplate.setCredit(serverOrder.isCredit());
        if (isPreBill) {
            if (!serverOrder.isOut()) {
                // For non-takeout pre-bills, the discount is that base less the order's real
                // money, plus the combo discount. Takeout pre-bills keep the platform discount.
                discountMoney = totalWithService - serverOrder.getRealMoneyLong() + discountSummary.getComboDiscount();
            }
            // The pre-bill payable is need plus service, less the discount and the deducted pays,
            // clamped at 0. For example, need 10000, service 0, discount 2000 and deductions 3000
            // give 5000, printed as 50.
            orderTemplate.setMoneyPay(Math.max(0L, serverOrder.getFoodNeedMoneyLong() + serverOrder.getServiceChargeValueLong() - discountMoney - deductedMoney) / 100L);
            final long moneyDiscount = discountMoney / 100L;
            if (moneyDiscount > 0L) {
                orderTemplate.setMoneyDiscount(moneyDiscount);
            }
        }
        else {
            orderTemplate.setMoneyPay(billRealMoneyLong / 100L);
            // The final bill's discount uses the bill real money from the realCalc settings, or
            // the platform discount for takeout.
            final long moneyDiscount = (!serverOrder.isOut() ? totalWithService - billRealMoneyLong + discountSummary.getComboDiscount() : discountMoney) / 100L;
            if (moneyDiscount > 0L) {
                // A takeout bill with a positive discount prints only the discount total, so its
                // list of discount lines is replaced by an empty one.
                if (serverOrder.isOut()) {
                    orderTemplate.setMoneyDiscountList(new ArrayList<>());
                }
                orderTemplate.setMoneyDiscount(moneyDiscount);
            }
        }
        // Takeout orders always pay the bill real money, pre-bill or not, overriding the pre-bill
        // payable set above.
        if (serverOrder.isOut()) {
            orderTemplate.setMoneyPay(billRealMoneyLong / 100L);
        }
        // The change prints only while positive, after prepaid refunds and pre-bill cash have been
        // taken off.
        if (oddChange > 0L) {
            orderTemplate.setMoneyChange(oddChange / 100L);
        }
        // The VIP total includes the time discount. It prints only on pre-bills that have a
        // transferable or groupon pay.
        if (isPreBill && showVipTotal) {
            orderTemplate.setMoneyTotalVip((vipTotal + discountSummary.getTimeDiscount()) / 100L);
        }
        if (serverOrder.getServiceChargeValueLong() > 0L) {
            orderTemplate.setMoneyService(serverOrder.getServiceChargeValueLong() / 100L);
        }
        // The deposit is scaled by NumericUtils.scaleFloatToInt and printed only when positive.
        final long deposit = NumericUtils.scaleFloatToInt(serverOrder.getDepositMoney());
        if (deposit > 0L) {
            orderTemplate.setMoneyDeposit(deposit);
        }
        // The invoice QR code and title print only for invoice orders with a non-blank invoice
        // URL.
        if (serverOrder.isInvoice() && TextUtils2.isNotBlank(serverOrder.getInvoiceUrl())) {
            orderTemplate.setQrCodeInvoice(nullIfBlank(serverOrder.getInvoiceUrl()));
            orderTemplate.setInvoiceTitle(nullIfBlank(serverOrder.getInvoiceTitle()));
        }
        // Takeout orders print no receivable.
        if (!serverOrder.isOut()) {
            orderTemplate.setMoneyReceivable((serverOrder.getFoodNeedMoneyLong() + serverOrder.getServiceChargeValueLong()) / 100L);
        }
    }

    /**
     * Opens the cash drawer on the session's device. Nothing happens without settings, but session
     * itself must not be null.
     */
    public static void openMoneyBoxIfNeeded(final ModuleRegistry moduleRegistry, final PrintSession session) {
        if (session.getSettings() != null) {
            moduleRegistry.getPrintServerModule().openMoneyBox(session.getSettings().getType(), session.getSettings().getDevId());
        }
    }

    /**
     * Returns true when some cancel entry has negative money and a pay serial starting with
     * paySerial. Matching is by prefix, so pay serial "A1" also matches a cancel serial "A12". A
     * null or empty serial, or no cancel entries, gives false.
     */
    public static boolean hasCancelledPay(final String paySerial, final PayOrderItem[] cancelPays) {
        if (!TextUtils2.isNullOrEmpty(paySerial) && cancelPays != null) {
            for (int length = cancelPays.length, i = 0; i < length; ++i) {
                if (cancelPays[i].getMoney() < 0.0 && cancelPays[i].getPaySerial().startsWith(paySerial)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works out the member balance to print. With CRM, the remain is divided by 100 before
     * scaling, except for auto bills and for pre-ordain orders in snack mode. Without CRM, the
     * paid money is taken off the remain for auto bills outside snack mode. vip must not be null,
     * since the log line reads its remain.
     */
    public static long vipRemainMoney(final boolean isCrm, final MemberCard4 vip, final boolean isAutoBill, final double money, final boolean isSnack, final boolean isPreOrdain) {
        AppLog.infoFormat("PrintOrder", "print vip info: isCRM=%s, isSnack=%s, isCloudAutoBill=%s, preOrdain=%s, money=%s, remain=%s", isCrm, isSnack, isAutoBill, isPreOrdain, money, vip.getRemain());
        if (isCrm) {
            return NumericUtils.scaleDoubleToInt(!isAutoBill && (!isSnack || !isPreOrdain) ? vip.getRemain() / 100.0 : vip.getRemain());
        }
        return NumericUtils.scaleDoubleToInt(isAutoBill && !isSnack ? vip.getRemain() - money : vip.getRemain());
    }

    /**
     * With CRM, a vip in state 1 prints its card number and a vip in any other state prints its
     * phone. Without CRM, the card number always prints.
     */
    public static String vipCardNo(final boolean isCrm, final MemberCard4 vip) {
        if (isCrm) {
            if (vip.getVipState() == 1) {
                return vip.getCardNum();
            }
            return vip.getPhone();
        }
        else {
            return vip.getCardNum();
        }
    }

    /**
     * Adds the order's cancel entries to billPays. Positive entries go in as they are. Zero or
     * negative entries go in as the result of copy(), with a fixed suffix added to the method name
     * and the tag set to 100, so the money loop keeps them as refund lines even with non-positive
     * money.
     */
    public static void addCancelRefunds(final List<PayOrderItem> billPays, final ServerOrder serverOrder) {
        final PayOrderItem[] cancelPays = serverOrder.getCancelPays();
        if (cancelPays == null) {
            return;
        }
        for (final PayOrderItem payOrderItem : cancelPays) {
            if (payOrderItem != null) {
                if (payOrderItem.getMoney() > 0.0) {
                    billPays.add(payOrderItem);
                }
                else {
                    final PayOrderItem copy = payOrderItem.copy();
                    PayItem2 payMethod = copy.getPayMethod();
                    if (payMethod == null) {
                        payMethod = new PayItem2();
                        payMethod.setName("\u73b0\u91d1\u652f\u4ed8");
                    }
                    payMethod.setName(payMethod.getName() + "(\u9000)");
                    copy.setPayTag((short)100);
                    billPays.add(copy);
                }
            }
        }
    }

    /**
     * Fills a sub-order with the passed foods and combos that the sub-order also holds, matched by
     * remark. Prices and discounts come from the main order; counts and finish barcodes come from
     * the sub-order's own lines.
     */
    public static void subOrderAddPrintFoods(final ServerOrder serverOrder, final OrderDetail2[] foods, final ComboFood[] comboFoods, final OrderTemplate orderTemplate, final ServerOrder subOrder) {
        AppLog.infoFormat("PrintOrder", "subOrderAddPrintFoods:%s", subOrder.getBillId());
        final List<Food> printFoods = new ArrayList<Food>();
        if (ArrayUtils3.isNotEmptyArray(foods)) {
            for (final OrderDetail2 orderDetail : foods) {
                if (!ArrayUtils3.isEmptyArray(subOrder.getFoods()) && !isFoodAbsent(subOrder, orderDetail)) {
                    final Food food = new Food();
                    // isSubOrder true skips the count and the join-table split, since the count is
                    // set from the sub-order just below.
                    fillSingleFood(serverOrder, orderDetail, food, true);
                    for (final OrderDetail2 subFood : subOrder.getFoods()) {
                        if (TextUtils2.equalsNullSafe(subFood.getRemark(), orderDetail.getRemark())) {
                            food.setCount(new BigDecimal(String.valueOf(subFood.getNum())));
                            food.setFinishBarCode(nullIfBlank(String.valueOf(subFood.getQuickFinishId())));
                            break;
                        }
                    }
                    printFoods.add(food);
                }
            }
            // The takeout address is set as the activity only when plain foods were passed, as in
            // addPrintFoods.
            if (serverOrder != null) {
                final OrderRecord7 outOrderSimpleInfo = serverOrder.getOutOrderSimpleInfo();
                if (outOrderSimpleInfo != null) {
                    orderTemplate.setActivity(nullIfBlank(outOrderSimpleInfo.getAddress()));
                }
            }
        }
        if (ArrayUtils3.isNotEmptyArray(comboFoods)) {
            for (final ComboFood comboFood : comboFoods) {
                if (!ArrayUtils3.isEmptyArray(subOrder.getComboFoods()) && !isComboFoodAbsent(subOrder, comboFood)) {
                    final Food food = new Food();
                    fillComboFood(serverOrder, comboFood, food);
                    // The combo was built with the passed line's count. fillComboSubFoods then
                    // replaces the combo and sub-food counts with the sub-order's.
                    fillComboSubFoods(subOrder, comboFood, food);
                    printFoods.add(food);
                }
            }
        }
        orderTemplate.setFoods(printFoods);
    }

    /**
     * The combo counterpart of isFoodAbsent. getComboFoods must not be null, which the caller
     * checks first.
     */
    public static boolean isComboFoodAbsent(final ServerOrder serverOrder, final OrderDetail2 orderDetail) {
        ComboFood[] comboFoods;
        for (int length = (comboFoods = serverOrder.getComboFoods()).length, i = 0; i < length; ++i) {
            if (TextUtils2.equalsNullSafe(comboFoods[i].getRemark(), orderDetail.getRemark())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a Food for each sub-food of the combo, in array order, with common info, category,
     * finish barcode, price, count and single discount. For combo type 4, each sub-food also gets
     * the combo group it belongs to.
     */
    public static DisorderList<Food> getSubFoods(final ServerOrder serverOrder, final ComboFood comboFood) {
        AppLog.infoFormat("PrintOrder", "getSubFoods:%s,%s", comboFood.getFoodId(), comboFood.getName());
        final DisorderList<Food> list = new DisorderList<Food>();
        final FoodItem8[] items = comboFood.getComboInfo().getItems();
        for (final OrderDetail2 orderDetail : comboFood.getSubFoods()) {
            final Food food = new Food();
            food.setId(orderDetail.getFoodId());
            food.setUuid(orderDetail.getRemark());
            fillCommonFoodInfo(orderDetail, food, false);
            if (comboFood.getComboInfo().getType() == 4) {
                final FoodItem8 comboGroup = findComboGroup(items, orderDetail);
                if (comboGroup != null) {
                    food.setComboGroup(new FoodCategory(String.valueOf(comboGroup.getItemId()), comboGroup.getGroupName()));
                }
            }
            String value = null;
            if (orderDetail.getSecondaryId() != 0L) {
                value = Long.toString(orderDetail.getSecondaryId());
            }
            food.setCategory(new FoodCategory(orderDetail.getFoodCode(), orderDetail.getFoodCode(), value, nullIfBlank(orderDetail.getSecondaryName())));
            food.setFinishBarCode(nullIfBlank(String.valueOf(orderDetail.getQuickFinishId())));
            // isSubOrder is false here, so a shared sub-food on a joined table gets its count
            // divided like a plain line.
            fillSingleOrderPriceAndNum(serverOrder, orderDetail, food, false);
            fillSingleOrderDiscount(serverOrder, orderDetail, food);
            list.add(food);
        }
        return list;
    }

    /**
     * Returns the first top-level item whose id equals the line's item id, or that holds that id
     * anywhere among its sub-items. Null or empty items give null.
     */
    public static FoodItem8 findComboGroup(final FoodItem8[] items, final OrderDetail2 orderDetail) {
        if (ArrayUtils3.isEmptyArray(items)) {
            return null;
        }
        for (int length = items.length, i = 0; i < length; ++i) {
            final FoodItem8 item = items[i];
            if (item.getItemId() == orderDetail.getItemId() || findComboGroupById(item.getSubItems(), orderDetail.getItemId()) != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Checks every direct item first and only then searches each item's sub-items in turn. So a
     * match at this level wins over a deeper match under an earlier item. Ids below 1 never match,
     * and null entries are skipped.
     */
    public static FoodItem8 findComboGroupById(final FoodItem8[] items, final int itemId) {
        if (items == null || itemId < 1) {
            return null;
        }
        for (final FoodItem8 item : items) {
            if (item != null && item.getItemId() == itemId) {
                return item;
            }
        }
        for (final FoodItem8 item : items) {
            if (item != null) {
                final FoodItem8 found = findComboGroupById(item.getSubItems(), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fills the header shared by most templates: restaurant details, the reprint count when
     * positive, the add flag, table, people and bill id. It also sets the opener, the waiter with
     * the current time, the ordering person, the memo and the consume QR code.
     */
    public static void addPrintHeadAndMemo(final ModuleRegistry moduleRegistry, final ServerOrder serverOrder, final OrderTemplate orderTemplate, final boolean isAdd) {
        AppLog.infoFormat("PrintOrder", "addPrintHeadAndMemo:%s,%s", serverOrder.getBillId(), isAdd);
        final RestaurantInfo2 restaurantInfo = moduleRegistry.getSetModule();
        orderTemplate.setRestaurant(new Restaurant(restaurantInfo.getRestaurantName(), restaurantInfo.getAddress(), restaurantInfo.getPhone(), restaurantInfo.getAd()));
        if (serverOrder.getRePrintTimes() > 0) {
            orderTemplate.setReprintCount(serverOrder.getRePrintTimes());
        }
        orderTemplate.setAdd(isAdd);
        final boolean snack = moduleRegistry.getSetModule().getSet().getSnack();
        // Uses the same table rule as convertDishOrder, except that table ids beginning with "P"
        // also print no table.
        if (!serverOrder.isOut() && (!snack || (serverOrder.isPhoneOrder() && TextUtils2.isNotBlank(serverOrder.getTableDisplayName())))) {
            if (serverOrder.isJoinTable()) {
                final ProductInfo2 joinTableInfo = serverOrder.getJoinTableInfo();
                orderTemplate.setTable(new Table(String.valueOf(joinTableInfo.getId()), joinTableInfo.getName(), serverOrder.getAreaName(), serverOrder.getAreaName()));
            }
            else if (!serverOrder.getTableId().startsWith("serialNo") && !serverOrder.getTableId().startsWith("P")) {
                orderTemplate.setTable(new Table(serverOrder.getTableId(), serverOrder.getTableDisplayName(), serverOrder.getAreaName(), serverOrder.getAreaName()));
            }
        }
        orderTemplate.setPeople(serverOrder.getPeople());
        orderTemplate.setBillId(nullIfBlank(serverOrder.getBillId()));
        orderTemplate.setOperateOpen(new Operate(serverOrder.getOpenerName(), serverOrder.getOpenTime()));
        // Several convert methods later replace this operate with their own operator.
        orderTemplate.setOperate(new Operate(serverOrder.getWaiterName(), Clock.now()));
        // Pre-ordain orders print the masked name and masked phone. Other pre-orders print the
        // VIP's name when a VIP id and VIP info are present. Without them, they print the unmasked
        // pre-ordain name with the masked phone, or an empty string.
        if (serverOrder.isPreOrdain()) {
            orderTemplate.setPersonType(OrderTemplate.PersonType.PRE_PERSON);
            orderTemplate.setPerson(DesensitizeUtils.maskUserName(serverOrder.getPreordainName()));
            orderTemplate.setOrderPhone(DesensitizeUtils.maskPhone(serverOrder.getPreordainPhone()));
        }
        else if (serverOrder.isPreOrder()) {
            orderTemplate.setPersonType(OrderTemplate.PersonType.ORDER_PERSON);
            if (TextUtils2.isNullOrBlank(serverOrder.getVipId()) || serverOrder.getVipPayInfo() == null || serverOrder.getVipPayInfo().getVip() == null) {
                orderTemplate.setPerson(serverOrder.getPreordainName());
                final String maskPhone = DesensitizeUtils.maskPhone(serverOrder.getPreordainPhone());
                String orderPhone;
                if (maskPhone == null) {
                    orderPhone = "";
                }
                else {
                    orderPhone = maskPhone;
                }
                orderTemplate.setOrderPhone(orderPhone);
            }
            else {
                orderTemplate.setPerson(serverOrder.getVipPayInfo().getVip().getName());
                orderTemplate.setOrderPhone(DesensitizeUtils.maskPhone(serverOrder.getPreordainPhone()));
            }
        }
        orderTemplate.setMemo(nullIfBlank(serverOrder.getMemo()));
        orderTemplate.setQrCodeConsume(serverOrder.getRedUrl());
    }

    /**
     * Renders a pre-bill image through a cached print model, and returns null when the model is
     * missing or anything fails. The model type is 17 when the first plain food is skipped.
     * Failing that, it is 17 when the first combo's first sub-food is skipped, and 3 otherwise.
     */
    public static byte[] printPreBillImg(final ServerOrder serverOrder, final ModuleRegistry moduleRegistry) {
        try {
            final OrderDetail2[] foods = serverOrder.getFoods();
            int modelType;
            if (ArrayUtils3.isNotEmptyArray(foods) && foods[0].isSkipped()) {
                modelType = 17;
            }
            else if (ArrayUtils3.isNotEmptyArray(serverOrder.getComboFoods())) {
                final OrderDetail2[] subFoods = serverOrder.getComboFoods()[0].getSubFoods();
                if (ArrayUtils3.isNotEmptyArray(subFoods) && subFoods[0].isSkipped()) {
                    modelType = 17;
                }
                else {
                    modelType = 3;
                }
            }
            else {
                modelType = 3;
            }
            // This method reads the asset only while the cache is empty, so if no key matched it
            // reads the asset again on the next call.
            if (PrintOrderBuilder.printModelCache.size() == 0) {
                final ByteBuffer2 modelBuffer = Gzip.gunzipToBuffer(IoUtils.readAllAndClose(AndroidUtils.openAssetStream("/model/print.model")));
                if (modelBuffer != null) {
                    try {
                        PrintOrderBuilder.printModelVersion = modelBuffer.readInt();
                        // The gunzipped asset holds the version, then a count, then that many key
                        // and byte-block pairs. Unwanted blocks are still read, so the buffer
                        // stays aligned on the next key.
                        for (int count = modelBuffer.readInt(), i = 0; i < count; ++i) {
                            final String key = modelBuffer.readUTF();
                            // only the models used for pre-bill images are kept
                            if (key.startsWith("3_") || key.startsWith("17_")) {
                                PrintOrderBuilder.printModelCache.put(key, IoUtils.readBytes(modelBuffer));
                            }
                            else {
                                IoUtils.readBytes(modelBuffer);
                            }
                        }
                    }
                    catch (Throwable t) {
                        // A read error leaves in the cache whatever entries were read before it.
                        AppLog.error("PrintOrder", "error in read print model", t);
                    }
                    finally {
                        modelBuffer.close();
                    }
                }
            }
            // Keys join the model type with "_03", for example "17_03".
            final byte[] model = PrintOrderBuilder.printModelCache.get(modelType + "_03");
            if (model != null) {
                // The bill argument comes from the order through BillArgument.getBillArgument with
                // fixed flags. The model turns it into print data for index 0.
                final PrintArgument billArgument = BillArgument.getBillArgument(new com.px.print.PrintType(new PrintSourceImpl(moduleRegistry)), serverOrder, false, true, false, false);
                return PrintModel.READER.readObject(new ByteBuffer2(model), PrintOrderBuilder.printModelVersion).getPrintdata(0, billArgument, false, null);
            }
        }
        catch (Throwable t) {
            AppLog.error("PrintOrder", "error in printPreBillImg", t);
        }
        return null;
    }

    /**
     * Splits on commas and parses each part as a long, so "3,12" gives [3, 12]. A non-numeric part
     * throws NumberFormatException, which fillCommonFoodInfo avoids by matching a digit-list
     * pattern first.
     */
    public static long[] parsePrinterIds(final String s) {
        final String[] split = StringUtils.split(s, ",");
        final long[] ids = new long[split.length];
        for (int i = 0; i < split.length; ++i) {
            ids[i] = Long.parseLong(split[i]);
        }
        return ids;
    }

    /**
     * Builds a plain food line in a set order: common info, then price and count, finish barcode,
     * start time, category, single discount, and the remark as uuid.
     */
    public static void fillSingleFood(final ServerOrder serverOrder, final OrderDetail2 orderDetail, final Food food, final boolean isSubOrder) {
        fillCommonFoodInfo(orderDetail, food, false);
        fillSingleOrderPriceAndNum(serverOrder, orderDetail, food, isSubOrder);
        food.setFinishBarCode(nullIfBlank(String.valueOf(orderDetail.getQuickFinishId())));
        food.setCreateTime(orderDetail.getStartTime());
        String value;
        // A secondary id of 0 leaves the category's secondary id null.
        if (orderDetail.getSecondaryId() != 0L) {
            value = Long.toString(orderDetail.getSecondaryId());
        }
        else {
            value = null;
        }
        food.setCategory(new FoodCategory(orderDetail.getFoodCode(), orderDetail.getFoodCode(), value, nullIfBlank(orderDetail.getSecondaryName())));
        fillSingleOrderDiscount(serverOrder, orderDetail, food);
        food.setUuid(orderDetail.getRemark());
    }

    /**
     * Works like fillComboFoodDiscount, but a price discount also includes the sum of the line's
     * additions. For example, additions of 200 plus a discount price of 2200 on a base of 3000
     * give 80.
     */
    public static void fillSingleOrderDiscount(final ServerOrder serverOrder, final OrderDetail2 orderDetail, final Food food) {
        AppLog.infoFormat("PrintOrder", "fillSingleOrderDiscount:%s,%s", orderDetail.getFoodId(), orderDetail.getName());
        if (serverOrder == null) {
            return;
        }
        final DiscountDetail[] calcSingleDiscounts = serverOrder.getCalcSingleDiscounts();
        if (calcSingleDiscounts == null) {
            return;
        }
        for (final DiscountDetail discountDetail : calcSingleDiscounts) {
            if (discountDetail.getDetailId().equals(orderDetail.getDetailId())) {
                if (discountDetail.isPrice()) {
                    int basePrice;
                    if (orderDetail.getPriceChangeInfo() != null) {
                        basePrice = (int)orderDetail.getPriceChangeInfo().getOpTime();
                    }
                    else if (orderDetail.getFoodInfo().isFlagOne() || orderDetail.isWaived()) {
                        basePrice = orderDetail.getRealPrice();
                    }
                    else {
                        basePrice = orderDetail.calcAmountFromFood(orderDetail.getFoodInfo());
                    }
                    final SoldOutFood[] foodAdditions = orderDetail.getFoodAdditions();
                    final double price = (foodAdditions != null ? OrderDetail2.sumAdditionsInt(foodAdditions) : 0) + discountDetail.getPrice();
                    food.setDiscountPercent((int)Math.round(price * 100.0 / basePrice));
                }
                else {
                    food.setDiscountPercent(discountDetail.getDiscount());
                }
                break;
            }
        }
    }

    /**
     * Copies the display details of a line onto a Food: name, spec, unit, temp and DCB flags, temp
     * printer ids, weight, refund reason, sign, discount period, wait state, practices, additions
     * and memo. isCombo only changes the unit to a fixed label.
     */
    public static void fillCommonFoodInfo(final OrderDetail2 orderDetail, final Food food, final boolean isCombo) {
        AppLog.infoFormat("PrintOrder", "fillCommonFoodInfo:%s,%s", orderDetail.getFoodId(), orderDetail.getName());
        // Temp lines (isPrintDetail) get no id.
        if (!orderDetail.isPrintDetail()) {
            food.setId(orderDetail.getFoodId());
        }
        food.setName(nullIfBlank(orderDetail.getName()));
        String name;
        // Takeout lines set a print category and take the spec name as it is. Other lines take the
        // spec name only when it is not blank, and nullIfBlank then drops a blank takeout name
        // too.
        if (orderDetail.isOut()) {
            food.setCategoryPrint(new FoodCategory("", orderDetail.getPrintCategory()));
            name = null;
            if (orderDetail.getSpecification() != null) {
                name = orderDetail.getSpecification().getName();
            }
        }
        else {
            name = null;
            if (orderDetail.getSpecification() != null) {
                name = null;
                if (TextUtils2.isNotBlank(orderDetail.getSpecification().getName())) {
                    name = orderDetail.getSpecification().getName();
                }
            }
        }
        food.setSpec(nullIfBlank(name));
        String unit;
        if (isCombo) {
            unit = "\u4efd";
        }
        else {
            unit = nullIfBlank(orderDetail.getUnit());
        }
        food.setUnit(unit);
        food.setTemp(orderDetail.isPrintDetail());
        food.setFromDCB(orderDetail.isCustomSpec());
        // A temp line routes to the printer ids in its food info's English name when that is a
        // comma list of digits such as "3,12"; failing that, it routes to its memo when the memo
        // is such a list. getFoodInfo must not be null for temp lines.
        if (orderDetail.isPrintDetail()) {
            final String enName = orderDetail.getFoodInfo().getEnName();
            final Pattern compile = Pattern.compile("\\d+(,\\d+)*");
            if (enName != null && compile.matcher(enName).matches()) {
                food.setTempPrinterIds(parsePrinterIds(enName));
            }
            else if (TextUtils2.isNotBlank(orderDetail.getMemo()) && compile.matcher(orderDetail.getMemo()).matches()) {
                food.setTempPrinterIds(parsePrinterIds(orderDetail.getMemo()));
            }
        }
        food.setWeight(orderDetail.isByWeight());
        food.setRefundReason(nullIfBlank(orderDetail.getReason()));
        if (orderDetail.isGift()) {
            food.setSign(Food.Sign.free);
        }
        // Refund is checked after gift, so a line that is both is signed as refund.
        if (orderDetail.isRefund()) {
            food.setSign(Food.Sign.refund);
        }
        if (orderDetail.getFoodActivity() != null && StringUtils.isNotBlank(orderDetail.getFoodActivity().getFoodId())) {
            food.setDiscountPeriod(Food.DiscountPeriod.DISCOUNT_PERIOD);
        }
        // Confirmed wins over adjusted; a line that is neither has its wait state cleared.
        if (orderDetail.isConfirmed()) {
            food.setWait(Food.Wait.WAIT);
        }
        else if (orderDetail.isAdjusted()) {
            food.setWait(Food.Wait.SERVING);
        }
        else {
            food.setWait(null);
        }
        final MarkupOption[] practices = orderDetail.getPractices();
        if (practices != null) {
            final DisorderList<String> practiceNames = new DisorderList<String>();
            for (final MarkupOption markupOption : practices) {
                practiceNames.add(markupOption.getName());
            }
            food.setPractices(practiceNames);
        }
        final SoldOutFood[] foodAdditions = orderDetail.getFoodAdditions();
        if (foodAdditions != null) {
            final DisorderList<Food.Addition> list = new DisorderList<Food.Addition>();
            for (int length = foodAdditions.length, j = 0; j < length; ++j) {
                final SoldOutFood soldOutFood = foodAdditions[j];
                if (soldOutFood != null) {
                    // Each addition's count is its own count times the line count, or times 1 for
                    // weighed lines; for example, an addition count of 2 on a line of 3 gives 6.
                    BigDecimal bigDecimal = new BigDecimal(soldOutFood.getNum());
                    if (orderDetail.isByWeight()) {
                        bigDecimal = bigDecimal.multiply(new BigDecimal(String.valueOf(1.0f)));
                    }
                    else {
                        bigDecimal = bigDecimal.multiply(new BigDecimal(String.valueOf(orderDetail.getNum())));
                    }
                    // The addition price is scaled by NumericUtils.scaleFloatToInt.
                    list.add(new Food.Addition(soldOutFood.getAdditionName(), bigDecimal, Long.valueOf(NumericUtils.scaleFloatToInt(soldOutFood.getPriceUpValue()))));
                }
            }
            food.setAdditions(list);
        }
        if (orderDetail.isOut()) {
            // takeout specifications are given as "{a,b,c}"
            final DisorderList<String> specifications = new DisorderList<String>();
            final String outSpecificationStr = orderDetail.getOutSpecificationStr();
            // Only the text between the first "{" and the first "}" is split on commas, and it
            // replaces any practices set above, so "x{a,b}" gives practices [a, b]. A takeout line
            // without braces keeps its practices. getOutSpecificationStr must not be null here.
            if (outSpecificationStr.contains("{") && outSpecificationStr.contains("}")) {
                final List<String> list2 = Arrays.asList(outSpecificationStr.substring(outSpecificationStr.indexOf(123) + 1, outSpecificationStr.indexOf(125)).split(","));
                specifications.addAll(list2);
                food.setPractices(specifications);
            }
        }
        // Labels take priority as the memo; otherwise a non-blank method string is split on
        // commas.
        if (ArrayUtils3.isNotEmptyArray(orderDetail.getLabels())) {
            food.setMemo(new DisorderList<>(orderDetail.getLabels()));
        }
        else if (TextUtils2.isNotBlank(orderDetail.getMethod())) {
            food.setMemo(new DisorderList<>(StringUtils.split(orderDetail.getMethod(), ",")));
        }
    }

    /**
     * Builds a combo line: common info with the combo unit, count, prices, sub-foods, discount,
     * and the remark as uuid. Sub-foods are set here, before callers run fillComboSubFoods on the
     * result.
     */
    public static void fillComboFood(final ServerOrder serverOrder, final ComboFood comboFood, final Food food) {
        fillCommonFoodInfo(comboFood, food, true);
        food.setCount(new BigDecimal(String.valueOf(comboFood.getNum())));
        fillComboOrderPrice(serverOrder, comboFood, food);
        food.setSubFoods(getSubFoods(serverOrder, comboFood));
        fillComboFoodDiscount(serverOrder, comboFood, food);
        food.setUuid(comboFood.getRemark());
    }

    /**
     * Builds one Food per plain line and then one per combo, in array order, and replaces the
     * template's food list; the list is empty when both arrays are empty. serverOrder may be null,
     * which drops discounts, the join-table split, the pre-ordain combo price rule and the takeout
     * address.
     */
    public static void addPrintFoods(final ServerOrder serverOrder, final OrderDetail2[] foods, final ComboFood[] comboFoods, final OrderTemplate orderTemplate) {
        String billId;
        if (serverOrder != null) {
            billId = serverOrder.getBillId();
        }
        else {
            billId = "null";
        }
        AppLog.infoFormat("PrintOrder", "addPrintFoods:%s", billId);
        final List<Food> printFoods = new ArrayList<Food>();
        if (ArrayUtils3.isNotEmptyArray(foods)) {
            for (final OrderDetail2 orderDetail : foods) {
                final Food food = new Food();
                fillSingleFood(serverOrder, orderDetail, food, false);
                printFoods.add(food);
            }
            // The takeout address is set as the activity only when plain foods are present.
            if (serverOrder != null) {
                final OrderRecord7 outOrderSimpleInfo = serverOrder.getOutOrderSimpleInfo();
                if (outOrderSimpleInfo != null) {
                    orderTemplate.setActivity(nullIfBlank(outOrderSimpleInfo.getAddress()));
                }
            }
        }
        if (ArrayUtils3.isNotEmptyArray(comboFoods)) {
            for (int length = comboFoods.length, j = 0; j < length; ++j) {
                final ComboFood comboFood = comboFoods[j];
                final Food food = new Food();
                fillComboFood(serverOrder, comboFood, food);
                printFoods.add(food);
            }
        }
        orderTemplate.setFoods(printFoods);
    }
}
