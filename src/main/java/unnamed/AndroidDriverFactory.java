package unnamed;

import android.os.Build;

import com.sankuai.erp.core.DefaultDriverFactory;
import com.sankuai.erp.core.Driver;
import com.sankuai.erp.core.Environment;
import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.FlowControlParameter;
import com.sankuai.erp.core.driver.DriverParameter;

public class AndroidDriverFactory extends DefaultDriverFactory {
    public static final Logger2 logger = LoggerFactory.getLogger("AndroidDriverFactory");

    /**
     * Double-checked lazy singleton; the volatile field lets the unlocked first check see a fully
     * built instance.
     */
    public static AndroidDriverFactory getInstance() {
        if (null == instance) {
            synchronized (AndroidDriverFactory.class) {
                if (null == instance) {
                    instance = new AndroidDriverFactory();
                }
            }
        }
        return instance;
    }

    public static volatile AndroidDriverFactory instance = null;

    /**
     * Returns null for any type not listed here.
     */
    public final Driver createVendorDriver(String uid, DriverParams params, DriverType driverType, DriverInstructionSet driverInstructionSet, DriverParameter parameter) {
        Driver driver = null;
        switch (driverType) {
            case SUNMI:
                driver = new SunmiDriver(uid, params, parameter, driverType, driverInstructionSet);
                break;
            case ACR:
                driver = new AcrDriver(uid, params, parameter, driverType, driverInstructionSet);
                break;
            case VELLEREL:
                // Vellerel order: the SDK driver when config enables it, else the service driver on
                // an AEC C9 device, else Bluetooth.
                if (Environment.getConfig().isEnableVellerelSdkPrint()) {
                    driver = new VellerelSdkDriver(uid, params, parameter, driverType, driverInstructionSet);
                } else if (PrinterService3.isAecC9Device()) {
                    logger.info("VellerelService is exist, create VellerelDriver");

                    driver = new VellerelDriver(uid, params, parameter, driverType, driverInstructionSet);
                } else {
                    logger.info("VellerelService is not exist, create VellerelBluetoothDriver");

                    // The Bluetooth fallback rebuilds its parameters for DriverType.BLUETOOTH and
                    // ignores the parameter passed in.
                    FlowControlParameter vellerelFlowControlParameter = DriverParameterHelper.getFlowControlParameter(DriverType.BLUETOOTH, params);
                    FlowControlParameter readFlowControlParameter = DriverParameterHelper.getSubPacketParameter(DriverType.BLUETOOTH, params);
                    ConnectionParameter connectionParameter = DriverParameterHelper.getConnectionParameter(DriverType.BLUETOOTH, params);
                    DriverParameter vellerelParameter = new DriverParameter(connectionParameter, vellerelFlowControlParameter, readFlowControlParameter);
                    logger.info("type -> {} parameter -> {} jobBuilder -> {}", driverType.getPrefix(), vellerelParameter.toString());
                    driver = new VellerelBluetoothDriver(uid, params, vellerelParameter, driverType, driverInstructionSet);
                }
                break;
            default:
                break;
        }
        return driver;
    }

    public final Driver createPosDriver(String uid, DriverParams params, DriverType driverType, DriverInstructionSet driverInstructionSet, DriverParameter parameter) {
        Driver driver;
        String buildModel = Build.MODEL;
        // Chosen by device model: the three listed models get TelpoSerialDriver, all others
        // SerialDriver.
        switch (buildModel) {
            case "MTDP-618A":
            case "MTDP-619A":
            case "TPS650mt1":
                driver = new TelpoSerialDriver(uid, params, parameter, driverType, driverInstructionSet);
                break;
            default:
                driver = new SerialDriver(uid, params, parameter, driverType, driverInstructionSet);
                break;
        }
        return driver;
    }

    @Override
    public Driver createDriver(String uid, DriverParams params, DriverType driverType) {
        Driver driver = null;
        DriverInstructionSet driverInstructionSet = DriverParameterHelper.getInstructionSet(params);
        FlowControlParameter flowControlParameter = DriverParameterHelper.getFlowControlParameter(driverType, params);
        FlowControlParameter readFlowControlParameter = DriverParameterHelper.getSubPacketParameter(driverType, params);
        ConnectionParameter connectionParameter = DriverParameterHelper.getConnectionParameter(driverType, params);
        // params and every derived parameter are dereferenced here for logging, so none of them
        // may be null before the switch runs.
        logger.info("params -> {} type -> {} parameter -> {}{}{} driverInstructionSet -> {}", params.toString(),
                driverType.getPrefix(), connectionParameter.toString(), flowControlParameter.toString(),
                readFlowControlParameter.toString(), driverInstructionSet.getClass().getSimpleName());
        DriverParameter parameter = new DriverParameter(connectionParameter, flowControlParameter, readFlowControlParameter);
        switch (driverType) {
            case USB:
                driver = createUsbDriver(uid, params, driverType, driverInstructionSet, parameter);
                break;
            case SERIAL:
                driver = createPosDriver(uid, params, driverType, driverInstructionSet, parameter);
                break;
            case BLUETOOTH:
                driver = createBluetoothDriver(uid, params, driverType, driverInstructionSet, parameter);
                break;
            // NSD_DRIVER and NETWORK share one network driver path.
            case NSD_DRIVER:
            case NETWORK:
                driver = createNetworkDriver(uid, params, driverType, driverInstructionSet, parameter);
                break;
            // Any other type goes to the vendor drivers and may come back null.
            default:
                driver = createVendorDriver(uid, params, driverType, driverInstructionSet, parameter);
                break;
        }
        return driver;
    }

    public final Driver createUsbDriver(String uid, DriverParams params, DriverType driverType,
                                   DriverInstructionSet driverInstructionSet, DriverParameter parameter) {
        // ESC settings are applied before the driver is built with this instruction set.
        EscPrintHelper.applyEscSettings(uid, params, driverInstructionSet);
        Driver driver = new UsbDriver(uid, params, parameter, driverType, driverInstructionSet);
        return driver;
    }

    public final Driver createBluetoothDriver(String uid, DriverParams params, DriverType driverType,
                                         DriverInstructionSet driverInstructionSet, DriverParameter parameter) {
        Driver driver = new BluetoothDriver(uid, params, parameter, driverType, driverInstructionSet);
        return driver;
    }
}
