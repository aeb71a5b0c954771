/*
 * Carries diagnosis results for one deviceId: a list of item ids and a map from string keys to
 * string values. Both collections are stored as given and are null until set; nothing here checks
 * that the map keys match itemIds.
 */
package com.sankuai.diagnosis.support;

import java.util.List;
import java.util.Map;

public class DiagnosisResultVO {
    public String deviceId;
    public List<String> itemIds;
    public Map<String, String> itemResults;

    public String getDeviceId() {
        return deviceId;
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    public Map<String, String> getItemResults() {
        return itemResults;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setItemIds(List<String> itemIds) {
        this.itemIds = itemIds;
    }

    public void setItemResults(Map<String, String> itemResults) {
        this.itemResults = itemResults;
    }
}
