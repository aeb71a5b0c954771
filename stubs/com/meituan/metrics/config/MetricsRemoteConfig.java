// Stand-in for com.meituan.metrics.config.MetricsRemoteConfig of the metrics SDK, which no registry serves: the report limits that ReportLimiter reads.
package com.meituan.metrics.config;

import java.util.List;

public class MetricsRemoteConfig {
    /**
     * Reports allowed a day; 0 for no limit.
     */
    public int dayLimit;
    /**
     * Reports allowed a day for one page; 0 for no limit.
     */
    public int dayLimitPerPage;
    /**
     * The value ranges in which a metric is still reported beyond the limits.
     */
    public List<NormalRanges> normalRanges;

    /**
     * The normal range [min, max] of one metric.
     */
    public static class NormalRanges {
        public String metricName;
        public double min;
        public double max;

        /**
         * 0 when value lies in this range of metricName, -1 below it, 1 above it, 2 for another
         * metric.
         */
        public int getRange(String metricName, double value) {
            if (this.metricName == null || !this.metricName.equals(metricName)) {
                return 2;
            }
            if (value < min) {
                return -1;
            }
            return value > max ? 1 : 0;
        }
    }
}
