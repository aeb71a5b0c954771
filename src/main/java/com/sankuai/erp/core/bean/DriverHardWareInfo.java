/*
 * Collects a printer's hardware identity as five strings: the chip id, the brand name, the
 * vendor's custom brand name, the model and the firmware version. They are set through public
 * fields or setters. Two instances are equal only when all five strings match, so the class can
 * serve as a key in hash-based collections as long as its fields stay unchanged.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.KeepThis;

import java.util.Arrays;

/**
 * <p>
 * 打印机硬件信息汇总
 *
 */
@KeepThis
public class DriverHardWareInfo {

    /**
     * 打印机芯片ID
     */
    public String puid;

    /**
     * 品牌名称
     */
    public String brandName;

    /**
     * 厂商自定义品牌名称
     */
    public String customBrandName;

    /**
     * 型号
     */
    public String modelId;

    /**
     * 固件版本
     */
    public String modelVersion;

    /**
     * 所有硬件信息字段都相同时才相等
     *
     * @param o 对比对象
     * @return 比较结果
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires exactly the same class, so an instance of a subclass never equals a plain
        // DriverHardWareInfo, even with identical fields.
        if (o == null || DriverHardWareInfo.class != o.getClass()) {
            return false;
        }
        DriverHardWareInfo that = (DriverHardWareInfo) o;
        // Compares the five fields through CommonUtils.safeEquals and stops at the first mismatch.
        return CommonUtils.safeEquals(this.puid, that.puid)
                && CommonUtils.safeEquals(this.customBrandName, that.customBrandName)
                && CommonUtils.safeEquals(this.brandName, that.brandName)
                && CommonUtils.safeEquals(this.modelId, that.modelId)
                && CommonUtils.safeEquals(this.modelVersion, that.modelVersion);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, and Arrays.hashCode counts a null
        // field as 0; a field added to one method must be added to the other.
        return Arrays.hashCode(new Object[]{puid, customBrandName, brandName, modelId, modelVersion});
    }

    /**
     * 获取品牌名称
     *
     * @return {@link DriverHardWareInfo#brandName }
     */
    public String getBrandName() {
        return brandName;
    }

    /**
     * 获取自定义品牌信息
     *
     * @return {@link DriverHardWareInfo#customBrandName}
     */
    public String getCustomBrandName() {
        return customBrandName;
    }

    /**
     * 获取模组型号信息
     *
     * @return {@link DriverHardWareInfo#modelId}
     */
    public String getModelId() {
        return modelId;
    }

    /**
     * 获取当前打印机固件软件版本
     *
     * @return {@link DriverHardWareInfo#modelVersion }
     */
    public String getModelVersion() {
        return modelVersion;
    }

    /**
     * 获取芯片ID
     *
     * @return {@link DriverHardWareInfo#puid}
     */
    public String getPuid() {
        return puid;
    }

    public void setBrandName(String brandName) {
        // Changing any field of an instance already stored in a HashSet, or used as a HashMap key,
        // changes its hash, so the collection can no longer find it.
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

    @Override
    public String toString() {
        return "DriverHardWareInfo{" +
                "puid='" + puid + '\'' +
                ", customBrandName='" + customBrandName + '\'' +
                ", brandName='" + brandName + '\'' +
                ", modelId='" + modelId + '\'' +
                ", modelVersion='" + modelVersion + '\'' +
                '}';
    }
}
