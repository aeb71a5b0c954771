/*
 * Holds two long ids, two strings, an operation uuid text and a kind code, and converts them to
 * and from a binary stream and a JSON object through the Saveable2 read and write overrides. The
 * unversioned binary methods and the JSON methods always handle all six fields, while the
 * versioned binary methods leave out trailing fields for lower version numbers. Each conversion
 * method catches any Throwable and reports failure by returning false or null instead of throwing.
 */
package unnamed;

/**
 * Card password change request. The binary layout depends on the format version.
 */
public class CardPassword extends Saveable2<CardPassword> {
    public static final CardPassword PROTOTYPE = new CardPassword();

    /**
     * cardId and hotelId default to 0. newPwd and pwd have no default, unlike opUuid and kindCode.
     */
    public long cardId;
    public long hotelId;
    public String newPwd;
    public String pwd;
    public String opUuid = "";
    public int kindCode = 1;

    @Override
    public CardPassword newObject() {
        return new CardPassword();
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getOpUuid() {
        return opUuid;
    }

    @Override
    public boolean read(DataReader reader) {
        // The unversioned form always includes opUuid and kindCode, matching the newest versioned
        // layout.
        try {
            cardId = reader.readLong();
            hotelId = reader.readLong();
            newPwd = reader.readUTF();
            pwd = reader.readUTF();
            opUuid = reader.readUTF();
            kindCode = reader.readInt();
            return true;
        } catch (Throwable error) {
            // A failed read may leave earlier fields already overwritten, so the false result is
            // the only sign that the object is incomplete.
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // The field order here is the read order: two longs, then three strings, then the int.
            writer.writeLong(cardId);
            writer.writeLong(hotelId);
            writer.writeUTF(newPwd);
            writer.writeUTF(pwd);
            writer.writeUTF(opUuid);
            writer.writeInt(kindCode);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public CardPassword[] newArray(int length) {
        return new CardPassword[length];
    }

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }

    public int getKindCode() {
        return kindCode;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setKindCode(int kindCode) {
        this.kindCode = kindCode;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    /**
     * Versions above 70 add opUuid and versions above 82 add kindCode. Older data keeps the
     * defaults "" and 1. Version 80 reads five fields, without kindCode.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            cardId = reader.readLong();
            hotelId = reader.readLong();
            newPwd = reader.readUTF();
            pwd = reader.readUTF();
            // These thresholds must stay identical to those in write(DataWriter2, int), or reader
            // and writer go out of step.
            if (version > 70) {
                opUuid = reader.readUTF();
            }
            // Version 82 skips kindCode even though it is above 70, while version 83 reads it, so
            // the stream carries all six fields only from 83 on.
            if (version > 82) {
                kindCode = reader.readInt();
            }
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeLong(cardId);
            writer.writeLong(hotelId);
            writer.writeUTF(newPwd);
            writer.writeUTF(pwd);
            // Writing with version 60 emits only the two longs and the two strings, and a reader
            // given the same version 60 stops at the same point.
            if (version > 70) {
                writer.writeUTF(opUuid);
            }
            if (version > 82) {
                writer.writeInt(kindCode);
            }
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // The JSON keys match the field names. If any get call throws, null is returned and
            // the fields set before it keep their new values.
            cardId = json.getLong("cardId");
            hotelId = json.getLong("hotelId");
            newPwd = json.getString("newPwd");
            pwd = json.getString("pwd");
            opUuid = json.getString("opUuid");
            kindCode = json.getInt("kindCode");
            return json;
        } catch (Throwable error) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // All six fields are written whatever version the binary form uses, so JSON always
            // carries opUuid and kindCode.
            json.putLong("cardId", cardId);
            json.putLong("hotelId", hotelId);
            json.putString("newPwd", newPwd);
            json.putString("pwd", pwd);
            json.putString("opUuid", opUuid);
            json.putInt("kindCode", kindCode);
            return json;
        } catch (Throwable error) {
            return null;
        }
    }
}
