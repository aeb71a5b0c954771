package com.sankuai.diagnosis.support;

/**
 * 设备诊断过程回调，deviceId 为一次诊断的标识
 */
public interface DiagnosisCallback {

    void onStart(String deviceId);

    /**
     * @param progress 进度百分比 0~100
     */
    void onDiagnosis(String deviceId, int progress);

    void onFinish(String deviceId, DiagnosisResultVO result);

    void onCancel(String deviceId);

    void onStop(String deviceId);
}
