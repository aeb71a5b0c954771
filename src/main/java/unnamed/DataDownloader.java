/*
 * Sends a byte array to a device as numbered frames through a StreamHandler, sleeping after every
 * write. start stores the data and sets running; runLoop calls sendData pass after pass. Each pass
 * cuts the data into chunks of at most CHUNK_SIZE bytes, prefixes each with the total length and
 * its offset, and hands it to sendFrame, which adds header, index, command 0x2c, length, checksum
 * and trailer and writes the frame whole or in pieces. The running flag, read before each chunk,
 * is the stop signal, and stop clears it. currentWaitTime and currentFrameWaitTime hold the live
 * delays, which runLoop resets at its start and raises as passes repeat.
 */
package unnamed;

/**
 * 数据下载引擎，负责将数据块封装为串口帧并调度发送。
 * <p>
 * 帧格式: 帧头 + 序号 + 命令 + 长度 + 数据(总长度 + 偏移量 + 数据块) + 校验 + 帧尾
 */
public class DataDownloader {
    /**
     * Data bytes per frame; the body adds 8 bytes for total length and offset, so a full frame
     * carries a 264-byte body.
     */
    public static int CHUNK_SIZE = 0x100;
    public byte[] data;
    public int waitTime = 60;         // 配置的帧等待时间（毫秒）
    public int frameWaitTime = 40;    // 配置的块等待时间（毫秒）
    public int dataLength = 0;
    /**
     * Offset of the chunk being sent at the moment, not of bytes already acknowledged;
     * describeStatus reports it against dataLength.
     */
    public int sentOffset = 0;
    public volatile boolean running = false;

    // 运行时动态调整的等待时间
    public int currentWaitTime = 60;
    public int currentFrameWaitTime = 40;

    /**
     * The first pass uses the configured delays; after every second completed pass each delay
     * grows by 10 ms while it is under 100, so a wait time of 60 becomes 70, 80, 90 and 100 after
     * passes 2, 4, 6 and 8 and then stays. The loop ends when running is cleared or a pass fails.
     */
    public void runLoop(final StreamHandler sender) {
        int loopCount = 0;
        while (running) {
            if (loopCount == 0) {
                currentWaitTime = waitTime;
                currentFrameWaitTime = frameWaitTime;
            }
            AppLog.debugFormat("WxDataDownload", "downloadLoop = %d downloadWaitTime = %d downLoadFramWaitTime = %d", loopCount, currentWaitTime, currentFrameWaitTime);
            if (!sendData(sender)) break;
            loopCount++;
            if (loopCount % 2 == 0) {
                if (currentWaitTime < 100) {
                    // 增加设备处理时间
                    currentWaitTime += 10;
                }
                if (currentFrameWaitTime < 100) {
                    // 增加设备处理时间
                    currentFrameWaitTime += 10;
                }
            }
            sender.flush();
        }
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        // Also resets the live value, so the change applies at once instead of at the next runLoop
        // start.
        this.waitTime = waitTime;
        this.currentWaitTime = waitTime;
    }

    public boolean sendData(StreamHandler sender) {
        int frameSize = DataDownloader.CHUNK_SIZE;
        int frameIndex = 0;
        if (running) {
            // The local reference keeps this pass on the array it started with even if stop clears
            // data meanwhile.
            byte[] contentBytes = data;
            if (contentBytes == null) {
                running = false;
                return false;
            }

            long begin = Clock.now();
            dataLength = contentBytes.length;
            int offset = 0;
            int remaining = dataLength;
            AppLog.debugFormat("WxDataDownload", "download 开始下载 数据长度 %d", dataLength);
            ByteBuffer2 bufferData = new ByteBuffer2(frameSize + 8);
            while (offset < dataLength) {
                sentOffset = offset;
                // Checked before every chunk, so stop or a finished sender ends the pass within
                // one chunk and its delays.
                if (!running || sender.isDone()) {
                    AppLog.debugFormat("WxDataDownload", "下载中断,耗时%d", Clock.now() - begin);
                    return false;
                }
                int chunkLen = Math.min(frameSize, remaining);
                bufferData.clear();
                bufferData.putInt(dataLength);
                bufferData.putInt(offset);
                bufferData.write(contentBytes, offset, chunkLen);
                if (!sendFrame((byte) frameIndex, (byte) 0x2c, bufferData.toArray(), bufferData.size(), sender)) {
                    AppLog.debug("WxDataDownload", "下发数据失败，无法写串口");
                    return false;
                }
                offset += chunkLen;
                remaining -= chunkLen;
                frameIndex++;
                // Indices run 0 to 250 and wrap; 600 bytes give chunks of 256, 256 and 88 bytes at
                // offsets 0, 256 and 512 with indices 0, 1 and 2.
                if (frameIndex > 250) {
                    frameIndex = 0;
                }
                IoUtils.sleepQuietly(currentFrameWaitTime);
            }
            AppLog.debugFormat("WxDataDownload", "下载完整结束,耗时%d", Clock.now() - begin);
        }
        // Also reached when running is already false, in which case nothing is sent and true is
        // still returned after the pause.
        IoUtils.sleepQuietly(500L);
        return true;
    }

    public boolean sendFrame(byte frameIndex, byte cmd, byte[] body, int bodyLen, StreamHandler sender) {
        // 帧格式: 0xFB 0x00 0xFB 0x00 [index] [cmd] [lenHi] [lenLo] [body...] [checksum] 0xFD
        EscapingByteStream stream = new EscapingByteStream(bodyLen + 16);
        stream.write(-5);
        stream.write(0x00);
        stream.write(-5);
        stream.write(0x00);
        stream.write(frameIndex);
        stream.write(cmd);
        stream.write(bodyLen >> 8);
        stream.write(bodyLen);
        if (body != null) {
            stream.write(body, 0, bodyLen);
        }
        // The checksum covers only the body, not the header, index, command or length.
        int checksum = MessageData.sumBytes(body, bodyLen);
        stream.write(checksum);
        // The trailer goes through writeRaw while every other byte goes through write.
        stream.writeRaw(0xFD);

        int totalLen = stream.size();
        // Frames shorter than 60 bytes go out in one processChunk call followed by one wait; a
        // full 264-byte body always takes the split path.
        if (totalLen < 60) {
            // 短帧直接发送
            byte[] sendBuf = stream.bufferBytes();
            if (!sender.processChunk(sendBuf, totalLen)) {
                return false;
            }
            IoUtils.sleepQuietly(currentWaitTime);
        } else {
            // 长帧拆分发送（最大 60 字节）
            byte[] sendBuf = stream.bufferBytes();
            int splitSize = 60;
            // The piece array is reused; only thisLen + 6 is passed as its length, so leftover
            // bytes from a longer earlier piece lie past that length.
            byte[] chunk = new byte[splitSize];
            // Each piece gets its own 6-byte prefix and then up to 54 bytes copied from the
            // buffered stream starting at offset 6; a 100-byte frame yields 94 copied bytes, sent
            // as pieces of 60 and 46 bytes.
            int srcPos = 6;
            int chunkIdx = 0;
            while (srcPos < totalLen) {
                int thisLen = Math.min(splitSize - 6, totalLen - srcPos);
                // Only the first piece is marked 0xFF and carries the frame index; later ones are
                // marked 0xFC and carry their piece number 1, 2 and so on.
                chunk[0] = chunkIdx == 0 ? (byte) 0xFF : (byte) 0xFC;
                chunk[1] = (byte) 0xFB;
                chunk[2] = 0x00;
                chunk[3] = (byte) 0xFB;
                chunk[4] = 0x00;
                chunk[5] = chunkIdx == 0 ? frameIndex : (byte) chunkIdx;
                System.arraycopy(sendBuf, srcPos, chunk, 6, thisLen);
                if (!sender.processChunk(chunk, thisLen + 6)) {
                    return false;
                }
                chunkIdx++;
                srcPos += thisLen;
                IoUtils.sleepQuietly(currentWaitTime);
            }
        }
        return true;
    }

    public void stop() {
        // A pass in progress sees this before its next chunk and returns false, which also ends
        // runLoop.
        running = false;
        data = null;
    }

    public void start(byte[] data) {
        running = true;
        this.data = data;
    }

    public String describeStatus() {
        return running ? "下载中(" + sentOffset + "/" + dataLength + ")" : "未开始下载";
    }

    public boolean isRunning() {
        return running;
    }

    public int getFrameWaitTime() {
        return frameWaitTime;
    }

    public void setFrameWaitTime(int frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
        this.currentFrameWaitTime = frameWaitTime;
    }
}
