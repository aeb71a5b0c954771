/*
 * Reports printer candidates to SearchCenter from three sources: built-in printers detected by
 * device-model checks, serial ports, and USB devices. Each search method builds one SearchPrintTO
 * per candidate and hands it to a weakly held listener, dropping the record if the listener is
 * gone. onInit and onDestroy add and remove a USB listener, so attached or permission-granted
 * devices are pushed to SearchCenter through notifyPluggedUsb. Every record's width is computed
 * from its type, brand and label flag, so those three are set first.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.os.Build;

import com.sankuai.erp.core.OnPrinterSearchListener;
import com.sankuai.erp.core.SearchCenter;
import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.SearchPrintTO;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.StringUtil;
import com.sankuai.erp.print.v2.ACR2Service;

import java.lang.ref.WeakReference;
import java.util.List;

public class PrinterSearcher implements SearchCenter.ISearchCenter {
    /**
     * Single shared instance; the USB listener it registers belongs to this object.
     */
    public static final PrinterSearcher INSTANCE = new PrinterSearcher();

    /**
     * Attach and permission grant both produce a plug notification, so one device may be reported
     * twice; denial and detach are ignored.
     */
    public final UsbPrinterService.UsbDeviceListener usbListener = new UsbPrinterService.UsbDeviceListener() {
        @Override
        public void onPermissionGranted(UsbDevice device) {
            notifyPluggedUsb(device);
        }

        @Override
        public void onPermissionDenied(UsbDevice device) {
        }

        @Override
        public void onDeviceAttached(UsbDevice device) {
            notifyPluggedUsb(device);
        }

        @Override
        public void onDeviceDetached(UsbDevice device) {
        }
    };

    @Override
    public void onInit() {
        // Starts receiving USB events; onDestroy removes this same listener object.
        UsbPrinterService.addListener(usbListener);
    }

    @Override
    public void onDestroy() {
        UsbPrinterService.removeListener(usbListener);
    }

    /**
     * Runs three independent checks, so a device matching more than one reports more than one
     * built-in printer. Status is OK when the matching service reports bound, supported or ready,
     * and DISCONNECT otherwise. The weak reference is read again for each record because it may be
     * cleared between them.
     */
    @Override
    public void onSearchLocalPrinter(WeakReference<OnPrinterSearchListener> listenerRef) {
        if (PrinterManager.isLegacyModel()) {
            SearchPrintTO searchPrintTO = new SearchPrintTO();
            searchPrintTO.setPuid(DriverType.SUNMI.getPrefix());
            searchPrintTO.setType(DriverType.SUNMI.getType());
            searchPrintTO.setBrand(DriverBrand.Sunmi.getBrand());
            searchPrintTO.setModel(Build.MODEL);
            // 默认设置标签打印机为false
            searchPrintTO.setLabelPrinter(false);
            // Must follow the type, brand and label settings above, since the width is derived
            // from them.
            searchPrintTO.setWidth(SearchCenter.getPrintWidth(searchPrintTO.getType(), searchPrintTO.getBrand(), searchPrintTO.isLabelPrinter()));
            searchPrintTO.setStatus(PrinterManager.isBound() ? DriverStatus.OK.getCode() : DriverStatus.DISCONNECT.getCode());
            OnPrinterSearchListener listener = listenerRef.get();
            if (listener != null) {
                listener.onSearch(searchPrintTO);
            }
        }

        if (ACR2Service.isAcrModel()) {
            SearchPrintTO searchPrintTO = new SearchPrintTO();
            searchPrintTO.setPuid(DriverType.ACR.getPrefix());
            searchPrintTO.setType(DriverType.ACR.getType());
            searchPrintTO.setBrand(DriverBrand.ACR.getBrand());
            searchPrintTO.setModel(Build.MODEL);
            // 默认设置标签打印机为false
            searchPrintTO.setLabelPrinter(false);
            searchPrintTO.setWidth(SearchCenter.getPrintWidth(searchPrintTO.getType(), searchPrintTO.getBrand(), searchPrintTO.isLabelPrinter()));
            searchPrintTO.setStatus(ACR2Service.isSupportPrinter2() ? DriverStatus.OK.getCode() : DriverStatus.DISCONNECT.getCode());
            OnPrinterSearchListener listener = listenerRef.get();
            if (listener != null) {
                listener.onSearch(searchPrintTO);
            }
        }

        if (PrinterService3.isAecC9Device()) {
            SearchPrintTO searchPrintTO = new SearchPrintTO();
            searchPrintTO.setPuid(DriverType.VELLEREL.getPrefix());
            searchPrintTO.setType(DriverType.VELLEREL.getType());
            searchPrintTO.setBrand(DriverBrand.VelleRel.getBrand());
            searchPrintTO.setModel(Build.MODEL);
            // 默认设置标签打印机为false
            searchPrintTO.setLabelPrinter(false);
            searchPrintTO.setWidth(SearchCenter.getPrintWidth(searchPrintTO.getType(), searchPrintTO.getBrand(), searchPrintTO.isLabelPrinter()));
            searchPrintTO.setStatus(PrinterService3.isPrinterReady() ? DriverStatus.OK.getCode() : DriverStatus.DISCONNECT.getCode());
            OnPrinterSearchListener listener = listenerRef.get();
            if (listener != null) {
                listener.onSearch(searchPrintTO);
            }
        }
    }

    /**
     * Reports each serial number as a separate printer whose puid is that number and whose brand
     * comes from the device model. Status is always DISCONNECT, and an empty list reports nothing.
     */
    @Override
    public void onSearchSerialPrinter(WeakReference<OnPrinterSearchListener> listenerRef) {
        List<String> serialNumbers = SerialDeviceManager.getSerialNumbers();
        if (CommonUtils.isEmpty(serialNumbers)) {
            return;
        }
        for (String serialNumber : serialNumbers) {
            SearchPrintTO searchPrintTO = new SearchPrintTO();
            searchPrintTO.setPuid(serialNumber);
            searchPrintTO.setType(DriverType.SERIAL.getType());
            searchPrintTO.setBrand(getSerialBrand());
            searchPrintTO.setModel(Build.MODEL);
            // 默认设置标签打印机为false
            searchPrintTO.setLabelPrinter(false);
            searchPrintTO.setWidth(SearchCenter.getPrintWidth(searchPrintTO.getType(), searchPrintTO.getBrand(), searchPrintTO.isLabelPrinter()));
            searchPrintTO.setStatus(DriverStatus.DISCONNECT.getCode());
            OnPrinterSearchListener listener = listenerRef.get();
            if (listener != null) {
                listener.onSearch(searchPrintTO);
            }
        }
    }

    /**
     * Checks the supported-device list again with isSupportDevice2 before reporting, so only
     * devices passing both checks appear. Brand starts as OTHER and may be replaced by
     * applyUsbModel; status is always DISCONNECT.
     */
    @Override
    public void onSearchUsbPrinter(WeakReference<OnPrinterSearchListener> listenerRef) {
        List<UsbDevice> usbDevices = UsbPrinterService.getSupportedDevices();
        if (CollectionsUtil.isEmpty(usbDevices)) {
            return;
        }
        for (UsbDevice usbDevice : usbDevices) {
            if (!UsbPrinterService.isSupportDevice2(usbDevice)) {
                continue;
            }
            SearchPrintTO searchPrintTO = new SearchPrintTO();
            searchPrintTO.setPuid(PlatformUtils.getUsbPuid(usbDevice));
            searchPrintTO.setType(DriverType.USB.getType());
            searchPrintTO.setBrand(DriverBrand.OTHER.getBrand());
            applyUsbModel(usbDevice, searchPrintTO);
            // The label flag depends on the puid, so the puid must be set before this call.
            searchPrintTO.setLabelPrinter(isLabelPrinter(searchPrintTO.getPuid()));
            searchPrintTO.setWidth(SearchCenter.getPrintWidth(searchPrintTO.getType(), searchPrintTO.getBrand(), searchPrintTO.isLabelPrinter()));
            searchPrintTO.setStatus(DriverStatus.DISCONNECT.getCode());
            OnPrinterSearchListener listener = listenerRef.get();
            if (listener != null) {
                listener.onSearch(searchPrintTO);
            }
        }
    }

    /**
     * Replaces brand and model only for the MTDP brand: the brand when the device's driver brand
     * is MTDP, and the model when a driver model exists whose brand is MTDP. Any other result
     * leaves the record unchanged.
     */
    public final void applyUsbModel(UsbDevice usbDevice, SearchPrintTO searchPrintTO) {
        DriverBrand usbDriverBrand = UsbPrinterService.getDriverBrand(usbDevice);
        DriverModel usbDriverModel = UsbPrinterService.getDriverModel(usbDevice);

        if (DriverBrand.MTDP == usbDriverBrand) {
            searchPrintTO.setBrand(usbDriverBrand.getBrand());
        }

        if (usbDriverModel != null && DriverBrand.MTDP == usbDriverModel.getBrand()) {
            searchPrintTO.setModel(usbDriverModel.getModel());
        }
    }

    /**
     * Builds the same USB record as onSearchUsbPrinter, after the same isSupportDevice2 check, but
     * pushes it to SearchCenter instead of a search listener.
     */
    public final void notifyPluggedUsb(UsbDevice usbDevice) {
        if (!UsbPrinterService.isSupportDevice2(usbDevice)) {
            return;
        }
        SearchPrintTO searchPrintTO = new SearchPrintTO();
        searchPrintTO.setPuid(PlatformUtils.getUsbPuid(usbDevice));
        searchPrintTO.setType(DriverType.USB.getType());
        searchPrintTO.setBrand(DriverBrand.OTHER.getBrand());
        applyUsbModel(usbDevice, searchPrintTO);
        searchPrintTO.setLabelPrinter(isLabelPrinter(searchPrintTO.getPuid()));
        searchPrintTO.setWidth(SearchCenter.getPrintWidth(searchPrintTO.getType(), searchPrintTO.getBrand(), searchPrintTO.isLabelPrinter()));
        searchPrintTO.setStatus(DriverStatus.DISCONNECT.getCode());
        SearchCenter.notifyPlugUsbPrinter(searchPrintTO);
    }

    /**
     * Maps the device model to a serial printer brand: four models give one brand, three give
     * another, and any other model gives OTHER. Example: model "S23" falls in the first group.
     */
    public final String getSerialBrand() {
        String model = Build.MODEL;
        switch (model) {
            case "S12":
            case "S23":
            case "S25":
            case "S26":
                return DriverBrand.SaBao.getBrand();
            case "TPS650mt1":
            case "MTDP-618A":
            case "MTDP-619A":
                return DriverBrand.Telpo.getBrand();
            default:
                return DriverBrand.OTHER.getBrand();
        }
    }

    /**
     * Returns false when the device model is QBOSSI_printer or the puid is empty; otherwise
     * returns true only when the puid contains "/26728/1280". Example: on any other model, a puid
     * containing that fragment gives true.
     */
    public final boolean isLabelPrinter(String puid) {
        boolean isLabelPrinter = false;
        if (!StringUtil.safeEquals(Build.MODEL, "QBOSSI_printer") && !StringUtil.isEmpty(puid)) {
            isLabelPrinter = puid.contains("/26728/1280");
        }
        return isLabelPrinter;
    }
}
