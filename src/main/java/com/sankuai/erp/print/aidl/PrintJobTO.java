/*
 * Carries one print job between processes as an Android Parcelable, using public fields with plain
 * getters and setters. writeToParcel writes the fields in a fixed order, and the CREATOR rebuilds
 * the object through the Parcel constructor, which reads them back in that same order. That order
 * is puid, type, templatetData, jobId, isBizz, printData, source, width, and it differs from the
 * order the fields are declared in. Any field added, removed or moved must be changed on both
 * sides at the same position.
 */
package com.sankuai.erp.print.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 打印任务传输对象
 */
@Keep
public class PrintJobTO implements Parcelable {
    /**
     * 打印机标识ID
     */
    public String puid;

    /**
     * 打印机类型
     */
    public int type;

    /**
     * 打印模板数据
     */
    public String templatetData;

    /**
     * 打印数据
     */
    public byte[] printData;

    /**
     * 任务ID
     */
    public String jobId;

    /**
     * Travels through the parcel as one byte, 1 for true and 0 for false; the reader treats any
     * nonzero byte as true.
     */
    public boolean isBizz;

    /**
     * 任务来源
     */
    public String source;

    /**
     * 打印纸张宽度
     */
    public int width;

    /**
     * Leaves references null, ints 0 and isBizz false; Parcel's writeString and writeByteArray
     * accept null, so an empty job can still be parceled.
     */
    public PrintJobTO() {

    }

    public String getJobId() {
        return jobId;
    }

    public byte[] getPrintData() {
        return printData;
    }

    public String getPuid() {
        return puid;
    }

    public String getSource() {
        return source;
    }

    public String getTemplatetData() {
        return templatetData;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBizz() {
        return isBizz;
    }

    public void setBizz(boolean bizz) {
        isBizz = bizz;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setPrintData(byte[] printData) {
        this.printData = printData;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTemplatetData(String templatetData) {
        this.templatetData = templatetData;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The Parcelable contract looks up this static field by the name CREATOR to unmarshal
     * instances; newArray only allocates a typed array of empty slots.
     */
    public static final Creator<PrintJobTO> CREATOR = new Creator<PrintJobTO>() {
        @Override
        public PrintJobTO createFromParcel(Parcel in) {
            return new PrintJobTO(in);
        }

        @Override
        public PrintJobTO[] newArray(int size) {
            return new PrintJobTO[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly, because Parcel values carry no names; one
     * read out of place shifts every later value, e.g. width would receive the wrong int.
     */
    public PrintJobTO(Parcel in) {
        puid = in.readString();
        type = in.readInt();
        templatetData = in.readString();
        jobId = in.readString();
        isBizz = in.readByte() != 0;
        // Returns a new array of the length written by writeByteArray, or null when null was
        // written.
        printData = in.createByteArray();
        source = in.readString();
        width = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(puid);
        dest.writeInt(type);
        dest.writeString(templatetData);
        dest.writeString(jobId);
        // The boolean is written as one byte, and the Parcel constructor decodes it with
        // readByte() != 0.
        dest.writeByte((byte) (isBizz ? 1 : 0));
        dest.writeByteArray(printData);
        dest.writeString(source);
        dest.writeInt(width);
    }

    @Override
    public String toString() {
        // printData is left out, so logging a job shows its metadata but none of its raw bytes.
        return "PrintJobTO{" +
                "puid='" + puid + '\'' +
                ", type=" + type +
                ", templatetData='" + templatetData + '\'' +
                ", jobId='" + jobId + '\'' +
                ", isBizz=" + isBizz +
                ", source='" + source + '\'' +
                ", width=" + width +
                '}';
    }
}
