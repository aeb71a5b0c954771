package loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Application configuration.
 */
public abstract class AppConfig {

    /**
     * Gets app id.
     */
    public abstract String getAppId();

    public abstract String getUuid();

    public abstract String getToken();

    /**
     * If encrypted.
     */
    public boolean isEncrypted() {
        return true;
    }

    /**
     * If compressed.
     */
    public boolean isCompressed() {
        return true;
    }

    /**
     * If upload enabled.
     */
    public boolean isUploadEnabled() {
        return true;
    }

    /**
     * If reporting is enabled.
     */
    public boolean isReportEnabled() {
        return true;
    }

    public long getExpireTime() {
        return -1;
    }

    public abstract Strategy getStrategy();

    /**
     * If sampling is enabled.
     */
    public boolean isSamplingEnabled() {
        return true;
    }

    /**
     * If realtime upload.
     */
    public boolean isRealtime() {
        return true;
    }

    /**
     * Get batch size of logs.
     */
    public int getBatchSize() {
        return 500;
    }

    /**
     * Get max cache size of logs.
     */
    public int getMaxSize() {
        return Integer.MAX_VALUE;
    }

    /**
     * Get max count of logs.
     */
    public int getMaxCount() {
        return 10;
    }

    /**
     * Get channel of current app.
     */
    public String getChannel() {
        return "";
    }

    /**
     * Get version name of current app.
     */
    public String getVersionName() {
        return "";
    }

    /**
     * Get user id.
     */
    public String getUserId() {
        return "";
    }

    /**
     * Get app name from the manifest meta-data.
     */
    public String getAppName() {
        Context context = Metrics.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("APP_NAME");
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Get extra tag.
     */
    public String getExtraTag() {
        return "";
    }

    /**
     * If current enabled or not.
     */
    public boolean isEnabled() {
        return true;
    }

    public boolean isAllowed() {
        Context context = Metrics.getInstance().getContext();
        return context == null || !ProcessUtils.isMainProcess(context);
    }
}
