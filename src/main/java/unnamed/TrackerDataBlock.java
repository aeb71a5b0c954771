/*
 * Builds a binary block holding a drive type, a volume serial and a volume label, with the offset
 * of each label copy. The label is always written in the default charset. A second UTF-16 copy is
 * added only when the default charset cannot encode the label. The first field is the total
 * length, computed before anything is written.
 */
package unnamed;

import com.sankuai.meituan.mslinks.mslinks.ShellLinkException;

import java.io.IOException;
import java.nio.charset.Charset;

public class TrackerDataBlock implements BinarySerializer {
	/**
	 * The seven drive types, 0 to 6, are the only values setDriveType accepts.
	 */
	public static final int DRIVE_UNKNOWN = 0;
	public static final int DRIVE_NO_ROOT_DIR = 1;
	public static final int DRIVE_REMOVABLE = 2;
	public static final int DRIVE_FIXED = 3;
	public static final int DRIVE_REMOTE = 4;
	public static final int DRIVE_CDROM = 5;
	public static final int DRIVE_RAMDISK = 6;

	private int driveType;// 32bit

	private int volumeSerial;// 32bit

	/**
	 * The serial is a random non-negative int below Integer.MAX_VALUE.
	 */
	public TrackerDataBlock() {
		this.driveType = DRIVE_UNKNOWN;
		this.volumeSerial = (int) (Math.random() * Integer.MAX_VALUE);
	}

	private String volumeLabel = "";

	/**
	 * Rejects anything outside 0 to 6 with a ShellLinkException before assigning, so a failed call
	 * leaves the old type in place. It returns this for chaining.
	 */
	public TrackerDataBlock setDriveType(int driveType) throws ShellLinkException {
		switch (driveType) {
		case DRIVE_UNKNOWN:
		case DRIVE_NO_ROOT_DIR:
		case DRIVE_REMOVABLE:
		case DRIVE_FIXED:
		case DRIVE_REMOTE:
		case DRIVE_CDROM:
		case DRIVE_RAMDISK:
			break;
		default:
			throw new ShellLinkException("incorrect drive type");
		}
		this.driveType = driveType;
		return this;
	}

	@Override
	public void serialize(EndianOutputStream out) throws IOException {
		// Uses the default charset. The empty default label gives a 17-byte block: four ints plus
		// a terminating zero.
		byte[] b = volumeLabel.getBytes();
		int l = b.length + 17;
		boolean unicode;
		// The Unicode case adds 4 bytes for the extra offset field, 1 padding byte, 2 bytes per
		// char and a 2-byte terminator. That keeps l equal to the bytes actually written.
		if (!Charset.defaultCharset().newEncoder().canEncode(volumeLabel)) {
			l += 5 + volumeLabel.length() * 2 + 2;
			unicode = true;
		} else {
			unicode = false;
		}
		out.writeInt(l);// offset : 0
		out.writeInt(driveType);// offset : 4
		out.writeInt(volumeSerial);// offset : 8
		// The label starts after the header: four ints give 16 bytes, and the extra Unicode offset
		// makes it 20.
		int addr1 = unicode ? 20 : 16;
		out.writeInt(addr1);// offset : 12
		// addr2 is the end of the ANSI label and its terminator. The +1 skips the padding zero
		// written before the UTF-16 text. For a 3-byte label, the text starts at 20, its
		// terminator is at 23, the padding is at 24, and the Unicode offset is 25.
		int addr2 = addr1 + (b.length + 1);
		if (unicode) {
			out.writeInt(addr2 + 1);// offset : 16
		}
		out.writeBytes(b);
		out.write(0x00);
		if (unicode) {
			out.write(0x00);
			for (int i = 0; i < volumeLabel.length(); i++) {
				// Each char is written as one 16-bit value in the stream's byte order, followed by
				// a 16-bit zero terminator.
				out.writeShort(volumeLabel.charAt(i));
			}
			out.writeShort(0);
		}
	}
}
