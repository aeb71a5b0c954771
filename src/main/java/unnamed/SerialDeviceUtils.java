/*
 * Resolves the serial printer setup of the running Android device. getDevice first tries a text
 * config file, converting it through convertToSerialDevice and convertSerials. Only if that yields
 * nothing does it load a JSON list from an asset and pick an entry with matchDevice. getPortPath
 * and describeSerial turn a Serial's name and port into a device path or a label, and
 * acquirePermission tries to make a port file readable and writable.
 */
package unnamed;

import android.os.Build;

import com.sankuai.erp.core.utils.CloseableUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.GsonUtil;
import com.sankuai.erp.core.utils.StringUtil;
import com.sankuai.erp.print.driver.serial.SaBaoDeviceConfig;
import com.sankuai.erp.print.driver.serial.SerialDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SerialDeviceUtils {

    public static final Logger2 LOG = LoggerFactory.getLogger("SerialUtils");

    /**
     * Returns null whenever no device can be resolved; any exception along the way is logged and
     * also ends in null.
     */
    public static SerialDevice getDevice() {
        try {
            SerialDevice serialDevice = getDeviceFromConfigFile();
            if (null != serialDevice) {
                return serialDevice;
            }

            LOG.info("getDevice -> assert config");
            String deviceString = AssetTextReader.readAssetText("SerialPrinterConfig.json");
            List<SerialDevice> deviceList = GsonUtil.fromJsonList(deviceString, SerialDevice.class);
            if (CommonUtils.isEmpty(deviceList)) {
                LOG.warn("SerialDevice is null");
                return null;
            }

            // The firmware property serves as the extra text that matchDevice searches for each
            // device's extra value.
            return matchDevice(deviceList, Build.BRAND, Build.MODEL,
                    AndroidUtils.getSystemProperty("ro.product.firmware"));
        } catch (Exception e) {
            LOG.error("getDevice ->  ", e);
        }
        return null;
    }

    public static SerialDevice getDeviceFromConfigFile() {
        String deviceConfig = readConfigFile();
        // An absent file gives an empty string, which ends here with null, so getDevice falls back
        // to the asset list.
        if (StringUtil.isEmpty(deviceConfig)) {
            LOG.error("getDeviceFromConfigFile -> not config file");
            return null;
        }
        LOG.info("getDeviceFromConfigFile -> {} ", deviceConfig);
        //解析设备信息
        SaBaoDeviceConfig deviceConfigBean = GsonUtil.fromJson(deviceConfig, SaBaoDeviceConfig.class);
        return convertToSerialDevice(deviceConfigBean);
    }

    /**
     * Example: name ttyS with valid port 3 gives SERIAL-ttyS-3; with the port marked invalid it
     * gives SERIAL-ttyS, and a null serial gives an empty string.
     */
    public static String describeSerial(SerialDevice.Serial serial) {
        if (null == serial) {
            return "";
        }
        if (serial.isPortValid()) {
            return "SERIAL-" + serial.getName() + "-" + serial.getPort();
        }
        return "SERIAL-" + serial.getName();
    }


    /**
     * Brand and model come from the running device, not from the config. Returns null unless at
     * least one supported printer serial survives conversion, so a config with only a cash box
     * yields no device.
     */
    public static SerialDevice convertToSerialDevice(SaBaoDeviceConfig deviceConfig) {
        if(deviceConfig == null){
            return null;
        }
        SerialDevice serialDevice = new SerialDevice();
        serialDevice.setModel(Build.MODEL);
        serialDevice.setBrand(Build.BRAND);

        SaBaoDeviceConfig.CashBoxBean cashBoxBean = deviceConfig.getCashBox();
        if (cashBoxBean != null) {
            serialDevice.setCashBox(cashBoxBean.getSupport() == 1);
        }

        List<SerialDevice.Serial> printerSerial = convertSerials(deviceConfig.getSerialPrinter());
        if (printerSerial == null || printerSerial.isEmpty()) {
            LOG.error("convertToSerialDevice -> not serialPrinter");
            return null;
        }
        serialDevice.setPrinterSerials(printerSerial);

        return serialDevice;
    }

    /**
     * Returns an empty list for null or empty input. Only non-null entries with support 1 are
     * kept, and entries whose port string cannot be split are skipped.
     */
    public static List<SerialDevice.Serial> convertSerials(List<SaBaoDeviceConfig.SerialPrinterBean> saBaoSerialPorts) {
        List<SerialDevice.Serial> serials = new ArrayList<>();
        if (saBaoSerialPorts == null || saBaoSerialPorts.isEmpty()) {
            return serials;
        }
        for (SaBaoDeviceConfig.SerialPrinterBean saBaoSerialPort : saBaoSerialPorts) {
            if (saBaoSerialPort != null && saBaoSerialPort.getSupport() == 1) {
                String[] nameAndPort = splitSerialPort(saBaoSerialPort.getSerialPort());
                if (nameAndPort == null) {
                    continue;
                }
                SerialDevice.Serial cashListSerialPort = new SerialDevice.Serial();
                cashListSerialPort.setBaudRate(saBaoSerialPort.getBaudRate());
                cashListSerialPort.setName(nameAndPort[0]);
                // A number part that fails to parse keeps the entry but marks its port invalid, so
                // the path and the label use the name alone.
                try {
                    cashListSerialPort.setPort(Integer.parseInt(nameAndPort[1]));
                    cashListSerialPort.setPortValid(true);
                } catch (Exception e) {
                    cashListSerialPort.setPortValid(false);
                    LOG.error("getSerial() -> parseInt is Exception ", e);
                }
                cashListSerialPort.setCrts(saBaoSerialPort.getCrtscts() == 1);
                cashListSerialPort.setCashBox(saBaoSerialPort.getCashBox() == 1);
                // With crtscts on, the serial gets flow size 8 and flow interval 300; with it off,
                // it gets 256 and 400.
                cashListSerialPort.setFlowSize(cashListSerialPort.isCrts() ? 8 : 256);
                cashListSerialPort.setFlowInterval(cashListSerialPort.isCrts() ? 300 : 400);
                serials.add(cashListSerialPort);
            }
        }
        return serials;
    }

    // Splits a port name into its non-digit prefix and the remaining port number
    public static String[] splitSerialPort(String serialPort) {
        if (StringUtil.isEmpty(serialPort)) {
            return null;
        }
        String[] result = new String[2];
        // Counts every non-digit character, not only the leading ones, and splits at that count.
        // Example: ttyS1 has four non-digits, giving ttyS and 1; an all-digit 12 gives an empty
        // name and 12; ttyS has no digit and returns null.
        int index = 0, length = serialPort.length();
        for (int i = 0; i < length; i++) {
            char c = serialPort.charAt(i);
            if (c < '0' || c > '9') {
                index++;
            }
        }
        if (index >= serialPort.length()) {
            return null;
        }
        result[0] = serialPort.substring(0, index);
        result[1] = serialPort.substring(index);
        return result;
    }

    /**
     * Returns the file's lines joined with no separators, an empty string when the file is missing
     * or not a regular file, and null after logging when reading throws. The finally block closes
     * the reader chain from outermost to innermost on every path.
     */
    public static String readConfigFile() {
        StringBuilder buffer = new StringBuilder();
        FileInputStream fileInputStream = null;
        InputStreamReader localInputStreamReader2 = null;
        BufferedReader bufferedReader = null;

        try {
            File confFile = new File("/mnt/private/config/mainboardport.config");
            if (confFile.isFile() && confFile.exists()) {
                fileInputStream = new FileInputStream(confFile);
                localInputStreamReader2 = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(localInputStreamReader2);

                for (String line; (line = bufferedReader.readLine()) != null; ) {
                    buffer.append(line);
                }
            }
            return buffer.toString();
        } catch (Exception ex) {
            LOG.error("getSaobaDeviceConfigStr() -> 读取设备信息失败", ex);
        } finally {
            CloseableUtil.close(bufferedReader);
            CloseableUtil.close(localInputStreamReader2);
            CloseableUtil.close(fileInputStream);
        }
        return null;
    }

    /**
     * Candidates are the entries whose model equals model. No candidates returns the fallback, and
     * a single candidate is returned as is. With several, the first whose extra occurs in extra
     * wins; next, the first with no extra and an equal brand; next, the first with neither extra
     * nor brand; otherwise the fallback. Example: entries for model X with extras v1 and v2, and
     * extra v2.1, select the v2 entry.
     */
    public static SerialDevice matchDevice(List<SerialDevice> serialDeviceList,
        String brand,
        String model,
        String extra) {
        List<SerialDevice> modelMath = new ArrayList<>();
        SerialDevice defaultDevice = null;
        for (SerialDevice device : serialDeviceList) {
            if (CommonUtils.safeEquals(device.getModel(), model)) {
                modelMath.add(device);
            }
            // Overwritten on each such entry, so the fallback is the last entry with both brand
            // and model null, or null if there is none.
            if (null == device.getBrand() && null == device.getModel()) {
                defaultDevice = device;
            }
        }
        if (modelMath.size() == 0) {
            return defaultDevice;
        }
        if (modelMath.size() == 1) {
            return modelMath.get(0);
        }

        for (SerialDevice device : modelMath) {
            if (null != device.getExtra() && null != extra && extra.contains(device.getExtra())) {
                return device;
            }
        }
        for (SerialDevice device : modelMath) {
            if (null == device.getExtra() && CommonUtils.safeEquals(brand, device.getBrand())) {
                return device;
            }
        }
        for (SerialDevice device : modelMath) {
            if (null == device.getExtra() && null == device.getBrand()) {
                return device;
            }
        }
        return defaultDevice;
    }


    /**
     * Example: name ttyS with valid port 1 gives /dev/ttyS1; an invalid port gives /dev/ttyS, and
     * a null serial gives an empty string.
     */
    public static String getPortPath(SerialDevice.Serial serial) {
        if (null == serial) {
            return "";
        }
        if (serial.isPortValid()) {
            return "/dev/" + serial.getName() + serial.getPort();
        }
        return "/dev/" + serial.getName();
    }

    /**
     * Returns false for a null or missing file, and true at once if the file is already readable
     * and writable. Otherwise it asks a su shell to chmod the file and succeeds only if the shell
     * exits with 0 and the file is now readable and writable. Any exception is logged and returns
     * false.
     */
    public static boolean acquirePermission(File file) {
        if (null == file || !file.exists()) {
            return false;
        }
        if (file.canRead() && file.canWrite()) {
            return true;
        }
        Process su = null;
        try {
            su = Runtime.getRuntime().exec("/system/bin/su");
            String cmd = "chmod 777 " + file.getAbsolutePath() + "\n" + "exit\n";
            su.getOutputStream().write(cmd.getBytes());
            su.getOutputStream().flush();
            int i = su.waitFor();
            return i == 0 && file.canRead() && file.canWrite();
        } catch (Exception e) {
            LOG.error("acquirePermission error -> file: " + file.getAbsolutePath(), e);
            return false;
        } finally {
            if (null != su) {
                CloseableUtil.close(su.getOutputStream());
                CloseableUtil.close(su.getInputStream());
                CloseableUtil.close(su.getErrorStream());
            }
        }
    }


}
