/*
 * Finds a serial device by listing port names through VcSerialPort, skipping names AccountRegistry
 * already contains and names the NameMatcher rejects, then opening each remaining port until the
 * matcher accepts the open device. A failure while listing ports clears enabled, after which every
 * search returns null at once. scanAll, fixed at construction, picks listLinuxPorts over
 * listPorts.
 */
package unnamed;

import com.px.comm.vc.VcSerialPort;

public class SerialPortFinder implements SerialManager {

    public boolean enabled = true;
    public final boolean scanAll; // 是否遍历系统的所有串口进行 find device

    public SerialPortFinder() {
        scanAll = false;
    }

    public SerialPortFinder(boolean scanAll) {
        this.scanAll = scanAll;
    }

    /**
     * Opens the named port with no registry or matcher check and returns null when
     * VcSerialPort.open does.
     */
    public ArchiveReader openPort(String port) {
        VcSerialPort serialPort = VcSerialPort.open(port);
        return serialPort == null ? null : new VcSerialDevice(serialPort);
    }

    @Override

    public ArchiveReader create(NameMatcher matcher) {

        return findMatchingPort(matcher);

    }

    public ArchiveReader findMatchingPort(NameMatcher nameFilter) {
        if (!enabled) {
            return null;
        }
        AppLog.debugFormat("VcSerialManager", "findComm %s ....", nameFilter.describe());
        String[] ports = null;
        try {
            if (scanAll) {
                ports = VcSerialPort.listLinuxPorts();
            } else {
                ports = VcSerialPort.listPorts();
            }
        } catch (Throwable throwable) {
            // Clearing enabled before logging means a listing failure is met only once; later
            // calls on this instance return null before listing.
            try {
                enabled = false;
                AppLog.error("VcSerialManager", throwable);
            } catch (Throwable ex) {
                AppLog.error("VcSerialManager", ex);
            }
            return null;
        }

        if (ports == null) {
            return null;
        }

        try {
            AppLog.debugFormat("VcSerialManager", "find comm count = %d", ports.length);
            // Ports are tried in listed order, and the first accepted device is returned without
            // opening later ones.
            for (int i = 0; i < ports.length; ++i) {
                String portName = ports[i];
                AppLog.debugFormat("VcSerialManager", "find comm i=%d  port=%s", i, portName);
                if (AccountRegistry.containsAccount(portName)) {
                    continue;
                }
                if (!nameFilter.matches(portName)) {
                    continue;
                }
                try {
                    VcSerialPort vcSerialPort = VcSerialPort.open(portName);
                    if (vcSerialPort == null) {
                        AppLog.infoFormat("VcSerialManager", "open port %s fail", portName);
                        continue;
                    }
                    // The opened port's own name replaces the listed one, so matchesWith may see a
                    // different name than matches did.
                    portName = vcSerialPort.getPortName();
                    ArchiveReader device = new VcSerialDevice(vcSerialPort);

                    try {
                        if (nameFilter.matchesWith(device, portName)) {
                            return device;
                        }
                    } catch (Throwable ex) {
                        AppLog.error("VcSerialManager", ex);
                    }

                    // Reached when matchesWith returns false or throws, so the rejected device is
                    // closed before the next port is tried.
                    device.close();
                } catch (Throwable ex) {
                    AppLog.error("VcSerialManager", ex);
                }
            }
        } catch (Throwable ex) {
            AppLog.error("VcSerialManager", ex);
        }

        return null;
    }
}
