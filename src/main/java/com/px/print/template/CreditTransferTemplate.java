/*
 * Carries the data for a credit transfer slip: the giving and receiving parties with their names,
 * the time, the amount and the transferred credit order lines. Time and money are tagged for
 * formatted output.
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
public class CreditTransferTemplate extends Template{

    /**
     * 赠与主体
     */
    public String sendBody;

    /**
     * 赠与名称
     */
    public String sendName;

    /**
     * 被赠与主体
     */
    public String receiverBody;

    /**
     * 被赠与名称
     */
    public String receiverName;

    /**
     * 时间
     */
    @Output(Type.time)
    public Long time;

    /**
     * 金额
     */
    @Output(Type.money)
    public Long money;

    /**
     * 挂账单明细
     */
    public List<CreditOrder> creditOrderList;

    /**
     * Limits Lombok equality to CreditTransferTemplate instances, ignoring Template's fields.
     */
    @Override
    public boolean canEqual(Object o) {
        return o instanceof CreditTransferTemplate;
    }
}
