/*
 * Drives a USB serial bridge chip through Android's USB host API: the constructor picks an
 * interface, and isOpen() claims it, finds bulk endpoints, probes the chip type with vendor
 * control transfers and raw descriptor bytes, then applies default line settings. Line settings
 * live in the seven-byte configBuffer, which setters edit in place and sendConfigData() pushes to
 * the device whole, while DTR is tracked in controlLines. chipType, haveChipFeature2 and
 * vendorValueSet are set during probing and steer later flow-control and setup writes. Reads and
 * writes go over the bulk endpoints and return -1 while closed is true.
 */
package unnamed;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class Pl2303Driver extends UsbDeviceDriver {
    private static final String TAG = "PL2303Device";
    /**
     * Line settings that initChip passes to setUp once probing succeeds.
     */
    private static final int SUPPORTED_BAUD = 9600;
    private static final int SUPPORTED_STOP_BITS = 1;
    private static final int SUPPORTED_DATA_BITS = 8;
    private static final int SUPPORTED_PARITY = 0;
    private static final int SUPPORTED_FLOW_CONTROL = 0;

    private static final int VENDOR_WRITE_REQUEST_TYPE = 0x40;
    private static final int VENDOR_READ_REQUEST_TYPE = 0xc0;
    private static final int VENDOR_READ_REQUEST = 0x01;

    /**
     * Base index for vendor reads: initChip and initChipStage1 read 0x80 to 0x82, initChipStage2
     * uses 0x81 and readRegister takes its result from 0x83.
     */
    private static final int VENDOR_READ_REGISTER = 0x80;
    private static final int VENDOR_REGISTER_WRITE = 0x0001;
    private static final int VENDOR_CHIP_TYPE = 0x0084;

    /**
     * Bit in controlLines that setActive sets or clears.
     */
    private static final int VENDOR_CONTROL_LINE_DTR = 0x01;

    /**
     * Only these three chipType values pass the check in initChip.
     */
    private static final int TYPE_TA = 2;
    private static final int TYPE_HXD = 4;
    private static final int TYPE_HXN = 6;

    /**
     * Chosen by findInterface; both endpoints are filled by findEndpoints.
     */
    public UsbInterface usbInterface;
    public UsbEndpoint inEndpoint2;
    public UsbEndpoint outEndpoint2;

    /**
     * Mirrors the last value setControlLines sent successfully; a failed send leaves it as it was.
     */
    public int controlLines = 0x0000;

    /**
     * Stays 0 until probing sets it; initChip returns false unless it ends up as one of the three
     * supported types.
     */
    public int chipType = 0;
    /**
     * Set by initChip3 when register 9 has bit 0x08, so setUp repeats the same two vendor writes
     * after each reconfiguration.
     */
    public boolean vendorValueSet = false;
    /**
     * Set by detectFeature2 and never cleared; when true initChipStage1 is skipped and initChip3
     * runs.
     */
    public boolean haveChipFeature2 = false;
    /**
     * Set in claimAndInit for three product ids; those devices skip all probing and are treated as
     * TYPE_HXD.
     */
    public boolean isSpecialProduct = false;
    // baud rate (bytes 0-3), stop bits (4), parity (5), data bits (6)
    public final byte[] configBuffer = new byte[7];

    /**
     * Only locates the interface; nothing is claimed until isOpen() runs claimAndInit.
     */
    public Pl2303Driver(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
        findInterface();
    }

    public final boolean findEndpoints(UsbInterface ui) {
        // Cleared first so endpoints from an earlier interface can't satisfy the check below.
        inEndpoint2 = null;
        outEndpoint2 = null;
        for (int i = 0; i < ui.getEndpointCount(); i++) {
            // Only bulk endpoints count; if several share a direction, the last one scanned wins.
            if (ui.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ui.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
                    inEndpoint2 = ui.getEndpoint(i);
                } else {
                    outEndpoint2 = ui.getEndpoint(i);
                }
            }
        }

        if (inEndpoint2 == null || outEndpoint2 == null)
            return false;

        return true;
    }

    public final void findInterface() {
        UsbDevice device = super.device;
        int intfCnt = device.getInterfaceCount();
        // Takes the first interface with class 0xff and subclass and protocol 0.
        for (int i = 0; i < intfCnt; i++) {
            UsbInterface ui = device.getInterface(i);
            int intfClass = ui.getInterfaceClass();
            int intfProtocol = ui.getInterfaceProtocol();
            int intfSubClass = ui.getInterfaceSubclass();
            if (0xff == intfClass && (intfProtocol == 0) && (intfSubClass == 0)) {
                usbInterface = ui;
                AppLog.infoFormat(TAG, "find usbInterface index=%d face=%s", i, ui);
                break;
            }
        }

        // 如果随机的没有找到，就默认设置为第一个
        if (usbInterface == null) {
            usbInterface = device.getInterface(0);
            AppLog.infoFormat(TAG, "find usbInterface index=0 interface=%s", usbInterface);
        }
    }

    /**
     * Timeout for every control transfer this driver issues.
     */
    public int timeoutMs = 100;

    public final boolean initPort() {
        // Class request with no data stage; only a negative result counts as failure.
        int r = sendControlCommand(0x21, 0x23, 0, 0);
        if (r < 0) {
            AppLog.error(TAG, "init fail");
            return false;
        }
        return true;
    }

    @Override
    public void setParity(int parity) {
        // Values outside 0 to 4 leave configBuffer untouched and send nothing.
        boolean valueChanged = setParityValue(parity);
        if (valueChanged)
            sendConfigData();
    }

    public final boolean claimAndInit() {
        // force=true lets Android detach a kernel driver already bound to the interface.
        boolean r = connection.claimInterface(usbInterface, true);
        if (!r) {
            AppLog.warn(TAG, "claimInterface fail");
            return false;
        }
        int vendorId = device.getVendorId();
        int productId = device.getProductId();
        AppLog.infoFormat(TAG, "claimInterface success vendorId=0x%x productId=0x%x", vendorId, productId);

        r = findEndpoints(usbInterface);
        if (!r) {
            AppLog.warnFormat(TAG, "initEndpoint fail inEndpoint=%s outEndpoint=%s", inEndpoint2, outEndpoint2);
            return false;
        }

        if ((productId == 0x2551) || (productId == 0x2503) || (productId == 0xa100)) {
            isSpecialProduct = true;
        }

        r = initChip();
        if (!r)
            return false;

        return true;
    }

    public final boolean sendConfigData() {
        // Sends all seven bytes of configBuffer in one host-to-device transfer; edits by the
        // setters reach the device only here.
        int transferSize = connection.controlTransfer(0x21, 0x20,
                0, 0, configBuffer, configBuffer.length, timeoutMs);
        if (transferSize < 0) {
            AppLog.warnFormat(TAG, "setConfigData fail transferSize=%d", transferSize);
            return false;
        }
        return true;
    }

    public final void setControlLines(final int newControlLines) {
        // controlLines is updated only after the device accepts the new value.
        int retCode = sendControlCommand(0x21, 0x22, newControlLines, 0);
        if (retCode < 0) {
            AppLog.warnFormat(TAG, "setControlLines %d fail, transferSize=%d", newControlLines, retCode);
            return;
        }
        controlLines = newControlLines;
    }

    public final boolean setStopBits2(int stopBits) {
        // Accepts 1, 2 or 3 and stores stopBits-1, so 1 becomes 0, 2 becomes 1 and 3 becomes 2;
        // other values return false and change nothing.
        if (stopBits != 1 && stopBits != 3 && stopBits != 2) {
            return false;
        }
        configBuffer[4] = (byte) (stopBits - 1);
        return true;
    }

    /**
     * Probing order matters: stage 1 runs only when detectFeature2 fails, stage 2 always sets
     * chipType to TYPE_HXD or TYPE_TA, initChip3 runs only with feature 2, and when raw descriptor
     * byte 13 is 0x05 detectChipVersion has the final say between TYPE_HXN and TYPE_TA. Any
     * negative result stops initialization with false.
     */
    public final boolean initChip() {
        int errCode;
        if (isSpecialProduct) {
            chipType = TYPE_HXD;
        } else {
            if (!detectFeature2()) {
                errCode = initChipStage1();
                if (errCode < 0) {
                    AppLog.warnFormat(TAG, "initChip fail errCode=%d haveChipFeature2=%s", errCode, haveChipFeature2);
                    return false;
                }
            }
            // getRawDescriptors can return null; both byte-13 checks are guarded by the null and
            // length test.
            byte[] extra = connection.getRawDescriptors();
            int bMaxPacketSize0;
            if (extra != null && extra.length > 13) {
                bMaxPacketSize0 = extra[13];
                if (bMaxPacketSize0 == (byte) 0x04) {
                    chipType = TYPE_HXD;
                }
            }
            errCode = initChipStage2();
            if (errCode < 0) {
                AppLog.warnFormat(TAG, "initChip2 fail errCode=%d", errCode);
                return false;
            }
            if (haveChipFeature2) {
                errCode = initChip3();
                if (errCode < 0) {
                    AppLog.warnFormat(TAG, "initChip3 fail errCode=%d", errCode);
                    return false;
                }
            }

            if (extra != null && extra.length > 13) {
                bMaxPacketSize0 = extra[13];
                if (bMaxPacketSize0 == (byte) 0x05) {
                    errCode = detectChipVersion();
                    if (errCode < 0) {
                        AppLog.warnFormat(TAG, "initChip4 fail errCode=%d", errCode);
                        return false;
                    }
                }
            }
        }

        // Rejects a chipType of 0 or any other value that is not one of the three types.
        if (chipType != TYPE_HXD && chipType != TYPE_HXN && chipType != TYPE_TA) {
            AppLog.warnFormat(TAG, "not support chipType %d", chipType);
            return false;
        }

        // Reads 0x80 to 0x82 only to confirm the device answers; the values are discarded.
        for (int index = VENDOR_READ_REGISTER; index <= VENDOR_READ_REGISTER + 2; ++index) {
            final int[] values = vendorRead(index);
            errCode = values[0];
            if (errCode < 0) {
                AppLog.warnFormat(TAG, "getVendorValue(%d) fail errCode=%d", index, errCode);
                return false;
            }
        }

        // A failure inside setUp is logged but initChip still returns true.
        try {
            setUp(SUPPORTED_BAUD, SUPPORTED_DATA_BITS, SUPPORTED_STOP_BITS, SUPPORTED_PARITY, SUPPORTED_FLOW_CONTROL);
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }

        return true;
    }

    public final void encodeBaud(int baudRate) {
        // Little-endian: 9600 is 0x2580, giving bytes 0x80, 0x25, 0x00, 0x00.
        configBuffer[0] = (byte) baudRate;
        configBuffer[1] = (byte) (baudRate >> 8);
        configBuffer[2] = (byte) (baudRate >> 16);
        configBuffer[3] = (byte) (baudRate >> 24);
    }

    @Override
    public void setStopBits(int stopBits) {
        applyFlowControl(stopBits);
    }

    public final int initChip3() {
        // Register 9 is read through the select-then-read sequence in readRegister.
        int[] vis = readRegister(9);
        int errCode = vis[0];
        if (errCode < 0)
            return errCode;
        final int aux = vis[1];
        // When bit 0x08 is set, the two writes below are made now and flagged for replay in setUp.
        if ((aux & 0x08) == 0x08) {
            errCode = vendorWrite(0x0, 0x31);
            if (errCode < 0)
                return errCode;

            errCode = vendorWrite(0x01, 0x0008);
            if (errCode < 0)
                return errCode;
            vendorValueSet = true;
        }
        // With the bit clear this is the register read's own result, non-negative on success;
        // callers only test for negative values.
        return errCode;
    }

    @Override
    public boolean isOpen() {
        // Every call reruns the full claim and probe sequence; on success the endpoints are handed
        // to the base class and closed is cleared, which processBytes and processBlock check.
        started = claimAndInit();
        if (started) {
            setEndpoints(inEndpoint2, outEndpoint2);
            closed = false;
        }
        return started;
    }

    @Override
    public void setFlowControl(int flowControl) {
        final boolean changed = setStopBits2(flowControl);
        if (changed)
            sendConfigData();
    }

    public final boolean setParityValue(int parity) {
        // Accepted values 0 to 4 go into byte 5 unchanged.
        if (parity >= 0 && parity <= 4) {
            configBuffer[5] = (byte) parity;
            return true;
        }
        return false;
    }

    public final int vendorOut(int value, int index) {
        // Zero-length vendor OUT transfer: the first argument fills wValue and the second fills
        // wIndex of the setup packet.
        return connection.controlTransfer(VENDOR_WRITE_REQUEST_TYPE,
                VENDOR_REGISTER_WRITE, value, index, null, 0, timeoutMs);
    }

    @Override
    public void setDataBits(int dataBits) {
        final boolean valueChanged = setDataBitsValue(dataBits);
        if (valueChanged)
            sendConfigData();
    }

    @Override
    public void open() {
        // Releases the claimed interface if one was chosen, closes the connection and clears
        // started.
        if (usbInterface != null)
            connection.releaseInterface(usbInterface);
        connection.close();
        started = false;
    }

    public final boolean detectFeature2() {
        boolean is2 = true;
        int d[] = new int[2];
        // Reads registers 0 and 1; a failure on either leaves the flag as it was.
        for (int i = 0; i < 2; ++i) {
            int[] value = readRegister(i);
            int errCode = value[0];
            if (errCode < 0) {
                is2 = false;
                break;
            }
            d[i] = value[1];
        }

        // Set only when both reads succeed and return 0x7b and 0x06; it is never reset here, so
        // once detected later calls also return true.
        if (is2 && d[0] == 0x7b && d[1] == 0x06)
            haveChipFeature2 = true;

        return haveChipFeature2;
    }

    public final int sendControlCommand(int requestType, int request, int value, int index) {
        // No data stage; the raw transfer result is logged and returned, negative on failure.
        int ret = connection.controlTransfer(requestType, request, value,
                index, null, 0, timeoutMs);
        AppLog.debugFormat(TAG, "setControlCommand %d %d %d %d ret=%d", requestType, request, value, index, ret);
        return ret;
    }

    public final boolean setDataBitsValue(int dataBits) {
        // Accepted values 5 to 8 go into byte 6.
        if (dataBits >= 5 && dataBits <= 8) {
            configBuffer[6] = (byte) dataBits;
            return true;
        }
        return false;
    }

    public final int applyFlowControl(int flowControl) {
        int errCode;
        int[] flowControlSettings = null;
        // Each case picks three values written as wIndex to wValue 0, 1 and 2 in order; case 2
        // writes nothing unless chipType is TYPE_HXD, and any value outside 0 to 3 returns -6
        // without a transfer.
        switch (flowControl) {
            case 0:
                flowControlSettings = new int[]{0x00, 0x00, 0x44};
                break;
            case 1:
                flowControlSettings = new int[]{0x61, 0x00, 0x44};
                break;
            case 2:
                if (chipType == TYPE_HXD) {
                    flowControlSettings = new int[]{0x49, 0x05, 0x44};
                }
                break;
            case 3:
                flowControlSettings = new int[]{0xc1, 0x00, 0x44};
                break;
            default:
                return -6;
        }

        if (flowControlSettings != null) {
            for (int i = 0; i < flowControlSettings.length; ++i) {
                // Stops at the first failing write and returns its code.
                errCode = vendorOut(i, flowControlSettings[i]);
                if (errCode < 0)
                    return errCode;
            }
        }
        return 0;
    }

    public final int initChipStage2() {
        int errCode = 0;
        // Saves register 0x81, writes 0xff to wValue 1, rereads 0x81, then restores the saved
        // value at the end.
        int[] vi = vendorRead(VENDOR_READ_REGISTER + 1);
        errCode = vi[0];
        if (errCode < 0)
            return errCode;

        errCode = vendorWrite(1, 0xff);
        if (errCode < 0)
            return errCode;

        // value read before the write, restored at the end
        final int aux = vi[1];

        vi = vendorRead(VENDOR_READ_REGISTER + 1);
        errCode = vi[0];
        if (errCode < 0)
            return errCode;

        // vendorRead sign-extends the byte, so 0xff arrives as -1, but masking with 0x0F still
        // yields 0x0F and selects TYPE_HXD.
        if ((vi[1] & 0x0F) == 0x0F) {
            chipType = TYPE_HXD;

            vi = readRegister(0xfa);
            errCode = vi[0];
            if (errCode < 0)
                return errCode;
            int bcdDevice = vi[1];
            vi = readRegister(0xfb);
            errCode = vi[0];
            if (errCode < 0)
                return errCode;
            int interfaceNumber = vi[1];
            // Within the HXD branch, a first byte of 1 with a second byte of 3 or 4 switches the
            // type to TYPE_TA.
            if (bcdDevice == 1 && (interfaceNumber == 4 || interfaceNumber == 3))
                chipType = TYPE_TA;
        } else {
            chipType = TYPE_TA;
        }

        errCode = vendorWrite(1, aux);

        // A positive byte count from the restore becomes 0, so callers see 0 for success and a
        // negative code for failure.
        return Math.min(errCode, 0);
    }

    public final int detectChipVersion() {
        int[] vi = vendorRead(0x94);
        int errCode = vi[0];
        if (errCode < 0)
            return errCode;
        final int bcdDevice = vi[1];
        // All bits of 0x94 must be set: 0x95 gives TYPE_HXN and 0x90 gives TYPE_TA; either way a
        // successful read returns 0.
        if ((bcdDevice & 0x94) == 0x94) {
            chipType = TYPE_HXN;
            errCode = 0;
        } else {
            chipType = TYPE_TA;
            errCode = 0;
        }
        return errCode;
    }

    public void setUp(int baudRate, int dataBits, int stopBits, int parity,
                       int flowControl) {
        AppLog.infoFormat(TAG, "setUp(%d, %d, %d, %d, %d)", baudRate, dataBits, stopBits, parity, flowControl);
        // Reads the device's current seven-byte config into configBuffer first, so any setting
        // rejected below keeps the device's value; a failed read is only logged.
        int transferSize = connection.controlTransfer(0xa1, 0x21,
                0, 0, configBuffer, 7, timeoutMs);
        if (transferSize < 0)
            AppLog.warnFormat(TAG, "getConfigData fail transferSize=%d", transferSize);
        encodeBaud(baudRate);

        // Invalid values are ignored by these setters rather than failing setUp.
        setDataBitsValue(dataBits);

        setStopBits2(stopBits);

        setParityValue(parity);

        // Config is sent before initPort and flow control; none of their results are checked here.
        sendConfigData();

        initPort();

        applyFlowControl(flowControl);

        // Replays the two writes initChip3 made when register 9 had bit 0x08.
        if (vendorValueSet) {
            int errCode = vendorWrite(0x0, 0x31);
            if (errCode < 0) {
                AppLog.warnFormat(TAG, "setVendorValue(0, 49) fail, transferSize=%d", errCode);
                return;
            }
            errCode = vendorWrite(0x01, 0x08);
            if (errCode < 0) {
                AppLog.warnFormat(TAG, "setVendorValue(1, 8) fail, transferSize=%d", errCode);
            }
        }
    }

    @Override
    public void setBaudRate(int baudRate) {
        // Any int is encoded without range checks and sent at once.
        encodeBaud(baudRate);
        sendConfigData();
    }

    @Override
    public void setActive(boolean active) {
        int newControlLines;

        // Only the DTR bit changes; other bits of controlLines carry over.
        if (active)
            newControlLines = controlLines | VENDOR_CONTROL_LINE_DTR;
        else
            newControlLines = controlLines & ~VENDOR_CONTROL_LINE_DTR;
        setControlLines(newControlLines);
    }

    public final int[] vendorRead(int index) {
        // data[0] starts at 0, so a failed transfer returns a negative code with value 0; on
        // success element 0 is the byte count and element 1 the sign-extended byte.
        byte[] data = new byte[1];
        int value;
        data[0] = 0;
        value = connection.controlTransfer(VENDOR_READ_REQUEST_TYPE, VENDOR_READ_REQUEST,
                index, 0, data, 1, timeoutMs);
        return new int[]{value, data[0]};
    }

    public final int vendorWrite(int index, int value) {
        return vendorOut(index, value);
    }

    // Selects the register with vendor write 4, then reads its value from 0x83.
    public final int[] readRegister(int index) {
        int errCode;
        int[] vi = vendorRead(VENDOR_CHIP_TYPE);
        errCode = vi[0];
        if (errCode < 0)
            return vi;

        // The write's result replaces element 0, so a failure here returns that code beside the
        // value from the first read.
        vi[0] = vendorWrite(4, index);
        errCode = vi[0];
        if (errCode < 0)
            return vi;

        // Values from the reads of VENDOR_CHIP_TYPE are dropped; only their error codes are
        // checked.
        vi = vendorRead(VENDOR_CHIP_TYPE);
        errCode = vi[0];
        if (errCode < 0)
            return vi;

        vi = vendorRead(VENDOR_READ_REGISTER + 3);

        return vi;
    }

    public final int initChipStage1() {
        int errCode;
        int[] vi;
        // Returns the first negative code, or otherwise the last read's non-negative transfer
        // result.
        errCode = vendorWrite(0x0808, 0x0);
        if (errCode < 0)
            return errCode;

        errCode = vendorWrite(0x0909, 0x0);
        if (errCode < 0)
            return errCode;

        int[] vcs = {0x01, 0x0, 0x44};

        for (int i = 0; i <= 2; ++i) {
            errCode = vendorWrite(i, vcs[i]);
            if (errCode < 0)
                return errCode;
        }

        for (int i = VENDOR_READ_REGISTER; i <= VENDOR_READ_REGISTER + 2; i++) {
            vi = vendorRead(i);
            errCode = vi[0];
            if (errCode < 0)
                return errCode;
        }

        return errCode;
    }

    @Override
    public int processBytes(byte[] dest, int timeoutMillis) {
        int readAmt;
        if (closed) {
            AppLog.error(TAG, "asyncMode not support syncRead");
            return -1;
        } else {
            // Reads up to dest.length bytes; any negative bulkTransfer result, such as a timeout,
            // is reported as 0 bytes.
            readAmt = connection.bulkTransfer(inEndpoint2, dest, dest.length, timeoutMillis);
            if (readAmt < 0)
                readAmt = 0;
        }
        return readAmt;
    }

    @Override
    public int processBlock(byte[] src, int dataOffset, int dataLength, int timeoutMillis) {
        int writeAmt;
        if (closed) {
            AppLog.error(TAG, "asyncMode not support syncWrite");
            return -1;
        }
        // Offset 0 uses the overload without an offset, any other offset the overload starting at
        // dataOffset; negative results are returned as is, unlike reads.
        if (dataOffset == 0)
            writeAmt = connection.bulkTransfer(outEndpoint2, src, dataLength,
                    timeoutMillis);
        else {
            writeAmt = connection.bulkTransfer(outEndpoint2, src, dataOffset,
                    dataLength, timeoutMillis);
        }
        return writeAmt;
    }
}
