package unnamed;

/**
 * The body is 18 bytes: type, then latitude, longitude, speed and heading, each as two unsigned
 * shorts.
 */
public class LocationPacket extends EscherRecord {
    public byte[] packed;
    public double latitude;
    public double longitude;
    public double speed;
    public double heading;
    public int type;

    static {
        AbstractLogFacade.getLogger(LocationPacket.class);
    }

    public LocationPacket(double latitude, double longitude, double speed, double heading, int type) {
        super(FrameType.LOCATION);
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.heading = heading;
        this.type = type;
    }

    public LocationPacket(PacketFrame frame) {
        super(frame);

        byte[] bytes = this.getRecordBytes();
        this.type = ByteConverter.bytesToUnsignedShort(bytes[0], bytes[1]);

        // each value is stored as a whole part followed by a fractional part
        int whole = ByteConverter.bytesToUnsignedShort(bytes[2], bytes[3]);
        int fraction = ByteConverter.bytesToUnsignedShort(bytes[4], bytes[5]);
        // Latitude and speed fractions are in 1/1024 units, longitude and heading fractions in
        // 1/256. For example, whole 31 and fraction 512 give 31 + 512/1024 = 31.5.
        this.latitude = whole + (fraction / 1024.0);
        whole = ByteConverter.bytesToUnsignedShort(bytes[6], bytes[7]);
        fraction = ByteConverter.bytesToUnsignedShort(bytes[8], bytes[9]);
        this.longitude = whole + (fraction / 256.0);
        whole = ByteConverter.bytesToUnsignedShort(bytes[10], bytes[11]);
        fraction = ByteConverter.bytesToUnsignedShort(bytes[12], bytes[13]);
        this.speed = whole + (fraction / 1024.0);
        whole = ByteConverter.bytesToUnsignedShort(bytes[14], bytes[15]);
        fraction = ByteConverter.bytesToUnsignedShort(bytes[16], bytes[17]);
        this.heading = whole + (fraction / 256.0);
    }

    @Override
    public byte[] serialize() {
        // Offsets must match the constructor: type 0, then 2/4, 6/8, 10/12 and 14/16. Fractions
        // are truncated: a longitude of 121.3 stores 121 and 76 (0.3 * 256 = 76.8), which reads
        // back as 121.296875.
        this.packed = new byte[18];
        ByteConverter.writeShort(this.type, this.packed, 0);
        ByteConverter.writeShort((int) this.latitude, this.packed, 2);
        ByteConverter.writeShort((int) ((this.latitude - ((int) this.latitude)) * 1024.0), this.packed, 4);
        ByteConverter.writeShort((int) this.longitude, this.packed, 6);
        ByteConverter.writeShort((int) ((this.longitude - ((int) this.longitude)) * 256.0), this.packed, 8);
        ByteConverter.writeShort((int) this.speed, this.packed, 10);
        ByteConverter.writeShort((int) ((this.speed - ((int) this.speed)) * 1024.0), this.packed, 12);
        ByteConverter.writeShort((int) this.heading, this.packed, 14);
        ByteConverter.writeShort((int) ((this.heading - ((int) this.heading)) * 256.0), this.packed, 16);
        return encodeRecord(this.packed);
    }

    public int getType() {
        return this.type;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getSpeed() {
        return this.speed;
    }

    public double getHeading() {
        return this.heading;
    }
}
