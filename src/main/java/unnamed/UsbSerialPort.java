package unnamed;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

/**
 * USB serial driver working on a single interface.
 */
public class UsbSerialPort  extends UsbDeviceDriver  {
    public static final String TAG = "";
    public final UsbInterface usbInterface;

    /*
    Default control line states
     */
    public boolean dtrEnabled = false;
    public boolean rtsEnabled = false;
    public boolean ctsState = true;
    public boolean dsrState = true;


    public StatusPollThread readThread;
    public SerialCallbacks.DsrListener dsrListener;
    public SerialCallbacks.CtsListener ctsListener;
    public SerialCallbacks.RingListener ringListener;
    public SerialCallbacks.CarrierListener carrierListener;
    public SerialCallbacks.ErrorListener errorListener;
    public SerialCallbacks.BreakListener breakListener;
    public UsbEndpoint bulkOutEndpoint;
    public UsbEndpoint bulkInEndpoint;

    public UsbSerialPort(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection, int driverIndex) {
        super(usbDevice, usbDeviceConnection);
        this.usbInterface = usbDevice.getInterface(driverIndex >= 0 ? driverIndex : 0);
    }

    @Override
    public void setBaudRate(int param) {
        //The rate is sent as four bytes, lowest first
        controlOut(30, 0, new byte[]{(byte) (param & 0xff), (byte) (param >> 8 & 0xff), (byte) (param >> 16 & 0xff), (byte) (param >> 24 & 0xff)});
    }

    @Override
    public void setDataBits(int param) {
        //Retrieve the currently set bit and parity configuration
        short bitAndParity = (short) (readFlowControl() & 0xf0ff);

        switch (param) {
            case 5:
                bitAndParity |= 0x500;
                break;
            case 6:
                bitAndParity |= 0x600;
                break;
            case 7:
                bitAndParity |= 0x700;
                break;
            case 8:
                bitAndParity |= 0x800;
                break;
            default:
                return;
        }

        controlOut(3, bitAndParity, null);
    }

    @Override
    public void setParity(int param) {
        //Retrieve the currently set bit and parity configuration
        short bitAndParity = (short) (readFlowControl() & 0xff0f);

        switch (param) {
            case 0:
                bitAndParity |= 0x00;
                break;
            case 1:
                bitAndParity |= 0x10;
                break;
            case 2:
                bitAndParity |= 0x20;
                break;
            case 3:
                bitAndParity |= 0x30;
                break;
            case 4:
                bitAndParity |= 0x40;
                break;
            default:
                return;
        }

        controlOut(3, bitAndParity, null);
    }

    @Override
    public void setStopBits(int param) {
        switch (param) {
            case 0:
                dtrEnabled = false;
                rtsEnabled = false;
                controlOut(19, 0, new byte[]{});
                break;

            case 1:
                dtrEnabled = true;
                rtsEnabled = false;
                controlOut(19, 0, new byte[]{});
                controlOut(7, 514, null);
                //Determine whether there is a clear to send
                ctsState = (readCommStatus()[4] & 0x01) == 0 ? true : false;
                ensureReadThreadRunning();
                break;

            case 2:
                rtsEnabled = true;
                dtrEnabled = false;
                controlOut(19, 0, new byte[]{});
                controlOut(7, 257, null);
                dsrState = (readCommStatus()[4] & 0x02) == 0 ? true : false;
                //See if we'll need to manage our read loop
                ensureReadThreadRunning();
                break;

            case 3:
                controlOut(25, 0, new byte[]{});
                controlOut(19, 0, new byte[]{});
                break;

            default:
                return;
        }
    }


    /**
     * Updates the lowest two bits of the current line configuration.
     */
    @Override
    public void setFlowControl(int param) {
        short bitAndFC = (short) (readFlowControl() & 0xfffc);

        switch (param) {
            case 1:
                bitAndFC |= 0x00;
                break;

            case 2:
                bitAndFC |= 0x02;
                break;

            case 3:
                bitAndFC |= 0x01;
                break;

            default:
                return;
        }

        controlOut(3, bitAndFC, null);
    }


    @Override
    public void setActive(boolean active) {
        if(active){
            controlOut(7, 257, null);
        } else {
            controlOut(7, 256, null);
        }
    }

    @Override
    public boolean isOpen() {

        if (openPort()) {
            startReadThread();
            //Provide the endpoints for client communication
            setEndpoints(bulkInEndpoint, bulkOutEndpoint);
            this.closed = false;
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
        controlOut(18, 0x0f, null);
        controlOut(0x00, 0x00, null);
        stopReadThread();
        connection.releaseInterface(usbInterface);
        started = false;
    }

    public final void startReadThread() {
        readThread = new StatusPollThread();
        //Don't run yet until RTS/CTS, DSR/DTR are properly set up
    }

    public final void stopReadThread() {
        LoopThread thread = readThread;
        if (thread != null) {
            thread.stopRunning();
            readThread = null;
        }
    }

    public final boolean openPort() {
        //Claim the interface
        boolean claimResult = connection.claimInterface(usbInterface, true);
        if (claimResult) {
            Log.i(TAG, "Interface succesfully claimed");
            //Check to ensure the endpoints that support this interface
            int epCnt = usbInterface.getEndpointCount();
            for (int i = 0; i <= epCnt - 1; i++) {
                UsbEndpoint endPoint = usbInterface.getEndpoint(i);
                int type = endPoint.getType();

                if (type == UsbConstants.USB_ENDPOINT_XFER_BULK &&
                        endPoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    bulkInEndpoint = endPoint;
                } else {
                    bulkOutEndpoint = endPoint;
                }
            }

            //Enable the interface
            int rspCode = controlOut(0x00, 0x01, null);
            if (rspCode < 0) {
                return false;
            }
            //Set the default baud rate
            setBaudRate(9600);

            //Set 8bit data and no parity with a single stop bit
            rspCode = controlOut(0x03, 0x800, null);

            if (rspCode < 0) {
                return false;
            }

            setStopBits(0);
            rspCode = controlOut(0x07, 0x00, null);
            if (rspCode < 0) {
                return false;
            }
        } else {
            Log.i(TAG, "Interface could not be claimed");
            return false;
        }

        return true;
    }

    /**
     * Sends a vendor control request to the claimed interface.
     */
    public final int controlOut(int request, int value, byte[] buffer) {
        int bufferSize = buffer != null ? buffer.length : 0;
        final int USB_OUT = UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR | 1;
        int response = connection.controlTransfer(USB_OUT, request, value, usbInterface.getId(), buffer, bufferSize, 0);
        Log.i(TAG, "Control Transfer Response: " + String.valueOf(response));

        return response;
    }

    public final byte[] readModemStatus() {
        byte[] buffer = new byte[1];
        //Send line state request and retrieve the line state as provided
        connection.controlTransfer(0xc1, 0x08, 0, usbInterface.getId(), buffer, 1, 0);
        return buffer;
    }

    public final byte[] readCommStatus() {
        final byte[] buffer = new byte[19];
        int response = connection.controlTransfer(0xc1, 0x10, 0x00, usbInterface.getId(), buffer, 19, 0);
        Log.i(TAG, "Control Transfer Response (Comm status): " + String.valueOf(response));
        return buffer;
    }

    public final short readFlowControl() {
        final byte[] buffer = new byte[2];
        int response = connection.controlTransfer(0xc1, 0x04, 0x00, usbInterface.getId(), buffer, buffer.length, 0);
        Log.i(TAG, "Control Transfer Response: " + String.valueOf(response));

        int flowCtrl = (buffer[1] << 8);
        flowCtrl = flowCtrl | (int) (buffer[0] & 0x000000FF);

        return (short) (flowCtrl);
    }

    /**
     * Determine if worker thread is present and if it isn't, start it.
     */
    public final void ensureReadThreadRunning() {
        if (!readThread.isAlive()) {
            readThread.start();
        }
    }


    /**
     * A worker thread that is for collecting the line state of CTS, DSR, carrier detect, etc.
     * It does not handle any of the data buffering.
     */
    public class StatusPollThread extends LoopThread {
        @Override
        public void do_work() {
            if (!alive) {
                byte[] status = pollStatus();
                byte[] commStatus = readCommStatus();

                if(dtrEnabled && ctsState != ((status[0] & 0x10) == 0x10)){
                    ctsState = !ctsState;
                    if(ctsListener != null){
                        ctsListener.onCtsChanged(ctsState);
                    }
                }
                if(rtsEnabled && dsrState != ((status[0] & 0x20) == 0x20)){
                    dsrState = !dsrState;
                    if(ringListener != null){
                        ringListener.onRingChanged(dsrState);
                    }
                }

                if(breakListener != null &&  ((commStatus[0] & 0x10) == 0x10)){
                    breakListener.onBreak();
                }

                if(carrierListener != null &&  ((commStatus[0] & 0x02) == 0x02)){
                    carrierListener.onCarrier();
                }

                if(dsrListener != null &&  ((commStatus[0] & 0x01) == 0x01)){
                    dsrListener.onDsr();
                }

                if(errorListener != null && (((commStatus[0] & 0x04) == 0x04) ||
                        ((commStatus[0] & 0x08) == 0x08))){
                    errorListener.onError();
                }
            } else {
                //Report the current line states once, then switch to polling
                if(dtrEnabled && ctsListener != null){
                    ctsListener.onCtsChanged(ctsState);
                }
                if(rtsEnabled && ringListener != null){
                    ringListener.onRingChanged(dsrState);
                }

                alive = false;
            }
        }

        public final byte[] pollStatus() {
            synchronized (this) {
                try {
                    wait(40L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return readModemStatus();
        }
    }
}
