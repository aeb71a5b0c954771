/*
 * Reads and writes a short string held in one 16-byte card block through a USB card reader, with
 * CardCommands supplying the card-level commands. The DeviceConnection methods map onto it:
 * getAddress reads the card and isAddressValid writes the given text and checks for a 0 result.
 * Every readCard or writeCard first calls connect(Context), which reuses an open reader unless it
 * reports a write error. Then initCard runs, the block numbered by cardOperator.getState() is read
 * or written, the card is reset and the reader beeps. The open reader and the connected flag are
 * shared state that only disconnect clears.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.landenix.Reader;

import java.util.HashMap;

public class UsbCardReader implements DeviceConnection {

    public UsbReaderDevice reader;

    public Context context;

    public boolean connected = false;

    public final CardCommands cardOperator;

    public UsbCardReader(CardCommands cardOperator) {
        this.cardOperator = cardOperator;
    }

    @Override
    public void close() {

    }

    /**
     * Only stores the context and loads the native library; no USB device is opened here, and the
     * result depends only on the context not being null.
     */
    @Override
    public boolean connect(Context context, String extPath) {
        this.context = context;
        NativeLibLoader.loadNativeLib(true, extPath, "libmwReader");
        return context != null;
    }

    @Override
    public String getAddress() {
        return readCard(context);
    }

    @Override
    public boolean isAddressValid(String address) {
        return writeCard(context, address) == 0;
    }

    /**
     * A reader that is still connected and reports no write error is reused as is; after a write
     * error it is closed and the device list is searched again.
     */
    public boolean connect(Context context) {
        if (connected && reader != null) {
            if (reader.isWriteErr()) {
                disconnect();
            } else {
                return true;
            }
        }

        UsbManager mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        if (deviceList.isEmpty()) {
            return false;
        }

        for (UsbDevice mUsbDevice : deviceList.values()) {
            if (!UsbReaderDevice.isSupported(mUsbDevice)) {
                continue;
            }
            // A device without permission gets a permission request and is skipped, so this call
            // can return false until the user grants access and a later call retries.
            if (!mUsbManager.hasPermission(mUsbDevice)) {
                mUsbManager.requestPermission(mUsbDevice, PendingIntent
                        .getBroadcast(context, 0, new Intent("ReaderUsbPermissionAction"), 0));
                continue;
            }

            UsbReaderDevice curReader = new UsbReaderDevice(mUsbManager);
            try {
                int ret = curReader.openReader(mUsbDevice);
                // A non-negative openReader result counts as success, and the first supported,
                // permitted device that opens becomes the reader; the remaining devices are not
                // tried.
                if (ret >= 0) {
                    reader = curReader;
                    AppLog.debug("AndroidMwR6", "读写器连接成功");
                    connected = true;
                    logDeviceInfo();
                    return true;
                }
            } catch (Throwable e) {
                AppLog.error("AndroidMwR6", e);
            }
        }
        return false;
    }

    public final void logDeviceInfo() {
        try {
            AppLog.debugFormat("AndroidMwR6", "读卡器版本=%s 序列号=%s", reader.getHardwareVer(),
                    reader.getSerialNumber());
        } catch (Throwable e) {
            AppLog.error("AndroidMwR6", e);
        }
    }


    /**
     * The 16 bytes come back from cardOperator as a hex string and are converted to bytes; a null
     * string or any throwable gives null.
     */
    public byte[] readBlock(int nBlockStart) {
        try {
            String strRetBlocks = cardOperator.readStringRange(reader, nBlockStart, 16);

            if (strRetBlocks != null) {
                byte[] byteRetBlocks = Reader.HexString2byte(strRetBlocks);
                return byteRetBlocks;
            }
        } catch (Throwable e) {
            AppLog.error("AndroidMwR6", e);
        }
        return null;
    }


    /**
     * Returns 0 on success and -1 if the hex conversion or the write throws.
     */
    public int writeBlock(int nBlockStart, byte[] byteBlocks) {
        try {
            String strBlocks = Reader.byte2HexString(byteBlocks);
            cardOperator.writeValue(reader, nBlockStart, strBlocks);
        } catch (Throwable e) {
            AppLog.error("AndroidMwR6", e);
            return -1;
        }
        return 0;
    }


    /**
     * Trailing zero bytes are dropped before UTF-8 decoding: a block holding 'A', 'B' and fourteen
     * zeros stops at i = 1 and gives "AB". A block of all zeros leaves i at -1, and then all 16
     * bytes are decoded.
     */
    public String readString(int nBlockStart) {
        String result = null;

        byte[] byteRetBlocks = readBlock(nBlockStart);

        if (byteRetBlocks != null) {
            try {
                if (byteRetBlocks.length <= 0) {
                    return result;
                }

                // Trim trailing zero bytes
                int i;
                for (i = byteRetBlocks.length - 1; i >= 0; --i) {
                    if (byteRetBlocks[i] != 0) {
                        break;
                    }
                }

                if (i >= 0) {
                    result = new String(byteRetBlocks, 0, i + 1, "UTF-8");
                } else {
                    result = new String(byteRetBlocks, "UTF-8");
                }

            } catch (Throwable e) {
                AppLog.error("AndroidMwR6", e);
            }
        }

        return result;
    }


    /**
     * The text's UTF-8 bytes are copied into a zeroed 16-byte block, cut off after 16 bytes, so
     * "AB" is stored as two bytes plus fourteen zeros, which readString trims away again. A null
     * string throws inside the try and gives -1.
     */
    public int writeString(int nBlockStart, String str) {
        byte[] byteBlocks = new byte[16];

        try {
            byte[] byteBlock = str.getBytes("UTF-8");
            System.arraycopy(byteBlock, 0, byteBlocks, 0, Math.min(byteBlock.length, 16));
            return writeBlock(nBlockStart, byteBlocks);
        } catch (Throwable e) {
            AppLog.error("AndroidMwR6", e);
            return -1;
        }
    }

    /**
     * Reads block 1 through cardOperator and logs it, then writes the fixed string; any throwable
     * returns false, and the callers then skip the read or write.
     */
    public final boolean initCard(String type) {
        try {
            String strRetSnr = cardOperator.readString(reader, 1);
            AppLog.debug("AndroidMwR6", type + " 卡序列号：" + strRetSnr);
            cardOperator.writeString(reader, "FFFFFFFFFFFF");
            return true;
        } catch (Throwable e) {
            AppLog.error("AndroidMwR6", "initCard fail err = %s", e.toString());
            return false;
        }

    }

    /**
     * 读卡
     */
    public String readCard(Context context) {
        if (connect(context)) {
            try {
                if (initCard("读卡")) {
                    // close has an empty body, so the reader stays open after this call and the
                    // next connect reuses it.
                    String result = readString(cardOperator.getState());
                    cardOperator.reset(reader);
                    reader.beep(1, 1, 1);
                    close();
                    return result;
                }
            } catch (Throwable e) {
                AppLog.error("AndroidMwR6", e);
            }

            close();
        }
        return null;
    }

    /**
     * 写卡
     */
    public int writeCard(Context context, String str) {
        if (connect(context)) {
            try {
                if (initCard("写卡")) {
                    int result = writeString(cardOperator.getState(), str);
                    cardOperator.reset(reader);
                    // The beep confirms only a write that returned 0; a failed write is still
                    // reset and returned.
                    if (result == 0) {
                        reader.beep(1, 1, 1);
                    }
                    close();
                    return result;
                }
            } catch (Throwable e) {
                AppLog.error("AndroidMwR6", e);
            }

            close();
        }
        return -1;
    }

    /**
     * Does nothing unless connected, so calling it twice is harmless.
     */
    public final void disconnect() {
        if (connected) {
            AppLog.debug("AndroidMwR6", "close reader");
            reader.closeReader();
            reader = null;
            connected = false;
        }
    }
}
