package unnamed;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

/**
 * Serial driver for the CH340/CH341 chips that KeyTable lists (vendor 0x1A86 and the pairs beside
 * it). Every setting is a vendor request: 0xA1 starts the serial engine, 0x9A writes a register
 * pair (0x1312/0x0F2C the baud divisor, 0x2518 the line control) and 0xA4 sets the modem lines,
 * whose bits the chip reads inverted.
 */
public class KeyTableDriver extends UsbDeviceDriver {
    public static final String TAG = "Ch34xDriver";
    public static final int REQUEST_OUT = UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR;
    public static final int WRITE_REGISTER = 0x9A;
    public static final int SERIAL_INIT = 0xA1;
    public static final int MODEM_CONTROL = 0xA4;
    public static final int LCR_ENABLE_RX = 0x80;
    public static final int LCR_ENABLE_TX = 0x40;

    public final UsbInterface usbInterface;
    public UsbEndpoint bulkIn;
    public UsbEndpoint bulkOut;
    public int baudRate = 9600;
    public int dataBits = 8;
    public int parity = 0;
    public int stopBits = 1;
    public boolean dtr = true;
    public boolean rts = true;

    public KeyTableDriver(UsbDevice device, UsbDeviceConnection connection, int portNumber) {
        super(device, connection);
        this.usbInterface = device.getInterface(portNumber >= 0 ? portNumber : 0);
    }

    public final int controlOut(int request, int value, int index) {
        return connection.controlTransfer(REQUEST_OUT, request, value, index, null, 0, 0);
    }

    /**
     * Claims the interface, takes its bulk endpoints and runs the chip's start sequence: serial
     * init, line control, baud rate and modem lines.
     */
    @Override
    public boolean isOpen() {
        if (!connection.claimInterface(usbInterface, true)) {
            AppLog.error(TAG, "claim interface fail");
            started = false;
            return false;
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    bulkIn = endpoint;
                } else {
                    bulkOut = endpoint;
                }
            }
        }
        if (bulkIn == null || bulkOut == null || controlOut(SERIAL_INIT, 0, 0) < 0 || writeLineControl() < 0
                || writeBaudRate() < 0 || writeModemLines() < 0) {
            AppLog.error(TAG, "init ch34x fail");
            connection.releaseInterface(usbInterface);
            started = false;
            return false;
        }
        setEndpoints(bulkIn, bulkOut);
        this.closed = false;
        started = true;
        new SerialInputStream(this);
        new SerialOutputStream(this);
        return true;
    }

    /**
     * Drops DTR and RTS, then releases the interface and closes the connection.
     */
    @Override
    public void open() {
        dtr = false;
        rts = false;
        writeModemLines();
        connection.releaseInterface(usbInterface);
        connection.close();
        closed = true;
        started = false;
    }

    @Override
    public void setActive(boolean active) {
        dtr = active;
        writeModemLines();
    }

    @Override
    public void setBaudRate(int baudRate) {
        if (baudRate > 0) {
            this.baudRate = baudRate;
            writeBaudRate();
        }
    }

    @Override
    public void setDataBits(int dataBits) {
        if (dataBits >= 5 && dataBits <= 8) {
            this.dataBits = dataBits;
            writeLineControl();
        }
    }

    @Override
    public void setStopBits(int stopBits) {
        if (stopBits == 1 || stopBits == 2) {
            this.stopBits = stopBits;
            writeLineControl();
        }
    }

    /**
     * 0 none, 1 odd, 2 even, 3 mark, 4 space.
     */
    @Override
    public void setParity(int parity) {
        if (parity >= 0 && parity <= 4) {
            this.parity = parity;
            writeLineControl();
        }
    }

    /**
     * The chip has no hardware flow control; RTS is raised for any mode but none.
     */
    @Override
    public void setFlowControl(int flowControl) {
        rts = flowControl != 0;
        writeModemLines();
    }

    /**
     * The divisor is 1532620800 / rate, scaled down by 8 per prescaler step until it fits 16
     * bits. Bit 0x80 of the prescaler byte makes the chip send at once instead of waiting for a
     * full buffer.
     */
    public final int writeBaudRate() {
        int factor = 1532620800 / baudRate;
        int divisor = 3;
        while (factor > 0xfff0 && divisor > 0) {
            factor >>= 3;
            divisor--;
        }
        factor = 0x10000 - factor;
        int ret = controlOut(WRITE_REGISTER, 0x1312, (factor & 0xff00) | divisor | 0x80);
        return ret < 0 ? ret : controlOut(WRITE_REGISTER, 0x0f2c, factor & 0xff);
    }

    public final int writeLineControl() {
        int lcr = LCR_ENABLE_RX | LCR_ENABLE_TX | (dataBits - 5);
        switch (parity) {
            case 1:
                lcr |= 0x08;
                break;
            case 2:
                lcr |= 0x18;
                break;
            case 3:
                lcr |= 0x28;
                break;
            case 4:
                lcr |= 0x38;
                break;
            default:
                break;
        }
        if (stopBits == 2) {
            lcr |= 0x04;
        }
        return controlOut(WRITE_REGISTER, 0x2518, lcr);
    }

    public final int writeModemLines() {
        int lines = (dtr ? 0x20 : 0) | (rts ? 0x40 : 0);
        return controlOut(MODEM_CONTROL, ~lines & 0xffff, 0);
    }
}
