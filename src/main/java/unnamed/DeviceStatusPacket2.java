/*
 * Decodes a fixed-layout status block for protocol code 161 into public fields, all at
 * construction. Unsigned 16-bit values come from offsets 0-9, 12-15 and 32-33, two doubles from
 * offsets 16 and 24, and a flag word at 10-11 is split into three booleans. The getters only
 * return those fields, so nothing is re-read from raw later.
 */
package unnamed;

public class DeviceStatusPacket2 extends BaseNode {
    static {
        LoggerFactory.getLogger(DeviceStatusPacket2.class);
    }

    public int width;
    public int height;
    public int pageCount;
    public int speed;
    public int paperType;
    public int rows;
    public int columns;
    public boolean isOpen;
    public double temperature;
    public double voltage;
    public byte[] raw;
    public boolean isBusy;
    public boolean isReady;
    public int statusCode;

    public DeviceStatusPacket2(ByteBlock bb) {
        super(ProtocolCode.CODE_161);
        // raw keeps whatever array getData returns. The reads below go up to index 33, so a block
        // shorter than 34 bytes throws ArrayIndexOutOfBoundsException during construction.
        raw = bb.getData();
        width = ByteConverter.bytesToUnsignedShort(raw[0], raw[1]);
        height = ByteConverter.bytesToUnsignedShort(raw[2], raw[3]);
        pageCount = ByteConverter.bytesToUnsignedShort(raw[4], raw[5]);
        speed = ByteConverter.bytesToUnsignedShort(raw[6], raw[7]);
        paperType = ByteConverter.bytesToUnsignedShort(raw[8], raw[9]);

        rows = ByteConverter.bytesToUnsignedShort(raw[12], raw[13]);
        columns = ByteConverter.bytesToUnsignedShort(raw[14], raw[15]);
        statusCode = ByteConverter.bytesToUnsignedShort(raw[32], raw[33]);
        temperature = DoubleBytes.readDouble(raw, 16);
        voltage = DoubleBytes.readDouble(raw, 24);

        // flag bits stored at offsets 10-11
        int open = ByteConverter.bytesToUnsignedShort(raw[10], raw[11]);
        isOpen = (open & 1) != 0;
        isBusy = (open & 2) != 0;
        // isReady is the inverse of bit 2, unlike the two flags above. A flag word of 3 gives
        // open, busy and ready, while a word of 4 gives closed, idle and not ready.
        isReady = (open & 4) == 0;
    }

    public double getVoltage() {
        return voltage;
    }

    public double getTemperature() {
        return temperature;
    }

    public boolean isReady() {
        return isReady;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public int getSpeed() {
        return speed;
    }

    public int getRows() {
        return rows;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getColumns() {
        return columns;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getPaperType() {
        return paperType;
    }
}
