/*
 * Holds one card type record (ids, hotel name, kind code and name, scope name and virtual flag)
 * and converts it to and from two formats: a binary stream through DataWriter2 and DataReader, and
 * a JsonObject2 keyed by the field names. The binary methods depend on position alone, so write
 * and read must keep the same field order. newObject and newArray let the Saveable2 base create
 * instances and arrays of this type. Every conversion catches any Throwable and reports failure as
 * false or null instead of throwing.
 */
package unnamed;

public class CloudCardType extends Saveable2<CloudCardType> {

    /**
     * Shared instance carrying the initial values: ids 0, kindCode 1 and empty strings.
     */
    public static final CloudCardType EMPTY = new CloudCardType();

    public long cardTypeId = 0;   //卡类型
    public long hotelId = 0;
    public String hotelName = "";
    public int kindCode = 1;
    public String kindName = "";
    public String scopeName = "";
    public String virtualCard = "";


    @Override
    public CloudCardType newObject() {
        return new CloudCardType();
    }

    @Override
    public CloudCardType[] newArray(int size) {
        return new CloudCardType[size];
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            // The order of these seven writes is the binary layout; read consumes values by
            // position, so reordering or inserting a field here without the same change there
            // shifts every later field.
            output.writeLong(cardTypeId);
            output.writeLong(hotelId);
            output.writeUTF(hotelName);
            output.writeInt(kindCode);
            output.writeUTF(kindName);
            output.writeUTF(scopeName);
            output.writeUTF(virtualCard);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader input) {
        try {
            // Must mirror the order used by write exactly: long, long, UTF, int, UTF, UTF, UTF.
            cardTypeId = input.readLong();
            hotelId = input.readLong();
            hotelName = input.readUTF();
            kindCode = input.readInt();
            kindName = input.readUTF();
            scopeName = input.readUTF();
            virtualCard = input.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 写入json
     *
     * @param writer json
     */
    @Override
    public JsonObject2 write(JsonObject2 writer) {
        try {
            writer.putLong("cardTypeId", cardTypeId);
            writer.putLong("hotelId", hotelId);
            writer.putString("hotelName", hotelName);
            writer.putInt("kindCode", kindCode);
            writer.putString("kindName", kindName);
            writer.putString("scopeName", scopeName);
            writer.putString("virtualCard", virtualCard);
            return writer;
        } catch (Throwable e) {
            // Callers get null instead of the writer, so they must check the result before
            // chaining on it.
            return null;
        }
    }

    /**
     * 读取json
     *
     * @param reader json
     */
    @Override
    public JsonObject2 read(JsonObject2 reader) {
        try {
            cardTypeId = reader.getLong("cardTypeId");
            hotelId = reader.getLong("hotelId");
            hotelName = reader.getString("hotelName");
            kindCode = reader.getInt("kindCode");
            kindName = reader.getString("kindName");
            scopeName = reader.getString("scopeName");
            virtualCard = reader.getString("virtualCard");
            return reader;
        } catch (Throwable e) {
            // As with the binary read, a failure part way through leaves earlier fields replaced
            // and later ones unchanged.
            return null;
        }
    }


    public long getCardTypeId() {
        return cardTypeId;
    }

    public String getScopeName() {
        return scopeName;
    }

    /** The card type's name, its kind name. */
    public String getName() {
        return kindName;
    }

    /**
     * The kind a new member's card takes first: code 1, the stored-value card (the kind a record
     * has when nothing is read).
     */
    public boolean isDefault() {
        // Compares kindCode with 1 only; because 1 is also the field's initial value, EMPTY and
        // any record that has not been read count as default.
        return kindCode == 1;
    }

    public boolean isVirtualCard() {
        // Only the exact string "1" marks a virtual card; the initial empty string and any other
        // value give false.
        return TextUtils2.equalsNullSafe(virtualCard, "1");
    }


    @Override
    public String toString() {
        return "CloudCardTypeRet{" +
                "cardTypeId=" + cardTypeId +
                ", hotelId=" + hotelId +
                ", hotelName='" + hotelName + '\'' +
                ", kindCode=" + kindCode +
                ", kindName='" + kindName + '\'' +
                ", scopeName='" + scopeName + '\'' +
                ", virtualCard='" + virtualCard + '\'' +
                '}';
    }
}
