/*
 * Holds one member card record and converts it to and from a binary stream and a JSON object
 * through the Saveable2 methods. The binary methods handle the ten fields in one fixed order, with
 * hotelId before cardId, so each read method must mirror its write method exactly. The versioned
 * pair leaves out opUuid for version 70 or below. Every serialization method catches any Throwable
 * and reports failure through its return value: false for streams, null for JSON.
 */
package unnamed;

public class MemberCardInfo extends Saveable2<MemberCardInfo> {
    
    public static final MemberCardInfo PROTOTYPE = new MemberCardInfo();
    /**
     * Fields start at zero or the empty string, so an unset record still has a value for every
     * slot in every format.
     */
    private long cardId = 0L;
    private long hotelId = 0L;
    private String cardNo = "";
    private long memberId = 0L;
    private String operator = "";
    private long operatorId = 0L;
    private String password = "";
    /**
     * No setter exists for this field; only the read methods assign it.
     */
    private long source = 0L;
    private long type = 0L;
    private String opUuid = "";
    
    public void setCardId(final long cardId) {
        this.cardId = cardId;
    }
    
    public void setHotelId(final long hotelId) {
        this.hotelId = hotelId;
    }
    
    public void setCardNo(final String cardNo) {
        this.cardNo = cardNo;
    }
    
    public void setMemberId(final long memberId) {
        this.memberId = memberId;
    }
    
    public void setOperator(final String operator) {
        this.operator = operator;
    }
    
    public void setOperatorId(final long operatorId) {
        this.operatorId = operatorId;
    }
    
    public void setPassword(final String password) {
        this.password = password;
    }
    
    public void setType(final long type) {
        this.type = type;
    }
    
    public String getOpUuid() {
        return this.opUuid;
    }
    
    public void setOpUuid(final String opUuid) {
        this.opUuid = opUuid;
    }
    
    @Override
    public MemberCardInfo newObject() {
        return new MemberCardInfo();
    }
    
    @Override
    public MemberCardInfo[] newArray(final int length) {
        return new MemberCardInfo[length];
    }

    @Override
    public boolean write(final DataWriter2 writer) {
        // The unversioned form always includes opUuid, matching the unversioned read. A failure
        // midway leaves the fields already written in the writer.
        try {
            writer.writeLong(this.hotelId);
            writer.writeLong(this.cardId);
            writer.writeUTF(this.cardNo);
            writer.writeLong(this.memberId);
            writer.writeUTF(this.operator);
            writer.writeLong(this.operatorId);
            writer.writeUTF(this.password);
            writer.writeLong(this.source);
            writer.writeLong(this.type);
            writer.writeUTF(this.opUuid);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }


    @Override
    public boolean write(final DataWriter2 writer, final int version) {
        try {
            writer.writeLong(this.hotelId);
            writer.writeLong(this.cardId);
            writer.writeUTF(this.cardNo);
            writer.writeLong(this.memberId);
            writer.writeUTF(this.operator);
            writer.writeLong(this.operatorId);
            writer.writeUTF(this.password);
            writer.writeLong(this.source);
            writer.writeLong(this.type);
            
            // For example, version 70 writes nine fields and version 71 writes all ten. Writer and
            // reader must use the same version, or every later value in the stream is read from
            // the wrong offset.
            if (version > 70) {
                writer.writeUTF(this.opUuid);
            }
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean read(final DataReader reader) {
        // Field order must match write(DataWriter2) one field at a time. On failure, fields read
        // before the error stay overwritten while the rest keep their old values.
        try {
            this.hotelId = reader.readLong();
            this.cardId = reader.readLong();
            this.cardNo = reader.readUTF();
            this.memberId = reader.readLong();
            this.operator = reader.readUTF();
            this.operatorId = reader.readLong();
            this.password = reader.readUTF();
            this.source = reader.readLong();
            this.type = reader.readLong();
            this.opUuid = reader.readUTF();
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean read(final DataReader reader, final int version) {
        try {
            this.hotelId = reader.readLong();
            this.cardId = reader.readLong();
            this.cardNo = reader.readUTF();
            this.memberId = reader.readLong();
            this.operator = reader.readUTF();
            this.operatorId = reader.readLong();
            this.password = reader.readUTF();
            this.source = reader.readLong();
            this.type = reader.readLong();
            
            // At version 70 or below opUuid keeps its current value, which is the empty string on
            // a fresh object.
            if (version > 70) {
                this.opUuid = reader.readUTF();
            }
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(final JsonObject2 source) {
        try {
            this.hotelId = source.getLong("hotelId");
            this.cardId = source.getLong("cardId");
            this.cardNo = source.getString("cardNo");
            this.memberId = source.getLong("memberId");
            this.operator = source.getString("operator");
            this.operatorId = source.getLong("operatorId");
            this.password = source.getString("password");
            this.source = source.getLong("source");
            this.type = source.getLong("type");
            this.opUuid = source.getString("opUuid");
            return source;
        }
        catch (Throwable t) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(final JsonObject2 output) {
        // Key names must match those read above. Returns the same object on success, or null if
        // any put fails partway.
        try {
            output.putLong("hotelId", this.hotelId);
            output.putLong("cardId", this.cardId);
            output.putString("cardNo", this.cardNo);
            output.putLong("memberId", this.memberId);
            output.putString("operator", this.operator);
            output.putLong("operatorId", this.operatorId);
            output.putString("password", this.password);
            output.putLong("source", this.source);
            output.putLong("type", this.type);
            output.putString("opUuid", this.opUuid);
            return output;
        }
        catch (Throwable t) {
            return null;
        }
    }
}
