/*
 * Holds one credit order's serial number and its credited amount in cents, which the receipt
 * library prints as money.
 */
package com.px.print.template.bo;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class CreditOrder implements Serializable {
  /** 订单流水号 */
  public String orderNo;

  /** 赊账金额，单位：分 */
  @Output(Type.money)
  public Long money;

  public CreditOrder(String orderNo,Long money){
    this.orderNo=orderNo;
    this.money=money;
  }
}
