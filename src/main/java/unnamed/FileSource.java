/*
 * Reads a file read-only through a seekable stream interface. Positioning maps directly onto the
 * file pointer of RandomAccessFile. The single-byte read, the array read and close rethrow
 * IOException as UncheckedIOException.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

public class FileSource extends RandomAccessFile implements SeekableInputStream {

    public FileSource(File file) throws FileNotFoundException {
        // Opened read-only.
        super(file, "r");
    }

    @Override
    public int readInto(byte[] out, int length) throws IOException {
        // readFully fills out from index 0 with exactly length bytes, or throws EOFException if
        // the file ends first, so the returned count always equals length.
        this.readFully(out, 0, length);
        return length;
    }

    @Override
    public long getPosition() throws IOException {
        return this.getFilePointer();
    }

    @Override
    public void seekTo(long pos) throws IOException {
        this.seek(pos);
    }

    /**
     * The stream's reads and close declare no IOException, so a failure of the file comes out
     * unchecked.
     */
    @Override
    public int read() {
        try {
            return super.read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        try {
            // At end of file this returns -1 rather than throwing, unlike readInto.
            return super.read(buffer, offset, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
