/*
 * Parses a file or sub-header block from raw bytes that follow an already read BlockHeader, whose
 * flags and header type steer the parse. The constructor reads little-endian fields at fixed
 * offsets, then optionally the high 32 bits of both sizes, then the name, any sub-header data and
 * the salt. mPos tracks the read position so each section starts where the previous one ended.
 * Names are decoded as GBK, and the name and sub-header lengths are clamped to the bytes that
 * remain.
 */
package unnamed;

import com.github.junrar.rarfile.HostSystem;
import com.github.junrar.rarfile.UnrarHeadertype;

import java.util.Calendar;
import java.util.Date;

public class FileHeaderBlock extends BlockHeader {
    /**
     * All zero unless hasSalt is set and 8 bytes remain after the name and the sub-header data.
     */
    public final byte[] salt = new byte[8];
    public final int crc;
    public final int modTime;
    public final byte[] fileNameBytes;
    public byte hostOs = 0;
    public byte unpackVersion = 0;
    public long packSize;
    public short nameSize;   //string length
    public int highPackSize;
    public int highUnpackSize;
    public long fullPackSize;
    public long fullUnpackSize;
    public String fileName;
    public byte[] subHeaderData;

    public FileHeaderBlock(BlockHeader blockHeader, byte[] d) {
        super(blockHeader);

        this.packSize = ByteUtils.readUnsignedIntLE(d, 0);

        byte _hostOs = d[4];
        HostSystem.findHostSystem(_hostOs);

        // Offsets: CRC at 5-8, time at 9-12, host OS at 13, unpack version at 14, name size at
        // 15-16, attributes at 17-20.
        this.crc = ByteUtils.readIntLE(d, 5/*...8*/);
        this.modTime = ByteUtils.readIntLE(d, 9/*...12*/);
        hostOs |= (d[13] & 0xff);
        unpackVersion |= (d[14] & 0xff);
        this.nameSize = ByteUtils.readShortLE(d, 15/*...16*/);
        int attr = ByteUtils.readIntLE(d, 17/*...20*/);

        int mPos = 21;

        // Flag 0x0100 adds two 4-byte high halves at 21-28, which moves the start of the name from
        // 21 to 29.
        if (hasHighSize()) {
            highPackSize = ByteUtils.readIntLE(d, 21/*...24*/);
            highUnpackSize = ByteUtils.readIntLE(d, 25/*...28*/);
            mPos = 29;
        } else {
            highPackSize = 0;
            highUnpackSize = 0;
            if (this.packSize == 0xffffffff) {
                this.packSize = 0xffffffff;
                highUnpackSize = Integer.MAX_VALUE;
            }
        }

        // Shifts the high half left 32 bits and joins it to the low half; high 1 and low 5 give
        // 4294967301.
        fullPackSize = highPackSize;
        fullPackSize <<= 32;
        fullPackSize |= getPackSize();

        fullUnpackSize = highUnpackSize;
        fullUnpackSize <<= 32;
        fullUnpackSize += this.packSize;

        // File name
        if (nameSize > 4 * 1024) {
            nameSize = 4 * 1024;
        }
        if (nameSize < 0) {
            nameSize = 0;
        }
        if (nameSize > d.length - mPos) {
            nameSize = (short) Math.max(0, d.length - mPos);
        }
        fileNameBytes = new byte[nameSize];

        for (int i = 0; i < this.nameSize; i++) {
            this.fileNameBytes[i] = d[mPos];
            mPos++;
        }

        if (isFileHeader()) {
            // With flag 0x0200 only the bytes before the first zero are decoded. If there is no
            // zero, zeroPos equals nameSize and the whole name is used.
            if (this.hasUnicodeName()) {
                final byte[] tempBuffer = fileNameBytes;

                fileName = "";

                // Find position of the first zero
                int zeroPos = 0;
                while (zeroPos < tempBuffer.length && tempBuffer[zeroPos] != 0) {
                    zeroPos++;
                }

                byte[] name = new byte[zeroPos];
                System.arraycopy(fileNameBytes, 0, name, 0, name.length);

                try {
                    // If decoding fails the name stays empty here, while the other branch leaves
                    // it null.
                    fileName = new String(name, "GBK");
                } catch (Throwable e) {
                    AppLog.error("FileHeader", e);
                }

                if (zeroPos != this.nameSize) {
                    CompressedStringDecoder.decodeString(fileNameBytes, zeroPos + 1);
                }

            } else {
                try {
                    this.fileName = new String(this.fileNameBytes, "GBK");
                } catch (Throwable e) {
                    AppLog.error("FileHeader", e);
                }
            }
        }

        if (UnrarHeadertype.NewSubHeader.equals(this.headerType)) {
            // The length is headSize minus 32 and the name size, minus 8 more when a salt is
            // present, capped at the bytes left. headSize 60 and nameSize 4 give 24, or 16 with a
            // salt; no array is made when the result is zero or less.
            int datastart = this.headSize - 32 - this.nameSize;
            if (this.hasSalt()) {
                datastart = datastart - 8;
            }
            datastart = Math.min(datastart, d.length - mPos);

            if (datastart > 0) {
                subHeaderData = new byte[datastart];

                for (int k = 0; k < datastart; k++) {
                    subHeaderData[k] = d[mPos];
                    mPos++;
                }
            }

            // At least 12 bytes are required so that indexes 8 to 11 exist.
            if (ByteTag.defaultTag.matches(fileNameBytes)
                    && subHeaderData != null && subHeaderData.length >= 3 + 8 + 1) {
                final byte[] b = subHeaderData;
                final byte x1 = b[0 + 8];
                final byte x2 = b[1 + 8];
                final byte x3 = b[2 + 8];
                final byte x4 = b[3 + 8];
            }
        }

        if (hasSalt() && mPos >= 0 && mPos + salt.length <= d.length) {
            int k = 0;
            for (int j = mPos; k < 8; j++) {
                salt[k] = d[j];
                k++;
            }
        }

        Date date = dosToDate(modTime);

    }

    /**
     * Unpacks a DOS-style time: year since 1980 in bits 25-31, month 1-12 in bits 21-24 (moved to
     * Calendar's 0-based months), day in 16-20, hour in 11-15, minute in 5-10, and seconds halved
     * in 0-4. Milliseconds keep the current time's value in the default zone. For example,
     * 0x00210000 gives 1 January 1980 at 00:00:00.
     */
    public final Date dosToDate(int dosTime) {
        Calendar calendar = Calendar.getInstance();
        int yy = (dosTime >>> 25) + 1980;
        int mm = (dosTime >>> 21 & 0x0f) - 1;
        int dd = (dosTime >>> 16 & 0x1f);
        int hh = (dosTime >>> 11 & 0x1f);
        int mi = (dosTime >>> 5 & 0x3f);
        int ss = ((dosTime & 0x1f) * 2);

        calendar.set(Calendar.YEAR, yy);
        calendar.set(Calendar.MONTH, mm);
        calendar.set(Calendar.DATE, dd);

        calendar.set(Calendar.HOUR_OF_DAY, hh);
        calendar.set(Calendar.MINUTE, mi);
        calendar.set(Calendar.SECOND, ss);

        return calendar.getTime();
    }

    public byte getHostOs() {
        return hostOs;
    }

    public int getCrc() {
        return crc;
    }

    public boolean hasSalt() {
        return (flags & 0x0400) != 0;
    }

    public boolean isDirectory() {
        // True only when all three bits of 0xe0 are set: 0xe0 qualifies, 0x60 does not.
        return (flags & 0xe0) == 0xe0;
    }

    public boolean isFileHeader() {
        return UnrarHeadertype.FileHeader.equals(headerType);
    }

    public boolean hasHighSize() {
        return (flags & 0x0100) != 0;
    }

    public boolean isSplitAfter() {
        return (flags & 0x0010) != 0;
    }

    public boolean isSplitBefore() {
        return (flags & 0x0002) != 0;
    }

    public boolean hasUnicodeName() {
        return (flags & 0x0200) != 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public long getFullPackSize() {
        return fullPackSize;
    }

    public long getFullUnpackSize() {
        return fullUnpackSize;
    }

    public String getFileName() {
        return fileName;
    }

    public byte getUnpackVersion() {
        return unpackVersion;
    }
}
