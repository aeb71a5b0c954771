/*
 * Builds the print argument tree for a customer bill from a ServerOrder. The PrintDetail overload
 * of getBillArgument is the entry point. It can first merge duplicate single and combo dishes with
 * mergeFood and mergeComboFood. It then turns combos and single dishes into numbered row
 * arguments, collects payment and refund rows, and totals dish prices and discounts. Everything is
 * packed into one ArrayPrintArgument of positional values, child row groups and display flags. The
 * comparison helpers decide which dishes count as duplicates, the merge helpers add up their
 * quantities, needed amounts and discounts, and row numbers are carried between steps in int
 * counters.
 */
package com.px.print.argument;

import com.px.print.FoodTypeSorter;
import com.px.print.PrintDetail;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.MoneyUtils;
import unnamed.OrderDetailMapper;
import unnamed.ProductItem;
import unnamed.DiscountInfo;
import unnamed.TextUtils2;
import unnamed.AppLog;
import unnamed.Clock;
import unnamed.ServerOrder;
import unnamed.ArrayUtils3;
import unnamed.OrderDetail2;
import unnamed.PayItem2;
import unnamed.DiscountSummary2;
import unnamed.ComboFood;
import unnamed.DiscountDetail;
import unnamed.NumericUtils;
import unnamed.DesensitizeUtils;
import unnamed.SoldOutFood;
import unnamed.Promotion;
import unnamed.Category2;
import unnamed.ProductInfo;
import unnamed.DiscountDetail2;
import unnamed.OrderRecord7;
import unnamed.PayOrderItem;
import unnamed.PayCalculator;
import unnamed.AccountData;

/**
 * Holds only static helpers. TAG is the log tag passed to the AppLog warning and error calls
 * below.
 */
public class BillArgument {
    public static final String TAG = "BillArgument";

    //获取退款的支付
    public static void addCancelPay(List<PayOrderItem> payOrderItems, ServerOrder order) {
        // Appends every non-null cancel pay of the order to payOrderItems. Items with positive
        // money go in unchanged. An item with zero or negative money is labelled as a refund: it
        // gets a method named 现金支付 when it has none, '(退)' is appended to its method name, and its
        // pay tag becomes 100. getBillArgument prints a tag-100 item as a row even when its amount
        // is not positive. A null cancel-pay array adds nothing.
        PayOrderItem[] cancelPays = order.getCancelPays();
        if (cancelPays != null) {
            for (PayOrderItem pay : cancelPays) {
                if (pay != null) {
                    if (pay.getMoney() > 0) {
                        payOrderItems.add(pay);
                    } else {
                        PayItem2 payMethod = pay.getPayMethod();
                        if (payMethod == null) {
                            payMethod = new PayItem2();
                            payMethod.setName("现金支付");
                            pay.setPayMethod(payMethod);
                        }
                        payMethod.setName(payMethod.getName() + "(退)");
                        pay.setPayTag((short) 100);
                        payOrderItems.add(pay);
                    }
                }
            }
        }
    }

    /**
     * Two dishes' discounts count as equal when both are the same reference (including both null),
     * or both exist and their single discounts differ by less than 0.001. Exactly one null gives
     * false. For example 8.5 and 8.5004 match, while 8.5 and 8.502 do not. mergeFood uses this, so
     * dishes with different per-item discounts stay on separate lines.
     */
    public static boolean checkSingleDiscount(OrderDetail2 a, OrderDetail2 b) {
        DiscountInfo d1 = a.getDiscounts();
        DiscountInfo d2 = b.getDiscounts();
        if (d1 == d2) {
            return true;
        }
        if (d1 != null) {
            if (d2 != null) {
                double dis = d1.getSingleDiscount() - d2.getSingleDiscount();
                if (dis < 0.001 && dis > -0.001) {
                    return true;
                }
            }
        } else {
            if (d2 == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the second combo's sub-dish quantities, needed amounts and discounts into the first
     * combo's sub-dishes, pairing them by array index. The arrays must line up, as isSameComboFood
     * checks for mergeComboFood. mainFood's array must be at least as long as food's and non-null
     * wherever food's is. When the receiving sub-dish has no discount, it takes the other's
     * through copy() instead of holding the same reference.
     */
    public static void comboAddNum(ComboFood food, ComboFood mainFood) {
        OrderDetail2[] foods = food.getSubFoods();
        OrderDetail2[] mainFoods = mainFood.getSubFoods();
        if (foods != null) {
            for (int i = 0, len = foods.length; i < len; i++) {
                OrderDetail2 f1 = foods[i];
                if (f1 != null) {
                    OrderDetail2 f2 = mainFoods[i];
                    f1.setNum(f1.getNum() + f2.getNum());
                    f1.setNeed(f1.getNeed() + f2.getNeed());
                    if (f1.getDiscounts() != null) {
                        f1.getDiscounts().add2(f2.getDiscounts());
                    } else {
                        if (f2.getDiscounts() != null) {
                            f1.setDiscounts(f2.getDiscounts().copy());
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets option 8192 on a fresh PrintDetail when full is true, then delegates to the PrintDetail
     * overload.
     */
    public static PrintArgument getBillArgument(PrintType type, ServerOrder order, boolean full, boolean isCloud,
                                                boolean withoutRedUrl, boolean withoutVipName) {
        PrintDetail detail = new PrintDetail();
        if (full) {
            detail.setOption(8192);
        }
        return getBillArgument(type, order, detail, isCloud, withoutRedUrl, withoutVipName);
    }

    public static PrintArgument[] getFoodAdditionsArgument
            (ServerOrder order, SoldOutFood[] foodAdditions, boolean isRefund, float foodNum, boolean isWeight) {
        // Returns one argument per addition, index-aligned with foodAdditions. A null array yields
        // an empty array, not null, so getSingleFoodArgument can nest the result directly.
        int length = 0;
        if (foodAdditions != null) {
            length = foodAdditions.length;
        }
        PrintArgument[] billFoodArgument = new PrintArgument[length];
        if (foodAdditions != null) {
            for (int i = 0; i < length; i++) {
                billFoodArgument[i] = BillFoodArgument.getBillFoodAdditionsArgument(order, foodAdditions[i], isRefund, foodNum, isWeight);
            }
        }
        return billFoodArgument;
    }


    /**
     * Groups the dishes by food code into one FoodTypeArgument each, sorts the groups with
     * FoodTypeSorter(0), then numbers every row inside the groups. foodArguments must be
     * index-aligned with foods, so foods[i] pairs with foodArguments[i]. Returns null when foods
     * is null or empty.
     */
    public static PrintArgument[] getFoodTypeArguments(OrderDetail2[] foods, PrintArgument[] foodArguments, int startPrintNum) {
        if (foods != null && foods.length > 0) {
            // HashMap iteration order is arbitrary; the sort below is what fixes the order of the
            // groups.
            Map<String, FoodTypeArgument> map = new HashMap<>();
            for (int i = 0, len = foods.length; i < len; i++) {
                OrderDetail2 food = foods[i];
                if (food != null) {
                    String key = food.getFoodCode();
                    FoodTypeArgument foodTypeArgument = map.get(key);
                    if (foodTypeArgument == null) {
                        // A null food code is a valid HashMap key, so dishes without a code still
                        // form a group of their own.
                        foodTypeArgument = new FoodTypeArgument(key);
                        map.put(key, foodTypeArgument);
                    }
                    foodTypeArgument.addFood(food, foodArguments[i]);
                }
            }

            PrintArgument[] typeArguments = new PrintArgument[map.size()];
            int index = 0;
            for (FoodTypeArgument value : map.values()) {
                typeArguments[index] = value.getPrintArgument();
                index++;
            }

            Arrays.sort(typeArguments, new FoodTypeSorter(0));
            // Slot 24 of the rows held under key 18 of each group is numbered continuously across
            // all groups in sorted order. With startPrintNum 3 and two groups of two rows, the
            // rows get 4, 5, 6 and 7. Null rows are skipped and don't use up a number.
            int start = startPrintNum;
            if (ArrayUtils3.sizeOfObjects(typeArguments) > 0) {
                for (int i = 0; i < typeArguments.length; i++) {
                    PrintArgument print = typeArguments[i];
                    PrintArgument[] printArguments = print.getArguments(18);
                    if (ArrayUtils3.sizeOfObjects(printArguments) > 0) {
                        for (int j = 0; j < printArguments.length; j++) {
                            if (printArguments[j] != null) {
                                printArguments[j].set(24, ++start);
                            }
                        }
                    }
                }
            }
            return typeArguments;
        }
        return null;
    }

    /**
     * Works like getFoodTypeArguments but skips refunded dishes and orders the groups by the print
     * source's cloud category list instead of a sorter. When that list exists, groups are emitted
     * in category order and the rest are appended with a warning. Rows are then numbered twice:
     * slot 23 continues from i and slot 24 from startPrintNum. Without a category list, groups
     * come back in HashMap order and are not numbered. Returns null for null or empty foods.
     */
    public static PrintArgument[] getFoodTypeArgumentsAndSort(OrderDetail2[] foods,
                                                              PrintArgument[] foodArguments,
                                                              PrintType type,
                                                              int startPrintNum, int i) {
        if (foods != null && foods.length > 0) {
            Map<String, FoodTypeArgument> map = new HashMap<>();

            for (int i1 = 0, len = foods.length; i1 < len; i1++) {
                OrderDetail2 food = foods[i1];
                if (food == null || food.isRefund()) {
                    continue;
                }
                String key = food.getFoodCode();
                FoodTypeArgument foodTypeArgument = map.get(key);
                if (foodTypeArgument == null) {
                    foodTypeArgument = new FoodTypeArgument(key);
                    map.put(key, foodTypeArgument);
                }
                foodTypeArgument.addFood(food, foodArguments[i1]);
            }

            PrintArgument[] typeArguments = new PrintArgument[map.size()];
            int index = 0;
            for (FoodTypeArgument value : map.values()) {
                typeArguments[index] = value.getPrintArgument();
                index++;
            }
            List<Category2> foodTypeByCloudSort = type.getPrintSource().getFoodTypeByCloudSort();
            PrintArgument[] arguments = typeArguments;
            if (foodTypeByCloudSort != null) {
                int size = ArrayUtils3.sizeOfObjects(typeArguments);
                List<PrintArgument> ret = new ArrayList<>(size);
                for (int j = 0, len = foodTypeByCloudSort.size(); j < len; j++) {
                    Category2 category = foodTypeByCloudSort.get(j);
                    for (int k = 0; k < size; k++) {
                        // Each category takes at most the first group whose slot-0 value equals
                        // the category's content.
                        if (category != null && category.getContent().equals(typeArguments[k].get(0))) {
                            ret.add(typeArguments[k]);
                            break;
                        }
                    }
                }
                //还有一些分类是排序里面没有找到的
                for (int j = 0; j < arguments.length; j++) {
                    PrintArgument argument = arguments[j];
                    // Appends, in HashMap order, each group that no category claimed, logging its
                    // slot-0 value.
                    if (!ret.contains(argument)) {
                        AppLog.warnFormat(TAG, "add notFoundType arg %s", argument.get(0));
                        ret.add(argument);
                    }
                }
                if (ret.size() > 0) {
                    for (int j = 0; j < ret.size(); j++) {
                        PrintArgument print = ret.get(j);
                        PrintArgument[] printArguments = print.getArguments(18);
                        if (ArrayUtils3.sizeOfObjects(printArguments) > 0) {
                            for (int k = 0; k < printArguments.length; k++) {
                                if (printArguments[k] != null) {
                                    // Example: with i = 2 and startPrintNum = 5, the first two
                                    // numbered rows get slot 23 values 3 and 4 and slot 24 values
                                    // 6 and 7. Both counters are int parameters, so the caller's
                                    // variables stay unchanged.
                                    printArguments[k].set(23, ++i);
                                    printArguments[k].set(24, ++startPrintNum);
                                }
                            }
                        }
                    }
                }
                // toArray fills the presized array when ret fits and allocates a new one
                // otherwise; either way the result holds ret's elements in order.
                arguments = new PrintArgument[ArrayUtils3.sizeOfObjects(typeArguments)];
                arguments = ret.toArray(arguments);
            }
            return arguments;
        }
        return null;
    }

    /**
     * 获取单品菜
     *
     * @param order 订单
     * @param foods 单品菜
     */
    public static PrintArgument[] getSingleFoodArgument(PrintType type, ServerOrder order, OrderDetail2[] foods,
                                                        int startGone, int startMain) {
        int sizeOfObjects = ArrayUtils3.sizeOfObjects(foods);
        PrintArgument[] billFoodArgument = new PrintArgument[sizeOfObjects];
        // The order's calculated single discounts are fetched once and handed to every row
        // builder.
        DiscountDetail[] singleDiscounts = order.getCalcSingleDiscounts();

        // startPrint begins after the last non-refunded dish: startGone plus the count of
        // non-refunded dishes. Each non-refunded dish then advances startGone and startMain before
        // its row is built, and each refunded dish advances startPrint. Example: startGone 0,
        // startMain 10 and dishes [A, R, B] with R refunded give startPrint 2. A gets (1, 11, 2),
        // R gets (1, 11, 3) and B gets (2, 12, 3).
        int startPrint = startGone;
        for (int i = 0; i < sizeOfObjects; i++) {
            if (!foods[i].isRefund()) {
                startPrint++;
            }
        }
        for (int i = 0; i < sizeOfObjects; i++) {
            OrderDetail2 food = foods[i];
            if (!food.isRefund()) {//不退单才加
                startGone++;
                startMain++;
            } else {
                startPrint++;
            }
            ArrayPrintArgument arrayPrintArgument = BillFoodArgument.getBillFoodArgument
                    (order, food, singleDiscounts, startGone, startMain, startPrint);
            billFoodArgument[i] = arrayPrintArgument;
            if (food != null && food.hasFoodAdditions()) {

                // A dish with additions becomes a composite row. It gets setStart(59) and one
                // nested group with an argument per addition, built with the dish's refund state,
                // quantity and weighing flag.
                arrayPrintArgument.setStart(59);
                PrintArgument[][] printArguments =
                        {getFoodAdditionsArgument(order, foods[i].getFoodAdditions(),
                                food.isRefund(), food.getNum(), food.isByWeight())};
                arrayPrintArgument.setPas(printArguments);
            }
        }
        return billFoodArgument;
    }

    /**
     * Returns true when some cancel pay with negative money has a pay serial that starts with
     * paySerial. For example, serial 'A1' matches a refund serial 'A1-1'. A null or empty
     * paySerial, or a null cancel list, gives false. getBillArgument leaves out payments for which
     * this is true.
     */
    public static boolean hasRefundPay(String paySerial, PayOrderItem[] cancelPays) {
        if (TextUtils2.isNullOrEmpty(paySerial) || cancelPays == null) {
            return false;
        }
        for (PayOrderItem cancelPay : cancelPays) {
            if (cancelPay.getMoney() < 0) {
                if (cancelPay.getPaySerial().startsWith(paySerial)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 部分菜品相同判断合并
     */
    public static boolean isPartSameComboFood(ComboFood comboFoodA, ComboFood mainFood, boolean isIgnoreMethod) {
        // Moves quantities from comboFoodA's sub-dishes into matching sub-dishes of mainFood and
        // returns true when at least one matched. Matching ignores quantity and takes the first
        // match in mainFood. Each matched slot in A is set to null and the nulls are removed
        // afterwards, so A keeps only its unmatched sub-dishes. Both combos are changed in place;
        // the parents' own quantities are not touched.
        boolean flag = false;
        OrderDetail2[] foodsA = comboFoodA.getSubFoods();
        OrderDetail2[] foodsB = mainFood.getSubFoods();
        if (foodsA == null || foodsB == null) {
            return false;
        }
        double foodNumA = comboFoodA.getNum();
        double foodNumB = mainFood.getNum();
        // 处理父份数是 0 的情况
        if (java.math.BigDecimal.valueOf(0.0).compareTo(java.math.BigDecimal.valueOf(foodNumA)) == 0 ||
                java.math.BigDecimal.valueOf(0.0).compareTo(java.math.BigDecimal.valueOf(foodNumB)) == 0) {
            return false;
        }

        int sameCount = 0;
        for (int i = 0; i < foodsA.length; i++) {
            OrderDetail2 singleFoodA = foodsA[i];
            for (int j = 0; j < foodsB.length; j++) {
                OrderDetail2 singleFoodB = foodsB[j];
                if (isSameSingleFoodWithOutNum(singleFoodA, singleFoodB, isIgnoreMethod)) {
                    // Example: A has sub-dishes [tea 1, cake 2] and mainFood has [cake 3]. The
                    // cake matches, mainFood's cake becomes 5, A is left with [tea 1], and the
                    // method returns true.
                    singleFoodB.setNum(singleFoodB.getNum() + singleFoodA.getNum());
                    foodsA[i] = null;
                    sameCount++;
                    break;
                }
            }
        }
        comboFoodA.setSubFoods(OrderDetail2.prototype.delAll(comboFoodA.getSubFoods(), null));
        if (sameCount > 0) {//存在相同菜品（需要累加）
            flag = true;
        }
        return flag;
    }

    /**
     * 子类循环
     */
    public static boolean isSameComboFood(ComboFood food, ComboFood food1, boolean isIgnoreMethod) {
        // Two combos count as the same when their sub-dish arrays are the same reference, or have
        // equal length with every pair at the same index matching isSameSingleFood at the combos'
        // quantity ratio. Order matters, so [tea, cake] and [cake, tea] differ. Example: food
        // quantity 2 with sub-dish qty 4 and food1 quantity 1 with qty 2 give ratio 2 and sub
        // ratio 4/2 = 2, a match. This keeps matching against an entry whose quantities have
        // already been summed.
        OrderDetail2[] foods = food.getSubFoods();
        OrderDetail2[] foods1 = food1.getSubFoods();
        //相同引用
        if (foods == foods1) {
            return true;
        }
        if (foods == null || foods1 == null) {
            return false;
        }
        if (foods.length != foods1.length) {
            return false;
        }
        double foodNum = food.getNum();
        double foodNum1 = food1.getNum();
        // Only food1's quantity is used as a divisor, so only it is checked for zero; a zero food
        // quantity just yields ratio 0.
        if (java.math.BigDecimal.valueOf(0.0).compareTo(java.math.BigDecimal.valueOf(foodNum1)) == 0) {
            return false;
        }
        //倍率
        double ratio = foodNum / foodNum1;

        for (int i = 0, len = foods.length; i < len; i++) {
            OrderDetail2 singleFood0 = foods[i];
            OrderDetail2 singleFood1 = foods1[i];
            if (!isSameSingleFood(singleFood0, singleFood1, ratio, isIgnoreMethod)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 循环菜品判断
     */
    public static boolean isSameSingleFood
    (OrderDetail2 food0, OrderDetail2 food1, double ratio, boolean isIgnoreMethod) {
        // Sub-dishes match when they share state flags, food id, display spec, method (unless
        // isIgnoreMethod) and a price ratio within 0.001, and their quantity ratio food0/food1 is
        // within 0.001 of ratio. A zero food1 quantity gives false because it is the divisor. The
        // same reference returns true before any check, whatever ratio is.
        if (food0 == food1) {
            return true;
        }
        if (food0 == null || food1 == null || food1.getNum() == 0) {
            return false;
        }
        //有一个不符合就不能再合并
        boolean bl = food0.getStateFlags() == food1.getStateFlags() &&
                //不是相同菜品
                food0.getFoodId().equals(food1.getFoodId()) &&
                //不是相同口味
                food0.getDisplaySpec().equals(food1.getDisplaySpec()) &&
                //不是相同做法
                (isIgnoreMethod ||
                        food0.getMethod().equals(food1.getMethod())) &&
                //不是相同倍率价格
                (Math.abs(food0.getPriceRatio() - food1.getPriceRatio()) < 0.001);
        if (!bl) {
            return false;
        }
        // Example: ratio 1.5 with quantities 3 and 2 gives 1.5, a match; quantities 3 and 1 give
        // 3, no match.
        double ratio1 = food0.getNum() / food1.getNum();
        return Math.abs(ratio - ratio1) < 0.001;
    }

    /**
     * 部分菜品相同 不包括数量
     */
    public static boolean isSameSingleFoodWithOutNum(OrderDetail2 food0, OrderDetail2 food1, boolean isIgnoreMethod) {
        // Applies the same attribute checks as isSameSingleFood but without the quantity ratio.
        // Here the null and zero-quantity checks come before the reference check, so a sub-dish
        // compared with itself gives false when its quantity is 0.
        if (food0 == null || food1 == null || food1.getNum() == 0) {
            return false;
        }
        if (food0 == food1) {
            return true;
        }
        return (food0.getStateFlags() == food1.getStateFlags() &&
                //不是相同菜品
                food0.getFoodId().equals(food1.getFoodId()) &&
                //不是相同口味
                food0.getDisplaySpec().equals(food1.getDisplaySpec()) &&
                //不是相同做法
                (isIgnoreMethod ||
                        food0.getMethod().equals(food1.getMethod())) &&
                //不是相同倍率价格
                (Math.abs(food0.getPriceRatio() - food1.getPriceRatio()) < 0.001));
    }

    /**
     * Merges duplicate combos into a new array in first-occurrence order. Each combo's own
     * sub-dishes are first merged with mergeFood, ignoring method, and written back to the input
     * combo. A combo joins the first kept entry with equal state flags, food id, method
     * (null-safe, unless isIgnoreMethod) and isSameComboFood; otherwise a copy is kept. Joining
     * adds quantity, need, discounts and, through comboAddNum, each sub-dish's amounts. Null
     * entries are dropped and a null array returns null.
     */
    public static ComboFood[] mergeComboFood(ComboFood[] foods, boolean isIgnoreMethod) {
        if (foods != null) {
            List<ComboFood> l = new ArrayList<>();

            for (int i = 0; i < foods.length; i++) {
                ComboFood f = foods[i];
                if (f != null) {
                    OrderDetail2[] foods2 = f.getSubFoods();
                    // Duplicate sub-dish lines inside one combo are collapsed before the
                    // index-by-index comparison in isSameComboFood.
                    foods2 = mergeFood(foods2, true);
                    f.setSubFoods(foods2);
                    ComboFood mainFood = null;

                    String foodId = f.getFoodId();
                    String method = f.getMethod();
                    int maskedOption = f.getStateFlags();

                    for (int j = 0; j < l.size(); j++) {
                        ComboFood cf = l.get(j);
                        if (cf.getStateFlags() == maskedOption
                                && TextUtils2.equalsNullSafe(foodId, cf.getFoodId())
                                && (isIgnoreMethod || TextUtils2.equalsNullSafe(method, cf.getMethod()))
                                && isSameComboFood(f, cf, isIgnoreMethod)) {
                            mainFood = cf;
                            break;
                        }
                    }
                    if (mainFood == null) {
                        // A copy is stored, so the sums in the else branch go into the copy rather
                        // than into the input combo object.
                        l.add((ComboFood) f.copy());
                    } else {
                        // Example: two combos of quantity 1, each with sub-dishes [rice 2], end as
                        // one entry of quantity 2 with [rice 4].
                        mainFood.setNum(mainFood.getNum() + f.getNum());
                        mainFood.setNeed(mainFood.getNeed() + f.getNeed());
                        if (mainFood.getDiscounts() != null) {
                            mainFood.getDiscounts().add2(f.getDiscounts());
                        } else {
                            if (f.getDiscounts() != null) {
                                mainFood.setDiscounts(f.getDiscounts().copy());
                            }
                        }
                        // comboAddNum takes the receiving combo first and pairs its sub-dishes by
                        // index with f's, which isSameComboFood has just shown to be aligned.
                        comboAddNum(mainFood, f);
                    }

                }
            }
            foods = l.toArray(new ComboFood[l.size()]);
        }
        return foods;
    }

    /***
     * 部分合菜一样的也合并
     */
    public static ComboFood[] mergeComboFoodForFoodSplit(ComboFood[] foods, boolean isIgnoreMethod) {
        // Works like mergeComboFood but on copies of the input, and it also folds partly matching
        // combos together. An entry with matching state flags, food id and method is first tried
        // as a full duplicate. Failing that, isPartSameComboFood moves the matching sub-dish
        // quantities from the copy into that entry and the search stops. The rest of the copy is
        // kept as its own entry only while its sub-dish array is non-null. A partly merged combo's
        // parent quantity is not added to the kept entry.
        if (foods != null) {
            List<ComboFood> l = new ArrayList<>();
            for (int i = 0; i < foods.length; i++) {
                // Copying first means the sub-dish merge and isPartSameComboFood change the copy,
                // not the caller's combo.
                ComboFood f = (ComboFood) foods[i].copy();
                if (f != null) {
                    OrderDetail2[] foods2 = f.getSubFoods();
                    foods2 = mergeFood(foods2, true);
                    f.setSubFoods(foods2);
                    ComboFood mainFood = null;
                    String foodId = f.getFoodId();
                    String method = f.getMethod();
                    int maskedOption = f.getStateFlags();

                    for (int j = 0; j < l.size(); j++) {
                        ComboFood cf = l.get(j);
                        if (cf.getStateFlags() == maskedOption
                                && TextUtils2.equalsNullSafe(foodId, cf.getFoodId())
                                && (isIgnoreMethod || TextUtils2.equalsNullSafe(method, cf.getMethod()))
                        ) {
                            if (isSameComboFood(f, cf, isIgnoreMethod)) {
                                mainFood = cf;
                                break;
                            }
                            // The search ends after the first partial match, so sub-dishes left in
                            // f are not offered to later entries.
                            if (isPartSameComboFood(f, cf, isIgnoreMethod)) {
                                break;
                            }
                        }
                    }
                    if (mainFood == null) {
                        if (f.getSubFoods() != null) {
                            l.add((ComboFood) f.copy());
                        }
                    } else {
                        mainFood.setNum(mainFood.getNum() + f.getNum());
                        mainFood.setNeed(mainFood.getNeed() + f.getNeed());
                        if (mainFood.getDiscounts() != null) {
                            mainFood.getDiscounts().add2(f.getDiscounts());
                        } else {
                            if (f.getDiscounts() != null) {
                                mainFood.setDiscounts(f.getDiscounts().copy());
                            }
                        }
                        comboAddNum(mainFood, f);
                    }
                }
            }
            foods = l.toArray(new ComboFood[l.size()]);
        }
        return foods;
    }

    /**
     * Compares methods as well; the two-argument overload does the work.
     */
    public static OrderDetail2[] mergeFood(OrderDetail2[] foods) {
        return mergeFood(foods, false);
    }

    /**
     * Collapses duplicate dish lines into a new array of copies in first-occurrence order, summing
     * quantity, need and discounts into the first kept match. A candidate needs the same state
     * flags and one of two matches. For a print-detail dish that is the same name, unit and type
     * from product info plus the same memo; otherwise it is the same food id and matching
     * additions. It also needs the same display spec, method unless isIgnoreMethod, equal single
     * discount and a price ratio within 0.001. Nulls are dropped.
     */
    public static OrderDetail2[] mergeFood(OrderDetail2[] foods, boolean isIgnoreMethod) {
        if (foods != null) {
            List<OrderDetail2> l = new ArrayList<>();

            for (int i = 0; i < foods.length; i++) {
                OrderDetail2 f = foods[i];
                if (f != null) {
                    String foodId = f.getFoodId();
                    String name = f.getName();
                    String displaySpec = f.getDisplaySpec();
                    float priceRatio = f.getPriceRatio();
                    String memo = f.getMemo();
                    String method = f.getMethod();
                    boolean isPrintDetail = f.isPrintDetail();
                    int maskedOption = f.getStateFlags();
                    ProductItem foodInfo = f.getFoodInfo();

                    OrderDetail2 mainFood = null;
                    for (int j = 0; j < l.size(); j++) {
                        OrderDetail2 of = l.get(j);
                        if (of.getStateFlags() != maskedOption) {
                            continue;
                        }
                        boolean bl = false;
                        // isPrintDetail is read from the incoming dish only. Its name is compared
                        // with the candidate's product-info name, while unit and type come from
                        // both dishes' product info.
                        if (isPrintDetail) {
                            //按名称、单位、类型、备注判断
                            ProductItem info = of.getFoodInfo();
                            if (!name.equals(info.getName())
                                    || !foodInfo.getUnit().equals(info.getUnit())
                                    || !foodInfo.getType().equals(info.getType())
                                    || !of.getMemo().equals(memo)
                            ) {
                                continue;
                            }
                        } else if (!of.getFoodId().equals(foodId)) {
                            continue;
                        } else {
                            //加料判断
                            SoldOutFood[] fa1 = of.getFoodAdditions();
                            SoldOutFood[] fa2 = f.getFoodAdditions();
                            if (fa1 != null && fa2 != null) { //每个加料都要有 id 和数量相同的对应项
                                if (fa1.length != fa2.length) {
                                    continue;
                                }
                                for (int i1 = 0; i1 < fa1.length; i1++) {
                                    for (int j1 = 0; j1 < fa2.length; j1++) {
                                        // Example: candidate [id 3 num 1] against f [id 5 num 1,
                                        // id 3 num 1] is skipped on length. Against f [id 3 num 1]
                                        // the first compare matches, bl stays false and the lines
                                        // may merge.
                                        if (fa1[i1].getId() != fa2[j1].getId() || fa1[i1].getNum() != fa2[j1].getNum()) {
                                            if (j1 == fa2.length - 1) {
                                                bl = true;
                                            }
                                            continue;
                                        }
                                        bl = false;
                                        break;
                                    }
                                    if (bl == true) {
                                        break;
                                    }

                                }
                                if (bl == true) {
                                    continue;
                                }
                            } else if (fa1 != null || fa2 != null) {
                                continue;
                            }
                        }
                        //做法口味要相同
                        if (!of.getDisplaySpec().equals(displaySpec)
                                || (!isIgnoreMethod && !of.getMethod().equals(method))

                        ) {
                            continue;
                        }
                        if (!checkSingleDiscount(of, f)) {
                            continue;
                        }
                        // Written as !(v < 0.001) || !(v > -0.001) so that a NaN difference also
                        // rejects the candidate. For example, ratios 1.0 and 1.0005 merge, while
                        // 1.0 and 0.9 do not.
                        double v = priceRatio - of.getPriceRatio();
                        if (!(v < 0.001) || !(v > -0.001)) {
                            continue;
                        }
                        mainFood = of;
                        break;
                    }

                    if (mainFood == null) {
                        // The first occurrence is stored as a copy, so later sums go into the
                        // copy.
                        l.add((OrderDetail2) f.copy());
                    } else {
                        mainFood.setNum(mainFood.getNum() + f.getNum());
                        mainFood.setNeed(mainFood.getNeed() + f.getNeed());
                        // The kept line sums discounts with add2 when it has one; otherwise it
                        // takes a copy of f's discount.
                        if (mainFood.getDiscounts() != null) {
                            mainFood.getDiscounts().add2(f.getDiscounts());
                        } else {
                            if (f.getDiscounts() != null) {
                                mainFood.setDiscounts(f.getDiscounts().copy());
                            }
                        }
                    }
                }
            }
            foods = l.toArray(new OrderDetail2[l.size()]);
        } else {
            foods = null;
        }
        return foods;
    }

    /**
     * Assembles the whole bill argument in a fixed order. Dishes are optionally merged, and combo
     * rows are built first so their last row can seed the single-dish counters. Payment rows are
     * built while running totals are reduced, then dish totals, discounts and promotions are
     * gathered. Finally values, child groups and flags are packed with start 14. isCloud changes
     * cash handling, the printed time, the red-pack URL and the VIP pay rows. isNoRedUrl and
     * isNoVipName only switch off display flags.
     */
    public static PrintArgument getBillArgument(PrintType type, ServerOrder order, PrintDetail detail, boolean isCloud, boolean isNoRedUrl, boolean isNoVipName) {
        OrderDetail2[] foods = order.getFoods();
        ComboFood[] comboFoods = order.getComboFoods();

        // Both merges ignore method, so the same dish with different methods prints on one line
        // when merging is on.
        if (detail.isMerge()) {
            foods = mergeFood(foods, true);
            comboFoods = mergeComboFood(comboFoods, true);
        }
        ArrayPrintArgument[] comboFoodsArgument = GuestListArgument.getComboFoodArgument(order, comboFoods);
        int startGone = 0;
        int startMain = 0;
        // Single-dish numbering continues from the last combo row: slots 20 and 21 are parsed as
        // ints, with an empty string meaning 0. Example: a last combo row holding '3' and '7'
        // makes the first non-refunded single dish 4 and 8.
        if (ArrayUtils3.sizeOfObjects(comboFoodsArgument) > 0) {
            PrintArgument argument = comboFoodsArgument[ArrayUtils3.sizeOfObjects(comboFoodsArgument) - 1];
            Object obj = argument.get(20);
            startGone = Integer.parseInt(TextUtils2.isNotEmpty(obj.toString()) ? obj.toString() : "0");
            Object obj1 = argument.get(21);
            startMain = Integer.parseInt(TextUtils2.isNotEmpty(obj1.toString()) ? obj1.toString() : "0");
        }
        PrintArgument[] foodsArgument = getSingleFoodArgument(type, order, foods, startGone, startMain);
        FoodFullArgument.getComboGroupArguments(comboFoods, comboFoodsArgument);

        // A deposit above 0.001 produces a deposit row and an error log further down.
        float depositRemain = order.getDepositMoney();
        boolean hasDeposit = depositRemain > 0.001;
        PayOrderItem[] payMap = order.getPays();
        // Collects every payment line to print: first the refund-labelled cancel pays, then the
        // order's payments, synthetic cash refunds and at most one summary item.
        List<PayOrderItem> empty = new ArrayList<>();
        addCancelPay(empty, order);
        // chear is the odd change minus getPayMoneyLong(0). While it is positive, prepaid payments
        // are partly turned into cash refund rows.
        long changeLong = order.getOddChangeLong();
        long chear = changeLong - order.getPayMoneyLong(0);

        // 汇总 rtype 为 4 或 11 的支付金额
        float specialTotal = 0;
        boolean hasSpecial = false;

        for (int i1 = 0; i1 < ArrayUtils3.sizeOfObjects(payMap); i1++) {
            PayOrderItem pay = payMap[i1];
            if (pay != null) {
                PayItem2 ps = pay.getPayMethod();
                double money = pay.getMoney();
                if (ps != null) {
                    int rtype = ps.getRtype();
                    // Payments with rtype 4 or 11 are summed for one extra summary item after the
                    // loop, and they are still listed on their own unless refunded.
                    if (rtype == 4 || rtype == 11) {
                        specialTotal += money;
                        hasSpecial = true;
                    }
                    // A payment with a matching negative cancel pay is left out, because
                    // addCancelPay already listed its refund.
                    if (!hasRefundPay(pay.getPaySerial(), order.getCancelPays())) {
                        empty.add(pay);
                    }
                    // 找零超出部分以现金退款列出
                    if (chear > 0 && ps.isPrepaid()) {
                        ps = new PayItem2();
                        ps.setName("现金支付(退)");
                        long l = MoneyUtils.toRoundedUnits(pay.getMoney());
                        l = Math.min(l, chear);
                        chear -= l;
                        changeLong -= l;
                        double money1 = -MoneyUtils.toDouble(l);
                        PayOrderItem payOrderItem = new PayOrderItem(ps, money1);
                        payOrderItem.setPayTag((short) 100);
                        empty.add(payOrderItem);
                    }
                }
            }
        }
        if (hasSpecial) {
            // onDeposit receives the rtype 4/11 total, and the item is named after the type string
            // of method type 2048.
            PayOrderItem pais = new PayOrderItem();
            pais.onDeposit(specialTotal);
            PayItem2 paytype = new PayItem2();
            paytype.setType(2048);
            paytype.setName(paytype.getTypeString());
            pais.setPayMethod(paytype);
            empty.add(pais);
        }
        // One spare slot is kept for the deposit row. Payments that produce no row leave trailing
        // nulls, and argIndex counts the filled slots.
        PrintArgument[] payMethodArguments = new PrintArgument[empty.size() + 1];

        // realLong, crPayTotalLong and dbPayTotalLong all start from the real amount minus
        // getOverFlowGrouponLong(). rtype 2 lowers cr and db, and rtype 3 lowers real and db.
        // Example: start 1000, one rtype 2 payment of 300 and one rtype 3 payment of 200 leave
        // real 800, cr 700 and db 500.
        long minRefundReal = order.getRealMoneyLong() - order.getOverFlowGrouponLong();
        long realLong, dbPayTotalLong, crPayTotalLong;
        realLong = dbPayTotalLong = crPayTotalLong = minRefundReal;
        int argIndex = 0;
        int moveLastIndex = -1;
        long paidTotalLong = 0, wipeLong = 0, crTotalAutoLong = 0, cashLong = 0;
        PayCalculator calculator = type.getPrintSource().getSet().getRealCalc();
        for (int i = 0, len = empty.size(); i < len; i++) {
            PayOrderItem pay = empty.get(i);
            PayItem2 ps = pay.getPayMethod();

            boolean isRevenue = false;
            long l = MoneyUtils.toRoundedUnits(pay.getMoney());
            if (ps != null) {
                switch (ps.getRtype()) {
                    // In cloud mode rtype 0 payments only add to cashLong and get no row; cashLong
                    // later reduces the printed change.
                    case 0:
                        if (isCloud) {
                            cashLong += l;
                            continue;
                        }
                        break;
                    case 2:
                        paidTotalLong += l;
                        crPayTotalLong = crPayTotalLong - l;
                        dbPayTotalLong = dbPayTotalLong - l;
                        break;
                    case 3:
                        paidTotalLong += l;
                        realLong = realLong - l;
                        dbPayTotalLong = dbPayTotalLong - l;
                        break;
                    // rtype 6 and 7 count as paid only when marked as prepay.
                    case 6:
                    case 7:
                        if (pay.isPrePay()) {
                            paidTotalLong += l;
                        }
                        break;
                    // rtype 9, 10 and 11 mark revenue rows. rtype 9 also counts as paid and as
                    // wipe, and rtype 11 adds to crTotalAutoLong, which one of the final flags
                    // compares with rest1.
                    case 9:
                        isRevenue = true;
                        paidTotalLong += l;
                        wipeLong = wipeLong + l;
                        break;
                    case 10:
                        isRevenue = true;
                        break;
                    case 11:
                        isRevenue = true;
                        crTotalAutoLong += l;
                        break;
                    default:
                }
            }
            // A row is made for a positive amount, for a split pay with a positive count, or for
            // refund tag 100. && binds tighter than ||, so the count test applies only together
            // with isSplitPay. A zero-amount ordinary payment gets no row.
            boolean flag = (pay.getPayTag() == 100);
            if (l > 0 || pay.getNum() > 0 && pay.isSplitPay() || flag) {
                double rp = calculator.calcRealPay(pay.getPayMethod(), MoneyUtils.toDouble(l), pay.getNum());
                double ns = calculator.calcNotRealPay(pay.getPayMethod(), MoneyUtils.toDouble(l), pay.getNum());
                Object[] src = new Object[]{ps == null ? pay.getPayMethodId() : ps.getName(), MoneyUtils.toDouble(l), ns, rp,
                        order.getVipPayInfo() != null ? order.getVipPayInfo().getScore() : 0};

                // Row flags are positional. 0.004999999888241291 is the float 0.005f widened to
                // double, so a real pay counts as present from about 0.005. The flags separate
                // revenue rows, rtype 10 rows and split pays, and some exclude rtype 4, 11 or
                // 1024.
                boolean[] useless = new boolean[]{
                        true,
                        isRevenue,
                        flag ||
                        rp > 0.004999999888241291,
                        isRevenue && (ps == null || ps.getRtype() != 10),
                        pay.isSplitPay(),
                        ps != null && ps.getRtype() == 10,
                        (flag ||
                                rp > 0.004999999888241291) && ps != null && ps.getRtype() != 4
                                && ps.getRtype() != 11,
                        isRevenue && ps != null && ps.getRtype() != 10 && ps.getRtype() !=
                                11,
                        ps != null && ps.getRtype() !=
                                1024,
                        (flag ||
                                rp > 0.004999999888241291) && ps != null && ps.getRtype() !=
                                1024,
                };
                PrintArgument element = new ArrayPrintArgument(src, 0, null, useless);
                // When several rtype 5 rows exist, only the index of the last one is kept.
                if (ps != null) {
                    if (ps.getRtype() == 5) {
                        moveLastIndex = argIndex;
                    }
                }
                payMethodArguments[argIndex] = element;
                argIndex++;
            }
        }
        if (depositRemain > 0.001) {
            AppLog.error(TAG, "depositRemain>0.001 depositRemain=%f", depositRemain);
        }
        // The deposit row repeats depositRemain as amount and real amount and sets only its first
        // flag. argIndex counts it, so the swap below can treat it as the last row.
        if (hasDeposit) {
            payMethodArguments[argIndex] = new ArrayPrintArgument(new Object[]{"押金", depositRemain, 0, depositRemain}
                    , 0, null,
                    new boolean[]{
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                    });
            argIndex++;
        }
        // rtype 为 5 的支付项如果不是最后一项，将其与最后一项交换位置
        if (moveLastIndex >= 0) {
            // The last filled row may be the deposit row, and then the rtype 5 row trades places
            // with it. Example: rows [A, five, B, deposit] become [A, deposit, B, five].
            int last = argIndex - 1;
            if (last != moveLastIndex) {
                PrintArgument foodTot = payMethodArguments[moveLastIndex];
                payMethodArguments[moveLastIndex] = payMethodArguments[last];
                payMethodArguments[last] = foodTot;
            }
        }

        // The reductions above can go below zero when payments exceed the starting amount, so the
        // three totals are floored at 0.
        realLong = realLong > 0 ? realLong : 0;
        crPayTotalLong = crPayTotalLong > 0 ? crPayTotalLong : 0;
        dbPayTotalLong = dbPayTotalLong > 0 ? dbPayTotalLong : 0;

        long timeDiscountLong;

        DiscountSummary2 discounts = new DiscountSummary2();
        long wipeMonyLong = order.getWipeMonyLong();
        // The method wipe is negated for printing and forced to 0 for a free order.
        long wipeMethodwipeLong = order.isFree() ? 0 : -order.getWipeMethodwipeLong();

        long foodNeedTotal = 0;
        long foodRealTotal = 0;
        long giftTotal = 0;
        // Only non-refunded dishes are totalled. A gift dish adds need plus time discount to
        // giftTotal and to the need and real totals, and its discounts stay out of the summary.
        // Other dishes merge their discount summary with add3. Both subtract their VIP discount
        // from the real total. Example: a gift with need 500, time discount 50 and VIP 20 gives
        // giftTotal 550, need 550 and real 530.
        if (foods != null) {
            for (int len = 0; len < foods.length; len++) {
                OrderDetail2 food = foods[len];
                if (!food.isRefund()) {
                    DiscountSummary2 discountStde = OrderDetailMapper.toOrderDetailModel(
                            food.getDiscounts());
                    long needLong = food.getNeedCents();
                    timeDiscountLong = discountStde == null ? 0 : discountStde.getTimeDiscount();
                    //赠菜逻辑
                    if (food.isGift()) {
                        needLong += timeDiscountLong;
                        giftTotal += needLong;
                        foodNeedTotal += needLong;
                        foodRealTotal += needLong;
                        foodRealTotal -= discountStde == null ? 0 : discountStde.getVipDiscount();
                    } else {
                        discounts.add3(discountStde);
                        foodNeedTotal += needLong;
                        foodRealTotal += needLong;
                        foodRealTotal -= discountStde == null ? 0 : discountStde.getVipDiscount();
                    }
                }
            }
        }

        // Combos follow the same rules, except that a gift combo still adds its combo discount to
        // the summary.
        if (comboFoods != null) {
            for (int len = 0; len < comboFoods.length; len++) {
                OrderDetail2 comboFood = comboFoods[len];
                if (!comboFood.isRefund()) {//非退菜菜品计算
                    DiscountSummary2 discountStde = OrderDetailMapper
                            .toOrderDetailModel(comboFood.getDiscounts());
                    long needLong = comboFood.getNeedCents();
                    timeDiscountLong = discountStde == null ? 0 : discountStde.getTimeDiscount();
                    if (comboFood.isGift()) {//赠菜
                        needLong += timeDiscountLong;
                        giftTotal += needLong;
                        foodNeedTotal += needLong;
                        foodRealTotal += needLong;
                        foodRealTotal -= discountStde == null ? 0 : discountStde.getVipDiscount();
                        if (discountStde != null) {
                            discounts.setComboDiscount(discounts.getComboDiscount() + discountStde.getComboDiscount());
                        }
                    } else {
                        discounts.add3(discountStde);
                        foodNeedTotal += needLong;
                        foodRealTotal += needLong;
                        foodRealTotal -= discountStde == null ? 0 : discountStde.getVipDiscount();
                    }
                }
            }
        }
        // Stays empty unless the order has VIP pay info, in which case the VIP's card number is
        // used.
        String vipCard = "";

        if (order.getVipPayInfo() != null) {
            vipCard = order.getVipPayInfo().getVip().getCardNum();
        }
        // 100 keeps the discountDiscount < 100 flags off. A type 0 or type 2 promotion replaces
        // its value with the first detail's discount, and a later promotion of the same type
        // overwrites an earlier one. A type 1 promotion only sets startDiscount to its name, and
        // only when its unique id is among the order's calculated discount ids.
        int countDiscount = 100;
        int discountDiscount = 100;
        Promotion[] discountArray = order.getDiscounts();
        String discountName = "", startDiscount = "";
        if (discountArray != null) {
            for (int len = 0; len < discountArray.length; len++) {
                Promotion promotion = discountArray[len];
                if (promotion == null) {
                    continue;
                }
                DiscountDetail2[] details = promotion.getDetails();
                switch (promotion.getType()) {
                    case 0:
                        countDiscount = details[0].getDiscount();
                        discountName = promotion.getName();
                        break;
                    case 2:
                        discountDiscount = details[0].getDiscount();
                        break;
                    case 1:
                        if (order.getCalcBillArg().getDiscountIds() != null) {
                            for (String id : order.getCalcBillArg().getDiscountIds()) {
                                if (TextUtils2.equalsNullSafe(id, promotion.getUniqueId())) {
                                    startDiscount = promotion.getName();
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        }
        PrintSource printSource = type.getPrintSource();


        String weiXing = printSource.getWeiXing();
        String token = order.getOutOption();
        String redPackUrl = null;
        // The red-pack URL is only taken in cloud mode. The order's red URL www is used only when
        // that URL is empty. The pay-code flags need a non-empty www, isNoRedUrl false and bit 0
        // of the pay option set.
        if (isCloud) {
            redPackUrl = order.getCloudPayUrl();
        }
        long payRealLong = !isCloud ? minRefundReal - wipeLong : minRefundReal;
        int payEnum;
        if (payRealLong < 1) {
            payEnum = -1;
        } else if (payRealLong == 1) {
            payEnum = 0;
        } else {
            payEnum = 1;
        }
        ProductInfo tableInfo = order.getTableInfo();
        String www = null;

        if (TextUtils2.isNullOrEmpty(redPackUrl)) {
            www = order.getRedUrl();
        }

        //支付码 选项 >0表示有支付码
        boolean hasRedPackUrl = TextUtils2.isNotEmpty(www) && !isNoRedUrl && (order.getPayOption() & 1) > 0;

        long nowVipLong = order.getNoVipPriceVipDiscountLong();
        boolean isFree = order.isFree();
        long a = discounts.getSingleDiscount();
        // b is the single discount plus the time discount, or the single discount alone for a free
        // order.
        long b = isFree ? a : a + discounts.getTimeDiscount();
        boolean isR7Vesion = TextUtils2.isNotEmpty(order.getInvoiceTitle());
        PrintArgument[] vipPays = null;
        // Outside cloud mode a single VIP pay row is built when the order has VIP pay info. In
        // cloud mode, positive change is instead reduced by the cash summed from rtype 0 payments.
        if (!isCloud) {
            AccountData payInfo = order.getVipPayInfo();
            if (payInfo != null) {
                vipPays = new PrintArgument[]{VipPayArgument.getVipPayArgument(printSource.getSet()
                        .getVipCrm(), payInfo.getVip(), payInfo.getMoney(),
                        payInfo.getScore(), "", order.isCloudAutoBill(), printSource.getSet().getSnack(), order.isPreOrdain())};
            }
        } else {//云打印
            if (changeLong > 0) {
                changeLong = changeLong - cashLong;
            }
        }

        long sendMoneyLong = 0, mealMoneyLong = 0, discountMoneyLong = 0;
        String typeName = "", takeCode = "";
        double platformMoney = 0d;
        // Out-order amounts come from the order's out-order record and stay 0 when the order is
        // not an out order or has no record.
        if (order.isOut()) {
            OrderRecord7 record = order.getOutOrderSimpleInfo();
            if (record != null) {
                // Out-order amounts are rounded to ten-thousandths, the unit of the other totals.
                sendMoneyLong = MoneyUtils.toRoundedUnits(record.getSendMoney());
                mealMoneyLong = MoneyUtils.toRoundedUnits(record.getMealMoney());
                discountMoneyLong = MoneyUtils.toRoundedUnits(record.getDiscountMoney());
                typeName = record.getTypeName();
                record.getBoxTotalNum();
                takeCode = record.getTakeId();
                platformMoney = record.getPlatformMoney();
            }
        }

        // The same real-pay calculator as in the payment loop gives the bill's real pay and the
        // coupon amount.
        PayCalculator creater = printSource.getSet().getRealCalc();
        long payLong = order.getBillRealMoneyLong(creater);
        long creditLong = order.getCouponDiscountLong(creater); //代金券金额
        // sum is dish need plus time discount plus service charge. For out orders rest1 is the
        // record's discount; otherwise it is sum minus payLong plus the combo discount. rest2 uses
        // the order's real money in place of payLong. Example: need 1000, time 0, service 100,
        // payLong 900 and combo discount 50 give rest1 = 1000 + 0 + 100 - 900 + 50 = 250.
        long sum = foodNeedTotal + discounts.getTimeDiscount() + order.getServiceChargeValueLong();
        long rest1 = order.isOut() ? discountMoneyLong : sum - payLong + discounts.getComboDiscount();
        long rest2 = sum - order.getRealMoneyLong() + discounts.getComboDiscount(); //总计-实收
        String invoiceUrl = order.getInvoiceUrl();

        Object[] src = new Object[]{printSource.getRestaurantName(),
                order.getOptionString(),
                tableInfo.getName(),
                tableInfo.getDisplayName(),
                tableInfo.getAreaName(),
                order.getPeople(),
                order.getOpenerName(),
                order.getWaiterName(),
                order.getCheckerName(),
                order.getBillId(),
                Clock.format(order.getBaseOrder().getStartTime()),

                isCloud ? Clock.format(Clock.now()) : Clock.format(order.getFinishTime()),
                Clock.format(order.getOrderTime()),
                MoneyUtils.toDouble(discounts.getFullDiscount()),
                MoneyUtils.toDouble(b),
                MoneyUtils.toDouble(discounts.getPartDiscount()),
                MoneyUtils.toDouble(foodRealTotal + discounts.getTimeDiscount()),
                order.getServiceChargeValue(),
                MoneyUtils.toDouble(order.getFoodNeedMoneyLong()),
                MoneyUtils.toDouble(payLong),
                MoneyUtils.toDouble(changeLong),
                MoneyUtils.toDouble(wipeMonyLong),
                order.getMemo(),
                printSource.getAd(),
                printSource.getAddress(),
                printSource.getPhone(),
                MoneyUtils.toDouble(realLong),
                MoneyUtils.toDouble(crPayTotalLong),
                MoneyUtils.toDouble(dbPayTotalLong),
                countDiscount,
                MoneyUtils.toDouble(discounts.getVipDiscount()),
                discountDiscount,
                weiXing,
                order.getVipName(),
                order.getDayID(),
                redPackUrl,
                order.getCardId(),
                "",
                "",
                token,
                "",
                www,
                NumericUtils.padLeftZeros(order.getSerialId(), 4),
                depositRemain,
                MoneyUtils.toDouble(nowVipLong),
                MoneyUtils.toDouble(Math.max(0, order.getFoodNeedMoneyLong() + order
                        .getServiceChargeValueLong() - rest2 - paidTotalLong)),
                order.getCreditName(),
                DesensitizeUtils.maskUserName(order.getPreordainName()),
                DesensitizeUtils.maskPhone(order.getPreordainPhone()),
                order.getfoodTakingMode() == 0 ? "" : ("".equals(order.getVipId())
                        || order.getVipId() == null || order.getVipPayInfo() == null || order
                        .getVipPayInfo().getVip() == null) ? order.getPreordainName() : order
                        .getVipPayInfo().getVip().getName(),
                order.getfoodTakingMode() == 0 ? "" : ("".equals(order.getVipId())
                        || order.getVipId() == null || order.getVipPayInfo() == null || order
                        .getVipPayInfo().getVip() == null) ? DesensitizeUtils
                        .maskPhone(order.getPreordainPhone()) : DesensitizeUtils.maskPhone(order
                        .getVipPayInfo().getVip().getPhone()),
                order.isFree() ? 0 : MoneyUtils.toDouble(order.getRealMoneyLong() - order
                        .getOverFlowGrouponLong()),
                order.getInvoiceTitle(),
                printSource.getLogo(),
                0,
                MoneyUtils.toDouble(order.getFoodNeedMoneyLong() + order
                        .getServiceChargeValueLong()),
                MoneyUtils.toDouble(wipeLong),
                MoneyUtils.toDouble(creditLong),
                MoneyUtils.toDouble(rest1),
                MoneyUtils.toDouble(wipeMethodwipeLong),
                "",
                "",
                "",
                discountName,
                startDiscount,
                vipCard,
                MoneyUtils.toDouble(discounts.getVipPriceDiscount()),
                MoneyUtils.toDouble(discounts.getVipDiscountDiscount()),
                MoneyUtils.toDouble(mealMoneyLong),
                typeName,
                MoneyUtils.toDouble(discountMoneyLong),
                MoneyUtils.toDouble(giftTotal),
                order.getFreeReason(),
                MoneyUtils.toDouble(sendMoneyLong),
                takeCode,
                order.isFree() ? 0 : MoneyUtils.toDouble(discounts.getComboDiscount()),
                platformMoney,
                MoneyUtils.toDouble(rest2),
                order.getWebOrderId().length() > 4 ? order.getWebOrderId().substring(order
                        .getWebOrderId().length() - 4, order.getWebOrderId().length()) : order
                        .getWebOrderId(),
                NumericUtils.formatDoubleTwoDecimals(order.getPreferentialDiscount()),//优惠规则
                MoneyUtils.toDouble(order.getFoodNeedMoneyLong() + order
                        .getServiceChargeValueLong() - discounts.getVipPriceDiscount() - discounts.getVipDiscountDiscount()),
                "",
                MoneyUtils.toDouble(payLong),
                invoiceUrl,
                order.getRePrintTimes(),
        };

        // Child groups are positional too: 0 holds the VIP pay row, 4 the single-dish rows, 5 the
        // payment rows, 14 the dish-type groups and 16 the combo rows. The type groups are
        // numbered from the counters read from the last combo row. getSingleFoodArgument received
        // copies of startGone and startMain, so these counters were not advanced.
        PrintArgument[][] subs = new PrintArgument[][]{vipPays,//VIP支付 0
                null, null, null, foodsArgument, payMethodArguments, null, null, null, null,
                null, null, null, null, getFoodTypeArgumentsAndSort(foods, foodsArgument, type, startGone, startMain), null,
                comboFoodsArgument};
        // The flags are positional and decide which optional lines appear. Most test whether a
        // value is non-zero or non-empty. The pay-code flags also tell pay options 1, 2 and 3
        // apart, argIndex > 0 marks that a payment or deposit row exists, and several flags depend
        // on whether the order is an out order.
        boolean[] uselessEmpty = new boolean[]{
                order.isFree(), //免单
                order.isCredit(), //挂帐
                discounts.getFullDiscount() > 0,
                NumericUtils.isSignificant(b),
                discounts.getPartDiscount() > 0,
                order.getServiceChargeValue() > 0.005f, //服务费
                changeLong > 0 ? true : false, //找零
                wipeMonyLong > 0 ? true : false, //抹零
                TextUtils2.isNotEmpty(order.getMemo()), //备注
                false,
                discounts.getVipDiscount() > 0, //VIP优惠
                discountDiscount < 100 ? true : false,
                discounts.getVipDiscount() > 0 && discountDiscount < 100,
                TextUtils2.isNotEmpty(weiXing), //微信公众号
                TextUtils2.isNotEmpty(order.getVipName()) && !isNoVipName,//会员名称
                false,
                true,
                TextUtils2.isNotEmpty(redPackUrl),
                TextUtils2.isNotEmpty(token),
                PrintArgumentTool.isSnackWithCard(printSource, order),
                PrintArgumentTool.isNotSnack(printSource, order),
                false,
                hasRedPackUrl, //支付码 选项
                hasRedPackUrl && order.getPayOption() == 1,
                hasRedPackUrl && order.getPayOption() == 2,
                hasRedPackUrl && order.getPayOption() == 3,
                PrintArgumentTool.isSnackNoCard(printSource, order),
                order.getDepositMoney() > 0.001, //押金
                nowVipLong > 0,
                TextUtils2.isNotEmpty(order.getCreditName()), //挂账人
                order.isPreOrdain() && !order.isMeiDaPre(),
                order.isPreOrder(),
                isR7Vesion,//电子发票标题
                isR7Vesion, //电子发票标题
                argIndex > 0,
                wipeLong > 0,
                rest1 != 0,
                Math.abs(creditLong) > 0,
                printSource.getSet().getSnack(),
                wipeMethodwipeLong != 0,
                false,
                false,
                discounts.getVipPriceDiscount() != 0,
                discounts.getVipDiscountDiscount() != 0,
                order.isOut(),

                NumericUtils.isSignificant(giftTotal) && !order.isFree(),
                order.isOut() && sendMoneyLong > 0,
                order.isOut() && mealMoneyLong > 0,
                order.isOut() && discountMoneyLong != 0,
                order.isOut() && (sendMoneyLong > 0 || mealMoneyLong > 0),
                !order.isFree() && discounts.getComboDiscount() > 0,
                platformMoney > 0.004999999888241291,
                !order.isOut(),//外卖不显示
                rest1 != 0 && rest1 - crTotalAutoLong != 0,
                !order.isFree(),//非免单才显示
                rest2 != 0,
                order.isMeiDaPre(),
                order.getPreferentialDiscount() > 0.005F,
                type.getPrintSource().getSet().getVipCrm() && (discounts.
                        getVipPriceDiscount() != 0 || discounts.getVipDiscountDiscount() != 0),
                !order.isOut(),   //外卖不显示
                !order.isOut() && rest1 != 0,  //外卖不显示
                order.isInvoice() && !invoiceUrl.isEmpty(), /*invoiceUrl为空不显示*/
        };
        return new ArrayPrintArgument(src, 14, subs, uselessEmpty);
    }
}
