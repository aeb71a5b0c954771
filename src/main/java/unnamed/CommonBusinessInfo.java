/*
 * Holds one business event report and turns it into a map with snake_case keys for reporting. Core
 * fields (data_id, module, report_type, action, times, result) are always written. Each optional
 * id or message string is written only when StringUtils.isEmpty rejects it as empty, and context
 * entries are nested after JSON conversion. isAvailable gates a report on reportType and action.
 * toString includes the built map, so it rebuilds that map on each call.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CommonBusinessInfo extends BaseRmsInfo {
    public boolean expand;
    public String dataId;
    public int moduleType;
    public int reportType;
    public String orderId;
    public String wmOrderId;
    public String businessId;
    public String traceId;
    public String previousTraceId;
    public String nextTraceId;
    public String seqId;
    public String action;
    /**
     * Both times stay -1 until they are set, and they are still written into the map.
     */
    public long eventTime = -1;
    public long costTime = -1;
    public int result = 0;
    public String errMsg;
    public String desc;
    /**
     * netType is kept on the object and shown by toString, but it is never put into the map.
     */
    public String netType;
    /**
     * Starts empty; setContext may replace it with null, and buildMap handles that by leaving out
     * the context key.
     */
    public Map<String, Object> context = new HashMap<>();;

    /**
     * Defaults to reportType 1, under which isAvailable needs a non-empty action.
     */
    public CommonBusinessInfo() {
        this.expand = false;
        this.reportType = 1;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public Map<String, Object> buildMap() {
        Map<String, Object> map = new HashMap();
        map.put("data_id", this.dataId);
        map.put("module", Integer.valueOf(this.moduleType));
        map.put("report_type", Integer.valueOf(this.reportType));
        map.put("action", this.action);
        map.put("event_time", Long.valueOf(this.eventTime));
        // ntp_time carries the same eventTime value as event_time.
        map.put("ntp_time", Long.valueOf(this.eventTime));
        map.put("cost_time", Long.valueOf(this.costTime));
        map.put("result", Integer.valueOf(this.result));
        // From here on, a field left null or empty is left out of the map instead of being written
        // as null.
        if (!StringUtils.isEmpty(this.orderId)) {
            map.put("order_id", this.orderId);
        }
        if (!StringUtils.isEmpty(this.wmOrderId)) {
            map.put("wm_order_id", this.wmOrderId);
        }
        if (!StringUtils.isEmpty(this.businessId)) {
            map.put("biz_id", this.businessId);
        }
        if (!StringUtils.isEmpty(this.traceId)) {
            map.put("trace_id", this.traceId);
        }
        if (!StringUtils.isEmpty(this.previousTraceId)) {
            map.put("previous_trace_id", this.previousTraceId);
        }
        if (!StringUtils.isEmpty(this.nextTraceId)) {
            map.put("next_trace_id", this.nextTraceId);
        }
        if (!StringUtils.isEmpty(this.seqId)) {
            map.put("seq_id", this.seqId);
        }
        if (!StringUtils.isEmpty(this.errMsg)) {
            map.put("error_msg", this.errMsg);
        }
        if (!StringUtils.isEmpty(this.desc)) {
            map.put("description", this.desc);
        }
        // Each context value goes through JsonUtils.toJson into a fresh nested map, so the stored
        // context is left unchanged and its keys are kept as they are.
        if (this.context != null && this.context.size() > 0) {
            Map hashMap = new HashMap();
            for (Map.Entry entry : this.context.entrySet()) {
                hashMap.put((String)entry.getKey(), JsonUtils.toJson(entry.getValue()));
            }
            map.put("context", hashMap);
        }
        return map;
    }

    public Map<String, Object> toMap() {
        return buildMap();
    }

    public void setDesc(String str) {
        this.desc = str;
    }

    public void setErrMsg(String str) {
        this.errMsg = str;
    }

    public void setNetType(String str) {
        this.netType = str;
    }

    public void setOrderId(String str) {
        this.orderId = str;
    }

    public void setWmOrderId(String str) {
        this.wmOrderId = str;
    }

    public String toString() {
        // Calls toMap and isAvailable, so each call rebuilds the map and converts every context
        // value again.
        return "CommonBusinessInfo{isExpand=" + this.expand + ", dataId='" + this.dataId + '\'' + ", moduleType=" + this.moduleType + ", reportType=" + this.reportType + ", orderId='" + this.orderId + '\'' + ", wmOrderId='" + this.wmOrderId + '\'' + ", businessId='" + this.businessId + '\'' + ", traceId='" + this.traceId + '\'' + ", previousTraceId='" + this.previousTraceId + '\'' + ", nextTraceId='" + this.nextTraceId + '\'' + ", seqId='" + this.seqId + '\'' + ", action='" + this.action + '\'' + ", eventTime=" + this.eventTime + ", costTime=" + this.costTime + ", result=" + this.result + ", errMsg='" + this.errMsg + '\'' + ", desc='" + this.desc + '\'' + ", netType='" + this.netType + '\'' + ", context=" + this.context + ", toMap=" + toMap() + ", uniqueKey='" + getBusinessId() + '\'' + ", checkAvailable=" + isAvailable() + ", expand=" + isExpand() + '}';
    }

    /**
     * Report type 0 and any type other than 1 are always available. Type 1 needs an action, so
     * reportType 1 with action null or empty gives false.
     */
    public boolean isAvailable() {
        switch (this.reportType) {
            case 0:
                return isAlwaysAvailable();
            case 1:
                if (hasAction()) {
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    public final boolean isAlwaysAvailable() {
        return true;
    }

    public void setDataId(String str) {
        this.dataId = str;
    }

    public boolean isExpand() {
        return this.expand;
    }

    public void setResult(int i) {
        this.result = i;
    }

    public void setModuleType(int i) {
        this.moduleType = i;
    }

    public void setAction(String str) {
        this.action = str;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public void setCostTime(long j) {
        this.costTime = j;
    }

    public Map<String, Object> getContext() {
        return this.context;
    }

    public void setContext(Map<String, Object> map) {
        this.context = map;
    }

    public int getReportType() {
        return this.reportType;
    }

    public final boolean hasAction() {
        return !StringUtils.isEmpty(this.action);
    }

    public void setEventTime(long j) {
        this.eventTime = j;
    }

    public void setBusinessId(String str) {
        this.businessId = str;
    }

    public void setReportType(int i) {
        this.reportType = i;
    }
}
