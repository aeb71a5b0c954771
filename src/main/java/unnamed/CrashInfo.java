/*
 * Holds one crash record of five numeric fields and moves it between a binary stream and a JSON
 * object through the Saveable2 hooks. Both forms use the same field order: crashType, errCode,
 * crashTime, crashPid, pid.
 */
package unnamed;

import java.io.EOFException;

public class CrashInfo extends Saveable2<CrashInfo> {

    public static final CrashInfo EMPTY = new CrashInfo();

    public int crashType;
    public int errCode;
    public long crashTime;
    public int crashPid;
    public int pid;

    @Override
    public CrashInfo[] newArray(int size) {
        return new CrashInfo[size];
    }
    public long getCrashTime() {
        return crashTime;
    }

    public int getCrashType() {
        return crashType;
    }

    @Override
    public void doRead(JsonObject2 data) {
        crashType = data.getInt("crashType");
        errCode = data.getInt("errCode");
        crashTime = data.getLong("crashTime");
        crashPid = data.getInt("crashPid");
        pid = data.getInt("pid");
    }

    @Override
    public void doWrite(DataWriter2 output) {
        output.writeInt(crashType);
        output.writeInt(errCode);
        output.writeLong(crashTime);
        output.writeInt(crashPid);
        output.writeInt(pid);
    }

    @Override
    public JsonObject2 write(JsonObject2 data) {
        // The superclass builds the JSON, and the readable crashTimeStr is added only when that
        // produced an object. doRead(JsonObject2) never reads it back.
        data = super.write(data);
        if (data != null) {
            data.putString("crashTimeStr", Clock.format(crashTime));
        }
        return data;
    }

    @Override
    public CrashInfo newObject() {
        return new CrashInfo();
    }

    @Override
    public boolean doRead(DataReader input) throws EOFException {
        crashType = input.readInt();
        errCode = input.readInt();
        crashTime = input.readLong();
        crashPid = input.readInt();
        pid = input.readInt();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 data) {
        data.putInt("crashType", crashType);
        data.putInt("errCode", errCode);
        data.putLong("crashTime", crashTime);
        data.putInt("crashPid", crashPid);
        data.putInt("pid", pid);
    }
}
