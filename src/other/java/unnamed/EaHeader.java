/*
 * Reads the header fields from data: an int at offset 0, single bytes at offsets 4 and 5, and an
 * int at offset 6; dump logs them after the parent's fields.
 */
package unnamed;

public class EaHeader extends SubHeader
{
	public int unpSize;
	public byte unpVersion;
	public byte method;
	public int eaCrc;
	
	public EaHeader(SubHeader sh, byte[] data)
	{
		super(sh);
		
		int pos = 0;
		unpSize = ByteUtils.readIntLE(data, pos);
		
		unpVersion = (byte) 0;
		// Masking with 0xff and casting back to byte simply copies the byte, sign included.
		unpVersion |= data[4] & 0xff;
		
		method = (byte) 0;
		method |= data[5] & 0xff;
		
		eaCrc = ByteUtils.readIntLE(data, 6);
	}
	
	@Override
	public void dump()
	{
		super.dump();
		
		AppLog.info("EAHeader", "unpSize: " + unpSize);
		AppLog.info("EAHeader", "unpVersion: " + unpVersion);
		AppLog.info("EAHeader", "method: " + method);
		AppLog.info("EAHeader", "EACRC:" + eaCrc);
	}
}
