/*
 * Holds the jobId of the print job whose status is queried; it is null until set.
 */
package com.sankuai.data.request;

public class RequestQueryPrintjobStatusTO {
    public String jobId;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
