package loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The apps that share a device uuid through their "<package>.UUIDprovider".
 */
public class AppPackages {
    public static final List<String> DEFAULT_PACKAGES = Collections.unmodifiableList(Arrays.asList("com.quavedex.pos"));

    /**
     * A comma-separated package list set under "packages" in the "uuid_store" preferences; "" when
     * none is set.
     */
    public static String getConfig(Context context) {
        return context.getSharedPreferences(IdChecker.PREFERENCES, Context.MODE_PRIVATE).getString("packages", "");
    }

    /**
     * The installed packages of config, or of DEFAULT_PACKAGES when config is empty. The list may
     * be changed by the caller.
     */
    public static List<String> getPackages(Context context, String config) {
        List<String> names = TextUtils.isEmpty(config) ? DEFAULT_PACKAGES : Arrays.asList(config.split(","));
        List<String> packages = new ArrayList<>();
        PackageManager manager = context.getPackageManager();
        for (String name : names) {
            String pkg = name.trim();
            if (pkg.length() == 0 || packages.contains(pkg)) {
                continue;
            }
            try {
                manager.getPackageInfo(pkg, 0);
                packages.add(pkg);
            } catch (Throwable e) {
                // not installed
            }
        }
        return packages;
    }
}
