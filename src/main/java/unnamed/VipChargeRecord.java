/*
 * Holds one member balance top-up and serializes it in three ways: an unversioned binary pair, a
 * versioned binary pair whose fields depend on the version number, and JSON keyed by field name.
 * Each reader must take fields in the exact order its writer puts them. Every serializer catches
 * any Throwable and reports failure by returning false or null, and the fields it set before the
 * failure stay changed. As a PrintSession, the record offers placeNames as its print places.
 */
package unnamed;

import com.px.print.PrintSession;

/**
 * 会员余额充值记录
 *
 */
public class VipChargeRecord extends Saveable2<VipChargeRecord> implements RecordItem, PrintSession {
    public long orderId = 0;//订单id
    public long uid = 0;//后端的uid
    public long time = 0;//充值时间
    public double money = 0;//钱
    public double giftMoney = 0;//赠送余额
    public long score = 0;//积分
    public double remain = 0;//充值后, 余额
    public String chargeMethod = "";//充值方式
    public String name = "";//名称
    public String card = "";//会员卡卡号
    public String[] placeNames;//打印机列表
    public int payType = 0;//支付类型

    /**
     * A shared instance whose newObject and newArray produce fresh records and correctly typed
     * arrays.
     */
    public static final VipChargeRecord PROTOTYPE = new VipChargeRecord();

    @Override
    public VipChargeRecord newObject() {
        return new VipChargeRecord();
    }

    public void setPayType(int t) {
        payType = t;
    }

    public int getPayType() {
        return payType;
    }

    public String getChargeMethod() {
        return chargeMethod;
    }

    public double getGiftMoney() {
        return giftMoney;
    }

    /**
     * The id is the orderId field, and JSON stores it under "id".
     */
    public long getId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    /**
     * Unversioned form. It reads every field, including placeNames and payType, in exactly the
     * order write(DataWriter2) writes them. Any exception returns false, and fields read before the
     * failure are already overwritten.
     */
    @Override
    public boolean read(DataReader is) {
        try {
            orderId = is.readLong();
            uid = is.readLong();
            time = is.readLong();
            money = is.readDouble();
            giftMoney = is.readDouble();
            score = is.readLong();
            remain = is.readDouble();
            chargeMethod = is.readUTF();
            name = is.readUTF();
            card = is.readUTF();
            placeNames = IoUtils.readStringArray(is);
            payType = is.readInt();
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    public void setGiftMoney(double giftMoney) {
        this.giftMoney = giftMoney;
    }

    public void setId(long id) {
        this.orderId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean write(DataWriter2 os) {
        try {
            os.writeLong(orderId);
            os.writeLong(uid);
            os.writeLong(time);
            os.writeDouble(money);
            os.writeDouble(giftMoney);
            os.writeLong(score);
            os.writeDouble(remain);
            os.writeUTF(chargeMethod);
            os.writeUTF(name);
            os.writeUTF(card);
            IoUtils.writeStringArray(os, placeNames);
            os.writeInt(payType);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    @Override
    public VipChargeRecord[] newArray(int length) {
        return new VipChargeRecord[length];
    }

    public void setUid(long n) {
        this.uid = n;
    }


    public String getCard() {
        return card;
    }

    public double getMoney() {
        return money;
    }

    public long getScore() {
        return score;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getRemain() {
        return remain;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setRemain(double remain) {
        this.remain = remain;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setChargeMethod(String chargeMethod) {
        this.chargeMethod = chargeMethod;
    }

    /**
     * Returns the field itself, so a caller that changes the array changes this record.
     */
    @Override
    public String[] getPrintPlaceNames() {
        return placeNames;
    }

    public String[] getPlaceNames() {
        return placeNames;
    }

    public void setPlaceNames(String[] placeNames) {
        this.placeNames = placeNames;
    }


    @Override
    public boolean read(DataReader is, int version) {
        try {
            orderId = is.readLong();
            uid = is.readLong();
            time = is.readLong();
            money = is.readDouble();
            giftMoney = is.readDouble();
            score = is.readLong();
            remain = is.readDouble();
            chargeMethod = is.readUTF();
            name = is.readUTF();
            card = is.readUTF();
            // Data written at version 0x46 or below has no place list, so placeNames keeps its
            // current value.
            if (version > 0x46) {
                placeNames = IoUtils.readStringArray(is);
            }
            // payType is present only after version 0x5E23. Older data leaves it at its current
            // value, which is 0 on a new record. These thresholds must match those in
            // write(DataWriter2, int).
            if (version > 0x5E23) {
                payType = is.readInt();
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }


    @Override
    public boolean write(DataWriter2 os, int version) {
        try {
            os.writeLong(orderId);
            os.writeLong(uid);
            os.writeLong(time);
            os.writeDouble(money);
            os.writeDouble(giftMoney);
            os.writeLong(score);
            os.writeDouble(remain);
            os.writeUTF(chargeMethod);
            os.writeUTF(name);
            os.writeUTF(card);

            // These thresholds mirror read(DataReader, int). Writing at 0x46 or below drops both
            // placeNames and payType, and writing at 0x5E23 or below drops payType.
            if (version > 0x46) {
                IoUtils.writeStringArray(os, placeNames);
            }
            if (version > 0x5E23) {
                os.writeInt(payType);
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }


    @Override
    public JsonObject2 read(JsonObject2 jo) {
        JsonObject2 obj = null;
        try {
            obj = jo;
            // JSON keys match the field names, except that orderId is read from "id".
            orderId = jo.getLong("id");
            uid = jo.getLong("uid");
            time = jo.getLong("time");
            money = jo.getDouble("money");
            giftMoney = jo.getDouble("giftMoney");
            score = jo.getLong("score");
            remain = jo.getDouble("remain");
            chargeMethod = jo.getString("chargeMethod");
            name = jo.getString("name");
            card = jo.getString("card");

            placeNames = jo.getStringArray("placeNames");
            payType = jo.getInt("payType");

        } catch (Throwable e) {
            obj = null;
        }
        return obj;
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        JsonObject2 obj = null;
        try {
            obj = jo;
            jo.putLong("id", orderId);
            jo.putLong("uid", uid);
            jo.putLong("time", time);
            jo.putDouble("money", money);
            jo.putDouble("giftMoney", giftMoney);
            jo.putLong("score", score);
            jo.putDouble("remain", remain);
            jo.putString("chargeMethod", chargeMethod);
            jo.putString("name", name);
            jo.putString("card", card);
            jo.putStringArray("placeNames", placeNames);
            jo.putInt("payType", payType);
        } catch (Throwable e) {
            obj = null;
        }
        return obj;
    }

    @Override
    public boolean isAuto() {
        return false;
    }

    /**
     * The record keeps only the place names of the till that charged; it forces no device type
     * and carries no device settings, so the printers' own apply.
     */
    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public DevUser getSettings() {
        return null;
    }
}
