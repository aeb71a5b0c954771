/*
 * Holds the figures of a daily settlement receipt as plain data for a receipt printing library,
 * which reads the @Output annotations to decide how each field is rendered: time fields with the
 * pattern yyyy-MM-dd HH:mm, money fields as amounts, and counts through a format string. The
 * top-level class groups dine-in, takeout and member sections, each modelled by a nested class,
 * and some rows nest further through lists of their own type. No field is computed here; callers
 * fill in totals and parts separately, so a total and its parts agree only if the caller makes
 * them agree. Lombok's @Data supplies accessors and equality, and every class adds a canEqual that
 * limits equality to instances of its own type.
 */
package com.px.print.template;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * 日结单模板
 */
@Data
public class ReportDailyTemplate extends Template {

    /** 开始时间 */
    @Output(format = "yyyy-MM-dd HH:mm", value = Type.time)
    public long startTime;

    /** 结算时间-截止交班日时间 */
    @Output(format = "yyyy-MM-dd HH:mm", value = Type.time)
    public long endTime;

    /** 打印时间 */
    @Output(format = "yyyy-MM-dd HH:mm", value = Type.time)
    public long printTime;

    /** 营业概览 */
    public Overview overview;

    /** 堂食 + 外租店堂食 营业实收 */
    public OrderTotal realReceive;

    /** 堂食 + 外租店堂食 营业应收 */
    public OrderTotal receivable;

    /** 堂食 + 外租店堂食 营业折扣 */
    public OrderTotal orderDiscount;

    /** 堂食 + 外租店堂食 敏感操作 */
    public Sensitive orderSensitive;

    /** 堂食 + 外租店堂食 经营指标 */
    public Indicator orderIndicator;

    /** 外卖营业实收 */
    public TakeoutTotal takeoutRealReceive;

    /** 外卖营业应收 */
    @Output(Type.money)
    public Long takeoutReceivableAmount;

    /** 外卖营业美团应收 */
    public TakeoutReceivable meituanReceivable;

    /** 外卖营业饿了么应收 */
    public TakeoutReceivable eReceivable;

    /** 外卖营业总配送支出 */
    public TakeoutTotal takeoutCost;

    /** 外卖经营指标美团 */
    public Indicator meituanIndicator;

    /** 外卖经营指标饿了么 */
    public Indicator eIndicator;

    /** 会员充值统计 */
    public List<VipRow> vipRecharge;

    /** 会员储值统计 */
    public List<VipRow> vipDeposit;

    /** 会员增长 */
    public VipGrowth vipGrowth;

    @Override
    public boolean canEqual(Object o) {
        return o instanceof ReportDailyTemplate;
    }

    /** 营业概览 */
    @AllArgsConstructor
    @Data
    public static class Overview implements Serializable {

        /** 实收金额 */
        @Output(Type.money)
        public Long realReceiveAmount;

        /** 实收金额-堂食 */
        @Output(Type.money)
        public long realReceiveOrder;

        /** 实收金额-外卖 */
        @Output(Type.money)
        public long realReceiveTakeout;

        /** 应收总额 */
        @Output(Type.money)
        public Long receivableAmount;

        /** 应收总额-堂食 */
        @Output(Type.money)
        public long receivableOrder;

        /** 应收总额-外卖 */
        @Output(Type.money)
        public long receivableTakeout;

        /** 折扣总额 */
        @Output(Type.money)
        public long discountAmount;

        /** 折扣总额-堂食 */
        @Output(Type.money)
        public long discountOrder;

        /** 折扣总额-外卖 */
        @Output(Type.money)
        public long discountTakeout;

        /** 笔数 */
        public long orderNum;

        /** 笔数-堂食 */
        public long orderNumOrder;

        /** 笔数-外卖 */
        public long orderNumTakeout;

        public Overview() {

        }

        /**
         * Lombok's generated equals calls canEqual on the other object, so this instanceof test is
         * what limits equality to Overview instances.
         */
        public boolean canEqual(Object o) {
            return o instanceof Overview;
        }
    }

    /** 会员充值行 */
    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public class VipRow implements Serializable {

        /** 名字 */
        public String name;

        /** 两列金额 */
        @Output(Type.money)
        public Long money;

        /**
         * Second amount column of the row, printed as money like the first.
         */
        @Output(Type.money)
        public Long secondMoney;

        /**
         * Child rows of the same type, so a row can carry a breakdown beneath it. VipRow is an
         * inner, non-static class, so each instance needs an enclosing report, as in report.new
         * VipRow().
         */
        public List<VipRow> subVipRow;

        public boolean canEqual(Object o) {
            return o instanceof VipRow;
        }
    }

    /** 堂食订单 行 */
    @AllArgsConstructor
    @Data
    public class OrderTotal implements Serializable {

        /**
         * Category lines of the section; each may carry its own subRows.
         */
        public List<OrderRow> rows;

        /**
         * Section total, set by the caller rather than summed from rows. OrderTotal is also an
         * inner class and is created through a ReportDailyTemplate instance.
         */
        @Output(Type.money)
        public Long amount;

        public OrderTotal() {
        }

        public boolean canEqual(Object o) {
            return o instanceof OrderTotal;
        }

        /**
         * 每行
         */
        @AllArgsConstructor
        @NoArgsConstructor
        @Data
        public class OrderRow implements Serializable {

            /** 类目名称 */
            public String name;

            /** 金额 */
            @Output(Type.money)
            public Long money;

            /**子行 */
            public List<OrderRow> subRows;

            /**
             * Constructor for a leaf row that leaves subRows null. OrderRow sits inside the inner
             * class OrderTotal, so creating one needs an OrderTotal instance, as in total.new
             * OrderRow(name, 100L).
             */
            public OrderRow(final String name, final Long money) {
                this.name = name;
                this.money = money;
            }

            public boolean canEqual(Object o) {
                return o instanceof OrderRow;
            }
        }
    }

    /** 外卖应收 */
    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public class TakeoutReceivable implements Serializable {

        /**
         * Food part of one platform's receivable; the three money fields of this class are
         * separate columns and nothing here adds them up.
         */
        @Output(Type.money)
        public Long foodReceivable;

        @Output(Type.money)
        public Long priceDelivery;

        @Output(Type.money)
        public Long priceBox;

        public boolean canEqual(Object o) {
            return o instanceof TakeoutReceivable;
        }
    }

    /** 外卖实收 */
    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public class TakeoutTotal implements Serializable {

        /**
         * Per-platform amounts plus a combined amount that callers set themselves; the same class
         * serves both takeoutRealReceive and takeoutCost.
         */
        @Output(Type.money)
        public Long meituanAmount;

        @Output(Type.money)
        public Long eAmount;

        @Output(Type.money)
        public Long amount;

        public boolean canEqual(Object o) {
            return o instanceof TakeoutTotal;
        }
    }

    /**
     * 经营指标
     */
    @NoArgsConstructor
    @Data
    public static class Indicator implements Serializable {

        /**
         * The "%s单" pattern places the count before the order unit, so a count of 12 renders as
         * 12单 under %s substitution.
         */
        @Output(value = Type.string, format = "%s单")
        public Long orderCount;

        @Output(value = Type.string, format = "%s单")
        public Long orderCountNoDuty;

        @Output(value = Type.string, format = "%s单")
        public Long orderCountDuty;

        /**
         * Averages are printed as money, unlike the counts above, and arrive ready-made rather
         * than being divided here.
         */
        @Output(value = Type.money)
        public Long orderAvg;

        /**
         * Printed with the 人 unit in place of the order unit.
         */
        @Output(value = Type.string, format = "%s人")
        public Long customerCount;

        @Output(value = Type.money)
        public Long customerAvg;

        /**
         * Positional constructor: the three counts come first, then orderAvg, customerCount and
         * customerAvg. All six parameters are Long, so swapped arguments compile and print the
         * wrong figure.
         */
        public Indicator(final Long orderCount, final Long orderCountNoDuty, final Long orderCountDuty,
                final Long orderAvg,
                final Long customerCount, final Long customerAvg) {
            this.orderCount = orderCount;
            this.orderCountNoDuty = orderCountNoDuty;
            this.orderCountDuty = orderCountDuty;
            this.orderAvg = orderAvg;
            this.customerCount = customerCount;
            this.customerAvg = customerAvg;
        }

        public boolean canEqual(Object o) {
            return o instanceof Indicator;
        }
    }

    /**
     * 敏感数据
     */
    @NoArgsConstructor
    @Data
    public static class Sensitive implements Serializable {

        /**
         * Four operation rows, each a count with an amount; any of them is null when the
         * constructor receives null or the no-arg constructor is used.
         */
        public SensitiveRow antiCheckout;

        public SensitiveRow freeOrder;

        public SensitiveRow freeItem;

        public SensitiveRow refundItem;

        public Sensitive(final SensitiveRow antiCheckout, final SensitiveRow freeOrder,
                final SensitiveRow freeItem, final SensitiveRow refundItem) {
            this.antiCheckout = antiCheckout;
            this.freeOrder = freeOrder;
            this.freeItem = freeItem;
            this.refundItem = refundItem;
        }

        public boolean canEqual(Object o) {
            return o instanceof Sensitive;
        }

        /**
         * SensitiveRow is an inner class of Sensitive, so a row is created through a Sensitive
         * instance, as in sensitive.new SensitiveRow(3L, 500L), before being passed to the
         * four-argument constructor.
         */
        @NoArgsConstructor
        @Data
        public class SensitiveRow implements Serializable {

            /**
             * Number of such operations, printed with the order unit; money holds their amount.
             */
            @Output(value = Type.string, format = "%s单")
            public Long count;

            @Output(Type.money)
            public Long money;

            public SensitiveRow(final Long count, final Long money) {
                this.count = count;
                this.money = money;
            }

            public boolean canEqual(Object o) {
                return o instanceof SensitiveRow;
            }
        }
    }

    /** 会员增长 */
    @Data
    public static class VipGrowth implements Serializable {

        /** 新增会员--注册 */
        public Long newVip;

        /** 新增会员--获取会员码 */
        public Long newCard;

        /** 会员充值 */
        @Output(Type.money)
        public Long vipRechargeAmount;

        /** 会员充值 */
        @Output(Type.money)
        public Long vipRecharge;

        /** 会员充值退款 */
        @Output(Type.money)
        public Long vipRechargeRefund;

        /** 会员储值 */
        @Output(Type.money)
        public Long vipDepositAmount;

        /** 会员储值 */
        @Output(Type.money)
        public Long vipDeposit;

        /** 会员储值退款 */
        @Output(Type.money)
        public Long vipDepositRefund;

        /** 赠送现金余额 */
        @Output(Type.money)
        public Long giftMoney;

        /** 赠送消费积分 */
        public Long giftScore;

        /**
         * Positional constructor in field order: the two member counts, then recharge total,
         * recharge, recharge refund, deposit total, deposit, deposit refund, gift money and gift
         * score. All ten are Long, so misordered arguments are not caught at compile time.
         */
        public VipGrowth(final Long newVip, final Long newCard, final Long vipRechargeAmount, final Long vipRecharge,
                final Long vipRechargeRefund,
                final Long vipDepositAmount, final Long vipDeposit, final Long vipDepositRefund, final Long giftMoney,
                final Long giftScore) {
            this.newVip = newVip;
            this.newCard = newCard;
            this.vipRechargeAmount = vipRechargeAmount;
            this.vipRecharge = vipRecharge;
            this.vipRechargeRefund = vipRechargeRefund;
            this.vipDepositAmount = vipDepositAmount;
            this.vipDeposit = vipDeposit;
            this.vipDepositRefund = vipDepositRefund;
            this.giftMoney = giftMoney;
            this.giftScore = giftScore;
        }

        /**
         * Leaves every field null. It has to be declared because the ten-argument constructor
         * removes Java's implicit default one.
         */
        public VipGrowth() {
        }

        public boolean canEqual(Object o) {
            return o instanceof VipGrowth;
        }
    }
}
