/*
 * Drives a USB serial adapter through vendor control requests and bulk reads. isOpen calls
 * claimInterface, which claims the interface, picks the bulk endpoints and sends a fixed start-up
 * sequence. The line setters keep data bits, parity and flow control together in controlState and
 * resend the whole word with request 4 on every change. setBaudRate tries a divisor computed from
 * the device's bcdDevice and falls back to a fixed table. Reads size a buffer for the two status
 * bytes that lead every 64-byte packet and let FrameStripper remove them before copying into the
 * caller's array.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;

public class UsbSerialDriver extends UsbDeviceDriver {
    public static final String TAG = "lx";
    public UsbEndpoint bulkIn;
    public UsbEndpoint bulkOut;
    /**
     * Bits 0-3 hold the data bit count, bits 8-10 the parity setting times 256 and bits 11-13 the
     * flow control bits; claimInterface sets it to 8 and open resets it to 0.
     */
    public int controlState = 0;
    public FrameStripper frameStripper = new FrameStripper();
    public final UsbInterface usbInterface;

    /**
     * Removes the two status bytes that precede every 64-byte packet read from the device.
     */
    public class FrameStripper {
        /**
         * Counts packets by rounding the length up to a multiple of 64 and drops two bytes for
         * each one, so a 104-byte buffer is two packets and yields 100 bytes. A buffer of 64 bytes
         * or fewer just loses its first two bytes, and one shorter than 2 makes copyOfRange throw.
         */
        public byte[] stripFrameHeaders(byte[] frame) {
            int frameSize = frame.length;
            if (frameSize > 64) {
                int numFrames = 1;
                int blockSize = 64;
                while (blockSize < frameSize) {
                    int numFrames2 = numFrames + 1;
                    blockSize = numFrames2 * 64;
                    numFrames = numFrames2;
                }
                byte[] stripped = new byte[(frameSize - (numFrames * 2))];
                unframe(frame, stripped);
                return stripped;
            }
            return Arrays.copyOfRange(frame, 2, frameSize);
        }
    }

    /**
     * Sends request 2 with value 0 and index 0, 1 or 2 for settings 0 to 2, and value 4881 with
     * index 4 for setting 3; any other setting is sent as 0. vendorWrite adds 1 plus the interface
     * id to the index.
     */
    @Override
    public void setStopBits(int stopBits) {
        switch (stopBits) {
            case 0:
                vendorWrite(2, 0, 0);
                return;
            case 1:
                vendorWrite(2, 0, 1);
                return;
            case 2:
                vendorWrite(2, 0, 2);
                return;
            case 3:
                vendorWrite(2, 4881, 4);
                return;
            default:
                vendorWrite(2, 0, 0);
                return;
        }
    }

    @Override
    public void setParity(int paritySwitch) {
        switch (paritySwitch) {
            case 0:
                // Each negative mask clears one bit (-257 is ~256, -513 is ~512, -1025 is ~1024),
                // so every case leaves bits 8-10 equal to the setting times 256; setting 3, for
                // example, gives 768.
                this.controlState &= -257;
                this.controlState &= -513;
                this.controlState &= -1025;
                // The whole word is sent, so data bits and flow control chosen earlier are sent
                // again unchanged.
                vendorWrite(4, this.controlState, 0);
                return;
            case 1:
                this.controlState |= 256;
                this.controlState &= -513;
                this.controlState &= -1025;
                vendorWrite(4, this.controlState, 0);
                return;
            case 2:
                this.controlState &= -257;
                this.controlState |= 512;
                this.controlState &= -1025;
                vendorWrite(4, this.controlState, 0);
                return;
            case 3:
                this.controlState |= 256;
                this.controlState |= 512;
                this.controlState &= -1025;
                vendorWrite(4, this.controlState, 0);
                return;
            case 4:
                this.controlState &= -257;
                this.controlState &= -513;
                this.controlState |= 1024;
                vendorWrite(4, this.controlState, 0);
                return;
            default:
                this.controlState &= -257;
                this.controlState &= -513;
                this.controlState &= -1025;
                vendorWrite(4, this.controlState, 0);
                return;
        }
    }

    @Override
    public void setFlowControl(int flowControl) {
        // Setting 2 leaves only bit 12 (4096) set and setting 3 only bit 11 (2048); setting 1 and
        // any other value clear bits 11-13, and bit 13 is never set here.
        switch (flowControl) {
            case 1:
                this.controlState &= -2049;
                this.controlState &= -4097;
                this.controlState &= -8193;
                vendorWrite(4, this.controlState, 0);
                return;
            case 2:
                this.controlState &= -2049;
                this.controlState |= 4096;
                this.controlState &= -8193;
                vendorWrite(4, this.controlState, 0);
                return;
            case 3:
                this.controlState |= 2048;
                this.controlState &= -4097;
                this.controlState &= -8193;
                vendorWrite(4, this.controlState, 0);
                return;
            default:
                this.controlState &= -2049;
                this.controlState &= -4097;
                this.controlState &= -8193;
                vendorWrite(4, this.controlState, 0);
                return;
        }
    }

    @Override
    public void setDataBits(int dataBits) {
        // Leaves the low four bits equal to the count: 5 is 1|4, 6 is 2|4, 7 is 1|2|4 and 8 is bit
        // 3 alone; any other count is treated as 8.
        switch (dataBits) {
            case 5:
                this.controlState |= 1;
                this.controlState &= -3;
                this.controlState |= 4;
                this.controlState &= -9;
                vendorWrite(4, this.controlState, 0);
                return;
            case 6:
                this.controlState &= -2;
                this.controlState |= 2;
                this.controlState |= 4;
                this.controlState &= -9;
                vendorWrite(4, this.controlState, 0);
                return;
            case 7:
                this.controlState |= 1;
                this.controlState |= 2;
                this.controlState |= 4;
                this.controlState &= -9;
                vendorWrite(4, this.controlState, 0);
                return;
            case 8:
                this.controlState &= -2;
                this.controlState &= -3;
                this.controlState &= -5;
                this.controlState |= 8;
                vendorWrite(4, this.controlState, 0);
                return;
            default:
                this.controlState &= -2;
                this.controlState &= -3;
                this.controlState &= -5;
                this.controlState |= 8;
                vendorWrite(4, this.controlState, 0);
                return;
        }
    }

    @Override
    public void setActive(boolean power) {
        // Request 1 gets 257 when power is true and 256 when false; claimInterface sends 257 as
        // well.
        if (power) {
            vendorWrite(1, 257, 0);
        } else {
            vendorWrite(1, 256, 0);
        }
    }

    @Override
    public boolean isOpen() {
        // On failure only started is cleared, and any endpoints found before a failed request stay
        // assigned.
        if (claimInterface()) {
            setEndpoints(this.bulkIn, this.bulkOut);
            this.closed = false;
            new SerialInputStream(this);
            new SerialOutputStream(this);
            this.started = true;
            return true;
        }
        this.started = false;
        return false;
    }

    @Override
    public void open() {
        // Sends request 1 with 256 and then 512, resets controlState and releases the interface;
        // closed keeps its value.
        vendorWrite(1, 256, 0);
        vendorWrite(1, 512, 0);
        this.controlState = 0;
        this.connection.releaseInterface(this.usbInterface);
        this.started = false;
    }

    @Override
    public void setBaudRate(int baudRate) {
        short[] baudParams = computeBaudParams(baudRate);
        // computeBaudParams returns null when the descriptor can't be read, the rate is out of
        // range or the result is outside tolerance, and the fixed table is then used.
        if (baudParams != null) {
            sendBaudParams(baudParams);
        } else {
            setLegacyBaudRate(baudRate);
        }
    }

    public final void setLegacyBaudRate(int baudRate) {
        // Each range maps to a fixed value word sent with request 3. 32771 stays only for rates
        // above 460800, while a negative rate reaches the last branch and gets 16696, the same
        // word as 9600.
        int index = 32771;
        if (baudRate >= 0 && baudRate <= 300) {
            index = 10000;
        } else if (baudRate > 300 && baudRate <= 600) {
            index = 5000;
        } else if (baudRate > 600 && baudRate <= 1200) {
            index = 2500;
        } else if (baudRate > 1200 && baudRate <= 2400) {
            index = 1250;
        } else if (baudRate > 2400 && baudRate <= 4800) {
            index = 625;
        } else if (baudRate > 4800 && baudRate <= 9600) {
            index = 16696;
        } else if (baudRate > 9600 && baudRate <= 19200) {
            index = 32924;
        } else if (baudRate > 19200 && baudRate <= 38400) {
            index = 49230;
        } else if (baudRate > 19200 && baudRate <= 57600) {
            index = 52;
        } else if (baudRate > 57600 && baudRate <= 115200) {
            index = 26;
        } else if (baudRate > 115200 && baudRate <= 230400) {
            index = 13;
        } else if (baudRate > 230400 && baudRate <= 460800) {
            index = 16390;
        } else if (baudRate <= 460800) {
            index = 16696;
        }
        vendorWrite(3, index, 0);
    }

    public final int vendorWrite(int request, int value, int index) {
        // Request type 64 is a host-to-device vendor request with no data and timeout 0; a
        // negative response means the transfer failed.
        int response = this.connection.controlTransfer(64, request, value, index + 1 + this.usbInterface.getId(), (byte[]) null, 0, 0);
        Log.i(TAG, "Control Transfer Response: " + String.valueOf(response));
        return response;
    }

    @Override
    public int finishBlock(byte[] data, int dataBytes, int expectedBytes, int timeoutMillis) {
        // Fills data from index dataBytes and returns the payload count of the last transfer, or
        // pos (0) once the deadline passes; it returns -1 when closed.
        long timeoutAt = System.currentTimeMillis() + ((long) timeoutMillis);
        if (this.closed) {
            return -1;
        }
        if (data == null) {
            return 0;
        }
        int pos = 0;
        int numBlocks = expectedBytes / 62;
        if (expectedBytes % 62 != 0) {
            numBlocks++;
        }
        // Room for expectedBytes plus two status bytes per 62-byte payload block: expectedBytes
        // 100 needs 2 blocks and a 104-byte buffer.
        byte[] rawData = new byte[((numBlocks * 2) + expectedBytes)];
        do {
            int remaining;
            // With timeoutMillis 0 or less no deadline is checked, and 0 is passed to bulkTransfer
            // as its timeout on every retry.
            if (timeoutMillis > 0) {
                remaining = (int) (timeoutAt - System.currentTimeMillis());
                if (remaining <= 0) {
                    return pos;
                }
            } else {
                remaining = 0;
            }
            int bytesRead = this.connection.bulkTransfer(this.bulkIn, rawData, rawData.length, remaining);
            // A transfer of 2 bytes or fewer carries no payload and leaves pos at 0, so the loop
            // reads again.
            if (bytesRead > 2) {
                // The whole buffer is stripped, not only bytesRead bytes, and exactly
                // expectedBytes are copied.
                System.arraycopy(this.frameStripper.stripFrameHeaders(rawData), 0, data, dataBytes, expectedBytes);
                int numBlocks2 = bytesRead / 64;
                if (bytesRead % 64 != 0) {
                    numBlocks2++;
                }
                // bytesRead less two per started 64-byte packet: 66 bytes read is 2 packets and
                // gives 62.
                pos = bytesRead - (numBlocks2 * 2);
            }
        } while (pos <= 0);
        return pos;
    }

    @Override
    public int processBytes(byte[] data, int timeoutMillis) {
        long timeoutAt = System.currentTimeMillis() + ((long) timeoutMillis);
        if (this.closed) {
            return -1;
        }
        if (data == null) {
            return 0;
        }
        int pos = 0;
        int numBlocks = data.length / 62;
        if (data.length % 62 != 0) {
            numBlocks++;
        }
        byte[] rawData = new byte[((numBlocks * 2) + data.length)];
        do {
            int remaining;
            if (timeoutMillis > 0) {
                remaining = (int) (timeoutAt - System.currentTimeMillis());
                if (remaining <= 0) {
                    return pos;
                }
            } else {
                remaining = 0;
            }
            int bytesRead = this.connection.bulkTransfer(this.bulkIn, rawData, rawData.length, remaining);
            if (bytesRead > 2) {
                System.arraycopy(this.frameStripper.stripFrameHeaders(rawData), 0, data, 0, data.length);
                int numBlocks2 = bytesRead / 64;
                if (bytesRead % 64 != 0) {
                    numBlocks2++;
                }
                pos = bytesRead - (numBlocks2 * 2);
            }
        } while (pos <= 0);
        return pos;
    }

    public final boolean claimInterface() {
        // true forces the claim away from any kernel driver; after that, the start-up requests
        // stop at the first negative response and false is returned.
        if (this.connection.claimInterface(this.usbInterface, true)) {
            Log.i(TAG, "Interface succesfully claimed");
            int i = 0;
            // Bulk IN endpoint is used for reading, any other endpoint for writing
            for (int usbInterfaceCount = this.usbInterface.getEndpointCount(); i <= usbInterfaceCount - 1; i++) {
                UsbEndpoint ep = this.usbInterface.getEndpoint(i);
                // In UsbConstants, type 2 is bulk and direction 128 is IN; when several endpoints
                // match, the last one examined is kept.
                if (ep.getType() != 2 || ep.getDirection() != 128) {
                    this.bulkOut = ep;
                } else {
                    this.bulkIn = ep;
                }
            }
            if (vendorWrite(0, 0, 0) < 0) {
                return false;
            }
            // Value 8 is the controlState for 8 data bits with parity and flow control bits clear,
            // so controlState is set to match after the request.
            if (vendorWrite(4, 8, 0) < 0) {
                return false;
            }
            this.controlState = 8;
            if (vendorWrite(1, 257, 0) < 0) {
                return false;
            }
            if (vendorWrite(1, 514, 0) < 0) {
                return false;
            }
            if (vendorWrite(2, 0, 0) < 0) {
                return false;
            }
            // 16696 is the table word for 9600 and also what computeBaudParams gives for 9600 at
            // the 3 MHz base.
            if (vendorWrite(3, 16696, 0) < 0) {
                return false;
            }
            return true;
        }
        Log.i(TAG, "Interface could not be claimed");
        return false;
    }

    public final short getBcdDevice() {
        // getRawDescriptors needs API 13; bytes 12 and 13 of the device descriptor hold bcdDevice
        // low byte first, so bytes 0x00 and 0x06 give 1536.
        if (Build.VERSION.SDK_INT >= 13) {
            byte[] rawDescriptors = this.connection.getRawDescriptors();
            return (short) (((rawDescriptors[13] & 0xff) << 8) | (rawDescriptors[12] & 0xff));
        }
        return -1;
    }

    public final byte getSerialStringIndex() {
        if (Build.VERSION.SDK_INT >= 13) {
            // Byte 16 of the device descriptor is the serial number string index, and 0 means no
            // serial string.
            return this.connection.getRawDescriptors()[16];
        }
        return -1;
    }

    /**
     * Accepts a baud rate that lies within about 3% of the desired one.
     */
    public final boolean withinTolerance(long actual, long desired) {
        // Integer division: for 9600, min is 960000 / 103 = 9320.
        long min = (100 * desired) / 103;
        // and max is 960000 / 97 = 9896, so 9600 itself passes.
        long max = (100 * desired) / 97;
        return actual >= min && actual <= max;
    }

    /**
     * Computes the value and index words of the baud rate request, or null if the rate can't be reached.
     */
    public final short[] computeBaudParams(int baudRate) {
        short[] params = new short[2];
        byte[] fastFrequency = {0, 3, 2, 4, 1, 5, 6, 7};
        byte[] baudAdjust2 = {0, 1, 0, 1, 0, -1, 2, 1, 0, -1, -2, -3, 4, 3, 2, 1};
        short bcdDevice = getBcdDevice();
        // -1 comes from getBcdDevice below API 13, and the caller then uses the fixed table.
        if (bcdDevice == -1) {
            return null;
        }
        boolean baudAdjust = bcdDevice == 512 && getSerialStringIndex() == 0;
        // fastFreq devices get the port number packed into the index word; multiply, for rates of
        // 1200 and up on three of those versions, selects a 12 MHz base and sets bit 17.
        boolean fastFreq = bcdDevice == 1280 || bcdDevice == 1792 || bcdDevice == 2048 || bcdDevice == 2304 || bcdDevice == 4096;
        boolean multiply = baudRate >= 1200 && (bcdDevice == 1792 || bcdDevice == 2048 || bcdDevice == 2304);
        int baseFreq = multiply ? 12000000 : 3000000;
        int extraBase = multiply ? 131072 : 0;
        // Accepts only rates from baseFreq/16384 up to baseFreq: 183 to 3000000 at 3 MHz, 732 to
        // 12000000 at 12 MHz.
        if (baudRate < (baseFreq >> 14) || baudRate > baseFreq) {
            return null;
        }
        // Worked example, 9600 with bcdDevice 1536: tmp is 48000000, before is 5000 and delta is
        // 5000 & 15 = 8.
        int tmp = baseFreq << 4;
        int before = tmp / baudRate;
        int delta = before & 15;
        // before counts sixteenths; adding 1 and then halving rounds to the nearest eighth, a
        // delta of 1 instead clears the low three bits, and baudAdjust devices add an offset
        // picked by delta.
        if (delta == 1) {
            tmp = before & -8;
        } else if (baudAdjust) {
            tmp = before + baudAdjust2[delta];
        } else {
            tmp = before + 1;
        }
        // divisor counts eighths: 5001 >> 1 = 2500, and 24000000 / 2500 = 9600 passes the
        // tolerance check.
        int divisor = tmp >> 1;
        if (!withinTolerance((baseFreq << 3) / divisor, (long) baudRate)) {
            return null;
        }
        // 2500 splits into fraction 4 and whole part 312.
        int fractionIndex = divisor & 7;
        int wholeDivisor = divisor >> 3;
        // A whole part of 1 becomes 0 when there is no fraction; otherwise its fraction is
        // dropped.
        if (wholeDivisor == 1) {
            if (fractionIndex == 0) {
                wholeDivisor = 0;
            } else {
                fractionIndex = 0;
            }
        }
        // fastFrequency[4] is 1, so the example gives 1 << 14 | 312 = 16696 with a high word of 0.
        int rawParams = (fastFrequency[fractionIndex] << 14) | extraBase | wholeDivisor;
        params[0] = (short) rawParams;
        params[1] = (short) (rawParams >> 16);
        if (fastFreq) {
            // The high word moves to the upper byte and the low byte carries 1 plus the interface
            // id; with bit 17 set, that is 512 plus the port.
            params[1] = (short) ((params[1] << 8) | (1 + this.usbInterface.getId()));
        }
        return params;
    }

    /**
     * params[0] is sent as the value word and params[1] as the index word.
     */
    public final void sendBaudParams(short[] rawBaudData) {
        // Unlike vendorWrite, the index word is sent as given, and the response is not checked.
        this.connection.controlTransfer(64, 3, rawBaudData[0], rawBaudData[1], (byte[]) null, 0, 0);
    }

    public UsbSerialDriver(UsbDevice device, UsbDeviceConnection connection, int interfaceIdx) {
        super(device, connection);
        int usedInterfaceIdx = 0;
        // A negative index selects interface 0.
        if (interfaceIdx >= 0) {
            usedInterfaceIdx = interfaceIdx;
        }
        this.usbInterface = device.getInterface(usedInterfaceIdx);
    }

    /**
     * Copies 62 payload bytes from each full 64-byte packet, skipping its two header bytes, then
     * the tail packet minus its header: 104 bytes give 62 plus 38. destination must hold at least
     * that many bytes.
     */
    public static void unframe(byte[] source, byte[] destination) {
        int sourcePos = 2;
        int destPos = 0;
        while (sourcePos - 2 <= source.length - 64) {
            System.arraycopy(source, sourcePos, destination, destPos, 62);
            sourcePos += 64;
            destPos += 62;
        }
        int delta = (source.length - sourcePos) + 2;
        // delta is the tail length including its header; for an exact multiple of 64, such as 128,
        // it is 0 and nothing more is copied.
        if (delta > 0) {
            System.arraycopy(source, sourcePos, destination, destPos, delta - 2);
        }
    }
}
