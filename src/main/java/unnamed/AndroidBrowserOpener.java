/*
 * Opens URLs and APK files on Android by firing ACTION_VIEW intents through the held Context.
 * parseCode first looks up Chrome's ApplicationInfo. When Chrome is found, the intent is pinned to
 * Chrome's package and sent. Only a "no matching activity" result (2) makes it clear the package
 * and retry with whatever handler the system picks. startIntent turns the outcome of startActivity
 * into the numeric code that parseCode passes back, and isValidFile sends an existing file as an
 * APK view intent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.io.File;

public class AndroidBrowserOpener implements PathChecker
{
    /**
     * Used for every startActivity call and for the PackageManager lookup.
     */
    public final Context context;
    
    public AndroidBrowserOpener(final Context context) {
        this.context = context;
    }
    
    @Override
    public boolean isReady() {
        // Always reports ready, so nothing needs to run before parseCode.
        return true;
    }
    
    @Override
    public int parseCode(final String url) {
        AppLog.debugFormat("AndroidBrowserService", "open url %s", new Object[] { url });
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // Null when Chrome isn't installed or the lookup threw; then the pinned attempt is skipped
        // and the intent goes straight to the unpinned start.
        final ApplicationInfo chromeInfo = this.findChromeInfo();
        AppLog.infoFormat("AndroidBrowserService", "chrome appInfo=%s", chromeInfo);
        if (chromeInfo != null) {
            intent.setPackage("com.android.chrome");
            final int a = this.startIntent(intent);
            // Codes 0, 1 and 3 are returned as they are. Example: with Chrome disabled,
            // startActivity throws ActivityNotFoundException, startIntent returns 2, and the code
            // falls through to the retry.
            if (a != 2) {
                return a;
            }
            // Without clearing the package, the second attempt would again be limited to Chrome
            // and fail the same way.
            intent.setPackage(null);
        }
        return this.startIntent(intent);
    }
    
    // 0: started, 1: started in Chrome, 2: no matching activity, 3: other failure
    public final int startIntent(final Intent intent) {
        try {
            this.context.startActivity(intent);
        }
        catch (final ActivityNotFoundException e) {
            AppLog.error("AndroidBrowserService", e);
            return 2;
        }
        catch (final Throwable e) {
            AppLog.error("AndroidBrowserService", e);
            return 3;
        }
        // The result is decided from the intent's package, so the retry after setPackage(null)
        // yields 0 and not 1.
        return "com.android.chrome".equals(intent.getPackage()) ? 1 : 0;
    }
    
    public final ApplicationInfo findChromeInfo() {
        try {
            // 128 is PackageManager.GET_META_DATA. The lookup throws NameNotFoundException when
            // the package is absent, and the catch turns that into null.
            return this.context.getPackageManager().getApplicationInfo("com.android.chrome", 128);
        }
        catch (Exception e) {
            AppLog.error("AndroidBrowserService", e);
            return null;
        }
    }
    
    @Override
    public boolean isValidFile(final File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        try {
            final Intent intent = new Intent("android.intent.action.VIEW");
            // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000), which lets startActivity work when
            // the context is not an Activity.
            intent.addFlags(268435456);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            this.context.startActivity(intent);
        }
        catch (Exception e) {
            AppLog.error("AndroidBrowserService", e);
            return false;
        }
        // True only means startActivity returned without throwing, not that any app handled the
        // file.
        return true;
    }
}
