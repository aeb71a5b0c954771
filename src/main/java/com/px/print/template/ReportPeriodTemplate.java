/*
 * Holds the data for one printed period report: overall bill count and amounts, a list of
 * per-period rows, and the chosen grouping, either by time slot or by meal slot. The label fields
 * start out null. setTakeout fills them with dine-in or takeout wording, so callers set the
 * takeout flag before the template is rendered.
 */
package com.px.print.template;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 时间段统计
 */
@Data
public class ReportPeriodTemplate extends Template {

    /**
     * One row of the period breakdown. It is a non-static inner class, so each instance needs an
     * enclosing ReportPeriodTemplate.
     */
    @Data
    public class PeriodTotal implements Serializable {
        /**
         * 类型 分为时段、餐段
         */
        public String period;
        /**
         * 账单数
         */
        public Long orderCount;
        /**
         * 应收金额
         */
        @Output(Type.money)
        public Long receivableAmount;
        /**
         * 实收金额
         */
        @Output(Type.money)
        public Long realReceiveAmount;
        public PeriodTotal(String period, Long orderCount, Long receivableAmount, Long realReceiveAmount) {
            this.period=period;
            this.orderCount=orderCount;
            this.receivableAmount=receivableAmount;
            this.realReceiveAmount=realReceiveAmount;
        }

        public PeriodTotal() {
        }

        /**
         * Lombok's generated equals calls canEqual, so only PeriodTotal instances can compare
         * equal to a row.
         */
        public boolean canEqual(Object o) {
            return o instanceof PeriodTotal;
        }
    }

    /**
     * Grouping used for the rows, where each constant carries its printed label.
     */
    public enum Period{
        TIME_PERIOD("时段"), MEAL_PERIOD("餐段");
        public String value;
        Period(String value){
            this.value=value;
        }
        /**
         * Returns the label rather than the constant name, so a Period turned into text prints its
         * label.
         */
        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * 是否外卖
     */
    public boolean isTakeout;

    /**
     * 开始时间
     */
    @Output(value = Type.time,format = "yyyy-MM-dd HH:mm")
    public long startTime;

    /**
     * 结束时间
     */
    @Output(value = Type.time,format = "yyyy-MM-dd HH:mm")
    public long endTime;

    /**
     * 打印时间
     */
    @Output(value = Type.time,format = "yyyy-MM-dd HH:mm")
    public long printTime;

    /**
     * 账单数
     */
    public Long orderCount;

    /**
     * 应收金额
     */
    @Output(Type.money)
    public Long receivableAmount;

    /**
     * 实收金额
     */
    @Output(Type.money)
    public Long realReceiveAmount;

    /**
     * 时段/餐段统计
     */
    public List<PeriodTotal> periodTotals;

    /**
     * 统计粒度
     */
    public Period period;

    /**
     * 堂食 外卖
     */
    public String orderTitle;

    /**
     * 账单数
     */
    public String orderCountTitle;

    /**
     * 应收金额
     */
    public String receivableAmountTitle;

    /**
     * 实收金额
     */
    public String realReceiveAmountTitle;

    /**
     * 账单数
     */
    public String orderCountPeriodTitle;

    /**
     * 应收金额/营收额
     */
    public String receivableAmountPeriodTitle;

    /**
     * 实收金额/结算金额
     */
    public String realReceiveAmountPeriodTitle;

    /**
     * 外卖结算金额提示
     */
    public String takeoutTip;

    /**
     * Lets the Lombok equals compare this template only against other ReportPeriodTemplate
     * instances.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof ReportPeriodTemplate;
    }

    /**
     * Sets the flag and all title fields together, so the labels always match the order type. This
     * method takes the name Lombok would give the setter for isTakeout, so Lombok does not
     * generate its own.
     */
    public void setTakeout(boolean takeout) {
        isTakeout = takeout;
        if (!takeout) {
            orderTitle = "堂食";
            orderCountTitle = "账单数";
            receivableAmountTitle = "应收金额";
            realReceiveAmountTitle = "实收金额";
            orderCountPeriodTitle = "账单数";
            receivableAmountPeriodTitle = "应收";
            realReceiveAmountPeriodTitle = "实收";
        } else {
            orderTitle = "外卖";
            orderCountTitle = "有效订单";
            receivableAmountTitle = "营业额";
            realReceiveAmountTitle = "结算金额";
            orderCountPeriodTitle = "有效订单数";
            receivableAmountPeriodTitle = "营业额";
            realReceiveAmountPeriodTitle = "结算";
            // Assigned only in the takeout branch, so a later call with false leaves any earlier
            // tip in place.
            takeoutTip="结算金额仅作参考以外卖平台为准";
        }
    }
}
