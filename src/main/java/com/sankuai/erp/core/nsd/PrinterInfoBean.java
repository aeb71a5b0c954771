/*
 * Mutable holder for a printer's model, brand and beep flag, with public fields mirrored by
 * getters and setters and a toString listing all three.
 */
package com.sankuai.erp.core.nsd;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * 打印信息实体
 */
@KeepThis
public class PrinterInfoBean {

    public String model;
    public String brand;
    /**
     * Defaults to false until setBeep is called or the field is assigned.
     */
    public boolean beep;

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public boolean isBeep() {
        return beep;
    }

    public void setBeep(boolean beep) {
        this.beep = beep;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "PrinterInfoBean{" +
                "model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", beep=" + beep +
                '}';
    }
}
