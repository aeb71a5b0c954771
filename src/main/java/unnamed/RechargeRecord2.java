/*
 * Holds one recharge: ids, amount, gift points and gift amount, pay time and type, a reason, print
 * and invoice flags, and operator and privilege strings. It converts the record to and from a JSON
 * object and a binary stream. The JSON pair uses one key per field, named after the field except
 * isnoinvoice. The binary pair writes and reads all 17 fields in one fixed order: three longs, a
 * double, an int, a double, a long, an int, a string, two booleans, then six strings. JSON
 * failures return null and binary failures return false.
 */
package unnamed;

import java.io.IOException;

/**
 * Recharge record with JSON and binary forms. Keys and field order must stay in step between each
 * write and its read.
 */
public class RechargeRecord2 extends Saveable2<RechargeRecord2> {

    /**
     * Shared instance whose newObject and newArray give fresh records and arrays. newObject does
     * not copy this instance's fields.
     */
    public static final RechargeRecord2 PROTOTYPE = new RechargeRecord2();
    private long rechargeId = 0;
    private long memberCardId = 0;
    private long hotelId = 0;
    /**
     * Amounts are held and serialized as double in both forms, so a value such as 0.1 keeps its
     * nearest binary value rather than an exact decimal.
     */
    private double rechargeAmount = 0;
    private int giftPoints = 0;
    private double giftAmount = 0;
    private String userReason = "";
    private long payTime = 0;
    /**
     * print and isNoInvoice default to true. Everything else starts at zero or an empty string.
     */
    private boolean print = true;
    /**
     * Stored under the lowercase JSON key "isnoinvoice", not the field name.
     */
    private boolean isNoInvoice = true;
    private String opId = "";
    /**
     * Kept separate from opId, and each is serialized on its own.
     */
    private String operatorId = "";
    private String opName = "";
    private String privilegeId = "";
    private String privilegeName = "";
    private String opUuid = "";
    /**
     * payType is declared last but is written and read right after payTime, in both the JSON and
     * the binary form.
     */
    private int payType = 0;

    public double getRechargeAmount() {
        return this.rechargeAmount;
    }

    public long getMemberCardId() {
        return this.memberCardId;
    }

    public String getOpUuid() {
        return this.opUuid;
    }

    public double getGiftAmount() {
        return this.giftAmount;
    }

    public void setRechargeAmount(double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public void setMemberCardId(long memberCardId) {
        this.memberCardId = memberCardId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setRechargeId(long rechargeId) {
        this.rechargeId = rechargeId;
    }

    public void setUserReason(String userReason) {
        this.userReason = userReason;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }

    public void setGiftAmount(double giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setGiftPoints(int giftPoints) {
        this.giftPoints = giftPoints;
    }

    public int getGiftPoints() {
        return this.giftPoints;
    }

    public int getPayType() {
        return this.payType;
    }

    @Override
    public RechargeRecord2 newObject() {
        return new RechargeRecord2();
    }

    public RechargeRecord2() {
    }

    @Override
    public RechargeRecord2[] newArray(int size) {
        return new RechargeRecord2[size];
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        // Any throwable returns null, and keys put before the failure stay in jo.
        try {
            jo.putLong("rechargeId", rechargeId);
            jo.putLong("memberCardId", memberCardId);
            jo.putLong("hotelId", hotelId);
            jo.putDouble("rechargeAmount", rechargeAmount);
            jo.putInt("giftPoints", giftPoints);
            jo.putDouble("giftAmount", giftAmount);
            jo.putLong("payTime", payTime);
            jo.putInt("payType", payType);
            jo.putString("userReason", userReason);
            jo.putBoolean("print", print);
            // The lowercase key must match the one read uses.
            jo.putBoolean("isnoinvoice", isNoInvoice);
            jo.putString("opId", opId);
            jo.putString("opName", opName);
            jo.putString("privilegeId", privilegeId);
            jo.putString("privilegeName", privilegeName);
            jo.putString("opUuid", opUuid);
            jo.putString("operatorId", operatorId);
            return jo;
        } catch (Throwable var3) {
            return null;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        // Any throwable returns null. Fields assigned before the failure keep their new values.
        try {
            rechargeId = jo.getLong("rechargeId");
            memberCardId = jo.getLong("memberCardId");
            hotelId = jo.getLong("hotelId");
            rechargeAmount = jo.getDouble("rechargeAmount");
            giftPoints = jo.getInt("giftPoints");
            giftAmount = jo.getDouble("giftAmount");
            payTime = jo.getLong("payTime");
            payType = jo.getInt("payType");
            userReason = jo.getString("userReason");
            print = jo.getBoolean("print");
            isNoInvoice = jo.getBoolean("isnoinvoice");
            opId = jo.getString("opId");
            opName = jo.getString("opName");
            privilegeId = jo.getString("privilegeId");
            privilegeName = jo.getString("privilegeName");
            opUuid = jo.getString("opUuid");
            operatorId = jo.getString("operatorId");
            return jo;
        } catch (Throwable var3) {
            return null;
        }
    }

    @Override
    public boolean write(DataWriter2 dw) {
        // An IOException returns false, and the fields before the failing one have already been
        // handed to dw.
        try {
            dw.writeLong(rechargeId);
            dw.writeLong(memberCardId);
            dw.writeLong(hotelId);
            dw.writeDouble(rechargeAmount);
            dw.writeInt(giftPoints);
            dw.writeDouble(giftAmount);
            // Binary order follows this method, not the declaration: payTime and payType come
            // before userReason, so read must take them at the same position.
            dw.writeLong(payTime);
            dw.writeInt(payType);
            dw.writeUTF(userReason);
            dw.writeBoolean(print);
            // print is written before isNoInvoice. Swapping the two here or in read would give
            // each the other's value without any error, since both are booleans.
            dw.writeBoolean(isNoInvoice);
            dw.writeUTF(opId);
            dw.writeUTF(opName);
            dw.writeUTF(privilegeId);
            dw.writeUTF(privilegeName);
            dw.writeUTF(opUuid);
            dw.writeUTF(operatorId);
            return true;
        } catch (IOException var3) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader dr) {
        // Each value is read straight into its field. An IOException partway returns false, with
        // earlier fields already replaced by stream values and later ones unchanged.
        try {
            rechargeId = dr.readLong();
            memberCardId = dr.readLong();
            hotelId = dr.readLong();
            rechargeAmount = dr.readDouble();
            giftPoints = dr.readInt();
            giftAmount = dr.readDouble();
            payTime = dr.readLong();
            payType = dr.readInt();
            userReason = dr.readUTF();
            print = dr.readBoolean();
            isNoInvoice = dr.readBoolean();
            opId = dr.readUTF();
            opName = dr.readUTF();
            privilegeId = dr.readUTF();
            privilegeName = dr.readUTF();
            opUuid = dr.readUTF();
            operatorId = dr.readUTF();
            return true;
        } catch (IOException var3) {
            return false;
        }
    }
}
