/*
 * Prepares order receipts for one printer: matchFood keeps only the foods that printer should
 * print, matchTable checks the table's area, and archive reshapes the surviving foods and fills in
 * the titles, money labels and page numbers. Dine-in foods are matched by food id or temp printer
 * id, and takeout foods by print category name. Merged-table orders are rebuilt from their sub
 * orders. Archive changes Food objects in place by prefixing names and negating counts, so running
 * it twice on the same template prefixes or negates again. For merge receipts it fills the combo
 * and category groupings; for split receipts it replaces the food list with a flat one.
 */
package com.px.print.processor.impl;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.DeviceUtil;
import com.px.print.common.log.PrintLog;
import com.px.print.common.util.ArrayUtil;
import com.px.print.common.util.CollectionUtil;
import com.px.print.domain.Printer;
import com.px.print.manager.bo.PrintBO;
import com.px.print.template.AbstractTemplate;
import com.px.print.template.OrderTemplate;
import com.px.print.template.bo.Food;
import com.px.print.template.bo.FoodCategory;
import com.px.print.template.bo.Table;
import com.sankuai.sjst.print.receipt.collection.DisorderList;
import com.sankuai.sjst.print.receipt.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 出单点菜单处理器
 */
public class OrderProcessor extends AbstractProcessor<OrderTemplate> {

    /** 出单配置: 按菜品分类 */
    public static final String BUTTON_FOOD_CATE = "foodCate";
    /**
     * Button key read through getButtonSelected; when it is on, pay, add-merge and serving-merge
     * receipts get an Index object, which turns on item numbering.
     */
    public static final String BUTTON_FOOD_INDEX = "index";

    /** 外卖标签不拼接规格和做法的机构Id */
    public static final long CHARLIE_AGENCY_ID = 36875L;

    /**
     * Food layout runs before archiveTitle, so label names are built from the reshaped list. For
     * example, a split combo's sub food is already named "#Set A-Rice" before its spec is
     * appended.
     */
    @Override
    public void archive(PrintContext ctx, ReceiptType type, PrintBO bo, List<OrderTemplate> list) {
        // Read once and used as the page total, so a list of 3 gets pages 1/3, 2/3 and 3/3.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            OrderTemplate t = list.get(i);
            if (type.isSplit()) {
                archiveFoodSplit(ctx, type, bo, t);
            } else {
                archiveFoodMerge(ctx, type, bo, t);
            }
            archiveTitle(ctx, type, t);
            archiveMoneyTitle(ctx, type, t);
            archiveMoneyDisplay(ctx, type, t);
            t.setPage(i + 1);
            t.setPageTotal(size);
        }
    }

    /**
     * An empty food list is logged and rejected at once. Otherwise the list is replaced by the
     * filtered one, and the result is false when filtering removed every food.
     */
    @Override
    public boolean matchFood(PrintContext ctx, ReceiptType type, PrintBO bo, OrderTemplate t) {
        if (CollectionUtil.isEmpty(t.getFoods())) {
            PrintLog.printProcess(ctx.getPrintId(), type, bo, "菜品列表为空");
            return false;
        }
        if (ctx.getPrintType() != PrintType.TAKEOUT) {
            t.setFoods(matchFoodOrder(ctx, type, bo, t, t.getFoods()));
        } else {
            t.setFoods(matchFoodTakeout(ctx, type, bo, t, t.getFoods()));
        }
        return CollectionUtil.isNotEmpty(t.getFoods());
    }

    /**
     * An order with no table always passes. Without sub orders only the table's own area is
     * checked. Merged orders go to matchTableUnion, which also rewrites the table's sub tables,
     * the people count and the foods.
     */
    @Override
    public boolean matchTable(PrintContext ctx, ReceiptType type, PrintBO bo, OrderTemplate t) {
        if (t.getTable() == null) {
            return true;
        }
        if (CollectionUtil.isEmpty(t.getSubOrders())) {
            return matchTableSingle(ctx, type, bo, t);
        } else {
            return matchTableUnion(ctx, type, bo, t);
        }
    }

    /**
     * No reordering is done; foods keep the order that matching left them in.
     */
    @Override
    public void foodSort(PrintContext ctx, ReceiptType type, PrintBO bo, OrderTemplate t) {

    }

    /**
     * Sorts foods into four lists: single or combo, crossed with normal or refund. On
     * ORDER_REFUND_MERGE every refunded food counts as normal, so that receipt lists its refunds
     * in the main sections.
     */
    private void archiveFoodMerge(PrintContext ctx, ReceiptType type, PrintBO bo, OrderTemplate t) {
        if (CollectionUtil.isEmpty(t.getFoods())) {
            return;
        }

        // 勾选了菜品序号时, 结账/加菜合单/上菜合单小票显示序号
        if (bo.getButtonSelected(type.getValue(), BUTTON_FOOD_INDEX, false)
                && (type == ReceiptType.ORDER_PAY || type == ReceiptType.ORDER_ADD_MERGE || type == ReceiptType.ORDER_SERVING_MERGE)) {
            // Only the presence of this object matters; its contents are left at their defaults.
            t.setIndex(new OrderTemplate.Index());
        }

        // 正常菜, 退菜, 套餐正常菜, 套餐退菜四类
        List<Food> foodsNormalSingle = new ArrayList<>();
        List<Food> foodsRefundSingle = new ArrayList<>();
        List<Food> foodsNormalCombo = new ArrayList<>();
        List<Food> foodsRefundCombo = new ArrayList<>();

        // A food with no sub foods is a single dish, and any food with sub foods is a combo.
        for (Food e : t.getFoods()) {
            if (CollectionUtil.isEmpty(e.getSubFoods())) {
                if (e.getSign() == Food.Sign.refund && type != ReceiptType.ORDER_REFUND_MERGE) {
                    foodsRefundSingle.add(e);
                } else {
                    foodsNormalSingle.add(e);
                }
            } else {
                if (e.getSign() == Food.Sign.refund && type != ReceiptType.ORDER_REFUND_MERGE) {
                    foodsRefundCombo.add(e);
                } else {
                    foodsNormalCombo.add(e);
                }
            }
        }

        // 转台小票始终按分类, 加菜合单小票默认按分类
        boolean archiveCategory = type == ReceiptType.ORDER_TABLE_TURN ? true
                                    : bo.getButtonSelected(type.getValue(), BUTTON_FOOD_CATE, type == ReceiptType.ORDER_ADD_MERGE);
        // Refunded singles are never split by category; they are passed false and end up in one
        // unnamed group. Normal singles follow the archiveCategory setting, which is always on for
        // table turn and on by default only for add-merge.
        t.setFoodsCombo(archiveFoodMergeCombo(ctx, type, bo, foodsNormalCombo, true));
        t.setFoodsComboRefund(archiveFoodMergeCombo(ctx, type, bo, foodsRefundCombo, false));
        t.setFoodsCate(archiveFoodMergeSingle(ctx, type, bo, foodsNormalSingle, archiveCategory));
        t.setFoodsCateRefund(archiveFoodMergeSingle(ctx, type, bo, foodsRefundSingle, false));

    }

    /**
     * For each combo, sub foods that share a combo group are collected under that group, in the
     * order first seen. The combo's comboGroups list is then set from those keys.
     */
    private List<Food> archiveFoodMergeCombo(PrintContext ctx, ReceiptType type, PrintBO bo, List<Food> foods, boolean todo) {
        // 同组的套餐菜品放在一起
        for (Food t : foods) {
            Map<FoodCategory, List<Food>> mapCategory = new LinkedHashMap<>();
            for (Food food : t.getSubFoods()) {
                // A sub food without a combo group is put under a new FoodCategory(null, null)
                // key.
                FoodCategory category = food.getComboGroup() == null
                                        ? new FoodCategory(null, null)
                                        : food.getComboGroup();
                if (category == null) {
                    category = new FoodCategory(null, null);
                }
                List<Food> oneSet = mapCategory.get(category);
                if (oneSet == null) {
                    oneSet = new ArrayList<>();
                    mapCategory.put(category, oneSet);
                    // The category object holds its own list, so later adds to oneSet also fill
                    // category.getFoods(). This changes the group object shared with the food.
                    category.setFoods(oneSet);
                }
                oneSet.add(food);
            }
            t.setComboGroups(new ArrayList<>(mapCategory.keySet()));
        }
        return foods;
    }

    private List<FoodCategory> archiveFoodMergeSingle(PrintContext ctx, ReceiptType type, PrintBO bo, List<Food> foods, boolean todo) {
        // 菜品分类
        Map<FoodCategory, List<Food>> mapCategory = new LinkedHashMap<>();
        for (Food food : foods) {
            FoodCategory category = todo ? food.getCategory() : new FoodCategory(null, null);
            if (category == null) {
                category = new FoodCategory(null, null);
            }
            List<Food> oneSet = mapCategory.get(category);
            if (oneSet == null) {
                oneSet = new ArrayList<>();
                mapCategory.put(category, oneSet);
                category.setFoods(oneSet);
            }
            oneSet.add(food);
        }

        // 菜品二级分类
        for (FoodCategory category : mapCategory.keySet()) {
            Map<FoodCategory, List<Food>> mapSecondCategory = new LinkedHashMap<>();
            for (Food food : mapCategory.get(category)) {
                // The second-level key is rebuilt from the first category's secondId and
                // secondName; it is not taken from the food directly.
                FoodCategory second = todo && food.getCategory() != null ? new FoodCategory(food.getCategory().getSecondId(), food.getCategory().getSecondName()) : new FoodCategory(null, null);
                List<Food> oneSet = mapSecondCategory.get(second);
                if (oneSet == null) {
                    oneSet = new ArrayList<>();
                    mapSecondCategory.put(second, oneSet);
                    second.setFoods(oneSet);
                }
                oneSet.add(food);
            }
            category.setSecondCategory(new ArrayList<>(mapSecondCategory.keySet()));

            // 无二级分类排在最后面
            for (int i = 0; category.getSecondCategory().size() > 1 && i < category.getSecondCategory().size(); i++) {
                FoodCategory cNull = category.getSecondCategory().get(i);
                if (cNull.getName() == null || "".equals(cNull.getName())) {
                    cNull.setName("其它");
                    category.getSecondCategory().remove(cNull);
                    category.getSecondCategory().add(cNull);
                    break;
                }
            }
        }
        // Returns the first-level categories in the order first seen, each carrying its foods and
        // its second-level groups.
        return new ArrayList<>(mapCategory.keySet());
    }

    /**
     * 菜品拆单 <br>
     * 拆打印
     */
    private void archiveFoodSplit(PrintContext ctx, ReceiptType type, PrintBO bo, OrderTemplate t) {
        if (CollectionUtil.isEmpty(t.getFoods())) {
            return;
        }
        // Each combo line comes first and its sub foods follow it.
        List<Food> foods = new LinkedList<Food>();
        for (Food food : t.getFoods()) {
            if (type == ReceiptType.ORDER_REFUND_SPLIT && food.getCount() != null) {
                food.setCount(food.getCount().negate());
            }
            if (CollectionUtil.isNotEmpty(food.getSubFoods())) {
                food.setName("#" + food.getName());
                // 标签只打子菜, 其它小票同时打套餐和子菜
                if (type != ReceiptType.ORDER_LABEL) {
                    foods.add(food);
                }
                for (Food subFood : food.getSubFoods()) {
                    foods.add(subFood);
                    if (type == ReceiptType.ORDER_LABEL) {
                        subFood.setName(food.getName() + "-" + subFood.getName());
                        subFood.setPriceUnitName(Food.PriceUnitName.PRICE_TOTAL);
                        subFood.setPriceTotal(food.getPriceTotal());
                        subFood.setPriceUnit(food.getPriceTotal());
                    } else {
                        subFood.setName("." + subFood.getName());
                        subFood.setPriceTotal(null);
                        subFood.setPriceUnit(null);
                    }
                }
            } else {
                foods.add(food);
            }
        }
        t.setFoods(foods);
    }

    /**
     * Only the prepay, invoice and pay receipts are touched, and each is told whether the order is
     * takeout.
     */
    private void archiveMoneyDisplay(PrintContext ctx, ReceiptType type, OrderTemplate t) {
        switch (type) {
            case ORDER_PREPAY:
            case ORDER_INVOICE:
            case ORDER_PAY:
                t.processMoneyDisplay(ctx.getPrintType() == PrintType.TAKEOUT);
                break;
            default:
        }
    }

    /**
     * Invoice and pay get takeout or dine-in wording for the paid and discount lines. Prepay is
     * left unchanged here.
     */
    private void archiveMoneyTitle(PrintContext ctx, ReceiptType type, OrderTemplate t) {
        switch (type) {
            case ORDER_INVOICE:
            case ORDER_PAY:
                if (ctx.getPrintType() == PrintType.TAKEOUT) {
                    t.setMoneyPayName("顾客实际支付");
                    t.setMoneyDiscountName("活动补贴");
                } else {
                    t.setMoneyPayName("实收金额");
                    t.setMoneyDiscountName("优免金额");
                }
                break;
            default:
        }
    }

    /**
     * For pay, prepay and invoice receipts the title is built as order type or "-platform", then
     * booking, then reprint, then status. Example: a dine-in booked order reprinted twice that was
     * both reversed and credited gives "<type>(预点餐)(补2)(反结挂账)". Free takes priority over credit,
     * and a reversal alone reads "(反结账单)".
     */
    private void archiveTitle(PrintContext ctx, ReceiptType type, OrderTemplate t) {
        switch (type) {
            case ORDER_INVOICE:
            case ORDER_PREPAY:
            case ORDER_PAY:
                StringBuilder title = new StringBuilder();
                if (t.getOrderType() != null) {
                    if (t.getOrderType() == AbstractTemplate.OrderType.TAKE_OUT) {
                        title.append("-");
                        title.append(t.getPlatform());
                    } else {
                        title.append(t.getOrderType());
                    }
                }
                if (t.isBooking()) {
                    title.append("(预点餐)");
                }
                StringBuilder anti = new StringBuilder();
                if (t.isAnti()) {
                    anti.append("反结");
                }
                if (t.isFree()) {
                    anti.append("免单");
                } else if (t.isCredit()) {
                    anti.append("挂账");
                } else if (t.isAnti()) {
                    anti.append("账单");
                }
                if (anti.length() != 0) {
                    anti.insert(0, "(").append(")");
                }
                if (t.getReprintCount() != null) {
                    title.append("(补");
                    title.append(t.getReprintCount());
                    title.append(")");
                }
                title.append(anti);
                t.setTitle(title.toString());
                break;
            case ORDER_ADD_MERGE:
            case ORDER_ADD_SPLIT:
                if (t.isAdd()) {
                    t.setTitle("加菜");
                } else {
                    t.setTitle("点菜");
                }
                break;
            // The customer receipt gets a title only for added dishes; otherwise its title is left
            // as it was.
            case ORDER_CUSTOMER:
                if (t.isAdd()) {
                    t.setTitle("-加菜");
                }
                break;
            // For takeout labels, except for the agency in CHARLIE_AGENCY_ID, spec and practices
            // are folded into the name as name[spec]{practices}. They are then cleared so they do
            // not print a second time.
            case ORDER_LABEL:
                if (ctx.getPrintType() == PrintType.TAKEOUT
                        && ctx.getAgencyId() != CHARLIE_AGENCY_ID) {
                    for (Food food : t.getFoods()) {
                        StringBuilder name = new StringBuilder();
                        name.append(food.getName());
                        if (!StringUtil.isEmpty(food.getSpec())) {
                            name.append("[");
                            name.append(food.getSpec());
                            name.append("]");
                        }
                        if (CollectionUtil.isNotEmpty(food.getPractices())) {
                            name.append("{");
                            name.append(StringUtil.join(food.getPractices()));
                            name.append("}");
                        }
                        food.setPractices(null);
                        food.setSpec(null);
                        food.setName(name.toString());
                    }
                }
                break;
            default:
        }
    }

    /**
     * If the printer has no food ids, the result is empty and every food is filtered out. A combo
     * is kept only if at least one sub food survives the recursive match; the combo's own id is
     * not checked. A plain food matches by id, a temp food matches by the printer's id, and a temp
     * food from DCB matches by the printer's tempId.
     */
    private DisorderList<Food> matchFoodOrder(PrintContext ctx, ReceiptType type, PrintBO bo, OrderTemplate t, List<Food> foods) {
        DisorderList<Food> newFoods = new DisorderList<>();
        Set<String> printerFoodIds = bo.geFoodIds();
        if (CollectionUtil.isEmpty(printerFoodIds)) {
            return newFoods;
        }
        for (Food e : foods) {
            if (CollectionUtil.isNotEmpty(e.getSubFoods())) {
                e.setSubFoods(matchFoodOrder(ctx, type, bo, t, e.getSubFoods()));
                if (CollectionUtil.isNotEmpty(e.getSubFoods())) {
                    newFoods.add(e);
                } else {
                    PrintLog.printProcess(ctx.getPrintId(), type, bo, "foodId={}, 套餐子菜全部被过滤", e.getId());
                    // 套餐菜品为空, 不显示该套餐
                }
                continue;
            }
            if (!e.isTemp()) {
                if (printerFoodIds.contains(e.getId())) {
                    newFoods.add(e);
                    continue;
                }
            } else if (!e.isFromDCB()) {
                if (ArrayUtil.contain(e.getTempPrinterIds(), bo.getPrinter().getId())) {
                    newFoods.add(e);
                    continue;
                }
            } else if (ArrayUtil.contain(e.getTempPrinterIds(), bo.getPrinter().getTempId())) {
                newFoods.add(e);
                continue;
            }
            // Reached by every non-combo food that no branch accepted.
            PrintLog.printProcess(ctx.getPrintId(), type, bo, "foodId={}, 菜品被过滤", e.getId());
        }
        return newFoods;
    }

    /**
     * A food with no print category, or with an empty category name, is always kept. Any other
     * food is kept only when the printer's category names include its category name.
     */
    private DisorderList<Food> matchFoodTakeout(PrintContext ctx, ReceiptType type, PrintBO bo, OrderTemplate t, List<Food> foods) {
        DisorderList<Food> newFoods = new DisorderList<>();
        Set<String> printerCateNames = bo.getCategoryNames();
        for (Food e : foods) {
            FoodCategory category = e.getCategoryPrint();
            if (category == null || StringUtil.isEmpty(category.getName())) {
                // 无打印分类的菜品不过滤
                newFoods.add(e);
                continue;
            }
            if (CollectionUtil.contains(printerCateNames, category.getName())) {
                newFoods.add(e);
                continue;
            }
            PrintLog.printProcess(ctx.getPrintId(), type, bo, "foodId={}, 外卖菜品被过滤", e.getName());
        }
        return newFoods;
    }

    /**
     * 根据单桌上台匹配打印机区域
     */
    private boolean matchTableSingle(PrintContext ctx, ReceiptType type, PrintBO bo, OrderTemplate t) {
        Printer printer = bo.getPrinter();
        Set<String> printerAreaIds = printer.getAreaIdSet();
        Table orderTable = t.getTable();
        if (DeviceUtil.isHandPos(printer.getDeviceTypeOwn())
                || printerAreaIds.contains(orderTable.getAreaId())) {
            return true;
        }
        PrintLog.printProcess(ctx.getPrintId(), type, bo, "桌台被过滤");
        return false;
    }

    /**
     * 根据多桌合单上台匹配打印机区域
     */
    private boolean matchTableUnion(PrintContext ctx, ReceiptType type, PrintBO bo, OrderTemplate o) {
        Printer printer = bo.getPrinter();
        // Sub tables and people are reset first, so values from an earlier call are not added
        // twice.
        o.getTable().setSubTables(new ArrayList<>());
        o.setPeople(0); // 人数
        Map<String, Food> foodIds = new HashMap<String, Food>(); // 合单菜品列表
        List<Food> foods = new ArrayList<>(); //菜品列表
        boolean have = false;
        Set<String> printerAreaIds = bo.getPrinter().getAreaIdSet();

        for (OrderTemplate t : o.getSubOrders()) {
            boolean find = false;
            Table orderTable = t.getTable();
            if (DeviceUtil.isHandPos(printer.getDeviceTypeOwn())
                    || printerAreaIds.contains(orderTable.getAreaId())) {
                find = true;
            }

            // 收银机打印全部桌号及相应的菜品, 不控制区域
            // 其它打印机按区域过滤
            if (type.getType() == PrinterEnum.Type.CASHIER || find) {
                o.getTable().getSubTables().add(orderTable);
                o.setPeople(o.getPeople() + t.getPeople());
                List<Food> subFoods = t.getFoods();
                if (CollectionUtil.isNotEmpty(subFoods)) {
                    for (Food food : subFoods) {
                        // 非收银打印机的称重商品不合并
                        if (food.isWeight() && type.getType() != PrinterEnum.Type.CASHIER) {
                            foods.add(food);
                        } else {
                            // Foods are merged by uuid plus sign, so a normal dish and a refunded
                            // one with the same uuid stay on separate lines.
                            String key = food.getUuid() + (food.getSign() != null ? food.getSign().name() : "");
                            Food foodId = foodIds.get(key);
                            if (foodId == null) {
                                foodIds.put(key, food);
                                foods.add(food);
                            } else if (foodId.isWeight() || foodId.isTemp()) {
                                // If the first kept copy is weighed or temporary, the second Food
                                // is handed over whole instead of a summed count.
                                foodChangeCount(ctx, type, bo, foodId, food);
                            } else {
                                // 智能合单, 存在相同的菜品uuid, 数量累加
                                foodChangeCount(ctx, type, bo, foodId, foodId.getCount().intValue() + food.getCount().intValue());
                            }
                        }
                    }
                }
            }
            if (find) {
                have = true;
            }
        }

        // The foods are replaced with the merged list even when no area matched.
        o.setFoods(foods);
        if (!have) {
            PrintLog.printProcess(ctx.getPrintId(), type, bo, "areaId={}, 桌台区域全部被过滤");
        }
        return have;
    }

}
