package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The version of an app that the app status service offers (VersionErrorInfo's "versioninfo"):
 * its download URL, version name and version code, the MD5 of the file and the change log shown
 * before installing. Saved as JSON or binary.
 */
public class AppVersionInfo extends Saveable2<AppVersionInfo> {

    /**
     * Shared instance, used as the prototype to read others from.
     */
    public static final AppVersionInfo INSTANCE = new AppVersionInfo();

    public String appUrl = "";
    public String versionName = "";
    public int currentVersion;
    public String md5 = "";
    public String changeLog = "";

    public String getAppUrl() {
        return appUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public String getMd5() {
        return md5;
    }

    public String getChangeLog() {
        return changeLog;
    }

    @Override
    public AppVersionInfo[] newArray(int size) {
        return new AppVersionInfo[size];
    }

    @Override
    public AppVersionInfo newObject() {
        return new AppVersionInfo();
    }

    @Override
    public void doRead(JsonObject2 obj) {
        // The JSON keys must match doWrite.
        appUrl = obj.getString("appUrl");
        versionName = obj.getString("versionName");
        currentVersion = obj.getInt("currentVersion");
        md5 = obj.getString("md5");
        changeLog = obj.getString("changeLog");
    }

    @Override
    public void doWrite(JsonObject2 obj) {
        obj.putString("appUrl", appUrl);
        obj.putString("versionName", versionName);
        obj.putInt("currentVersion", currentVersion);
        obj.putString("md5", md5);
        obj.putString("changeLog", changeLog);
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        // Binary order: appUrl, versionName, currentVersion, md5, changeLog, as doWrite writes it.
        appUrl = in.readUTF();
        versionName = in.readUTF();
        currentVersion = in.readInt();
        md5 = in.readUTF();
        changeLog = in.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeUTF(appUrl);
        out.writeUTF(versionName);
        out.writeInt(currentVersion);
        out.writeUTF(md5);
        out.writeUTF(changeLog);
    }
}
