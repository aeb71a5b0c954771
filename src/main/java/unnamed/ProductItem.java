/*
 * Saveable product record holding identity, names, prices, an option bit set, a commission record,
 * an incept count and a food type id. It serializes in three ways: binary through DataReader and
 * DataWriter2 in one fixed field order, binary with a format version that leaves out fields newer
 * than that version, and JSON under named keys. Each read and write catches any failure and
 * reports it through its return value instead of throwing. Flag accessors pack four booleans into
 * bits 1, 2, 4 and 8 of option.
 */
package unnamed;

public class ProductItem extends Saveable2<ProductItem> implements ProductContract {

    /**
     * Written first in the binary forms, and only for versions above 27.
     */
    public long uuid = 0L;

    /**
     * Stored under the JSON key "id", not "itemId".
     */
    public String itemId = "";
    //商品名称
    public String name = "";
    //商品英文名
    public String enName = "";
    //商品属性
    public String type = "";
    //单位
    public String unit = "";
    //价格
    public int price = 0;

    /**
     * Serialized as an int like price, right after it.
     */
    public int vipPrice = 0;

    /**
     * Bit set read by the isFlag and setFlag pairs; other bits are kept untouched by those
     * setters.
     */
    public int option = 0;

    /**
     * May stay null; reading goes through ValueRecord.DEFAULT and writing through writeSaveable.
     */
    public ValueRecord commission;

    /**
     * Starts at 1 and keeps that value when reading a version of 75 or below.
     */
    public int incept = 1;
    //菜品类型id
    public long foodTypeId = 0L;

    static {
        // Runs once when the class is initialized, building and discarding one instance.
        new ProductItem();
    }

    public long getUuid() {
        return uuid;
    }

    /**
     * The food's id, as callers that report foods by id read it: the uuid.
     */
    public long getId() {
        return uuid;
    }

    /**
     * The food's code, as callers that look foods up by code read it: the item id.
     */
    public String getCode() {
        return itemId;
    }

    /**
     * Weighed (称重) food: flag 2.
     */
    public boolean isByWeight() {
        return isFlagTwo();
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }


    public String getItemId() {
        return itemId;
    }


    public void setItemId(String itemId) {
        this.itemId = itemId;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getEnName() {
        return enName;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getUnit() {
        return unit;
    }


    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public boolean isFlagFour() {
        // Any set bit gives a positive result, since the masks are small positive ints.
        return (option & 4) > 0;
    }

    public void setFlagFour(boolean b) {
        if (b) {
            option |= 4;
        } else {
            // Example: option 13 (8 + 4 + 1) with false gives 13 & ~4 = 9, leaving bits 8 and 1 as
            // they were.
            option &= ~4;
        }
    }

    public boolean isFlagTwo() {
        return (option & 2) > 0;
    }

    public void setFlagTwo(boolean b) {
        if (b) {
            option |= 2;
        } else {
            option &= ~2;
        }
    }

    public boolean isFlagOne() {
        return (option & 1) > 0;
    }

    public void setFlagOne(boolean b) {
        if (b) {
            option |= 1;
        } else {
            option &= ~1;
        }
    }

    public boolean isFlagEight() {
        return (option & 8) > 0;
    }

    public void setFlagEight(boolean b) {
        if (b) {
            option |= 8;
        } else {
            option &= ~8;
        }
    }

    public ValueRecord getCommission() {
        return commission;
    }

    public void setCommission(ValueRecord commission) {
        this.commission = commission;
    }

    public int getIncept() {
        return incept;
    }

    public void setIncept(int incept) {
        this.incept = incept;
    }

    public long getFoodTypeId() {
        return foodTypeId;
    }

    public void setFoodTypeId(long foodTypeId) {
        this.foodTypeId = foodTypeId;
    }

    @Override
    public ProductItem newObject() {
        return new ProductItem();
    }

    @Override
    public ProductItem[] newArray(int len) {
        return new ProductItem[len];
    }

    @Override
    public boolean read(DataReader in) {
        try {
            this.uuid = in.readLong();
            this.itemId = in.readUTF();
            this.name = in.readUTF();
            this.enName = in.readUTF();
            this.type = in.readUTF();
            this.unit = in.readUTF();
            this.price = in.readInt();
            this.vipPrice = in.readInt();
            this.option = in.readInt();
            commission = ValueRecord.DEFAULT.readCheckObject(in);
            incept = in.readInt();
            foodTypeId = in.readLong();
        } catch (Throwable t) {
            // On failure returns false with the fields read before the error already overwritten.
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataReader in, int version) {
        try {
            // Versions of 27 or below carry no uuid, so it keeps its current value (0 on a new
            // instance).
            if (version > 27) {
                this.uuid = in.readLong();
            }
            this.itemId = in.readUTF();
            this.name = in.readUTF();
            this.enName = in.readUTF();
            this.type = in.readUTF();
            this.unit = in.readUTF();
            this.price = in.readInt();
            this.vipPrice = in.readInt();
            this.option = in.readInt();
            commission = ValueRecord.DEFAULT.readCheckObject(in, version);
            // Example: version 77 reads incept but not foodTypeId, which is only present above 78.
            if (version > 75) {
                incept = in.readInt();
            }
            if (version > 78) {
                foodTypeId = in.readLong();
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(uuid);
            out.writeUTF(itemId);
            out.writeUTF(name);
            out.writeUTF(enName);
            out.writeUTF(type);
            out.writeUTF(unit);
            out.writeInt(price);
            out.writeInt(vipPrice);
            out.writeInt(option);
            writeSaveable(out, commission);
            out.writeInt(incept);
            out.writeLong(foodTypeId);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            // Each version gate here mirrors the one in read(DataReader, int); changing one
            // without the other misaligns every later field.
            if (version > 27) {
                out.writeLong(uuid);
            }
            out.writeUTF(itemId);
            out.writeUTF(name);
            out.writeUTF(enName);
            out.writeUTF(type);
            out.writeUTF(unit);
            out.writeInt(price);
            out.writeInt(vipPrice);
            out.writeInt(option);
            writeSaveable(out, commission, version);
            if (version > 75) {
                out.writeInt(incept);
            }
            if (version > 78) {
                out.writeLong(foodTypeId);
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        try {
            this.uuid = jo.getLong("uuid");
            // Reads itemId from "id", matching write(JsonObject2).
            this.itemId = jo.getString("id");
            this.name = jo.getString("name");
            this.enName = jo.getString("enName");
            this.type = jo.getString("type");
            this.unit = jo.getString("unit");
            this.price = jo.getInt("price");
            this.vipPrice = jo.getInt("vipPrice");
            this.option = jo.getInt("option");
            commission = (ValueRecord) jo.readObject("commission", ValueRecord.DEFAULT);
            incept = jo.getInt("incept");
            foodTypeId = jo.getLong("foodTypeId");
        } catch (Throwable t) {
            // null, not the input object, tells the caller the JSON read failed.
            return null;
        }
        return jo;
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putLong("uuid", this.uuid);
            jo.putString("id", this.itemId);
            jo.putString("name", this.name);
            jo.putString("enName", this.enName);
            jo.putString("type", this.type);
            jo.putString("unit", this.unit);
            jo.putInt("price", this.price);
            jo.putInt("vipPrice", this.vipPrice);
            jo.putInt("option", this.option);
            jo.putObject("commission", this.commission);
            jo.putInt("incept", incept);
            jo.putLong("foodTypeId", foodTypeId);
            // isWeight mirrors option flag 2
            jo.putBoolean("isWeight", this.isFlagTwo());
        } catch (Throwable t) {
            return null;
        }
        return jo;
    }

}
