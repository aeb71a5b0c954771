/*
 * Carries the data for a credit settlement slip: store, staff name, time, settled amount,
 * remaining and credited balances, and the credit order lines. Time and amounts are tagged for
 * time and money output formatting.
 */
package com.px.print.template;

import com.px.print.template.bo.CreditOrder;
import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = false)
public class CreditFreeTemplate extends Template{

    /**
     * 店铺名称
     */
    public String body;

    /**
     * 职员姓名
     */
    public String name;

    /**
     * 时间
     */
    @Output(Type.time)
    public Long time;

    /**
     * 结算金额
     */
    @Output(Type.money)
    public Long money;

    /**
     * 赊欠余额
     */
    @Output(Type.money)
    public Long remainMoney;

    /**
     * 赊欠金额
     */
    @Output(Type.money)
    public Long creditMoney;

    /**
     * 挂账单明细
     */
    public List<CreditOrder> creditOrderList;

    /**
     * Lombok's generated equals calls this, so instances equal only other CreditFreeTemplate
     * objects, ignoring Template's fields.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof CreditFreeTemplate;
    }
}
