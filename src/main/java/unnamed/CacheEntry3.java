/*
 * Holds a payload tagged with a string and checked by a CRC32, stored as a tag, three ints and a
 * byte block. read and write handle that layout in the same order, and readHeader reads only the
 * leading tag and ints. offset and version are never serialized and are set only through their
 * setters. getData passes the stored bytes, offset and size to Gzip.gunzipBytesRange.
 */
package unnamed;

public class CacheEntry3 extends Saveable2<CacheEntry3> {

    /**
     * length and checksum are what matchesPayload compares a payload against. size is the range
     * length given to getData.
     */
    public int length = 0, checksum = 0, size = 0, offset = 0, version = 0;
    public String tag = "";
    public byte[] data;

    // Creates a throwaway instance when the class is loaded.
    static {
        new CacheEntry3();
    }

    public CacheEntry3() {

    }


    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTag() {
        return tag;
    }

    public byte[] getData() {
        // offset is not restored by read, so after a read it keeps whatever value it already had,
        // which is 0 by default.
        return Gzip.gunzipBytesRange(data, offset, size);
    }

    public int getVersion() {
        return version;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            tag = in.readUTF();
            length = in.readInt();
            checksum = in.readInt();
            size = in.readInt();
            // The byte block comes last, which is why readHeader can stop after size and leave
            // data as it was.
            data = IoUtils.readBytes(in);
            return true;
        } catch (Throwable err) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(tag);
            out.writeInt(length);
            out.writeInt(checksum);
            out.writeInt(size);
            IoUtils.writeBytes(out, data);
            return true;
        } catch (Throwable err) {
            return false;
        }
    }

    @Override
    public CacheEntry3[] newArray(int i) {
        return new CacheEntry3[i];
    }

    @Override
    public CacheEntry3 newObject() {
        return new CacheEntry3();
    }

    public int getSize() {
        return size;
    }

    /**
     * Mirrors the first four reads of read but does not touch data, so data keeps any earlier
     * value.
     */
    public boolean readHeader(DataReader in) {
        try {
            tag = in.readUTF();
            length = in.readInt();
            checksum = in.readInt();
            size = in.readInt();
            return true;
        } catch (Throwable err) {
            return false;
        }
    }

    public boolean matchesPayload(byte[] bytes) {
        // A payload whose length equals length is accepted only if its CRC32 also matches
        // checksum.
        if (bytes != null && bytes.length == length && IoUtils.crc32(bytes) == checksum) {
            return true;
        }
        return IoUtils.crc32(bytes) == checksum;
    }

    public void setData(byte[] bytes) {
        data = bytes;
    }
}
