/*
 * Builds a Driver for a device id by filling in a missing brand or model, turning both into enums
 * and passing them to the factory set through init. init must be called before createDriver, or
 * createDriver throws IllegalStateException. The factory sits in a static field, so every caller
 * shares it.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.utils.PuidToModelUtil;
import com.sankuai.erp.core.utils.PuidUtils;
import com.sankuai.erp.core.utils.StringUtil;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class DriverFactory {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("DriverFactory");
    /**
     * Set only by init and read on every createDriver call, so replacing it changes the factory
     * for all later drivers.
     */
    public static IDriverFactory mIDriverFactory;

    public interface IDriverFactory {
        Driver createDriver(String puid, DriverParams params, DriverType type);
    }

    public static void init(IDriverFactory iDriverFactory) {
        mIDriverFactory = iDriverFactory;
    }

    public static Driver createDriver(String puid, String brand, String model) throws PrinterException {
        if (mIDriverFactory == null) {
            LOGGER.error("No Factory");
            throw new IllegalStateException("No Factory ！ You must onInit a Factory");
        }
        if (StringUtil.isEmpty(puid)) {
            LOGGER.error("createDriver() puid is null");
            throw new PrinterException(PrinterException.ErrorCode.PUID_ERROR);
        }
        // An empty brand falls back to the OTHER brand instead of failing; only an empty puid
        // stops the call.
        if (StringUtil.isEmpty(brand)) {
            LOGGER.error("createDriver() brand is null");
            brand = DriverBrand.OTHER.getBrand();
        }
        // For an empty model, a lookup by puid and brand runs first. If it finds a model, that
        // model's brand also replaces the caller's brand. Otherwise the OTHER model for the
        // current brand is used.
        if (StringUtil.isEmpty(model)) {
            LOGGER.error("createDriver() model is null");
            DriverModel driverModel = PuidToModelUtil.puid2Model(puid, brand);
            if (driverModel == null) {
                model = DriverModel.fromBrandForOther(brand).getModel();
            } else {
                brand = driverModel.getBrand().getBrand();
                model = driverModel.getModel();
            }
        }
        // The device type comes from the puid alone, never from the brand or model.
        DriverType type = PuidUtils.parseDeviceType(puid);
        DriverBrand driverBrand = DriverBrand.fromBrand(brand);
        DriverModel driverModel = DriverModel.fromModel(driverBrand, model);
        DriverParams params = new DriverParams(driverBrand, driverModel);
        LOGGER.info("createDriver() puid -> {} brand -> {} type -> {} model -> {}", puid, driverBrand.getBrand(), type.getType(), driverModel.getModel());
        return mIDriverFactory.createDriver(puid, params, type);
    }
}
