package loader;

import android.content.Context;

import java.io.File;

import quavedex.DexPluginLoader;

public class ApkHashUtil {

    /**
     * MD5 of the installed apk file, in hex; null when it can't be read.
     */
    public static String getApkHash(Context context) {
        try {
            byte[] data = DexPluginLoader.readFileBytes(new File(context.getPackageCodePath()));
            return data == null ? null : Md5Util.md5Hex(data);
        } catch (Throwable e) {
            return null;
        }
    }
}
