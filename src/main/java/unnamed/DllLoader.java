/*
 * Loads a native library for JNI by copying it out of the app's assets into a cache directory and
 * passing the copied file to System.load. loadDll calls resolveDllFile, which builds the asset
 * path from the name, the platform and getLibrarySuffix, then calls extractDll. extractDll removes
 * earlier copies with cleanOldDlls and writes a fresh, time-stamped file. Each step logs a failure
 * and reports it as false or null rather than throwing.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;

/**
 * DLL加载器
 * 使用场景: JNI调用
 */
public class DllLoader
{
    /**
     * 加载Jni dll
     * @param name DLL名称（不含后缀）
     * @param cacheDir DLL缓存目录
     * @return 是否加载成功
     */
    public static boolean loadDll(String name, String cacheDir)
    {
        try
        {
            File jniDll = resolveDllFile(name, cacheDir);
            if (null == jniDll)
            {
                return false;
            }
            else
            {
                System.load(jniDll.getAbsolutePath());
                AppLog.debugFormat(LOG_TAG, "load dll %s ok path = %s", name, jniDll.getAbsoluteFile());
                return true;
            }
        }
        catch (Throwable e)
        {
            AppLog.error(LOG_TAG, e);
            return false;
        }
    }

    /**
     * 从资源中提取当前平台对应的动态库
     * @param name DLL名称（不含后缀）
     * @param cacheDir DLL缓存目录
     * @return 提取后的文件，失败时返回null
     */
    public static File resolveDllFile(String name, String cacheDir)
    {
        // The path is a slash, the name, then 64 only on Windows with a non-x86 architecture, then
        // the suffix; for example the name foo gives /foo64.dll on such a Windows host and /foo.so
        // on Linux.
        String resPath = "/" + String.format("%s%s%s", name, (PlatformUtils2.isWindows() && !PlatformUtils2.isX86Arch() ? "64" : ""), getLibrarySuffix());
        return extractDll(resPath, name, cacheDir);
    }

    /**
     * 提取指定的dll文件
     * @param resPath DLL资源文件路径
     * @param name DLL名称（不含后缀）
     * @param cacheDir DLL存放的目录
     * @return 提取后的文件，失败时返回null
     */
    public static File extractDll(String resPath, String name, String cacheDir)
    {
        try
        {
            InputStream in = AndroidUtils.openAssetStream(resPath);
            if (null == in)
            {
                AppLog.error(LOG_TAG, "load resource fail in=null resPath='%s'", resPath);
                return null;
            }
            AppLog.debugFormat(LOG_TAG, "%s resSize=%d", resPath, in.available());
            // Earlier copies matching the prefix are deleted before writing, and the current time
            // in milliseconds in the file name keeps each new copy's path distinct, for example
            // jni_foo_ followed by the milliseconds and .apl.
            String dllPrefix = DLL_PREFIX + name;
            cleanOldDlls(cacheDir, dllPrefix);
            long stamp = System.currentTimeMillis();
            String urlPath = dllPrefix + "_" + stamp + ".apl";
            File jniDll = new File(cacheDir, urlPath);
            FileTool.saveStream(jniDll, in);
            return jniDll;
        }
        catch (Throwable e)
        {
            AppLog.error(LOG_TAG, e);
        }
        return null;
    }

    /**
     * 获取当前系统的动态库后缀
     * @return 动态库后缀
     */
    public static String getLibrarySuffix()
    {
        // Mac gives .dylib, Linux gives .so, and every other platform falls back to .dll.
        if (PlatformUtils2.isMac())
        {
            return ".dylib";
        }
        else
        {
            return PlatformUtils2.isLinux() ? ".so" : ".dll";
        }
    }

    // 删除缓存目录中以指定前缀开头的旧动态库文件
    public static void cleanOldDlls(String cacheDir, String dllPrefix)
    {
        File dir = new File(cacheDir);
        // A plain file sitting at the cache path is deleted so that mkdir can create a directory
        // there; mkdir leaves an existing directory as it is.
        if (dir.isFile()) {
            dir.delete();
        }
        dir.mkdir();

        File[] files = dir.listFiles();
        if (null == files)
        {
            return;
        }
        for (int i = 0; i < files.length; i++)
        {
            File dllFile = files[i];
            String filename = dllFile.getName();
            // A file is removed only when it has both the jni_ plus name prefix and the .apl
            // extension, so other contents of the cache directory are left alone.
            if (filename.endsWith(".apl") && filename.startsWith(dllPrefix))
            {
                dllFile.delete();
            }
        }
    }


    public static final String LOG_TAG = "DllLoader";
    public static final String DLL_PREFIX = "jni_";
}
