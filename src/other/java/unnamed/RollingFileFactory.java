/*
 * Supplies the file for each archive volume: the first call returns the base file, and later calls
 * derive the next name from the previous file's absolute path.
 */
package unnamed;

import java.io.File;

public class RollingFileFactory implements Converter {

    public final File baseFile;

    public RollingFileFactory(File base) {
        this.baseFile = base;
    }

    @Override
    public FileSource2 convert(Archive c, FileSource2 oldSth) {
        if(oldSth == null) {
            return new FileDataSource(c, baseFile);
        }
        FileDataSource old = (FileDataSource) oldSth;
        boolean volume;
        if(c.getMainHeader().isNewNumbering()) {
            volume = c.isMultiVolume();
        } else {
            // Old-style numbering always uses the extension form of incrementSuffix; new numbering
            // chooses the form by the multi-volume flag.
            volume = true;
        }
        File newFile = new File(StringIncrementer.incrementSuffix(old.getFile().getAbsolutePath(), volume));
        return new FileDataSource(c, newFile);
    }

}
