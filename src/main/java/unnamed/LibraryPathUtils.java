package unnamed;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Adds a directory to a class loader's native library search path, the way
 * mt.protect.Installer.addNativeLibraryDir does for its own directory.
 */
public class LibraryPathUtils {

    /**
     * Appends librarySearchPath to the loader's DexPathList.nativeLibraryDirectories (array or
     * List form). Errors are printed and ignored.
     */
    public static void visitLibraryPath(DexClassLoader classLoader, String librarySearchPath) {
        File libsDir = new File(librarySearchPath);
        try {
            Field pathListField = FieldFinder.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);
            Field nativeLibraryDirsField = FieldFinder.findField(dexPathList, "nativeLibraryDirectories");
            Object libDirs = nativeLibraryDirsField.get(dexPathList);
            if (libDirs instanceof File[]) {
                File[] oldLibsDirs = (File[]) libDirs;
                File[] newLibsDirs = new File[oldLibsDirs.length + 1];
                System.arraycopy(oldLibsDirs, 0, newLibsDirs, 0, oldLibsDirs.length);
                newLibsDirs[oldLibsDirs.length] = libsDir;
                nativeLibraryDirsField.set(dexPathList, newLibsDirs);
            } else if (libDirs instanceof List) {
                ((List) libDirs).add(libsDir);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
