/*
 * Holds the data printed on an order or bill receipt, and turns the wipe and discount amounts into
 * the labels and signed text the receipt shows. Callers fill the public fields and the inherited
 * amounts (getMoneyWipe, getMoneySysWipe, getMoneyDiscount, getMoneyDiscountList), then call
 * processMoneyDisplay once. That call fills the *Content, *Str and showWipeAlert fields and the
 * payStr of each discount item. In display mode amounts print as they are; otherwise they print
 * negated, with a "+" on positive results and labels chosen by sign.
 */
package com.px.print.template;

import com.px.print.template.bo.Food;
import com.px.print.template.bo.FoodCategory;
import com.px.print.template.bo.MoneyItem;
import com.px.print.template.bo.Operate;
import com.px.print.template.bo.Table;
import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;
import com.sankuai.sjst.print.receipt.velocity.type.Formater;

import java.math.RoundingMode;
import java.util.List;

import lombok.Data;
import unnamed.AppLog;
import unnamed.StringUtils;

/**
 * Lombok generates the accessors, equals, hashCode and toString here; the generated equals calls
 * canEqual at the bottom of the class.
 */
@Data
public class OrderTemplate extends AbstractTemplate {

    public String billId;
    public boolean snack;
    // 反结
    public boolean anti;
    // 免单
    public boolean free;
    // 挂账
    public boolean credit;
    // 预点餐
    public boolean booking;
    // 加菜
    public boolean add;
    // 点餐人type
    public PersonType personType;
    // 点餐人
    public String person;
    // 点餐人手机号
    public String orderPhone;
    // 流水号类型
    public SerialType serialType;
    // 流水号
    public String serialNo;
    // 原台位
    public Table oldTable;
    // 台位
    public Table table;
    // 人数
    public Integer people;
    // 开台操作员
    public Operate operateOpen;
    // 操作员
    public Operate operate;
    // 实收总额
    @Output(Type.money)
    public Long moneyTotal;
    @Output(Type.money)
    public Long moneyTotalVip;
    // 服务费
    @Output(Type.money)
    public Long moneyService;
    // 诚意金抵扣
    @Output(Type.money)
    public Long moneyDeposit;
    // 实付总额
    @Output(Type.money)
    public Long moneyReceivable;
    // 会员消费
    public VipConsumeTemplate vipConsume;
    // 挂账人
    public String creditPerson;
    // 免单原因
    public String freeReason;
    // 支付二维码
    public String qrCodePay;
    // 消费二维码
    public String qrCodeConsume;
    // 发票二维码
    public String qrCodeInvoice;
    // 退款原因
    public String refundReason;
    // 子账单
    public List<OrderTemplate> subOrders;
    // 支付方式
    public String moneyPayName;
    // 优惠方式
    public String moneyDiscountName;
    // 标题
    public String title;
    // 套餐
    public List<Food> foodsCombo;
    // 套餐(已退)
    public List<Food> foodsComboRefund;
    // 分类统计
    public List<FoodCategory> foodsCate;
    // 分类统计(已退)
    public List<FoodCategory> foodsCateRefund;
    // 序号
    public Index index;
    // 系统抹零 操作项
    public String moneySysWipeContent;
    // 手动抹零 操作项
    public String moneyWipeContent;
    // 优惠方式 操作项
    public String moneyDiscountContent;
    // 是否显示抹零提示 null不显示；true显示
    public Boolean showWipeAlert;
    // 系统抹零 金额
    public String moneySysWipeStr;
    // 手动抹零 金额
    public String moneyWipeStr;
    // 优惠方式 金额
    public String moneyDiscountStr;

    public static final String TITLE_ORDER = "点菜";
    public static final String TITLE_ADD = "加菜";
    public static final String TITLE_PAY_NORMAL = "账单";
    public static final String TITLE_PAY_FREE = "免单";
    public static final String TITLE_PAY_CREDIT = "挂账";
    public static final String TITLE_PAY_ANTI = "反结";
    public static final String TITLE_PAY_BOOKING = "(预点餐)";

    /**
     * Discount-list items with exactly this name are never negated in negateMoneyDiscountList.
     */
    public static final String VIP_PAY_TOTAL = "会员应收合计";
    /**
     * Only when moneyDiscountName equals this generic name does doMoneyDiscountContent pick its
     * label by the sign of the amount.
     */
    public static final String MONEY_DISCOUNT_NAME = "优免金额";
    public static final String WIPE_MESSAGE_ID = "wipe-msg";

    /**
     * toString returns the label, so a template that prints the enum directly shows the label
     * rather than the constant name.
     */
    public enum  SerialType {

        /**
         * 流水号
         */
        SERIAL_NUMBER("流水号"),

        /**
         * 取餐号
         */
        MEAL_NUMBER("取餐号"),

        /**
         * 牌号
         */
        BRAND_NUMBER("牌号");

        public String value;

        SerialType(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }
    }

    public enum  PersonType {

        /**
         * 预订人
         */
        PRE_PERSON("预订人"),

        /**
         * 点餐人
         */
        ORDER_PERSON("点餐人");

        public String value;

        PersonType(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }
    }

    /**
     * A numbering counter: toString has a side effect, so each time a template renders the object
     * it prints the next number.
     */
    public static class Index {
        public int num = 0;

        public String toString() {
            // The counter increments before formatting, so the first call gives "1.". Calls 1 to 9
            // end in a dot; the tenth gives "10" with no dot. Reusing one instance keeps counting
            // on from where it stopped.
            this.num++;
            if (this.num < 10) {
                return this.num + ".";
            } else {
                return String.valueOf(this.num);
            }
        }
    }

    /**
     * Only moneyDiscountStr is written; the amount itself is left unchanged. For example, 500
     * becomes -500 with no "+", while -300 becomes 300 and gets a "+" prefix. A null amount leaves
     * the string untouched.
     */
    public void negateMoneyDiscount() {
        if (this.getMoneyDiscount() != null) {
            this.moneyDiscountStr = this.getMoneyStr(true, this.getMoneyDiscount() * new Long("-1"));
        }
    }

    public void negateMoneySysWipe() {
        if (this.getMoneySysWipe() != null) {
            this.moneySysWipeStr = this.getMoneyStr(true, this.getMoneySysWipe() * new Long("-1"));
        }
    }

    public void negateMoneyWipe() {
        if (this.getMoneyWipe() != null) {
            this.moneyWipeStr = this.getMoneyStr(true, this.getMoneyWipe() * new Long("-1"));
        }
    }

    /**
     * 优惠金额可能取反
     * @param display 为true时不取反
     */
    public void negateMoneyDiscountList(boolean display) {
        // With display true, each item's pay is formatted unsigned and unchanged. Otherwise every
        // named item except the VIP total with a non-null pay is negated.
        if (this.getMoneyDiscountList() != null) {
            for (MoneyItem item : this.getMoneyDiscountList()) {
                String key = item.getName();
                Long value = item.getPay();
                if (display) {
                    item.setPayStr(getMoneyStr(false, item.getPay()));
                } else {
                    if (!VIP_PAY_TOTAL.equals(key) && value != null) {
                        AppLog.debugFormat("OrderTemplate", "moneyDiscount negate name: %s, pay: %s", key, value);
                        // This changes the item's pay in place, so a second call with display
                        // false flips the sign back.
                        item.setPay(value * new Long("-1"));
                        item.setPayStr(getMoneyStr(true, item.getPay()));
                    } else {
                        // A null pay reaches getMoneyStr and yields a null payStr.
                        item.setPayStr(getMoneyStr(false, item.getPay()));
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null amount. Otherwise it formats with two decimals and HALF_UP rounding,
     * adding "+" only when addSign is set and the amount is above zero. Zero and negative values
     * keep whatever sign the formatter gives.
     */
    private String getMoneyStr(boolean addSign, Long money) {
        if (money != null) {
            String str = Formater.outputNumber(true, money, "", 2, RoundingMode.HALF_UP);
            if (money > 0 && addSign) {
                str = "+" + str;
            }
            return str;
        }
        return null;
    }

    public String doMoneyWipeContent() {
        Long money = this.getMoneyWipe();
        // Zero and null both mean no wipe line. A positive amount is labelled as a manual wipe,
        // and a negative one as manual rounding up.
        if (money == null || money == 0) {
            return null;
        } else {
            return money > 0 ? "手动抹零" : "手动取整";
        }
    }

    public String doMoneySysWipeContent() {
        Long money = this.getMoneySysWipe();
        // Same sign rule as doMoneyWipeContent, with the system-wipe labels.
        if (money == null || money == 0) {
            return null;
        } else {
            return money > 0 ? "抹零" : "取整";
        }
    }

    public String doMoneyDiscountContent() {
        Long money = this.getMoneyDiscount();
        if (money == null) {
            return null;
        }
        // A blank discount name suppresses the line even when an amount exists. Any custom name is
        // shown as is.
        if (StringUtils.isBlank(this.getMoneyDiscountName())) {
            return null;
        }
        if (!MONEY_DISCOUNT_NAME.equals(this.getMoneyDiscountName())) {
            return this.getMoneyDiscountName();
        } else {
            // Zero is not greater than zero, so a zero amount under the generic name gets the
            // extra-charge label.
            return money > 0 ? "优惠金额" : "额外消费";
        }
    }

    /**
     * 是否显示抹零提示
     * @return 有负数金额时为true，否则null
     */
    public Boolean doShowWipeAlert() {
        // Null amounts count as zero, so only an amount that is present and negative raises the
        // alert.
        Long moneySysWipe = this.getMoneySysWipe() == null ? 0 : this.getMoneySysWipe();
        Long moneyWipe = this.getMoneyWipe() == null ? 0 : this.getMoneyWipe();
        Long moneyDiscount = this.getMoneyDiscount() == null ? 0 : this.getMoneyDiscount();
        if (moneyDiscount < 0 || moneySysWipe < 0 || moneyWipe < 0) {
            return true;
        }
        // Returns null rather than false, matching the field rule that null hides the alert.
        return null;
    }

    /**
     * With display true, labels are fixed, amounts print unsigned as stored, and the alert is
     * cleared. With display false, labels depend on sign and amounts print negated. The alert
     * check reads the raw amounts, which the negate calls do not change.
     */
    public void processMoneyDisplay(boolean display) {
        if (display) {
            this.moneySysWipeContent = "系统抹零";
            this.moneyWipeContent = "手动抹零";
            this.moneyDiscountContent = this.getMoneyDiscountName();
            this.showWipeAlert = null;
            this.moneySysWipeStr = this.getMoneyStr(false, this.getMoneySysWipe());
            this.moneyWipeStr = this.getMoneyStr(false, this.getMoneyWipe());
            this.moneyDiscountStr = this.getMoneyStr(false, this.getMoneyDiscount());
        } else {
            this.showWipeAlert = doShowWipeAlert();
            this.moneySysWipeContent = doMoneySysWipeContent();
            this.negateMoneySysWipe();
            this.moneyWipeContent = doMoneyWipeContent();
            this.negateMoneyWipe();
            this.moneyDiscountContent = doMoneyDiscountContent();
            this.negateMoneyDiscount();
        }
        // Runs in both modes. Because it mutates item pays when display is false, calling
        // processMoneyDisplay(false) twice reverses the list's signs.
        this.negateMoneyDiscountList(display);
        AppLog.debugFormat("OrderTemplate", "billId:%s moneySysWipeContent:%s moneySysWipeStr:%s moneyWipeContent:%s moneyWipeStr:%s moneyDiscountContent:%s moneyDiscountStr:%s showWipeAlert:%s", this.getBillId(), moneySysWipeContent, moneySysWipeStr, moneyWipeContent, moneyWipeStr, moneyDiscountContent, moneyDiscountStr, showWipeAlert);
    }

    /**
     * The generated equals requires the other object to pass this check too. Any OrderTemplate,
     * including a subclass instance, is accepted.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof OrderTemplate;
    }
}
