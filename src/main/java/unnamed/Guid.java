/*
 * Holds a 128-bit identifier in five fields of 32, 16, 16, 16 and 48 bits. The fields are filled
 * from the shared random source or parsed from dashed hex text, printed in 8-4-4-4-12 form and
 * written to an EndianOutputStream. Equality and hashing both use all five fields.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

public class Guid implements BinarySerializer
{
	public static Random RANDOM = new Random();

	public int timeLow;
	public short timeMid, timeHi, clockSeq;
	public long node;

	/**
	 * Each pair of hex digits becomes one byte, so "0AFF" yields {10, -1}; an odd last digit makes
	 * substring throw.
	 */
	public final byte[] hexToBytes(String hex)
	{
		byte[] result = new byte[hex.length() >> 1];
		for (int i = 0, j = 0; i < hex.length(); i += 2, j++)
		{
			result[j] = (byte) Long.parseLong(hex.substring(i, i + 2), 16);
		}
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		Guid other = (Guid) obj;
		if (other == null)
			return false;
		return timeLow == other.timeLow && timeMid == other.timeMid && timeHi == other.timeHi && clockSeq == other.clockSeq && node == other.node;
	}

	@Override
	public int hashCode()
	{
		int h = timeLow;
		h = 31 * h + timeMid;
		h = 31 * h + timeHi;
		h = 31 * h + clockSeq;
		h = 31 * h + (int) (node ^ (node >>> 32));
		return h;
	}

	@Override
	public void serialize(EndianOutputStream os) throws IOException
	{
		os.writeInt(timeLow);
		os.writeShort(timeMid);
		os.writeShort(timeHi);
		// clockSeq and node are written in the opposite byte order; swapping back afterwards
		// restores the stream's order for later writes.
		os.swapByteOrder();
		os.writeShort(clockSeq);
		os.writeInt48(node);
		os.swapByteOrder();
	}

	@Override
	public String toString()
	{
		return String.format("%08X-%04X-%04X-%04X-%012X", timeLow, timeMid, timeHi, clockSeq, node);
	}

	public Guid()
	{
		timeLow = RANDOM.nextInt();
		timeMid = (short) RANDOM.nextInt();
		timeHi = (short) RANDOM.nextInt();
		clockSeq = (short) RANDOM.nextInt();
		// Masked to the low 48 bits so toString never prints more than 12 node digits.
		node = RANDOM.nextLong() & 0xFFFFFFFFFFFFL;
	}

	public Guid(String str)
	{
		if (str.charAt(0) == '{' && str.charAt(str.length() - 1) == '}')
			str = str.substring(1, str.length() - 1);
		String[] split = str.split("-");
		byte[] b;

		b = hexToBytes(split[0]);
		timeLow = ByteUtils3.toInt(b[0], b[1], b[2], b[3]);
		b = hexToBytes(split[1]);
		timeMid = ByteUtils3.toShort(b[0], b[1]);
		b = hexToBytes(split[2]);
		timeHi = ByteUtils3.toShort(b[0], b[1]);
		clockSeq = (short) Long.parseLong(split[3], 16);
		node = Long.parseLong(split[4], 16);
	}
}
