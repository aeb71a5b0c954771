/*
 * A named money line for a receipt, with an amount printed as money. payStr is left null by the
 * constructor and is only filled through its setter.
 */
package com.px.print.template.bo;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;

import java.io.Serializable;

import lombok.Data;

@Data
public class MoneyItem implements Serializable {

  public String name;

  @Output(Type.money)
  public Long pay;

  public String payStr;

  public MoneyItem(String name,Long pay){
    this.name=name;
    this.pay=pay;
  }
}
