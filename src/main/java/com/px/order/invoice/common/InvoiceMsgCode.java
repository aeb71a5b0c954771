/*
 * Invoice error codes, each pairing a number with a user-facing message, grouped into general,
 * gateway, cloud invoice service and cloud POS ranges. Many entries share the same busy message,
 * so only the code identifies an entry.
 */
package com.px.order.invoice.common;

public enum InvoiceMsgCode {
    /**
     * 通用
     */
    SUCCESS(200, "操作成功"),
    GATEWAY_PARAMS_ERROR(-1, "参数错误"),

    /**
     * 网关问题
     */
    GATEWAY_NULL_URL(2001, "目标URL不能为空"),
    GATEWAY_URL_MAPPING_IS_NULL(2002, "发票服务繁忙，请稍后重试"),
    GATEWAY_URL_PARAS_ERROR(2003, "发票服务繁忙，请稍后重试!"),
    GATEWAY_INIT_EROR(2004, "发票服务繁忙，请稍后重试"),
    GATEWAY_GLOBAL_EXCEPTION(99999, "发票服务繁忙，请稍后重试"),

    /**
     * 云服务问题
     */
    INVOICE_PARAMS_ERROR(400, "参数错误"),
    INVOICE_SERVER_ERROR(500, "发票服务繁忙，请稍后重试"),
    INVOICE_INVOICING(4001, "开票中,不可修改"),
    INVOICE_INVOICED(4002, "开票成功,不可修改"),
    INVOICE_FAILE(4003, "开票失败,不可修改"),
    INVOICE_FEE_ILLEGAL(5001, "超出限额，无法开票"),
    INVOICE_URL_NO_EXIST(5002,"未开发票,不可修改"),
    INVOICE_OEDERID_ERROR(5003,"订单属于不同发票或属于一个发票但不完整"),

  

    /**
     * 云POS问题
     */
    POS_DEFAULT_ERROR(80000, "发票服务繁忙,请稍后重试"),
    POS_RESULT_IS_EMPTY(80001, "发票服务繁忙，请稍后重试"),
    POS_ORDER_NO_EXIST(80002, "账单不存在"),
    POS_ORDER_NO_INVOICE(80003, "账单未开具发票"),
    POS_ORDER_INVOICED(80004, "账单已开具发票"),
    POS_CONN_GET_ERR(80005, "获取连接错误"),
    POS_INVOICE_FEE_ILLEGAL(80006, "开票金额不能超过应收"),
    POS_INVOICE_GOODS_EMPTY(80007, "获取发票大类失败"),
    POS_PARAMS_ERROR(80008, "参数错误"),
    /**
     * The message holds a line break between its two sentences.
     */
    CLOUD_CONNECT_FAIL(80009, "离线、单机及断网状态下，无法开具电子发票，\n" +
            "恢复网络后可在账单模块开具电子发票");



    public int code;

	public String msg;

    InvoiceMsgCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
    /**
     * Scans values() in declaration order and returns the match, or null for an unknown code;
     * every listed code is distinct, so at most one entry matches.
     */
    public static InvoiceMsgCode findByCode(int code) {
        // 遍历获取
        for (InvoiceMsgCode item: values()) {
            if (code == item.getCode()) {
                return item;
            }
        }
        return null;
    }
}
