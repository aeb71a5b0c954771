/*
 * Builds a printable member recharge receipt from a charge record and a point-of-sale name. The
 * constructor masks the card number and member name through Template helpers, copies the time and
 * charge method, and converts the three amounts into whole cents; annotated fields are marked for
 * output as a time or as money.
 */
package com.px.print.template;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;

import java.math.BigDecimal;

import lombok.Data;
import unnamed.VipChargeRecord;

@Data
public class VipRechargeTemplate extends Template {
    public String cardNo;
    public String userName;
    /**
     * Copied from the record without conversion.
     */
    @Output(value = Type.time)
    public Long time;
    public String rechargeType;
    @Output(value = Type.money)
    public Long rechargeMoney;
    @Output(value = Type.money)
    public Long giftMoney;
    @Output(value = Type.money)
    public Long balanceMoney;
    public String posName;


    /**
     * Masking is done directly here; the generated setters store values unmasked.
     */
    public VipRechargeTemplate(VipChargeRecord payRecord2, String posName) {
        this.cardNo = Template.desensitiseNumber(payRecord2.getCard());
        this.userName = Template.desensitiseVipName(payRecord2.getName());
        this.time = payRecord2.getTime();
        this.rechargeType = payRecord2.getChargeMethod();
        // Each amount becomes whole cents after half-up rounding, e.g. 50.5 becomes 5050.
        this.rechargeMoney = BigDecimal.valueOf(payRecord2.getMoney()).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).longValue();
        // The gift amount goes through the same cents conversion as rechargeMoney, so a gift of 10
        // is stored as 1000.
        this.giftMoney = BigDecimal.valueOf(payRecord2.getGiftMoney()).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).longValue();
        // The remaining balance is converted the same way.
        this.balanceMoney = BigDecimal.valueOf(payRecord2.getRemain()).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).longValue();
        // Taken from the caller as given, not from the charge record.
        this.posName = posName;
    }


}
