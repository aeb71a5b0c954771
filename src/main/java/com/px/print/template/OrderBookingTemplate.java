package com.px.print.template;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;

import lombok.Data;

/**
 * 预约小票模版
 */
@Data
public class OrderBookingTemplate extends Template {
    /**
     * 顾客姓名
     */
    public String customerName;
    /**
     * 顾客性别
     */
    @Output(value = Type.string, format = "(%s)")
    public String customerSex;
    /**
     * 顾客手机号
     */
    public String customerPhone;
    /**
     * 预约号
     */
    public String orderNo;
    /**
     * 预约到店时间
     */
    @Output(value = Type.time)
    public Long arrivalTime;
    /**
     * 就餐人数
     */
    public Integer customerCount;
    /**
     * 桌台需求
     */
    public String tableRequire;
    /**
     * 备注
     */
    public String memo;
    /**
     * 预约桌号
     */
    public String memoTable;
}
