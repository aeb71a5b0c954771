/*
 * Holds one member's account record and converts it to and from three forms: a fixed binary
 * layout, a versioned binary layout in which higher versions add more fields, and a JSON object
 * keyed mostly by the field names, with id, pwd and giftamount as the exceptions.
 * write(DataWriter2, int) and read(DataReader, int) share the same version thresholds, and
 * readObjectWithVersion expects the version as an int ahead of the record. Each read and write
 * override catches every Throwable and reports failure as false or null.
 */
package unnamed;

import java.io.IOException;

public class VipMember extends Saveable2<VipMember> implements Transferable {
    /**
     * The ten string fields start empty and come first in both binary layouts, in declaration
     * order.
     */
    public String userId = "";
    public String password = "";
    public String name = "";
    public String idCard = "";
    public String phone = "";
    public String sex = "";
    public String hotelName = "";
    public String level = "";
    public String discount = "";
    public String giftAmount = "";
    public double totalSpend = 0.0D;
    public double remain = 0.0D;
    public double charge = 0.0D;
    public long finishTime = 0L;
    public long pid = 0L;
    public long birthDay = 0L;
    public long score = 0L;
    public long regTime = 0L;
    public long bindTime = 0L;
    public long lastTime = 0L;
    /**
     * Written as is except by the three-argument writer at version 23 or below, which sends only 0
     * or 1.
     */
    public int state = 0;
    public int type = 0;
    /**
     * Defaults to true, and versioned reads at version 23 or below leave that default in place.
     */
    public boolean useVipPrice = true;
    /**
     * Versioned form carries deposit only above version 33, and scoreBase with scoreRate only
     * above 53.
     */
    public double deposit = 0.0D;
    public int scoreBase = 0;
    public int scoreRate = 0;
    /**
     * Versioned form carries memberId above version 70, lunar with bindTime above 71, vipState
     * above 72 and discountType above 78.
     */
    public long memberId;
    public int lunar;
    public int vipState;
    public int discountType = 0;
    /**
     * Starts null, unlike the other strings, and is written only by the three-argument writer
     * above version 82 and by the JSON writer.
     */
    public String carType;
    /**
     * isCheck and kindCode start at 1 and are written only alongside carType.
     */
    public int isCheck = 1;
    public int kindCode = 1;

    static {
        String[] stateNames = new String[] {"启用", "停用", "退卡", "挂失", "过期"};
        new VipMember();
    }

    /**
     * Returns a fresh record with every field at its declared default.
     */
    @Override
    public VipMember newObject() {
        return new VipMember();
    }

    /**
     * Reads the fixed layout written by write(DataWriter2): the ten strings, three doubles and six
     * longs, then state, type, useVipPrice, deposit, scoreBase, scoreRate, memberId, lunar,
     * bindTime, vipState and discountType. On failure it returns false, and fields read before the
     * failure stay overwritten.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            this.userId = in.readUTF();
            this.password = in.readUTF();
            this.name = in.readUTF();
            this.idCard = in.readUTF();
            this.phone = in.readUTF();
            this.sex = in.readUTF();
            this.hotelName = in.readUTF();
            this.level = in.readUTF();
            this.discount = in.readUTF();
            this.giftAmount = in.readUTF();
            this.totalSpend = in.readDouble();
            this.remain = in.readDouble();
            this.charge = in.readDouble();
            this.finishTime = in.readLong();
            this.pid = in.readLong();
            this.birthDay = in.readLong();
            this.score = in.readLong();
            this.regTime = in.readLong();
            this.lastTime = in.readLong();
            this.state = in.readInt();
            this.type = in.readInt();
            this.useVipPrice = in.readBoolean();
            this.deposit = in.readDouble();
            this.scoreBase = in.readInt();
            this.scoreRate = in.readInt();
            this.memberId = in.readLong();
            this.lunar = in.readInt();
            this.bindTime = in.readLong();
            this.vipState = in.readInt();
            this.discountType = in.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * For version 23 or below state is reduced to 0 or 1, e.g. state 3 is written as 1, and type
     * and useVipPrice are left out. Each later threshold adds its block, and above 82 carType,
     * isCheck and kindCode follow discountType.
     */
    @Override
    public boolean write(DataWriter2 out, int version, int flag) {
        try {
            out.writeUTF(this.userId);
            // Flag 1 writes an empty string in place of the password; any other flag writes the
            // real one.
            out.writeUTF(1 == flag ? "" : this.password);
            out.writeUTF(this.name);
            out.writeUTF(this.idCard);
            out.writeUTF(this.phone);
            out.writeUTF(this.sex);
            out.writeUTF(this.hotelName);
            out.writeUTF(this.level);
            out.writeUTF(this.discount);
            out.writeUTF(this.giftAmount);
            out.writeDouble(this.totalSpend);
            out.writeDouble(this.remain);
            out.writeDouble(this.charge);
            out.writeLong(this.finishTime);
            out.writeLong(this.pid);
            out.writeLong(this.birthDay);
            out.writeLong(this.score);
            out.writeLong(this.regTime);
            out.writeLong(this.lastTime);
            out.writeInt(version > 23 ? this.state : (this.state == 0 ? 0 : 1));
            if (version > 23) {
                out.writeInt(this.type);
                out.writeBoolean(this.useVipPrice);
            }

            if (version > 33) {
                out.writeDouble(this.deposit);
            }

            if (version > 53) {
                out.writeInt(this.scoreBase);
                out.writeInt(this.scoreRate);
            }

            // Thresholds are strict: version 70 stops before memberId while 71 includes it, and 72
            // is the first to include lunar and bindTime.
            if (version > 70) {
                out.writeLong(this.memberId);
            }

            if (version > 71) {
                out.writeInt(this.lunar);
                out.writeLong(this.bindTime);
            }

            if (version > 72) {
                out.writeInt(this.vipState);
            }

            if (version > 78) {
                out.writeInt(this.discountType);
            }

            if (version > 82) {
                out.writeUTF(this.carType);
                out.writeInt(this.isCheck);
                out.writeInt(this.kindCode);
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Allocates a typed array of len null entries.
     */
    @Override
    public VipMember[] newArray(int len) {
        return new VipMember[len];
    }

    /**
     * Reads an int version and then the record in that version's layout into a temporary object,
     * so null is returned, and no partly filled object escapes, when in is null, the version
     * cannot be read, or the record read fails.
     */
    @Override
    public VipMember readObjectWithVersion(DataReader in) {
        VipMember r = null;
        if (in != null) {
            try {
                int version = in.readInt();
                VipMember temp = new VipMember();
                if (temp.read(in, version)) {
                    r = temp;
                }
            } catch (IOException e) {
                ;
            }
        }

        return r;
    }

    /**
     * Mirror of write(DataWriter2, int): type and useVipPrice are read only above 23 and each
     * later block only above its threshold, so fields outside the version keep their current
     * values, e.g. at version 60 memberId, lunar, bindTime, vipState and discountType are
     * untouched.
     */
    @Override
    public boolean read(DataReader in, int version) {
        try {
            this.userId = in.readUTF();
            this.password = in.readUTF();
            this.name = in.readUTF();
            this.idCard = in.readUTF();
            this.phone = in.readUTF();
            this.sex = in.readUTF();
            this.hotelName = in.readUTF();
            this.level = in.readUTF();
            this.discount = in.readUTF();
            this.giftAmount = in.readUTF();
            this.totalSpend = in.readDouble();
            this.remain = in.readDouble();
            this.charge = in.readDouble();
            this.finishTime = in.readLong();
            this.pid = in.readLong();
            this.birthDay = in.readLong();
            this.score = in.readLong();
            this.regTime = in.readLong();
            this.lastTime = in.readLong();
            this.state = in.readInt();
            if (version > 23) {
                this.type = in.readInt();
                this.useVipPrice = in.readBoolean();
            }

            if (version > 33) {
                this.deposit = in.readDouble();
            }

            if (version > 53) {
                this.scoreBase = in.readInt();
                this.scoreRate = in.readInt();
            }

            if (version > 70) {
                this.memberId = in.readLong();
            }

            if (version > 71) {
                this.lunar = in.readInt();
                this.bindTime = in.readLong();
            }

            if (version > 72) {
                this.vipState = in.readInt();
            }

            if (version > 78) {
                this.discountType = in.readInt();
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Writes every field through discountType with no version checks and with the real password,
     * in the order read(DataReader) expects.
     */
    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(this.userId);
            out.writeUTF(this.password);
            out.writeUTF(this.name);
            out.writeUTF(this.idCard);
            out.writeUTF(this.phone);
            out.writeUTF(this.sex);
            out.writeUTF(this.hotelName);
            out.writeUTF(this.level);
            out.writeUTF(this.discount);
            out.writeUTF(this.giftAmount);
            out.writeDouble(this.totalSpend);
            out.writeDouble(this.remain);
            out.writeDouble(this.charge);
            out.writeLong(this.finishTime);
            out.writeLong(this.pid);
            out.writeLong(this.birthDay);
            out.writeLong(this.score);
            out.writeLong(this.regTime);
            out.writeLong(this.lastTime);
            out.writeInt(this.state);
            out.writeInt(this.type);
            out.writeBoolean(this.useVipPrice);
            out.writeDouble(this.deposit);
            out.writeInt(this.scoreBase);
            out.writeInt(this.scoreRate);
            out.writeLong(this.memberId);
            out.writeInt(this.lunar);
            out.writeLong(this.bindTime);
            out.writeInt(this.vipState);
            out.writeInt(this.discountType);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Fills fields from JSON keys, mapping id to userId, pwd to password and giftamount to
     * giftAmount. If any lookup throws, null is returned and fields set before it stay changed; on
     * success the same object is returned.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
            this.userId = jsonObject.getString("id");
            this.password = jsonObject.getString("pwd");
            this.name = jsonObject.getString("name");
            this.lunar = jsonObject.getInt("lunar");
            this.idCard = jsonObject.getString("idCard");
            this.phone = jsonObject.getString("phone");
            this.sex = jsonObject.getString("sex");
            this.hotelName = jsonObject.getString("hotelName");
            this.level = jsonObject.getString("level");
            this.discount = jsonObject.getString("discount");
            this.giftAmount = jsonObject.getString("giftamount");
            this.totalSpend = jsonObject.getDouble("totalSpend");
            this.remain = jsonObject.getDouble("remain");
            this.charge = jsonObject.getDouble("charge");
            this.finishTime = jsonObject.getLong("finishTime");
            this.pid = jsonObject.getLong("pid");
            this.birthDay = jsonObject.getLong("birthDay");
            this.score = jsonObject.getLong("score");
            this.regTime = jsonObject.getLong("regTime");
            this.lastTime = jsonObject.getLong("lastTime");
            this.state = jsonObject.getInt("state");
            this.type = jsonObject.getInt("type");
            this.useVipPrice = jsonObject.getBoolean("useVipPrice");
            this.deposit = jsonObject.getDouble("deposit");
            this.scoreBase = jsonObject.getInt("scoreBase");
            this.scoreRate = jsonObject.getInt("scoreRate");
            this.memberId = jsonObject.getLong("memberId");
            this.bindTime = jsonObject.getLong("bindTime");
            this.vipState = jsonObject.getInt("vipState");
            this.discountType = jsonObject.getInt("discountType");
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Matches read(DataReader, int) field for field; unlike the three-argument writer it always
     * includes the password, keeps state unchanged at version 23 or below, and writes nothing
     * after discountType.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeUTF(this.userId);
            out.writeUTF(this.password);
            out.writeUTF(this.name);
            out.writeUTF(this.idCard);
            out.writeUTF(this.phone);
            out.writeUTF(this.sex);
            out.writeUTF(this.hotelName);
            out.writeUTF(this.level);
            out.writeUTF(this.discount);
            out.writeUTF(this.giftAmount);
            out.writeDouble(this.totalSpend);
            out.writeDouble(this.remain);
            out.writeDouble(this.charge);
            out.writeLong(this.finishTime);
            out.writeLong(this.pid);
            out.writeLong(this.birthDay);
            out.writeLong(this.score);
            out.writeLong(this.regTime);
            out.writeLong(this.lastTime);
            out.writeInt(this.state);
            if (version > 23) {
                out.writeInt(this.type);
                out.writeBoolean(this.useVipPrice);
            }

            if (version > 33) {
                out.writeDouble(this.deposit);
            }

            if (version > 53) {
                out.writeInt(this.scoreBase);
                out.writeInt(this.scoreRate);
            }

            if (version > 70) {
                out.writeLong(this.memberId);
            }

            if (version > 71) {
                out.writeInt(this.lunar);
                out.writeLong(this.bindTime);
            }

            if (version > 72) {
                out.writeInt(this.vipState);
            }

            if (version > 78) {
                out.writeInt(this.discountType);
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Writes the JSON form with the keys read(JsonObject2) uses, plus carType, isCheck and
     * kindCode; returns the same object, or null if a put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putString("id", this.userId);
            jsonObject.putString("pwd", this.password);
            jsonObject.putString("name", this.name);
            jsonObject.putInt("lunar", this.lunar);
            jsonObject.putString("idCard", this.idCard);
            jsonObject.putString("phone", this.phone);
            jsonObject.putString("sex", this.sex);
            jsonObject.putString("hotelName", this.hotelName);
            jsonObject.putString("level", this.level);
            jsonObject.putString("discount", this.discount);
            jsonObject.putString("giftamount", this.giftAmount);
            jsonObject.putDouble("totalSpend", this.totalSpend);
            jsonObject.putDouble("remain", this.remain);
            jsonObject.putDouble("charge", this.charge);
            jsonObject.putLong("finishTime", this.finishTime);
            jsonObject.putLong("pid", this.pid);
            jsonObject.putLong("birthDay", this.birthDay);
            jsonObject.putLong("score", this.score);
            jsonObject.putLong("regTime", this.regTime);
            jsonObject.putLong("lastTime", this.lastTime);
            jsonObject.putInt("state", this.state);
            jsonObject.putInt("type", this.type);
            jsonObject.putBoolean("useVipPrice", this.useVipPrice);
            jsonObject.putDouble("deposit", this.deposit);
            jsonObject.putInt("scoreBase", this.scoreBase);
            jsonObject.putInt("scoreRate", this.scoreRate);
            jsonObject.putLong("memberId", this.memberId);
            jsonObject.putLong("bindTime", this.bindTime);
            jsonObject.putInt("vipState", this.vipState);
            jsonObject.putInt("discountType", this.discountType);
            jsonObject.putString("carType", this.carType);
            jsonObject.putInt("isCheck", this.isCheck);
            jsonObject.putInt("kindCode", this.kindCode);
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }
}
