package unnamed;

import java.io.FileNotFoundException;

/**
 * Readable data source that also reports its total length.
 */
public interface DataSource2 {

    /**
     * Declared to throw FileNotFoundException when the data cannot be opened.
     */
    InputStreamWrapper open() throws FileNotFoundException;

    long length();
}
