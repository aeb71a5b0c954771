/*
 * Holds the data printed on a takeout receipt: order and receive times marked for time formatting
 * by the receipt library, payment kind, recipient contact details, a gift line, a payment label
 * and the ordered food grouped into named pockets. Lombok generates accessors and an equality that
 * compares only the fields declared here, ignoring the inherited restaurant.
 */
package com.px.print.template;

import com.px.print.template.bo.Food;
import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 外卖单凭证.
 *
 */

@Data
@EqualsAndHashCode(callSuper = false)
public class TakeoutTemplate extends AbstractTemplate {

    @Output(value = Type.time)
    public Long timeOrder;

    @Output(value = Type.time)
    public Long timeReceive;

    /**
     * Printed through its toString, so the receipt shows the Chinese label rather than the
     * constant name.
     */
    public PayType payType;

    public String recipientAddress; // "外卖地址"

    public String recipientPhone; // "手机号"

    public String recipientName; // "姓名"

    public List<String> virtualPhone; // "虚拟号"

    public String gift;

    public String moneyPayName;

    public List<Pocket> pockets;

    public static final String MONEY_PAY_NAME_OFFLINE = "应付款";

    @AllArgsConstructor
    public enum PayType {
        ON_LINE("已在线支付"), ON_DELIVERY("货到付款");

        public String value;

        @Override
        public String toString() {
            return value;
        }
    }

    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public static class Pocket implements Serializable {
        public String name;
        public List<Food> foods;

        /**
         * Keeps the given list reference as is, so later changes to that list show up in the
         * pocket.
         */
        public Pocket(String name,List<Food> foods) {
            this.name = name;
            this.foods = foods;
        }
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof TakeoutTemplate;
    }
}
