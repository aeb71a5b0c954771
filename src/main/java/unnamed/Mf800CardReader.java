/*
 * Drives a serial card reader with framed commands and reads or writes text in block 4 of the
 * card. Each card operation goes through sendCommand, which opens or reopens the shared reader and
 * passes it, with the shared buffer, to the static transceive. Reading and writing use the same
 * order of steps: card status, a 4-byte UID, sending that UID back, then authenticating block 4.
 * Each step runs only after the previous one gave state 0, and a buzzer command with value 2 for
 * success or 1 for failure ends the attempt.
 */
package unnamed;

import android.content.Context;

public class Mf800CardReader implements NameMatcher, DeviceConnection {
    /**
     * Receive buffer reused by every transceive call from this instance. Each chunk is appended to
     * the reply stream before the next read overwrites it.
     */
    public final byte[] buffer = new byte[64];
    public Context context;
    public ArchiveReader reader = null;

    @Override
    public boolean matches(String dev) {
        return true;
    }

    @Override
    public boolean connect(Context context, String dev) {
        this.context = context;
        return true;
    }

    @Override
    public boolean matchesWith(ArchiveReader reader, String dev) {
        // Probes the passed reader, not the field, with command 0x0101 after configuring it. A
        // reply with state 0 counts as a match.
        reader.configure(19200, 8, 1, 0, 0);

        final CardResponse response = transceive(reader, buffer, 0x0101, new byte[]{0x03});

        return response.getState() == 0;
    }

    @Override
    public String getAddress() {
        byte[] guid;
        String text;
        // Short-circuit order matters: the UID must be exactly 4 bytes, and each step needs state
        // 0 from the one before.
        if (getCardStatus() == 0 && (guid = readUid()) != null && guid.length == 4
                && sendRaw(guid) == 0 && authenticateBlock(4) == 0) {
            text = readBlockText(4);
        } else {
            text = null;
        }
        // An empty trimmed string still counts as read, so it gets value 2.
        setBuzzer(text == null ? 1 : 2);
        return text;
    }

    @Override
    public void close() {
        if (reader != null) {
            reader.close();
        }
    }

    public ArchiveReader createReader() {
        return context == null ? new SerialPortFinder().findMatchingPort(this) :
                new UsbSerialManager(context).findPort(this);
    }

    public synchronized CardResponse sendCommand(int cmd, byte[] data) {
        // Reopens when there is no reader or it reports not done, closing the old one first.
        // Because the method is synchronized, calls through it use the reader one at a time.
        if (reader == null || !reader.isDone()) {
            if (reader != null) {
                reader.close();
            }
            // If this is null, transceive returns an empty response and the next call searches
            // again.
            reader = createReader();

            AppLog.debugFormat("URF_MF800", "findCardComm dev='%s'", reader);
        }

        return transceive(reader, buffer, cmd, data);
    }

    @Override
    public boolean isAddressValid(String address) {
        int state = writeCardWithRetry(address, 1);
        // Retry once after a short pause
        if (state != 0 && reader != null) {
            IoUtils.sleepQuietly(80L);
            state = writeCardWithRetry(address, 2);
        }
        return state == 0;
    }

    /**
     * Sends 0xAA, 0xBB, a length byte of 5 plus the data length, 0x00, a zero short, the command
     * short, the data, and an XOR checksum. For data {0x03} the length byte is 6, which fits the
     * reply check that a frame spans 4 plus its length byte.
     */
    public static CardResponse transceive(ArchiveReader reader, byte[] buf, int cmd, byte[] data) {
        if (reader != null && reader.isDone()) {
            int i2, dataLen, checkSum, totalLen;
            byte[] dataBuf;
            ByteBuffer2 arrayStream = new ByteBuffer2(64);
            arrayStream.write(0xAA);
            arrayStream.write(0xBB);

            dataLen = ArrayUtils3.sizeOfBytes(data);
            totalLen = 1 + 4 + dataLen;
            arrayStream.write(totalLen);
            arrayStream.write(0x00);
            arrayStream.writeShort(0);
            arrayStream.writeShort(cmd);
            if (data != null) {
                arrayStream.write(data);
            }
            dataBuf = arrayStream.toByteArray();
            totalLen = arrayStream.size();
            // Checksum is the XOR of all bytes from offset 4 on
            checkSum = 0;
            for (i2 = 4; i2 < totalLen; i2++) {
                checkSum ^= dataBuf[i2];
            }

            arrayStream.write(checkSum);
            dataBuf = arrayStream.toByteArray();

            try {
                // A failed write closes the reader so the next sendCommand reopens it. An
                // exception is only logged, and reading goes on.
                if (!reader.write(dataBuf, arrayStream.size())) {
                    reader.close();
                    return new CardResponse(null, 0);
                }
            } catch (Throwable e) {
                AppLog.error("URF_MF800", e);
            }

            final long beginTime = Clock.now();
            arrayStream.reset();
            // The 200 ms limit counts from before the first read and is checked only when a read
            // returns nothing. On timeout the bytes received so far are returned, which may be a
            // partial or empty frame.
            while (true) {
                final int length = reader.read(buf);
                if (length > 0) {
                    arrayStream.write(buf, 0, length);
                    // Keeps reading until at least 10 bytes and the whole frame its length byte
                    // names (4 + length) have arrived.
                    if (arrayStream.size() < 10/*length check*/ || arrayStream.size() < 4 + (arrayStream.getBuffer()[2] & 0xff)) {
                        continue;
                    }
                } else if (Clock.now() - beginTime <= 200L) {
                    continue;
                }
                return new CardResponse(arrayStream.toByteArray(), arrayStream.size());
            }
        }

        return new CardResponse(null, 0);
    }

    public int setBuzzer(int count) {
        return sendCommand(0x0701, new byte[]{(byte) count}).getState();
    }

    /// 卡状态
    public int getCardStatus() {
        return sendCommand(0x0102, new byte[]{(byte) 0x52}).getState();
    }

    public int sendRaw(byte[] data) {
        return sendCommand(0x0302, data).getState();
    }

    public byte[] readUid() {
        final CardResponse response = sendCommand(0x0202, (byte[]) null);
        return response.getState() == 0 ? response.getData() : null;
    }

    /// 密码认证，需要认证成功后才能进行读写
    public int authenticateBlock(int index) {
        return sendCommand(0x0702, new byte[]{(byte) 0x60, (byte) index/*block*/,
                (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF,
                (byte) 0xFF, (byte) 0xFF}).getState();
    }

    /// 读数据
    public byte[] readBlock(int block) {
        final CardResponse response = sendCommand(0x0802, new byte[]{(byte) block});
        return response.getState() == 0 ? response.getData() : null;
    }

    /// 读数据，转成文本
    public String readBlockText(int block) {
        final byte[] binary = readBlock(block);
        if (binary != null) {
            try {
                if (binary.length > 0) {
                    // trim strips every character up to U+0020, NUL included, so a zero-filled
                    // block reads as an empty string.
                    return new String(binary, TextUtils2.UTF8).trim();
                }
            } catch (Throwable e) {
                AppLog.error("URF_MF800", e);
            }
        }
        return null;
    }

    public int writeBlockText(int block, String text) {
        final int blockSize = 16;
        // For "hello", bytes 1 to 5 hold the text and 6 to 16 stay zero. Longer text is cut to 16
        // UTF-8 bytes; null text throws below, which gives -1.
        final byte[] binary = new byte[blockSize + 1]; // 1st byte = block index
        binary[0] = (byte) block;
        try {
            final byte[] textBin = text.getBytes(TextUtils2.UTF8);
            final int size = Math.min(textBin.length, blockSize);
            System.arraycopy(textBin, 0, binary, 1, size);

            return sendCommand(0x0902, binary).getState();
        } catch (Throwable e) {
            AppLog.error("URF_MF800", e);
        }
        return -1;
    }

    public int writeCardWithRetry(String address, int attempt) {
        // Stays -1 unless writeBlockText runs. attempt is used only in the log messages.
        int state = -1;

        if (getCardStatus() == 0) {
            final byte[] guid = readUid();
            if (guid == null || guid.length != 4) {
                AppLog.error("URF_MF800", "%d anticoll fail", attempt);
            } else if (sendRaw(guid) == 0 && authenticateBlock(4) == 0) {
                state = writeBlockText(4, address);
                if (state != 0) {
                    AppLog.error("URF_MF800", "%d writeCard fail", attempt);
                }
            } else {
                AppLog.error("URF_MF800", "%d selectCard or checkPwd fail", attempt);
            }
        } else {
            AppLog.error("URF_MF800", "%d findCard fail", attempt);
        }

        if (state == 0) {
            setBuzzer(2);
        } else {
            setBuzzer(1);
        }
        return state;
    }

    @Override
    public String describe() {
        return "MF800读卡器";
    }
}
