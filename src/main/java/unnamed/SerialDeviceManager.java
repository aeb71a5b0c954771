/*
 * Keeps one static snapshot of the serial device, loaded by loadDevice. It answers lookups against
 * the device's printer serial list using the string SerialDeviceUtils.describeSerial gives for
 * each entry. Before loadDevice runs, or when the list is empty, findSerial returns null and
 * getSerialNumbers returns an empty list.
 */
package unnamed;

import android.text.TextUtils;

import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.GsonUtil;
import com.sankuai.erp.print.driver.serial.SerialDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SerialDeviceManager {
    public static final Logger2 logger = LoggerFactory.getLogger("SerialService");
    public static SerialDevice serialDevice;

    public static void loadDevice() {
        serialDevice = SerialDeviceUtils.getDevice();
        logger.info("SerialDeviceManager: {}", GsonUtil.toJson(serialDevice));
    }

    public static SerialDevice.Serial findSerial(String serialName) {
        if (serialDevice == null || CommonUtils.isEmpty(serialDevice.getPrinterSerials())) {
            return null;
        }
        if (serialName == null) {
            return null;
        }
        for (SerialDevice.Serial serial : serialDevice.getPrinterSerials()) {
            // The first serial whose description equals the name is returned, so later duplicates
            // are never reached.
            if (TextUtils.equals(serialName, SerialDeviceUtils.describeSerial(serial))) {
                return serial;
            }
        }
        return null;
    }

    public static List<String> getSerialNumbers() {
        if (serialDevice == null || CommonUtils.isEmpty(serialDevice.getPrinterSerials())) {
            return Collections.emptyList();
        }
        // Entries with an empty description are skipped, so the returned list can be shorter than
        // the serial list.
        List<String> serialNumbers = new ArrayList<>(serialDevice.getPrinterSerials().size() + 1);
        for (SerialDevice.Serial serial : serialDevice.getPrinterSerials()) {
            String serialNumber = SerialDeviceUtils.describeSerial(serial);
            if (TextUtils.isEmpty(serialNumber)) {
                continue;
            }
            serialNumbers.add(serialNumber);
        }
        return serialNumbers;
    }
}
