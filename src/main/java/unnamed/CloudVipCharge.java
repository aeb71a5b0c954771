/*
 * Holds one member charge record and converts it to and from two forms. The binary form goes
 * through DataReader and DataWriter2 with fields in a fixed order that is not the declaration
 * order; for example, payMethod comes after dutyId. The JSON form goes through JsonObject2 with
 * each key equal to its field name. read and write of each form must change together, or every
 * later field decodes wrongly. newObject, newArray and the shared PROTOTYPE let code that only
 * knows Saveable2 create instances and typed arrays.
 */
package unnamed;

public class CloudVipCharge extends Saveable2<CloudVipCharge> {

    public long id = 0;

    public long memberId = 0;

    public long payMethodId = 0;

    public String payType = "";

    public int payMethod = 0;

    public int type = 0;

    public long payTime = 0;

    public double pay = 0.0;

    public double payFree = 0.0;

    public double credits = 0.0;

    public double memberBalance = 0.0;

    public double memberPoints = 0.0;

    public long hotelInfoId = 0;

    public long totalOrderId = 0;

    public long cashNum = 0;

    public long creditNum = 0;

    public String memo = "";

    public long memberCardId = 0;

    public double deposit = 0.0;

    public String billId = "";

    public long operatorId = 0;

    public String userName = "";

    public String cardNum = "";

    public String memberName = "";

    /**
     * This is the only field with no initial value, so it is null until one of the read methods
     * runs. toString never prints it.
     */
    public String [] placeNames;

    /**
     * Both rechargeSource and rechargeType default to 0 and sit at the end of the binary layout.
     */
    public int rechargeSource;

    public String dutyId = "";

    public String txNo = "";

    public int rechargeType;


    public long getMemberCardId() {
        return memberCardId;
    }

    public double getMemberBalance() {
        return memberBalance;
    }

    public long getPayMethodId() {
        return payMethodId;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getTxNo() {
        return txNo;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }


    @Override
    public boolean read(DataReader dr) {
        try {
            id = dr.readLong();
            memberId = dr.readLong();
            payMethodId = dr.readLong();
            payType = dr.readUTF();
            type = dr.readInt();
            payTime = dr.readLong();
            pay = dr.readDouble();
            payFree = dr.readDouble();
            credits = dr.readDouble();
            memberBalance = dr.readDouble();
            memberPoints = dr.readDouble();
            hotelInfoId = dr.readLong();
            totalOrderId = dr.readLong();
            cashNum = dr.readLong();
            creditNum = dr.readLong();
            memo = dr.readUTF();
            memberCardId = dr.readLong();
            deposit = dr.readDouble();
            billId = dr.readUTF();
            operatorId = dr.readLong();
            userName = dr.readUTF();
            cardNum = dr.readUTF();
            memberName = dr.readUTF();
            // Must stay paired with IoUtils.writeStringArray in write, which encodes the array at
            // the same position.
            placeNames = IoUtils.readStringArray(dr);
            rechargeSource = dr.readInt();
            dutyId = dr.readUTF();
            // payMethod is read here, after dutyId, and not beside payMethodId or payType, because
            // write emits it at this point.
            payMethod = dr.readInt();
            txNo = dr.readUTF();
            rechargeType = dr.readInt();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject2 read(JsonObject2 dc) {
        try {
            id = dc.getLong("id");
            memberId = dc.getLong("memberId");
            payMethodId = dc.getLong("payMethodId");
            payType = dc.getString("payType");
            type = dc.getInt("type");
            payTime = dc.getLong("payTime");
            pay = dc.getDouble("pay");
            payFree = dc.getDouble("payFree");
            credits = dc.getDouble("credits");
            memberBalance = dc.getDouble("memberBalance");
            memberPoints = dc.getDouble("memberPoints");
            hotelInfoId = dc.getLong("hotelInfoId");
            totalOrderId = dc.getLong("totalOrderId");
            cashNum = dc.getLong("cashNum");
            creditNum = dc.getLong("creditNum");
            memo = dc.getString("memo");
            memberCardId = dc.getLong("memberCardId");
            deposit = dc.getDouble("deposit");
            billId = dc.getString("billId");
            operatorId = dc.getLong("operatorId");
            userName = dc.getString("userName");
            cardNum = dc.getString("cardNum");
            memberName = dc.getString("memberName");
            placeNames = dc.getStringArray("placeNames");
            rechargeSource = dc.getInt("rechargeSource");
            dutyId = dc.getString("dutyId");
            payMethod = dc.getInt("payMethod");
            txNo = dc.getString("txNo");
            rechargeType = dc.getInt("rechargeType");
            return dc;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public CloudVipCharge newObject() {
        return new CloudVipCharge();
    }

    /**
     * A shared default instance. Its fields are public and mutable, so any change to them is seen
     * by every user of PROTOTYPE.
     */
    public static final CloudVipCharge PROTOTYPE = new CloudVipCharge();
    @Override
    public CloudVipCharge [] newArray(int size) {
        return new CloudVipCharge[size];
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeLong(id);
            dw.writeLong(memberId);
            dw.writeLong(payMethodId);
            dw.writeUTF(payType);
            dw.writeInt(type);
            dw.writeLong(payTime);
            dw.writeDouble(pay);
            dw.writeDouble(payFree);
            dw.writeDouble(credits);
            dw.writeDouble(memberBalance);
            dw.writeDouble(memberPoints);
            dw.writeLong(hotelInfoId);
            dw.writeLong(totalOrderId);
            dw.writeLong(cashNum);
            dw.writeLong(creditNum);
            dw.writeUTF(memo);
            dw.writeLong(memberCardId);
            dw.writeDouble(deposit);
            dw.writeUTF(billId);
            dw.writeLong(operatorId);
            dw.writeUTF(userName);
            dw.writeUTF(cardNum);
            dw.writeUTF(memberName);
            IoUtils.writeStringArray(dw, placeNames);
            dw.writeInt(rechargeSource);
            dw.writeUTF(dutyId);
            dw.writeInt(payMethod);
            dw.writeUTF(txNo);
            dw.writeInt(rechargeType);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject2 write(JsonObject2 dc) {
        try {
            dc.putLong("id", id);
            dc.putLong("memberId", memberId);
            dc.putLong("payMethodId", payMethodId);
            dc.putString("payType", payType);
            dc.putInt("type", type);
            dc.putLong("payTime", payTime);
            dc.putDouble("pay", pay);
            dc.putDouble("payFree", payFree);
            dc.putDouble("credits", credits);
            dc.putDouble("memberBalance", memberBalance);
            dc.putDouble("memberPoints", memberPoints);
            dc.putLong("hotelInfoId", hotelInfoId);
            dc.putLong("totalOrderId", totalOrderId);
            dc.putLong("cashNum", cashNum);
            dc.putLong("creditNum", creditNum);
            dc.putString("memo", memo);
            dc.putLong("memberCardId", memberCardId);
            dc.putDouble("deposit", deposit);
            dc.putString("billId", billId);
            dc.putLong("operatorId", operatorId);
            dc.putString("userName", userName);
            dc.putString("cardNum", cardNum);
            dc.putString("memberName", memberName);
            dc.putStringArray("placeNames", placeNames);
            dc.putInt("rechargeSource", rechargeSource);
            dc.putString("dutyId", dutyId);
            dc.putInt("payMethod", payMethod);
            dc.putString("txNo", txNo);
            dc.putInt("rechargeType", rechargeType);
            return dc;
        } catch (Throwable e) {
            return null;
        }
    }

    public double getDeposit() {
        return deposit;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public double getMemberPoints() {
        return memberPoints;
    }

    public double getPay() {
        return pay;
    }

    public double getPayFree() {
        return payFree;
    }

    public double getCredits() {
        return credits;
    }

    public String[] getPlaceNames() {
        return placeNames;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    /**
     * A null or empty number gives "". A number longer than 15 characters is cut to its last 11;
     * for example, an 18-character value gives substring(7), that is, characters 7 to 17. A number
     * of 15 characters or fewer is returned whole.
     */
    public String getCardNum() {
        if(TextUtils2.isNullOrEmpty(cardNum)){
            return "";
        }
        if (cardNum.length() > 15) {
            return cardNum.substring(cardNum.length() - 11);
        }
        return cardNum;
    }

    public int getRechargeSource() {
        return rechargeSource;
    }

    @Override
    public String toString() {
        // Prints the raw cardNum, not the shortened getCardNum value. It leaves out placeNames,
        // rechargeSource, dutyId, payMethod, txNo and rechargeType.
        return "CloudVipCharge{" +
                "id=" + id +
                ", memberId=" + memberId +
                ", payMethodId=" + payMethodId +
                ", payType=" + payType +
                ", type=" + type +
                ", payTime=" + payTime +
                ", pay=" + pay +
                ", payFree=" + payFree +
                ", credits=" + credits +
                ", memberBalance=" + memberBalance +
                ", memberPoints=" + memberPoints +
                ", hotelInfoId=" + hotelInfoId +
                ", totalOrderId=" + totalOrderId +
                ", cashNum=" + cashNum +
                ", creditNum=" + creditNum +
                ", memo=" + memo +
                ", memberCardId=" + memberCardId +
                ", deposit=" + deposit +
                ", billId=" + billId +
                ", operatorId=" + operatorId +
                ", userName=" + userName +
                ", cardNum=" + cardNum +
                ", memberName=" + memberName +
                '}';
    }
}
