/*
 * A FileSource2 backed by one File. open returns a new FileSource over that file on each call, and
 * length asks the file for its size each time.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;

public class FileDataSource implements FileSource2 {
    public final File file;

    public FileDataSource(Archive archive, File file) {
        this.file = file;
    }

    @Override
    public SeekableInputStream open() throws FileNotFoundException {
        return new FileSource(file);
    }

    @Override
    public long length() {
        return file.length();
    }

    public File getFile() {
        return file;
    }
}
