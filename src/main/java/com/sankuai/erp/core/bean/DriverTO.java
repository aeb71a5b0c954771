/*
 * Mutable holder for the parameters that identify one printer driver: a string id plus brand,
 * model, type and status values. Each field is public and also has a plain getter and setter, so
 * callers may use either form.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * <p>驱动传输对象，包括所有的驱动所必须的参数。</P>
 */
@KeepThis
public class DriverTO {
    /**
     * <p>驱动唯一的标识。</P>
     */
    public String puid;
    /**
     * <p>配置打印机品牌。</P>
     */
    public DriverBrand brand;
    /**
     * <p>配置打印机型号。</P>
     */
    public DriverModel model;

    /**
     * <p>配置打印机类型。</P>
     */
    public DriverType type;

    /**
     * <p>配置打印机状态。</P>
     */
    public DriverStatus status;


    public DriverBrand getBrand() {
        return brand;
    }

    public DriverModel getModel() {
        return model;
    }

    public String getPuid() {
        return puid;
    }

    public DriverStatus getStatus() { return status; }

    public DriverType getType() { return type; }

    public void setBrand(DriverBrand brand) {
        this.brand = brand;
    }

    public void setModel(DriverModel model) {
        this.model = model;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setStatus(DriverStatus status) { this.status = status; }

    public void setType(DriverType type) { this.type = type; }

    @Override
    public String toString() {
        // Unset fields print as "null" here instead of throwing, so a partly filled object can
        // still be logged.
        return "DriverTO{" +
                "puid='" + puid + '\'' +
                ", brand=" + brand +
                ", model=" + model +
                ", type=" + type +
                ", status=" + status +
                '}';
    }
}
