/*
 * Carries a deposit slip's time, table name, diner count, deposited amount and remarks, with time
 * and amount tagged for formatted output.
 */
package com.px.print.template;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 寄存模板
 */

@Data
@EqualsAndHashCode(callSuper = false)
public class DepositTemplate extends Template {

    /**
     * 时间
     */
    @Output(Type.time)
    public Long time;

    /**
     * 桌号
     */
    public String tableName;

    /**
     * 就餐人数
     */
    public  Integer customers;

    /**
     * 寄存金额
     */
    @Output(Type.money)
    public Long money;

    /**
     * 备注
     */
    public String comments;

    /**
     * Keeps Lombok equality to DepositTemplate instances and compares only this class's fields.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof DepositTemplate;
    }
}
