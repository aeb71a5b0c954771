/*
 * Holds an error code with optional app version info, and reads or writes them as JSON or as a
 * binary stream with or without a version. Every reader and writer handles versionInfo before
 * errCode, so a binary form must be read by the counterpart of the writer that produced it. EMPTY
 * is a shared instance with code 0 and no version info.
 */
package unnamed;

import java.io.EOFException;

public class VersionErrorInfo extends Saveable2<VersionErrorInfo> {

    public static final VersionErrorInfo EMPTY = new VersionErrorInfo();

    public int errCode = 0;
    public AppVersionInfo versionInfo;

    public int getErrCode() {
        return errCode;
    }

    public VersionErrorInfo() {
        super();
    }

    @Override
    public VersionErrorInfo[] newArray(int size) {
        return new VersionErrorInfo[size];
    }

    @Override
    public void doRead(JsonObject2 obj) {
        versionInfo = (AppVersionInfo) obj.readObject("versioninfo", AppVersionInfo.INSTANCE);
        errCode = obj.getInt("errCode");
    }

    @Override
    public boolean doRead(DataReader t, int version) throws EOFException {
        // Matches doWrite(DataWriter2, int): the version info first, then the code.
        versionInfo = AppVersionInfo.INSTANCE.readCheckObject(t, version);
        errCode = t.readInt();
        // Always reports success; data that ends early surfaces as an EOFException.
        return true;
    }

    @Override
    public void doWrite(JsonObject2 obj) {
        obj.putObject("versioninfo", versionInfo);
        obj.putInt("errCode", errCode);
    }

    @Override
    public void doWrite(DataWriter2 t, int version) {
        writeSaveable(t, versionInfo, version);
        t.writeInt(errCode);
    }

    @Override
    public VersionErrorInfo newObject() {
        return new VersionErrorInfo();
    }

    public VersionErrorInfo(int errCode) {
        this.errCode = errCode;
    }

    public AppVersionInfo getVersionInfo() {
        return versionInfo;
    }

    @Override
    public boolean doRead(DataReader t) throws EOFException {
        // The unversioned counterpart of doWrite(DataWriter2).
        versionInfo = AppVersionInfo.INSTANCE.readCheckObject(t);
        errCode = t.readInt();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 t) {
        writeSaveable(t, versionInfo);
        t.writeInt(errCode);
    }

}
