/*
 * Builds quick-login argument strings by packing ids and names into a ByteBuffer2, computing an
 * MD5 digest with Md5Util, and Base64-encoding the result. All four methods follow the same steps.
 * They write the leading fields, remember the write position, write the final name or password
 * followed by the user id again, and compute the digest. Then they rewind to the remembered
 * position and write the digest there. Only the fields written before that position stay readable
 * in the encoded output. On any Throwable each method logs the error and returns the constant
 * "123".
 */
package unnamed;

public class QuickLoginArgEncoder {

	public static String encodeUserArg(long userId, String name, String pass) {
		byte[] buf = null;
		ByteBuffer2 data = new ByteBuffer2(256);
		try {
			data.writeLong(userId);
			data.writeUTF(name);
			// The fields after this point (pass and the repeated userId) go into the digest and
			// are then covered by the digest bytes.
			int pos = data.getWritePos();
			data.writeUTF(pass);
			data.writeLong(userId);
			
			// the digest overwrites the trailing part so it is never sent in clear
			byte[] sign = Md5Util.md5DigestOf(data);
			// The write position moves back to where pass began, so the digest is written over
			// pass rather than appended after it.
			data.setWritePos(pos);
			data.write(sign);
			
			buf = data.getBuffer();
			// Only the first getLength() bytes are encoded, because the backing array from
			// getBuffer() can be larger than the written data.
			return Base642.encodeRange(buf, 0, data.getLength());
		} catch (Throwable e) {
			AppLog.error("QuickLoginArg", e);
			return "123";
		}
	}
	
	public static String encodeLoginArg(long groupuserId, String groupName, String groupId, String name) {
		byte[] buf = null;
		ByteBuffer2 data = new ByteBuffer2(256);
		try {
			data.writeLong(groupuserId);
			data.writeUTF(groupName);
			data.writeUTF(groupId);
			// From here on, name and the repeated groupuserId are covered by the digest in the
			// same way as pass in encodeUserArg.
			int pos = data.getWritePos();
			data.writeUTF(name);
			data.writeLong(groupuserId);
			
			byte[] sign = Md5Util.md5DigestOf(data);
			data.setWritePos(pos);
			data.write(sign);
			
			buf = data.getBuffer();
			return Base642.encodeRange(buf, 0, data.getLength());
		} catch (Throwable e) {
			AppLog.error("QuickLoginArg", e);
			return "123";
		}
	}
	
	/**
	 * This variant puts an opType int first and writes groupId as a long; autoOp is not written.
	 */
	public static String encodeWaiterIdArg(long groupuserId, String groupName, long groupId, String name, boolean autoOp, int opType) {
		byte[] buf = null;
		ByteBuffer2 data = new ByteBuffer2(256);
		AppLog.info("QuickLoginArg", "opType " + opType + "- userName:" + groupName + "- waiterId:" + groupId);
		try {
			data.writeInt(opType);
			data.writeLong(groupuserId);
			data.writeUTF(groupName);
			data.writeLong(groupId);
			int pos = data.getWritePos();
			data.writeUTF(name);
			data.writeLong(groupuserId);
			
			byte[] sign = Md5Util.md5DigestOf(data);
			data.setWritePos(pos);
			data.write(sign);
			
			buf = data.getBuffer();
			return Base642.encodeRange(buf, 0, data.getLength());
		} catch (Throwable e) {
			AppLog.error("QuickLoginArg", e);
			return "123";
		}
	}
	
	/**
	 * This variant is the same as encodeWaiterIdArg except that groupId is written as a UTF
	 * string.
	 */
	public static String encodeWaiterNameArg(long groupuserId, String groupName, String groupId, String name, boolean autoOp, int opType) {
		byte[] buf = null;
		ByteBuffer2 data = new ByteBuffer2(256);
		AppLog.info("QuickLoginArg", "opType " + opType + "- userName:" + groupName + "- waiterName:" + groupId);
		try {
			data.writeInt(opType);
			data.writeLong(groupuserId);
			data.writeUTF(groupName);
			data.writeUTF(groupId);
			int pos = data.getWritePos();
			data.writeUTF(name);
			data.writeLong(groupuserId);
			
			byte[] sign = Md5Util.md5DigestOf(data);
			data.setWritePos(pos);
			data.write(sign);
			
			buf = data.getBuffer();
			return Base642.encodeRange(buf, 0, data.getLength());
		} catch (Throwable e) {
			AppLog.error("QuickLoginArg", e);
			return "123";
		}
	}
	
}
