/*
 * Mutable job record moved through a pipeline. Its identity is jobId alone, so equals and hashCode
 * ignore every other field and ScheduleQueue refuses a second job with the same id. The executor
 * resets status to null before each send, a callback writes the returned code, and the value 5
 * counts as success. retryType and retryValue together decide, in SchedulePipeline.isValid, how
 * long the job keeps being resent.
 */
package com.sankuai.sjst.print.receipt.schedule;

import java.util.Objects;

/**
 * @description: 定时任务创建、更新、删除通过jobId确定唯一性
 */
public class ScheduleJob {

    /**
     * PERIOD reads retryValue as milliseconds since createTime on the handler's clock; TIMES reads
     * it as remaining sends, decremented by ScheduleExecutor.send.
     */
    public enum RetryType {
        PERIOD, TIMES
    }

    /**
     * Callback status code that isSuccess treats as delivered; any other non-null code triggers
     * the retry-interval wait.
     */
    public static final int STATUS_SDK_SUCCESS = 5;
    /**
     * 必填：任务Id
     */
    public String jobId;

    /**
     * 必填：定时任务流水线Id
     */
    public String pipelineId;

    /**
     * 回调的状态
     */
    public Integer status;

    /**
     * 定时任务的内容，由发送器决定如何发送定时任务
     */
    public Object data;

    /**
     * 发送的数据的生成时间，按时段重试时作为计时依据
     */
    public long createTime;

    /**
     * 重试类型：时段内或次数
     */
    public RetryType retryType;

    /**
     * 按时段重试：保存时段毫秒值，超过时段后放弃发送
     * 按次数重试：保存次数，超过次数后放弃发送
     */
    public long retryValue;

    public long getCreateTime() {
        return createTime;
    }

    public Object getData() {
        return data;
    }

    public String getJobId() {
        return jobId;
    }

    public String getPipelineId() {
        return pipelineId;
    }

    /**
     * @return the retryType
     */
    public RetryType getRetryType() {
        return retryType;
    }

    /**
     * @return the retryValue
     */
    public long getRetryValue() {
        return retryValue;
    }

    public Integer getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ScheduleJob)) {
            return false;
        }
        ScheduleJob job = (ScheduleJob) obj;
        return Objects.equals(getJobId(), job.getJobId());

    }

    @Override
    public int hashCode() {
        return Objects.hash(jobId);
    }

    /**
     * The null check comes first because unboxing a null status in the comparison would throw
     * NullPointerException.
     */
    public boolean isSuccess() {
        return status != null && status == STATUS_SDK_SUCCESS;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setPipelineId(String pipelineId) {
        this.pipelineId = pipelineId;
    }

    public void setRetryType(RetryType retryType) {
        this.retryType = retryType;
    }

    /**
     * @param retryValue the retryValue to set
     */
    public void setRetryValue(long retryValue) {
        this.retryValue = retryValue;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
