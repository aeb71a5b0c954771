/*
 * Loads a plugin class from a versioned apk kept under an app's data directory and returns an
 * instance built through the class's first public constructor. loadApk lists the apks named after
 * the plugin, extracts a bundled copy from the class path when none is found or on its retry pass,
 * and tries them from the end of their sorted order backwards. If an apk compares older than the
 * requested version, loadApk retries instead. createDexClassLoader keeps a per-app folder of
 * optimized dex output and empties it whenever the recorded apk path changes. retryAllowed is
 * shared state that permits at most one recursive retry per loader instance.
 */
package quavedex;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DexPluginLoader {
    private final String dexFileName;
    /**
     * Cleared before the single retry loadApk may make, so a second failure returns instead of
     * recursing again. It is never reset, so later calls on the same instance run in retry mode
     * and always re-extract the bundled apk.
     */
    private boolean retryAllowed = true;
    /**
     * Path of the apk whose class was last instantiated successfully.
     */
    private String loadedApkPath = null;
    /**
     * The app name is appended to this to reach the app's own folder.
     */
    private String dataDirPrefix = "/data/data/";

    public DexPluginLoader(String dexFileName) {
        this.dexFileName = dexFileName;
    }

    public static int toInt(String text) {
        int result = 0;
        // Parses the leading integer of text, allowing a minus sign only in first position. Null,
        // empty, digitless or overflowing input gives 0. Examples: "12abc" is cut at index 2 and
        // gives 12; "-" alone fails parseInt and gives 0.
        if (text != null && text.length() > 0) {
            int length = text.length();

            int end;
            for (end = 0; end < length; ++end) {
                char ch = text.charAt(end);
                if ((ch < '0' || ch > '9') && (end != 0 || ch != '-')) {
                    break;
                }
            }

            if (end != length) {
                text = text.substring(0, end);
            }

            try {
                result = Integer.parseInt(text);
            } catch (Exception e) {
                result = 0;
            }
        }

        return result;
    }

    private DexClassLoader createDexClassLoader(String apkPath, String appName, ClassLoader parentClassLoader) throws IOException {
        // Optimized output goes to <prefix><app>/<dexFileName>. The _info file next to it holds
        // the apk path used last.
        String dexDir = this.dataDirPrefix + appName + "/" + this.dexFileName;

        File file = new File(dexDir);
        File infoFile = new File(this.dataDirPrefix + appName + "/" + this.dexFileName + "_info");
        boolean needCleanOldDex = true;

        // Null when the info file is missing, in which case needCleanOldDex stays true.
        byte data[] = readFileBytes(infoFile);
        if (data != null) {
            try {
                ExpandableDataStream expandableDataStream = new ExpandableDataStream(data);
                String storedApkPath = expandableDataStream.readUTF();
                if (storedApkPath.equals(apkPath)) {
                    needCleanOldDex = false;
                } else {
                    needCleanOldDex = true;
                }
            } catch (Throwable throwable) {
                Log2.logException("FindClass", throwable);
                needCleanOldDex = true;
            }
        }

        Log2.debugFormat("FindClass", "needCleanOldDex = %s", Boolean.valueOf(needCleanOldDex));
        // A plain file with the folder's name is deleted so the directory can be created; a
        // freshly made directory needs no cleaning.
        if (!file.isDirectory()) {
            if (file.isFile()) {
                file.delete();
            }
            file.mkdir();
        } else if (needCleanOldDex) {
            File files[] = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    Log2.debugFormat("FindClass", "del old dex File %s", new Object[]{files[i].getAbsolutePath()});
                    files[i].delete();
                }
            }
        }
        // The record is written only when cleaning, so an unchanged apk path leaves the info file
        // as it is.
        if (needCleanOldDex) {
            try {
                ExpandableDataStream expandableDataStream1 = new ExpandableDataStream(1024);
                expandableDataStream1.writeUTF(apkPath);
                writeFile(infoFile, expandableDataStream1);
            } catch (Throwable throwable) {
                Log2.logException("FindClass", throwable);
            }
        }
        // There is no native library path; class lookups delegate to parentClassLoader.
        DexClassLoader dexClassLoader = new DexClassLoader(apkPath, dexDir, null, parentClassLoader);
        return dexClassLoader;
    }

    public static void copyStream(File file, InputStream inputStream) throws IOException {
        // A null stream leaves the file unopened, so a missing bundled resource makes this do
        // nothing; otherwise the file is overwritten in 1024-byte chunks and both streams are
        // closed.
        if (inputStream != null) {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                byte bytes[] = new byte[1024];
                while (true) {
                    int read = inputStream.read(bytes);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(bytes, 0, read);
                }
            } finally {
                try {
                    inputStream.close();
                } finally {
                    fileOutputStream.close();
                }
            }
        }
    }

    public static void writeFile(File file, ExpandableDataStream expandableDataStream) throws IOException {
        // Only the first size() bytes of the stream are written.
        writeBytes(file, expandableDataStream.toByteArray(), 0, expandableDataStream.size());
    }

    public static void writeBytes(File file, byte[] bobyte, int offSet, int size) throws IOException {
        // Overwrites the file. A failed write is logged, not thrown, while open and close failures
        // propagate as IOException.
        file.setWritable(true);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(bobyte, offSet, size);
        } catch (Exception e) {
            Log2.logException("FindClass", e);
        }
        fileOutputStream.close();
    }

    public static boolean readFully(InputStream inputStream, byte[] buffer) {
        boolean ok;
        int length = buffer.length;
        int pos = 0;
        ok = false;
        // Returns true once the buffer is full, and false when the stream ends early or a read
        // throws. Example: a 10-byte buffer over an 8-byte stream logs size=2 and returns false;
        // an empty buffer returns true at once.
        while (true) {
            try {
                if (length <= 0) {
                    ok = true;
                    return true;
                }
                int read = inputStream.read(buffer, pos, length);
                if (read == -1) {
                    break;
                }
                length -= read;
                pos += read;
            } catch (Exception e) {
                Log2.logException("FindClass", e);
                return ok;
            }
        }
        Log2.info("FindClass", new StringBuilder().append("readFully size=").append(length).toString());
        return ok;
    }

    public static byte[] readFileBytes(File file) throws IOException {
        byte[] buffer;
        // The array is sized from file.length(); null is returned when the path is not a regular
        // file.
        if (file.isFile()) {
            buffer = new byte[((int) file.length())];
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                readFully(fileInputStream, buffer);
            } catch (Exception ignored) {
            }
            fileInputStream.close();
        } else {
            buffer = null;
        }


        return buffer;
    }

    private ApkInfo[] listApkFiles(String dirPath, String apkName) {
        // Matches names of the form <apkName><one skipped character><version>.apk; the length
        // check requires a version of at least two characters. Example: apkName "core" and
        // "core_1.2.apk" give version "1.2", while "core_1.apk" is skipped. The result is sorted
        // by ApkInfo's ordering, or is null when the folder is missing, empty or has no match.
        String[] fileNames = new File(dirPath).list();
        ApkInfo[] apkInfos;
        if (fileNames != null && fileNames.length >= 1) {
            List<ApkInfo> apkInfoList = new ArrayList<ApkInfo>(fileNames.length);
            for (int i = 0; i < fileNames.length; i++) {
                String fileName = fileNames[i];
                if (fileName != null && fileName.startsWith(apkName) && fileName.endsWith(".apk") && fileName.length() > apkName.length() + 6) {
                    String nameVersion = fileName.substring(apkName.length() + 1, fileName.length() - 4);
                    apkInfoList.add(new ApkInfo(fileName, nameVersion));
                }
            }
            if (apkInfoList.isEmpty()) {
                apkInfos = null;
            } else {
                apkInfos = new ApkInfo[apkInfoList.size()];
                apkInfoList.toArray(apkInfos);
                Arrays.sort(apkInfos);
            }
        } else {
            apkInfos = null;
        }
        return apkInfos;
    }

    /**
     * Used only where no apk exists. A null loader means the loader of this class.
     */
    private Object newInstanceFromClassPath(ClassLoader parentClassLoader, String className) {
        try {
            // The class is instantiated through its first public constructor with no arguments;
            // any failure, including a class with no public constructor, is logged and gives null.
            ClassLoader classLoader = parentClassLoader != null ? parentClassLoader : getClass().getClassLoader();
            Log2.info("FindClass", "loadClass from class path " + className);
            return classLoader.loadClass(className).getConstructors()[0].newInstance();
        } catch (Throwable t) {
            Log2.logException("FindClass", t);
            return null;
        }
    }

    public Object loadApk(String appName, String apkName, String apkVersion, ClassLoader parentClassLoader, String className) {
        // Returns a new instance of className, or null when every source fails. If no apk is
        // installed, the class-path fallback is used only after the bundled extraction also finds
        // nothing.
        Object newInstance = null;
        Log2.debugFormat("FindClass", "load Apk %s %s %s %s %s %s", appName, apkName, apkVersion, parentClassLoader, className, Boolean.valueOf(this.retryAllowed));
        String apksDir = this.dataDirPrefix + appName + "/apks";
        File file = new File(apksDir);
        try {
            if (!file.isDirectory()) {
                // The result of mkdir is not checked; a folder that cannot be listed makes
                // listApkFiles return null.
                file.mkdir();
            }
            ApkInfo[] apks = listApkFiles(apksDir, apkName);
            if (apks == null) {
                Log2.debug("FindClass", "apks empty");
            } else {
                for (int i = 0; i < apks.length; i++) {
                    Log2.debugFormat("FindClass", "apks %d = %s", Integer.valueOf(i), apks[i]);
                }
            }
            if (apks == null || apks.length < 1 || !this.retryAllowed) {
                // Extract the bundled apk from the resources
                try {
                    // Overwrites an installed file of the same name; a missing resource leaves the
                    // folder as it was.
                    String assetPath = "/" + apkName + "_" + apkVersion + ".apk";
                    InputStream inputStream = getClass().getResourceAsStream(assetPath);
                    Log2.debugFormat("FindClass", "path=%s in=%s", assetPath, inputStream);
                    copyStream(new File(file, apkName + "_" + apkVersion + ".apk"), inputStream);
                } catch (Throwable t) {
                    Log2.logException("FindClass", t);
                }
                apks = listApkFiles(apksDir, apkName);
            }
            if (apks == null || apks.length < 1) {
                Log2.error("FindClass", "apks == null");
                // Neither an installed nor a bundled apk exists: the class comes from the class path.
                return newInstanceFromClassPath(parentClassLoader, className);
            }
            // Newest apk first
            for (int i2 = apks.length - 1; i2 >= 0; i2--) {
                ApkInfo apkInfo = apks[i2];
                String version = apkInfo.getVersion();
                String apkPath = apksDir + "/" + apkInfo.getName();
                Log2.debug("FindClass", "apkPath=" + apkPath);
                // When this apk compares below apkVersion on the first pass, loadApk retries
                // instead, and the retry extracts the bundled apk before listing again. On the
                // retry this check is skipped, so older apks are tried as well.
                if (ApkInfo.compareVersionStrings(version, apkVersion) < 0 && this.retryAllowed) {
                    this.retryAllowed = false;
                    return loadApk(appName, apkName, apkVersion, parentClassLoader, className);
                }
                try {
                    Log2.info("FindClass", "start loadDex");
                    DexClassLoader dexClassLoader = createDexClassLoader(apkPath, appName, parentClassLoader);
                    try {
                        Log2.info("FindClass", "loadClass " + className);
                        Class pluginClass = dexClassLoader.loadClass(className);
                        Log2.debugFormat("FindClass", "class=%s  start newInstance", new Object[]{version});
                        // Succeeds only if the first public constructor takes no arguments.
                        // Failures are logged and leave newInstance null, so the loop moves on to
                        // the next apk.
                        Constructor constructor = pluginClass.getConstructors()[0];
                        newInstance = constructor.newInstance(new Object[0]);
                    } catch (Throwable t) {
                        Log2.logException("FindClass", t);
                    }
                    Log2.infoFormat("FindClass", "loadClass ret =%s", newInstance);
                    if (newInstance != null) {
                        this.loadedApkPath = apkPath;
                        // On success, apks before this one in sorted order are deleted, leaving
                        // the loaded apk and any later ones that already failed.
                        for (int i3 = 0; i3 < i2; i3++) {
                            Log2.debugFormat("FindClass", "del old apks = %s", apks[i3]);
                            new File(apksDir + "/" + apks[i3].getName()).delete();
                        }
                        break;
                    }
                } catch (Exception e) {
                    Log2.logException("FindClass", e);
                }
            }
        } catch (Throwable t) {
            Log2.logException("FindClass", t);
        }
        // When every apk failed, one full retry follows, and it also re-extracts the bundled apk.
        if (newInstance == null && this.retryAllowed) {
            this.retryAllowed = false;
            newInstance = loadApk(appName, apkName, apkVersion, parentClassLoader, className);
        }
        return newInstance;
    }
}
