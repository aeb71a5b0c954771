package loader;

/**
 * What an ANR report takes from the app at the time of the ANR (Metrics.getMonitor): the app's
 * version, the config's extra tag, whether the app was in the foreground, the page shown and the
 * hash of the installed apk.
 */
public class MenuCodeEntry {
    public final String anrVersion;
    public final String extra;
    /**
     * "foreground" or "background".
     */
    public final String reason;
    public final String activity;
    public final String apkHash;
    /**
     * The version name's suffix after its last '-' (as "debug" in "2.43.20-debug"), empty for a
     * release version: builds with a suffix are not matched by their apk hash.
     */
    public final String ignoreApkHash;

    public MenuCodeEntry(String anrVersion, String extra, String reason, String activity, String apkHash, String ignoreApkHash) {
        this.anrVersion = anrVersion;
        this.extra = extra;
        this.reason = reason;
        this.activity = activity;
        this.apkHash = apkHash;
        this.ignoreApkHash = ignoreApkHash;
    }

    public String getAnrVersion() {
        return anrVersion;
    }

    public String getExtra() {
        return extra;
    }

    public String getReason() {
        return reason;
    }

    public String getActivity() {
        return activity;
    }

    public String getApkHash() {
        return apkHash;
    }

    public String getIgnoreApkHash() {
        return ignoreApkHash;
    }
}
