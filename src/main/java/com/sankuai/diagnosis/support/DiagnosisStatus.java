/*
 * Lists the diagnosis states, each with a Chinese display label that getStatus returns.
 */
package com.sankuai.diagnosis.support;

/**
 * 诊断服务状态相关
 */
public enum DiagnosisStatus {
    DIAGNOSIS_INIT("等待诊断"),
    DIAGNOSIS_START("开始诊断"),
    DIAGNOSIS_ING("诊断中"),
    DIAGNOSIS_CANCEL("取消诊断"),
    DIAGNOSIS_STOP("停止诊断"),
    DIAGNOSIS_EXCEPTION("诊断异常"),
    DIAGNOSIS_FINISH("诊断完成");

    /**
     * Public and not final, so assigning to it changes the label for that constant everywhere.
     */
    public String status;

    DiagnosisStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
