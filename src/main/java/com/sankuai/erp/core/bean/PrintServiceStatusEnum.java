/*
 * Pairs each print-service status with a numeric code and a message, and maps in both directions.
 * fromId turns a code into its message and fromMessage turns a message into its code. Each lookup
 * scans the constants in order and falls back to UNKNOWN_ERROR when nothing matches.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.CommonUtils;

/**
 * 状态码枚举
 *
 */
public enum PrintServiceStatusEnum {
    /**
     * 状态码枚举
     */
    SERVICE_NOT_EXIST("打印机服务不存在", 0),
    /**
     * 状态码枚举
     */
    PRINTER_NOT_EXIST("实体打印机不存在", 1),
    /**
     * 状态码枚举
     */
    PRINT_ALREADY_EXIST("该实体打印机已经存在", 2),
    /**
     * 状态码枚举
     */
    UNSUPPORT_SUNMI_PRINTER("该设备不支持商米打印机", 3),
    /**
     * 状态码枚举
     */
    PRINT_JOB_ALREADY_DONE("XML解析异常", 4),
    /**
     * 状态码枚举
     */
    PRINT_JOB_ALREADY_EXIST("任务模板错误", 5),
    /**
     * 状态码枚举
     */
    CREATE_PARAM_ERROR("创建打印机参数错误", 6),
    /**
     * 状态码枚举
     */
    ADD_JOB_PARAM_ERROR("创建打印任务参数异常", 7),
    /**
     * 状态码枚举
     */
    PARAM_ERROR("参数异常", 8),
    /**
     * 状态码枚举
     */
    UNKNOWN_ERROR("未知错误", 9),

    /**
     * 状态码枚举
     */
    OK("成功", 10),
    /**
     * 状态码枚举
     */
    PRINTER_NOT_READY("打印机状态不正常", 11),
    /**
     * 状态码枚举
     */
    PRINTER_SEND_DATA_FAILED("打印机发送数据失败", 12),
    /**
     * Codes run 0 to 12 in declaration order. Keep them unique, because both lookups return the
     * first constant that matches.
     */
    ;

    /**
     * 错误码
     */
    public int errCode;
    /**
     * 错误信息
     */
    public String errMsg;

    /**
     * 构造器
     *
     * @param errMsg  错误信息
     * @param errCode 错误码
     */
    PrintServiceStatusEnum(String errMsg, int errCode) {
        // Arguments arrive message first and code second, the same order the constants above pass
        // them.
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * 通过错误码得到错误信息
     *
     * @param code 错误码
     * @return 错误信息
     */
    public static String fromId(int code) {
        // values() yields constants in declaration order. For example, fromId(10) stops at OK and
        // returns its message, while fromId(42) runs past every constant.
        for (PrintServiceStatusEnum psse : PrintServiceStatusEnum.values()) {
            if (code == psse.getCode()) {
                return psse.errMsg;
            }
        }
        // An unmatched code yields the message that belongs to code 9.
        return UNKNOWN_ERROR.errMsg;
    }

    /**
     * 通过错误信息得到错误码
     *
     * @param message 错误信息
     * @return 错误码
     */
    public static int fromMessage(String message) {
        for (PrintServiceStatusEnum psse : PrintServiceStatusEnum.values()) {
            if (CommonUtils.safeEquals(message, psse.errMsg)) {
                return psse.errCode;
            }
        }
        // An unmatched message returns 9, so callers cannot tell it apart from a real
        // UNKNOWN_ERROR message.
        return UNKNOWN_ERROR.errCode;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getCode() {
        return errCode;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public String getMessage() {
        return errMsg;
    }
}
