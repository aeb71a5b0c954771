package unnamed;

public abstract class BaseAppInfo {

    public final String key;

    public BaseAppInfo(String key) {
        this.key = key;
    }

    public String getPrefixedKey() {
        // For example, key "abc" gives "999_abc".
        return "999_" + key;
    }

    public abstract String getAppVersion();

    public String getKey() {
        return key;
    }

    public boolean isDefault() {
        // True only when key equals MetricsInitializer.SERVER_CHANNEL.
        return MetricsInitializer.SERVER_CHANNEL.equals(key);
    }

    public String getWinposKeyName() {
        return "winpos_px_android";
    }

    /**
     * The folder the crash dumps are compressed into (CrashDumpCleaner): "dump" under the working
     * directory, where the JVM leaves its hs_err files.
     */
    public String getDumpDir() {
        return new java.io.File("dump").getAbsolutePath();
    }

    public abstract String getModel();

    public abstract String getOsVersion();

    public abstract String getDeviceId();

    public abstract String getChannel();

    public abstract String getUserId();

}
