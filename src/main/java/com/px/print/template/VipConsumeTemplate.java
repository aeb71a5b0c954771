/*
 * Builds a member-card consumption receipt from a MemberCard4. Money amounts are stored as whole
 * cents for money formatting. The card number and name pass through setters that mask them, so
 * stored values are never the raw ones.
 */
package com.px.print.template;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;

import java.math.BigDecimal;

import lombok.Data;
import unnamed.Clock;
import unnamed.MemberCard4;

@Data
public class VipConsumeTemplate extends Template {
    public String cardNo;
    public String userName;
    @Output(value = Type.time)
    public Long time;
    @Output(value = Type.money)
    public Long payMoney;
    public Long payScore;
    @Output(value = Type.money)
    public Long balanceMoney;
    public Long balanceScore;



    /**
     * Goes through setCardNo and setUserName rather than direct assignment so that masking is
     * applied.
     */
    public VipConsumeTemplate(MemberCard4 memberCard, double money, int score, boolean IdentityNo) {
        this.setCardNo(getCardId(IdentityNo, memberCard));
        this.setUserName(memberCard.getName());
        this.time = Clock.now();
        // Rounds half up to two decimals and then scales to cents: 12.345 becomes 12.35 and then
        // 1235.
        this.payMoney = BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).longValue();
        this.payScore = (long) score;
        this.balanceMoney = getRemainMoney(IdentityNo, memberCard);
        this.balanceScore = memberCard.getScore();
    }

    /**
     * Leaves every field null, for filling in through the masking setters.
     */
    public VipConsumeTemplate() {
    }

    public static String getCardId(boolean IdentityNo, MemberCard4 memberCard) {
        // Uses the phone number only when IdentityNo is set and the VIP state is not 1; otherwise
        // it uses the card number.
        String memCardNo = IdentityNo && memberCard.getVipState() != 1 ? memberCard.getPhone() : memberCard.getCardNum();
        return memCardNo;
    }

    public static long getRemainMoney(boolean IdentityNo, MemberCard4 memberCard) {
        // With IdentityNo the stored remainder is divided by 100 before scaling, so 1234 gives
        // 1234 cents; without it the value is scaled directly, so 12.34 gives 1234.
        double remain = IdentityNo ? memberCard.getRemain() / 100d : memberCard.getRemain();
        return BigDecimal.valueOf(remain).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).longValue();
    }

    /**
     * Replaces the Lombok setter, so any value set here is stored in masked form.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = Template.desensitiseNumber(cardNo);
    }

    public void setUserName(String userName) {
        this.userName = Template.desensitiseVipName(userName);
    }


}
