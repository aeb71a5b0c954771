/*
 * Serializes files and directory trees into a gzip stream held in memory: DataOutputStream writes
 * records into GZIPOutputStream, which writes into buffer. A directory record is int 1 plus a UTF
 * path; a file record is int 2, a UTF path, an int length and the bytes. close must run before
 * getBuffer holds the whole gzip stream, since the gzip trailer is written on close.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 将文件和目录按条目写入gzip压缩的缓冲区
 */
public class ZipTreeWriter {
    public final ByteBuffer2 buffer;
    public final DataOutputStream dataOut;
    public final GZIPOutputStream gzipOut;

    public ZipTreeWriter(int initSize) throws IOException {
        this.buffer = new ByteBuffer2(initSize);
        this.gzipOut = new GZIPOutputStream(this.buffer);
        this.dataOut = new DataOutputStream(this.gzipOut);
    }

    public void writeDirEntry(String relativePath) throws IOException {
        this.dataOut.writeInt(1);
        // writeUTF throws UTFDataFormatException when the encoded path exceeds 65535 bytes.
        this.dataOut.writeUTF(relativePath);
    }

    public void writeDirectory(File file, String relativePath) throws IOException {
        File subs[] = file.listFiles();
        // When listFiles returns null nothing is written, not even the directory's own record.
        if (subs != null) {
            // Joined with a backslash even when relativePath is empty, so directory "logs" from ""
            // becomes "\logs" and its file "a.txt" becomes "\logs\a.txt".
            String newRelativePath = relativePath + "\\" + file.getName();
            writeDirEntry(newRelativePath);
            for (int i = 0; i < subs.length; i++) {
                File sub = subs[i];
                if (sub == null) {
                    continue;
                }
                if (sub.isDirectory()) {
                    writeDirectory(sub, newRelativePath);
                } else if (sub.isFile()) {
                    writeFile(sub, newRelativePath);
                }
            }
        }
    }

    public void writeFile(File file, String relativePath) throws IOException {
        String oldName = file.getName();
        byte bt[] = FileTool.readFileBytes(file);
        String newRelativePath = relativePath.isEmpty() ? oldName : relativePath + "\\" + oldName;
        writeFileEntry(newRelativePath, bt);
    }

    public void writeFileEntry(String relativePath, byte bt[]) throws IOException {
        this.dataOut.writeInt(2);
        this.dataOut.writeUTF(relativePath);
        // A null array is stored as length 0 with no bytes after it.
        this.dataOut.writeInt(bt == null ? 0 : bt.length);
        if (bt != null) {
            this.dataOut.write(bt, 0, bt.length);
        }
    }

    public void writeEntry(File file, String relativePath) throws IOException {
        if (file.isDirectory()) {
            writeDirectory(file, relativePath);
        } else if (file.isFile()) {
            writeFile(file, relativePath);
        }
    }

    public void close() throws IOException {
        this.dataOut.close();
        this.gzipOut.close();
    }

    public ByteBuffer2 getBuffer() {
        return buffer;
    }
}
