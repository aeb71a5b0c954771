/*
 * Reads a version for each named module through ModuleVersionReader and returns the versions in a
 * map keyed by module name.
 */
package vellerel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 模块版本收集器
 */
public class ModuleVersionCollector {

    private ModuleVersionReader reader = null;
    private int retries = 0;

    public ModuleVersionCollector() {
        this.reader = new ModuleVersionReader();
    }

    public Map collectVersions(String baseDir, List modules) {

        Map modulesVersion = new HashMap();

        // read each module in list.
        for (Iterator it = modules.iterator(); it.hasNext();) {
            
            String module = (String) it.next();
            // The path is baseDir, a slash and the module name, so /system and boot give
            // /system/boot. A null baseDir becomes the text null, and a repeated module overwrites
            // its earlier entry.
            String version = this.reader.readModuleVersion((new StringBuilder(String.valueOf(baseDir))).append("/")
                    .append(module).toString());
            modulesVersion.put(module, version);
        }
        return modulesVersion;
    }
}
