/*
 * Kitchen-screen variant of the SNBC network driver that inherits its channel, transmitter and
 * address handling and overrides only the assistant and the logger.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.assistant.Assistant;
import com.sankuai.erp.core.assistant.screen.ScreenAssistantPlugin;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.driver.DriverParameter;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 新北洋后厨
 */
public class SNBCScreenNetworkDriver extends SNBCNetworkDriver {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("SNBCScreenNetworkDriver");

    public SNBCScreenNetworkDriver(String puid, DriverParams driverParams, DriverParameter driverParameter, DriverType driverType, DriverInstructionSet instructionSet) {
        super(puid, driverParams, driverParameter, driverType, instructionSet);
    }

    @Override
    public Assistant getAssistant() {
        // A new Assistant with the ScreenAssistantPlugin registered is built on each call, so
        // repeated calls return separate instances.
        Assistant assistant = new Assistant();
        assistant.register(new ScreenAssistantPlugin());
        return assistant;
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }
}
