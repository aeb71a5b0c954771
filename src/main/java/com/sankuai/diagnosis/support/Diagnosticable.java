package com.sankuai.diagnosis.support;

/**
 * 可诊断的设备
 */
public interface Diagnosticable {

    String getDiagnosisVersion();

    void registerDiagnosisCallback(DiagnosisCallback callback);

    void reset();

    void startDiagnosis();

    void cancelDiagnosis();

    DeviceItemVO getDeviceInfo();
}
