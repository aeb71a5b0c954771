/*
 * On Android, copies a native library from the app assets into a so directory under the app data
 * directory and adds that directory to the class loader's native library search path. Any other
 * host, a failed copy, or a class loader that is not a DexClassLoader ends the work with only a
 * log entry.
 */
package unnamed;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Android下把assets中的so拷贝到应用目录，并加入DexClassLoader的librarySearchPath.
 */
public class LoadApkHelper {

    public static String packageName = "com.quavedex.pos";

    public static void loadExternalLibs(ModuleRegistry2 context) {
        if (!context.getHost().isAndroid()) {
            AppLog.info("LoadApkHelper", "非Android，不需要处理，跳过");
            return;
        }

    	packageName = context.getHost().getContext().getPackageName();
    	// An empty package name falls back to the default value.
    	packageName = TextUtils2.isNullOrEmpty(packageName) ? "com.quavedex.pos" : packageName;
    	String librarySearchPath = context.getHost().getContext().getApplicationInfo().dataDir + "/so/";
    	AppLog.info("LoadApkHelper", "自定义librarySearchPath = " + librarySearchPath);
        // The path is registered only after the copy succeeded, so a failed copy leaves the loader
        // unchanged.
        if (!copyNativeLib(librarySearchPath)) {
            AppLog.info("LoadApkHelper", "拷贝assets目录下so失败 ~ " + librarySearchPath);
            return;
        }

        ClassLoader classLoader = context.getClass().getClassLoader();
        if (classLoader instanceof DexClassLoader) {
            LibraryPathUtils.visitLibraryPath((DexClassLoader) classLoader, librarySearchPath);
            AppLog.info("LoadApkHelper", "添加librarySearchPath成功 - " + librarySearchPath);
        } else {
            AppLog.info("LoadApkHelper", "不是DexClassLoader，不需要处理，跳过 - " + classLoader);
        }
    }

    /**
     * 拷贝so到librarySearchPath目录
     */
    public static boolean copyNativeLib(String libDir) {
    	InputStream fileStream = AndroidUtils.openAssetStream("/assets/libCashBoxJNI.so");
        File targetDir = new File(libDir);
        targetDir.mkdirs();
        try {
            // An existing file at this path is overwritten.
            String path = targetDir.getAbsolutePath() + "/libCashBoxJNI.so";
            copyStream(fileStream, path);
            // Only an IOException yields false; other exceptions propagate to the caller.
            return true;
        } catch (IOException e) {
            AppLog.error("LoadApkHelper", e);
            return false;
        }
    }

    public static void copyStream(InputStream is, String fsPath)
            throws IOException {
        BufferedInputStream in = new BufferedInputStream(is);
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(fsPath));
            int n;
            byte[] buffer = new byte[1024];
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The nested finally closes the output even when closing the input throws, so both
            // streams are closed on success and on failure.
            try {
                in.close();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }
}
