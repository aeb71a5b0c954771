/*
 * Holds one recorded user operation: its time, operation id and name, reason, privilege id and
 * name, and duty id. Each entry converts to and from a JSON object and a binary data stream, and
 * the binary form has an unversioned and a versioned read and write. The versioned pair always
 * handles the first four fields and adds the later ones only above set version numbers, so both
 * sides must use the same version. Every conversion catches Throwable and signals failure by
 * returning null or false instead of throwing.
 */
package unnamed;

/**
 * user operation
 */
public class OperationLogEntry extends Saveable2<OperationLogEntry> {

    /**
     * persistent in save file
     */
    public long opTime = 0;
    /**
     * Fields default to empty strings, not null.
     */
    public String reason = "";
    public String opId = "";
    public String opName = "";
    public String privilegeId = "";
    public String privilegeName = "";
    public String dutyId = "";

    /**
     * Arguments map in order to opTime, opId, opName and reason. The privilege fields and dutyId
     * stay empty.
     */
    public OperationLogEntry(long opTime, String opId, String opName,
                             String reason) {
        this.opTime = opTime;
        this.opId = opId;
        this.opName = opName;
        this.reason = reason;
    }

    /**
     * Leaves every field at its default, zero time and empty strings, and newObject builds entries
     * this way.
     */
    public OperationLogEntry() {
    }

    @Override
    public JsonObject2 read(JsonObject2 paramJsonObject) {
        // Any failure returns null, and fields read before the failure keep their new values.
        try {
            this.opTime = paramJsonObject.getLong("opTime");
            this.reason = paramJsonObject.getString("reason");
            this.opId = paramJsonObject.getString("opId");
            this.opName = paramJsonObject.getString("opName");
            this.privilegeId = paramJsonObject.getString("privilegeId");
            this.privilegeName = paramJsonObject.getString("privilegeName");
            this.dutyId = paramJsonObject.getString("dutyId");
            return paramJsonObject;
        } catch (Throwable localThrowable) {
        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 paramJsonObject) {
        // Any failure returns null, and keys put before the failure stay in the passed object.
        try {
            paramJsonObject.putLong("opTime", this.opTime);
            paramJsonObject.putString("reason", this.reason);
            paramJsonObject.putString("opId", this.opId);
            paramJsonObject.putString("opName", this.opName);
            paramJsonObject.putString("privilegeId", this.privilegeId);
            paramJsonObject.putString("privilegeName", this.privilegeName);
            paramJsonObject.putString("dutyId", this.dutyId);
            return paramJsonObject;
        } catch (Throwable localThrowable) {
        }
        return null;
    }

    @Override
    public OperationLogEntry newObject() {
        // Returns a fresh default entry, not a copy of this one's fields.
        return new OperationLogEntry();
    }

    @Override
    public OperationLogEntry[] newArray(int paramInt) {
        // Every slot of the returned array is null until filled.
        return new OperationLogEntry[paramInt];
    }

    /**
     * The unversioned read and write cover all seven fields in one fixed order and must stay in
     * step with each other.
     */
    @Override
    public boolean read(DataReader paramDstDataBlock) {
        // Any failure returns false, and fields read before it keep their new values, leaving the
        // entry partly updated.
        try {
            this.opTime = paramDstDataBlock.readLong();
            this.reason = paramDstDataBlock.readUTF();
            this.opId = paramDstDataBlock.readUTF();
            this.opName = paramDstDataBlock.readUTF();
            this.privilegeId = paramDstDataBlock.readUTF();
            this.privilegeName = paramDstDataBlock.readUTF();
            this.dutyId = paramDstDataBlock.readUTF();
            return true;
        } catch (Throwable localThrowable) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 paramDstDataBlock) {
        // Any failure returns false, and the fields written before it may already be in the
        // stream.
        try {
            paramDstDataBlock.writeLong(this.opTime);
            paramDstDataBlock.writeUTF(this.reason);
            paramDstDataBlock.writeUTF(this.opId);
            paramDstDataBlock.writeUTF(this.opName);
            paramDstDataBlock.writeUTF(this.privilegeId);
            paramDstDataBlock.writeUTF(this.privilegeName);
            paramDstDataBlock.writeUTF(this.dutyId);
            return true;
        } catch (Throwable localThrowable) {
        }
        return false;
    }

    @Override
    public boolean read(DataReader paramDstDataBlock, int paramInt) {
        try {
            // Fields skipped for an older version are not reset and keep whatever this entry held
            // before, e.g. version 60 reads only opTime, reason, opId and opName, so privilegeId,
            // privilegeName and dutyId keep their prior values.
            this.opTime = paramDstDataBlock.readLong();
            this.reason = paramDstDataBlock.readUTF();
            this.opId = paramDstDataBlock.readUTF();
            this.opName = paramDstDataBlock.readUTF();
            // The privilege pair exists only after version 60: version 60 skips it, while 61 reads
            // both strings.
            if (paramInt > 60) {
                this.privilegeId = paramDstDataBlock.readUTF();
                this.privilegeName = paramDstDataBlock.readUTF();
            }
            // This check is separate from the one above, so whether dutyId is read depends only on
            // the version passing DATA_VERSION_23800_PREVIOUS.
            if (paramInt > DataVersionConstants.DATA_VERSION_23800_PREVIOUS) {
                this.dutyId = paramDstDataBlock.readUTF();
            }
            return true;
        } catch (Throwable localThrowable) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 paramDstDataBlock, int paramInt) {
        try {
            // Mirrors the versioned read step for step, so a writer version that differs from the
            // reader's shifts every later string out of place.
            paramDstDataBlock.writeLong(this.opTime);
            paramDstDataBlock.writeUTF(this.reason);
            paramDstDataBlock.writeUTF(this.opId);
            paramDstDataBlock.writeUTF(this.opName);
            if (paramInt > 60) {
                paramDstDataBlock.writeUTF(this.privilegeId);
                paramDstDataBlock.writeUTF(this.privilegeName);
            }
            if (paramInt > DataVersionConstants.DATA_VERSION_23800_PREVIOUS) {
                paramDstDataBlock.writeUTF(this.dutyId);
            }
            return true;
        } catch (Throwable localThrowable) {
        }
        return false;
    }

    public long getOpTime() {
        return opTime;
    }

    public String getReason() {
        return reason;
    }

    public String getOpId() {
        return opId;
    }

    public String getOpName() {
        return opName;
    }

    public String getPrivilegeId() {
        return privilegeId;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public String getDutyId() {
        return dutyId;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    /**
     * Whatever the parameter name, the value goes into opName.
     */
    public void setOpName(String msgContent) {
        this.opName = msgContent;
    }

    public void setPrivilegeId(String privilegeId) {
        this.privilegeId = privilegeId;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    /**
     * Shared instance with public mutable fields, so a change is seen by every user of it.
     */
    public static final OperationLogEntry empty = new OperationLogEntry();

}
