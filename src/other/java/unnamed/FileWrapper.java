/*
 * Binds Wrapper to File, passing the given file to the superclass constructor.
 */
package unnamed;

import java.io.File;

public class FileWrapper extends Wrapper<File> {

    public FileWrapper(File wrapped) {
        super(wrapped);
    }
}
