/*
 * A record of an order entry (ids, name, memo, price, state, integer flags, pay type, optional
 * groupon info) that saves and loads itself in three forms: a binary stream, a binary stream tied
 * to a data version, and a JsonObject2 map. Each binary read must consume fields in exactly the
 * order its matching write produced them, and the versioned pair leaves out visualForAssist at or
 * below DATA_VERSION_23700_PREVIOUS. Every method catches any Throwable and reports failure by
 * returning false or null, so a failed read can leave the object partly updated.
 */
package unnamed;

public class HotelOrderItem extends Saveable2<HotelOrderItem> {

    /**
     * Shared instance that lets generic code call newObject and newArray without already having an
     * item.
     */
    public static final HotelOrderItem PROTOTYPE = new HotelOrderItem();

    @Override
    public HotelOrderItem newObject() {
        return new HotelOrderItem();
    }

    @Override
    public HotelOrderItem[] newArray(final int size) {
        return new HotelOrderItem[size];
    }
    /**
     * Fields start as zero or empty strings, so a new item can be written without first setting
     * every string; grouponInfo starts null.
     */
    public long pid = 0;
    public long hotelinfoId = 0;
    public String id = "";
    //一些备注信息
    public String memo = "";
    //商品名字
    public String name = "";
    public float price = 0;
    public int state = 0;
    public float value = 0;
    public int isDelete = 0;
    public int isPoints = 0;
    public int payBefore = 0;
    public int pointBefore = 0;
    public String payType = "";

    /**
     * Nested value, written through writeSaveable or putObject and read back through
     * GrouponInfo.EMPTY.
     */
    public GrouponInfo grouponInfo;

    /**
     * Last field in every binary form; the versioned form includes it only for versions above
     * DATA_VERSION_23700_PREVIOUS.
     */
    public int visualForAssist;

    public long getPid() {
        return pid;
    }

    public int getVisualForAssist() {
        return visualForAssist;
    }

    public String getMemo() {
        return memo;
    }


    @Override
    public boolean write(final DataWriter2 writer) {
        // The field order here defines the binary layout, and read(DataReader) reads in the same
        // order, so any change must be made identically in both.
        try {
            writer.writeLong(pid);
            writer.writeLong(hotelinfoId);
            writer.writeUTF(id);
            writer.writeUTF(memo);
            writer.writeUTF(name);
            writer.writeFloat(price);
            writer.writeInt(state);
            writer.writeFloat(value);
            writer.writeInt(isDelete);
            writer.writeInt(isPoints);
            writer.writeInt(payBefore);
            writer.writeInt(pointBefore);
            writer.writeUTF(payType);
            writeSaveable(writer, grouponInfo);
            writer.writeInt(visualForAssist);
            return true;
        } catch (final Throwable ex) {
        }
        // Any exception, even one raised after some fields were already written to writer, ends
        // here with false.
        return false;
    }

    @Override
    public boolean read(final DataReader reader) {
        try {
            pid = reader.readLong();
            hotelinfoId = reader.readLong();
            id = reader.readUTF();
            memo = reader.readUTF();
            name = reader.readUTF();
            price = reader.readFloat();
            state = reader.readInt();
            value = reader.readFloat();
            isDelete = reader.readInt();
            isPoints = reader.readInt();
            payBefore = reader.readInt();
            pointBefore = reader.readInt();
            payType = reader.readUTF();
            // readCheckObject, called on the EMPTY instance, reads back the nested value that
            // writeSaveable produced.
            grouponInfo = GrouponInfo.EMPTY.readCheckObject(reader);
            visualForAssist = reader.readInt();
            return true;
        } catch (final Throwable ex) {
        }
        // On failure, fields read before the error keep their new values and the rest keep their
        // old ones.
        return false;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public String getPayType() {
        return payType;
    }

    public float getPrice() {
        return price;
    }

    public GrouponInfo getGrouponInfo() {
        return grouponInfo;
    }

    @Override
    public JsonObject2 write(final JsonObject2 map) {
        try {
            map.putLong("pid", pid);
            map.putLong("hotelinfoId", hotelinfoId);
            map.putString("id", id);
            map.putString("memo", memo);
            map.putString("name", name);
            map.putFloat("price", price);
            map.putInt("state", state);
            map.putFloat("value", value);
            // The four flag keys are all lower case (isdelete, ispoints, paybefore, pointbefore)
            // while the other keys keep camel case; read(JsonObject2) uses the same spelling, so
            // both must change together.
            map.putInt("isdelete", isDelete);
            map.putInt("ispoints", isPoints);
            map.putInt("paybefore", payBefore);
            map.putInt("pointbefore", pointBefore);
            map.putString("payType", payType);
            map.putObject("grouponInfo", grouponInfo);
            map.putInt("visualForAssist", visualForAssist);
            return map;
        } catch (final Throwable ignored) {
        }
        // A failure returns null rather than the partly filled map.
        return null;
    }

    @Override
    public JsonObject2 read(final JsonObject2 map) {
        try {
            pid = map.getLong("pid");
            hotelinfoId = map.getLong("hotelinfoId");
            id = map.getString("id");
            memo = map.getString("memo");
            name = map.getString("name");
            price = map.getFloat("price");
            state = map.getInt("state");
            value = map.getFloat("value");
            isDelete = map.getInt("isdelete");
            isPoints = map.getInt("ispoints");
            payBefore = map.getInt("paybefore");
            pointBefore = map.getInt("pointbefore");
            payType = map.getString("payType");
            // GrouponInfo.EMPTY is passed as the prototype for readObject, and the result is cast
            // back to GrouponInfo.
            grouponInfo = (GrouponInfo) map.readObject("grouponInfo", GrouponInfo.EMPTY);
            visualForAssist = map.getInt("visualForAssist");
            return map;
        } catch (final Throwable ignored) {
        }
        return null;
    }

    @Override
    public boolean write(final DataWriter2 writer, final int version) {
        try {
            writer.writeLong(pid);
            writer.writeLong(hotelinfoId);
            writer.writeUTF(id);
            writer.writeUTF(memo);
            writer.writeUTF(name);
            writer.writeFloat(price);
            writer.writeInt(state);
            writer.writeFloat(value);
            writer.writeInt(isDelete);
            writer.writeInt(isPoints);
            writer.writeInt(payBefore);
            writer.writeInt(pointBefore);
            writer.writeUTF(payType);
            writeSaveable(writer, grouponInfo, version);
            // For version less than or equal to DATA_VERSION_23700_PREVIOUS the record ends after
            // grouponInfo; read(DataReader, int) checks the same condition so both sides agree on
            // the record length.
            if (version > DataVersionConstants.DATA_VERSION_23700_PREVIOUS) {
                writer.writeInt(visualForAssist);
            }
            return true;
        } catch (final Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean read(final DataReader reader, final int version) {
        try {
            pid = reader.readLong();
            hotelinfoId = reader.readLong();
            id = reader.readUTF();
            memo = reader.readUTF();
            name = reader.readUTF();
            price = reader.readFloat();
            state = reader.readInt();
            value = reader.readFloat();
            isDelete = reader.readInt();
            isPoints = reader.readInt();
            payBefore = reader.readInt();
            pointBefore = reader.readInt();
            payType = reader.readUTF();
            grouponInfo = GrouponInfo.EMPTY.readCheckObject(reader, version);
            // For older data nothing is read here, so visualForAssist keeps whatever value the
            // object already held.
            if (version > DataVersionConstants.DATA_VERSION_23700_PREVIOUS) {
                visualForAssist = reader.readInt();
            }
            return true;
        } catch (final Throwable ignored) {
        }
        return false;
    }
}
