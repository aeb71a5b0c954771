/*
 * Holds one saleable item and moves it between memory, a binary stream and JSON. The binary forms
 * come in two pairs: the unversioned write and read use the full current layout, while the
 * versioned pair drops fields behind shared version gates so older streams stay readable. Each
 * reader consumes fields in exactly the order its writer emits them, and the nested commission
 * goes through Commission's own reader and writer at a fixed position. The static copy methods
 * build detached Commodity objects from any ICommodity, and the option helpers set, clear and test
 * single bits of one int.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

/**
 * A saleable item with binary and JSON forms. Binary reads must mirror writes field for field.
 */
public class Commodity extends Saveable<Commodity> implements ICommodity {
    /**
     * Log tag used only when the array copy catches an exception.
     */
    private static final String TAG = "Commodity";
    /**
     * New objects start with incept 1 and a null commission. Versioned reads of old data leave
     * these defaults in place.
     */
    private long uuid = 0;
    /**
     * Strings start empty rather than null, so a fresh object has a value for every writeUTF call.
     */
    private String id = "", name = "", enName = "", type = "", unit = "";
    /**
     * option packs the OPTION_ bit flags below, and incept is the only number that does not start
     * at 0.
     */
    private int price = 0, vipPrice = 0, option = 0, incept = 1;
    private long foodTypeId = 0;
    private Commission commission;

    /**
     * Bit flags combined in option. For example, real-time plus must gives 1 | 8 = 9.
     */
    public static final int OPTION_REAL_TIME = 1;
    public static final int OPTION_WEIGHT = 2;
    public static final int OPTION_TEMP = 4;
    public static final int OPTION_MUST = 8;

    /**
     * Shared instance that serves as a factory through newObject and newArray, the way this class
     * uses Commission.READER to read nested commissions.
     */
    public static final Commodity READER = new Commodity();

    @Override
    public Commodity newObject() {
        return new Commodity();
    }

    @Override
    public Commodity[] newArray(int size) {
        return new Commodity[size];
    }

    /**
     * Current layout: uuid first, then the fields in order, with incept and foodTypeId last.
     */
    @Override
    public boolean write(DataOutput dout) {
        // Any exception, from the stream or from the nested commission, is caught and turns into
        // false, and fields already written stay in the stream.
        try {
            dout.writeLong(uuid);
            dout.writeUTF(id);
            dout.writeUTF(name);
            dout.writeUTF(enName);
            dout.writeUTF(type);
            dout.writeUTF(unit);
            dout.writeInt(price);
            dout.writeInt(vipPrice);
            dout.writeInt(option);
            // The commission sits between option and incept, so read must call
            // Commission.READER.readCheckObject at exactly this point.
            writeSaveable(dout, commission);
            dout.writeInt(incept);
            dout.writeLong(foodTypeId);
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Older formats omit fields. uuid is written only above version 27, incept above 75 and
     * foodTypeId above 78. Version 76 writes incept but not foodTypeId.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            // Worked example: version 50 writes uuid but neither incept nor foodTypeId, while
            // version 79 writes all twelve fields in the same order as the unversioned write.
            if (version > 27)
                dout.writeLong(uuid);
            dout.writeUTF(id);
            dout.writeUTF(name);
            dout.writeUTF(enName);
            dout.writeUTF(type);
            dout.writeUTF(unit);
            dout.writeInt(price);
            dout.writeInt(vipPrice);
            dout.writeInt(option);
            // The version is passed on to the commission's writer, and the matching read passes it
            // to readCheckObject.
            writeSaveable(dout, commission, version);
            if (version > 75) {
                dout.writeInt(incept);
            }
            if (version > 78) {
                dout.writeLong(foodTypeId);
            }
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // A failure partway leaves the fields read so far replaced and the rest unchanged, and the
        // method returns false.
        try {
            uuid = din.readLong();
            id = din.readUTF();
            name = din.readUTF();
            enName = din.readUTF();
            type = din.readUTF();
            unit = din.readUTF();
            price = din.readInt();
            vipPrice = din.readInt();
            option = din.readInt();
            // Reads the nested commission at the same position where write placed it.
            commission = Commission.READER.readCheckObject(din);
            incept = din.readInt();
            foodTypeId = din.readLong();
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Must use the same version gates as the versioned write. Fields skipped for old versions keep
     * their current values.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            // For version 27 or lower uuid is not read, so a reused object keeps its old uuid, and
            // a new one keeps 0.
            if (version > 27)
                uuid = din.readLong();
            id = din.readUTF();
            name = din.readUTF();
            enName = din.readUTF();
            type = din.readUTF();
            unit = din.readUTF();
            price = din.readInt();
            vipPrice = din.readInt();
            option = din.readInt();
            commission = Commission.READER.readCheckObject(din, version);
            // Versions 76 to 78 read incept only, so a new object then keeps foodTypeId 0.
            if (version > 75) {
                incept = din.readInt();
            }
            if (version > 78) {
                foodTypeId = din.readLong();
            }
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    @Override
    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public Commission getCommission() {
        return commission;
    }

    public void setCommission(Commission commission) {
        this.commission = commission;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    @Override
    public int getIncept() {
        return incept;
    }

    public void setIncept(int incept) {
        this.incept = incept;
    }

    @Override
    public long getFoodTypeId() {
        return foodTypeId;
    }

    public void setFoodTypeId(long foodTypeId) {
        this.foodTypeId = foodTypeId;
    }

    /**
     * A null array gives null. Null elements stay null, and any exception during copying gives
     * null for the whole array.
     */
    public static Commodity[] copy(ICommodity[] ipms) {
        if (ipms == null)
            return null;
        try {
            Commodity[] infos = new Commodity[ipms.length];
            for (int i = 0; i < infos.length; i++)
                infos[i] = copy(ipms[i]);
            return infos;
        } catch (Throwable e) {
            // The error is logged under TAG, and the whole result is then dropped, including
            // elements already copied.
            Log.e(TAG, e);
            return null;
        }
    }

    /**
     * uuid is not copied, so the copy keeps uuid 0. A null argument gives null.
     */
    public static Commodity copy(ICommodity ipm) {
        if (ipm != null) {
            // Fields are assigned directly, bypassing the setters, and the commission is passed
            // through Commission.copy instead of being assigned as is.
            Commodity info = new Commodity();
            info.id = ipm.getId();
            info.name = ipm.getName();
            info.enName = ipm.getEnName();
            info.type = ipm.getType();
            info.unit = ipm.getUnit();
            info.price = ipm.getPrice();
            info.vipPrice = ipm.getVipPrice();
            info.option = ipm.getOption();
            info.commission = Commission.copy(ipm.getCommission());
            info.incept = ipm.getIncept();
            info.foodTypeId = ipm.getFoodTypeId();
            return info;
        }
        return null;
    }

    public void setRealTime(boolean enable) {
        // Enabling ORs in only this bit and disabling masks it out with AND NOT, so the other
        // flags keep their state.
        if (enable)
            option |= OPTION_REAL_TIME;
        else
            option &= ~OPTION_REAL_TIME;
    }

    public void setWeight(boolean enable) {
        // Worked example: option 11 (1|2|8) with setWeight(false) becomes 11 & ~2 = 9.
        if (enable)
            option |= OPTION_WEIGHT;
        else
            option &= ~OPTION_WEIGHT;
    }

    public void setTemp(boolean enable) {
        if (enable)
            option |= OPTION_TEMP;
        else
            option &= ~OPTION_TEMP;
    }

    public void setMust(boolean enable) {
        if (enable)
            option |= OPTION_MUST;
        else
            option &= ~OPTION_MUST;
    }

    /**
     * Each flag is a single positive bit, so > 0 is the same as != 0 here.
     */
    public boolean isRealTime() {
        return (option & OPTION_REAL_TIME) > 0;
    }

    public boolean isWeight() {
        return (option & OPTION_WEIGHT) > 0;
    }

    public boolean isTemp() {
        return (option & OPTION_TEMP) > 0;
    }

    public boolean isMust() {
        return (option & OPTION_MUST) > 0;
    }

    /**
     * Returns null instead of the object if any put throws.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        // Keys match those that read(JsonObject) looks up, so this output can be read back by that
        // method.
        try {
            dout.put("uuid", uuid);
            dout.put("id", id);
            dout.put("name", name);
            dout.put("enName", enName);
            dout.put("type", type);
            dout.put("unit", unit);
            dout.put("price", price);
            dout.put("vipPrice", vipPrice);
            dout.put("option", option);
            // The commission is put as an object, and read(JsonObject) rebuilds it with
            // readSaveable and Commission.READER.
            dout.put("commission", commission);
            dout.put("incept", incept);
            dout.put("foodTypeId", foodTypeId);
        } catch (Throwable e) {
            return null;
        }
        return dout;
    }

    /**
     * Returns null on failure. Fields assigned before the failure keep their new values.
     */
    /**
     * Takes the values of the food as the client's food data gives it (unnamed.ProductItem, the
     * same JSON layout).
     */
    public boolean copyData(unnamed.ProductItem item) {
        // Copies through JSON: the item writes itself into a new JsonObject, which is passed
        // through JsonObject.of and read back into this object. The result is false for a null
        // item or when read returns null, which can leave some fields already changed.
        return item != null && read(JsonObject.of(item.write(new JsonObject()))) != null;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            // Keys are read in order, and the first one that throws stops the rest and makes the
            // method return null.
            uuid = din.readLong("uuid");
            id = din.readUTF("id");
            name = din.readUTF("name");
            enName = din.readUTF("enName");
            type = din.readUTF("type");
            unit = din.readUTF("unit");
            price = din.readInt("price");
            vipPrice = din.readInt("vipPrice");
            option = din.readInt("option");
            // Commission.READER supplies the object that the nested JSON is read into.
            commission = din.readSaveable("commission", Commission.READER);
            incept = din.readInt("incept");
            foodTypeId = din.readLong("foodTypeId");
        } catch (Throwable e) {
            return null;
        }
        return din;
    }
}
