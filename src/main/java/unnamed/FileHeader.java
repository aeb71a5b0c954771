package unnamed;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileHeader {
    
    public final String name;
    
    /**
     * Only the name is stored; file and api are not kept.
     */
    public FileHeader(File file, String name, String api) {
        this.name = name;
    
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Reads two UTF strings and a length, then reads that many bytes. Any failure, such as a
     * missing file, a short file or a negative length, returns null. The stream is closed in every
     * case.
     */
    public static FileHeader read(File file) {
        DataInputStream ds = null;
    
        try {
            ds = new DataInputStream(new FileInputStream(file));
            String name = ds.readUTF();
            String api = ds.readUTF();
            long skipLen = (long) ds.readInt();
            int skip = (int) skipLen;
            byte[] data = new byte[skip];
            ds.readFully(data);
            return new FileHeader(file, name, api);
        } catch (Throwable e) {
            return null;
        } finally {
            IoUtils.closeQuietly((Closeable) ds);
        }
    }
}
