/*
 * execute shows the runtime module when free space on the data directory root is below 10 MiB, and
 * hides it otherwise.
 */
package unnamed;

import java.io.File;

public class DiskSpaceCheck extends RequestWrapper {

    private static final long MIN_AVAILABLE_SPACE = 10 * 1024 * 1024L;
    public final File dir;

    public DiskSpaceCheck(ModuleRegistry moduleRegistry, long delay) {
        super(moduleRegistry, delay);
        dir = new File(moduleRegistry.getDataDirectory().getRootPath());
    }

    @Override
    public void execute() {
        long freeSpace = dir.getFreeSpace();
        super.request.getRuntimeModule().setVisible(freeSpace < MIN_AVAILABLE_SPACE);
    }

}
