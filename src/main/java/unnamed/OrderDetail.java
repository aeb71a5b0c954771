/*
 * Builds a flat, JSON-saveable order line either from one ordered item (OrderDetail2) or from a
 * combo (ComboFood). Staff ids are resolved through the emps list, and operation, spec, discount
 * and timing data are copied. Unit price, line total, member price and commission are then
 * computed. The combo constructor builds one child OrderDetail per sub-food with the single-item
 * constructor, folds the children's prices into its own amtPrice and amtPriceTotal, and passes
 * each child to the parent bill's bindFoodInfo. Price math lives in calcAmount, calcRatio,
 * calcRatioForItem and calcPrices, and calcAmount may change the item's count for a while and then
 * restore it. read and write map each field to a named JSON key, while the DataReader/DataWriter2
 * overloads carry no data.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The class is its own Saveable2 type, so newObject and newArray give the factories the JSON
 * reader uses to rebuild instances and arrays.
 */
public class OrderDetail extends Saveable2<OrderDetail> {
    /**
     * The no-argument constructor leaves every field at its default and is used by PROTOTYPE and
     * newObject before read fills the fields.
     */
    public OrderDetail() {
    }

    /**
     * Prototype passed to readObjectArray so the nested comboDetail entries are rebuilt as
     * OrderDetail objects.
     */
    public static final OrderDetail PROTOTYPE = new OrderDetail();
    /**
     * Combo types listed here make each child's unit price scale by child count over combo count
     * when the combo totals are summed.
     */
    public static final int[] FLAG_VALUES = {1, 2};

    /**
     * Option bits of the source item, with the bit of value 4 cleared when the order is free.
     */
    public int optionNum;
    public int detailId;
    /**
     * Left at 0 for single items and set to the combo's type for combos.
     */
    public int comboFlag;
    public int printState;

    /**
     * Count kept as the string of a float, so a count of 2 is stored as "2.0", and it is parsed
     * back with Float.parseFloat or NumericUtils.parseLeadingFloat.
     */
    public String num;
    public long foodId;
    public String foodName;
    public long foodCategoryId;
    public String foodCategoryName;
    /**
     * Starts empty so that practice ids can be appended one by one, each followed by a comma: ids
     * 3 and 7 give "3,7,".
     */
    public String foodMethodId = "";
    public String foodMethodName;
    public long foodNormsId;
    public String foodNormsName;
    public String foodUnit;
    public long cutId;
    public String cutName;
    public int cutType;// 0-百分比,1-数值
    public long opPrivilegeId;
    public String opPrivilegeName;
    public long opId;
    public String opName;
    public long waiterId;// 点单人(服务员)
    public String waiterName;// 点单人(服务员)
    public String singleDiscountReason;
    public String giftReason;
    public String memo;
    public long amtPrice;// 单价
    public long amtPriceTotal;// 合计金额
    public long amtNeed;// 金额(经过折扣的单价)
    public long amtDiscount;// 折扣金额
    public long amtCut;
    public long amtVip;// 会员价
    public long tsStart;
    public long tsOp;
    public long tsFinish;
    /**
     * Bit 1 is set when a food activity applies, and twice the food option is OR-ed in on top of
     * it.
     */
    public int priceType;
    /**
     * Holds an empty summary until applyDiscount receives a non-null DiscountInfo.
     */
    public DiscountSummary discountDetail = new DiscountSummary();
    public long printCategoryId;
    public String printCategoryName;
    public long amtComboPrice;
    /**
     * Stays null for single items built from an order item, while read always replaces it with a
     * list.
     */
    public ArrayList<OrderDetail> comboDetails;
    public long subFoodCategoryId;
    public String subFoodCategoryName;// 副类别名称
    public String foodCode;
    public String groupName;
    /**
     * Null when the item has no additions.
     */
    public AdditionPo[] foodAdditions;

    public OrderDetail(OrderDetail2 detailItem, List<User> emps, List<Category2> cats, ServerOrder order, DiscountDetail[] discountDetails) {
        optionNum = detailItem.getOption();
        // On a free order the bit of value 4 is cleared, so 6 becomes 2, and the commission
        // further down is skipped as well.
        if (order.isFree()) {
            optionNum &= ~4;
        }
        // The detail id goes through OrderBill.parseFen and is then truncated to int.
        detailId = (int) OrderBill.parseFen(detailItem.getDetailId());
        comboFlag = 0;// 单品恒为0
        printState = detailItem.getPrintState();
        num = String.valueOf(detailItem.getNum());
        foodName = detailItem.getName();
        // Filled from the item's food code, before bindRemark receives this object together with
        // the category list.
        foodCategoryName = detailItem.getFoodCode();
        OrderBill.bindRemark(this, cats);
        MarkupOption[] markupOptions = detailItem.getPractices();
        // A null or empty practice array leaves foodMethodId as the empty string.
        if (markupOptions != null && markupOptions.length > 0) {
            for (MarkupOption markupOption : markupOptions) {
                foodMethodId = foodMethodId + markupOption.getId() + ",";
            }
        }
        foodMethodName = detailItem.getPracticeNames();
        PriceOption priceOption = detailItem.getSpecification();
        if (priceOption != null) {
            foodNormsId = priceOption.getId();
            foodNormsName = priceOption.getName();
        }
        foodUnit = detailItem.getUnit();
        OperationLogEntry opInfo = detailItem.getOpInfo();
        // Without an operation log entry, the op, privilege, gift reason and tsOp fields keep
        // their defaults.
        if (opInfo != null) {
            opId = OrderBill.lookupIdByName(opInfo.getOpId(), emps);
            opName = opInfo.getOpName();
            opPrivilegeId = OrderBill.lookupIdByName(opInfo.getPrivilegeId(), emps);
            opPrivilegeName = opInfo.getPrivilegeName();
            giftReason = opInfo.getReason();
            tsOp = opInfo.getOpTime();
        }
        waiterId = OrderBill.lookupIdByName(detailItem.getWaiterId(), emps);
        waiterName = detailItem.getWaiterName();
        memo = detailItem.getMethod();
        ProductItem productItem = detailItem.getFoodInfo();
        if (detailItem.getFoodActivity() != null) {
            priceType = priceType | 1;
        }
        // Per-unit need over count, where a count of 0 gives 0 and avoids dividing by zero: need
        // 30 over count 3 gives toFen(10).
        amtNeed = OrderBill.toFen(detailItem.getNum() != 0 ? (detailItem.getNeed() / detailItem.getNum()) : 0);
        // Without product info the price fields, foodId, foodCode and commission all stay at their
        // defaults.
        if (productItem != null) {
            amtPrice = calcAmount(order, detailItem, false, false);
            // The count is scaled by 1000 so the long math keeps three decimals: a unit of 12000
            // at count 1.5 gives 12000 * 1500 / 1000 = 18000.
            amtPriceTotal = calcAmount(order, detailItem, false, true) * (long) (detailItem.getNum() * 1000) / 1000;
            if (detailItem.isByWeight()) {
                // Weighed items replace that product with calcPriceCents() times 10.
                amtPriceTotal = detailItem.calcPriceCents() * 10;
            }
            // The member price is calcAmount's second result (mn2_) with additions included.
            amtVip = calcAmount(order, detailItem, true, true);
            priceType = priceType | (2 * detailItem.getFoodInfo().getOption());
            foodId = productItem.getUuid();
            foodCode = productItem.getItemId();
            NumberedNamedItem commission = detailItem.getCommission();
            if (commission != null && !order.isFree()) {
                cutId = OrderBill.lookupIdByName(commission.getNumberId(), emps);
                cutName = commission.getName();
                cutType = commission.getType();
                if (cutType == 0) {
                    // The rate is applied before the division by 10000, so the remainder is kept
                    // until the end. For example, 25999 at rate 5 gives 129995 / 10000 = 12.
                    amtCut = amtPriceTotal * commission.getRate() / 10000;
                } else {
                    // A fixed commission is spread over the count and truncated before scaling:
                    // value 10 at count 4 gives 2.5, then 2, then 2000.
                    amtCut = (long) (commission.getValue() / detailItem.getNum()) * 1000;
                }
            }
        }
        tsStart = detailItem.getStartTime();
        tsFinish = detailItem.getFinishTime();
        if (discountDetails != null) {
            // Null entries are skipped, and only the first entry with the same detail id supplies
            // the reason.
            for (int ith = 0; ith < discountDetails.length; ++ith) {
                if (discountDetails[ith] != null && discountDetails[ith].getDetailId().equals(detailItem.getDetailId())) {
                    singleDiscountReason = discountDetails[ith].getDiscountReason();
                    break;
                }
            }
        }
        // Runs last among the pricing steps and overwrites amtDiscount only when discounts exist.
        applyDiscount(detailItem.getDiscounts());
        foodAdditions = buildAdditions(detailItem);
        subFoodCategoryId = detailItem.getSecondaryId();
        subFoodCategoryName = detailItem.getSecondaryName();
    }

    /**
     * Returns null for a null or empty array, and null entries are dropped, so the result can be
     * shorter than the input.
     */
    public static AdditionPo[] buildAdditions(OrderDetail2 detailItem) {
        SoldOutFood[] foodAdditions = detailItem.getFoodAdditions();
        if (foodAdditions != null && foodAdditions.length > 0) {
            List<AdditionPo> addItems = new ArrayList<>();
            for (SoldOutFood addItem : foodAdditions) {
                if (addItem != null) {
                    addItems.add(buildAddition(addItem, detailItem));
                }
            }
            return addItems.toArray(new AdditionPo[addItems.size()]);
        }
        return null;
    }

    public static AdditionPo buildAddition(SoldOutFood additionItem, OrderDetail2 detailItem) {
        final float num;
        // Weighed items count each addition once, while other items multiply the addition by the
        // item's count.
        if (detailItem.isByWeight()) {
            num = 1.0F;
        } else {
            num = detailItem.getNum();
        }
        AdditionPo addition = new AdditionPo();
        addition.setId(additionItem.getId());
        addition.setName(additionItem.getAdditionName());
        addition.setCategoryId(additionItem.getCategoryId());
        addition.setCategoryName(additionItem.getCategoryName());
        // A real count on the addition wins, and otherwise the count is the product: item count 2
        // times addition count 1.5 gives 3.00.
        float totalItemNum = additionItem.hasRealNum() ? additionItem.getRealNum() : num * additionItem.getNum();
        // Locale.US forces a '.' decimal point, so Float.parseFloat can read the text back below,
        // and amtNeed uses this two-decimal rounded count.
        addition.setNum(String.format(Locale.US, "%.2f", totalItemNum));
        addition.setAmtPrice(OrderBill.toFen(additionItem.getPriceUpValue()));
        addition.setAmtNeed(OrderBill.toFen(additionItem.getPriceUpValue() * Float.parseFloat(addition.getNum())));
        return addition;
    }

    /**
     * A zero count returns 0. Otherwise the total is nudged by 0.00005, scaled by 100, converted
     * with MoneyUtil.doubleToUnits, divided by the converted count and truncated to int.
     */
    public static int calcRatio(float total, float num) {
        if (BigDecimal.valueOf(0.0D).compareTo(BigDecimal.valueOf(num)) == 0) {
            return 0;
        }
        return (int) (MoneyUtil.doubleToUnits((total + 0.00005D) * 100.0D) / MoneyUtil.doubleToUnits(num));
    }

    public static int calcRatioForItem(OrderDetail2 detailItem, float total, float num) {
        if (BigDecimal.valueOf(0.0D).compareTo(BigDecimal.valueOf(num)) == 0) {
            return 0;
        }
        // Food flagged one or two with a non-negative real price returns that price as is, and
        // every other case falls through to the same ratio as calcRatio.
        if (detailItem.getFoodInfo() != null && (detailItem.getFoodInfo().isFlagTwo() || detailItem.getFoodInfo().isFlagOne())) {
            if (detailItem.getRealPrice() >= 0) {
                return detailItem.getRealPrice();
            }
        }
        return (int) (MoneyUtil.doubleToUnits((total + 0.00005D) * 100.0D) / MoneyUtil.doubleToUnits(num));
    }

    /**
     * Computes a regular amount (mn_) and a second amount (mn2_) and returns the second when
     * vipPrice is true. addOnTotal selects the total-style calculations that include additions.
     */
    public static long calcAmount(ServerOrder orderBill, OrderDetail2 detailItem, boolean vipPrice, boolean addOnTotal) {
        ProductItem productItem = detailItem.getFoodInfo();
        long mn_;
        long mn2_;
        OperationLogEntry priceInfo = detailItem.getPriceChangeInfo();
        // A price-change entry takes priority, and both results then come from that entry, scaled
        // by 1000.
        if (priceInfo != null) {
            mn2_ = priceInfo.getOpTime() * 1000L;
            mn_ = mn2_;
        } else {
            if (productItem != null && !productItem.isFlagOne()) {
                long partakeNum = 0;
                // partakeNum is read only when the order is a joined table, the same case in which
                // it is used for division.
                if (orderBill.isJoinTable()) {
                    partakeNum = orderBill.getJoinTableInfo().getTableNames().length;
                }
                float num = detailItem.getNum();
                // 拼桌时暂按单份数量计算, 结束后恢复
                if (orderBill.isJoinTable() && detailItem.getFoodInfo().isFlagTwo()) {
                    detailItem.setNum(num / partakeNum);
                }
                if (detailItem.getFoodActivity() != null) {
                    // The activity price gives the base, and the markups below are added in whole
                    // units and then scaled by 1000.
                    mn_ = OrderBill.toFen(detailItem.getPriceRatio());
                    int appendMoney = 0;
                    MarkupOption[] markupOptions = detailItem.getPractices();
                    boolean isDetailer = detailItem.getFoodInfo().isFlagTwo();
                    for (int ith = 0; ith < ArrayUtils3.sizeOfObjects(markupOptions); ++ith) {
                        MarkupOption markupOption = markupOptions[ith];
                        if (isDetailer && markupOption.getAddMoneyType() == 1) {
                            if (BigDecimal.valueOf((double) 0.0F).compareTo(BigDecimal.valueOf(num)) != 0) {
                                // appendMoney is an int, so the compound assignment truncates:
                                // value 10 over count 3 adds 3.
                                appendMoney += markupOption.getAddMoneyValue() / num;
                            }
                        } else {
                            // Other markups are computed from the base brought back down by 1000.
                            appendMoney += markupOption.computeMarkup(mn_ / 1000);
                        }
                    }
                    if (addOnTotal) {
                        int appendAdditionMoney;
                        // Additions count only for total amounts, and flag-two items scale them by
                        // the item count.
                        appendAdditionMoney = OrderDetail2.calcAdditionsInt(detailItem.getFoodAdditions(), isDetailer ? num : 1.0F);
                        appendMoney += appendAdditionMoney;
                    }
                    mn_ += appendMoney * 1000;
                } else {
                    int amount1;
                    if (addOnTotal) {
                        // Without an activity the total uses calcAmountFromFood and the unit uses
                        // calcCountByFood, both scaled by 1000.
                        amount1 = detailItem.calcAmountFromFood(productItem);
                    } else {
                        amount1 = detailItem.calcCountByFood(productItem);
                    }
                    mn_ = (long) amount1 * 1000;
                }
                // Computed while the count may still be divided, before it is restored on the next
                // line.
                mn2_ = 1000L * detailItem.calcTotalByFood(productItem);
                detailItem.setNum(num);
            } else {
                // Flag-one food, or an item without product info, lands here, and a zero count
                // gives 0.
                if (detailItem.getNum() == 0.0F) {
                    mn_ = 0;
                } else {
                    float addition = 0.0F;
                    // For a unit amount on flagged food the additions, converted from hundredths,
                    // are taken off the need before dividing by the count.
                    if (!addOnTotal && productItem != null && (productItem.isFlagTwo() || productItem.isFlagOne())) {
                        addition = OrderDetail2.sumAdditionsInt(detailItem.getFoodAdditions()) / 100.0F;
                    }
                    mn_ = calcRatioForItem(detailItem, detailItem.getNeed() - addition, detailItem.getNum()) * 1000L;
                }
                // In this branch the member amount equals the regular one.
                mn2_ = mn_;
            }
        }
        if (vipPrice) {
            return mn2_;
        }
        return mn_;
    }

    /**
     * Returns the per-unit regular and member prices, divided by 100. t1 is the need over the
     * count, and the member price is shifted by the gap between the dish or activity prices.
     */
    public final float[] calcPrices(ServerOrder orderBill, ComboFood comboInfo) {
        int amount;
        int vipAmount;
        int t1 = calcRatio(comboInfo.getNeed(), comboInfo.getNum());
        DishInfo2 dishInfo = comboInfo.getComboInfo();
        int mn2_;
        // Price type 1 moves t1 down by the regular price and up by the member price: t1 5000,
        // price 6000 and member price 5500 give 4500.
        if (dishInfo.getPriceType() == 1) {
            MealSlot activityInfo = comboInfo.getFoodActivity();
            if (activityInfo != null) {
                mn2_ = t1 - activityInfo.getPrice() + activityInfo.getVipPrice();
            } else {
                mn2_ = t1 + dishInfo.getVipPrice() - dishInfo.getPrice();
            }
        } else {
            int t2 = t1 - dishInfo.getVipPrice();
            mn2_ = t2 + dishInfo.getPrice();
        }
        // Pre-ordained orders use the dish's member price directly, and the result is clamped at
        // 0.
        vipAmount = Math.max(0, orderBill.isPreOrdain() ? dishInfo.getVipPrice() : mn2_);
        amount = t1;
        MealSlot activityInfo = comboInfo.getFoodActivity();
        float[] prices = new float[2];
        prices[0] = amount / 100.0F;
        prices[1] = vipAmount / 100.0F;
        // An activity adds the gap between the dish and activity prices to both results, and price
        // type 2 subtracts it instead: dish 6000 and activity 5000 move the price by 1000.
        if (activityInfo != null) {
            int priceDelta = dishInfo.getPrice() - activityInfo.getPrice();
            amount = amount + (dishInfo.getPriceType() == 2 ? -priceDelta : priceDelta);
            prices[0] = amount / 100.0F;
            int t2 = dishInfo.getVipPrice() - activityInfo.getVipPrice();
            vipAmount = vipAmount + (dishInfo.getPriceType() == 2 ? -t2 : t2);
            prices[1] = vipAmount / 100.0F;
        }
        return prices;
    }

    /**
     * Builds a combo line whose own amtPrice and amtPriceTotal start at 0 and are summed from the
     * child lines built for its sub-foods.
     */
    public OrderDetail(ComboFood comboInfo, List<User> emps, List<Category2> cats, ServerOrder orderBill, OrderBill orderParent, FoodType[] foodTypes, DiscountDetail[] discountDetails) {
        optionNum = comboInfo.getOption();
        if (orderBill.isFree()) {
            optionNum &= ~4;
        }
        detailId = (int) OrderBill.parseFen(comboInfo.getDetailId());
        comboFlag = comboInfo.getComboInfo().getType();
        printState = comboInfo.getPrintState();
        num = String.valueOf(comboInfo.getNum());
        foodName = comboInfo.getName();
        foodMethodName = comboInfo.getPracticeNames();
        PriceOption priceOption = comboInfo.getSpecification();
        if (priceOption != null) {
            foodNormsId = priceOption.getId();
            foodNormsName = priceOption.getName();
        }
        foodUnit = comboInfo.getUnit();
        OperationLogEntry opInfo = comboInfo.getOpInfo();
        if (opInfo != null) {
            opId = OrderBill.lookupIdByName(opInfo.getOpId(), emps);
            opName = opInfo.getOpName();
            opPrivilegeId = OrderBill.lookupIdByName(opInfo.getPrivilegeId(), emps);
            opPrivilegeName = opInfo.getPrivilegeName();
            giftReason = opInfo.getReason();
            tsOp = opInfo.getOpTime();
        }
        waiterId = OrderBill.lookupIdByName(comboInfo.getWaiterId(), emps);
        waiterName = comboInfo.getWaiterName();
        memo = comboInfo.getMemo();
        DishInfo2 dishInfo = comboInfo.getComboInfo();
        if (comboInfo.getFoodActivity() != null) {
            priceType = priceType | 1;
        }
        // Without dish info the combo gets no prices, category, remark binding or commission, and
        // its children get no group name.
        if (dishInfo != null) {
            float[] prices = calcPrices(orderBill, comboInfo);
            amtComboPrice = OrderBill.toFen(comboInfo.getNum() == 0 ? 0 : prices[0]);
            // Both keep calcPrices' per-unit value. A zero count gives 0 for both.
            amtVip = OrderBill.toFen(comboInfo.getNum() == 0 ? 0 : prices[1]);
            priceType = priceType | (2 * comboInfo.getFoodInfo().getOption());
            foodId = dishInfo.getUuid();
            foodCode = dishInfo.getId();
            foodCategoryName = dishInfo.getFoodType();
            OrderBill.bindRemark(this, cats);
            NumberedNamedItem commission = comboInfo.getCommission();
            if (commission != null && !orderBill.isFree()) {
                cutId = OrderBill.lookupIdByName(commission.getNumberId(), emps);
                cutName = commission.getName();
                cutType = commission.getType();
                if (cutType == 0) {
                    // Combo price times count times rate over 10, truncated to int: 20000 at count
                    // "2.0" and rate 5 gives 20000.
                    amtCut = (int) (amtComboPrice * Float.parseFloat(num) * commission.getRate() / 10.0F);
                } else {
                    // Unlike the single-item case, the fixed value is not divided by the count.
                    amtCut = commission.getValue() * 1000;
                }
            }
        }
        subFoodCategoryId = comboInfo.getSecondaryId();
        subFoodCategoryName = comboInfo.getSecondaryName();
        // Per-unit need, with 0 for a zero count.
        amtNeed = OrderBill.toFen(comboInfo.getNum() != 0 ? (comboInfo.getNeed() / comboInfo.getNum()) : 0.0F);
        tsStart = comboInfo.getStartTime();
        tsFinish = comboInfo.getFinishTime();
        applyDiscount(comboInfo.getDiscounts());
        OrderDetail2[] orderItems = comboInfo.getSubFoods();
        if (orderItems != null && orderItems.length > 0) {
            comboDetails = new ArrayList<>();
            for (OrderDetail2 itemInfo : orderItems) {
                if (itemInfo.getFoodInfo() != null) {
                    // Only one flag is cleared on the shared product info, flag one when set and
                    // otherwise flag two, before the child is priced from it.
                    if (itemInfo.getFoodInfo().isFlagOne()) {
                        itemInfo.getFoodInfo().setFlagOne(false);
                    } else if (itemInfo.getFoodInfo().isFlagTwo()) {
                        itemInfo.getFoodInfo().setFlagTwo(false);
                    }
                }
                OrderDetail orderDetail = new OrderDetail(itemInfo, emps, cats, orderBill, discountDetails);
                if (dishInfo != null) {
                    // Receives "" when no group of the dish holds the sub-food's item id.
                    orderDetail.setGroupName(lookupName(itemInfo.getItemId(), dishInfo.getItems()));
                }
                // Child count over combo count: child "4.0" in combo "2.0" doubles the child's
                // unit price, and every other case uses 1.
                float as = dishInfo != null && ArrayUtils3.indexOfInt(FLAG_VALUES, dishInfo.getType()) > -1 ? NumericUtils.parseLeadingFloat(orderDetail.getNum()) / NumericUtils.parseLeadingFloat(this.num) : 1.0F;
                // The sum is truncated to long after each child is added.
                amtPrice = (long) (amtPrice + orderDetail.getAmtPrice() * as);
                amtPriceTotal = amtPriceTotal + orderDetail.getAmtPriceTotal();
                comboDetails.add(orderDetail);
                // Called after the child is stored, with the parent bill and the food types.
                orderParent.bindFoodInfo(orderDetail, foodTypes);
            }
        }
        if (discountDetails != null) {
            // Same lookup as for single items, keyed by the combo's detail id.
            for (int ith = 0; ith < discountDetails.length; ++ith) {
                if (discountDetails[ith] != null && discountDetails[ith].getDetailId().equals(comboInfo.getDetailId())) {
                    singleDiscountReason = discountDetails[ith].getDiscountReason();
                    break;
                }
            }
        }
    }

    /**
     * A null argument keeps the current summary and amtDiscount unchanged.
     */
    public final void applyDiscount(DiscountInfo discountInfo) {
        if (discountInfo == null) {
            return;
        }
        discountDetail = new DiscountSummary(discountInfo);
        amtDiscount = discountDetail.getTotalDiscount();
    }

    /**
     * Returns the group name of the first group whose sub-items hold an item with the given id,
     * and "" when none matches or items is null or empty.
     */
    public final String lookupName(int needle, FoodItem8[] items) {
        if (items != null && items.length > 0) {
            for (FoodItem8 item : items) {
                // A null group, or one without sub-items, is skipped.
                if (item == null || item.getSubItems() == null) {
                    continue;
                }
                FoodItem8[] nestedItems = item.getSubItems();
                for (FoodItem8 nestedItem : nestedItems) {
                    if (nestedItem.getItemId() == needle) {
                        return item.getGroupName();
                    }
                }
            }
        }
        return "";
    }

    @Override
    public OrderDetail newObject() {
        return new OrderDetail();
    }

    @Override
    public OrderDetail[] newArray(int size) {
        return new OrderDetail[size];
    }

    /**
     * Reads back every key that write stores. The comboDetails field uses the key "comboDetail",
     * and the list is always rebuilt as a new ArrayList.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        optionNum = json.getInt("optionNum");
        detailId = json.getInt("detailId");
        comboFlag = json.getInt("comboFlag");
        printState = json.getInt("printState");
        num = json.getString("num");
        foodId = json.getLong("foodId");
        foodName = json.getString("foodName");
        foodCategoryId = json.getLong("foodCategoryId");
        foodCategoryName = json.getString("foodCategoryName");
        foodMethodId = json.getString("foodMethodId");
        foodMethodName = json.getString("foodMethodName");
        foodNormsId = json.getLong("foodNormsId");
        foodNormsName = json.getString("foodNormsName");
        foodUnit = json.getString("foodUnit");
        cutId = json.getLong("cutId");
        cutName = json.getString("cutName");
        cutType = json.getInt("cutType");
        opPrivilegeId = json.getLong("opPrivilegeId");
        opPrivilegeName = json.getString("opPrivilegeName");
        opId = json.getLong("opId");
        opName = json.getString("opName");
        waiterId = json.getLong("waiterId");
        waiterName = json.getString("waiterName");
        singleDiscountReason = json.getString("singleDiscountReason");
        giftReason = json.getString("giftReason");
        memo = json.getString("memo");
        amtPrice = json.getLong("amtPrice");
        amtPriceTotal = json.getLong("amtPriceTotal");
        amtNeed = json.getLong("amtNeed");
        amtDiscount = json.getLong("amtDiscount");
        amtCut = json.getLong("amtCut");
        amtVip = json.getLong("amtVip");
        tsStart = json.getLong("tsStart");
        tsOp = json.getLong("tsOp");
        tsFinish = json.getLong("tsFinish");
        // DiscountSummary.EMPTY is handed to readObject along with the key.
        discountDetail = (DiscountSummary) json.readObject("discountDetail", DiscountSummary.EMPTY);
        comboDetails = new ArrayList<>(Arrays.asList(json.readObjectArray("comboDetail", OrderDetail.PROTOTYPE)));

        printCategoryId = json.getLong("printCategoryId");
        printCategoryName = json.getString("printCategoryName");
        foodCode = json.getString("foodCode");
        groupName = json.getString("groupName");
        amtComboPrice = json.getLong("amtComboPrice");
        priceType = json.getInt("priceType");
        foodAdditions = json.readObjectArray("foodAdditions", AdditionPo.PROTOTYPE);
        subFoodCategoryId = json.getLong("subFoodCategoryId");
        subFoodCategoryName = json.getString("subFoodCategoryName");
        return json;
    }

    /**
     * Uses the same keys as read, so a key renamed here must be renamed there too.
     */
    @Override
    public JsonObject2 write(JsonObject2 json) {
        json.putInt("optionNum", optionNum);
        json.putInt("detailId", detailId);
        json.putInt("comboFlag", comboFlag);
        json.putInt("printState", printState);
        json.putString("num", num);
        json.putLong("foodId", foodId);
        json.putString("foodName", foodName);
        json.putLong("foodCategoryId", foodCategoryId);
        json.putString("foodCategoryName", foodCategoryName);
        json.putString("foodMethodId", foodMethodId);
        json.putString("foodMethodName", foodMethodName);
        json.putLong("foodNormsId", foodNormsId);
        json.putString("foodNormsName", foodNormsName);
        json.putString("foodUnit", foodUnit);
        json.putLong("cutId", cutId);
        json.putString("cutName", cutName);
        json.putInt("cutType", cutType);
        json.putLong("opPrivilegeId", opPrivilegeId);
        json.putString("opPrivilegeName", opPrivilegeName);
        json.putLong("opId", opId);
        json.putString("opName", opName);
        json.putLong("waiterId", waiterId);
        json.putString("waiterName", waiterName);
        json.putString("singleDiscountReason", singleDiscountReason);
        json.putString("giftReason", giftReason);
        json.putString("memo", memo);
        json.putLong("amtPrice", amtPrice);
        json.putLong("amtPriceTotal", amtPriceTotal);
        json.putLong("amtNeed", amtNeed);
        json.putLong("amtDiscount", amtDiscount);
        json.putLong("amtCut", amtCut);
        json.putLong("amtVip", amtVip);
        json.putLong("tsStart", tsStart);
        json.putLong("tsOp", tsOp);
        json.putLong("tsFinish", tsFinish);
        json.putObject("discountDetail", discountDetail);

        json.putObjectList("comboDetail", comboDetails);
        json.putLong("printCategoryId", printCategoryId);
        json.putString("printCategoryName", printCategoryName);
        json.putString("foodCode", foodCode);
        json.putString("groupName", groupName);
        json.putLong("amtComboPrice", amtComboPrice);
        json.putInt("priceType", priceType);
        json.putObjectArray("foodAdditions", foodAdditions);
        json.putLong("subFoodCategoryId", subFoodCategoryId);
        json.putString("subFoodCategoryName", subFoodCategoryName);
        return json;
    }

    @Override
    public boolean read(DataReader reader) {
        return true;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        return true;
    }

    public int getOptionNum() {
        return optionNum;
    }

    public String getFoodCode() {
        return foodCode;
    }

    public void setPrintCategoryId(long printCategoryId) {
        this.printCategoryId = printCategoryId;
    }

    public String getFoodCategoryName() {
        return foodCategoryName;
    }

    public void setPrintCategoryName(String printCategoryName) {
        this.printCategoryName = printCategoryName;
    }

    public void setFoodCategoryId(long foodCategoryId) {
        this.foodCategoryId = foodCategoryId;
    }

    public DiscountSummary getDiscountDetail() {
        return discountDetail;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The string count, which the combo constructor parses when it scales a child's price.
     */
    public String getNum() {
        return num;
    }

    /**
     * Per-unit price, which the combo constructor sums across its children.
     */
    public long getAmtPrice() {
        return amtPrice;
    }

    public long getAmtPriceTotal() {
        return amtPriceTotal;
    }
}
