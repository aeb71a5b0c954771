/*
 * Holds the fields of a SQLite database file header and moves them between three forms: raw header
 * bytes through readHeader, a JSON object, and a fixed binary record through the DataWriter2 and
 * DataReader pair. parseFileInfo is the entry point that decodes a byte array and logs the result.
 * The binary pair writes and reads the same fourteen ints in the same order, and the two JSON
 * methods share key names, so adding a field means changing all four.
 */
package unnamed;

import java.io.EOFException;

/**
 * sqlite文件头信息
 */
public class SqlLiteFileInfo extends Saveable2<SqlLiteFileInfo> {

    static {
        // Creates one throwaway instance when the class loads, so the Saveable2 constructor runs
        // once before any other use; the instance is not stored here.
        new SqlLiteFileInfo();
    }

    /**
     * 页大小。
     */
    public int pageSize;

    /**
     * 文件格式写入版本。
     */
    public int writeVersion;

    /**
     * 文件格式读版本。
     */
    public int readVersion;

    /**
     * 文件修改计数。
     */
    public int fileChangeCount;

    /**
     * 数据库文件的大小以页为单位。
     */
    public int pageCount;

    /**
     * 数据库文件中第一个空闲页。
     */
    public int freePageStart;

    /**
     * 空闲页的总数。
     */
    public int freePageCount;

    /**
     * 数据库模式cookie。
     */
    public int schemaCookie;

    /**
     * 模式的格式。
     */
    public int schemaFormat;

    /**
     * 数据库文本编码。
     */
    public int textEncoding;

    /**
     * 用户版本。
     */
    public int userVersion;

    /**
     * 应用程序ID。
     */
    public int appId;

    /**
     * 版本号。
     */
    public int versionNumber;

    /**
     * SQLite版本号。
     */
    public int sqlLiteVersion;

    @Override
    public SqlLiteFileInfo[] newArray(int size) {
        return new SqlLiteFileInfo[size];
    }

    @Override
    public void doRead(JsonObject2 data) {
        this.pageSize = data.getInt("pageSize");
        this.writeVersion = data.getInt("writeVersion");
        this.readVersion = data.getInt("readVersion");
        this.fileChangeCount = data.getInt("fileChangeCount");
        this.pageCount = data.getInt("pageCount");
        this.freePageStart = data.getInt("freePageStart");
        this.freePageCount = data.getInt("freePageCount");
        this.schemaCookie = data.getInt("schemaCookie");
        this.schemaFormat = data.getInt("schemaFormat");
        this.textEncoding = data.getInt("textEncoding");
        this.userVersion = data.getInt("userVersion");
        this.appId = data.getInt("appId");
        this.versionNumber = data.getInt("versionNumber");
        this.sqlLiteVersion = data.getInt("sqlLiteVersion");
    }

    @Override
    public void doWrite(DataWriter2 out) {
        out.writeInt(this.pageSize);
        out.writeInt(this.writeVersion);
        out.writeInt(this.readVersion);
        out.writeInt(this.fileChangeCount);
        out.writeInt(this.pageCount);
        out.writeInt(this.freePageStart);
        out.writeInt(this.freePageCount);
        out.writeInt(this.schemaCookie);
        out.writeInt(this.schemaFormat);
        out.writeInt(this.textEncoding);
        out.writeInt(this.userVersion);
        out.writeInt(this.appId);
        out.writeInt(this.versionNumber);
        out.writeInt(this.sqlLiteVersion);
    }

    @Override
    public SqlLiteFileInfo newObject() {
        return new SqlLiteFileInfo();
    }

    /**
     * 解析字节数组的头部信息并记录到日志
     *
     * @param bytes    字节数组
     * @param fileName 文件名
     * @param size     文件大小
     */
    public static void parseFileInfo(byte[] bytes, String fileName, long size) {
        SqlLiteFileInfo sqlLiteFileInfo = new SqlLiteFileInfo();
        ByteBuffer2 buffer = new ByteBuffer2(bytes);
        // Read failures are only logged, so fields not yet reached keep their default 0 and the
        // partly filled object is still logged with the name and size.
        try {
            sqlLiteFileInfo.readHeader(buffer);
        } catch (Exception e) {
            AppLog.error("SqlLiteFileInfo", e);
        }
        AppLog.infoFormat("SqlLiteFileInfo", "%s size=%s info = %s", fileName, size, sqlLiteFileInfo);
    }

    /**
     * Walks the first 100 header bytes in order, relying on the buffer position advancing with
     * each read, and the skips step over header bytes that have no field here. Traced offsets:
     * page size 16, write and read versions 18 and 19, change count 24, page count 28, first free
     * page 32, free count 36, schema cookie 40, schema format 44, text encoding 56, user version
     * 60, app id 68, version number 92, SQLite version 96.
     */
    public final void readHeader(ByteBuffer2 buffer) throws EOFException {

        // 跳过16字节
        buffer.skip(16);

        // 页大小
        this.pageSize = buffer.readUnsignedShort();

        // 文件格式写入版本
        this.writeVersion = buffer.read();

        // 文件格式读版本
        this.readVersion = buffer.read();

        // 跳过4字节
        buffer.skip(4);

        // 文件修改计数
        this.fileChangeCount = buffer.readInt();

        //数据库文件的大小以页为单位。
        this.pageCount = buffer.readInt();

        //数据库文件中第一个空闲页。
        this.freePageStart = buffer.readInt();

        //空闲页的总数。
        this.freePageCount = (buffer.readInt());

        //数据库模式cookie
        this.schemaCookie = (buffer.readInt());

        //模式的格式。
        this.schemaFormat = (buffer.readInt());

        //跳过8字节。
        buffer.skip(8);

        //数据库文本编码。
        this.textEncoding = (buffer.readInt());

        //用户版本。
        this.userVersion = (buffer.readInt());

        //跳过四字节。
        buffer.skip(4);

        this.appId = (buffer.readInt());

        //跳过20字节。
        buffer.skip(20);

        this.versionNumber = (buffer.readInt());

        //SQLite版本号
        this.sqlLiteVersion = (buffer.readInt());
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException {
        // Reads back the fourteen ints written by doWrite(DataWriter2); a short stream ends with
        // EOFException from the reads, otherwise the method returns true.
        this.pageSize = in.readInt();

        this.writeVersion = in.readInt();

        this.readVersion = in.readInt();

        this.fileChangeCount = in.readInt();

        this.pageCount = in.readInt();

        this.freePageStart = in.readInt();

        this.freePageCount = in.readInt();

        this.schemaCookie = in.readInt();

        this.schemaFormat = in.readInt();

        this.textEncoding = in.readInt();

        this.userVersion = in.readInt();

        this.appId = in.readInt();

        this.versionNumber = in.readInt();

        this.sqlLiteVersion = in.readInt();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 data) {
        // These key names must stay equal to those read by doRead(JsonObject2).
        data.put("pageSize", this.pageSize);
        data.put("writeVersion", this.writeVersion);
        data.put("readVersion", this.readVersion);
        data.put("fileChangeCount", this.fileChangeCount);
        data.put("pageCount", this.pageCount);
        data.put("freePageStart", this.freePageStart);
        data.put("freePageCount", this.freePageCount);
        data.put("schemaCookie", this.schemaCookie);
        data.put("schemaFormat", this.schemaFormat);
        data.put("textEncoding", this.textEncoding);
        data.put("userVersion", this.userVersion);
        data.put("appId", this.appId);
        data.put("versionNumber", this.versionNumber);
        data.put("sqlLiteVersion", this.sqlLiteVersion);
    }
}
