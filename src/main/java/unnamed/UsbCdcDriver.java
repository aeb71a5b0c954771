/*
 * Drives a USB CDC serial device through Android's UsbDeviceConnection, using class control
 * transfers on a seven-byte line coding buffer. The constructor picks the interface by index, or
 * searches for one of class CDC data. isOpen claims that interface, finds its bulk IN and OUT
 * endpoints, sends the initial line coding and control state, and wraps the driver in serial
 * streams. open sends a zero control state, releases the interface and closes the connection. Each
 * line setter reads the current line coding from the device, changes one byte range and writes the
 * buffer back.
 */
package unnamed;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

public class UsbCdcDriver extends UsbDeviceDriver {

    public static final String TAG = "ix";
    /**
     * In the seven line coding bytes, bytes 0 to 3 hold the baud rate least significant byte
     * first. setFlowControl sets byte 4, setParity sets byte 5 and setDataBits sets byte 6.
     */
    public static final byte[] DEFAULT_LINE_CODING = {
            (byte)0, (byte)194, (byte)1, (byte)0, (byte)0, (byte)0, 8
    };

    public final UsbInterface cdcInterface;
    /**
     * Set by claimInterfaceAndEndpoints; if several bulk endpoints share a direction, the last one
     * found is kept.
     */
    public UsbEndpoint inEndpoint3;
    public UsbEndpoint outEndpoint3;

    /**
     * Read by buildLineCoding; a positive value replaces the baud bytes of the defaults.
     */
    public int flowState = 0;
    /**
     * Sent as the value of request 34; setActive toggles bit 0.
     */
    public int controlFlags = 3;

    public UsbCdcDriver(UsbDevice device, UsbDeviceConnection conn, int interfaceIndex) {
        super(device, conn);
        // A negative index means the device's interfaces are searched for one of class CDC data.
        if(interfaceIndex < 0){
            interfaceIndex = findCdcInterface(device);
        }
        cdcInterface = device.getInterface(interfaceIndex);
    }

    public int getFlowState() {
        return this.flowState;
    }

    @Override
    public boolean isOpen() {
        if (claimInterfaceAndEndpoints()) {
            setEndpoints(inEndpoint3, outEndpoint3);
            closed = false;
            started = true;
            new SerialInputStream(this);
            new SerialOutputStream(this);
            return true;
        }
        started = false;
        return false;
    }

    @Override
    public void open() {
        sendControl(34, 0, null);
        connection.releaseInterface(cdcInterface);
        connection.close();
        started = false;
    }

    @Override
    public void setActive(boolean enabled){
        if (enabled) {
            controlFlags |= 1;
        } else {
            // Masking with -2 clears only bit 0: starting from 3, disabling gives 2 and enabling
            // again gives 3.
            controlFlags &= -2;
        }
        sendControl(34, this.controlFlags, null);
    }

    @Override
    public void setBaudRate(int baudRate){
        byte[] lineCoding = getLineCoding();
        // Writes the value least significant byte first: 9600 (0x2580) becomes 0x80, 0x25, 0, 0.
        lineCoding[0] = (byte) (baudRate & 255);
        lineCoding[1] = (byte) ((baudRate >> 8) & 255);
        lineCoding[2] = (byte) ((baudRate >> 16) & 255);
        lineCoding[3] = (byte) ((baudRate >> 24) & 255);
        sendControl(32, 0, lineCoding);
    }

    @Override
    public void setDataBits(int dataBits) {
        byte[] lineCoding = getLineCoding();
        switch (dataBits) {
            case 5:
                lineCoding[6] = 5;
                break;
            case 6:
                lineCoding[6] = 6;
                break;
            case 7:
                lineCoding[6] = 7;
                break;
            case 8:
                lineCoding[6] = 8;
                break;
            // Values outside 5 to 8 return without sending anything, and the buffer read from the
            // device is discarded.
            default:
                return;
        }
        sendControl(32, 0, lineCoding);
    }

    @Override
    public void setParity(int parity)
    {
        byte[] lineCoding = getLineCoding();
        switch (parity)
        {
            case 0:
                lineCoding[5] = 0;
                break;
            case 1:
                lineCoding[5] = 1;
                break;
            case 2:
                lineCoding[5] = 2;
                break;
            case 3:
                lineCoding[5] = 3;
                break;
            case 4:
                lineCoding[5] = 4;
                break;
            // Parity values 0 to 4 are stored as they are; any other value sends nothing.
            default:
                return;
        }
        sendControl(32, 0, lineCoding);
    }

    @Override
    public void setStopBits(int value)
    {
    }

    @Override
    public void setFlowControl(int mode)
    {
        byte[] lineCoding = getLineCoding();
        switch (mode)
        {
            case 1:
                lineCoding[4] = 0;
                break;
            case 2:
                lineCoding[4] = 2;
                break;
            case 3:
                lineCoding[4] = 1;
                break;
            // Only modes 1, 2 and 3 are accepted, and they are stored in byte 4 as 0, 2 and 1;
            // other modes send nothing.
            default:
                return;
        }
        sendControl(32, 0, lineCoding);
    }

    public final boolean claimInterfaceAndEndpoints()
    {
        if (this.connection.claimInterface(this.cdcInterface, true))
        {
            Log.i(TAG, "Interface succesfully claimed");
            int i = this.cdcInterface.getEndpointCount();
            for (int j = 0; j <= i - 1; j++)
            {
                UsbEndpoint endpoint = cdcInterface.getEndpoint(j);
                if ((endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) && (endpoint.getDirection() == UsbConstants.USB_DIR_IN)) {
                    this.inEndpoint3 = endpoint;
                } else if ((endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) && (endpoint.getDirection() == UsbConstants.USB_DIR_OUT)) {
                    this.outEndpoint3 = endpoint;
                }
            }
            if ((inEndpoint3 == null) || (outEndpoint3 == null))
            {
                Log.i(TAG, "Interface does not have an IN or OUT interface");
                return false;
            }
            // Configures the device before returning: it sends the line coding from
            // buildLineCoding, then request 34 with value 3, which matches the initial value of
            // controlFlags.
            sendControl(32, 0, buildLineCoding());
            sendControl(34, 3, null);
            return true;
        }
        Log.i(TAG, "Interface could not be claimed");
        return false;
    }

    public byte[] buildLineCoding()
    {
        int i = getFlowState();
        // When flowState is 0 or less, the shared static array itself is returned. The clone keeps
        // the baud bytes from being written into DEFAULT_LINE_CODING.
        byte[] lineCoding = DEFAULT_LINE_CODING;
        if (i > 0)
        {
            lineCoding = (byte[])DEFAULT_LINE_CODING.clone();
            for (int j = 0; j < 4; j++) {
                lineCoding[j] = ((byte)(i >> j * 8 & 0xFF));
            }
        }
        return lineCoding;
    }

    public final byte[] getLineCoding()
    {
        byte[] buffer = new byte[7];
        // Reads the device's current line coding into a new buffer. The result is only logged, so
        // a failed read returns the buffer's initial zero bytes.
        int i = this.connection.controlTransfer(161, 33, 0, 0, buffer, buffer.length, 0);
        Log.i(TAG, "Control Transfer Response: " + String.valueOf(i));
        return buffer;
    }

    public static int findCdcInterface(UsbDevice device)
    {
        int i = device.getInterfaceCount();
        for (int j = 0; j < i; j++) {
            if (device.getInterface(j).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                return j;
            }
        }
        Log.i(TAG, "There is no CDC class interface");
        // Returns -1 when no interface of class CDC data exists.
        return -1;
    }

    public final int sendControl(int requestType, int value, byte[] buf)
    {
        // A null buffer sends a zero-length transfer. Every request uses index 0 and a timeout
        // argument of 0.
        int i = 0;
        if (buf != null) {
            i = buf.length;
        }
        int result = this.connection.controlTransfer(33, requestType, value, 0, buf, i, 0);
        Log.i(TAG, "Control Transfer Response: " + String.valueOf(result));
        return result;
    }

}
