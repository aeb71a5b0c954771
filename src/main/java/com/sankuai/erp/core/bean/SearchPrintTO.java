package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * Plain transfer object. status, width and labelPrinter are deprecated but are still stored,
 * returned and included in toString.
 */
@KeepThis
public class SearchPrintTO {

    /**
     *  puid
     */
    public String puid;

    /**
     * 获取brand
     */
    public String brand;

    /**
     * 获取model
     */
    public String model;

    /**
     * 获取type
     */
    public int type;

    /**
     * 获取status
     */
    @Deprecated
    public int status;

    /**
     * 获取width
     */
    @Deprecated
    public Integer width;

    /**
     * 获取labelPrinter
     */
    @Deprecated
    public boolean labelPrinter;

    /**
     * 获取brand
     *
     * @return brand
     */
    public String getBrand() {
        return brand;
    }

    /**
     * 获取model
     *
     * @return model
     */
    public String getModel() {
        return model;
    }

    /**
     * 获取puid
     *
     * @return puid
     */
    public String getPuid() {
        return puid;
    }

    /**
     * 获取status
     *
     * @return status
     */
    public int getStatus() {
        return status;
    }

    /**
     * 获取type
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * 获取width
     *
     * @return width
     */
    public Integer getWidth() {
        // width is an Integer and may be null, unlike the int fields, which default to 0.
        // Assigning the result to an int unboxes it and throws NullPointerException when it is
        // null.
        return width;
    }

    /**
     * 判断是否是isLabelPrinter
     *
     * @return isLabelPrinter
     */
    public boolean isLabelPrinter() {
        return labelPrinter;
    }

    /**
     * setBrand
     * @param brand brand
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * setLabelPrinter
     * @param labelPrinter labelPrinter
     */
    public void setLabelPrinter(boolean labelPrinter) {
        this.labelPrinter = labelPrinter;
    }

    /**
     * setModel
     * @param model model
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * setPuid
     * @param puid puid
     */
    public void setPuid(String puid) {
        this.puid = puid;
    }

    /**
     * setStatus
     * @param status status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * setType
     * @param type type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * setWidth
     * @param width width
     */
    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * toString
     *
     * @return toString
     */
    @Override
    public String toString() {
        // Prints every field, the deprecated ones included.
        return "SearchPrintTO{" +
                "puid='" + puid + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", width=" + width +
                ", labelPrinter=" + labelPrinter +
                '}';
    }
}
