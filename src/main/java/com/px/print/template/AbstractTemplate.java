/*
 * Base data holder for receipt templates: order type, totals with discount and payment lists,
 * invoice details, food lines, delivery details and paging. Lombok @Data generates its accessors,
 * equals and hashCode. Fields marked @Output(Type.money) hold Long amounts that the receipt
 * library formats as money.
 */
package com.px.print.template;

import com.px.print.template.bo.Food;
import com.px.print.template.bo.MoneyItem;
import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public abstract class AbstractTemplate extends Template {

  /**
   * 订单类型，toString 返回小票上显示的后缀
   */
  public enum OrderType {
    /**
     * Dine-in has an empty suffix. String concatenation calls toString, so "12" plus TO_GO yields
     * "12-外带".
     */
    FOR_HERE(""),
    TO_GO("-外带"),
    TAKE_OUT("-外卖");

    OrderType(String value) {
      this.value = value;
    }

    public String value;

    @Override
    public String toString() {
      return value;
    }
  }

  /**
   * 配送时间，为空时显示立即送达
   */
  public static class DeliveryTime implements Serializable {
    public static final String NOW = "立即送达";
    public final String value;

    public DeliveryTime(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      // Only an exactly empty value shows NOW; a null value makes toString return null.
      if ("".equals(value)) {
        return NOW;
      }
      return value;
    }
  }


  // 订单类型
  public OrderType orderType;
  // 合计区域
  public List<MoneyItem> moneyDiscountList;
  @Output(Type.money)
  public Long moneyDiscount;
  public List<MoneyItem> moneyPayList;
  @Output(Type.money)
  public Long moneyChange;
  @Output(Type.money)
  public Long moneyWipe;
  @Output(Type.money)
  public Long moneySysWipe;
  public Integer reprintCount;             // 补打次数
  @Output(Type.money)
  public Long moneyPay;                    // 已付款
  // 发票信息
  public String invoiceTitle;              // 发票抬头
  public String invoiceNumber;             // 发票纳税人识别号

  // 菜品区域
  public List<Food> foods;
  // 备注信息
  public String memo;
  // 订单序号
  public String orderSeq;
  // 用餐平台
  public String platform;
  public String platformOrderId;
  // 配送时间
  public DeliveryTime deliveryTime;
  @Output(Type.money)
  public Long deliveryMoney;                  //配送费用
  @Output(Type.money)
  public Long boxMoney;

  //活动推广信息
  public String activity;

  public Integer pageTotal;                // 页总数
  public Integer page;                     // 当前页

  /**
   * Returns true for any AbstractTemplate, including other subclasses. Lombok's equals checks the
   * other object's canEqual, so instances of different subclasses can compare equal on these
   * fields.
   */
  @Override
  public boolean canEqual(Object o) {
    return o instanceof AbstractTemplate;
  }
}
