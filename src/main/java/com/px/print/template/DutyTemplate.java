/*
 * Holds the figures for a cashier shift (duty) receipt, which the caller fills in and the receipt
 * printing library reads. Most numeric fields carry an Output annotation giving a type (money,
 * time, number, string) and sometimes a String.format-style pattern. Nested static classes group
 * related values, such as count and money pairs, coupon lines, VIP activity and food breakdowns,
 * and lists of them form the rows of each section with a matching total field. Two AntiTitle
 * objects keep a per-instance counter so that each anti-checkout section gets its heading only
 * once.
 */
package com.px.print.template;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Lombok generates accessors, equals, hashCode and toString for every field, including the nested
 * objects and lists.
 */
@Data
public class DutyTemplate extends Template {
    /**
     * Which kind of print this is. Each constant carries its own printable label.
     */
    public enum Action {
        PRE("预打"),
        /**
         * 补打
         */
        MAKE_UP(""),
        /**
         * 交班
         */
        END_DUTY("");


        Action(String value) {
            this.value = value;
        }

        /**
         * Public and not final, so the label is shared state of the constant: assigning it changes
         * the text for every template that uses that action.
         */
        public String value;

        @Override
        public String toString() {
            return value;
        }
    }


    /***
     * 班次单号:
     */
    public String rotaNo;

    /**
     * 操作类型
     */
    public Action action;

    /**
     * 补打标志 -补$rePrintCount
     */
    @Output(format = "-补%s", value = Type.string)
    public Integer rePrintCount;

    /**
     * 收银员名称
     */
    public String cashierName;

    public String rotaOrder;

    /**
     * 开始时间 MM-dd HH:mm
     */
    @Output(format = "MM-dd HH:mm", value = Type.time)
    public Long openTime;

    /**
     * 结束时间 MM-dd HH:mm
     */
    @Output(format = "MM-dd HH:mm", value = Type.time)
    public Long closeTime;

    /**
     * 挂单 $noPayOrderCount笔 $noPayOrderAmount
     */
    public CountMoney noPayOrder;

    /**
     * 备用金 $spareMoney
     */
    @Output(Type.money)
    public Long spareMoney;

    /**
     * 付款金额 $receiveAmount
     */
    @Output(Type.money)
    public Long receiveAmount;

    /**
     * 实收金额 $realReceiveAmount
     */
    @Output(Type.money)
    public Long realReceiveAmount;

    /**
     * 结账单 $orderCount笔
     */
    @Output(format = "%s笔", value = Type.string)
    public Long orderCount;

    /**
     * 反结账单 $antiOrderCount笔
     */
    @Output(format = "%s笔", value = Type.string)
    public Long antiOrderCount;

    /**
     * 赊账单 $creditOrderCount笔 $creditOrderAmount
     */
    public CountMoney creditOrder;

    /**
     * One row per payment type, summed by receiptAmount below; dinnerReceipts and vipReceipts
     * follow the same list-plus-total pattern.
     */
    public List<Receipt> receipts;
    /**
     * 合计：$receiptAmount
     */
    public CountMoney receiptAmount;

    public List<Receipt> dinnerReceipts;
    /**
     * 合计：$dinnerReceiptAmount
     */
    public CountMoney dinnerReceiptAmount;


    public List<Receipt> vipReceipts;
    /**
     * 合计：$vipReceiptAmount
     */
    public CountMoney vipReceiptAmount;

    /**
     * 打折券
     */
    public Coupon discountCoupon;

    /**
     * Per-coupon rows shown under the discountCoupon summary; grouponCouponEntitys does the same
     * for grouponCoupon.
     */
    public List<CouponEntity> discountCouponEntitys;

    /**
     * 团购券
     */
    public Coupon grouponCoupon;

    public List<CouponEntity> grouponCouponEntitys;

    /**
     * 合计：$couponAmount
     */
    public CouponEntity couponAmount;

    /**
     * VIP消费
     */
    public VipConsume vipConsume;

    /**
     * VIP充值
     */
    public VipRecharge vipRecharge;

    /**
     * VIP充值取消
     */
    public VipRecharge vipRechargeCancel;

    /**
     * VIP注册会员卡
     */
    public CountMoney vipRegisterCard;

    /**
     * VIP退卡
     */
    public VipReturnCard vipReturnCard;

    /**
     * 跨交班反结账
     */
    public AntiCheckout antiCheckoutCross;
    /**
     * 当班反结账
     */
    public AntiCheckout antiCheckout;

    /**
     * 品类
     */
    public List<Category> printCategory;
    /**
     * Total row for printCategory. Each Food list or category list below has its own FoodAmount
     * total.
     */
    public FoodAmount printCategoryAmount;
    /**
     * 菜品分类
     */
    public List<FoodCategory> foodsCategory;
    public FoodAmount foodsCategoryAmount;

    /**
     * 赠菜
     */
    public List<Food> giftFoods;
    public FoodAmount giftFoodsAmount;
    /**
     * 退菜
     */
    public List<Food> returnFoods;
    public FoodAmount returnFoodsAmount;

    /**
     * Separate instances, so the cross-shift and current-shift anti-checkout sections each count
     * their own title requests. AntiTitle is an inner class, so it can only be created with an
     * enclosing template, which these field initializers supply.
     */
    public AntiTitle antiCheckoutCrossTitle = new AntiTitle();
    public AntiTitle antiCheckoutTitle = new AntiTitle();

    /**
     * Payment-type row that can nest further rows through subReceipts. With an explicit
     * constructor present, Lombok adds no no-argument constructor, so every row is built from all
     * four values.
     */
    @Data
    public static class Receipt implements Serializable {
        public String payType;
        /**
         * Rendered through "%s笔", so a count of 3 prints as "3笔".
         */
        @Output(format = "%s笔", value = Type.string)
        public Long count;
        @Output(Type.money)
        public Long money;
        public List<Receipt> subReceipts;

        public Receipt(String payType, Long count, Long money, List<Receipt> receipts) {
            this.payType = payType;
            this.count = count;
            this.money = money;
            this.subReceipts = receipts;
        }
    }

    /**
     * Generic pair of an order count and an amount, used for pending orders, credit orders, card
     * registration and receipt totals.
     */
    @Data
    public static class CountMoney implements Serializable {
        @Output(format = "%s笔", value = Type.string)
        public Long count;
        @Output(Type.money)
        public Long money;

        public CountMoney(Long count, Long money) {
            this.count = count;
            this.money = money;
        }
    }

    @Data
    public static class Coupon implements Serializable {
        /**
         * "%s张" counts coupons as pieces, so 5 prints as "5张", while money goes through the money
         * type.
         */
        @Output(format = "%s张", value = Type.string)
        public Long checkCount;
        @Output(Type.money)
        public Long money;

        public Coupon(Long checkCount, Long money) {
            this.checkCount = checkCount;
            this.money = money;
        }
    }

    @Data
    public static class CouponEntity implements Serializable {
        public String name;
        @Output(format = "%s张", value = Type.string)
        public Long checkCount;
        /**
         * Wrapped in brackets, so 4 orders print as "(4笔)" after the piece count.
         */
        @Output(format = "(%s笔)", value = Type.string)
        public Long count;
        @Output(Type.money)
        public Long money;

        public CouponEntity(String name, Long checkCount, Long count, Long money) {
            this.name = name;
            this.checkCount = checkCount;
            this.count = count;
            this.money = money;
        }
    }

    @Data
    public static class VipConsume implements Serializable {
        @Output(format = "%s笔", value = Type.string)
        public Long count;
        @Output(Type.money)
        public Long rechargeMoney;
        @Output(Type.money)
        public Long giveMoney;
        @Output(Type.money)
        public Long scoreMoney;

        public VipConsume(Long count, Long rechargeMoney, Long giveMoney, Long scoreMoney) {
            this.count = count;
            this.rechargeMoney = rechargeMoney;
            this.giveMoney = giveMoney;
            this.scoreMoney = scoreMoney;
        }
    }

    @Data
    public static class VipRecharge implements Serializable {
        @Output(format = "%s笔", value = Type.string)
        public Long count;
        @Output(Type.money)
        public Long rechargeMoney;
        @Output(Type.money)
        public Long giveMoney;
        /**
         * Score is printed as a plain number, not as money, unlike the two amounts above it.
         */
        @Output(value = Type.number)
        public Long score;

        public VipRecharge(Long count, Long rechargeMoney, Long giveMoney, Long score) {
            this.count = count;
            this.rechargeMoney = rechargeMoney;
            this.giveMoney = giveMoney;
            this.score = score;
        }
    }

    @Data
    public static class VipReturnCard implements Serializable {
        @Output(format = "%s笔", value = Type.string)
        public Long count;
        @Output(Type.money)
        public Long money;
        @Output(Type.money)
        public Long deposit;

        public VipReturnCard(Long count, Long money, Long deposit) {
            this.count = count;
            this.money = money;
            this.deposit = deposit;
        }
    }

    @Data
    public static class AntiCheckout implements Serializable {
        @Output(format = "%s笔", value = Type.string)
        public Long orderCount;
        /**
         * No pattern is given here, so the time type's default format applies, unlike openTime and
         * closeTime.
         */
        @Output(Type.time)
        public Long time;
        public List<String> orderNo;

        public AntiCheckout(Long orderCount, Long time, List<String> orderNo) {
            this.orderCount = orderCount;
            this.time = time;
            this.orderNo = orderNo;
        }
    }

    @Data
    public static class Category implements Serializable {
        public String name;
        /**
         * The zero initializer runs first and is then overwritten by the constructor argument, so
         * passing null leaves count null. Food, FoodCategory and FoodAmount behave the same way.
         */
        @Output(Type.number)
        public BigDecimal count = new BigDecimal(0);
        @Output(Type.money)
        public Long money;
        public List<Food> foods;

        public Category(String name, BigDecimal count, Long money, List<Food> foods) {
            this.name = name;
            this.count = count;
            this.money = money;
            this.foods = foods;
        }
    }

    @Data
    public static class Food implements Serializable {
        public String name;
        @Output(Type.number)
        public BigDecimal count = new BigDecimal(0);
        @Output(Type.money)
        public Long money;

        public Food(String name, BigDecimal count, Long money) {
            this.name = name;
            this.count = count;
            this.money = money;
        }
    }

    @Data
    public static class FoodCategory implements Serializable {
        public String name;
        @Output(Type.number)
        public BigDecimal count = new BigDecimal(0);
        @Output(Type.money)
        public Long money;
        /**
         * Reuses Category, which gives a three-level tree: FoodCategory, then Category, then Food.
         */
        public List<Category> secondCategories;

        public FoodCategory(String name, BigDecimal count, Long money, List<Category> secondCategories) {
            this.name = name;
            this.count = count;
            this.money = money;
            this.secondCategories = secondCategories;
        }
    }

    @Data
    public static class FoodAmount implements Serializable {
        @Output(Type.number)
        public BigDecimal count = new BigDecimal(0);
        @Output(Type.money)
        public Long money;

        public FoodAmount(BigDecimal count, Long money) {
            this.count = count;
            this.money = money;
        }
    }


    /**
     * 仅第一次取标题时返回反结账单号标题，之后返回空串
     */
    public class AntiTitle implements Serializable {
        /**
         * Number of getTitle calls so far. It is public and never reset here, so setting it back
         * to 0 makes the heading appear again.
         */
        public int num = 0;

        /**
         * Increments before comparing, so the first call sees 1 and returns the heading, and calls
         * two, three and later see 2, 3 and so on and return an empty string. If a template
         * renders the order-number list, only its first row gets the label.
         */
        public String getTitle() {
            num++;
            if (num == 1) {
                return "反结账单号:";
            }
            return "";
        }
    }

}
