/*
 * Holds a serial id, bill id, amount due, amount paid, payment type, checker name and id, and a
 * time. It is saved either as a binary stream or as a JSON object with one key per field. The
 * binary stream uses the fixed order int, UTF, two floats, three UTF strings and a long. The
 * setters only assign, and the read and write methods catch any throwable instead of throwing.
 */
package unnamed;

/**
 * 拆分账单结账记录对象
 */
public class TimeBillSheetItem extends Saveable2<TimeBillSheetItem> {
    public static final TimeBillSheetItem PROTOTYPE = new TimeBillSheetItem();
    public int serialId = 0;
    public String billId = "";
    /**
     * Amounts are single-precision floats in both the binary and the JSON forms.
     */
    public float needMony = 0;
    public float realMony = 0;
    public String payType = "";
    public String checkerName = "";
    public String checkerId = "";
    /**
     * Shown through Clock.formatTime in toString and stored as a raw long everywhere else.
     */
    public long time = 0;

    public void setSerialId(int serialId) {
        this.serialId = serialId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setNeedMony(float needMony) {
        this.needMony = needMony;
    }

    public void setRealMony(float realMony) {
        this.realMony = realMony;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public void setCheckerId(String checkerId) {
        this.checkerId = checkerId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public TimeBillSheetItem newObject() {
        return new TimeBillSheetItem();
    }

    @Override
    public TimeBillSheetItem[] newArray(int len) {
        return new TimeBillSheetItem[len];
    }

    @Override
    public boolean write(DataWriter2 writer) {
        // The field order here is the binary format, and read must consume it in the same order;
        // any failure returns false.
        try {
            writer.writeInt(serialId);
            writer.writeUTF(billId);
            writer.writeFloat(needMony);
            writer.writeFloat(realMony);
            writer.writeUTF(payType);
            writer.writeUTF(checkerName);
            writer.writeUTF(checkerId);
            writer.writeLong(time);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader reader) {
        // Mirrors write; if a read fails midway, the fields read so far stay updated and false is
        // returned.
        try {
            this.serialId = reader.readInt();
            this.billId = reader.readUTF();
            this.needMony = reader.readFloat();
            this.realMony = reader.readFloat();
            this.payType = reader.readUTF();
            this.checkerName = reader.readUTF();
            this.checkerId = reader.readUTF();
            this.time = reader.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 object) {
        // Any throwable stops the copy at that key, leaving earlier fields updated and later ones
        // unchanged.
        try {
            this.serialId = object.getInt("serialId");
            this.billId = object.getString("billId");
            this.needMony = object.getFloat("needMony");
            this.realMony = object.getFloat("realMony");
            this.payType = object.getString("payType");
            this.checkerName = object.getString("checkerName");
            this.checkerId = object.getString("checkerId");
            this.time = object.getLong("time");
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 object) {
        try {
            // The keys and value types match those used by the JSON read above.
            object.putInt("serialId", this.serialId);
            object.putString("billId", this.billId);
            object.putFloat("needMony", this.needMony);
            object.putFloat("realMony", this.realMony);
            object.putString("payType", this.payType);
            object.putString("checkerName", this.checkerName);
            object.putString("checkerId", this.checkerId);
            object.putLong("time", this.time);
            return object;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Money fields print as raw floats; only the time is formatted.
        return "TimeBillSheetItem{" +
                "serialId=" + serialId +
                ", billId=" + billId +
                ", needMony=" + needMony +
                ", realMony=" + realMony +
                ", payType=" + payType +
                ", checkerName=" + checkerName +
                ", checkerId=" + checkerId +
                ", time=" + Clock.formatTime(time) +
                '}';
    }
}
