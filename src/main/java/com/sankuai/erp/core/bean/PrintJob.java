/*
 * Carries one print request as a mutable bean. It holds its identity (jobId, puid), its queue
 * status and reason, its job type, and the raw printData bytes. It also holds paper and bitmap
 * settings and the actions after printing: cutting, feeding, beeping and opening the cash box.
 * Every field is public and also has a getter and setter, so both paths read and write the same
 * state. The copy constructor duplicates a job field by field, but it shares the referenced
 * objects.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * 打印任务
 */
@KeepThis
public class PrintJob {

    public boolean isBizz;

    /**
     * 打印任务Id
     */
    public String jobId;

    /**
     * 任务状态
     */
    public JobStatus status;

    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 打印机器识别码
     */
    public String puid;

    /**
     * 打印任务类型
     */
    public JobType type;

    /**
     * 是否在队列
     */
    public boolean isSchdule;

    /**
     * 原因
     */
    public String reason;

    /**
     * 是否开钱箱
     */
    public boolean isOpenBox;

    /**
     * 是否切纸
     */
    public boolean isCutPaper = true;

    /**
     * 走纸行数
     */
    public int feedLine;

    /**
     * 蜂鸣次数
     */
    public int beepCount;

    /**
     * 蜂鸣时间
     */
    public int beepTime;
    public String source;

    /**
     * 打印内容
     */
    public byte[] printData;

    /**
     * 纸张宽度
     * <p>
     * Deprecated, 以后应使用paper属性
     */
    @Deprecated
    public int width;

    /**
     * 纸张属性
     */
    public Paper paper;

    /** 是否位图 */
    public boolean isBitmap;

    /**
     * 模板名称
     */
    public String template;

    /**
     * 是否包含指令
     * Deprecated
     */
    @Deprecated
    public boolean isContainsInstructions;
    
    /**
     * 是否反复打印任务
     */
    public boolean repeat;

    /**
     * Every field starts at its Java default except isCutPaper, which starts true. A fresh job
     * therefore cuts paper unless a caller turns that off.
     */
    public PrintJob() {
    }

    /**
     * When old is null the constructor returns early, leaving a default job with isCutPaper still
     * true from its initializer. Otherwise it copies every field shallowly.
     */
    public PrintJob(PrintJob old) {
        if (old == null) {
            return;
        }
        this.template = old.template;
        this.isBizz = old.isBizz;
        this.jobId = old.jobId;
        this.status = old.status;
        this.timestamp = old.timestamp;
        this.puid = old.puid;
        this.type = old.type;
        // Shares the byte array instead of cloning it, so writes to the payload through either job
        // show in both.
        this.printData = old.printData;
        this.isSchdule = old.isSchdule;
        this.reason = old.reason;
        this.isOpenBox = old.isOpenBox;
        this.isCutPaper = old.isCutPaper;
        this.feedLine = old.feedLine;
        this.beepCount = old.beepCount;
        this.beepTime = old.beepTime;
        this.source = old.source;
        this.width = old.width;
        this.isBitmap = old.isBitmap;
        this.isContainsInstructions = old.isContainsInstructions;
        this.repeat = old.repeat;
        // Shares the same Paper reference with old; the deprecated width field is copied
        // separately above.
        this.paper = old.paper;
    }

    public int getBeepCount() {
        return beepCount;
    }

    public int getBeepTime() {
        return beepTime;
    }

    public int getFeedLine() {
        return feedLine;
    }

    public String getJobId() {
        return jobId;
    }

    public Paper getPaper() {
        return paper;
    }

    public byte[] getPrintData() {
        return printData;
    }

    public String getPuid() {
        return puid;
    }

    public String getReason() {
        return reason;
    }

    public String getSource() {
        return source;
    }

    public JobStatus getStatus() {
        return status;
    }

    public String getTemplate() {
        return template;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JobType getType() {
        return type;
    }

    /**
     * Nothing in this class keeps width and paper in step, so setting one leaves the other
     * unchanged.
     */
    @Deprecated
    public int getWidth() {
        return width;
    }

    public boolean isBitmap() {
        return isBitmap;
    }

    public boolean isBizz() {
        return isBizz;
    }

    public boolean isContainsInstructions() {
        return isContainsInstructions;
    }

    public boolean isCutPaper() {
        return isCutPaper;
    }

    public boolean isOpenBox() {
        return isOpenBox;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isSchdule() {
        return isSchdule;
    }

    public void setBeepCount(int beepCount) {
        this.beepCount = beepCount;
    }

    public void setBeepTime(int beepTime) {
        this.beepTime = beepTime;
    }

    public void setBitmap(boolean bitmap) {
        isBitmap = bitmap;
    }

    public void setBizz(boolean bizz) {
        isBizz = bizz;
    }

    public void setContainsInstructions(boolean containsInstructions) {
        isContainsInstructions = containsInstructions;
    }

    public void setCutPaper(boolean cutPaper) {
        this.isCutPaper = cutPaper;
    }

    public void setFeedLine(int feedLine) {
        this.feedLine = feedLine;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setOpenBox(boolean openBox) {
        this.isOpenBox = openBox;
    }

    public void setPaper(Paper paper) {
        this.paper = paper;
    }

    public void setPrintData(byte[] printData) {
        this.printData = printData;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setSchdule(boolean schdule) {
        this.isSchdule = schdule;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(JobStatus status) {
        this.status = status;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(JobType type) {
        this.type = type;
    }

    @Deprecated
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Builds a log line from the identifying and option fields. It leaves out printData, paper,
     * timestamp, reason and isSchdule, so the string stays short however large the payload is.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PrintJob{");
        sb.append("jobId='").append(jobId).append('\'');
        sb.append(", puid='").append(puid).append('\'');
        sb.append(", isBitmap=").append(isBitmap);
        sb.append(", width=").append(width);
        sb.append(", type=").append(type);
        sb.append(", status=").append(status);
        sb.append(", template='").append(template).append('\'');
        sb.append(", isBizz=").append(isBizz);
        sb.append(", beepCount=").append(beepCount);
        sb.append(", beepTime=").append(beepTime);
        sb.append(", isOpenBox=").append(isOpenBox);
        sb.append(", isCutPaper=").append(isCutPaper);
        sb.append(", feedLine=").append(feedLine);
        sb.append(", source='").append(source).append('\'');
        sb.append(", isContainsInstructions=").append(isContainsInstructions);
        sb.append(", repeat=").append(repeat);
        sb.append('}');
        return sb.toString();
    }
}
