/*
 * Print job states, each with an integer code and a label. The codes run 1 to 10 and then jump to
 * 13. fromCode returns WAITING for any code it lacks, such as 0, 11 or 12, so an unknown code
 * looks like a waiting job.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * <p>这个是打印任务的状态</P>
 */
@KeepThis
public enum JobStatus {
    /**
     * 等待
     */
    WAITING(1, "等待中"),

    /**
     * 提交发送打印
     */
    SUBMIT(2, "提交打印"),

    /**
     * 打印提交中
     */
    SUBMIT_ING(3, "打印提交中"),

    /**
     * 错误
     */
    FAULT(4, "错误"),

    /**
     * 完成
     */
    DONE(5, "完成"),

    /**
     * 打印机不存在
     */
    PRINTER_NOT_EXIST(6, "打印机不存在"),

    /**
     * 任务不存在
     */
    JOB_NOT_EXISTS(7, "任务不存在"),

    /**
     * 超时
     */
    TIMEOUT(8, "超时"),

    /**
     * 打印机开盖
     */
    OPEN_BOX(9, "打印机开盖"),

    /**
     * 打印机缺纸
     */
    MISS_PAPER(10, "打印机缺纸"),

    /**
     * 切刀故障
     */
    CUT_ERROR(13, "切刀故障");

    /**
     * Public and not final, so assigning these changes the constant for all its users.
     */
    public int code;
    public String status;

    JobStatus(int code, String status) {
        this.code = code;
        this.status = status;
    }

    /**
     * 通过代号返回枚举类状态，如果枚举类中没有对应的枚举选项则默认选择WAITING
     *
     * @param code 枚举代号
     * @return JobStatus {@linkplain JobStatus#WAITING}
     */
    public static JobStatus fromCode(int code) {
        for (JobStatus type : JobStatus.values()) {
            if (code == type.getCode()) {
                return type;
            }
        }
        return WAITING;
    }

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
