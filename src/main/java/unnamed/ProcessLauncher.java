package unnamed;

import android.os.Handler;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import dalvik.system.DexClassLoader;

/**
 * Starts a downloaded client version on Android (the desktop form is WinAppRunner): loads the
 * launch class from the version's apk, its optimised dex kept in the app's dexDirName folder, and
 * hands the new instance to the runtime, which passes it to the running launcher's comparator
 * (AndroidMain takes it there as its callback delegate). The launch state is 1 once the class is
 * handed over, 2 when the apk or its class cannot be loaded.
 */
public class ProcessLauncher {

    public final String dexDirName;
    public final String apkPath;
    public final String versionId;
    public final AtomicInteger launchState;

    public ProcessLauncher(String dexDirName, String apkPath, String versionId, AtomicInteger launchState) {
        this.dexDirName = dexDirName;
        this.apkPath = apkPath;
        this.versionId = versionId;
        this.launchState = launchState;
    }

    /**
     * True when the new version's launch class was loaded and handed to the runtime.
     */
    public boolean launch(ClassLoader parent, ViewFactory host, String className, ModuleController runtime) {
        try {
            File dexDir = host.getContext().getDir(this.dexDirName, 0);
            DexClassLoader loader = new DexClassLoader(this.apkPath, dexDir.getAbsolutePath(), null, parent);
            Object main = loader.loadClass(className).newInstance();
            if (!(main instanceof Handler.Callback)) {
                AppLog.errorFormat("ProcessLauncher", "%s of version %s is no launcher: %s", className, this.versionId, main);
                this.launchState.set(2);
                return false;
            }
            this.launchState.set(1);
            AppLog.infoFormat("ProcessLauncher", "version %s loaded from %s", this.versionId, this.apkPath);
            runtime.process(main);
            return true;
        } catch (Throwable e) {
            AppLog.error("ProcessLauncher", e);
            this.launchState.set(2);
            return false;
        }
    }
}
