/*
 * Kinds of print payload, from string through ESC or TSPL template data to raw byte streams, each
 * with a code from 1 to 6 and a label.
 */
package com.sankuai.erp.core.bean;

/**
 * 这个是打印内容的类型
 */
public enum JobType {
    /**
     * @deprecated 不建议使用,仅维护
     */
    @Deprecated
    STRING(1, "字符串"),

    /**
     * esc xml数据
     */
    ESC_XML(2, "esc指令模板数据"),

    /**
     * tspl xml数据
     */
    TSPL_XML(3, "tspl指令模板数据"),

    /**
     * 字节数组
     */
    RAW_DATA(4, "字节流数组"),

    /**
     * ESC类别打印机的字节数组
     */
    RAW_DATA_ESC(5, "ESC字节流数据"),

    /**
     * TSPL类别打印机的字节数组
     */
    RAW_DATA_TSPL(6, "TSPL字节流数据");

    public int code;
    public String status;

    JobType(int code, String status) {
        this.code = code;
        this.status = status;
    }

    /**
     * Unknown ids fall back to STRING, the deprecated constant, so fromId(0) and fromId(7) both
     * return STRING.
     */
    public static JobType fromId(int id) {
        for (JobType type : JobType.values()) {
            if (id == type.getCode()) {
                return type;
            }
        }
        return STRING;
    }

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
