/*
 * Opens a seekable input stream over a source and reports that source's length.
 */
package unnamed;

import java.io.FileNotFoundException;

public interface FileSource2 {

    SeekableInputStream open() throws FileNotFoundException;

    long length();
}
