package com.px.duty;

/**
 * 交班 一种支付方式的汇总：名字、笔数和金额（IDutyInfo.getPays 给出，PayInfo.copy 从中复制）
 */
public interface IPayInfo {

    String getName();

    int getCount();

    double getMoney();
}
