/*
 * Describes one device for display: the config it belongs to, a device id, a name, a connection
 * flag with a status text, and two string lists of diagnosis info and category names. Every field
 * is public with plain accessors, and toString joins them all into one line for logging.
 */
package com.sankuai.diagnosis.support;

import java.util.List;

public class DeviceItemVO {


    public List<String> getCateName() {
        return cateName;
    }

    public String getConfigId() {
        return configId;
    }

    public String getConnectStatus() {
        return connectStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<String> getDiagnosisInfo() {
        return diagnosisInfo;
    }

    public String getName() {
        return name;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setCateName(List<String> cateName) {
        this.cateName = cateName;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void setConnectStatus(String connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDiagnosisInfo(List<String> diagnosisInfo) {
        this.diagnosisInfo = diagnosisInfo;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public String toString() {
        // Strings are quoted, and cateName is also wrapped in quotes although it is a list, so
        // names a and b print as cateName='[a, b]' while diagnosisInfo prints bare; null values
        // print as null.
        return "DeviceItemVO{" +
                "configId='" + configId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", isConnect=" + isConnect +
                ", connectStatus='" + connectStatus + '\'' +
                ", diagnosisInfo=" + diagnosisInfo +
                ", cateName='" + cateName + '\'' +
                '}';
    }

    public String configId;

    public String deviceId;

    public String name;

    /**
     * Set through setConnect, so bean tools name this property connect.
     */
    public boolean isConnect;

    public String connectStatus;

    public List<String> diagnosisInfo;

    public List<String> cateName;
}
