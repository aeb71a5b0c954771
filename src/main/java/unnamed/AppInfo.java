/*
 * A record of one installed app: package name, label, version code and name, first-install and
 * last-update times, and path. It can be stored in a binary stream or in a JSON object through the
 * Saveable2 read and write methods. Each method catches any Throwable and reports failure through
 * its return value instead of throwing. A read that fails partway leaves the fields it already
 * assigned overwritten, so the object can hold a mix of old and new values.
 */
package unnamed;

public class AppInfo extends Saveable2<AppInfo> {
    public String packageName = "";
    public String appName = "";
    public int versionCode = 0;
    public String versionName = "";
    public long firstInstallTime = 0;
    public long lastUpdateTime = 0;
    public String path = "";

    static {
        new AppInfo();
    }

    public AppInfo() {
    }

    @Override
    public AppInfo newObject() {
        return new AppInfo();
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            packageName = reader.readUTF();
            appName = reader.readUTF();
            versionCode = reader.readInt();
            versionName = reader.readUTF();
            firstInstallTime = reader.readLong();
            lastUpdateTime = reader.readLong();
            path = reader.readUTF();
            return true;
        } catch(Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(packageName);
            writer.writeUTF(appName);
            writer.writeInt(versionCode);
            writer.writeUTF(versionName);
            writer.writeLong(firstInstallTime);
            writer.writeLong(lastUpdateTime);
            writer.writeUTF(path);
            return true;
        } catch(Throwable e) {
            return false;
        }
    }

    @Override
    public AppInfo[] newArray(int size) {
        return new AppInfo[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            packageName = json.getString("packageName");
            appName = json.getString("appName");
            versionCode = json.getInt("versionCode");
            versionName = json.getString("versionName");
            firstInstallTime = json.getLong("firstInstallTime");
            lastUpdateTime = json.getLong("lastUpdateTime");
            path = json.getString("path");
            return json;
        } catch(Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putString("packageName", packageName);
            json.putString("appName", appName);
            json.putInt("versionCode", versionCode);
            json.putString("versionName", versionName);
            json.putLong("firstInstallTime", firstInstallTime);
            json.putLong("lastUpdateTime", lastUpdateTime);
            json.putString("path", path);
            return json;
        } catch(Throwable e) {
            return null;
        }
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }
}
