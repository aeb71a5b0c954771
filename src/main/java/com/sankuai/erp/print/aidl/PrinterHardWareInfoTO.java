/*
 * Moves the hardware identity of one printer between processes as an Android Parcelable. That
 * identity is puid, custom brand name, brand name, model id and model version. An instance is
 * built either by copying from a DriverHardWareInfo on the sending side, or from a Parcel when the
 * CREATOR unmarshals it on the receiving side. There is no no-argument constructor, so these two
 * constructors are the only ways to create one. Both parcel methods handle the five strings in the
 * same fixed order.
 */
package com.sankuai.erp.print.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.sankuai.erp.core.bean.DriverHardWareInfo;

/**
 * 打印机硬件信息传输对象
 */
@Keep
public class PrinterHardWareInfoTO implements Parcelable{

    /**
     * 打印机标识ID
     */
    public String puid;

    /**
     * 打印机自定义品牌名称
     */
    public String customBrandName;

    /**
     * 打印机品牌名称
     */
    public String brandName;

    /**
     * 打印机型号id
     */
    public String modelId;

    /**
     * 打印机型号版本
     */
    public String modelVersion;

    /**
     * Copies each value from info once, so later changes to info are not seen here; a null info
     * throws NullPointerException on the first getter call.
     */
    public PrinterHardWareInfoTO(DriverHardWareInfo info) {
        puid = info.getPuid();
        customBrandName = info.getCustomBrandName();
        brandName = info.getBrandName();
        modelId = info.getModelId();
        modelVersion = info.getModelVersion();
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCustomBrandName() {
        return customBrandName;
    }

    public String getModelId() {
        return modelId;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public String getPuid() {
        return puid;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCustomBrandName(String customBrandName) {
        this.customBrandName = customBrandName;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    /**
     * The Android runtime looks up this field by the name CREATOR to unmarshal instances;
     * createFromParcel goes to the Parcel constructor, not the DriverHardWareInfo one.
     */
    public static final Creator<PrinterHardWareInfoTO> CREATOR = new Creator<PrinterHardWareInfoTO>() {
        @Override
        public PrinterHardWareInfoTO createFromParcel(Parcel in) {
            return new PrinterHardWareInfoTO(in);
        }

        @Override
        public PrinterHardWareInfoTO[] newArray(int size) {
            return new PrinterHardWareInfoTO[size];
        }
    };

    /**
     * Reads the five strings in exactly the order writeToParcel writes them; all are strings, so a
     * reordering would not fail but would silently swap values, e.g. brandName landing in
     * customBrandName.
     */
    public PrinterHardWareInfoTO(Parcel in) {
        puid = in.readString();
        customBrandName = in.readString();
        brandName = in.readString();
        modelId = in.readString();
        modelVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are accepted here and come back as null on the reading side.
        dest.writeString(puid);
        dest.writeString(customBrandName);
        dest.writeString(brandName);
        dest.writeString(modelId);
        dest.writeString(modelVersion);
    }
}
