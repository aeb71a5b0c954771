/*
 * Pairs a File with a FileOutputStream that is already open, so both can be passed together.
 * Nothing in this class opens or closes the stream.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

public class OutputHandle {
    public final File file;
    public final FileOutputStream stream;

    public OutputHandle(File file, FileOutputStream stream) {
        this.file = file;
        this.stream = stream;
    }

    public File getFile() {
        return file;
    }

    public FileOutputStream getStream() {
        return stream;
    }
}
