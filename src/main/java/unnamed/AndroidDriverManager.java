/*
 * Works out which printer drivers this Android device can offer, and creates drivers with a
 * corrected brand and model. createAndConnectDriver calls createAndConnectInternal. That method
 * parses the driver type from the puid, substitutes the current local driver model for built-in
 * printers, and infers a model for USB printers that arrive without one. It then either calls the
 * default creation path with its replace flag set or hands off to the base class. The discovery
 * methods build puid lists from local printer services, serial numbers and supported USB devices.
 * The local scan also starts binding or connecting services that are not yet ready.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.os.Build;

import com.sankuai.erp.core.AbstractDriverManager;
import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.ExtraParam;
import com.sankuai.erp.core.utils.PuidToModelUtil;
import com.sankuai.erp.core.utils.PuidUtils;
import com.sankuai.erp.core.utils.StringUtil;
import com.sankuai.erp.print.v2.ACR2Service;

import java.util.ArrayList;
import java.util.List;

public class AndroidDriverManager extends AbstractDriverManager
{

    public static final Logger2 LOGGER = LoggerFactory.create("AndroidDriverManager");
    public static final AndroidDriverManager INSTANCE = new AndroidDriverManager();

    @Override
    public Logger2 getLogger()
    {
        return LOGGER;
    }

    @Override
    public void createAndConnectDriver(final String puid, final String brand, final String model, final ExtraParam extraParam) throws PrinterException
    {
        // Passes replace as false, so ordinary creation reaches the base class's
        // createAndConnectDriver after any remapping.
        createAndConnectInternal(puid, brand, model, false, extraParam);
    }

    public void createAndConnectInternal(final String puid, final String brand, final String model, final boolean replace, final ExtraParam extraParam) throws PrinterException
    {
        String tempbrand = brand;
        String tempmodel = model;
        final DriverType type = PuidUtils.parseDeviceType(puid);
        //本地设备 创建时重新映射brand和model
        if (type.localDriver)
        {
            final DriverModel localDriverModel = DriverModelHelper.getCurrentDriverModel();
            // When no current local model is known, the caller's brand and model are kept; the log
            // line below runs either way.
            if (localDriverModel != null)
            {
                tempbrand = localDriverModel.getBrand().getBrand();
                tempmodel = localDriverModel.getModel();
            }
            LOGGER.info("createAndConnectDriver() change localDriver model -> model: {} puid: {} driverType: {}", Build.MODEL, puid, type);
        }
        //USB打印机未指定型号时,根据puid推断型号
        if (DriverType.USB == type && StringUtil.isEmpty(tempmodel))
        {
            // Reached only for USB types whose model is still empty after any local remap. A match
            // from the puid replaces both brand and model. Otherwise only the model is replaced by
            // the brand's "other" fallback model, and the given brand is kept.
            final DriverModel driverModel = PuidToModelUtil.puid2Model(puid, tempbrand);
            LOGGER.info("createAndConnectDriver() change USBDriver model -> puid: {}", puid);
            if (driverModel != null)
            {
                tempmodel = driverModel.getModel();
                tempbrand = driverModel.getBrand().getBrand();
            }
            else
            {
                DriverModel otherModel = DriverModel.fromBrandForOther(tempbrand);
                tempmodel = otherModel.getModel();
            }
        }
        // Both branches receive the remapped brand and model. With replace set,
        // createAndConnectDriverDefault is called with true instead of going through the base
        // createAndConnectDriver.
        if (replace)
        {
            createAndConnectDriverDefault(puid, tempbrand, tempmodel, true, extraParam);
        }
        else
        {
            super.createAndConnectDriver(puid, tempbrand, tempmodel, extraParam);
        }
    }

    @Override
    public List<String> getAvailableLocalPuids()
    {
        List<String> puids = new ArrayList<String>();
        //sunmi
        if (PrinterManager.isLegacyModel())
        {
            // A legacy service that is not yet bound is left out of this result and init() is
            // started, so a later call may include it.
            if (PrinterManager.isBound())
            {
                puids.add(DriverType.SUNMI.getPrefix());
            }
            else
            {
                PrinterManager.init();
            }
        }
        //vellerel
        if (PrinterService3.isSdkAvailable())
        {
            // This puid is listed even when the printer is not ready; the rebind only tries to
            // bring the service back. The ACR branch below follows the same pattern.
            puids.add(DriverType.VELLEREL.getPrefix());
            if (!PrinterService3.isPrinterReady())
            {
                PrinterService3.rebindService();
            }
        }
        //acr
        if (ACR2Service.isSupportPrinter2())
        {
            puids.add(DriverType.ACR.getPrefix());
            if (!ACR2Service.isDriverReady())
            {
                ACR2Service.connectIfSupported();
            }
        }
        return puids;
    }

    @Override
    public List<String> getAvailableSerialPuids()
    {
        return SerialDeviceManager.getSerialNumbers();
    }

    @Override
    public List<String> getAvailableUsbPuids()
    {
        List<String> puids = new ArrayList<String>();
        // Each supported USB device adds one puid taken from its device key; with no devices the
        // list is empty.
        for (UsbDevice usbDevice : UsbPrinterService.getSupportedDevices())
        {
            puids.add(UsbPrinterService.getDeviceKey(usbDevice));
        }
        return puids;
    }
}
