package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * A version of an update file: version, size, CRC32, update time, description and option flags.
 * The flags: 1 forces the update, 2 runs it automatically, 4, 8 (silent: no prompt, no wait) and
 * 16 as the update code tests them.
 */
public class FileEntry extends Saveable2<FileEntry> {
    public static final FileEntry DEFAULT = new FileEntry();

    public String version = "";
    public int size;
    public int crc;
    public long time;
    public String desc = "";
    public int option;

    public FileEntry() {
    }

    public FileEntry(String version, int size, int crc, long time, String desc, int option) {
        this.version = version;
        this.size = size;
        this.crc = crc;
        this.time = time;
        this.desc = desc;
        this.option = option;
    }

    /**
     * Compares dot-separated parts as integers, left to right, and returns the first nonzero
     * difference: "2.10" against "2.9" gives 1. A version with fewer parts counts as older; a part
     * that is no number counts as 0.
     */
    public static int compareVersions(String first, String second) {
        String[] a = first == null ? new String[0] : first.split("\\.");
        String[] b = second == null ? new String[0] : second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            if (i >= a.length) {
                return -1;
            }
            if (i >= b.length) {
                return 1;
            }
            int diff = Integer.compare(NumericUtils.parseLeadingInt(a[i]), NumericUtils.parseLeadingInt(b[i]));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    public static boolean isForced(int option) {
        return (option & 1) != 0;
    }

    public static boolean isAutoUpdate(int option) {
        return (option & 2) != 0;
    }

    public static boolean hasFlag4(int option) {
        return (option & 4) != 0;
    }

    public static boolean hasFlag8(int option) {
        return (option & 8) != 0;
    }

    public static boolean hasFlag16(int option) {
        return (option & 16) != 0;
    }

    /**
     * True when this entry is newer than the given version, or the same version with the same size
     * and CRC32.
     */
    public boolean isSameOrNewer(String otherVersion, int otherSize, int otherCrc) {
        int c = compareVersions(version, otherVersion);
        return c > 0 || (c == 0 && size == otherSize && crc == otherCrc);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public long getUpdateTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public FileEntry newObject() {
        return new FileEntry();
    }

    @Override
    public FileEntry[] newArray(int size) {
        return new FileEntry[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
        version = in.readUTF();
        size = in.readInt();
        crc = in.readInt();
        time = in.readLong();
        desc = in.readUTF();
        option = in.readInt();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeUTF(version);
        out.writeInt(size);
        out.writeInt(crc);
        out.writeLong(time);
        out.writeUTF(desc);
        out.writeInt(option);
    }

    @Override
    public void doRead(JsonObject2 in) {
        version = in.getString("version");
        size = in.getInt("size");
        crc = in.getInt("crc");
        time = in.getLong("time");
        desc = in.getString("desc");
        option = in.getInt("option");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putString("version", version);
        out.putInt("size", size);
        out.putInt("crc", crc);
        out.putLong("time", time);
        out.putString("desc", desc);
        out.putInt("option", option);
    }

    @Override
    public String toString() {
        return "FileEntry{version=" + version + ", size=" + size + ", crc=" + crc + ", time=" + time
                + ", desc=" + desc + ", option=" + option + "}";
    }
}
