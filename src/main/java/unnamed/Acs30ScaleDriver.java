/*
 * Reads a weight from a serial scale by sending a one-byte poll and parsing the reply frame.
 * readWeight connects lazily through ensureConnected, which searches USB serial ports first and
 * then plain serial ports, passing this object so matchesWith acts as the probe that decides
 * whether a candidate port answers like this scale. Both readWeight and matchesWith read through
 * readFrame, which fills the shared frameBuffer and returns that same object, so a frame stays
 * valid only until the next read. Fifteen consecutive empty replies on one port close it, and the
 * next call searches again.
 */
package unnamed;

import android.content.Context;

public class Acs30ScaleDriver implements ElectronicScale, NameMatcher {
    public final Context context;
    public ArchiveReader device;
    /**
     * The single ASCII 'P' byte that asks the scale for a reading; matchesWith sends the same byte
     * when probing a port.
     */
    public final byte[] pollCmd = new byte[]{'P'};
    /**
     * Scratch space for each raw port read, at most 64 bytes at a time; readFrame copies whatever
     * arrives into frameBuffer.
     */
    public final byte[] recvBuf = new byte[64];
    /**
     * Shared accumulator reused by every readFrame call and cleared at its start, so callers must
     * finish with a frame before reading again.
     */
    public final ByteBuffer2 frameBuffer = new ByteBuffer2(32, false);
    public int failCount = 0;
    /**
     * Port on which the current failure count started; an empty reply on any other port restarts
     * the count at 1 instead of adding to it.
     */
    public ArchiveReader lastDevice = null;

    public Acs30ScaleDriver(Context context) {
        this.context = context;
    }

    @Override
    public synchronized boolean readWeight(StringBuilder builder) {
        try {
            if (ensureConnected()) {
                if (!device.write(pollCmd, 1)) {
                    return false;
                } else {
                    // Waits for 11 bytes, giving up after 200 ms with no new data.
                    ByteBuffer2 frame = readFrame(device, 200, recvBuf, 11);
                    if (frame.size() == 11 && frame.array()[0] == 2) {
                        // Any non-empty reply resets the failure count.
                        failCount = 0;
                        // start stays 0 when the frame holds no digit; the backward scan then ends
                        // at 0 and the frame is rejected below.
                        int start = 0;
                        byte[] bytes = frame.array();

                        // Trim the frame to the span between the first and the last digit
                        int index;
                        byte value;
                        for (index = 0; index < 11; ++index) {
                            value = bytes[index];
                            if (value >= 48 && value <= 57) {
                                start = index;
                                break;
                            }
                        }

                        // Example: digits at positions 2 and 7 give start 2 and index 7, so the
                        // text is bytes 2 through 7, including any non-digit such as a point lying
                        // between them.
                        for (index = 10; index > start; --index) {
                            value = bytes[index];
                            if (value >= 48 && value <= 57) {
                                break;
                            }
                        }

                        // False here when the backward scan met no digit after start.
                        if (index > start) {
                            String text = new String(bytes, start, index - start + 1);
                            AppLog.debugFormat("ElectronicScalesACS30ab", "len=%d data=%s %s", frame.size(), NumericUtils.bytesToHexWithLimit(frame.array(), frame.size()), text);
                            builder.append(text);
                            return true;
                        }

                        return false;
                    }

                    // A reply of the wrong shape still shows the scale is alive, so the failure
                    // count resets even though nothing is appended.
                    if (frame.size() > 0) {
                        failCount = 0;
                        String text = new String(frame.array(), 0, frame.size());
                        AppLog.debugFormat("ElectronicScalesACS30ab", "dataErr len=%d data=%s %s", frame.size(), NumericUtils.bytesToHexWithLimit(frame.array(), frame.size()), text);
                        if (frame.array()[0] == 63) {
                            builder.append("0");
                            return true;
                        }
                    } else {
                        // Empty reply: counted only while the port is the one the count started
                        // on.
                        if (lastDevice == device) {
                            ++failCount;
                            if (failCount > 14) {
                                AppLog.debug("ElectronicScalesACS30ab", "15次失败关闭串口");
                                close();
                            } else {
                                AppLog.debugFormat("ElectronicScalesACS30ab", "%d次失败", failCount);
                            }

                            return false;
                        }

                        // First empty reply on a newly found port starts the count at 1 and
                        // remembers that port.
                        failCount = 1;
                        lastDevice = device;
                    }

                    return false;
                }
            } else {
                return false;
            }
        } catch (Throwable e) {
            AppLog.error("ElectronicScalesACS30ab", e);
            return false;
        }
    }

    @Override
    public synchronized void close() {
        if (device != null) {
            device.close();
            device = null;
        }

    }

    /**
     * Keeps the current port while its isDone() is true. Otherwise, with a Context, it tries
     * UsbSerialManager first and falls back to SerialPortFinder(true); without a Context only
     * SerialPortFinder() is tried. Returns true only when the port found reports isDone().
     */
    public synchronized boolean ensureConnected() {
        if (device != null && device.isDone()) {
            return true;
        } else {
            if (context != null) {
                device = (new UsbSerialManager(context)).findPort(this);
                if (device == null) {
                    device = (new SerialPortFinder(true)).findMatchingPort(this);
                }
            } else {
                device = (new SerialPortFinder()).findMatchingPort(this);
            }

            return device != null && device.isDone();
        }
    }

    @Override
    public boolean matchesWith(ArchiveReader port, String name) {
        port.configure(9600, 8, 1, 0, 0);
        if (!port.write(pollCmd, 1)) {
            return false;
        } else {
            AppLog.debugFormat("ElectronicScalesACS30ab", "start check ok dev = %s", port);

            for (int attempt = 0; attempt < 2; ++attempt) {
                ByteBuffer2 frame = readFrame(port, 200, recvBuf, 11);
                if (frame.size() == 11 && frame.array()[0] == 2) {
                    AppLog.debugFormat("ElectronicScalesACS30ab", "len=%d data=%s %s", frame.size(), NumericUtils.bytesToHexWithLimit(frame.array(), frame.size()), new String(recvBuf, 0, frame.size()));
                    return true;
                }

                if (frame.size() == 5 && frame.array()[0] == 63) {
                    return true;
                }

                if (attempt == 1) {
                    return false;
                }

                IoUtils.sleepQuietly(200L);
            }

            return false;
        }
    }

    /**
     * Collects reads into frameBuffer until it holds frameLength bytes, or a 5-byte '?' reply, or
     * timeoutMillis pass with no data, or the port's isDone() turns false. The buffer is returned
     * in every case, possibly empty or partial, and may hold more than frameLength when a single
     * read overshoots.
     */
    public final ByteBuffer2 readFrame(ArchiveReader port, int timeoutMillis, byte[] buffer, int frameLength) {
        frameBuffer.clear();
        long lastDataTime = Clock.millis();

        while (port.isDone()) {
            int count = port.read(buffer);
            if (count > 0) {
                frameBuffer.write(buffer, 0, count);
                if (frameBuffer.size() >= frameLength) {
                    return frameBuffer;
                }

                // A 5-byte reply starting with '?' is complete as well
                if (frameBuffer.size() == 5 && frameBuffer.array()[0] == 63) {
                    return frameBuffer;
                }

                // The timer restarts only when data arrives, so the timeout measures silence
                // rather than total time.
                lastDataTime = Clock.millis();
            } else {
                // Nothing arrived: waits 20 ms before polling the port again.
                IoUtils.sleepQuietly(20L);
            }

            // Timeout is checked only after an empty read, so a steady stream of short pieces
            // keeps the loop going.
            if (count <= 0 && Clock.millis() - lastDataTime > (long)timeoutMillis) {
                return frameBuffer;
            }
        }

        return frameBuffer;
    }

    @Override
    public String describe() {
        return "大华ACS-30Ab";
    }

    @Override
    public boolean matches(String name) {
        return true;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getName() {
        return "大华ACS-30Ab";
    }
}
