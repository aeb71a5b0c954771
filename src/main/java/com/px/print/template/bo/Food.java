/*
 * Describes one dish line for printing. It holds identity, spec, quantity, unit, prices in cents,
 * status marks, nested practices, additions, memos and sub-dishes, and its categories and combo
 * groups. Fields marked Output are rendered by the receipt library as money, a number, or a format
 * such as "[%s]" around the spec. The nested enums carry the bracketed labels printed beside a
 * dish, and Addition holds one add-on. Equality depends on whether this dish is weighed and on
 * this dish's own receipt type.
 */
package com.px.print.template.bo;

import com.px.print.common.constant.ReceiptType;
import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;
import com.sankuai.sjst.print.receipt.collection.DisorderList;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import unnamed.ObjectUtils2;

@Getter
@Setter
public class Food implements Serializable {

    /**
     * 菜品id
     */
    public String id;

    /**
     * 菜品uuid
     */
    public String uuid;

    /**
     * 菜品名
     */
    public String name;

    /**
     * 菜品规格
     */
    @Output(format = "[%s]", value = Type.string)
    public String spec;

    /**
     * 数量
     */
    @Output(Type.number)
    public BigDecimal count;

    /**
     * 单位
     */
    public String unit;

    /**
     * 是否是临时菜
     */
    public boolean temp;

    /**
     * 是否是称重商品
     */
    public boolean weight;

    /**
     * 标记
     */
    public Sign sign;
    /**
     * 限制时段名称
     */
    public DiscountPeriod discountPeriod;

    /**
     * 限时优惠折扣百分比
     */
    @Output(format = "(%d%%)", value = Type.string)
    public Integer discountPercent;

    /**
     * 叫号标记
     */
    public Wait wait;

    /**
     * 单价
     */
    @Output(Type.money)
    public Long priceUnit;

    /**
     * Header label for the price column, starting as the unit-price label; it can be set to
     * PRICE_TOTAL to show the set-meal label instead.
     */
    @Getter
    public PriceUnitName priceUnitName = PriceUnitName.PRICE_UNIT;

    /**
     * 会员价(单位：分)
     */
    @Output(Type.money)
    public Long priceUnitVip;

    /**
     * 总价(单位：分)
     */
    @Output(Type.money)
    public Long priceTotal;

    /**
     * 做法
     */
    public DisorderList<String> practices;

    /**
     * 加料
     */
    public DisorderList<Addition> additions;

    /**
     * 备注
     */
    public DisorderList<String> memo;

    /**
     * 子菜
     */
    public DisorderList<Food> subFoods;

    /**
     * 口袋名字
     */
    public String pocket;

    /**
     * 单据打印分类
     */
    public FoodCategory categoryPrint;

    /**
     * 分类
     */
    public FoodCategory category;

    /**
     * 分组
     */
    public FoodCategory comboGroup;

    /**
     * 多个分组
     */
    public List<FoodCategory> comboGroups;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 完单号
     */
    public String finishBarCode;

    /**
     * 是否是DCB菜品
     */
    public boolean fromDCB;

    /**
     * 退菜原因
     */
    public String refundReason;

    /**
     * 单据类型
     */
    public ReceiptType receiptType;

    /**
     * 临时菜打印机id
     */
    public long[] tempPrinterIds;

    

    /**
     * One add-on with its quantity and unit price in cents.
     */
    @Data
    @AllArgsConstructor
    public static class Addition implements Serializable {
        public String name;

        @Output(Type.number)
        public BigDecimal count = BigDecimal.ZERO;

        @Output(Type.money)
        public Long priceUnit;

        @Override
        public String toString() {
            // Prints name and quantity joined by a multiplication sign, e.g. name "Cheese" with
            // count 2 gives "Cheese×2"; a null count prints as "null".
            return String.format("%s×%s", name, count);
        }
    }

    /**
     * Marks a dish as given free or refunded; toString yields the bracketed label that is printed.
     */
    public enum Sign {
        free("(赠)"),
        refund("(退)"),
        ;
        public String name;

        Sign(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Single mark for a time-period discount, printed through its bracketed label.
     */
    public enum DiscountPeriod {
        DISCOUNT_PERIOD("(时段优惠)"),;
        public String name;

        DiscountPeriod(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Wait state of a dish, printed through its bracketed label.
     */
    public enum Wait {
        WAIT("(等叫)"),
        SERVING("(叫起)"),;
        public String name;

        Wait(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Choice of label for the price column, either unit price or set-meal price.
     */
    public enum PriceUnitName {
        PRICE_UNIT("单价"),
        PRICE_TOTAL("套餐价"),
        ;
        public String name;

        PriceUnitName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The same reference is equal and any non-Food is unequal. After that, only this dish's weight
     * flag and receipt type choose which fields are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Food)) return false;
        Food foodO = (Food) o;
        // A weighed dish ignores name, count, prices and nested lists. Two weighings with the same
        // id, spec, unit, flags, memo, mark and discount therefore match even when their weights
        // differ.
        if (isWeight()) {
            return (ObjectUtils2.equalsSafe(getId(), foodO.getId())
                    && ObjectUtils2.equalsSafe(getSpec(), foodO.getSpec())
                    && ObjectUtils2.equalsSafe(getUnit(), foodO.getUnit())
                    && isTemp() == foodO.isTemp()
                    && isWeight() == foodO.isWeight()
                    && ObjectUtils2.equalsSafe(getMemo(), foodO.getMemo())
                    && ObjectUtils2.equalsSafe(getSign(), foodO.getSign())
                    && ObjectUtils2.equalsSafe(getDiscountPeriod(), foodO.getDiscountPeriod())
                    && ObjectUtils2.equalsSafe(getDiscountPercent(), foodO.getDiscountPercent())
            );
        }
        // Compared for every dish that is not weighed, so a dish in a different pocket, category,
        // print category or combo group never matches.
        boolean commonEquals = ObjectUtils2.equalsSafe(getId(), foodO.getId())
                && ObjectUtils2.equalsSafe(getName(), foodO.getName())
                && ObjectUtils2.equalsSafe(getSpec(), foodO.getSpec())
                && ObjectUtils2.equalsSafe(getCount(), foodO.getCount())
                && ObjectUtils2.equalsSafe(getUnit(), foodO.getUnit())
                && isTemp() == foodO.isTemp()
                && isWeight() == foodO.isWeight()
                && ObjectUtils2.equalsSafe(getPriceUnit(), foodO.getPriceUnit())
                && ObjectUtils2.equalsSafe(getPriceUnitVip(), foodO.getPriceUnitVip())
                && ObjectUtils2.equalsSafe(getPractices(), foodO.getPractices())
                && ObjectUtils2.equalsSafe(getAdditions(), foodO.getAdditions())
                && ObjectUtils2.equalsSafe(getMemo(), foodO.getMemo())
                && ObjectUtils2.equalsSafe(getSubFoods(), foodO.getSubFoods())
                && ObjectUtils2.equalsSafe(getPocket(), foodO.getPocket())
                && ObjectUtils2.equalsSafe(getCategory(), foodO.getCategory())
                && ObjectUtils2.equalsSafe(getCategoryPrint(), foodO.getCategoryPrint())
                && ObjectUtils2.equalsSafe(getComboGroup(), foodO.getComboGroup());
        // a null receipt type falls through to the common comparison
        if (receiptType == ReceiptType.ORDER_PAY || receiptType == ReceiptType.ORDER_PREPAY
                || receiptType == ReceiptType.ORDER_INVOICE || receiptType == ReceiptType.ORDER_CUSTOMER) {
            // Payment, prepayment, invoice and customer receipts also compare mark, discount
            // period, discount percent and line total, so a free dish and an otherwise equal paid
            // dish stay apart.
            return (commonEquals
                    && ObjectUtils2.equalsSafe(getSign(), foodO.getSign())
                    && ObjectUtils2.equalsSafe(getDiscountPeriod(), foodO.getDiscountPeriod())
                    && ObjectUtils2.equalsSafe(getDiscountPercent(), foodO.getDiscountPercent())
                    && ObjectUtils2.equalsSafe(getPriceTotal(), foodO.getPriceTotal())
            );
        }
        if (receiptType == ReceiptType.ORDER_ADD_MERGE || receiptType == ReceiptType.ORDER_ADD_SPLIT) {
            // Merged and split add-order receipts also compare the mark and the wait state.
            return (commonEquals
                    && ObjectUtils2.equalsSafe(getSign(), foodO.getSign())
                    && ObjectUtils2.equalsSafe(getWait(), foodO.getWait())
            );
        }
        // Any other receipt type ignores marks, discounts, wait state and line total.
        return commonEquals;
    }

    @Override
    public int hashCode() {

        // Only the fields that every branch of equals compares, so equal foods hash alike.
        int result = Objects.hash(
                getId(), getSpec(),
                getUnit(), isTemp(), isWeight(), getMemo()
        );
        return result;
    }
}
