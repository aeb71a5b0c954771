/*
 * Holds the current and previous serial device names and a timestamp. The Saveable2 base persists
 * them as a binary stream or as a JSON object, through paired doRead and doWrite overloads.
 * newObject and newArray let the base class create fresh instances and arrays of this type. A new
 * record holds empty names and a zero timestamp, and each setter returns this so calls can be
 * chained.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class SerialDeviceRecord extends Saveable2<SerialDeviceRecord> {
    /**
     * 时间戳
     */
    public long timestamp = 0L;

    public SerialDeviceRecord setPreviousDeviceName(String previousDeviceName) {
        this.previousDeviceName = previousDeviceName;
        return this;
    }

    /**
     * 上次设备名称
     */
    public String previousDeviceName = "";

    public String getCurrentDeviceName() {
        return currentDeviceName;
    }

    @Override
    public void doRead(JsonObject2 reader) {
        // These keys must match the ones written by doWrite(JsonObject2): currentSerialDeviceName,
        // preSerialDeviceName and time.
        currentDeviceName = reader.getString("currentSerialDeviceName");
        previousDeviceName = reader.getString("preSerialDeviceName");
        timestamp = reader.getLong("time");
    }

    @Override
    public void doWrite(DataWriter2 dest) throws UTFDataFormatException {
        // The binary order is current name, previous name, then timestamp, and doRead(DataReader)
        // reads in the same order. The stream carries no field names, so changing the order on one
        // side alone makes the other side misread the values.
        dest.writeUTF(currentDeviceName);
        dest.writeUTF(previousDeviceName);
        dest.writeLong(timestamp);
    }

    @Override
    public SerialDeviceRecord newObject() {
        return new SerialDeviceRecord();
    }

    @Override
    public SerialDeviceRecord[] newArray(int size) {
        return new SerialDeviceRecord[size];
    }

    public static final SerialDeviceRecord INSTANCE = new SerialDeviceRecord();
    /**
     * 当前连接设备
     */
    public String currentDeviceName = "";


    public SerialDeviceRecord setCurrentDeviceName(String currentDeviceName) {
        this.currentDeviceName = currentDeviceName;
        return this;
    }

    public SerialDeviceRecord setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }



    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        currentDeviceName = reader.readUTF();
        previousDeviceName = reader.readUTF();
        timestamp = reader.readLong();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 dest) {
        dest.putString("currentSerialDeviceName", currentDeviceName);
        dest.putString("preSerialDeviceName", previousDeviceName);
        dest.putLong("time", timestamp);
    }
}
