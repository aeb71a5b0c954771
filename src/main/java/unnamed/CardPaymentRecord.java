/*
 * Holds one card payment's data and persists it through Saveable2 in two forms: a JSON object
 * keyed by field name, and a binary stream written and read field by field. The binary form has no
 * keys, so read(DataReader) must consume fields in exactly the order write(DataWriter2) emits
 * them. Adding, removing or reordering a field in one method means changing the other, and data
 * already written in the old layout would no longer read back. Each method catches any Throwable
 * and reports it as null or false instead of throwing.
 */
package unnamed;

public class CardPaymentRecord extends Saveable2<CardPaymentRecord> {
    /**
     * One shared static instance; any change to its fields is seen by every user of prototype.
     */
    public static final CardPaymentRecord prototype = new CardPaymentRecord();
    /**
     * newCardNo, operator, hotelId and operatorId are not set by the constructor, so they keep the
     * Java defaults: null for the strings and 0 for the ids.
     */
    public String newCardNo;
    public long hotelId;
    public long operatorId;
    public String operator;
    /**
     * balance is a double, while deposit and the ids are longs; both forms keep these types
     * through putDouble/readDouble and putLong/readLong.
     */
    public double balance;
    public String cardNo;
    public long deposit;
    public long memberId;
    public long cardId;
    public long mobile;
    public String password;
    public long payType;
    public String opUuid;
    public int payMethodId;
    public String payMethodName;

    public CardPaymentRecord() {
        this.balance = 0.0;
        this.cardNo = "";
        this.deposit = 0L;
        this.memberId = 0L;
        this.cardId = 0L;
        this.mobile = 0L;
        this.password = "";
        this.payType = 0L;
        this.opUuid = "";
        // payMethodId starts at -1, unlike every other numeric field, which starts at 0; the
        // strings set here start empty.
        this.payMethodId = -1;
        this.payMethodName = "";
    }

    public void setCardId(final long cardId) {
        this.cardId = cardId;
    }

    public void setBalance(final double balance) {
        this.balance = balance;
    }

    public void setHotelId(final long hotelId) {
        this.hotelId = hotelId;
    }

    public void setMemberId(final long memberId) {
        this.memberId = memberId;
    }

    public void setMobile(final long mobile) {
        this.mobile = mobile;
    }

    public void setOperatorId(final long operatorId) {
        this.operatorId = operatorId;
    }

    public void setPayType(final long payType) {
        this.payType = payType;
    }

    @Override
    public JsonObject2 write(final JsonObject2 obj) {
        // Puts fifteen keys and returns the same obj; if a put throws, the catch returns null, but
        // keys put before the failure stay in obj.
        try {
            obj.putDouble("balance", this.balance);
            obj.putString("cardNo", this.cardNo);
            obj.putLong("deposit", this.deposit);
            obj.putLong("memberId", this.memberId);
            obj.putLong("cardId", this.cardId);
            obj.putLong("mobile", this.mobile);
            obj.putString("newCardNo", this.newCardNo);
            obj.putString("password", this.password);
            obj.putLong("payType", this.payType);
            obj.putString("opUuid", this.opUuid);
            obj.putLong("hotelId", this.hotelId);
            obj.putLong("operatorId", this.operatorId);
            obj.putString("operator", this.operator);
            obj.putInt("payMethodId", this.payMethodId);
            obj.putString("payMethodName", this.payMethodName);
            return obj;
        }
        catch (Throwable t) {
            return null;
        }
    }

    @Override
    public boolean write(final DataWriter2 output) {
        // The statement order here is the binary layout: balance, cardNo, deposit, memberId,
        // cardId, mobile, newCardNo, password, payType, opUuid, hotelId, operatorId, operator,
        // payMethodId, payMethodName. On a throw the method returns false, and the fields written
        // before it remain in output.
        try {
            output.writeDouble(this.balance);
            output.writeUTF(this.cardNo);
            output.writeLong(this.deposit);
            output.writeLong(this.memberId);
            output.writeLong(this.cardId);
            output.writeLong(this.mobile);
            output.writeUTF(this.newCardNo);
            output.writeUTF(this.password);
            output.writeLong(this.payType);
            output.writeUTF(this.opUuid);
            output.writeLong(this.hotelId);
            output.writeLong(this.operatorId);
            output.writeUTF(this.operator);
            output.writeInt(this.payMethodId);
            output.writeUTF(this.payMethodName);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    public void setCardNo(final String cardNo) {
        this.cardNo = cardNo;
    }

    public void setDeposit(final long deposit) {
        this.deposit = deposit;
    }

    public void setOpUuid(final String opUuid) {
        this.opUuid = opUuid;
    }

    public void setOperator(final String operator) {
        this.operator = operator;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setPayMethodName(final String payMethodName) {
        this.payMethodName = payMethodName;
    }

    @Override
    public CardPaymentRecord newObject() {
        return new CardPaymentRecord();
    }

    public void setNewCardNo(final String newCardNo) {
        this.newCardNo = newCardNo;
    }

    public long getPayType() {
        return this.payType;
    }

    public String getOpUuid() {
        return this.opUuid;
    }

    @Override
    public CardPaymentRecord[] newArray(final int size) {
        return new CardPaymentRecord[size];
    }

    public void setPayMethodId(final int payMethodId) {
        this.payMethodId = payMethodId;
    }

    public long getDeposit() {
        return this.deposit;
    }

    @Override
    public JsonObject2 read(final JsonObject2 obj) {
        // Overwrites each field from its key in the same sequence write uses; a throw part way
        // leaves earlier fields updated and later ones unchanged, and returns null instead of obj.
        try {
            this.balance = obj.getDouble("balance");
            this.cardNo = obj.getString("cardNo");
            this.deposit = obj.getLong("deposit");
            this.memberId = obj.getLong("memberId");
            this.cardId = obj.getLong("cardId");
            this.mobile = obj.getLong("mobile");
            this.newCardNo = obj.getString("newCardNo");
            this.password = obj.getString("password");
            this.payType = obj.getLong("payType");
            this.opUuid = obj.getString("opUuid");
            this.hotelId = obj.getLong("hotelId");
            this.operatorId = obj.getLong("operatorId");
            this.operator = obj.getString("operator");
            this.payMethodId = obj.getInt("payMethodId");
            this.payMethodName = obj.getString("payMethodName");
            return obj;
        }
        catch (Throwable t) {
            return null;
        }
    }

    @Override
    public boolean read(final DataReader input) {
        // Mirrors write(DataWriter2) step by step; for example, reading a long where a UTF string
        // was written would misalign every field after it.
        try {
            this.balance = input.readDouble();
            this.cardNo = input.readUTF();
            this.deposit = input.readLong();
            this.memberId = input.readLong();
            this.cardId = input.readLong();
            this.mobile = input.readLong();
            this.newCardNo = input.readUTF();
            this.password = input.readUTF();
            this.payType = input.readLong();
            this.opUuid = input.readUTF();
            this.hotelId = input.readLong();
            this.operatorId = input.readLong();
            this.operator = input.readUTF();
            this.payMethodId = input.readInt();
            this.payMethodName = input.readUTF();
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

}
