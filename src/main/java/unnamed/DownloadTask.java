/*
 * Holds the state of a single download: source url, md5, target dir and file name, plus total
 * size, downloaded size and start position. It is persisted through the Saveable2 hooks in two
 * forms. The JSON form is keyed by field names through the JsonObject2 doRead/doWrite pair. The
 * binary form is a fixed sequence of four UTF strings and three longs through
 * DataReader/DataWriter2. Each pair must stay symmetric in keys or order. newObject and newArray
 * supply fresh instances and arrays of this type to the base class.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class DownloadTask extends Saveable2<DownloadTask>
{
    /**
     * Shared instance with the constructor's empty values. Its fields are public and mutable, so
     * any change to it is visible wherever DEFAULT is used.
     */
    public static final DownloadTask DEFAULT = new DownloadTask();
    public String url;
    public String md5;
    public String dir;
    public String fileName;
    public long totalSize;
    public long downloadSize;
    public long startPosition;

    /**
     * Strings start empty rather than null, so every string field has a value before any setter or
     * read runs.
     */
    public DownloadTask()
    {
        this.url = "";
        this.md5 = "";
        this.dir = "";
        this.fileName = "";
        this.totalSize = 0L;
        this.downloadSize = 0L;
        this.startPosition = 0L;
    }

    /**
     * Typed array factory overriding the Saveable2 hook, the array counterpart of newObject.
     */
    @Override
    public DownloadTask[] newArray(int size)
    {
        return new DownloadTask[size];
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public void setTotalSize(long totalSize)
    {
        this.totalSize = totalSize;
    }

    public String getDir()
    {
        return this.dir;
    }

    /**
     * These keys must match those in doWrite(JsonObject2) exactly, or a round trip silently drops
     * the affected fields.
     */
    @Override
    public void doRead(JsonObject2 obj)
    {
        this.url = obj.getString("url");
        this.md5 = obj.getString("md5");
        this.dir = obj.getString("dir");
        this.fileName = obj.getString("fileName");
        this.totalSize = obj.getLong("totalSize");
        this.downloadSize = obj.getLong("downloadSize");
        this.startPosition = obj.getLong("startPosition");
    }

    /**
     * The binary layout carries no names, only url, md5, dir, fileName, totalSize, downloadSize
     * and startPosition in that order. doRead(DataReader) depends on this exact sequence.
     */
    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException
    {
        writer.writeUTF(this.url);
        writer.writeUTF(this.md5);
        writer.writeUTF(this.dir);
        writer.writeUTF(this.fileName);
        writer.writeLong(this.totalSize);
        writer.writeLong(this.downloadSize);
        writer.writeLong(this.startPosition);
    }

    public String getMd5()
    {
        return this.md5;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setUrl(String path)
    {
        this.url = path;
    }

    /**
     * Returns a new instance with empty defaults, ready to be filled by one of the doRead methods.
     */
    @Override
    public DownloadTask newObject()
    {
        return new DownloadTask();
    }

    public long getDownloadSize()
    {
        return this.downloadSize;
    }

    public long getStartPosition()
    {
        return this.startPosition;
    }

    public long getTotalSize()
    {
        return this.totalSize;
    }

    public void setDir(String path)
    {
        this.dir = path;
    }

    public void setStartPosition(long startPosition)
    {
        this.startPosition = startPosition;
    }

    public void setDownloadSize(long downloadSize)
    {
        this.downloadSize = downloadSize;
    }

    /**
     * Reads fields in the same order that doWrite(DataWriter2) wrote them. It returns true
     * whenever all seven reads complete, and reader failures arrive through the declared
     * exceptions rather than a false result.
     */
    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException
    {
        this.url = reader.readUTF();
        this.md5 = reader.readUTF();
        this.dir = reader.readUTF();
        this.fileName = reader.readUTF();
        this.totalSize = reader.readLong();
        this.downloadSize = reader.readLong();
        this.startPosition = reader.readLong();
        return true;
    }

    /**
     * Uses the same keys that doRead(JsonObject2) looks up. Renaming one here requires renaming it
     * there.
     */
    @Override
    public void doWrite(JsonObject2 obj)
    {
        obj.putString("url", this.url);
        obj.putString("md5", this.md5);
        obj.putString("dir", this.dir);
        obj.putString("fileName", this.fileName);
        obj.putLong("totalSize", this.totalSize);
        obj.putLong("downloadSize", this.downloadSize);
        obj.putLong("startPosition", this.startPosition);
    }
}
