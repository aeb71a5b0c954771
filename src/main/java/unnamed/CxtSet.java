/*
 * Holds an enable flag, a state text and an executable path, and serializes them in a fixed order:
 * a boolean, then two UTF strings. Both write overloads emit the same fields and both read
 * overloads consume the same ones, ignoring the int argument. Any failure is swallowed and
 * reported only as a false result.
 */
package unnamed;

public class CxtSet extends Saveable2<CxtSet> {
    /**
     * Shared instance whose fields stay public and mutable, so any change made through it is seen
     * by every holder.
     */
    public static final CxtSet DEFAULT = new CxtSet();
    public boolean enable = false;
    public String stateInfo;
    public String exePath;

    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeBoolean(enable);
            dataWriter.writeUTF(stateInfo);
            // The path goes through its getter on write and through its setter on read, so both
            // directions share one access point.
            dataWriter.writeUTF(getExePath());
            return true;
        } catch (Throwable t) {

        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 dataWriter, int i) {
        try {
            dataWriter.writeBoolean(enable);
            dataWriter.writeUTF(stateInfo);
            dataWriter.writeUTF(getExePath());
            return true;
        } catch (Throwable t) {

        }
        return false;
    }

    @Override
    public boolean read(DataReader dataReader) {

        try {
            // Fields are assigned as they are read. A failure partway leaves the earlier fields
            // already replaced while read returns false.
            enable = dataReader.readBoolean();
            stateInfo = dataReader.readUTF();
            setExePath(dataReader.readUTF());
            return true;
        } catch (Throwable t) {

        }
        return false;
    }

    @Override
    public boolean read(DataReader dataReader, int i) {

        try {
            enable = dataReader.readBoolean();
            stateInfo = dataReader.readUTF();
            setExePath(dataReader.readUTF());
            return true;
        } catch (Throwable t) {

        }
        return false;
    }

    @Override
    public CxtSet newObject() {
        return new CxtSet();
    }

    @Override
    public CxtSet[] newArray(int i) {
        return new CxtSet[i];
    }

    public String getExePath() {
        return exePath;
    }

    public void setExePath(String exePath) {
        this.exePath = exePath;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public void setStateInfo(String stateInfo) {
        this.stateInfo = stateInfo;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "CxtSet{" +
                "enable=" + enable +
                ", stateinfo=" + stateInfo +
                ", exePath=" + getExePath() +
                '}';
    }
}
