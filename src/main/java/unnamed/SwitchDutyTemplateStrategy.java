/*
 * Fills a DutyTemplate for a shift-handover receipt from the user, duty and restaurant data held
 * in this object. getTemplate is the entry point: after a null check it casts the template and
 * runs the fill methods in a fixed order. Each fill method reads one part of duty.getDutyInfo()
 * and writes the matching template sections. Money from the duty data is mostly scaled by 100
 * through BigDecimal and truncated with longValue, while the payment receipt lines divide by 100
 * instead. A section is set only when something was collected; otherwise its template setter is
 * never called.
 */
package unnamed;

import com.px.print.template.DutyTemplate;
import com.px.print.template.Template;
import com.px.print.template.bo.Restaurant;
import com.sankuai.sjst.print.receipt.annotation.Type;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inputs are kept in public mutable fields that getTemplate reads at call time, so changing a
 * field after construction changes the next result. The template object passed in is filled in
 * place and returned.
 */
public class SwitchDutyTemplateStrategy implements TemplateProvider {

    /**
     * Only the display name is read; a null user makes getTemplate return the template unfilled.
     */
    public User user;
    /**
     * Source of nearly every figure; its getDutyInfo() must be non-null for any filling to happen.
     */
    public Duty duty;
    /**
     * When true the action is PRE whatever the reprint count is.
     */
    public boolean prePrint;
    /**
     * Must be a DutyTemplate at runtime, because getTemplate casts it before filling.
     */
    public Template dutyTemplate;
    /**
     * Optional; null only skips the restaurant header in fillBaseInfo.
     */
    public RestaurantInfo2 restaurantInfo;

    /**
     * Stores the references without checking them; null user, duty or template shows up later as
     * an unfilled template from getTemplate.
     */
    public SwitchDutyTemplateStrategy(User user, Duty duty, boolean prePrint, Template dutyTemplate, RestaurantInfo2 restaurantInfo) {
        this.user = user;
        this.duty = duty;
        this.prePrint = prePrint;
        this.dutyTemplate = dutyTemplate;
        this.restaurantInfo = restaurantInfo;
    }

    @Override
    public Template getTemplate() {
        // Type.money appears only in this log line and plays no part in the output.
        AppLog.infoFormat("SwitchDutyITemplateStrategy", "convert2-->user:%s,duty:%s,money:%s,prePrint:%s,dutyTemplate:%s", user, duty, Type.money, prePrint, dutyTemplate);
        // This guard covers every fill method below, since they dereference user and
        // duty.getDutyInfo() without checks of their own.
        if (user == null || duty == null || duty.getDutyInfo() == null || dutyTemplate == null) {
            return dutyTemplate;
        }

        // Throws ClassCastException if a template of another Template type is passed.
        // fillFoodsCategories writes default secondary names back into the duty's food items, and
        // no other fill method here reads those names.
        DutyTemplate template = (DutyTemplate) dutyTemplate;
        //基本信息
        fillBaseInfo(template);
        //运营数据-优惠券信息
        fillCoupons(template);
        //营业数据-vip信息
        fillVipInfo(template);
        // 出品分类统计
        fillPrintCategories(template);
        // 菜品出品统计
        fillFoodsCategories(template);
        //退菜统计
        fillReturnFoods(template);
        //赠菜统计
        fillGiftFoods(template);

        AppLog.infoFormat("SwitchDutyITemplateStrategy", "dutyTemplate:%s", template);
        // The same object as the dutyTemplate field, now filled.
        return template;
    }

    /**
     * 填充退菜统计信息
     */
    public final void fillReturnFoods(DutyTemplate template) {
        // The loop below stops before the final array entry, so an array of zero or one entry
        // carries no food and the method returns early.
        FoodItem2[] returnFoods = duty.getDutyInfo().getFoodCancel();
        if (returnFoods == null || returnFoods.length <= 1) {
            return;
        }
        List<DutyTemplate.Food> foodReturns = new ArrayList<>();
        // Running totals: count is a BigDecimal quantity and money a long in hundredths.
        DutyTemplate.FoodAmount foodAmount = new DutyTemplate.FoodAmount(BigDecimal.ZERO, 0L);
        // 1.填json数据
        for (int idx = 0; idx < returnFoods.length - 1; idx++) {
            // Null entries are skipped and add nothing to the totals.
            FoodItem2 json = returnFoods[idx];
            if (json == null) {
                continue;
            }
            // Money is getNeed scaled by 100 and truncated; going through String.valueOf keeps
            // decimal text such as 12.34 exact, so it becomes 1234, and 12.345 becomes 1234
            // because longValue drops the fraction.
            DutyTemplate.Food food = new DutyTemplate.Food(json.getFoodName(),
                    new BigDecimal(String.valueOf(json.getNum())),
                    new BigDecimal(String.valueOf(json.getNeed())).multiply(new BigDecimal(100L)).longValue());
            foodReturns.add(food);
            foodAmount.setCount(foodAmount.getCount().add(food.getCount()));
            foodAmount.setMoney(foodAmount.getMoney() + food.getMoney());
        }
        // Both setters run only when at least one entry was non-null, so an all-null array leaves
        // the return-food section unset.
        if (foodReturns.size() > 0) {
            template.setReturnFoodsAmount(foodAmount);
            template.setReturnFoods(foodReturns);
        }
    }

    /**
     * 总营业统计-菜品分类汇总
     * foodCategories:分类信息
     * foods:分类菜品信息
     */
    public final void fillFoodsCategories(DutyTemplate template) {
        // Category names come from getFoodTypeSell and foods from getFoodSell; both need more than
        // one entry because each loop stops before the last.
        FoodItem2[] foodCategories = duty.getDutyInfo().getFoodTypeSell();
        FoodItem2[] foods = duty.getDutyInfo().getFoodSell();

        if (foodCategories == null || foodCategories.length <= 1) {
            AppLog.infoFormat("SwitchDutyITemplateStrategy", "filledFoodsCategories-->foodsCategories:%s", foodCategories);
            return;
        }

        if (foods == null || foods.length <= 1) {
            AppLog.infoFormat("SwitchDutyITemplateStrategy", "filledFoodsCategories-->foods:%s", foods);
            return;
        }
        // The map is keyed by top-level category name. Entries from the category array go in
        // first, so categories with no sales still appear with zero totals.
        DutyTemplate.FoodAmount foodCategoryAmount = new DutyTemplate.FoodAmount(BigDecimal.ZERO, 0L);
        Map<String, DutyTemplate.FoodCategory> foodCategoryMap = new HashMap<>();

        // 1.预填入分类以及二级分类字段
        for (int idx = 0; idx < foodCategories.length - 1; idx++) {
            FoodItem2 foodCategory = foodCategories[idx];
            // Entries with a null or empty name are dropped. A blank secondary name is replaced
            // with 其它 on the input item itself, which this method never reads again.
            if (foodCategory != null && foodCategory.getFoodName() != null && !"".equals(foodCategory.getFoodName())) {
                if (foodCategory.getSecondaryNameCn() == null || "".equals(foodCategory.getSecondaryNameCn())) {
                    foodCategory.setSecondaryNameCn("其它");
                }
                List<DutyTemplate.Category> categories = new ArrayList<>();
                DutyTemplate.FoodCategory category = new DutyTemplate.FoodCategory(foodCategory.getFoodName(), BigDecimal.ZERO, 0L, categories);
                foodCategoryMap.put(foodCategory.getFoodName(), category);
            }
        }

        // 2.填充json数据
        for (int idx = 0; idx < foods.length - 1; idx++) {
            FoodItem2 json = foods[idx];
            if (json == null) {
                continue;
            }
            // A positive combo number overrides the food type, so every combo item is grouped
            // under 套餐 whether or not that name was in the category array.
            String foodtype = json.getFoodType();
            if (json.getComboNum() > 0) {
                foodtype = "套餐";
            }
            if (json == null || foodtype == null || "".equals(foodtype) ||
                    json.getFoodName() == null || "".equals(json.getFoodName())) {
                continue;
            }

            // 补充secondary为其它标签
            if (json.getSecondaryNameCn() == null || "".equals(json.getSecondaryNameCn())) {
                // Writes into the duty's own item. Every food then has a secondary name and
                // therefore a sub-category, which filterOtherCategory handles later.
                json.setSecondaryNameCn("其它");
            }

            // Food types missing from the category array get a new category here, unlike
            // fillPrintCategories, which drops such foods.
            DutyTemplate.FoodCategory foodCategory = foodCategoryMap.get(foodtype);

            if (foodCategory == null) {
                List<DutyTemplate.Category> categories = new ArrayList<>();
                foodCategory = new DutyTemplate.FoodCategory(foodtype, BigDecimal.ZERO, 0L, categories);
                foodCategoryMap.put(foodtype, foodCategory);
            }

            // Category
            DutyTemplate.Category categoryfilter = null;
            // Linear search by name. Sub-categories are created only when no name matches, so each
            // name occurs at most once per category.
            for (DutyTemplate.Category category : foodCategory.getSecondCategories()) {
                if (category == null || category.getName() == null || category.getName().equals("")) {
                    continue;
                }
                if (json.getSecondaryNameCn().equals(category.getName())) {
                    categoryfilter = category;
                }
            }
            if (categoryfilter == null) {
                List<DutyTemplate.Food> foodsArray = new ArrayList<>();
                categoryfilter = new DutyTemplate.Category(json.getSecondaryNameCn(), BigDecimal.ZERO, 0L, foodsArray);
                foodCategory.getSecondCategories().add(categoryfilter);
            }

            // Money here comes from getReal, while return and gift foods use getNeed; the same
            // ×100 truncation applies.
            DutyTemplate.Food food = new DutyTemplate.Food(json.getFoodName(),
                    new BigDecimal(String.valueOf(json.getNum())),
                    new BigDecimal(String.valueOf(json.getReal())).multiply(new BigDecimal(100L)).longValue());

            // Category 汇总
            categoryfilter.setCount(categoryfilter.getCount().add(food.getCount()));
            // The same count and money are added at three levels (sub-category, category and
            // overall), so each total equals the sum of the level below it.
            categoryfilter.setMoney(categoryfilter.getMoney() + food.getMoney());

            // FoodCategory 汇总
            foodCategory.setCount(foodCategory.getCount().add(food.getCount()));
            foodCategory.setMoney(foodCategory.getMoney() + food.getMoney());

            // FoodAmount 汇总
            foodCategoryAmount.setCount(foodCategoryAmount.getCount().add(food.getCount()));
            foodCategoryAmount.setMoney(foodCategoryAmount.getMoney() + food.getMoney());

            // Food 补充
            categoryfilter.getFoods().add(food);
        }

        // 校验
        List<DutyTemplate.FoodCategory> foodsCategory = new ArrayList(foodCategoryMap.values());
        // The order follows HashMap iteration, not the order of the input arrays. Because
        // pre-filled categories keep the map non-empty, this section is set even when no food
        // passed the filters, with zero totals.
        if (foodsCategory.size() > 0) {
            filterOtherCategory(foodsCategory);
            template.setFoodsCategory(foodsCategory);
            template.setFoodsCategoryAmount(foodCategoryAmount);
        }
    }

    /**
     * 填充赠菜统计信息
     */
    public final void fillGiftFoods(DutyTemplate template) {
        // Same flow as fillReturnFoods, reading getFoodGift into the gift-food section.
        FoodItem2[] giftFoods = duty.getDutyInfo().getFoodGift();
        if (giftFoods == null || giftFoods.length <= 1) {
            return;
        }
        List<DutyTemplate.Food> foodGifts = new ArrayList<>();
        DutyTemplate.FoodAmount foodAmount = new DutyTemplate.FoodAmount(BigDecimal.ZERO, 0L);
        // 1.填json数据
        for (int idx = 0; idx < giftFoods.length - 1; idx++) {
            FoodItem2 json = giftFoods[idx];
            if (json == null) {
                continue;
            }
            DutyTemplate.Food food = new DutyTemplate.Food(json.getFoodName(),
                    new BigDecimal(String.valueOf(json.getNum())),
                    new BigDecimal(String.valueOf(json.getNeed())).multiply(new BigDecimal(100L)).longValue());
            foodGifts.add(food);
            foodAmount.setCount(foodAmount.getCount().add(food.getCount()));
            foodAmount.setMoney(foodAmount.getMoney() + food.getMoney());
        }
        if (foodGifts.size() > 0) {
            template.setGiftFoodsAmount(foodAmount);
            template.setGiftFoods(foodGifts);
        }
    }

    /**
     * Reads every pay record once. Coupon types are merged by name into the discount and groupon
     * sections. The other accepted types are bucketed by rtype and then turned into turnover, VIP
     * and dine-in receipt sections.
     */
    public final void fillCoupons(DutyTemplate template) {
        // Unlike the food arrays, every pay entry here is read, including the last.
        PayInfo[] pays = duty.getDutyInfo().getPays();
        if (pays == null || pays.length == 0) {
            return;
        }
        // Eleven buckets indexed directly by rtype, of which the filter below fills only 0, 1, 6,
        // 7 and 8. Within a bucket a later record with the same name replaces the earlier one
        // instead of adding to it.
        List<HashMap<String, PayInfo>> payInfos = new ArrayList(50);
        for (int i = 0; i < 11; i++) {
            payInfos.add(new HashMap(5));
        }

        Map<String, DutyTemplate.CouponEntity> discountCoupons = new HashMap<>();
        Map<String, DutyTemplate.CouponEntity> grouponCoupons = new HashMap<>();
        DutyTemplate.Coupon discountCoupon = new DutyTemplate.Coupon(0L, 0L);
        DutyTemplate.Coupon grouponCoupon = new DutyTemplate.Coupon(0L, 0L);
        DutyTemplate.CouponEntity couponAmount = new DutyTemplate.CouponEntity("0", 0L, 0L, 0L);

        for (int idx = 0; idx < pays.length; idx++) {
            PayInfo payInfo = pays[idx].copy();
            if (payInfo == null) {
                continue;
            }
            // Types 2 and 3 are coupons handled in the first branch; 0, 1, 6, 7 and 8 are kept for
            // the receipt pass; any other type, 99 included, is ignored by this method.
            int rtype = payInfo.getPayMethod().getRtype();
            if (rtype != 0 && rtype != 1 && rtype != 6 && rtype != 7 && rtype != 8
                    && rtype != 2 && rtype != 3) {
                continue;
            }
            if (rtype == 2 || rtype == 3) {
                // 优惠券按照类型来分,对于折扣券
                if (rtype == 2) {
                    // Merges by coupon name: num adds to checkCount, count to count, and realMoney
                    // (×100, truncated) to money. Two records named A with num 1 and 2 and
                    // realMoney 5.5 each give checkCount 3 and money 1100.
                    if (discountCoupons.size() > 0 && discountCoupons.get(payInfo.getName()) != null) {
                        DutyTemplate.CouponEntity couponEntity = discountCoupons.get(payInfo.getName());
                        couponEntity.setCheckCount(payInfo.getNum() + couponEntity.getCheckCount());
                        couponEntity.setCount(payInfo.getCount() + couponEntity.getCount());
                        couponEntity.setMoney(new BigDecimal(String.valueOf(payInfo.getRealMoney())).multiply(new BigDecimal(100L)).longValue() + couponEntity.getMoney());
                    } else {
                        DutyTemplate.CouponEntity couponEntity = new DutyTemplate.CouponEntity(payInfo.getName(), (long) payInfo.getNum(), (long) payInfo.getCount(), new BigDecimal(String.valueOf(payInfo.getRealMoney())).multiply(new BigDecimal(100L)).longValue());
                        discountCoupons.put(payInfo.getName(), couponEntity);
                    }
                    // 汇总
                    discountCoupon.setCheckCount(discountCoupon.getCheckCount() + payInfo.getNum());
                    // The per-type total tracks check count and money but not count.
                    discountCoupon.setMoney(discountCoupon.getMoney() + new BigDecimal(String.valueOf(payInfo.getRealMoney())).multiply(new BigDecimal(100L)).longValue());
                }

                if (rtype == 3) {
                    // 优惠券按照类型来分,对于团购券

                    if (grouponCoupons.size() > 0 && grouponCoupons.get(payInfo.getName()) != null) {
                        DutyTemplate.CouponEntity couponEntity = grouponCoupons.get(payInfo.getName());
                        couponEntity.setCheckCount(payInfo.getNum() + couponEntity.getCheckCount());
                        couponEntity.setCount(payInfo.getCount() + couponEntity.getCount());
                        couponEntity.setMoney(new BigDecimal(String.valueOf(payInfo.getRealMoney())).multiply(new BigDecimal(100L)).longValue() + couponEntity.getMoney());
                    } else {
                        DutyTemplate.CouponEntity couponEntity = new DutyTemplate.CouponEntity(payInfo.getName(), (long) payInfo.getNum(), (long) payInfo.getCount(), new BigDecimal(String.valueOf(payInfo.getRealMoney())).multiply(new BigDecimal(100L)).longValue());
                        grouponCoupons.put(payInfo.getName(), couponEntity);
                    }
                    // 汇总
                    grouponCoupon.setCheckCount(grouponCoupon.getCheckCount() + payInfo.getNum());
                    grouponCoupon.setMoney(grouponCoupon.getMoney() + new BigDecimal(String.valueOf(payInfo.getRealMoney())).multiply(new BigDecimal(100L)).longValue());
                }

                // 汇总到优惠券总额
                couponAmount.setCheckCount(couponAmount.getCheckCount() + payInfo.getNum());
                // The overall coupon total sums both coupon types and, unlike the per-type totals,
                // also counts.
                couponAmount.setCount(couponAmount.getCount() + payInfo.getCount());
                couponAmount.setMoney(couponAmount.getMoney() + new BigDecimal(String.valueOf(payInfo.getRealMoney())).multiply(new BigDecimal(100L)).longValue());
            } else {
                // 把其它放到payinfo中
                payInfos.get(rtype).put(payInfo.getName(), payInfo);
            }
        }

        // The overall coupon total is set only when at least one of the two coupon maps has an
        // entry.
        boolean isCouponAmount = false;
        if (discountCoupons.values().size() > 0) {
            template.setDiscountCouponEntitys(new ArrayList(discountCoupons.values()));
            template.setDiscountCoupon(discountCoupon);
            isCouponAmount = true;
        }

        if (grouponCoupons.values().size() > 0) {
            template.setGrouponCouponEntitys(new ArrayList(grouponCoupons.values()));
            template.setGrouponCoupon(grouponCoupon);
            isCouponAmount = true;
        }
        if (isCouponAmount) {
            template.setCouponAmount(couponAmount);
        }

        // 总营业额统计每种支付方式
        DutyTemplate.CountMoney receiptAmount = new DutyTemplate.CountMoney(0L, 0L);
        // Three parallel sections are built from the same buckets: turnover from count and
        // totalAmount, VIP from vipCount and vipNet, and dine-in from realCount and realMoney.
        // Each has a per-method map keyed by display name and a grand total.
        Map<String, DutyTemplate.Receipt> receipts = new HashMap<>();
        DutyTemplate.CountMoney vipReceiptAmount = new DutyTemplate.CountMoney(0L, 0L);
        Map<String, DutyTemplate.Receipt> vipReceipts = new HashMap<>();
        DutyTemplate.CountMoney dinnerReceiptAmount = new DutyTemplate.CountMoney(0L, 0L);
        Map<String, DutyTemplate.Receipt> dinnerReceipts = new HashMap<>();

        for (int idx = 0; idx < payInfos.size(); idx++) {
            // 支付方式名称以及是否需要二级标签
            String receiptName;
            boolean subReceiptExist;
            // The bucket index is the rtype. Only 1 (银行卡) and 8 (第三方支付) list each named pay record
            // beneath their total. The default name is never reached with data, because buckets
            // outside 0, 1, 6, 7 and 8 stay empty.
            switch (idx) {
                case 0:
                    receiptName = "现金支付";
                    subReceiptExist = false;
                    break;

                case 1:
                    receiptName = "银行卡";
                    subReceiptExist = true;
                    break;

                case 6:
                    receiptName = "微信";
                    subReceiptExist = false;
                    break;

                case 7:
                    receiptName = "支付宝";
                    subReceiptExist = false;
                    break;

                case 8:
                    receiptName = "第三方支付";
                    subReceiptExist = true;
                    break;

                default:
                    receiptName = "";
                    subReceiptExist = false;
                    break;
            }
            HashMap<String, PayInfo> payinfos = payInfos.get(idx);

            // Empty buckets produce no line in any section.
            if (payinfos == null || payinfos.size() <= 0) {
                continue;
            }
            // Bucket-wide sums decide which sections get a line for this method: turnover unless
            // the summed count is negative, VIP and dine-in only when their sum is non-zero.
            int count = 0;
            int vipAmount = 0;
            int billXiaofei = 0;

            for (PayInfo payinfo1 : payinfos.values()) {
                vipAmount += payinfo1.getVipCount();
                billXiaofei += payinfo1.getRealCount();
                count += payinfo1.getCount();
            }
            List<DutyTemplate.Receipt> subReceipt = null;
            List<DutyTemplate.Receipt> vipSubReceipts = null;
            List<DutyTemplate.Receipt> dinnerSubReceipts = null;

            // Each method name comes up once per call, so this lookup finds nothing and a fresh
            // receipt is made, with a sub-list only for the methods that list sub-receipts.
            DutyTemplate.Receipt receipt = receipts.get(receiptName);
            if (receipt == null) {
                if (count >= 0) {
                    // 二级标签
                    if (subReceiptExist) {
                        subReceipt = new ArrayList<>();
                    }
                    receipt = new DutyTemplate.Receipt(receiptName, 0L, 0L, subReceipt);
                    receipts.put(receiptName, receipt);
                }
            } else {
                subReceipt = receipt.getSubReceipts();
            }

            DutyTemplate.Receipt vipReceipt = vipReceipts.get(receiptName);
            if (vipReceipt == null) {
                if (vipAmount != 0) {
                    if (subReceiptExist) {
                        vipSubReceipts = new ArrayList<>();
                    }
                    vipReceipt = new DutyTemplate.Receipt(receiptName, 0L, 0L, vipSubReceipts);
                    vipReceipts.put(receiptName, vipReceipt);
                }
            } else {
                vipSubReceipts = vipReceipt.getSubReceipts();
            }

            DutyTemplate.Receipt dinnerReceipt = dinnerReceipts.get(receiptName);
            if (dinnerReceipt == null) {
                if (billXiaofei != 0) {
                    // 二级标签
                    if (subReceiptExist) {
                        dinnerSubReceipts = new ArrayList<>();
                    }
                    dinnerReceipt = new DutyTemplate.Receipt(receiptName, 0L, 0L, dinnerSubReceipts);
                    dinnerReceipts.put(receiptName, dinnerReceipt);
                }
            } else {
                dinnerSubReceipts = dinnerReceipt.getSubReceipts();
            }

            for (PayInfo payInfo : payinfos.values()) {
                // Turnover money is totalAmount truncated to a whole number and then
                // integer-divided by 100; for example, 12345.6 gives 12345 and then 123. Records
                // with a negative count are left out of turnover.
                if (payInfo.getCount() >= 0) {
                    //累计营业额
                    DutyTemplate.Receipt subReceiptValue = new DutyTemplate.Receipt(payInfo.getName(), (long) payInfo.getCount(), new BigDecimal(String.valueOf(payInfo.getTotalAmount())).longValue() / 100, null);
                    if (subReceiptExist) {
                        subReceipt.add(subReceiptValue);
                    }
                    // 汇总
                    receipt.setMoney(receipt.getMoney() + subReceiptValue.getMoney());
                    receipt.setCount(receipt.getCount() + subReceiptValue.getCount());

                    receiptAmount.setMoney(receiptAmount.getMoney() + subReceiptValue.getMoney());
                    receiptAmount.setCount(receiptAmount.getCount() + subReceiptValue.getCount());
                }
                //会员消费
                if (payInfo.getVipCount() != 0) {
                    // VIP lines use vipCount and vipNet with the same truncate-then-divide rule as
                    // turnover.
                    DutyTemplate.Receipt subReceiptVip = new DutyTemplate.Receipt(payInfo.getName(), (long) payInfo.getVipCount(), new BigDecimal(String.valueOf(payInfo.getVipNet())).longValue() / 100, null);
                    if (subReceiptExist) {
                        vipSubReceipts.add(subReceiptVip);
                    }
                    // 汇总
                    vipReceipt.setMoney(vipReceipt.getMoney() + subReceiptVip.getMoney());
                    vipReceipt.setCount(vipReceipt.getCount() + subReceiptVip.getCount());

                    vipReceiptAmount.setMoney(vipReceiptAmount.getMoney() + subReceiptVip.getMoney());
                    vipReceiptAmount.setCount(vipReceiptAmount.getCount() + subReceiptVip.getCount());
                }
                //堂食实收
                if (payInfo.getRealCount() != 0) {
                    // 不走优惠券
                    int rtype = payInfo.getPayMethod().getRtype();
                    // Dine-in money is MoneyUtils.toRoundedUnits of realMoney, integer-divided by
                    // 100. The check excludes coupon types 2 and 3, which never enter these
                    // buckets.
                    if (rtype != 3 && rtype != 2) {
                        DutyTemplate.Receipt subReceiptDinner = new DutyTemplate.Receipt(payInfo.getName(), (long) payInfo.getRealCount(), MoneyUtils.toRoundedUnits(payInfo.getRealMoney()) / 100, null);
                        if (subReceiptExist) {
                            dinnerSubReceipts.add(subReceiptDinner);
                        }
                        // 汇总
                        dinnerReceipt.setMoney(dinnerReceipt.getMoney() + subReceiptDinner.getMoney());
                        dinnerReceipt.setCount(dinnerReceipt.getCount() + subReceiptDinner.getCount());

                        dinnerReceiptAmount.setMoney(dinnerReceiptAmount.getMoney() + subReceiptDinner.getMoney());
                        dinnerReceiptAmount.setCount(dinnerReceiptAmount.getCount() + subReceiptDinner.getCount());
                    }
                }
            }
        }

        // Each section is set only when it has at least one method line; the list order follows
        // HashMap iteration.
        if (receipts.values().size() > 0) {
            template.setReceiptAmount(receiptAmount);
            template.setReceipts(new ArrayList(receipts.values()));
        }
        if (vipReceipts.values().size() > 0) {
            template.setVipReceiptAmount(vipReceiptAmount);
            template.setVipReceipts(new ArrayList(vipReceipts.values()));
        }
        if (dinnerReceipts.values().size() > 0) {
            template.setDinnerReceiptAmount(dinnerReceiptAmount);
            template.setDinnerReceipts(new ArrayList(dinnerReceipts.values()));
        }
    }

    /**
     * 总营业统计-出品分类汇总
     * 先以分类信息预填，再按菜品所属分类累加
     */
    public final void fillPrintCategories(DutyTemplate template) {
        // Categories come from getFoodCategorySell and foods from the same getFoodSell array that
        // fillFoodsCategories reads; both need more than one entry because the last is skipped.
        FoodItem2[] printCategories = duty.getDutyInfo().getFoodCategorySell();
        FoodItem2[] foods = duty.getDutyInfo().getFoodSell();
        if (printCategories == null || printCategories.length <= 1) {
            AppLog.infoFormat("SwitchDutyITemplateStrategy", "filledFoodCategorySell-->foodCategories:%s", printCategories);
            return;
        }

        if (foods == null || foods.length <= 1) {
            AppLog.infoFormat("SwitchDutyITemplateStrategy", "filledFoodCategorySell-->foods:%s", foods);
            return;
        }
        DutyTemplate.FoodAmount printCategorySellAmount = new DutyTemplate.FoodAmount(BigDecimal.ZERO, 0L);
        Map<String, DutyTemplate.Category> categoryMap = new HashMap<>();

        // 1.预填入分类
        for (int idx = 0; idx < printCategories.length - 1; idx++) {
            // Only named categories are pre-filled, and they fix the set of categories this
            // section can show.
            FoodItem2 printCategory = printCategories[idx];
            if (printCategory != null && printCategory.getFoodName() != null && !"".equals(printCategory.getFoodName())) {
                List<DutyTemplate.Food> secondCategories = new ArrayList();
                DutyTemplate.Category category = new DutyTemplate.Category(printCategory.getFoodName(), BigDecimal.ZERO, 0L, secondCategories);
                categoryMap.put(printCategory.getFoodName(), category);
            }
        }

        // 2.填入json数据
        for (int idx = 0; idx < foods.length - 1; idx++) {
            FoodItem2 json = foods[idx];
            // Foods without a category name or a food name are skipped before any money is
            // computed.
            if (json == null || json.getFoodCategoryName() == null || "".equals(json.getFoodCategoryName()) ||
                    json.getFoodName() == null || "".equals(json.getFoodName())) {
                continue;
            }

            // Money is getReal scaled by 100 and truncated, the same as in the food-type summary.
            DutyTemplate.Food food = new DutyTemplate.Food(json.getFoodName(),
                    new BigDecimal(String.valueOf(json.getNum())),
                    new BigDecimal(String.valueOf(json.getReal())).multiply(new BigDecimal(100L)).longValue());

            // Foods whose category name was not pre-filled are dropped, so the totals cover only
            // the listed categories.
            DutyTemplate.Category category = categoryMap.get(json.getFoodCategoryName());
            if (category == null) {
                continue;
            }
            // Category
            category.setCount(category.getCount().add(food.getCount()));
            category.setMoney(category.getMoney() + food.getMoney());
            // 汇总
            printCategorySellAmount.setCount(printCategorySellAmount.getCount().add(food.getCount()));
            printCategorySellAmount.setMoney(printCategorySellAmount.getMoney() + food.getMoney());

            category.getFoods().add(food);
        }
        // 校验
        List<DutyTemplate.Category> printCategorySells = new ArrayList<>(categoryMap.values());
        // Set whenever the category array produced at least one named entry, even if no food
        // matched; the order follows HashMap iteration.
        if (printCategorySells.size() > 0) {
            template.setPrintCategory(printCategorySells);
            template.setPrintCategoryAmount(printCategorySellAmount);
        }
    }

    /**
     * Each figure becomes null when it is zero, and a section object is created only if at least
     * one of its figures is non-zero, so zero figures reach the template as null.
     */
    public final void fillVipInfo(DutyTemplate template) {
        //vip消费统计
        Long count = duty.getDutyInfo().getVipConsumeCount() != 0 ? (long) duty.getDutyInfo().getVipConsumeCount() : null;
        // Consumption figures are cast to long directly with no ×100 scaling, unlike the recharge
        // and deposit amounts below.
        Long money = duty.getDutyInfo().getVipMainConsumeMoney() != 0 ? (long) duty.getDutyInfo().getVipMainConsumeMoney() : null;
        Long giftMoney = duty.getDutyInfo().getVipGiftConsumeMoney() != 0 ? (long) duty.getDutyInfo().getVipGiftConsumeMoney() : null;
        Long score = duty.getDutyInfo().getVipScoreConsumeMoney() != 0 ? (long) duty.getDutyInfo().getVipScoreConsumeMoney() : null;
        if (count != null || money != null || giftMoney != null || score != null) {
            template.setVipConsume(new DutyTemplate.VipConsume(count, money, giftMoney, score));
        }
        //vip充值统计
        if (duty.getDutyInfo().getVipDuty() != null) {
            VipInfo vipInfo = duty.getDutyInfo().getVipDuty();
            Long calculatedRechargeNum = vipInfo.getRechargeNum() != 0 ? (long) vipInfo.getRechargeNum() : null;
            // Recharge and gift money are scaled by 100 and truncated; the recharge count and gift
            // score are cast without scaling.
            Long calculatedRecharge = vipInfo.getRechargeCount() != 0 ? new BigDecimal(String.valueOf(vipInfo.getRechargeCount())).multiply(new BigDecimal(100L)).longValue() : null;
            Long calculatedRechargeGiftMoney = vipInfo.getRechargeGiftMoney() != 0 ? new BigDecimal(String.valueOf(vipInfo.getRechargeGiftMoney())).multiply(new BigDecimal(100L)).longValue() : null;
            Long calculatedRechargeScore = vipInfo.getRechargeGiftScore() != 0 ? (long) vipInfo.getRechargeGiftScore() : null;
            if (calculatedRechargeNum != null || calculatedRecharge != null || calculatedRechargeGiftMoney != null || calculatedRechargeScore != null) {
                template.setVipRecharge(new DutyTemplate.VipRecharge(calculatedRechargeNum, calculatedRecharge, calculatedRechargeGiftMoney, calculatedRechargeScore));
            }
            //vip充值撤销统计
            Long cancelRechargeNum = vipInfo.getCancelNum() != 0 ? (long) vipInfo.getCancelNum() : null;
            // Cancellation figures pass through Math.abs, so -20.5 is recorded as 2050. The
            // cancelled score is truncated but not scaled.
            Long cancelRech = vipInfo.getCancelMoney() != 0 ? Math.abs(new BigDecimal(String.valueOf(vipInfo.getCancelMoney())).multiply(new BigDecimal(100L)).longValue()) : null;
            Long cancelGiftMoneyRech = vipInfo.getCancelGiftMoney() != 0 ? Math.abs(new BigDecimal(String.valueOf(vipInfo.getCancelGiftMoney())).multiply(new BigDecimal(100L)).longValue()) : null;
            Long cancelGiftScore = vipInfo.getCancelScore() != 0 ? Math.abs(new BigDecimal(String.valueOf(vipInfo.getCancelScore())).longValue()) : null;
            if (cancelRechargeNum != null || cancelRech != null || cancelGiftMoneyRech != null || cancelGiftScore != null) {
                template.setVipRechargeCancel(new DutyTemplate.VipRecharge(cancelRechargeNum, cancelRech, cancelGiftMoneyRech, cancelGiftScore));
            }
            //vip开卡统计
            Long registerCardCount = vipInfo.getAddCount() != 0 ? (long) vipInfo.getAddCount() : null;
            // The card-opening section is set when either the count or the deposit is non-zero.
            Long deposit = vipInfo.getDeposit() != 0 ? new BigDecimal(String.valueOf(vipInfo.getDeposit())).multiply(new BigDecimal(100L)).longValue() : null;
            if (registerCardCount != null || deposit != null) {
                template.setVipRegisterCard(new DutyTemplate.CountMoney(registerCardCount, deposit));
            }
            Long returnCardCount = vipInfo.getWithdrawalNum() != 0 ? (long) vipInfo.getWithdrawalNum() : null;
            Long returnCardRefundMoney = vipInfo.getRefundMoney() != 0 ? new BigDecimal(String.valueOf(vipInfo.getRefundMoney())).multiply(new BigDecimal(100L)).longValue() : null;
            Long returnCardRefundDeposit = vipInfo.getRefundDeposit() != 0 ? new BigDecimal(String.valueOf(vipInfo.getRefundDeposit())).multiply(new BigDecimal(100L)).longValue() : null;
            // The return-card section depends only on the withdrawal count; refund money and
            // refund deposit inside it may still be null.
            if (returnCardCount != null) {
                template.setVipReturnCard(new DutyTemplate.VipReturnCard(returnCardCount, returnCardRefundMoney, returnCardRefundDeposit));
            }
        }
    }

    /**
     * 填充date到dutymodel
     */
    public void fillBaseInfo(DutyTemplate template) {
        // The restaurant header is optional; without restaurantInfo the template keeps no
        // restaurant set by this method.
        if (restaurantInfo != null) {
            String name = restaurantInfo.getRestaurantName();
            String phone = restaurantInfo.getPhone();
            String AD = restaurantInfo.getAd();
            String address = restaurantInfo.getAddress();
            Restaurant restaurant = new Restaurant(name, address, phone, AD);
            template.setRestaurant(restaurant);
        }

        // prePrint wins first. Otherwise a positive reprint count selects MAKE_UP, and anything
        // else selects END_DUTY; for example, prePrint false with reprint count 2 gives MAKE_UP.
        template.setAction(prePrint ? DutyTemplate.Action.PRE : (duty.getDutyInfo().getRePrintCount() > 0 ? DutyTemplate.Action.MAKE_UP : DutyTemplate.Action.END_DUTY));

        // The reprint count is copied only when positive, matching the MAKE_UP case above.
        if (duty.getDutyInfo().getRePrintCount() > 0) {
            template.setRePrintCount(duty.getDutyInfo().getRePrintCount());
        }
        //交班数据
        template.setRotaNo(duty.getDutyId());

        template.setOpenTime(duty.getStartTime());
        template.setRotaOrder(duty.getDutyInfo().getDutyTime());

        // An end time of 0 is replaced by the current clock time, so an unclosed duty prints with
        // the moment of printing.
        template.setCloseTime(duty.getEndTime() == 0 ? System.currentTimeMillis() : duty.getEndTime());

        template.setCashierName(user.getDisplayName());

        // setScale(2) on the already scaled value keeps two decimals, and longValue then drops
        // them: 12.3456 becomes 1234.56 and then 1234.
        template.setSpareMoney(new BigDecimal(String.valueOf(duty.getImprestMoney())).multiply(new BigDecimal(100L)).setScale(2, BigDecimal.ROUND_HALF_UP).longValue());

        // 挂账未付
        template.setNoPayOrder(new DutyTemplate.CountMoney((long) duty.getDutyInfo().getNotBillCount(), new BigDecimal(String.valueOf(duty.getDutyInfo().getNotBillMoney())).multiply(new BigDecimal(100L)).setScale(2, BigDecimal.ROUND_HALF_UP).longValue()));

        // 营业统计，表面堂食收入
        template.setReceiveAmount(new BigDecimal(String.valueOf(duty.getDutyInfo().getOldNeedMoney())).multiply(new BigDecimal(100L)).setScale(2, BigDecimal.ROUND_HALF_UP).longValue());
        // The nominal receive amount comes from getOldNeedMoney, while the real amount sums the
        // pay records through calcRealReceiveAmount.
        template.setRealReceiveAmount(calcRealReceiveAmount(duty.getDutyInfo().getPays()));
        template.setOrderCount((long) duty.getDutyInfo().getTableCount());
        template.setAntiOrderCount((long) duty.getDutyInfo().getBillReoptOrderCount());

        // 挂账信息
        template.setCreditOrder(new DutyTemplate.CountMoney((long) duty.getDutyInfo().getCreditCount(), duty.getDutyInfo().getOnaccountMoney()));

        // 反结账
        if (duty.getDutyInfo().getBeTurnedBackBillNo() != null && duty.getDutyInfo().getBeTurnedBackBillNo().length() > 0 && duty.getDutyInfo().getBeTurnedBackTime() != null) {
            // Bill numbers are comma-separated, and the count is the number of pieces after split,
            // so "a,b" gives 2. String.split discards trailing empty pieces.
            final String[] ids = duty.getDutyInfo().getBeTurnedBackBillNo().split(",");
            try {
                // The time must parse with the yyyy-MM-dd HH:mm:ss pattern. A null result or an
                // exception is only logged, leaving the anti-checkout section unset while the rest
                // of the template is still filled.
                Date backTime = Clock.parseDate(duty.getDutyInfo().getBeTurnedBackTime(), "yyyy-MM-dd HH:mm:ss");
                if (backTime != null) {
                    template.setAntiCheckout(new DutyTemplate.AntiCheckout((long) ids.length, backTime.getTime(), Arrays.asList(ids)));
                } else {
                    AppLog.error("SwitchDutyITemplateStrategy", "setAntiCheckout-->BeTurnedBackTime:%s 解析失败", duty.getDutyInfo().getBeTurnedBackTime());
                }
            } catch (Exception e) {
                AppLog.error("SwitchDutyITemplateStrategy", "setAntiCheckout-->BeTurnedBackTime:%s,error:%s", duty.getDutyInfo().getBeTurnedBackTime(), e);
            }
        }

        // 跨班反结
        if (duty.getDutyInfo().getRepotBillNo() != null && duty.getDutyInfo().getRepotBillNo().length() > 0) {
            // Cross-duty entries carry the bill numbers and their count but no time.
            final String[] ids = duty.getDutyInfo().getRepotBillNo().split(",");
            template.setAntiCheckoutCross(new DutyTemplate.AntiCheckout((long) ids.length, null, Arrays.asList(ids)));
        }
    }

    /**
     * Sums realMoney of every pay record except rtype 99, coupon types included, then scales the
     * total by 100 and truncates once. A null array gives 0, and a null element or pay method
     * throws. For example, 10.5 and 3.25 give 13.75 and then 1375.
     */
    public final Long calcRealReceiveAmount(PayInfo[] payInfos) {
        AppLog.debugFormat("SwitchDutyITemplateStrategy", "calcRealReceiveAmount-->pays:%s", payInfos);
        BigDecimal realMoney = BigDecimal.ZERO;

        if (payInfos != null) {
            for (int idx = 0; idx < payInfos.length; idx++) {
                PayInfo payInfo = payInfos[idx];
                // rtype 为 99 的支付方式不计入实收
                if (payInfo.getPayMethod().getRtype() == 99) {
                    continue;
                }
                realMoney = realMoney.add(new BigDecimal(String.valueOf(payInfo.getRealMoney())));
            }
        }
        AppLog.debugFormat("SwitchDutyITemplateStrategy", "calcRealReceiveAmount-->realMoney:%s", realMoney);
        return realMoney.multiply(new BigDecimal(100L)).longValue();
    }

    /**
     * Runs after all foods are grouped. Categories with two or more sub-categories are reordered
     * by sortSecondCategories. A category whose only sub-category is 其它 has that name set to null,
     * while its foods and totals stay.
     */
    public final void filterOtherCategory(List<DutyTemplate.FoodCategory> foodsCategory) {
        for (DutyTemplate.FoodCategory foodCategory : foodsCategory) {
            if (foodCategory != null && foodCategory.getSecondCategories() != null && foodCategory.getSecondCategories().size() >= 1) {
                if (foodCategory.getSecondCategories().size() > 1) {
                    foodCategory.setSecondCategories(sortSecondCategories(foodCategory.getSecondCategories()));
                } else {
                    String secondName = foodCategory.getSecondCategories().get(0).getName();
                    if (TextUtils2.isNotBlank(secondName) && secondName.equals("其它")) {
                        AppLog.infoFormat("SwitchDutyITemplateStrategy", "filledFoodsCategories --> filterOther,secondCategorySize:%s,secondName:%s 清空", foodCategory.getSecondCategories().size(), secondName);
                        foodCategory.getSecondCategories().get(0).setName(null);
                    }
                }
            }
        }
    }

    /**
     * 二级标签排序，"其它"标签放到最后
     */
    public final List<DutyTemplate.Category> sortSecondCategories(List<DutyTemplate.Category> secondCategories) {
        AppLog.infoFormat("SwitchDutyITemplateStrategy", "sortSecondCategories-->secondCategories:%s", secondCategories);
        // Builds a new list instead of sorting in place. The other sub-categories keep their input
        // order, null or blank-named ones are dropped, and 其它 is appended last. For example, [A,
        // 其它, B] becomes [A, B, 其它]; if several were named 其它, only the last would be kept.
        List<DutyTemplate.Category> sortSecondCategories = new ArrayList<>();
        DutyTemplate.Category otherCategory = null; // 其它标签
        for (DutyTemplate.Category category : secondCategories) {
            if (category == null || !TextUtils2.isNotBlank(category.getName())) {
                continue;
            }
            if (category.getName().equals("其它")) {
                otherCategory = category;
            } else {
                sortSecondCategories.add(category);
            }
        }
        if (otherCategory != null) {
            sortSecondCategories.add(otherCategory);
        }

        return sortSecondCategories;
    }
}
