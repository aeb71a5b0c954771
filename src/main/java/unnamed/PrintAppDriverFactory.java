/*
 * Chooses the driver for a printer: it derives the instruction set and the connection,
 * flow-control and sub-packet parameters from params, logs them, and returns a
 * PrintAppServiceDriver when the print app is installed and accepts the device; otherwise it falls
 * back to the parent factory. Serial and USB devices qualify when the print app reports support
 * for the puid, with ESC settings applied first; other types qualify when the print app reports
 * any driver status except NOT_EXIST.
 */
package unnamed;

import com.sankuai.erp.core.Driver;
import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.FlowControlParameter;
import com.sankuai.erp.core.driver.DriverParameter;

/**
 * 打印App的打印机驱动的创建工厂
 */
public class PrintAppDriverFactory extends AndroidDriverFactory {
    public static final Logger2 logger2 = LoggerFactory.getLogger("PrintAppDriverFactory");
    /**
     * Shared instance; the class keeps no per-instance state.
     */
    public static final PrintAppDriverFactory instance2 = new
            PrintAppDriverFactory();

    @Override
    public Driver createDriver(String puid, DriverParams params, DriverType type) {
        DriverInstructionSet instructionSet = DriverParameterHelper.getInstructionSet(params);
        FlowControlParameter flowControlParameter = DriverParameterHelper.getFlowControlParameter(type, params);
        FlowControlParameter subPacketParameter = DriverParameterHelper.getSubPacketParameter(type, params);
        ConnectionParameter connectionParameter = DriverParameterHelper.getConnectionParameter(type, params);

        // Each parameter object is turned into a string eagerly, so a null params or a null from
        // any helper throws NullPointerException here, before any driver is chosen.
        logger2.info("params -> {} type -> {} parameter -> {}{}{}", params.toString(), type.getPrefix(), connectionParameter.toString(),
                flowControlParameter.toString(), subPacketParameter.toString());
        DriverParameter parameter = new DriverParameter(connectionParameter,
                flowControlParameter, subPacketParameter);
        if (PrintAppChecker.isPrintAppInstalled(AndroidPrinterEnvironment.getAppContext())) {
            if (DriverType.SERIAL == type || DriverType.USB == type) {
                if (PrintAppManager.getInstance().isPrintAppSupportDevice(puid)) {
                    logger2.info("createDriver->打印APP模式->puid={},brand={},type={}", puid, params.getBrand(), type);
                    EscPrintHelper.applyEscSettings(puid, params, instructionSet);
                    return new PrintAppServiceDriver(puid, params, parameter, type, instructionSet);
                }
            } else {
                int driverStatus = PrintAppManager.getInstance().getDriverStatus(puid);
                // A status code that maps to NOT_EXIST sends the device to the parent factory; any
                // other code uses the print app.
                if (DriverStatus.NOT_EXIST != DriverStatus.fromCode(driverStatus)) {
                    logger2.info("createDriver->打印APP模式->puid={},brand={},type={}", puid, params.getBrand(), type);
                    return new PrintAppServiceDriver(puid, params, parameter, type, instructionSet);
                }
            }
        }
        logger2.info("createDriver->真实驱动->puid={},brand={},type={}", puid, params.getBrand(), type);
        // Only puid, params and type are passed on, so the instruction set and DriverParameter
        // built above are used only by the print-app branches.
        return super.createDriver(puid, params, type);
    }
}
