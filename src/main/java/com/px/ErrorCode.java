/*
 * Pairs each failure with a numeric code and a user-facing message in Chinese. Codes are grouped
 * by prefix, with 0 for success and 100000 for bad request parameters.
 */
package com.px;

public enum ErrorCode {

    OK(0,"success"),
    REQUEST_PARAM_ERROR(100000,"请求参数错误"),

    PRINT_PRINTER_NO_EXIST(110001,"打印机不存在"),
    PRINT_PRINTER_NO_ALLOWE(110002,"不允许这样更改打印机"),
    PRINT_PRINTER_SPARE_REPEAT(110003,"设置备用打印机失败，该备用打印机设置已存在"),
    PRINT_PRINTER_SPARE_NO_EXIST(110004,"备用打印机配置不存在，无法进行修改"),
    PRINT_PRINTER_SPARE_SAME(110005,"原打印机不能备用打印机相同！"),

    PRINT_JOB_NO_EXIST(111001,"打印任务不存在"),

    PRINT_MONEY_BOX_EXIST(112001,"钱箱已经存在"),
    PRINT_MONEY_BOX_NO_EXIST(112002,"钱箱未配置"),
    PRINT_MONEY_BOX_DEVICE_TYPE_ERROR(112003,"此设备不能开钱箱"),
    PRINT_MONEY_BOX_PRINTER_NO_EXIST(112004,"钱箱对应的打印机不存在"),

    PRINT_DEVICE_ID_EMPTY(113001,"设备ID为空"),
    PRINT_DEVICE_TYPE_EMPTY(113002,"设备类型为空"),

    PRINT_MAIN_NO_PRINTER(119001,"未找到打印机"),
    PRINT_MAIN_NO_JOB(119003,"未生成打印任务"),
    USE_POS_BILL(119002,"请使用POS结账");

    public Integer code;

    public String msg;

    ErrorCode(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Scans every constant and returns the first message whose code matches; a null or unmatched
     * code yields null. Comparing intValue avoids the reference comparison that == on two Integer
     * objects would make.
     */
    public static String findMsg(Integer code) {
        if (null == code) {
            return null;
        }
        for (ErrorCode item : values()) {
            if (item.getCode().intValue() == code.intValue()) {
                return item.getMsg();
            }
        }
        return null;
    }
}
