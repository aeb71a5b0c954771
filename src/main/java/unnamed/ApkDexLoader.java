package unnamed;

import dalvik.system.DexClassLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ApkDexLoader {
    /**
     * Returns false if any file or subdirectory fails to delete; the result of deleting dir itself
     * does not count.
     */
    public static boolean deleteRecursively(File dir) {
        boolean result = true;
        if(dir != null && dir.isDirectory()) {
            File[] subFiles = dir.listFiles();
            if(subFiles != null && subFiles.length > 0) {
                for(int i = subFiles.length - 1; i >= 0; --i) {
                    File subFile = subFiles[i];
                    if(subFile.isFile()) {
                        if(!subFile.delete()) {
                            result = false;
                        }
                    } else if(subFile.isDirectory()) {
                        if(!deleteRecursively(subFile)) {
                            result = false;
                        }
                    }
                }
            }

            dir.delete();
        }

        return result;
    }

    /**
     * Throws only if the output file cannot be opened; read and write errors are logged and the
     * stream is still closed.
     */
    public static void copyStream(File file, InputStream in) throws FileNotFoundException {
        if(in != null) {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];

                int len;
                while((len = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
            } catch (Throwable e) {
                AppLog.error("ApkLoader", e);
            }

            IoUtils.closeQuietly(fos);
        }
    }

    public static ClassLoader loadDex(String path, String packageName, String dirName, Class owner) {
        // The directory sits under the package's data folder, named by dirName.
        String codePath = "/data/data/" + packageName + "/" + dirName;
        File codeDir = new File(codePath);
        if (!codeDir.isDirectory()) {
            // A plain file at this path is removed first so a directory can be made in its place.
            if(codeDir.isFile()) {
                codeDir.delete();
            }

            codeDir.mkdir();
        } else {
            deleteRecursively(codeDir);
        }

        String libDir = codePath + "/extra";
        (new File(libDir)).mkdirs();
        // The copied file is named after the last segment of path.
        File file = new File(codeDir, path.substring(path.lastIndexOf('/') + 1));

        InputStream in = null;
        try {
            in = owner.getResourceAsStream(path);
            if (in == null) {
                in = owner.getResourceAsStream("/assets" + path);
            }

            // Where neither lookup finds the apk, the classes come from the class path, as the
            // shell's FindClass takes them.
            if (in == null) {
                return owner.getClassLoader();
            }

            copyStream(file, in);
        } catch (Throwable e) {
            AppLog.error("ApkLoader", e);
        }

        IoUtils.closeQuietly((Closeable) in);
        // The loader's parent is the owner's class loader, and libDir is its native library path.
        return new DexClassLoader(file.getAbsolutePath(), libDir, null, owner.getClassLoader());
    }
}
