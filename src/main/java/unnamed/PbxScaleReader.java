/*
 * Reads weights from a serial or USB-serial scale and turns each reading into a kilogram string.
 * openPort finds a port by passing this object as the matcher, and matchesWith probes each
 * candidate with a query and an acknowledge byte. readWeight then sends the acknowledge byte,
 * collects the reply through readResponse and decodes it from the frame's end. readBuffer and
 * responseBuffer are shared by every read. readWeight, openPort and close are synchronized on this
 * instance, so those three calls never use the port or the buffers at the same time.
 */
package unnamed;

import android.content.Context;

import java.util.Arrays;

public class PbxScaleReader implements ElectronicScale, NameMatcher {
    public final Context appContext;
    /**
     * Null until openPort finds a matching port, and set back to null by close.
     */
    public ArchiveReader port;
    public final byte[] queryCommand = {0x3C, 0x41, 0x4C, 0x3E, 0x09};
    public final byte[] ackCommand = {0x11};
    /**
     * Scratch space for each port.read; the bytes read are copied into responseBuffer.
     */
    public final byte[] readBuffer = new byte[256];
    /**
     * Reused by every readResponse call, which resets it first, so a returned buffer is only valid
     * until the next read.
     */
    public final ByteBuffer2 responseBuffer = new ByteBuffer2(32, false);

    public PbxScaleReader(Context context) {
        this.appContext = context;
    }

    /**
     * Returns true only when a weight string was appended to out. On a port, write or short-read
     * failure, or any exception, it logs and returns false without touching out.
     */
    @Override
    public synchronized boolean readWeight(StringBuilder out) {
        boolean hasWeight = false;
        try {
            if (openPort()) {
                AppLog.debug("ElectronicScalesACSPBXos2x", " readNum  open ok ");
                if (port.write(ackCommand, ackCommand.length)) {
                    AppLog.debug("ElectronicScalesACSPBXos2x", " before read data ");
                    // Waits for at least 15 bytes, giving up after 100 ms without new data.
                    ByteBuffer2 ao = readResponse(port, 100, readBuffer, 15);
                    if (ao.size() >= 15) {
                        byte[] data = Arrays.copyOfRange(ao.getData(), 0, ao.size());
                        if (data.length >= 14) {
                            int length = ao.size();
                            if (length > 0) {
                                try {
                                    String weightText = null;
                                    String unitText = null;
                                    // The frame is matched by its last bytes in three shapes, each
                                    // one byte shorter than the last: ending 3,4,0; ending 3,4; or
                                    // ending 3. In each shape a marker byte of 0x53, 0x55 or 0x46,
                                    // preceded by 1 and 2, sits 14, 13 or 12 bytes from the end.
                                    // The 7 weight bytes follow the marker, and 2 unit bytes
                                    // follow them. In the first shape a reply of exactly 15 bytes
                                    // reaches index -1; the exception is caught below and the
                                    // method returns false.
                                    if (data[length - 1] == 0) {
                                        if (data[length - 2] == 4 && data[length - 3] == 3 && (data[length - 14] == 0x53 || data[length - 14] == 0x55 || data[length - 14] == 0x46) && data[length - 15] == 2 && data[length - 16] == 1) {
                                            // A 0x2D in the first weight byte gives weight "0.0"
                                            // with no unit, which the step below turns into
                                            // "0.0kg".
                                            if (ao.getData()[length - 13] == 0x2D) {
                                                weightText = "0.0";
                                                unitText = null;
                                            } else {
                                                weightText = new String(data, length - 13, 7);
                                                unitText = new String(data, length - 6, 2);
                                            }
                                        }
                                    } else if (data[length - 1] == 4 && data[length - 2] == 3 && (data[length - 13] == 0x53 || data[length - 13] == 0x55 || data[length - 13] == 0x46) && data[length - 14] == 2 && data[length - 15] == 1) {
                                        if (ao.getData()[length - 12] != 0x2D) {
                                            weightText = new String(data, length - 12, 7);
                                            unitText = new String(data, length - 5, 2);
                                        } else {
                                            weightText = "0.0";
                                            unitText = null;
                                        }
                                    } else if (data[length - 1] == 3 && (data[length - 12] == 0x53 || data[length - 12] == 0x55 || data[length - 12] == 0x46) && data[length - 13] == 2 && data[length - 14] == 1) {
                                        if (ao.getData()[length - 11] != 0x2D) {
                                            weightText = new String(data, length - 11, 7);
                                            unitText = new String(data, length - 4, 2);
                                        } else {
                                            weightText = "0.0";
                                            unitText = null;
                                        }
                                    }
                                    String weight;
                                    // Also reached when none of the three shapes matched, so an
                                    // unrecognised reply of 15 or more bytes still appends "0.0kg"
                                    // and returns true.
                                    if (unitText == null || weightText == null) {
                                        weight = "0.0kg";
                                    } else {
                                        weight = "";
                                        // Float.valueOf normalises the seven-character text, for
                                        // example "  500.0" becomes "500.0". A text that is not a
                                        // number throws, and the exception is caught below.
                                        weight += Float.valueOf(weightText);
                                        if (unitText.trim().equalsIgnoreCase("g")) {
                                            // Grams are scaled by 0.001: 500.0 g gives 0.5, which
                                            // is kept since 0.5 - 0.001 >= 0. Anything under 0.001
                                            // kg, such as 0.4 g, becomes 0 before rounding to
                                            // three decimals.
                                            weight = NumberFormatter2.roundToThreeDecimals((NumericUtils.parseLeadingDouble(weight) * 0.001) - 0.001 >= 0 ? (NumericUtils.parseLeadingDouble(weight) * 0.001) : 0).toString();
                                            weight += "kg";
                                        } else if (unitText.trim().equalsIgnoreCase("kg")) {
                                            // Kilograms keep their value when at least 0.001 and
                                            // become 0 below that. A unit that is neither g nor kg
                                            // leaves the Float text without a "kg" suffix.
                                            weight = NumberFormatter2.roundToThreeDecimals((NumericUtils.parseLeadingDouble(weight) - 0.001) >= 0 ? NumericUtils.parseLeadingDouble(weight) : 0).toString();
                                            weight += "kg";
                                        }
                                    }
                                    out.append(weight);
                                    AppLog.debugFormat("ElectronicScalesACSPBXos2x", "len=%d %s", ao.size(), weight);
                                    hasWeight = true;
                                } catch (Exception e) {
                                    AppLog.debug("ElectronicScalesACSPBXos2x", " readNum error %s" + e);
                                }
                            }
                        } else {
                            AppLog.infoFormat("ElectronicScalesACSPBXos2x", " readNum ao.size() < 14 ao.date()=%s", NumericUtils.bytesToHexWithLimit(ao.getData(), ao.size()));
                        }
                    } else {
                        AppLog.infoFormat("ElectronicScalesACSPBXos2x", " readNum ao.size() < 15 ao.date()=%s", NumericUtils.bytesToHexWithLimit(ao.getData(), ao.size()));
                    }
                } else {
                    AppLog.debug("ElectronicScalesACSPBXos2x", " readNum  write error");
                }
            } else {
                AppLog.debugFormat("ElectronicScalesACSPBXos2x", " readNum open() false");
            }
        } catch (Throwable e) {
            AppLog.error("ElectronicScalesACSPBXos2x", "readNum error", e);
        }
        return hasWeight;
    }

    @Override
    public synchronized void close() {
        if (port != null) {
            port.close();
            port = null;
        }
    }

    public synchronized boolean openPort() {
        // An existing port is reused while isDone reports true; otherwise a new search replaces
        // it, even if the old reference was not null.
        if (port == null || !port.isDone()) {
            // With an Android context, USB-serial devices are searched first, and the plain serial
            // finder built with true is the fallback. Without a context, only the finder built
            // with no argument is used. Both searches pass this object as the matcher.
            if (appContext != null) {
                UsbSerialManager usbSerial = new UsbSerialManager(appContext);
                port = usbSerial.findPort(this);
                if (port == null) {
                    SerialPortFinder serialPortFinder = new SerialPortFinder(true);
                    port = serialPortFinder.findMatchingPort(this);
                }
            } else {
                SerialPortFinder serialPortFinder = new SerialPortFinder();
                port = serialPortFinder.findMatchingPort(this);
            }
            AppLog.debugFormat("ElectronicScalesACSPBXos2x", " open() dev== %d ,dev,isOpen() == %d", port != null, port != null && port.isDone());
        }
        return port != null && port.isDone();
    }

    @Override
    public boolean matchesWith(ArchiveReader port, String name) {
        // Applies the 9600, 8, 1, 0, 0 setting to the candidate port before any probe bytes are
        // sent.
        port.configure(9600, 8, 1, 0, 0);
        IoUtils.sleepQuietly(10);
        // One attempt only, so the loop body runs once.
        int retryCount = 1;
        for (int attempt = 0; attempt < retryCount; ++attempt) {
            boolean success = port.write(queryCommand, queryCommand.length);
            if (!success) return false;

            IoUtils.sleepQuietly(10);
            // The reply to the query is only logged; the decision rests on the reply to the
            // acknowledge byte that follows.
            ByteBuffer2 ao = readResponse(port, 100, readBuffer, 15);
            AppLog.debugFormat("ElectronicScalesACSPBXos2x", " checkOk passiveCommunicate data %s", NumericUtils.bytesToHexWithLimit(ao.getData(), ao.size()));

            success = port.write(ackCommand, ackCommand.length);
            if (!success) return false;

            AppLog.debugFormat("ElectronicScalesACSPBXos2x", " get passiveCommunicate data %s", NumericUtils.bytesToHexWithLimit(ao.getData(), ao.size()));
            ao = readResponse(port, 100, readBuffer, 15);
            // Any byte equal to 0x53 anywhere in a reply of at least 15 bytes accepts the port. A
            // shorter reply, or one without that byte, rejects it.
            if (ao.size() >= 15) {
                byte[] data = Arrays.copyOfRange(ao.getData(), 0, ao.size());
                for (int i = 0; i < data.length; ++i) {
                    if (data[i] == 0x53) {
                        AppLog.debugFormat("ElectronicScalesACSPBXos2x", " get ok data ", NumericUtils.bytesToHexWithLimit(ao.getData(), ao.size()));
                        return true;
                    }
                }
            }
            AppLog.debugFormat("ElectronicScalesACSPBXos2x", " get data not had 0x53 %s", NumericUtils.bytesToHexWithLimit(ao.getData(), ao.size()));
            IoUtils.sleepQuietly(10);
        }
        return false;
    }

    /**
     * Collects bytes until at least minSize have arrived or timeoutMs pass with no data. Each
     * successful read restarts the clock, so this is an idle timeout, not a total limit: a device
     * that keeps sending single bytes is read until minSize. The result can exceed minSize when
     * the last read brings several bytes; with minSize 15, reads of 10 and then 8 bytes stop at
     * 18.
     */
    public final ByteBuffer2 readResponse(ArchiveReader port, int timeoutMs, byte[] buffer, int minSize) {
        responseBuffer.reset();
        long startTime = Clock.nowMillis();
        while (true) {
            int bytesRead = port.read(buffer);
            if (bytesRead > 0) {
                responseBuffer.write(buffer, 0, bytesRead);
                if (responseBuffer.size() >= minSize) {
                    break;
                }
                startTime = Clock.nowMillis();
            } else {
                // Pauses 5 ms between empty reads so the loop does not spin while waiting.
                IoUtils.sleepQuietly(5);
                if (bytesRead <= 0 && Clock.nowMillis() - startTime > timeoutMs) {
                    break;
                }
            }
        }
        return responseBuffer;
    }

    @Override
    public String describe() {
        return "顶尖OS2CX";
    }

    /**
     * Accepts any name.
     */
    @Override
    public boolean matches(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "顶尖PBX-OS2CX";
    }

    @Override
    public int getType() {
        return 2;
    }
}
