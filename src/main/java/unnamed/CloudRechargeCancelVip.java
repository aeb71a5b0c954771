/*
 * Holds one cancelled recharge as plain public fields and converts it to and from a binary stream
 * (DataReader and DataWriter2) and a JsonObject2 through the Saveable2 overrides. The binary pair
 * reads fields back by position, so the read and write sequences must stay identical. Every
 * converter logs failures under one shared tag and reports them through its return value instead
 * of throwing, so callers must check false or null. The getters expose only some of the fields.
 */
package unnamed;

import java.io.IOException;

/**
 * A cancelled recharge record. The binary and JSON forms carry the same fields in the same order.
 */
public class CloudRechargeCancelVip extends Saveable2<CloudRechargeCancelVip> {
    /**
     * A shared instance. Mutating it affects every user.
     */
    public static final CloudRechargeCancelVip DEFAULT = new CloudRechargeCancelVip();

    /**
     * Numbers start at 0 and strings at "", and a new instance from newObject() carries these
     * values until a read fills it.
     */
    public long cardId = 0;
    public long createTime = 0;
    public long giftMoney = 0;
    public long giftPointsNum = 0;
    public long hotelId = 0;
    public long id = 0;
    public int opSource = 0;
    public long operatorId = 0;
    public String operatorName = "";
    public int payType = 0;
    public long rechargeMoney = 0;
    public long rechargeTime = 0;
    public String txNo = "";
    public String payMethodId = "";

    @Override
    public CloudRechargeCancelVip newObject() {
        return new CloudRechargeCancelVip();
    }

    @Override
    public CloudRechargeCancelVip[] newArray(int i) {
        // Typed array factory: the length is used as given and every slot starts null.
        return new CloudRechargeCancelVip[i];
    }

    @Override
    public boolean read(DataReader dataReader) {
        // Reads the 14 fields by position: opSource and payType through readInt, operatorName,
        // txNo and payMethodId through readUTF, and every other field through readLong.
        try {
            cardId = dataReader.readLong();
            createTime = dataReader.readLong();
            giftMoney = dataReader.readLong();
            giftPointsNum = dataReader.readLong();
            hotelId = dataReader.readLong();
            id = dataReader.readLong();
            opSource = dataReader.readInt();
            operatorId = dataReader.readLong();
            operatorName = dataReader.readUTF();
            payType = dataReader.readInt();
            rechargeMoney = dataReader.readLong();
            rechargeTime = dataReader.readLong();
            txNo = dataReader.readUTF();
            payMethodId = dataReader.readUTF();
            return true;
        } catch (IOException e) {
            // A false return can leave the fields read before the failure already overwritten.
            // Nothing is rolled back.
            AppLog.error("NewCloudRechargeCancelVipRet", e);
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        // Must emit exactly what read consumes, width included. For example, writing opSource with
        // writeLong while read still uses readInt would misalign operatorName and every field
        // after it.
        try {
            dataWriter.writeLong(this.cardId);
            dataWriter.writeLong(this.createTime);
            dataWriter.writeLong(this.giftMoney);
            dataWriter.writeLong(this.giftPointsNum);
            dataWriter.writeLong(this.hotelId);
            dataWriter.writeLong(this.id);
            dataWriter.writeInt(this.opSource);
            dataWriter.writeLong(this.operatorId);
            dataWriter.writeUTF(this.operatorName);
            dataWriter.writeInt(this.payType);
            dataWriter.writeLong(this.rechargeMoney);
            dataWriter.writeLong(this.rechargeTime);
            dataWriter.writeUTF(this.txNo);
            dataWriter.writeUTF(this.payMethodId);
            return true;
        } catch (IOException e) {
            AppLog.error("NewCloudRechargeCancelVipRet", e);
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        // Catches Throwable rather than only IOException, so any failure from a getter ends in
        // null instead of an exception. Fields assigned before the failure keep their new values.
        try {
            cardId = jsonObject2.getLong("cardId");
            // createTime uses the key "ctime" in both JSON directions.
            createTime = jsonObject2.getLong("ctime");
            giftMoney = jsonObject2.getLong("giftMoney");
            giftPointsNum = jsonObject2.getLong("giftPointsNum");
            hotelId = jsonObject2.getLong("hotelId");
            id = jsonObject2.getLong("id");
            opSource = jsonObject2.getInt("opSource");
            operatorId = jsonObject2.getLong("operatorId");
            operatorName = jsonObject2.getString("operatorName");
            payType = jsonObject2.getInt("payType");
            rechargeMoney = jsonObject2.getLong("rechargeMoney");
            rechargeTime = jsonObject2.getLong("rechargeTime");
            txNo = jsonObject2.getString("txNo");
            payMethodId = jsonObject2.getString("payMethodId");
            return jsonObject2;
        } catch (Throwable e) {
            AppLog.error("NewCloudRechargeCancelVipRet", e);
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        // Fills the caller's object in place and returns that same object. If any put throws, the
        // error is logged and null is returned, and the keys already put stay in the object.
        try {
            jsonObject2.putLong("cardId", this.cardId);
            jsonObject2.putLong("ctime", this.createTime);
            jsonObject2.putLong("giftMoney", this.giftMoney);
            jsonObject2.putLong("giftPointsNum", this.giftPointsNum);
            jsonObject2.putLong("hotelId", this.hotelId);
            jsonObject2.putLong("id", this.id);
            jsonObject2.putInt("opSource", this.opSource);
            jsonObject2.putLong("operatorId", this.operatorId);
            jsonObject2.putString("operatorName", this.operatorName);
            jsonObject2.putInt("payType", this.payType);
            jsonObject2.putLong("rechargeMoney", this.rechargeMoney);
            jsonObject2.putLong("rechargeTime", this.rechargeTime);
            jsonObject2.putString("txNo", this.txNo);
            jsonObject2.putString("payMethodId", this.payMethodId);
            return jsonObject2;
        } catch (Throwable e) {
            AppLog.error("NewCloudRechargeCancelVipRet", e);
            return null;
        }
    }

    public long getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getRechargeMoney() {
        return rechargeMoney;
    }

    public long getGiftMoney() {
        return giftMoney;
    }

    public long getGiftPointsNum() {
        return giftPointsNum;
    }

    public int getPayType() {
        return payType;
    }

    public String getPayMethodId() {
        return payMethodId;
    }
}
