/*
 * Holds the data for a sales report printout split by order type, with time fields formatted as
 * "yyyy-MM-dd HH:mm" through @Output. Figures nest as FoodTotal, which holds Category items, each
 * holding SecondCategory items, each holding Food items. Totals on FoodTotal and Category are
 * stored as set, while each SecondCategory computes its totals from its foods on every getter
 * call. Category and SecondCategory compare and hash by name alone, so same-named entries count as
 * duplicates in sets or lookups.
 */
package com.px.print.template;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import unnamed.ObjectUtils2;

/**
 * 出品部报表模版
 *
 */
@Data
public class ReportFoodTemplate extends Template {
    /**
     * 统计分类:堂食/外卖
     */
    public OrderType type;
    /**
     * 始记时间
     */
    @Output(value = Type.time, format = "yyyy-MM-dd HH:mm")
    public long startTime;
    /**
     * 止记时间
     */
    @Output(value = Type.time, format = "yyyy-MM-dd HH:mm")
    public long endTime;
    /**
     * 打印时间
     */
    @Output(value = Type.time, format = "yyyy-MM-dd HH:mm")
    public long printTime;
    /**
     * 分类列表
     */
    public FoodTotal cateOrder;

    /**
     * 实收
     */
    public String realReceive;

    /**
     * Takes the place of the Lombok setter so the type also drives the realReceive label. Only
     * DINE_IN writes the label; TAKE_OUT leaves realReceive as it was, which is null on a fresh
     * object.
     */
    public void setType(OrderType type) {
        this.type = type;
        if (type == OrderType.DINE_IN) {
            realReceive = "实收";
        }
    }

    /**
     * 统计类型
     */
    public enum OrderType {
        /**
         * The constructor argument is the display label that toString returns.
         */
        DINE_IN("堂食"),
        TAKE_OUT("外卖");

        /**
         * Public and non-final, so any caller can change the label that both this constant and
         * toString show.
         */
        public String value;

        OrderType(String value) {
            this.value = value;
        }

        /**
         * Returns the label, so a printed DINE_IN reads 堂食 rather than the constant name.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Top-level totals, stored directly and not summed from categories, so the caller keeps them
     * consistent.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class FoodTotal implements Serializable {
        /**
         * 所有分类
         */
        public List<Category> categories;
        /**
         * 总出品
         */
        @Output(value = Type.number)
        public BigDecimal countAmount = new BigDecimal(0);
        /**
         * 应收
         */
        @Output(value = Type.money)
        public Long receivableAmount = 0L;
        /**
         * 实收
         */
        @Output(value = Type.money)
        public Long realReceiveAmount = 0L;
    }

    /**
     * First-level group whose totals are set by the caller, unlike SecondCategory.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Category implements Serializable {
        /**
         * 分类名称(第一级分类)
         */
        public String name;
        /**
         * 分类售卖数量
         */
        @Output(value = Type.number)
        public BigDecimal count = new BigDecimal(0);
        /**
         * 分类应收
         */
        @Output(value = Type.money)
        public Long receivableAmount = 0L;
        /**
         * 分类实收
         */
        @Output(value = Type.money)
        public Long realReceiveAmount = 0L;
        /**
         * 二级分类
         */
        public List<SecondCategory> secondCategories;

        /**
         * Only the name takes part in equality, so counts, amounts and children are ignored.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof Category)) {
                return false;
            }
            Category item = (Category) object;

            return ObjectUtils2.equalsSafe(getName(), item.getName());
        }

        @Override
        public int hashCode() {
                // Hashes the same single field that equals compares, so equal categories always
                // share a hash code.
                return name == null ? 0 : name.hashCode();
        }
    }

    @Data
    @NoArgsConstructor
    public static class SecondCategory implements Serializable {

        public SecondCategory(String name, BigDecimal count, Long receivableAmount, Long realReceiveAmount,
                              List<Food> foods) {
            this.name = name;
            this.count = count;
            this.receivableAmount = receivableAmount;
            this.realReceiveAmount = realReceiveAmount;
            this.foods = foods;
        }

        /**
         * 分类名称(第二级分类)
         */
        public String name;
        /**
         * 分类售卖数量
         */
        @Output(value = Type.number)
        public BigDecimal count = new BigDecimal(0);
        /**
         * 分类应收
         */
        @Output(value = Type.money)
        public Long receivableAmount = 0L;
        /**
         * 分类实收
         */
        @Output(value = Type.money)
        public Long realReceiveAmount = 0L;
        /**
         * 货品
         */
        public List<Food> foods;


        /**
         * 由货品数量汇总
         */
        public BigDecimal getCount() {
            // Sums food counts each call; foods must be non-null, and each food's count must be
            // non-null for BigDecimal.add, else a NullPointerException is thrown.
            BigDecimal bigDecimal = new BigDecimal(0);
            for (Food food : foods) {
                bigDecimal = bigDecimal.add(food.getCount());
            }
            return bigDecimal;
        }

        /**
         * 由货品应收汇总
         */
        public Long getReceivableAmount() {
            // A null food amount counts as 0, so foods with 1200, null and 300 give 1500; an empty
            // list gives 0.
            Long amount = 0l;
            for (Food food : foods) {
                amount = amount + (food.getReceivableAmount() != null ? food.getReceivableAmount() : 0);
            }
            return amount;
        }

        /**
         * 由货品实收汇总
         */
        public Long getRealReceiveAmount() {
            // Same summing as the receivable total, so the stored realReceiveAmount field is never
            // returned.
            Long amount = 0l;
            for (Food food : foods) {
                amount = amount + (food.getRealReceiveAmount() != null ? food.getRealReceiveAmount() : 0);
            }
            return amount;
        }

        /**
         * Same name-only rule as Category; the getName() and name used here read the same field.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof SecondCategory)) {
                return false;
            }
            SecondCategory item = (SecondCategory) object;

            return ObjectUtils2.equalsSafe(getName(), item.getName());
        }

        @Override
        public int hashCode() {
            return name == null ? 0 : name.hashCode();
        }
    }

    /**
     * Leaf row; secondCategoryName is stored text and nothing here links it to a SecondCategory.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Food implements Serializable {
        /**
         * 出品名称
         */
        public String name;
        /**
         * 二级分类名称
         */
        public String secondCategoryName;
        /**
         * 售卖数量
         */
        @Output(value = Type.number)
        public BigDecimal count = new BigDecimal(0);
        /**
         * 应收
         */
        @Output(value = Type.money)
        public Long receivableAmount = 0L;
        /**
         * 实收
         */
        @Output(value = Type.money)
        public Long realReceiveAmount = 0L;


    }


}
