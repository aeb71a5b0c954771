package unnamed;

import java.io.UTFDataFormatException;

/**
 * Writing side of the binary format that DataReader reads back: numbers are big-endian, strings
 * are length-prefixed modified UTF-8. A reader must call the matching read methods in the same
 * order as the writes.
 */
public interface DataWriter2 {

    void write(int b);

    void write(byte[] data);

    void write(byte[] data, int offset, int length);

    void writeBoolean(boolean value);

    void writeByte(int value);

    void writeShort(int value);

    void writeInt(int value);

    void writeLong(long value);

    void writeFloat(float value);

    void writeDouble(double value);

    /**
     * Unsigned short length, then the encoded characters; null is written as "".
     */
    void writeUTF(String value) throws UTFDataFormatException;

    /**
     * Int length, then the encoded characters, for text longer than 65535 bytes.
     */
    void writeLongUTF(String value);

    /**
     * Zigzag variable-length form, read back by DataReader.readSInt64.
     */
    void writeSInt64(long value);

    /**
     * Written as writeInt; null is written as 0.
     */
    default void writeInteger(Integer value) {
        writeInt(value == null ? 0 : value);
    }

    /**
     * Written as writeLong; null is written as 0.
     */
    default void writeValue(Long value) {
        writeLong(value == null ? 0L : value);
    }

    /**
     * @see #writeValue(Long)
     */
    default void writeObject(Long value) {
        writeValue(value);
    }

    /**
     * @see #writeValue(Long)
     */
    default void writeBoxedLong(Long value) {
        writeValue(value);
    }
}
