/*
 * Carries one print record between processes as an Android Parcelable. The record holds a job id,
 * content, source, time, status and printer name. writeToParcel and the Parcel constructor handle
 * the values in the same order: id, jobId, content, source, timestamp, status, printerName. The
 * no-argument constructor and the setters build a record, the CREATOR rebuilds one on the
 * receiving side, and any change to the fields must be made to both methods at the same position.
 */
package com.sankuai.erp.print.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 打印记录
 */
@Keep
public class PrintRecordTO implements Parcelable {
    /**
     * This is the first value in the parcel, an int written with writeInt and read with readInt.
     */
    public int id;

    /**
     * 任务ID
     */
    public String jobId;

    public String content;

    /**
     * 任务来源
     */
    public String source;

    /**
     * 任务时间
     */
    public long timestamp;

    /**
     * 任务状态
     */
    public int status;

    /**
     * 打印机名
     */
    public String printerName;

    public PrintRecordTO() {

    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getJobId() {
        return jobId;
    }

    public String getPrinterName() {
        return printerName;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The Android runtime finds this field by the name CREATOR when it unmarshals a PrintRecordTO;
     * it delegates to the Parcel constructor.
     */
    public static final Creator<PrintRecordTO> CREATOR = new Creator<PrintRecordTO>() {
        @Override
        public PrintRecordTO createFromParcel(Parcel in) {
            return new PrintRecordTO(in);
        }

        @Override
        public PrintRecordTO[] newArray(int size) {
            return new PrintRecordTO[size];
        }
    };

    /**
     * timestamp is a long, so it must be read with readLong to match writeLong; reading it as an
     * int would take only part of its bytes and misalign everything after it.
     */
    public PrintRecordTO(Parcel in) {
        id = in.readInt();
        jobId = in.readString();
        content = in.readString();
        source = in.readString();
        timestamp = in.readLong();
        status = in.readInt();
        printerName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor, since nothing in the parcel tags
        // which value belongs to which field.
        dest.writeInt(id);
        dest.writeString(jobId);
        dest.writeString(content);
        dest.writeString(source);
        dest.writeLong(timestamp);
        dest.writeInt(status);
        dest.writeString(printerName);
    }
}
