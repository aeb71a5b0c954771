/*
 * Loads a native library stored as a classpath resource by copying it into rootdir under a name
 * like jni<millis>.apl and passing that path to System.load. The suffix is .dylib on Mac, .so on
 * Linux and .dll otherwise. Before each copy, initDllDir makes sure rootdir is a directory and
 * tries to delete earlier .apl files in it. loadDll32 goes ahead only when
 * PlatformUtils2.isX86Arch is true, and loadLib uses the same check to pick an x86 or x64 folder.
 * Errors are logged and returned as false, not thrown.
 */
package com.chen.util;

import com.chen.android.AndroidWrap;

import java.io.File;
import java.io.InputStream;
import unnamed.PlatformUtils2;

public class DllLoader {

    private static final String TAG = "DllLoader";

    /**
     * When the arch check fails, nothing is written to disk and false is returned.
     */
    public static boolean loadDll32(String filename, String rootdir) {
        boolean ret = true;
        if (!PlatformUtils2.isX86Arch()) {

            Log.e(TAG, "jdk is not 32bit");
            ret = false;
        }

        if (ret) {
            ret = loadDll(filename, rootdir);
        }
        return ret;
    }

    public static boolean loadDll(String filename, String rootdir) {
        boolean ret = true;

        try {

            initDllDir(rootdir);
            long t = System.currentTimeMillis();
            // With t = 1234 the copy goes to rootdir/jni1234.apl, and the .apl ending is what
            // initDllDir later matches for cleanup.
            File out = new File(rootdir, "jni" + t + ".apl");
            String suffix;

            if (PlatformUtils2.isMac()) {
                suffix = ".dylib";
            } else if (PlatformUtils2.isLinux()) {
                suffix = ".so";
            } else {
                suffix = ".dll";
            }

            try {

                // 从jar中提取dll到临时目录
                FileTool.writeFile(out, AndroidWrap.getResourceAsStream("/" + filename + suffix));

            } catch (Throwable ex) {
                Log.e(TAG, ex);

                // This return skips System.load when the copy fails.
                return false;
            }
            System.load(out.getAbsolutePath());

            Log.d(TAG, "load dll %s ok path = %s", filename, out.getAbsoluteFile());
        } catch (Throwable ex) {
            Log.e(TAG, ex);
            ret = false;
        }

        return ret;
    }

    public static boolean loadLib(String libName, String rootdir){
        try{
            String suffix;
            if (PlatformUtils2.isMac()) {
                suffix = ".dylib";
            } else if (PlatformUtils2.isLinux()) {
                suffix = ".so";
            } else {
                suffix = ".dll";
            }

            // For libName "foo" on Linux with isX86Arch false, resPath is "/libs/x64/foo.so".
            String resPath = "/libs/"+  (PlatformUtils2.isX86Arch()? "x86":"x64") + "/" + libName + suffix;
            InputStream is = AndroidWrap.getResourceAsStream(resPath);
            // This check runs before initDllDir, so a missing resource leaves rootdir and its old
            // .apl files untouched.
            if(is == null){
                Log.e(TAG, "not found lib data %s", resPath);
                return false;
            }
            try{
                initDllDir(rootdir);
                long t = System.currentTimeMillis();
                File out = new File(rootdir, "jni" + t + ".apl");
                FileTool.writeFile(out, is);
                System.load(out.getAbsolutePath());
                Log.d(TAG, "load lib %s resPath=%s ok path = %s", libName,resPath, out.getAbsoluteFile());
                return true;
            }catch(Throwable ex){
                Log.e(TAG, ex);
            }finally{
                IOTool.safeClose(is);
            }

        }catch(Throwable ex){
            Log.e(TAG, ex);
        }

        return false;

    }

    private static void initDllDir(String rootdir) {

        File f = new File(rootdir);

        // A plain file at this path is removed so that mkdir can create the directory, and the
        // result of mkdir is ignored.
        if (f.isFile()) {
            f.delete();
        }
        f.mkdir();

        File fs[] = f.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (fs != null) {
          for (int i = 0; i < fs.length; i++) {
            File file = fs[i];

            if (file.getName().endsWith(".apl")) {
              file.delete();
            }
          }
        }
    }
}
