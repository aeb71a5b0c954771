/*
 * Builds a VIP card refund receipt from a VipRecord. It masks the card number and the member name,
 * copies the refund time, turns the deposit and the withdrawn balance into whole cents, and stores
 * their sum as the total.
 */
package com.px.print.template;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;

import java.math.BigDecimal;

import lombok.Data;
import unnamed.TextUtils2;
import unnamed.VipRecord;

@Data
public class VipRefundTemplate extends Template {
  public String cardNo;
  public String userName;
  /** 退卡时间 */
  @Output(Type.time)
  public Long time;
  /** 退卡押金 */
  @Output(Type.money)
  public Long refundDeposit;
  /** 退卡余额 */
  @Output(Type.money)
  public Long refundMoney;
  /** 退卡总计 */
  @Output(Type.money)
  public Long returnTotal;

  public VipRefundTemplate(VipRecord vipRecord) {
    this.cardNo = desensitiseNumber(getCardShowId(vipRecord.getCardNo()));
    // When the record has no name, the masked numeric card value is printed in its place.
    this.userName = vipRecord.getName() != null ? desensitiseVipName(vipRecord.getName())
        : desensitiseNumber(Long.toString(vipRecord.getCard()));
    this.time = vipRecord.getTime();
    // Rounds half-up to two decimals before scaling, so a deposit of 12.345 becomes 12.35 and then
    // 1235 cents.
    this.refundDeposit = BigDecimal.valueOf(vipRecord.getVipDeposit())
        .setScale(2, BigDecimal.ROUND_HALF_UP)
        .multiply(BigDecimal.valueOf(100))
        .longValue();
    this.refundMoney = BigDecimal.valueOf(vipRecord.getVipWithdrawal())
        .setScale(2, BigDecimal.ROUND_HALF_UP)
        .multiply(BigDecimal.valueOf(100))
        .longValue();
    // Both amounts are already in cents, so the total needs no further rounding.
    this.returnTotal=refundDeposit+refundMoney;
  }

  /**
   * A null or empty number gives an empty string. A number longer than 15 characters keeps only
   * its last 11 characters, so an 18-character number loses its first 7. Numbers of 15 characters
   * or fewer are returned unchanged.
   */
  public String getCardShowId(String cardNoOut) {
    if (TextUtils2.isNullOrEmpty(cardNoOut)) {
      return "";
    }
    int length = 15;
    String cardId;
    if (cardNoOut.length() > length) {
      cardId = cardNoOut.substring(cardNoOut.length() - 11);
    } else {
      cardId = cardNoOut;
    }
    return cardId;
  }
}
