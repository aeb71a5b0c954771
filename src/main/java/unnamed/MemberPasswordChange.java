/*
 * Carries a member card id, its current and new password and an operator uuid, and converts them
 * to binary and JSON for Saveable2. There are two binary forms. The plain read and write carry all
 * four fields, while the overloads that take a version leave out opUuid unless the version is
 * above 70, so both sides must agree on the version. Each conversion catches any Throwable and
 * reports failure as false or null.
 */
package unnamed;

public class MemberPasswordChange extends Saveable2<MemberPasswordChange> {

	/**
	 * All fields default to 0 or the empty string, so a fresh object serializes without nulls.
	 */
	public long memberCardId = 0;
	public String pwd = "";
	public String newPwd = "";
	public String opUuid = "";

	/**
	 * Empty instance created when the class loads; newObject and newArray create more instances
	 * and typed arrays of this class.
	 */
	public static final MemberPasswordChange prototype = new MemberPasswordChange();

	@Override
	public MemberPasswordChange newObject()
	{
		return new MemberPasswordChange();
	}

	public MemberPasswordChange()
	{
	}

	//GEN-BEGIN:J2MEGetSet
	public void setOpUuid(String pParam)
	{
		this.opUuid = pParam;
	}
	public void setPwd(String pParam)
	{
		this.pwd = pParam;
	}
	//GEN-END:J2MEGetSet

	@Override
	public boolean read(DataReader pDataReader)
	{
		// Reads a long card id and then three strings, matching the order of the plain write.
		try {
			//GEN-BEGIN:J2MERead
			memberCardId = pDataReader.readLong();
			pwd = pDataReader.readUTF();
			newPwd = pDataReader.readUTF();
			opUuid = pDataReader.readUTF();
			//GEN-END:J2MERead
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 pDataWriter)
	{
		try {
			//GEN-BEGIN:J2MEWrite
			pDataWriter.writeLong(memberCardId);
			pDataWriter.writeUTF(pwd);
			pDataWriter.writeUTF(newPwd);
			pDataWriter.writeUTF(opUuid);
			//GEN-END:J2MEWrite
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public MemberPasswordChange[] newArray(int pLength)
	{
		return new MemberPasswordChange[pLength];
	}

	//GEN-BEGIN:J2MEMetaData
	public void setMemberCardId(long pParam)
	{
		this.memberCardId = pParam;
	}
	public void setNewPwd(String pParam)
	{
		this.newPwd = pParam;
	}
	public String getOpUuid()
	{
		return opUuid;
	}
	//GEN-END:J2MEMetaData

	@Override
	public boolean read(DataReader pDataReader, int version)
	{
		try {
			//GEN-BEGIN:J2MERead
			memberCardId = pDataReader.readLong();
			pwd = pDataReader.readUTF();
			newPwd = pDataReader.readUTF();
			// At version 70 or below, opUuid is not in the stream and keeps its previous value,
			// the empty string on a new object; version 70 reads three fields and version 71 reads
			// four.
			if(version > 70) {
				opUuid = pDataReader.readUTF();
			}
			//GEN-END:J2MERead
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 pDataWriter, int version)
	{
		try {
			//GEN-BEGIN:J2MEWrite
			pDataWriter.writeLong(memberCardId);
			pDataWriter.writeUTF(pwd);
			pDataWriter.writeUTF(newPwd);
			// Uses the same threshold as the versioned read. Writing at version 71 and reading at
			// version 70 would leave the uuid string unread in the stream.
			if(version > 70) {
				pDataWriter.writeUTF(opUuid);
			}
			//GEN-END:J2MEWrite
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 jo)
	{
		// JSON always carries all four keys regardless of version; any Throwable from the getters
		// makes the result null instead of jo.
		try {
			//GEN-BEGIN:J2MEReadJSONObject
			memberCardId = jo.getLong("memberCardId");
			pwd = jo.getString("pwd");
			newPwd = jo.getString("newPwd");
			opUuid = jo.getString("opUuid");
			//GEN-END:J2MEReadJSONObject
		} catch (Throwable e) {
			return null;
		}
		return jo;
	}

	@Override
	public JsonObject2 write(JsonObject2 jo)
	{
		try {
			//GEN-BEGIN:J2MEWriteJSONObject
			jo.putLong("memberCardId", memberCardId);
			jo.putString("pwd", pwd);
			jo.putString("newPwd", newPwd);
			jo.putString("opUuid",opUuid);
			//GEN-END:J2MEWriteJSONObject
		} catch (Throwable e) {
			return null;
		}
		return jo;
	}

}
