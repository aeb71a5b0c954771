/*
 * Records the state of one patch: version, size, checksum, start time, progress value, state,
 * error details and process name. It converts to and from two forms: a JSON object keyed by the
 * field names, and a binary stream written field by field. The Saveable2 base gets fresh instances
 * and arrays through newObject and newArray. getProgressPercent turns value and size into a whole
 * percentage.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class PatchInfo extends Saveable2<PatchInfo> {
    static {
        new PatchInfo();
    }

    public int crc;
    public int errCode;
    public String errMsg;
    public String process;
    public int size;
    public long startTime;
    public int state;
    public int value;
    public String version;

    @Override
    public PatchInfo[] newArray(int i) {
        return new PatchInfo[i];
    }

    @Override
    public PatchInfo newObject() {
        return new PatchInfo();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getProcess() {
        return this.process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return this.errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    /**
     * Returns 0 when size is zero or negative, 100 once value reaches or passes size, and
     * otherwise value*100/size rounded down; for value 30 and size 120 that is 3000/120 = 25. The
     * multiply is done in long, so a value above about 21 million cannot overflow int before the
     * division.
     */
    public int getProgressPercent() {
        int i = 100;
        if (this.size <= 0) {
            return 0;
        }
        if (this.value < this.size) {
            i = (int) (this.value * 100L / this.size);
        }
        return i;
    }

    @Override
    public void doRead(JsonObject2 json) {
        this.version = json.getString("version");
        this.size = json.getInt("size");
        this.crc = json.getInt("crc");
        this.startTime = json.getLong("startTime");
        this.state = json.getInt("state");
        this.value = json.getInt("value");
        this.errCode = json.getInt("errCode");
        this.errMsg = json.getString("errMsg");
        this.process = json.getString("process");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.put("version", this.version);
        json.put("size", this.size);
        json.put("crc", this.crc);
        json.put("startTime", this.startTime);
        json.put("state", this.state);
        json.put("value", this.value);
        json.put("errCode", this.errCode);
        json.put("errMsg", this.errMsg);
        json.put("process", this.process);
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        writer.writeUTF(this.version);
        writer.writeInt(this.size);
        writer.writeInt(this.crc);
        writer.writeLong(this.startTime);
        writer.writeInt(this.state);
        writer.writeInt(this.value);
        writer.writeInt(this.errCode);
        writer.writeUTF(this.errMsg);
        writer.writeUTF(this.process);
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // Reads in the same order doWrite writes and always reports success; a short stream
        // surfaces as EOFException rather than as a false return.
        this.version = reader.readUTF();
        this.size = reader.readInt();
        this.crc = reader.readInt();
        this.startTime = reader.readLong();
        this.state = reader.readInt();
        this.value = reader.readInt();
        this.errCode = reader.readInt();
        this.errMsg = reader.readUTF();
        this.process = reader.readUTF();
        return true;
    }
}
