/*
 * Holds an update file together with the file entry describing its version.
 */
package unnamed;

import java.io.File;

/**
 * 更新包描述
 */
public class UpdatePackage {
    public FileEntry version;
    public File file;

    public void setFile(File file) {
        this.file = file;
    }

    public void setVersion(FileEntry version1) {
        this.version = version1;
    }


    public FileEntry getVersion() {
        return version;
    }

    public File getFile() {
        return file;
    }


}
