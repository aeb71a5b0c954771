/*
 * Describes one printer for passing between processes as an Android Parcelable. Besides its fixed
 * fields it carries an extra string map, in which the key EXTRA_MODEL_KEY holds the driver model
 * name. setPrinterModel writes that entry, and getPrinterModel turns it and brand back into a
 * DriverModel. The parcel order is puid, brand, type, status, name, extra.
 */
package com.sankuai.erp.print.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 打印机传输对象
 */
@Keep
public class PrinterTO implements Parcelable{

    /**
     * This key holds the model name inside extra, and both getPrinterModel and setPrinterModel
     * depend on it.
     */
    public static final String EXTRA_MODEL_KEY = "model";
    /**
     * 打印机标识ID
     */
    public String puid;

    /**
     * 打印机品牌或驱动标识
     */
    public String brand;

    /**
     * 打印机类型
     */
    public int type;

    /**
     * 打印机状态
     */
    public int status;

    /**
     * 自定义名称
     */
    public String name;

    /**
     * 额外参数
     */
    public Map<String, String> extra = new HashMap<>();

    public PrinterTO() {

    }

    public String getBrand() {
        return brand;
    }

    public String getName() {
        return name;
    }

    /**
     * Starts from DriverModel.fromBrandForOther(brand) as the fallback and replaces it only when
     * extra holds the model key. A key that is present with a null value still takes the fromModel
     * path.
     */
    public DriverModel getPrinterModel() {
        DriverModel defaultModel = DriverModel.fromBrandForOther(this.brand);
        // extra is public and can be set to null, so it is checked before the lookup.
        if (extra != null && extra.containsKey(EXTRA_MODEL_KEY)) {
            defaultModel =
                    DriverModel.fromModel(DriverBrand.fromBrand(this.brand), extra.get(EXTRA_MODEL_KEY));
        }

        return defaultModel;
    }

    public String getPuid() {
        return puid;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores nothing when extra is null. A non-empty modelName is stored as is. A null or empty
     * modelName stores DriverModel.fromBrandForOther(brand).getModel() from the brand argument,
     * e.g. setPrinterModel("X", "") stores the other-model name for "X". this.brand itself is not
     * changed.
     */
    public void setPrinterModel(String brand, String modelName) {
        if (extra == null) {
            return;
        }

        if (!TextUtils.isEmpty(modelName)) {
            extra.put(EXTRA_MODEL_KEY, modelName);
        } else {
            //默认的其他驱动
            extra.put(EXTRA_MODEL_KEY, DriverModel.fromBrandForOther(brand).getModel());
        }
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final Creator<PrinterTO> CREATOR = new Creator<PrinterTO>() {
        @Override
        public PrinterTO createFromParcel(Parcel in) {
            return new PrinterTO(in);
        }

        @Override
        public PrinterTO[] newArray(int size) {
            return new PrinterTO[size];
        }
    };

    /**
     * readHashMap uses this class's loader to rebuild map values. Because extra is read last, the
     * map must also be written last.
     */
    public PrinterTO(Parcel in) {
        puid = in.readString();
        brand = in.readString();
        type = in.readInt();
        status = in.readInt();
        name = in.readString();
        extra = in.readHashMap(PrinterTO.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(puid);
        dest.writeString(brand);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeString(name);
        // extra must stay the last value written, so that it lines up with readHashMap in the
        // Parcel constructor.
        dest.writeMap(extra);
    }
}
