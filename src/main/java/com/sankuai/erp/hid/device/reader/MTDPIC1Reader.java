/*
 * Drives a USB card reader over a serial port to read a string from, or write one to, a single
 * card block. getAddress and isAddressValid run the same sequence: openDevice finds the device by
 * vendor and product id, opens the port and pings it. Next, getCardReader checks for a card and
 * supplies a codec, and the block is authenticated with key A and then read or written. Finally a
 * light-and-reset command is sent and the port is closed. Every command goes through buildFrame,
 * sendCommand and parseResponse, which leave their outcome in the shared responseState and
 * responseData fields. connect must run first so that the context is stored.
 */
package com.sankuai.erp.hid.device.reader;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.sankuai.erp.hid.constants.CardType;
import com.sankuai.erp.hid.constants.LightState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import unnamed.AppLog;
import unnamed.BaseDllCardReader;
import unnamed.BroadcastAddressCodec;
import unnamed.CardTypeDetector;
import unnamed.CardTypeHolder;
import unnamed.DeviceConnection;
import unnamed.PixelSource;
import unnamed.TextUtils2;
import unnamed.UsbHelper;
import unnamed.UsbPort;
import unnamed.UsbSerialPort2;

/**
 * IC1读卡器<p>
 * VID: 10c4 , PID: 5020
 * <hr>
 */
public class MTDPIC1Reader implements DeviceConnection {

    /**
     * Set only by connect; openDevice passes it to UsbHelper.init, so connect must come before any
     * reader operation.
     */
    public Context context;
    /**
     * Non-null once the device has been found; closePort sets it back to null, so the next
     * openDevice looks the device up again.
     */
    public UsbPort port;
    public UsbDevice usbDevice;
    /**
     * openDevice opens the port only while this is null; closePort clears it together with port.
     */
    public UsbDeviceConnection usbConnection; // usb连接
    /**
     * 64-byte receive buffer reused by every command; sendCommand zero-fills it before each read.
     */
    public byte[] commandBuffer = new byte[64];
    /**
     * 0 after a successful reply, -1 after a parse failure, otherwise the signed error byte sent
     * by the device.
     */
    public int responseState = -1; // 命令执行状态，取出的state判断响应是否正确
    /**
     * Payload of the last successful reply; parseResponse sets it to null on any failure.
     */
    public byte[] responseData;

    /**
     * Does nothing, because each getAddress and isAddressValid call already closes the port
     * itself.
     */
    @Override
    public void close() {

    }

    /**
     * Touches no USB hardware and ignores address; it only stores the context and returns true
     * when that context is non-null.
     */
    @Override
    public boolean connect(Context context, String address) {
        this.context = context;
        return context != null;
    }

    @Override
    public String getAddress() {

        // When opening fails, this returns null before the try, so no light command is sent and
        // closePort is not called.
        if (!openDevice()) {
            return null;
        }
        String result = null;

        try {
            // Null when no card was detected.
            PixelSource cardReader = getCardReader();
            if (cardReader == null) {
                return null;
            }
            result = readCardData(cardReader, 1);
            return result;
        } finally {
            // The light reflects whether a string was actually read, and setLight also sends the
            // reset command.
            setLight(result != null);
            isAutoRelease();
            closePort();
        }
    }

    /**
     * Despite its name, this writes address into the card block and returns whether the
     * authentication and the write both succeeded, with the same light, reset and close steps as
     * getAddress.
     */
    @Override
    public boolean isAddressValid(final String address) {

        if (!openDevice()) {
            return false;
        }

        boolean result = false;
        try {
            PixelSource cardReader = getCardReader();
            if (cardReader == null) {
                return false;
            }
            result = writeBlock(cardReader, 1, address);
            return result;
        } finally {
            setLight(result);
            isAutoRelease();
            closePort();
        }

    }

    /**
     * The type comes from getCardInfo, and detectCardType is consulted only if that leaves no
     * type. Any type other than NONE yields the shared BroadcastAddressCodec instance; NONE yields
     * null.
     */
    public PixelSource getCardReader() {
        // 读卡器可用时检测卡信息
        CardType type = null;
        if (isReaderAvailable()) {
            CardTypeHolder cardInfo = getCardInfo();
            if (cardInfo != null && cardInfo.cardType != null) {
                type = cardInfo.cardType;
            }
        }
        if (type == null) {
            type = detectCardType();
        }

        // 获取地址读卡器实例
        AppLog.infoFormat("", "type=%s", type);
        if (type == null || type == CardType.NONE) {
            return null;
        }

        return BroadcastAddressCodec.getInstance();
    }

    /**
     * Reuses an existing port and connection, and otherwise finds the device, wraps it in a serial
     * port and opens it. It returns true only when the reader answers ping, and then waits 20 ms
     * first. Any exception is logged and reported as false.
     */
    public boolean openDevice() {
        try {
            UsbHelper.init(context);
            if (port == null) {
                // VID 0x10C4, PID 0x5020
                usbDevice = UsbHelper.findDevice(4292, 20512);
                if (usbDevice == null) {
                    AppLog.info("", "未找到设备读卡器");
                    return false;
                }
                port = new UsbSerialPort2(usbDevice, 0);
            }

            if (usbConnection == null) {
                usbConnection = UsbHelper.openDevice(usbDevice);
                if (usbConnection == null) {
                    AppLog.error("", "");
                    // Dropping the port makes the next call search for the device again instead of
                    // keeping a port that has no connection.
                    port = null;
                    return false;
                }
                port.open(usbConnection, 3);
            }
            if (ping()) {
                pause();
                return true;
            }
            return false;
        } catch (Exception e) {
            AppLog.error("", "open device exception", e);
            return false;
        }

    }

    /**
     * Maps success to NORMAL and failure to ERROR. Because setLight(LightState) is empty here, the
     * visible effect is the reset command that follows.
     */
    public final void setLight(boolean success) {
        setLight(success ? LightState.NORMAL : LightState.ERROR);
        resetDevice(100);
    }

    /**
     * The fields are cleared only after close succeeds; on an IOException they keep their values,
     * and the next openDevice reuses them.
     */
    public void closePort() {
        if (port != null) {
            try {
                port.close();
                port = null;
                usbConnection = null;
            } catch (IOException e) {
                AppLog.error("", "close exception", e);
            }

        }
    }

    /**
     * An interruption during the 20 ms sleep is logged and otherwise swallowed.
     */
    public final void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            AppLog.error("", e);
        }
    }

    /**
     * 是否自动释放读卡设备
     */
    public boolean isAutoRelease() {
        // getAddress and isAddressValid discard this value and close the port in every case.
        return true;
    }

    /**
     * 设置指示灯状态
     *
     * @param lightState 灯状态
     */
    public void setLight(LightState lightState) {
    }

    /**
     * 读卡器是否可用
     *
     * @return 是否可用
     */
    public boolean isReaderAvailable() {
        // Always true, so getCardReader always queries getCardInfo first.
        return true;
    }

    /**
     * 得到卡信息
     *
     * @return 卡信息
     */
    public CardTypeHolder getCardInfo() {
        // Command 16 with an empty body; the reply layout is read from responseData right after
        // the call.
        sendCommand(commandBuffer, 16, new byte[]{});
        CardTypeHolder cardInfo = new CardTypeHolder();
        if (responseState == 0) {
            byte[] data = responseData;
            // 响应数据：卡号 + 2字节卡类型 + 1字节
            if (data != null && data.length >= 3) {
                int length = data.length;
                // Example: a 7-byte payload gives a 4-byte serial number (bytes 0 to 3), type
                // bytes 4 and 5 and a trailing byte 6. Only the two type bytes decide the card
                // type.
                int snrLength = length - 3;
                byte[] snr = new byte[snrLength];
                byte[] typeBytes = new byte[2];
                byte[] lastByte = new byte[1];
                System.arraycopy(data, 0, snr, 0, snrLength);
                System.arraycopy(responseData, snrLength, typeBytes, 0, 2);
                System.arraycopy(responseData, length - 1, lastByte, 0, 1);
                cardInfo.cardType = CardTypeDetector.detect(typeBytes);
                return cardInfo;
            }
        }
        // A failed command or a payload shorter than 3 bytes yields NONE, so the returned holder
        // is never null.
        cardInfo.cardType = CardType.NONE;
        return cardInfo;
    }

    /**
     * 仅仅获取卡类型
     *
     * @return 卡类型
     */
    public CardType getCardType() {
        // Always NONE, which makes detectCardType return NONE as well.
        return CardType.NONE;
    }

    /**
     * 复位读卡器
     *
     * @param delayMs 延迟时间，毫秒（此实现未使用）
     */
    public void resetDevice(int delayMs) {
        // Command 4 with an empty body; delayMs plays no part.
        sendCommand(commandBuffer, 4, new byte[]{});
    }

    /**
     * 读取卡片原始信息，默认不支持
     *
     * @return 原始信息
     */
    public byte[] readRaw() {
        throw new UnsupportedOperationException();
    }

    /**
     * 向读卡器发送探测指令，检查设备是否正常响应
     *
     * @return 是否响应成功
     */
    public final boolean ping() {
        // Command 5 with an empty body; a reply is valid only when its action byte echoes 5.
        sendCommand(commandBuffer, 5, new byte[]{});
        return responseState == 0;
    }

    /**
     * 认证某块密码<br>
     * 认证完成后，可对该块区域进行数据读写<br>
     *
     * @param addr    地址
     * @param pass    密码
     * @param passKey 验证A密码，还是B密码
     * @return 是否成功
     */
    public boolean authenticateBlock(int addr, byte[] pass, boolean passKey) {
        // Body layout: block address, key selector (0x60 when passKey is true, otherwise 0x61), a
        // zero byte, then the key. A 6-byte key fills bytes 3 to 8; a shorter key leaves zeros,
        // and a longer one makes arraycopy throw.
        byte[] value = new byte[9];
        value[0] = (byte) addr;
        value[1] = (byte) (passKey ? 0x60 : 0x61);
        value[2] = 0x0;
        System.arraycopy(pass, 0, value, 3, pass.length);
        sendCommand(commandBuffer, 0x11, value);
        return responseState == 0;
    }

    /**
     * 读取某个地址块数据
     *
     * @param addr 地址
     * @return 读取的地址数据
     */
    public byte[] readBlock(int addr) {
        // Command 0x12 with a one-byte address; the returned array is the responseData instance,
        // which parseResponse replaces rather than overwrites on the next command.
        sendCommand(commandBuffer, 0x12, new byte[]{(byte) addr});
        if (responseState != 0 || responseData == null) {
            return null;
        } else {
            return responseData;
        }
    }

    /**
     * 写某块的地址数据
     *
     * @param addr 操作地址
     * @param pass 写入的数据，最多16字节
     * @return 是否成功
     */
    public boolean writeBlockData(int addr, byte[] pass) {
        // Byte 0 holds the address and bytes 1 to 16 hold the data. Shorter data is zero-padded
        // and longer data is cut to 16 bytes before command 0x13 is sent.
        byte[] value = new byte[17];
        value[0] = (byte) addr;
        System.arraycopy(pass, 0, value, 1, Math.min(pass.length, 16));
        sendCommand(commandBuffer, 0x13, value);
        return responseState == 0;
    }

    /**
     * 创建指令
     *
     * @param action      代码
     * @param messageBody 消息内容
     * @return 补齐至64字节的指令帧
     * @throws IOException 写入失败时抛出
     */
    public final ByteArrayOutputStream buildFrame(int action, byte[] messageBody) throws IOException {
        // Frame: 0, length, 0, action, body, checksum, then zeros up to 64 bytes. Example: action
        // 5 with no body gives 00 04 00 05, checksum 0^4^0^5 = 01, then 59 zero bytes.
        ByteArrayOutputStream request = new ByteArrayOutputStream(64);
        int dataLength = messageBody == null ? 0 : messageBody.length;
        // The length byte counts the body plus 4; write keeps only the low 8 bits, and a body
        // longer than 59 bytes produces a frame past 64 bytes with no padding.
        dataLength += 4;

        request.write(0);
        request.write(dataLength); // dataLength
        request.write(0);
        request.write(action);

        if (messageBody != null) {
            request.write(messageBody);
        }

        byte[] data = request.toByteArray();

        // cs of command
        int cs = 0;
        int len = request.size();
        for (int i = 0; i < len; i++) {
            // XOR of every byte written so far; write(int) keeps the low 8 bits of the
            // sign-extended result.
            cs ^= data[i];
        }
        request.write(cs);

        while (request.size() < 64) {
            request.write(0); // 补齐至64字节
        }
        return request;
    }

    /**
     * 发送指令
     *
     * @param recvBuffer  接收缓冲区
     * @param action      代码
     * @param messageBody 消息体
     */
    public final void sendCommand(byte[] recvBuffer, int action, byte[] messageBody) {
        // Returns without calling parseResponse, so the state fields are not refreshed for this
        // action.
        if (port == null) {
            AppLog.error("", "sendCommand action:" + action + ", port is null");
            return;
        }

        try {

            ByteArrayOutputStream request = buildFrame(action, messageBody);
            int write = port.write2(request.toByteArray(), 3000);
            // A short write likewise returns before parseResponse.
            if (write != request.size()) {
                // 写入字节必须同request字节大小一致
                return;
            }

            // The request stream is reused to collect the reply.
            request.reset();
            // Up to 4 reads, each with a 3000 ms timeout, stopping once at least 10 bytes have
            // arrived; whatever has been collected is parsed even if it is short.
            for (int i = 0; i < 4; i++) {
                Arrays.fill(recvBuffer, (byte) 0);
                int read = port.read4(recvBuffer, 3000);
                if (read > 0) {
                    request.write(recvBuffer, 0, read);
                    // 读到至少10个字节才认为通讯完成
                    if (request.size() >= 10) {
                        break;
                    }
                }
            }

            parseResponse(action, request.toByteArray(), request.size());
        } catch (IOException e) {
            AppLog.error("", "send command exception", e);
        }
    }

    /**
     * 解析指令
     *
     * @param action 编号
     * @param buffer 缓冲区
     * @param count  大小
     */
    public final void parseResponse(int action, byte[] buffer, int count) {
        // Cleared first, so every early return leaves state -1 and data null.
        responseData = null;
        responseState = -1;

        if (buffer == null || count < 6) {
            AppLog.error("", "response error");
            return;
        }

        if (buffer[3] == (byte) action) {
            // 数据长度 = 长度字节 - 4
            int length = buffer[1] - 4;
            if (length < 0 || length > count - 4) {
                AppLog.error("", "response error -> length");
                return;
            }
            responseState = 0;
            responseData = new byte[length];
            System.arraycopy(buffer, 4, responseData, 0, length);
        } else if (buffer[3] == (byte) (0xff - action)) {
            responseState = buffer[4];

            // The loop only logs; responseState keeps the raw code even when no enum entry
            // matches.
            for (MTDPIC1ReaderErrorCode errCode : MTDPIC1ReaderErrorCode.values()) {
                if (responseState == errCode.code) {
                    AppLog.error("", String.format("action = %s, state = %s", action, errCode.toString()));
                    break;
                }
            }

            responseData = null;
        } else {
            AppLog.error("", "response error -> unknown");
        }
    }

    /**
     * 状态文档: 执行状态, 0命令执行成功 !=0 命令执行失败
     */
    public enum MTDPIC1ReaderErrorCode {
        /**
         * Codes are compared with responseState; every info string is empty, so toString prints
         * just " -> " and the code.
         */
        STATE_EXECUTE_FAIL(1, ""),
        STATE_LENGTH_ERROR(2, ""),
        STATE_PARAMS_ERROR(3, ""),
        STATE_COMMAND_ERROR(4, ""),
        STATE_NO_CARD(-1, "");

        public int code;
        public String info;

        MTDPIC1ReaderErrorCode(int code, String info) {
            this.code = code;
            this.info = info;
        }

        @Override
        public String toString() {
            return info + " -> " + code;
        }
    }

    public final CardType detectCardType() {
        // With the getCardType shown, this is always NONE, so the method returns NONE.
        CardType cardInfo = getCardType();
        if (cardInfo != CardType.NONE) {
            readRaw();
            throw new NullPointerException();
        }
        return CardType.NONE;
    }

    public final boolean writeBlock(PixelSource cardReader, int func, String address) {
        boolean writeResult = false;
        boolean authResult = false;
        // The first element of the configuration for func is the block address; the key and the
        // fixed write length are both looked up by that address.
        int[] cfg1 = cardReader.getPixels(func);
        int blockAddr = cfg1[0];
        byte[] key = cardReader.getBytes(cfg1[0]);

        // true selects key A (0x60); the write happens only after authentication succeeds.
        authResult = authenticateBlock(blockAddr, key, true);

        if (authResult) {
            writeResult = writeBlockData(blockAddr,
                    BaseDllCardReader.toFixedLengthBytes(address, cardReader.getLength(blockAddr)));
        }

        return writeResult;
    }

    public final String readCardData(final PixelSource cardReader, int func) {
        byte[] value = null;
        boolean authResult = false;
        AppLog.infoFormat("", "start readCard func=%d", func);

        int[] config = cardReader.getPixels(func);
        int blockId = config[0];
        byte[] key = cardReader.getBytes(blockId);
        // Authenticates with key A; a failed authentication skips the read and yields null.
        authResult = authenticateBlock(blockId, key, true);
        // 认证成功后才读取块数据
        if (authResult) {
            value = readBlock(blockId);
        }
        // 截取有效数据
        if (value != null) {
            // trim also strips NUL bytes, so zero padding in the block does not reach the returned
            // string.
            return new String(value, TextUtils2.UTF8).trim();
        } else {
            return null;
        }
    }
}
