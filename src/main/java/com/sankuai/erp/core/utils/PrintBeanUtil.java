/*
 * Copies the puid, brand, model, type and status of a Driver into a new DriverTO. A null driver
 * yields an empty DriverTO rather than null, so callers always get an object back.
 */
package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.Driver;
import com.sankuai.erp.core.bean.DriverTO;

/**
 * 打印Bean工具类
 *
 */
public class PrintBeanUtil {


    /**
     * 将Driver转为DriverTO
     *
     * @param driver
     * @return
     */
    public static DriverTO converDriverTO(Driver driver) {
        DriverTO driverTO = new DriverTO();
        if (driver == null) {
            return driverTO;
        }
        //复制打印机&驱动信息
        driverTO.setPuid(driver.getPuid());
        driverTO.setBrand(driver.getBrand());
        driverTO.setModel(driver.getModel());
        driverTO.setType(driver.getType());
        driverTO.setStatus(driver.getStatus());
        return driverTO;
    }
}
