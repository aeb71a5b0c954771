/*
 * Turns one order template into the list of receipt templates to print, according to the receipt's
 * kind. processTemplate first gates on matchTable, then sends cashier, kitchen and label receipts
 * down separate paths. Each path may first merge equal foods or split them into single portions,
 * then yields one receipt, one per category, or one per food line, and finally hands the results
 * to archive. Merging and splitting change the Food objects of the message in place and rescale
 * count, total price, additions and sub-foods together. Subclasses supply table and food matching,
 * sorting and archiving.
 */
package com.px.print.processor.impl;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.log.PrintLog;
import com.px.print.common.util.CloneUtil;
import com.px.print.common.util.CollectionUtil;
import com.px.print.common.util.GsonUtil;
import com.px.print.domain.Printer;
import com.px.print.manager.bo.PrintBO;
import com.px.print.processor.Processor;
import com.px.print.template.AbstractTemplate;
import com.px.print.template.bo.Food;
import com.sankuai.sjst.print.receipt.collection.DisorderList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractProcessor<T extends AbstractTemplate> extends Processor<T> {

    /**
     * 判断菜品份数是否可改
     *
     * @param ctx    上下文
     * @param type   打印类型
     * @param bo     模板数据
     * @param food   食材信息
     * @param merged 是否合并
     * @return 布尔值
     */
    private boolean foodChangeAble(PrintContext ctx, ReceiptType type, PrintBO bo, Food food, boolean merged) {
        // A missing, zero or negative count is logged with the food as JSON plus a fresh Exception
        // and reported as not changeable; this also keeps the later divisions by count away from
        // zero.
        if (food.getCount() == null || food.getCount().signum() <= 0) {
            PrintLog.printProcess(ctx.getPrintId(), type, bo, "菜品数量不正确, food={}",
                    new Object[]{GsonUtil.toString(food), new Exception("")});
            return false;
        }

        // Weighed foods can only be changed while merging on cashier receipts, so foodSplit, which
        // passes merged=false, never splits them.
        if (food.isWeight()) {
            return type.getType() == PrinterEnum.Type.CASHIER && merged;
        } else {
            // Fractional portions are not changeable; stripTrailingZeros makes 2.00 count as
            // whole, while 1.5 is rejected.
            if (food.getCount().stripTrailingZeros().scale() > 0) {
                return false;
            }

            int count = food.getCount().intValue();
            List<Food.Addition> additions = food.getAdditions();
            if (additions != null && CollectionUtil.isNotEmpty(additions)) {
                for (Food.Addition addition : additions) {
                    // Each addition must be a positive whole multiple of the food's count, so that
                    // it can be scaled to one portion. With count 2: an addition of 4 passes
                    // (4/2=2, 4%2=0), 3 fails on the remainder, and 1 fails because 1/2 is 0.
                    if (addition.getCount().intValue() / count > 0 && addition.getCount().intValue() % count == 0) {
                        // 可拆分的继续执行
                    } else {
                        // 加料不可拆分直接拒绝拆分任务
                        PrintLog.printProcess(ctx.getPrintId(), type, bo, "加料数量无法整除, food={}",
                                new Object[]{GsonUtil.toString(food), new Exception("")});
                        return false;
                    }
                }
            }

            // Sub-foods follow the same multiple rule, and each one must itself be changeable
            // under the same merged flag.
            if (CollectionUtil.isNotEmpty(food.getSubFoods())) {
                for (Food subFood : food.getSubFoods()) {
                    int subFoodCount = subFood.getCount().intValue();
                    if (subFoodCount / count > 0 && subFoodCount % count == 0) {
                        if (!foodChangeAble(ctx, type, bo, subFood, merged)) {
                            return false;
                        }
                    } else {
                        PrintLog.printProcess(ctx.getPrintId(), type, bo, "子菜数量无法整除, food={}",
                                new Object[]{GsonUtil.toString(subFood), new Exception("")});
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 判断菜品是否一致
     *
     * @param ctx   上下文
     * @param type  打印类型
     * @param bo    templateData
     * @param food1 食材1
     * @param food2 食材2
     * @return 布尔值
     */
    private boolean foodEquals(PrintContext ctx, ReceiptType type, PrintBO bo, Food food1, Food food2) {
        // Weighed foods are compared as they are; a weighed and a counted food never match.
        if (food1.isWeight() && food2.isWeight()) {
            return food1.equals(food2);
        }

        // Counted foods are compared at one portion, so 2×X with addition 2 and 3×X with addition
        // 3 both become 1×X with addition 1 and match. Both are then scaled back to their old
        // counts; callers check both foods with foodChangeAble first, so the scaling divides
        // evenly.
        if (!food1.isWeight() && !food2.isWeight()) {
            int count1 = food1.getCount().intValue();
            int count2 = food2.getCount().intValue();

            // 1份下进行比较
            foodChangeCount(ctx, type, bo, food1, 1);
            foodChangeCount(ctx, type, bo, food2, 1);
            boolean equals = food1.equals(food2);

            // 比较完还原份数
            foodChangeCount(ctx, type, bo, food1, count1);
            foodChangeCount(ctx, type, bo, food2, count2);

            return equals;
        }

        return false;
    }

    /**
     * 处理收银小票
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param bo                templateData
     * @param processingMessage 处理消息
     * @return 集合
     */
    private List<T> processTemplateCashier(PrintContext ctx, ReceiptType type, PrintBO bo, T processingMessage) {
        // Only customer, pay and prepay receipts apply the global food-merge setting; other
        // cashier types are passed through unchanged.
        if (type == ReceiptType.ORDER_CUSTOMER || type == ReceiptType.ORDER_PAY || type == ReceiptType.ORDER_PREPAY) {
            int foodMerge = bo.getFoodMergeGlobal();
            if (foodMerge == PrinterEnum.FoodMerge.MERGE.getValue()) {
                foodMerge(ctx, type, bo, processingMessage);
            } else if (foodMerge == PrinterEnum.FoodMerge.SPLIT.getValue()) {
                foodSplit(ctx, type, bo, processingMessage);
            }
        }

        // Cashier receipts always end as a single template.
        List<T> results = receiptMerge(ctx, type, bo, processingMessage);
        archive(ctx, type, bo, results);
        return results;
    }

    /**
     * 处理厨房小票
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param bo                templateData
     * @param processingMessage 处理消息
     * @return 集合
     */
    private List<T> processTemplateKitchen(PrintContext ctx, ReceiptType type, PrintBO bo, T processingMessage) {
        // Since && binds tighter than ||, table-merge receipts always take this branch. Table-turn
        // receipts take it only when the "food" button is not selected. These skip food matching
        // and print one copy of the message.
        if (type == ReceiptType.ORDER_TABLE_MERGE
                || type == ReceiptType.ORDER_TABLE_TURN && !bo.getButtonSelected(type.getValue(), "food", false)) {
            List<T> results = Collections.singletonList(CloneUtil.clone(processingMessage));
            archive(ctx, type, bo, results);
            return results;
        } else {
            // When no food matches, the receipt is dropped and nothing is archived.
            if (!matchFood(ctx, type, bo, processingMessage)) {
                return Collections.emptyList();
            }

            Printer printer = bo.getPrinter();

            // Kitchen receipts use the printer's own merge setting, not the global one.
            if (printer.getFoodMerge() == PrinterEnum.FoodMerge.MERGE.getValue()) {
                if (type == ReceiptType.ORDER_ADD_SPLIT || type == ReceiptType.ORDER_SERVING_SPLIT) {
                    // On add-split and serving-split receipts, foods are not merged while the
                    // "foodCode" button is selected.
                    if (!bo.getButtonSelected(type.getValue(), "foodCode", false)) {
                        foodMerge(ctx, type, bo, processingMessage);
                    }
                } else {
                    foodMerge(ctx, type, bo, processingMessage);
                }
            } else if (printer.getFoodMerge() == PrinterEnum.FoodMerge.SPLIT.getValue()) {
                foodSplit(ctx, type, bo, processingMessage);
            }

            List<T> results;
            // Split types yield one receipt per food or sub-food. Add-merge receipts on a printer
            // set to split by category yield one receipt per category. Everything else yields one
            // receipt.
            if (type.isSplit()) {
                results = receiptSplitByFoodChild(ctx, type, bo, processingMessage);
            } else if (type == ReceiptType.ORDER_ADD_MERGE
                    && printer.getReceiptMerge() == PrinterEnum.ReceiptMerge.SPLIT_CATEGORY.getValue()) {
                results = receiptSplitByCateChild(ctx, type, bo, processingMessage);
            } else {
                results = receiptMerge(ctx, type, bo, processingMessage);
            }

            archive(ctx, type, bo, results);
            return results;
        }
    }

    /**
     * 处理签标
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param bo                templateData
     * @param processingMessage 处理消息
     * @return 集合
     */
    private List<T> processTemplateTag(PrintContext ctx, ReceiptType type, PrintBO bo, T processingMessage) {
        // Labels always split foods into single portions and print one label per food line, so a
        // food with count 3 and no sub-foods gives three labels.
        if (!matchFood(ctx, type, bo, processingMessage)) {
            return Collections.emptyList();
        }

        foodSplit(ctx, type, bo, processingMessage);

        List<T> results = receiptSplitByFoodChild(ctx, type, bo, processingMessage);
        archive(ctx, type, bo, results);
        return results;
    }

    /**
     * 食物修改过钱和数量
     *
     * @param food1 食材1
     * @param food2 食材2
     */
    public void foodChangeCount(PrintContext ctx, ReceiptType type, PrintBO bo, Food food1, Food food2) {
        // Used for weighed foods: counts and total prices are added directly. The second food's
        // price is added only when the first already has a price.
        food1.setCount(food1.getCount().add(food2.getCount()));

        if (food1.getPriceTotal() != null) {
            food1.setPriceTotal(food1.getPriceTotal() + food2.getPriceTotal());
        }
    }

    /**
     * 食物合并
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param bo                templateData
     * @param processingMessage 处理消息
     */
    public void foodMerge(PrintContext ctx, ReceiptType type, PrintBO bo, T processingMessage) {
        if (CollectionUtil.isEmpty(processingMessage.getFoods())) {
            return;
        }

        // Stamps the receipt type on each food and its direct sub-foods before merging. Deeper
        // levels are not stamped.
        for (Food food : processingMessage.getFoods()) {
            food.setReceiptType(type);
            if (CollectionUtil.isNotEmpty(food.getSubFoods())) {
                for (Food subFood : food.getSubFoods()) {
                    subFood.setReceiptType(type);
                }
            }
        }

        // The merged list replaces the message's foods. Absorbed duplicates disappear, and the
        // surviving Food objects carry the summed counts.
        processingMessage.setFoods(foodMerge(ctx, type, bo, processingMessage.getFoods()));
    }

    /**
     * 按照份数进行拆分
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param bo                templateData
     * @param processingMessage 处理消息
     */
    public void foodSplit(PrintContext ctx, ReceiptType type, PrintBO bo, T processingMessage) {
        if (CollectionUtil.isEmpty(processingMessage.getFoods())) {
            return;
        }

        processingMessage.setFoods(foodSplit(ctx, type, bo, processingMessage.getFoods()));
    }

    /**
     * 合并
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param bo                templateData
     * @param processingMessage 处理消息
     * @return 集合
     */
    public List<T> receiptMerge(PrintContext ctx, ReceiptType type, PrintBO bo, T processingMessage) {
        // One receipt holding a clone of the whole processed message.
        return Collections.singletonList(CloneUtil.clone(processingMessage));
    }

    /**
     * 按照子菜分类来划分小票
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param bo                templateData
     * @param processingMessage 处理消息
     * @return 集合
     */
    public List<T> receiptSplitByCateChild(PrintContext ctx, ReceiptType type, PrintBO bo, T processingMessage) {
        Map<String, T> results = new LinkedHashMap<>();
        List<Food> foods = processingMessage.getFoods();
        // The message's foods are emptied before it is cloned per category, so each category
        // receipt starts with no foods. The caller's message is left with this empty list.
        processingMessage.setFoods(new LinkedList<>());

        if (CollectionUtil.isNotEmpty(foods)) {
            for (Food food : foods) {
                if (CollectionUtil.isNotEmpty(food.getSubFoods())) {
                    List<Food> subFoods = food.getSubFoods();
                    // The parent's sub-food list is replaced before the parent is cloned, so each
                    // per-category clone starts with no sub-foods.
                    food.setSubFoods(new DisorderList<>());

                    // Keyed per parent: within one parent, sub-foods of the same category share
                    // one clone of it. Example: P with A(cat1), B(cat2), C(cat1) gives receipt
                    // cat1 a P clone holding A and C, and receipt cat2 a P clone holding B.
                    Map<String, Food> filterFoods = new HashMap<>();
                    for (Food subFood : subFoods) {
                        // A missing category groups under the key "". A parent with sub-foods is
                        // grouped only by its sub-foods' categories, never by its own.
                        String cateId = subFood.getCategory() == null ? "" : subFood.getCategory().getId();

                        T recipient = results.get(cateId);
                        if (recipient == null) {
                            recipient = CloneUtil.clone(processingMessage);
                            results.put(cateId, recipient);
                        }

                        Food recipientFood = filterFoods.get(cateId);
                        if (recipientFood == null) {
                            recipientFood = CloneUtil.clone(food);
                            filterFoods.put(cateId, recipientFood);
                            recipient.getFoods().add(recipientFood);
                        }

                        recipientFood.getSubFoods().add(subFood);
                    }
                } else {
                    // A food without sub-foods goes as the same object into the receipt for its
                    // own category.
                    String cateId = food.getCategory() == null ? "" : food.getCategory().getId();

                    T recipient = results.get(cateId);
                    if (recipient == null) {
                        recipient = CloneUtil.clone(processingMessage);
                        results.put(cateId, recipient);
                    }
                    recipient.getFoods().add(food);
                }
            }
        }
        // The LinkedHashMap keeps receipts in the order their categories first appear. No foods
        // gives an empty list.
        return new ArrayList<>(results.values());
    }

    /**
     * 根据明细进行拆分
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param bo                templateData
     * @param processingMessage 处理消息
     * @return 集合
     */
    public List<T> receiptSplitByFoodChild(PrintContext ctx, ReceiptType type, PrintBO bo, T processingMessage) {
        List<T> templates = new ArrayList<>();
        List<Food> foods = processingMessage.getFoods();
        // Foods are detached from the message before cloning, so each clone gets only the food set
        // on it next.
        processingMessage.setFoods(null);

        if (CollectionUtil.isNotEmpty(foods)) {
            for (Food father : foods) {
                if (CollectionUtil.isEmpty(father.getSubFoods())) {
                    T recipient = CloneUtil.clone(processingMessage);
                    // A food without sub-foods forms its own receipt. Collections.singletonList is
                    // immutable, so that receipt's food list cannot be appended to.
                    recipient.setFoods(Collections.singletonList(father));
                    templates.add(recipient);
                } else {
                    List<Food> subFoods = father.getSubFoods();
                    // Sub-foods are detached so the parent clones carry none. Each sub-food then
                    // gets its own receipt, with a parent clone holding just that one sub-food: P
                    // with A and B gives two receipts.
                    father.setSubFoods(null);
                    for (Food subFood : subFoods) {
                        // The refund reason is cleared on every sub-food printed in this split.
                        subFood.setRefundReason(null);
                        T recipient = CloneUtil.clone(processingMessage);

                        Food fatherClone = CloneUtil.clone(father);
                        recipient.setFoods(Collections.singletonList(fatherClone));

                        fatherClone.setSubFoods(new DisorderList<>(subFood));
                        templates.add(recipient);
                    }
                }
            }
        }

        return templates;
    }

    /**
     * 处理模板
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param bo                templateData
     * @param processingMessage 处理消息
     * @return 集合
     */
    @Override
    public List<T> processTemplate(PrintContext ctx, ReceiptType type, PrintBO bo, T processingMessage) {

        // The table check gates every receipt type. Receipt types that are not cashier, kitchen or
        // label give an empty list.
        if (!matchTable(ctx, type, bo, processingMessage)) {
            return Collections.emptyList();
        }

        switch (type.getType()) {
            case CASHIER:
                return processTemplateCashier(ctx, type, bo, processingMessage);
            case KITCHEN:
                return processTemplateKitchen(ctx, type, bo, processingMessage);
            case LABEL:
                return processTemplateTag(ctx, type, bo, processingMessage);
            default:
                return Collections.emptyList();
        }
    }

    /**
     * 食材拆分
     *
     * @param ctx          上下文
     * @param type         打印类型
     * @param bo           templateData
     * @param inputFoods   输入食物
     * @return disorder list
     */
    private DisorderList<Food> foodSplit(PrintContext ctx, ReceiptType type, PrintBO bo, List<Food> inputFoods) {
        DisorderList<Food> output = new DisorderList<>();
        for (Food currentFood : inputFoods) {
            // Foods that cannot be changed are kept whole: weighed, fractional, or with additions
            // or sub-foods that do not divide evenly.
            if (!foodChangeAble(ctx, type, bo, currentFood, false)) {
                output.add(currentFood);
            } else {
                int count = currentFood.getCount().intValue();
                // Scales the food to one portion, which also scales its additions and sub-foods.
                // The original count is read first to know how many copies to make.
                foodChangeCount(ctx, type, bo, currentFood, 1);

                if (CollectionUtil.isNotEmpty(currentFood.getSubFoods())) {
                    // Sub-foods are split after rescaling and before cloning, so every copy gets
                    // the split sub-food list. Example: X×3 with sub S×6 becomes X×1 with S×2,
                    // then S×1 and S×1, and X is output three times, each with two S lines.
                    currentFood.setSubFoods(foodSplit(ctx, type, bo, currentFood.getSubFoods()));
                }

                output.add(currentFood);

                // Copies follow the original directly, so count n becomes n adjacent entries.
                for (int index = 1; index < count; index++) {
                    output.add(CloneUtil.clone(currentFood));
                }
            }
        }
        return output;
    }

    /**
     * 食物修改计数
     *
     * @param ctx          上下文
     * @param type         打印类型
     * @param bo           templateData
     * @param food         食材
     * @param count        计数
     */
    public void foodChangeCount(PrintContext ctx, ReceiptType type, PrintBO bo, Food food, int count) {
        // The new values come from dividing by the old count and then multiplying by the new
        // count. Example: old 2, new 1, addition 4 gives 4/2*1=2. The old count is truncated by
        // intValue. Additions and sub-food counts use integer division, so results are exact only
        // when they divide evenly, which foodChangeAble checks. A zero old count makes these
        // integer divisions throw ArithmeticException.
        int oldCount = food.getCount().intValue();
        food.setCount(new BigDecimal(count));
        if (food.getPriceTotal() != null) {
            food.setPriceTotal(food.getPriceTotal() / oldCount * count);
        }

        List<Food.Addition> additions = food.getAdditions();
        if (additions != null && CollectionUtil.isNotEmpty(additions)) {
            for (Food.Addition addition : additions) {
                int originCount = addition.getCount().intValue();
                addition.setCount(new BigDecimal(originCount / oldCount * count));
            }
        }

        if (CollectionUtil.isNotEmpty(food.getSubFoods())) {
            for (Food subFood : food.getSubFoods()) {
                int originCount = subFood.getCount().intValue();
                // Each sub-food is rescaled by the same ratio, recursing through its own additions
                // and sub-foods.
                foodChangeCount(ctx, type, bo, subFood, originCount / oldCount * count);
            }
        }
    }

    /**
     * 食材合并
     *
     * @param ctx          上下文
     * @param type         打印类型
     * @param bo           templateData
     * @param inputFoods   输入食物
     * @return disorder list
     */
    private DisorderList<Food> foodMerge(PrintContext ctx, ReceiptType type, PrintBO bo, List<Food> inputFoods) {
        // Works on a copy of the input, so removing absorbed candidates does not change the
        // caller's list. The output keeps first-occurrence order.
        LinkedList<Food> linkedList = new LinkedList<>(inputFoods);
        DisorderList<Food> output = new DisorderList<>();

        Food currentFood = linkedList.pollFirst();
        while (currentFood != null) {
            output.add(currentFood);
            // A food that cannot be changed is output as is and never absorbs later foods. It was
            // added to the output above regardless.
            if (foodChangeAble(ctx, type, bo, currentFood, true)) {
                if (CollectionUtil.isNotEmpty(currentFood.getSubFoods())) {
                    // Sub-foods are merged before comparing, so two parents whose sub-food lines
                    // differ only in how they are split still compare equal.
                    currentFood.setSubFoods(foodMerge(ctx, type, bo, currentFood.getSubFoods()));
                }

                Iterator<Food> iterator = linkedList.iterator();
                while (iterator.hasNext()) {
                    Food candidateFood = iterator.next();
                    // Candidates that cannot be changed are left in the queue and are output later
                    // as their own entries. Changeable candidates get their sub-foods merged even
                    // when they turn out not to match.
                    if (foodChangeAble(ctx, type, bo, candidateFood, true)) {
                        if (CollectionUtil.isNotEmpty(candidateFood.getSubFoods())) {
                            candidateFood.setSubFoods(foodMerge(ctx, type, bo, candidateFood.getSubFoods()));
                        }
                        boolean equals = foodEquals(ctx, type, bo, currentFood, candidateFood);
                        if (equals) {
                            if (currentFood.isWeight()) {
                                foodChangeCount(ctx, type, bo, currentFood, candidateFood);
                            } else {
                                // Counted foods are rescaled to the summed count, so price,
                                // additions and sub-foods grow by the same ratio. Example: current
                                // 2 plus candidate 3 rescales current from 2 to 5.
                                foodChangeCount(ctx, type, bo, currentFood, currentFood.getCount().intValue() + candidateFood.getCount().intValue());
                            }
                            // The absorbed candidate is removed so it is neither output nor
                            // compared again.
                            iterator.remove();
                        }
                    }
                }
            }

            currentFood = linkedList.pollFirst();
        }

        return output;
    }

    /**
     * 判断餐台
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param templateData      templateData
     * @param processingMessage 处理消息
     * @return 布尔值
     */
    public abstract boolean matchTable(PrintContext ctx, ReceiptType type, PrintBO templateData, T processingMessage);

    /**
     * 匹配食物
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param templateData      templateData
     * @param processingMessage 处理消息
     * @return 布尔值
     */
    public abstract boolean matchFood(PrintContext ctx, ReceiptType type, PrintBO templateData, T processingMessage);

    /**
     * 食物排序
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param templateData      templateData
     * @param processingMessage 处理消息
     */
    public abstract void foodSort(PrintContext ctx, ReceiptType type, PrintBO templateData, T processingMessage);

    /**
     * 存档
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param templateData      templateData
     * @param results           处理结果
     */
    public abstract void archive(PrintContext ctx, ReceiptType type, PrintBO templateData, List<T> results);

    /**
     * 按分类拆分小票
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param bo                templateData
     * @param processingMessage 处理消息
     * @return 集合
     */
    public List<T> receiptSplitByCate(PrintContext ctx, ReceiptType type, PrintBO bo, T processingMessage) {
        return null;
    }

    /**
     * 按菜品拆分小票
     *
     * @param ctx               上下文
     * @param type              打印类型
     * @param bo                templateData
     * @param processingMessage 处理消息
     * @return 集合
     */
    public List<T> receiptSplitByFood(PrintContext ctx, ReceiptType type, PrintBO bo, T processingMessage) {
        return null;
    }

}
