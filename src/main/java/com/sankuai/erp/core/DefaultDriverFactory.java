/*
 * Chooses which network driver class to build for a printer. A TSPL model always gets a plain
 * NetworkDriver. Otherwise, when a model is given, the brand is replaced by the one mapped from
 * the model name, and the switch picks a brand-specific subclass. ZQ and unmatched brands get
 * NetworkDriver. Every constructor receives the same five arguments. The class is abstract, so the
 * rest of IDriverFactory comes from subclasses.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverHardWareType;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.network.GPSpecialNetworkDriver;
import com.sankuai.erp.core.driver.network.NetworkDriver;
import com.sankuai.erp.core.driver.network.ProfessionNetworkDriver;
import com.sankuai.erp.core.driver.network.RPNetworkDriver;
import com.sankuai.erp.core.driver.network.SNBCNetworkDriver;
import com.sankuai.erp.core.driver.network.SNBCScreenNetworkDriver;
import com.sankuai.erp.core.driver.network.SPRTNetworkDriver;
import com.sankuai.erp.core.driver.network.XPNetworkDriver;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public abstract class DefaultDriverFactory implements DriverFactory.IDriverFactory {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("DefaultDriverFactory");

    public Driver createNetworkDriver(String puid, DriverParams params, DriverType type, DriverInstructionSet instructionSet, DriverParameter parameter) {
        DriverBrand brand = params.getBrand();
        DriverModel model = params.getModel();
        // The TSPL check runs before any brand mapping, so the brand in params is ignored for
        // these models.
        if (model != null && model.getWareType() == DriverHardWareType.TSPL) {
            return new NetworkDriver(puid, params, parameter, type, instructionSet);
        }
        if(model != null){
            // Example: params say GPrinter but the model name maps to SNBC, so an
            // SNBCNetworkDriver is built.
            brand = DriverModel.mapToRealBrand(model.getModel()).getBrand();
        }
        LOGGER.info("createNetworkDriver()-> params ={},realBrand={}", params, brand);

        Driver driver = null;
        switch (brand) {
            case GPrinter:
                driver = new GPSpecialNetworkDriver(puid, params, parameter, type, instructionSet);
                break;

            case SPRT:
                driver = new SPRTNetworkDriver(puid, params, parameter, type, instructionSet);
                break;

            case XPrinter:
                driver = new XPNetworkDriver(puid, params, parameter, type, instructionSet);
                break;

            case SNBC:
                driver = new SNBCNetworkDriver(puid, params, parameter, type, instructionSet);
                break;

            case ZQ:
                driver = new NetworkDriver(puid, params, parameter, type, instructionSet);
                break;

            case RP:
                driver = new RPNetworkDriver(puid, params, parameter, type, instructionSet);
                break;

            case MT80:
                driver = new SNBCScreenNetworkDriver(puid, params, parameter, type, instructionSet);
                break;

            case PROFESSION_OTHER:
                driver = new ProfessionNetworkDriver(puid, params, parameter, type, instructionSet);
                break;

            // Brands without a case fall back to the generic network driver, the same as ZQ.
            default:
                driver = new NetworkDriver(puid, params, parameter, type, instructionSet);
                break;

        }

        return driver;
    }

}
