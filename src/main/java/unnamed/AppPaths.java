/*
 * Computes a base directory once, when the interface is initialized. On Mac it is a fixed
 * Documents/POS/winpos folder under /Users/<user name>; on other platforms it is the working
 * directory.
 */
package unnamed;

import java.io.File;

public interface AppPaths {
    String userDir = System.getProperty("user.dir");

    /**
     * Must stay declared below userDir, which resolveBasePath reads.
     */
    String basePath = resolveBasePath();

    private static String resolveBasePath() {
        String ret;
        if (PlatformUtils2.isMac()) {
            ret = "/Users/" + System.getProperty("user.name") + "/Documents/POS/winpos/";
        } else {
            ret = userDir + File.separatorChar;
        }
        return ret;
    }

    boolean initialized = initialize();

    private static boolean initialize() {
        String androidDir = userDir + "android" + File.separatorChar;
        String pxAndroidDir = basePath + "PxAndroid" + File.separatorChar;

        return true;
    }
}
