/*
 * Pairs a printer brand with a model so that the pair can be compared and used as a hash key.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.CommonUtils;

/**
 * <p>
 * 打印机的品牌和型号的信息
 *
 */

public class DriverParams {

    public DriverParams(DriverBrand mBrand, DriverModel mModel) {
        this.brand = mBrand;
        this.model = mModel;
    }

    @Override
    public boolean equals(Object obj) {
        boolean b = false;
        // Uses instanceof, so a subclass instance equals a DriverParams that holds the same brand
        // and model; a null obj gives false.
        if (obj != null && obj instanceof DriverParams) {
            DriverParams that = (DriverParams) obj;

            b = CommonUtils.safeEquals(that.brand, brand) && CommonUtils.safeEquals(that.model, model);
        }

        return b;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 * brand hash + model hash, counting a null field as 0, so
        // a pair with both fields null hashes to 0.
        int result = brand != null ? brand.hashCode() : 0;
        result = 31 * result + (model != null ? model.hashCode() : 0);
        return result;
    }

    /**
     * 品牌
     */
    public DriverBrand brand;

    /**
     * 型号
     */
    public DriverModel model;

    public DriverBrand getBrand() {
        return brand;
    }

    public DriverModel getModel() {
        return model;
    }

    @Override
    public String toString() {
        return "DriverParams{" +
                "brand=" + brand +
                ", model=" + model +
                '}';
    }
}
