package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSource extends RandomAccessFile implements SeekableInputStream {

    public FileSource(File file) throws FileNotFoundException {
        // Opened read-only.
        super(file, "r");
    }

    @Override
    public int readInto(byte[] out, int length) throws IOException {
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
}
